/*
 * Schedules a daily repeating alarm at 7:00 local time that starts NotificationService whenever
 * this receiver gets a broadcast.
 */
package church.project.weeklybible.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import church.project.weeklybible.services.NotificationService;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("LOG_APP", "CALL NOTIFICAION FROM RECEIVER ---");
		// Hour, minute and second are read before the calendar is moved and are used only for the
		// log line below.
		Calendar calendar = Calendar.getInstance();
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currentMin = calendar.get(Calendar.MINUTE);
		int currentSec = calendar.get(Calendar.SECOND);
		
		int hour = 7;
		int min = 0;
		int sec = 0;
		
		// If 7:00 has already passed today, the alarm starts at 7:00 tomorrow and repeats daily.
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		calendar.set(Calendar.SECOND, sec);
		if (calendar.before(Calendar.getInstance())) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		Log.d("LOG_APP", "CURRENT   : " + currentHour + ":" + currentMin + ":" + currentSec);
		Log.d("LOG_APP", "SET ALARM: " + hour + ":" + min + ":" + sec);
		Intent i = new Intent(context, NotificationService.class);
		// Request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent for the same service
		// intent. setRepeating cancels any earlier alarm for an equal PendingIntent, so repeated
		// broadcasts keep one alarm instead of stacking them.
		PendingIntent pendingIntent = PendingIntent.getService(context, 100, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP counts in wall-clock time and wakes the device when the alarm fires.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
				pendingIntent);
	}
	
}
