package ma.devquality.hifdtracker.customcomponent.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import ma.devquality.hifdtracker.constants.DefaultValuesConstants;

/**
 * Preference holding a 24-hour time as an "HH:mm" string, edited with a TimePicker.
 */
public class TimePreference extends DialogPreference {

	private TimePicker timePicker;
    private String mTime = DefaultValuesConstants.TIME;
    
	public TimePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public TimePreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText(android.R.string.cancel);
	}
	

	@Override
	protected View onCreateDialogView() {
		
		timePicker = new TimePicker(getContext());
		
		// Reads the stored string directly rather than mTime; a value shorter than five characters
		// or not in "HH:mm" form makes substring or valueOf throw.
		String time = getSharedPreferences().getString(getKey(), DefaultValuesConstants.TIME);
		String hour = time.substring(0,2);
		String minute = time.substring(3,5);

        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(Integer.valueOf(hour));
        timePicker.setCurrentMinute(Integer.valueOf(minute));
        
        return timePicker;
	}


	@Override
    protected void onDialogClosed(boolean positiveResult) {
        // Return if change was cancelled
        if (!positiveResult) {
            return;
        }
        // Commits any text still being edited in the picker before the hour and minute are read.
        timePicker.clearFocus();
        String hr = timePicker.getCurrentHour().toString();
        // Pads to two digits so the stored string keeps the fixed "HH:mm" layout that
        // onCreateDialogView slices; 7 becomes "07".
        if (hr.length() == 1) {
        	hr = "0"+hr;
        }
        String mn = timePicker.getCurrentMinute().toString();
        if (mn.length() == 1) {
        	mn = "0"+mn;
        }
        // For example 9 hours and 5 minutes gives "09:05".
        setValue(hr + ":" + mn);
    }


	@Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // A declared default is the "HH:mm" string that onGetDefaultValue reads.
        setValue(restoreValue ? getPersistedString(mTime) : (String) defaultValue);
    }
    
    public void setValue(String time) {
        // This is a reference comparison, not equals, so an equal but distinct string still counts
        // as a change and calls notifyChanged.
        if (time != mTime) {
        	mTime = time;
            notifyChanged();
        }

        // Persist
        if (shouldPersist()) {
        	SharedPreferences.Editor sp = getEditor();
            sp.putString(getKey(), time);
            // commit writes synchronously and blocks until the value is stored.
            sp.commit();
        }
    }
    
    /**
     * Handles default values when no initial value has been set.
     * 
     * @param index The index that list of default values will be handled.
     * @return a certain default value to use
     */
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }
    
    /**
     * Returns the last time selected by the user.
     * 
     * @return The last time selected or the default value if none
     *          has been selected yet.
     */
    public String getValue() {
        return mTime;
    }
}
