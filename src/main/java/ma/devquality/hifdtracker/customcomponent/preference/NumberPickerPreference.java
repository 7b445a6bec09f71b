package ma.devquality.hifdtracker.customcomponent.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

/**
 * Preference holding an integer chosen with a NumberPicker in the range 1 to 300 and persisted as
 * an int.
 */
public class NumberPickerPreference extends DialogPreference{

	private NumberPicker mPicker;
	/**
	 * Starts at 0, below the picker's minimum, so the first restored or default value always
	 * differs and triggers notifyChanged.
	 */
	private Integer mNumber = 0;
	
	public NumberPickerPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText(android.R.string.cancel);
	}
	
	@Override
	protected View onCreateDialogView() {
		mPicker = new NumberPicker(getContext());
		mPicker.setMinValue(1);
		mPicker.setMaxValue(300);
		// A value outside 1..300 (such as the initial 0) is clamped by NumberPicker to the nearest
		// bound.
		mPicker.setValue(mNumber);
        return mPicker;
	}
	
	/**
     * Called when the dialog is dismissed and should be used to save data to the SharedPreferences.
     * 
     * @param positiveResult Whether the positive button was clicked (true), or the negative button was clicked or the dialog was canceled (false).
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Return if change was cancelled
        if (!positiveResult) {
            return;
        }
        // Clearing focus commits any number still being typed into the picker's text field before
        // the value is read.
        mPicker.clearFocus();
        setValue(mPicker.getValue());
    }

    /**
     * Sets the initial value, either from the persisted value or from the default value.
     * 
     * @param restoreValue Whether to restore the persisted value (true), or use the default value (false).
     */
    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // The default value is cast to Integer; a missing default (null) would throw on unboxing
        // when passed to setValue.
        setValue(restoreValue ? getPersistedInt(mNumber) : (Integer) defaultValue);
    }
    
    /**
     * Stores a value. Intended to be invoked when the user changes the value.
     * 
     * @param number The number to be stored.
     */
    public void setValue(int number) {
        if (number != mNumber) {
        	mNumber = number;
            notifyChanged();
        }

        // Persist
        if (shouldPersist()) {
            // Persisted even when the value is unchanged, so a restored or default value always
            // lands in SharedPreferences.
            persistInt(number);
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
        // Missing attribute values fall back to 0.
        return a.getInt(index, 0);
    }
    
    /**
     * Returns the last number selected by the user.
     * 
     * @return The last number selected or the default value if none
     *          has been selected yet.
     */
    public int getValue() {
        return mNumber;
    }
	
}
