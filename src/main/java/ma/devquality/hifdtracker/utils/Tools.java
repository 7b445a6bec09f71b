/*
 * Static helpers that read and seed the app's default SharedPreferences and query a few device
 * services. resetParamsFromDb writes defaults for the managing mode, notification settings,
 * motivation date and three status colors, but only for keys that are absent. The other preference
 * readers read those same keys, so they return their fallbacks until the keys exist. The remaining
 * helpers report the default display's width in pixels and whether the ringer can sound.
 */
package ma.devquality.hifdtracker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import ma.devquality.hifdtracker.activity.SettingsActivity;
import ma.devquality.hifdtracker.constants.DefaultValuesConstants;

public class Tools {

    /**
     * Fills a fresh DisplayMetrics from the default display and returns its width in pixels.
     */
    public static int getScreenWidth(WindowManager windowManager) {

        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        return outMetrics.widthPixels;
    }

    /**
     * A missing key falls back to "0", so this is true only when the stored string is exactly "1".
     */
    public static boolean isJoz2Mode(Context ctx){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        String managingParam = sharedPref.getString(SettingsActivity.KEY_MANAGING,"0");
        return managingParam.equals("1");
    }

    /**
     * Returns null when no language has been stored.
     */
    public static String getLanguage(Context ctx){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPref.getString(SettingsActivity.KEY_LANGUAGE,null);
    }

    public static void resetParamsFromDb(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The "-1" fallback marks an absent key, since stored values come from the defaults or
        // settings.
        String managingParam = sharedPref.getString(SettingsActivity.KEY_MANAGING,"-1");
        SharedPreferences.Editor editor;
        // All three notification and managing defaults are written only when the managing key is
        // missing, so an existing managing value leaves the notification keys untouched.
        if (("-1").equals(managingParam)){ //Reset to default
            editor = sharedPref.edit();
            editor.putBoolean(SettingsActivity.KEY_ACTIVATE_FORGET_NOTIFY,DefaultValuesConstants.ACTIVATE_NOTIFICATION);
            editor.putString(SettingsActivity.KEY_TIME_FORGET_NOTIFY,DefaultValuesConstants.TIME);
            editor.putString(SettingsActivity.KEY_MANAGING, DefaultValuesConstants.MANAGING);
            editor.commit();
        }

        String motivationParam = sharedPref.getString(SettingsActivity.MOTIVATION_DATE,"-1");
        if (("-1").equals(motivationParam)){ //Reset to default
            editor = sharedPref.edit();
            editor.putString(SettingsActivity.MOTIVATION_DATE,DefaultValuesConstants.MOTIVATION_DATE);
            editor.commit();
        }

        // -999 serves as the "absent" marker; a stored color whose int value is exactly -999 would
        // also be overwritten.
        int storedColor = sharedPref.getInt(SettingsActivity.KEY_MEMORIZED_COLOR, -999);
        if(storedColor==-999){
            //Re-init color with default value
            editor = sharedPref.edit();
            // Color.parseColor throws IllegalArgumentException if the default string is not a
            // parseable color.
            editor.putInt(SettingsActivity.KEY_MEMORIZED_COLOR, Color.parseColor(DefaultValuesConstants.KEY_MEMORIZED_COLOR));
            editor.commit();
        }

        storedColor = sharedPref.getInt(SettingsActivity.KEY_NOTMEMORIZED_COLOR, -999);
        if(storedColor==-999){
            //Re-init color with default value
            editor = sharedPref.edit();
            editor.putInt(SettingsActivity.KEY_NOTMEMORIZED_COLOR, Color.parseColor(DefaultValuesConstants.KEY_NOTMEMORIZED_COLOR));
            editor.commit();
        }

        storedColor = sharedPref.getInt(SettingsActivity.KEY_FORGOTTEN_COLOR, -999);
        if(storedColor==-999){
            //Re-init color with default value
            editor = sharedPref.edit();
            editor.putInt(SettingsActivity.KEY_FORGOTTEN_COLOR, Color.parseColor(DefaultValuesConstants.KEY_FORGOTTEN_COLOR));
            editor.commit();
        }
    }

    public static boolean isNotSilent(Context context){
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode = audioManager.getRingerMode();
        // Both silent and vibrate count as silent; only the remaining ringer modes, such as
        // normal, return true.
        if (mode == AudioManager.RINGER_MODE_SILENT || mode == AudioManager.RINGER_MODE_VIBRATE) {
            return false;
        }else{
            return true;
        }
    }

    public static int getMemorizedColor(Context ctx){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Before resetParamsFromDb has seeded this key, the fallback -1 is returned, which as an
        // ARGB int is opaque white.
        return sharedPref.getInt(SettingsActivity.KEY_MEMORIZED_COLOR, -1);
    }

    public static int getNotMemorizedColor(Context ctx){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPref.getInt(SettingsActivity.KEY_NOTMEMORIZED_COLOR, -1);
    }

    public static int getForgottenColor(Context ctx){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPref.getInt(SettingsActivity.KEY_FORGOTTEN_COLOR, -1);
    }
}
