/*
 * Checks under Robolectric that the boot broadcast, MainActivity and NavigateActivity after a
 * first install each leave exactly one daily wake-up alarm that starts NotificationService. The
 * default time zone is moved so the test runs at local noon. The shared assertion then reads the
 * next scheduled alarm from the shadow AlarmManager.
 */
package church.project.weeklybible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import church.project.weeklybible.app.NavigateActivity;
import church.project.weeklybible.app.main.MainActivity;
import church.project.weeklybible.services.NotificationService;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class DailyAlarmsTest {

    /**
     * Saved when the test object is built, so restoreZone can put the real default back for later
     * tests.
     */
    private TimeZone zone = TimeZone.getDefault();

    /** Runs at noon local time, after the alarms' times of day. */
    @Before
    public void setNoon() {
        // Picks the offset that makes the local hour 12: at 09 UTC the offset is +3. The offsets
        // needed run from -11 to +12, and the minutes stay as they are.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The alarm starts at the next hour:minute to come, here tomorrow's, and repeats daily. */
    private static void assertDailyServiceAlarm(AlarmManager manager, int hour, int minute) {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(manager).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        // Together with the next check, this keeps the trigger within the coming day: after now
        // and less than one interval ahead, so an alarm set for today's already passed time would
        // fail.
        assertTrue(at.after(Calendar.getInstance()));
        assertTrue(alarm.getTriggerAtMs() < System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
        // One alarm after each step means every later scheduling must replace the earlier alarm
        // instead of adding a second one.
        assertEquals(1, shadowOf(manager).getScheduledAlarms().size());
    }

    @Test
    public void screensAndBootScheduleTheDailyQuestion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Delivers the queued broadcast on the main looper before the alarm is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertDailyServiceAlarm(manager, 7, 0);

        Robolectric.buildActivity(MainActivity.class).setup();
        assertDailyServiceAlarm(manager, 5, 17);

        TestApp.install();
        Robolectric.buildActivity(NavigateActivity.class).setup();
        assertDailyServiceAlarm(manager, 7, 0);
    }
}
