/*
 * Shows one of four hadith entries, picked at random when the activity is created, with
 * previous/next buttons that step currentId through 1..maxId and a share action. checkButtonStatus
 * is the single refresh point: it sets each button's enabled state and colour for the ends of the
 * range, then loads the string array "hadith"+currentId into the header, body and footer. onCreate
 * tags the intent with ACTION_CREATED and the first onResume clears it, so any later resume
 * relaunches the activity and picks a new random entry.
 */
package ma.devquality.hifdtracker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.NavUtils;

import java.util.Random;

import ma.devquality.hifdtracker.R;
import ma.devquality.hifdtracker.utils.Tools;

public class MotivationActivity extends Activity implements DefaultActivity
{
	TextView tvMotivationHeader;
	TextView tvMotivationFooter;
	TextView tvMotivationBody;
	Button previousMotivation;
	Button nextMotivation;
	private int currentId = 1;
	/**
	 * Upper bound of currentId; it must equal the number of hadithN string arrays, or
	 * getIdentifier finds no resource.
	 */
	private int maxId = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_motivation);
		
		/** Flag the fresh creation so onResume does not restart the activity **/
		getIntent().setAction(ACTION_CREATED);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
    	getActionBar().setTitle(R.string.motivation_title);
		init();
	}
	
	@Override
	protected void onResume()
	{	
		// Only the resume right after onCreate sees ACTION_CREATED; returning later (for example
		// from the share chooser) finds null and starts a fresh instance.
		String s = getIntent().getAction();
		if ((s == null) || (!s.equals(ACTION_CREATED)))
		{
			startActivity(new Intent(this,MotivationActivity.class));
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
		tvMotivationHeader = (TextView)findViewById(R.id.tvMotivationHeader);
		tvMotivationFooter = (TextView)findViewById(R.id.tvMotivationFooter);
		String language = Tools.getLanguage(MotivationActivity.this);
		// A null language is handled like Arabic: header right-aligned and footer left; other
		// languages mirror this.
		if ((language == null) || (language.equalsIgnoreCase("ar"))){
			tvMotivationHeader.setGravity(Gravity.RIGHT);
			tvMotivationFooter.setGravity(Gravity.LEFT);
		} else {
			tvMotivationHeader.setGravity(Gravity.LEFT);
			tvMotivationFooter.setGravity(Gravity.RIGHT);
		}
		tvMotivationBody = (TextView)findViewById(R.id.tvMotivationBody);
		previousMotivation = (Button)findViewById(R.id.previousMotivation);
		nextMotivation = (Button)findViewById(R.id.nextMotivation);
		Random rand = new Random();
		// nextInt(maxId) yields 0..maxId-1, so with maxId 4 the result is 1..4; checkButtonStatus
		// must follow to fill the empty text views.
		currentId = rand.nextInt(maxId) + 1;
		checkButtonStatus();
	}
	
	public void checkButtonStatus()
	{
		if (currentId == 1)
		{
			previousMotivation.setEnabled(false);
			previousMotivation.setTextColor(getResources().getColor(R.color.light_grey));
		}
		else
		{
			previousMotivation.setEnabled(true);
			previousMotivation.setTextColor(getResources().getColor(R.color.bordeau));
		}
		if (currentId == maxId)
		{
			nextMotivation.setEnabled(false);
			nextMotivation.setTextColor(getResources().getColor(R.color.light_grey));
		}
		else
		{
			nextMotivation.setEnabled(true);
			nextMotivation.setTextColor(getResources().getColor(R.color.bordeau));
		}
		
		// Update Hadith
		int idHadith = getResources().getIdentifier("hadith" + currentId, "array", getPackageName());
		String[] hadith = getResources().getStringArray(idHadith);
		tvMotivationHeader.setText(hadith[0]);
		tvMotivationBody.setText(hadith[1]);
		tvMotivationFooter.setText(hadith[2]);
	}
	
	public void showPreviousMotivation(View view)
	{
		// No bounds check; staying at or above 1 relies on the button being disabled at currentId
		// 1.
		currentId--;
		checkButtonStatus();
	}
	
	public void showNextMotivation(View view)
	{
		currentId++;
		checkButtonStatus();
	}
	
	public void sendMotivation(View view)
	{
		// Shares exactly what is on screen, the three texts joined by newlines.
		StringBuffer shareSB = new StringBuffer();
		shareSB.append(tvMotivationHeader.getText()).append("\n");
		shareSB.append(tvMotivationBody.getText()).append("\n");
		shareSB.append(tvMotivationFooter.getText());
		
		Intent sharingIntent = new Intent();
		sharingIntent.setAction(Intent.ACTION_SEND);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareSB.toString());
		sharingIntent.setType("text/plain");

		startActivity(Intent.createChooser(sharingIntent, getResources().getText(R.string.share_motivation)));
	}
}
