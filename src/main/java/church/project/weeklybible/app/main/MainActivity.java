/*
 * On resume, schedules a daily wake-up alarm that starts NotificationService at 05:17:00 local
 * time, but only when Utilities.isServiceRunning reports that service as not running. The alarm is
 * rebuilt from the same intent and request code each time, so a repeat call updates one
 * PendingIntent rather than adding another.
 */
package church.project.weeklybible.app.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import church.project.weeklybible.services.NotificationService;
import church.project.weeklybible.utils.Utilities;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!Utilities.isServiceRunning(NotificationService.class, this)) {
            // calendarSet below is this same object, so the current hour, minute and second are
            // read here before they are overwritten.
            Calendar calenderCurrent = Calendar.getInstance();
            int currentHour = calenderCurrent.get(Calendar.HOUR_OF_DAY);
            int currentMinute = calenderCurrent.get(Calendar.MINUTE);
            int currentSecond = calenderCurrent.get(Calendar.SECOND);

            int hour = 5;
            int minute = 17;
            int second = 0;
            // The time of day is moved to 05:17:00, and the date to tomorrow once that has passed.
            Calendar calendarSet = calenderCurrent;
            calendarSet.set(Calendar.HOUR_OF_DAY, hour);
            calendarSet.set(Calendar.MINUTE, minute);
            calendarSet.set(Calendar.SECOND, second);
            // The check uses a fresh now: resuming at 04:00 keeps 05:17 today, while resuming at
            // 09:00 pushes it one day ahead.
            if (calendarSet.before(Calendar.getInstance())) {
                calendarSet.add(Calendar.DAY_OF_MONTH, 1);
            }

            Log.d("LOG_APP", "CURRENT   : " + currentHour + ":" + currentMinute + ":" + currentSecond);
            Log.d("LOG_APP", "SET ALARM: " + hour + ":" + minute + ":" + second);

            Intent intent = new Intent(this, NotificationService.class);
            PendingIntent pendingIntent = PendingIntent.getService(this, 100,intent, PendingIntent.FLAG_UPDATE_CURRENT  );
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP wakes the device at the wall-clock time, and INTERVAL_DAY repeats the
            // start every 24 hours after that first trigger.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendarSet.getTimeInMillis(),AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }
}
