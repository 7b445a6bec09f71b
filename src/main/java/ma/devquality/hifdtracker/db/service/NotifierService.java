/*
 * Posts the reminder notification and schedules a daily repeating broadcast to AlarmReceiver at
 * the "HH:mm" time saved under KEY_TIME_FORGET_NOTIFY. registerAlarm schedules only when no
 * matching PendingIntent exists yet. refreshAlarm always cancels the current alarm and reschedules
 * it only when its flag is "Y". Both set the first trigger to today at that time, pushed to
 * tomorrow once that minute has been reached, and repeat every 24 hours. Both build the same
 * intent (AlarmReceiver, action "ALARM_ACTION", request code 0), so they find and replace the same
 * alarm.
 */
package ma.devquality.hifdtracker.db.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ma.devquality.hifdtracker.R;
import ma.devquality.hifdtracker.activity.MainActivity;
import ma.devquality.hifdtracker.activity.SettingsActivity;
import ma.devquality.hifdtracker.constants.DefaultValuesConstants;
import ma.devquality.hifdtracker.notifier.AlarmReceiver;
import ma.devquality.hifdtracker.utils.Tools;

public class NotifierService {

    /**
     * Tapping the notification opens MainActivity, and auto-cancel removes it after the tap.
     * FLAG_IMMUTABLE is added only from API 23 (M) on, the level where that flag exists.
     */
    public static void showNotification(Context context, int drawableSource) {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        PendingIntent contentIntent = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        String notificationText = context.getString(R.string.notification_title);
        String notificationContentText = context.getString(R.string.notification_content);

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(notificationText)
                .setContentText(notificationContentText)
                .setSmallIcon(drawableSource)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new notification replace the one already shown instead of
        // stacking, and the sound plays on every call.
        nm.notify(0, notification);
        playNotificationSound(context);
    }

    /**
     * Looks up a raw resource named "alert" by name at run time. getIdentifier returns 0 when it
     * is absent, so nothing plays then, nor when Tools.isNotSilent returns false.
     */
    private static void playNotificationSound(Context context) {

        if (Tools.isNotSilent(context)) {
            int soundSourceId = context.getResources().getIdentifier("alert", "raw",
                    context.getPackageName());

            if (soundSourceId > 0) {
                MediaPlayer mp = MediaPlayer.create(context, soundSourceId);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.release();
                    }
                });
                mp.start();
            }
        }
    }

    public static void registerAlarm(Context ctx) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        Intent intent = new Intent(ctx, AlarmReceiver.class);
        intent.setAction("ALARM_ACTION");
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent when none matches. This
        // tests whether the alarm is already registered without creating one, so repeated calls
        // never reschedule or shift an existing alarm.
        boolean alarmUp = (PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null);

        if (!alarmUp) {
            PendingIntent pendingIntent = null;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            AlarmManager alarm = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

            // Get the current time
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());

            // Dynamically set the start time
            String notificationTimeLabel = prefs.getString(SettingsActivity.KEY_TIME_FORGET_NOTIFY, DefaultValuesConstants.TIME);
            // The stored label must be at least five characters with two-digit fields at positions
            // 0-1 and 3-4. For example, "07:30" gives hour 7 and minute 30. A shorter label throws
            // StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
            int notificationHour = Integer.valueOf(notificationTimeLabel.substring(0, 2));
            int notificationMinute = Integer.valueOf(notificationTimeLabel.substring(3, 5));
            c.set(Calendar.HOUR_OF_DAY, notificationHour);
            c.set(Calendar.MINUTE, notificationMinute);
            c.set(Calendar.SECOND, 0);

            DateFormat dfHOURS = new SimpleDateFormat("HH");
            DateFormat dfMinutes = new SimpleDateFormat("mm");

            // The current hour and minute come from a fresh Date in the default time zone. With
            // the setting 07:30, a call at 07:29 schedules today, and a call at 07:30 or later
            // schedules tomorrow because the check uses >= on the minute.
            Date date = new Date();
            Integer hours = Integer.valueOf(dfHOURS.format(date));
            Integer minutes = Integer.valueOf(dfMinutes.format(date));

            //if the notification time has already passed today, we must add 1 day to start date.
            if (hours > notificationHour || (hours == notificationHour && minutes >= notificationMinute))
                c.add(Calendar.DAY_OF_MONTH, 1);

            long interval = AlarmManager.INTERVAL_DAY;

            // Set the alarm to start at approximately notificationDate time.
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), interval, pendingIntent);

        }
    }

    /**
     * Any value other than "Y" (case-insensitive) leaves the reminder cancelled, which turns the
     * reminder off. A null flag throws NullPointerException after the cancel has already happened.
     */
    public static void refreshAlarm(Context ctx, String notifyForgotten) {
        Intent intent = new Intent(ctx, AlarmReceiver.class);
        intent.setAction("ALARM_ACTION");
        // The existing PendingIntent is reused when present, and otherwise an equal one is
        // created, so cancel always gets a non-null target matching any alarm set by
        // registerAlarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent==null) {
            pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        AlarmManager alarm = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // The cancel happens before rescheduling, so a changed time replaces the old trigger
        // instead of adding a second repeating alarm.
        alarm.cancel(pendingIntent);

        if (notifyForgotten.equalsIgnoreCase("Y")) {
            // Get the current time
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());

            // Dynamically set the start time
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            // The time is parsed the same way as in registerAlarm, so the label needs the same
            // "HH:mm" layout.
            String forgotNotificationHour = prefs.getString(SettingsActivity.KEY_TIME_FORGET_NOTIFY, DefaultValuesConstants.TIME);
            int notificationHour = Integer.valueOf(forgotNotificationHour.substring(0, 2));
            int notificationMinute = Integer.valueOf(forgotNotificationHour.substring(3, 5));
            c.set(Calendar.HOUR_OF_DAY, notificationHour);
            c.set(Calendar.MINUTE, notificationMinute);
            c.set(Calendar.SECOND, 0);

            DateFormat dfHOURS = new SimpleDateFormat("HH");
            DateFormat dfMinutes = new SimpleDateFormat("mm");

            Date date = new Date();
            Integer hours = Integer.valueOf(dfHOURS.format(date));
            Integer minutes = Integer.valueOf(dfMinutes.format(date));

            //if the notification time has already passed today, we must add 1 day to start date.
            if (hours > notificationHour || (hours == notificationHour && minutes >= notificationMinute))
                c.add(Calendar.DAY_OF_MONTH, 1);

            long interval = AlarmManager.INTERVAL_DAY;

            // Set the alarm to start at approximately notificationDate.
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), interval, pendingIntent);
        }
    }

}
