/*
 * Lists every surah with its name and the joz' or hizb number, both read from string resources
 * named by index, and hands the list to ListViewSourat. The resource suffix follows the current
 * mode. ACTION_CREATED set in onCreate is cleared on the first resume, and any later resume
 * restarts the activity.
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

import ma.devquality.hifdtracker.ListView.ListViewSourat;
import ma.devquality.hifdtracker.R;
import ma.devquality.hifdtracker.db.bean.SouratBean;
import ma.devquality.hifdtracker.utils.Tools;

public class SouratListActivity extends ListActivity implements DefaultActivity {

	public static final String EXTRA_MESSAGE = SouratListActivity.class.getName() + "EXTRA_MESSAGE";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sourat_list);
		
		/** Flag the fresh creation so onResume does not restart the activity **/
		getIntent().setAction(ACTION_CREATED);
		
		init();
	}
	
	@Override
	protected void onResume()
	{	
		String s = getIntent().getAction();
		if ((s == null) || (!s.equals(ACTION_CREATED)))
		{
			startActivity(new Intent(this,SouratListActivity.class));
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
	 * View-taking method so a layout click can close the screen.
	 */
	public void closeActivity(View v){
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
		List<SouratBean> results = getModel();
		setListAdapter(new ListViewSourat(this,results));
	}
	
	private List<SouratBean> getModel()
	{
		List<SouratBean> list = new ArrayList<SouratBean>();
		
		// Runs i from 1 to 114, one entry per surah.
		for (int i=1;i<115;i++)
		{
			String nameSourat = getString(getResources().getIdentifier("sourat"+i, "string", getPackageName()));
			// Each "souratN" plus "souratNjoz2" or "souratNhizb" string must exist and hold an
			// integer; a missing name yields identifier 0 and getString throws, and non-numeric
			// text throws NumberFormatException.
			Integer number = Integer.valueOf(getString(Tools.isJoz2Mode(SouratListActivity.this)?getResources().getIdentifier("sourat"+i+"joz2", "string", getPackageName()):getResources().getIdentifier("sourat"+i+"hizb", "string", getPackageName())));
			list.add(new SouratBean(i,nameSourat,number));
		}
		
		return list;
	}
}
