/*
 * Estimates when the remaining memorization will be finished at a chosen amount per interval, and
 * how long that takes. A CircleProgressView spins until tapped; the tap stops it and animates 0 to
 * 100 over five seconds. The animation-state listener does the work in IDLE: with no stored
 * endDate it computes endDate and duration, and on a later IDLE with endDate set it displays them
 * and reveals the replay image. refreshActivity restarts the activity with the current selections
 * passed as extras, which init reads back as defaults.
 */
package ma.devquality.hifdtracker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import at.grabner.circleprogress.AnimationState;
import at.grabner.circleprogress.AnimationStateChangedListener;
import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.TextMode;

import java.util.Calendar;
import java.util.Date;

import ma.devquality.hifdtracker.R;
import ma.devquality.hifdtracker.constants.DefaultValuesConstants;
import ma.devquality.hifdtracker.db.service.PageService;
import ma.devquality.hifdtracker.db.service.TomonService;
import ma.devquality.hifdtracker.utils.Tools;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class PredictionsActivity extends Activity implements DefaultActivity
{	
	/**
	 * Extra keys are prefixed with the class name; they carry spinner positions and the checkbox
	 * state across refreshActivity.
	 */
	public static final String EXTRA_MESSAGE_QTE = PredictionsActivity.class.getName() + "EXTRA_MESSAGE_QTE";
	public static final String EXTRA_MESSAGE_EACH = PredictionsActivity.class.getName() + "EXTRA_MESSAGE_EACH";
	public static final String EXTRA_MESSAGE_CHECK = PredictionsActivity.class.getName() + "EXTRA_MESSAGE_CHECK";
	CircleProgressView mCircleView;
	TextView labelDuration;
	CheckBox checkExactCalcul;
	Spinner spinnerQte;
	Spinner spinnerEach;
	ImageView imageViewReplay;
	View.OnClickListener onClickListener;
	
	/**
	 * A non-null value marks a computed prediction waiting to be shown at the next IDLE.
	 */
	private String endDate = null;
	private String duration = null;
	/**
	 * True until the first tap; after a computation it picks which prompt text the circle shows.
	 */
	private boolean isSpinning = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_predictions);
		
		/** Flag the fresh creation of the activity **/
		getIntent().setAction(ACTION_CREATED);
		
    	getActionBar().setDisplayHomeAsUpEnabled(true);
    	getActionBar().setTitle(R.string.prediction_title);
		
		init();
	}
	
	private void init()
	{
		spinnerQte = (Spinner) findViewById(R.id.spinnerQte);
		spinnerEach = (Spinner) findViewById(R.id.spinnerEach);
		checkExactCalcul = (CheckBox) findViewById(R.id.checkExactCalcul);
		
		// Spinner Qte
		ArrayAdapter<CharSequence> adapter;
		// Joz' mode uses a page-based quantity list, otherwise a thomon-based one; the index
		// mappings below must match these arrays' order.
		if (Tools.isJoz2Mode(PredictionsActivity.this)){
		    adapter = ArrayAdapter.createFromResource(this, R.array.qte_hifd_1_array, android.R.layout.simple_spinner_item);
		}else{
			adapter = ArrayAdapter.createFromResource(this, R.array.qte_hifd_0_array, android.R.layout.simple_spinner_item);
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
		spinnerQte.setAdapter(adapter);
		
		// Spinner Each
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.each_array, android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_item);
		spinnerEach.setAdapter(adapter2);
		
		// Set default values
		spinnerQte.setSelection(getIntent().getIntExtra(EXTRA_MESSAGE_QTE,0));
		spinnerEach.setSelection(getIntent().getIntExtra(EXTRA_MESSAGE_EACH, 0));
		checkExactCalcul.setChecked(getIntent().getBooleanExtra(EXTRA_MESSAGE_CHECK, false));
				
		mCircleView = (CircleProgressView) findViewById(R.id.circleView);
		
		mCircleView.setShowBlock(true);
		mCircleView.setSpinningBarLength(20);
		mCircleView.setKeepScreenOn(false);
		labelDuration = (TextView) findViewById(R.id.labelDuration);
		imageViewReplay = (ImageView) findViewById(R.id.imageViewReplay);
		
		mCircleView.setAutoTextSize(true); // enable auto text size, previous values are overwritten
		
		mCircleView.setTextMode(TextMode.TEXT); // text mode shows the inner text set via setText
		mCircleView.setShowTextWhileSpinning(true); // Show/hide text in spinning mode
		mCircleView.setText(getResources().getString(R.string.click_prediction));
		labelDuration.setText("");
		
		// Spins indefinitely until the tap handler stops it.
		mCircleView.spin();
		isSpinning = true;
		
		onClickListener = new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// Only one tap is accepted per instance; a new prediction goes through
		    	// refreshActivity.
		    	mCircleView.setOnClickListener(null); // remove this clickListener
		    	isSpinning = false;
		    	mCircleView.stopSpinning();
		    	
		    	mCircleView.setValue(0);
				mCircleView.setValueAnimated(100, 5000);
		    }
		};
		
		mCircleView.setOnAnimationStateChangedListener(
		        new AnimationStateChangedListener() {
		            @Override
		            public void onAnimationStateChanged(AnimationState animationState) {
		                switch (animationState){
		                	case IDLE:
		                		// Second IDLE pass: show the stored result, then clear it so a
		                		// later IDLE recomputes.
		                		if (endDate!=null){
		                			mCircleView.setText(endDate);
			                		labelDuration.setText(duration);
			                		endDate = null;
			                		imageViewReplay.setVisibility(View.VISIBLE);
			                		break;
		                		}
		                		
		                		// Calculate end date and duration
		                		double remainingNumber;
		                		if (Tools.isJoz2Mode(PredictionsActivity.this.getApplicationContext())){
		                			if (!checkExactCalcul.isChecked()){
		                				// Unchecked uses the full total (604 pages, or 480 thomon
		                				// below); checked asks the service for the count not yet
		                				// memorized.
		                				remainingNumber = 604;
		                			}else{
		                				remainingNumber = PageService.getCountNotMemorized(PredictionsActivity.this.getApplicationContext());
		                			}
		                		}else{
		                			if (!checkExactCalcul.isChecked()){
		                				remainingNumber = 480;
		                			}else{
		                				remainingNumber = TomonService.getCountNotMemorized(PredictionsActivity.this.getApplicationContext());
		                			}
		                		}
		                		
	    						// For an ArrayAdapter the item id is the position, so these
	    						// indices are list positions.
	    						long qteIdx = spinnerQte.getSelectedItemId();
	    						double qteNumber = 0;
	    						if (Tools.isJoz2Mode(PredictionsActivity.this.getApplicationContext())){
	    							// 0 -> 1 Page
	    							// 1 -> 2 Pages
	    							// 2 -> 3 Pages
	    							// 3 -> 5 Pages
	    							// 4 -> 10 Pages
	    							// 5 -> 20 Pages
	    							if (qteIdx == 0){
	    								qteNumber = 1;
	    							}else if (qteIdx == 1){
	    								qteNumber = 2;
	    							}else if (qteIdx == 2){
	    								qteNumber = 3;
	    							}else if (qteIdx == 3){
	    								qteNumber = 5;
	    							}else if (qteIdx == 4){
	    								qteNumber = 10;
	    							}else if (qteIdx == 5){
	    								qteNumber = 20;
	    							}
	    						}else{
	    							// 0 -> 1 Thomon
	    							// 1 -> 2 Thomon
	    							// 2 -> 4 Thomon
	    							// 3 -> 8 Thomon
	    							// 4 -> 16 Thomon
	    							if (qteIdx == 0){
	    								qteNumber = 1;
	    							}else if (qteIdx == 1){
	    								qteNumber = 2;
	    							}else if (qteIdx == 2){
	    								qteNumber = 4;
	    							}else if (qteIdx == 3){
	    								qteNumber = 8;
	    							}else if (qteIdx == 4){
	    								qteNumber = 16;
	    							}
	    						}
	    						
	    						// Example: 604 pages at index 1 (2 pages) gives 302 cycles.
	    						double remainingCycles = remainingNumber/qteNumber;
	    						
	    						long eachIdx = spinnerEach.getSelectedItemId();
	    						double eachDays = 0;
	    						if (eachIdx == 0){
	    							eachDays = 1;
	    						}else if (eachIdx == 1){
	    							eachDays = 2;
	    						}else if (eachIdx == 2){
	    							eachDays = 3;
	    						}else if (eachIdx == 3){
	    							eachDays = 7;
	    						}else if (eachIdx == 4){
	    							eachDays = 14;
	    						}else if (eachIdx == 5){	
	    							// A month is approximated as 30.5 days.
	    							eachDays = 30.5;
	    						}
	    						
	    						// needed days
	    						double remainingdays = remainingCycles*eachDays;
	    						
	    						// calculate duration -> end date
	    						Calendar cal = Calendar.getInstance();
	    						cal.setTime(new Date());
	    						// Today
	    						DateTime today = new DateTime(cal.getTime());
	    						// End date
	    						cal.add(Calendar.DAY_OF_MONTH, (int) remainingdays);
	    						endDate = DefaultValuesConstants.DF.format(cal.getTime());
	    						DateTime endDateTime = new DateTime(cal.getTime());
	    						
	    						// Duration
	    						Period p = new Period(today, endDateTime);	    						
	    						
	    						StringBuffer sb = new StringBuffer();
	    						int year = p.getYears();
	    						// Separate strings cover one, two, three to ten and eleven or
	    						// more, for years, months and days alike.
	    						if (year > 0){
	    							if (year == 1){
	    								sb.append(getString(R.string.year1));
	    							}else if (year==2){
	    								sb.append(getString(R.string.years2));
	    							}else if (year<11){
	    								sb.append(year);
	    								sb.append(" ");
	    								sb.append(getString(R.string.years10));
	    							}else{
	    								sb.append(year);
	    								sb.append(" ");
	    								sb.append(getString(R.string.yearsX));
	    							}
	    						}
	    						
	    						int month = p.getMonths();
	    						if (month > 0){
	    							// Parts are joined with the "and" string only when something
	    							// precedes them.
	    							if (sb.length() > 0){
	    								sb.append(" ");
	    								sb.append(getString(R.string.and));
	    								sb.append(" ");
	    							}
	    							if (month == 1){
	    								sb.append(getString(R.string.month1));
	    							}else if (month==2){
	    								sb.append(getString(R.string.months2));
	    							}else if (month<11){
	    								sb.append(month);
	    								sb.append(" ");
	    								sb.append(getString(R.string.months10));
	    							}else{
	    								sb.append(month);
	    								sb.append(" ");
	    								sb.append(getString(R.string.monthsX));
	    							}
	    						}
	    						
	    						// Fold weeks into days
	    						int days = p.getWeeks() * 7 + p.getDays();
	    						if (days > 0){
	    							if (sb.length() >  0 ){
	    								sb.append(" ");
	    								sb.append(getString(R.string.and));
	    								sb.append(" ");
	    							}
	    							
	    							if (days == 1){
	    								sb.append(getString(R.string.day));
	    							}else if (days==2){
	    								sb.append(getString(R.string.days2));
	    							}else if (days<11){
	    								sb.append(days);
	    								sb.append(" ");
	    								sb.append(getString(R.string.days10));
	    							}else{
	    								sb.append(days);
	    								sb.append(" ");
	    								sb.append(getString(R.string.daysX));
	    							}
	    						}
	    						
	    						// If nothing remains the span is zero and the middle of this label
	    						// is empty.
	    						duration = getResources().getString(R.string.duration) + " : " + sb.toString() + " " + getResources().getString(R.string.machi2a);
	    						
		                		
		                		// First IDLE pass only stores the result; the circle shows a
		                		// prompt instead of the date.
		                		if (isSpinning){
			                		mCircleView.setText(getResources().getString(R.string.click_prediction));
			                		labelDuration.setText("");	   
		                		}else{
			                		mCircleView.setText(getResources().getString(R.string.get_prediction));
			                		labelDuration.setText("");	 
		                		}
		                		break;
	                		case END_SPINNING:
	                			// Discards any result stored before the tap so the post-animation
	                			// IDLE recomputes with the current selections.
	                			endDate = null;
	                			break;
	                		default:
	                			break;
	                	}
		            }
		    });
		mCircleView.setOnClickListener(onClickListener);
	}
	
	public void refreshActivity(View v)
	{
		// The same intent is reused; the extras are set after finish() but before startActivity,
		// so the new instance still receives them.
		Intent intent = getIntent();
		finish();
		intent.putExtra(EXTRA_MESSAGE_QTE, spinnerQte.getSelectedItemPosition());
		intent.putExtra(EXTRA_MESSAGE_EACH, spinnerEach.getSelectedItemPosition());
		intent.putExtra(EXTRA_MESSAGE_CHECK, checkExactCalcul.isChecked());
	    startActivity(intent);
	}
}
