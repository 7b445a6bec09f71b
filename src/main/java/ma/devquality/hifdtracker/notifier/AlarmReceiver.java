/*
 * Reacts to two broadcasts. The app's ALARM_ACTION checks for forgotten items, using PageService
 * in joz2 mode and TomonService otherwise, and shows a notification only when at least one item is
 * found. BOOT_COMPLETED re-registers the alarm through NotifierService.
 */
package ma.devquality.hifdtracker.notifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ma.devquality.hifdtracker.R;
import ma.devquality.hifdtracker.db.service.NotifierService;
import ma.devquality.hifdtracker.db.service.PageService;
import ma.devquality.hifdtracker.db.service.TomonService;
import ma.devquality.hifdtracker.utils.Tools;

/**
 * 
 * This class methods are performed by Android Runtime 
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		//Reading Alarm event
		if(intent != null && intent.getAction().equalsIgnoreCase("ALARM_ACTION"))
			{
				boolean showNotif = false;
				if(Tools.isJoz2Mode(context))
					showNotif = PageService.hasForgotten(context);
				else
					showNotif = TomonService.hasForgotten(context);
				if(showNotif)
					NotifierService.showNotification(context, R.drawable.ic_launcher);
			   
			}
		//Start OS = recreate alarms alarms are destroyed on smartphone switchoff
		else if(intent != null && intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)){
			// Registered alarms do not survive a device restart, so they must be set again after
			// boot.
			NotifierService.registerAlarm(context);
		}

	}

}
