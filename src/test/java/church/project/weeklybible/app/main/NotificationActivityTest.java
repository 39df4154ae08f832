/*
 * Checks that clicking the test-notification button in NotificationActivity schedules a daily
 * repeating alarm for NotificationReceiver at 02:14:30 local time. It then fires that alarm by
 * hand and checks that the receiver posts today's question as notification 100. Finally it checks
 * that the notification's tap intent opens RepeatingActivity. What gets posted depends on the real
 * current weekday, so the assertions branch on LocalDate.now().
 */
package church.project.weeklybible.app.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.TestApp;
import church.project.weeklybible.receiver.NotificationReceiver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Test
    public void buttonSchedulesReceiverThatPostsQuestionOpeningRepeatingActivity() throws Exception {
        TestApp.install();
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        activity.findViewById(R.id.btnTestNotification).performClick();

        // Peeking returns the earliest scheduled alarm but leaves it in the shadow's list.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Calendar.getInstance() uses the default time zone, so the hour, minute and second
        // asserted below are local wall-clock time.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(2, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(14, at.get(Calendar.MINUTE));
        assertEquals(30, at.get(Calendar.SECOND));
        assertEquals(NotificationReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Sending the PendingIntent delivers the broadcast, but the receiver's work only runs once
        // the main looper is idled.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tuesday to Thursday ask their own question, Friday and Saturday Friday's, the other days none
        DayOfWeek today = LocalDate.now().getDayOfWeek();
        if (today == DayOfWeek.SUNDAY || today == DayOfWeek.MONDAY) {
            assertEquals(0, shadowOf(manager).getAllNotifications().size());
            return;
        }
        // Worked values: Tuesday has getValue 2 and gives "3", Thursday gives "5", Friday gives
        // "6", and Saturday is mapped straight to "6".
        String day = today == DayOfWeek.SATURDAY ? "6" : String.valueOf(today.getValue() + 1);
        Notification notification = shadowOf(manager).getNotification(100);
        // The expected text is built from the same day code and the current lecture week.
        assertEquals(TestApp.question(day, TestApp.lectureWeek()), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The saved intent behind contentIntent starts RepeatingActivity directly, the same way a
        // tap on the notification would.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        RepeatingActivity repeating = Robolectric.buildActivity(RepeatingActivity.class, tap).setup().get();
        ViewGroup content = repeating.findViewById(android.R.id.content);
        // The header is the first child of the first view under the content root and must be a
        // TextView.
        assertEquals("Trường Chúa Nhật", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
    }
}
