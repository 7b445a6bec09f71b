/*
 * Lists revision history from PageService in joz' mode or TomonService otherwise, flattening each
 * date group into one row per revised element. A row's detail names the element and either the
 * full marker, when its sub-element count equals the expected total, or a singular, dual or plural
 * label followed by the sub-elements. The date is set only on a group's first row. ACTION_CREATED
 * set in onCreate is cleared on the first resume, and any later resume restarts the activity.
 */
package ma.devquality.hifdtracker.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.app.NavUtils;

import java.util.ArrayList;
import java.util.List;

import ma.devquality.hifdtracker.ListView.ListViewRevision;
import ma.devquality.hifdtracker.R;
import ma.devquality.hifdtracker.db.bean.RevisionBean;
import ma.devquality.hifdtracker.db.bean.RevisionElement;
import ma.devquality.hifdtracker.db.bean.RevisionElementGroup;
import ma.devquality.hifdtracker.db.service.PageService;
import ma.devquality.hifdtracker.db.service.TomonService;
import ma.devquality.hifdtracker.utils.Tools;

public class RevisionTableActivity extends ListActivity implements DefaultActivity
{
	public static final String EXTRA_MESSAGE = RevisionTableActivity.class.getName() + "EXTRA_MESSAGE";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revision_table);
		
		/** Flag the fresh creation so onResume does not restart the activity **/
		getIntent().setAction(ACTION_CREATED);
		
    	getActionBar().setDisplayHomeAsUpEnabled(true);
    	getActionBar().setTitle(R.string.revision_table);
		init();
	}
	
	@Override
	protected void onResume()
	{	
		String s = getIntent().getAction();
		if ((s == null) || (!s.equals(ACTION_CREATED)))
		{
			startActivity(new Intent(this, RevisionTableActivity.class));
		    finish();
		}
		else
		{
			getIntent().setAction(null);
		}
		
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		return true;
	}
	
	/**
	 * View-taking overload so a layout click can close the screen.
	 */
	public void finish(View v){
		finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home :
				NavUtils.navigateUpFromSameTask(this);
				return true;
			default :
				return super.onOptionsItemSelected(item);	
		}
	}
	
	private void init()
	{
		List<RevisionBean> results = getModel();
		setListAdapter(new ListViewRevision(this,results));
	}
	
	private List<RevisionBean> getModel()
	{
		List<RevisionBean> list = new ArrayList<RevisionBean>();
		
		List<RevisionElementGroup> revisionList;
		String elementLibelle;
		String elementLibelle1;
		String elementLibelle2;
		String elementLibelle3;
		int lastIndex;
		if (Tools.isJoz2Mode(RevisionTableActivity.this))
		{
			revisionList = PageService.getRevisionList(RevisionTableActivity.this);
			elementLibelle = getString(R.string.joz2);
			elementLibelle1 = getString(R.string.page);
			elementLibelle2 = getString(R.string.pag2);
			elementLibelle3 = getString(R.string.pagex);
			// Number of pages in a regular joz', or thomon in a hizb: a row holding that many is
			// labelled full.
			lastIndex = 20;
		}
		else
		{
			revisionList = TomonService.getRevisionList(RevisionTableActivity.this);
			elementLibelle = getString(R.string.hizb);
			elementLibelle1 = getString(R.string.thomon);
			elementLibelle2 = getString(R.string.thomon2);
			elementLibelle3 = getString(R.string.thomonx);
			lastIndex = 8;
		}
		
		if (revisionList != null)
		{
			for (RevisionElementGroup revisionElement : revisionList)
			{
				// Get date
				String date = revisionElement.getRevisionDate();
				
				// Get elements of revision date
				List<RevisionElement> elements = revisionElement.getElements();
				// Groups with a null or empty element list produce no rows, so their date is not
				// shown.
				if ((elements != null) && (elements.size() > 0))
				{
					// Display date only on the first element of the group
					boolean displayStatus = true;
					for (RevisionElement elem : elements)
					{
						StringBuffer elemDetail = new StringBuffer();
						elemDetail.append(elementLibelle).append(" ").append(elem.getElementId()).append(" : ");
						int subElementSize = elem.getSubElements().size();
						
						// First and last joz' hold more pages than the others
						int fullCount = lastIndex;
						// In joz' mode joz' 1 expects 21 sub-elements and joz' 30 expects 23;
						// others keep lastIndex (20 pages, or 8 thomon).
						if (Tools.isJoz2Mode(RevisionTableActivity.this) && (elem.getElementId() == 1))
						{
							fullCount++;
						}
						else if (Tools.isJoz2Mode(RevisionTableActivity.this) && (elem.getElementId() == 30))
						{
							fullCount = fullCount+3;
						}
						
						// The full check is exact equality; a count below or above the total lists
						// the sub-elements instead.
						if (subElementSize == fullCount)
						{
							elemDetail.append(getString(R.string.full));
						}
						else
						{
							// One, two and more use separate label strings.
							if (subElementSize == 1)
							{
								elemDetail.append(elementLibelle1);
							}
							else if (subElementSize == 2)
							{
								elemDetail.append(elementLibelle2);
							}
							else
							{
								elemDetail.append(elementLibelle3);
							}
							
							elemDetail.append(" ").append(elem.getSubElements());
						}
						
						// Add field to list
						RevisionBean revision = new RevisionBean();
						if (displayStatus)
						{
							revision.setRevisionDate(date);
						}
						displayStatus = false;
						// The id is stored as text by concatenation with an empty string.
						revision.setElementId(elem.getElementId()+"");
						revision.setDetailsElement(elemDetail.toString());
						list.add(revision);
					}
				}
			}
		}
		return list;
	}
}
