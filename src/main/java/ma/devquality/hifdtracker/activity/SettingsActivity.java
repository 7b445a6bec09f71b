/*
 * Shows the preferences defined in R.xml.preferences with an up arrow to the parent screen. While
 * it is in the foreground, it listens for preference changes so that reminder edits reach
 * NotifierService at once. Other classes read the same store through the public key constants.
 */
package ma.devquality.hifdtracker.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import androidx.core.app.NavUtils;

import ma.devquality.hifdtracker.R;
import ma.devquality.hifdtracker.db.service.NotifierService;

/**
 * Settings screen over the default SharedPreferences, and the keys the rest of the app reads.
 */
public class SettingsActivity extends PreferenceActivity implements DefaultActivity,
    SharedPreferences.OnSharedPreferenceChangeListener {

  public static final String KEY_LANGUAGE = "language";
  public static final String KEY_MANAGING = "managing";
  public static final String KEY_ACTIVATE_FORGET_NOTIFY = "activate_forget_notify";
  public static final String KEY_TIME_FORGET_NOTIFY = "time_forget_notify";
  public static final String MOTIVATION_DATE = "motivation_date";
  public static final String KEY_MEMORIZED_COLOR = "memorized_color";
  public static final String KEY_NOTMEMORIZED_COLOR = "notmemorized_color";
  public static final String KEY_FORGOTTEN_COLOR = "forgotten_color";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences);
    getActionBar().setDisplayHomeAsUpEnabled(true);
    getActionBar().setTitle(R.string.settings);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The listener is registered only while the screen is resumed and removed in onPause. Edits
    // made while another screen is in front therefore do not reschedule the alarm from here. The
    // two calls must stay paired.
    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  protected void onPause() {
    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    super.onPause();
  }

  /**
   * The reminder switch and time reschedule the daily alarm, or cancel it when the switch is off.
   */
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
    if (KEY_ACTIVATE_FORGET_NOTIFY.equals(key) || KEY_TIME_FORGET_NOTIFY.equals(key)) {
      // The switch is read back from the store rather than taken from the changed key. A time
      // change made while the switch is off therefore still sends "N", and a switch that was never
      // set counts as off.
      NotifierService.refreshAlarm(this, sp.getBoolean(KEY_ACTIVATE_FORGET_NOTIFY, false) ? "Y" : "N");
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        NavUtils.navigateUpFromSameTask(this);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
