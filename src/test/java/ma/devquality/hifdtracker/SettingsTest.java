/*
 * Robolectric tests of the settings screen and the daily reminder it controls. The helpers open()
 * and ok() stand in for touches: open() clicks a row of the preference list and returns the newest
 * dialog, and ok() presses that dialog's positive button. The tests then check what the
 * preferences, the alarm manager shadow, the notification manager shadow and the rebuilt home
 * chart hold afterwards. ctx, settings(), launch(), follow(), idle(), prefs() and resume() come
 * from AppTest.
 */
package ma.devquality.hifdtracker;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceScreen;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import ma.devquality.hifdtracker.activity.MainActivity;
import ma.devquality.hifdtracker.activity.SettingsActivity;
import ma.devquality.hifdtracker.customcomponent.preference.NumberPickerPreference;
import ma.devquality.hifdtracker.customcomponent.preference.TimePreference;
import ma.devquality.hifdtracker.db.service.PageService;
import ma.devquality.hifdtracker.db.service.TomonService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    /**
     * Shadow of the alarm manager, which lets a test list, inspect and fire the alarms the app
     * scheduled.
     */
    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Every notification the notification manager shadow has recorded so far, oldest first.
     */
    List<Notification> notifications() {
        return shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Opens the preference at that row of the settings list, as a tap does, and returns its dialog. */
    static AlertDialog open(SettingsActivity settings, int row) {
        ListView list = settings.getListView();
        // The adapter builds the row's view so the click carries a real view; row is passed as
        // both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle(0);
        // Read only after idle(0), so the dialog that the click shows is already the latest one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the press lets the preference save its value and run its change listeners
        // before the caller asserts.
        idle(0);
    }

    @Test
    public void settingsRescheduleOrCancelTheReminderAndChangeTheMode() throws Exception {
        settings("en", "1");
        MainActivity home = launch(MainActivity.class);
        // Launching home alone must already leave exactly one reminder alarm, so the later checks
        // show it being replaced rather than added.
        assertEquals(1, alarms().getScheduledAlarms().size());
        shadowOf(home).clickMenuItem(R.id.menu_settings);
        SettingsActivity settings = (SettingsActivity) follow(home);

        // Row 3 is the reminder time: its dialog view is a TimePicker, and OK stores "HH:mm", so 7
        // and 30 give "07:30".
        AlertDialog time = open(settings, 3);
        TimePicker picker = (TimePicker) shadowOf(time).getView();
        time.getButton(AlertDialog.BUTTON_POSITIVE).requestFocus(); // as a touch leaves it: a focused hour field restores its old value
        picker.setHour(7);
        picker.setMinute(30);
        ok(time);
        assertEquals("07:30", prefs().getString(SettingsActivity.KEY_TIME_FORGET_NOTIFY, null));
        assertEquals(1, alarms().getScheduledAlarms().size());
        // The single alarm is read back in local time, so hour 7 and minute 30 hold in any time
        // zone, and it must repeat every day.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Opening row 2 must leave no alarm at all; the returned dialog is not used.
        open(settings, 2);
        assertEquals(0, alarms().getScheduledAlarms().size());

        AlertDialog mode = open(settings, 1);
        // Picking the first item of row 1's list stores "0" at once, with no OK press.
        mode.getListView().performItemClick(null, 0, 0);
        idle(0);
        assertEquals("0", prefs().getString(SettingsActivity.KEY_MANAGING, null));
        resume(home);
        // Home is resumed, and the activity it then starts is taken as the rebuilt home; its first
        // chart slice must be 480.
        MainActivity rebuilt = (MainActivity) follow(home);
        assertEquals(480f, ((PieChart) rebuilt.findViewById(R.id.chart1)).getData().getDataSet().getEntries().get(0).getY(), 0f);
    }

    @Test
    public void theAlarmNotifiesOnlyWhatIsForgottenInTheCurrentMode() {
        settings("en", "1");
        launch(MainActivity.class);
        TomonService.updateTomon(ctx, 1, 1, "STATUS_MEMORIZED", HomeTest.daysAgo(5));
        // Firing the alarm delivers its intent as the system would; with only the tomon updated,
        // no notification may be posted.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idle(0);
        assertEquals(0, notifications().size());

        PageService.updatePage(ctx, 1, 1, "STATUS_MEMORIZED", HomeTest.daysAgo(5));
        // After the page is updated the same way, the same alarm must post exactly one
        // notification, carrying the app's notification title.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idle(0);
        assertEquals(1, notifications().size());
        assertEquals(ctx.getString(R.string.notification_title), notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void afterABootTheAlarmIsRegisteredAgain() {
        // No activity is launched here, so any alarm must come from the boot broadcast, which is
        // limited to this package.
        assertEquals(0, alarms().getScheduledAlarms().size());
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(ctx.getPackageName()));
        idle(0);
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void theNumberPickedInANumberPickerPreferenceIsPersisted() {
        settings("en", "1");
        SettingsActivity settings = launch(SettingsActivity.class);
        // Built from an empty attribute set and added last, its row is getPreferenceCount() - 1
        // when each top-level preference takes one list row.
        NumberPickerPreference number = new NumberPickerPreference(settings, Robolectric.buildAttributeSet().build(), 0);
        number.setKey("number");
        PreferenceScreen screen = settings.getPreferenceScreen();
        screen.addPreference(number);
        idle(0);
        AlertDialog dialog = open(settings, screen.getPreferenceCount() - 1);
        ((NumberPicker) shadowOf(dialog).getView()).setValue(42);
        ok(dialog);
        // 42 must reach both the shared preferences, as an int, and the preference object itself.
        assertEquals(42, prefs().getInt("number", 0));
        assertTrue(number.getValue() == 42);
    }

    @Test
    public void aTimePreferenceStoresTheDefaultTimeItsXmlDeclares() {
        SettingsActivity settings = launch(SettingsActivity.class);
        // No dialog is opened: adding the preference to the screen must be enough to store the
        // declared default.
        settings.getPreferenceScreen().addPreference(new TimePreference(settings, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.key, "time").addAttribute(android.R.attr.defaultValue, "07:30").build()));
        assertEquals("07:30", prefs().getString("time", null));
    }
}
