/*
 * Shows a test screen whose button schedules a daily inexact alarm that broadcasts to
 * NotificationReceiver at 02:14:30 local time. Each click builds the same broadcast intent with
 * request code 100 and FLAG_UPDATE_CURRENT, so repeated clicks update one PendingIntent and
 * reschedule that alarm instead of stacking new ones.
 */
package church.project.weeklybible.app.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import church.project.weeklybible.R;
import church.project.weeklybible.receiver.NotificationReceiver;

import java.util.Calendar;

public class NotificationActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        Log.d("LOG_APP", "NOTIFICATION ACTIVITY ---");

        // All scheduling happens in this handler, so nothing is set until the button is pressed.
        findViewById(R.id.btnTestNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calenderCurrent = Calendar.getInstance();
                int currentHour = calenderCurrent.get(Calendar.HOUR_OF_DAY);
                int currentMinute = calenderCurrent.get(Calendar.MINUTE);
                int currentSecond = calenderCurrent.get(Calendar.SECOND);

                int hour = 2;
                int minute = 14;
                int second = 30;
                // This is the same Calendar instance as calenderCurrent, so the current fields
                // above are captured before being overwritten with 02:14:30 today, or tomorrow
                // once that time has passed.
                Calendar calendarSet = calenderCurrent;
                calendarSet.set(Calendar.HOUR_OF_DAY, hour);
                calendarSet.set(Calendar.MINUTE, minute);
                calendarSet.set(Calendar.SECOND, second);
                // A fresh now is used for the check: clicking at 01:00 keeps 02:14:30 today, and
                // clicking at 10:00 moves it to tomorrow.
                if (calendarSet.before(Calendar.getInstance())) {
                    calendarSet.add(Calendar.DAY_OF_MONTH, 1);
                }

                Log.d("LOG_APP", "CURRENT   : " + currentHour + ":" + currentMinute + ":" + currentSecond);
                Log.d("LOG_APP", "SET ALARM: " + hour + ":" + minute + ":" + second);

                Intent intent = new Intent(getApplicationContext(), NotificationReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 100,intent, PendingIntent.FLAG_UPDATE_CURRENT  );
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // setInexactRepeating lets the system shift each delivery to batch alarms, so the
                // broadcast may arrive later than 02:14:30, though the first trigger time still
                // comes from calendarSet.
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendarSet.getTimeInMillis(),AlarmManager.INTERVAL_DAY, pendingIntent);
            }
        });
    }
}
