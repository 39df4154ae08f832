/*
 * Tests NotificationService and how NavigateActivity handles the extras a notification tap
 * carries. The service is started and the test idles until it stops itself. On days with a
 * non-empty day code it must post next week's question as notification 100, and a second run after
 * cancelAll must post nothing. With two starts, the wake lock must be released once the service is
 * destroyed. Tap intents carry the year, lecture and day code: they must open
 * ChoiceQuestionFragment with a question count set by the day, whether delivered at launch or to
 * an already open activity. An unknown year must instead show a toast and stay on
 * WeeklyBibleContainerFragment.
 */
package church.project.weeklybible.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.TestApp;
import church.project.weeklybible.app.ChoiceQuestion.ChoiceQuestionFragment;
import church.project.weeklybible.app.NavigateActivity;
import church.project.weeklybible.app.container.WeeklyBibleContainerFragment;
import church.project.weeklybible.utils.AppStartUtils;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    /**
     * Evaluated once when the class loads, as the current calendar year in text form.
     */
    private static final String THIS_YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

    private static void runService() {
        // Start id 1 with flags 0. idleUntil keeps idling until the service calls stopSelf, so its
        // posting has finished before the caller asserts.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        TestApp.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    /** The lecture a notification of next week's lecture opens, as the service puts it in the intent. */
    private static Intent notificationIntent(Context context, int week, String day) {
        // The year extra is an int and the day code extra is a String, so the activity must read
        // each with the matching getter.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        return new Intent(context, NavigateActivity.class)
                .putExtra(NotificationService.KEY_NOTIFICATION_YEAR_NUMBER, year)
                .putExtra(NotificationService.KEY_NOTIFICATION_LECTURE_NUMBER, week)
                .putExtra(NotificationService.KEY_NOTIFICATION_DAY_OF_WEEK, day);
    }

    /**
     * Checks the number of question rows, checks that the last row's text starts with "CÂU
     * <count>" and a newline, and checks that the hint button toggles the suggestion open and
     * closed.
     */
    private static void assertChoiceQuestions(NavigateActivity activity, int count) {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ChoiceQuestionFragment);
        ListView list = activity.findViewById(R.id.lvChoiceQuestion);
        assertEquals(count, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row for the last question.
        View row = list.getAdapter().getView(count - 1, null, list);
        assertTrue(((TextView) row.findViewById(R.id.txtQuestionContent)).getText().toString().startsWith("CÂU " + count + "\n"));
        Button hint = row.findViewById(R.id.btnShowQuestionResult);
        TextView result = row.findViewById(R.id.txtQuestionResult);
        assertEquals(View.GONE, result.getVisibility());
        hint.performClick();
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("Ẩn gợi ý", hint.getText().toString());
        // The row recycled for the first question shows that question's hidden suggestion
        list.getAdapter().getView(0, row, list);
        // When the same row view is rebound to question 1, it is hidden again, so the open state
        // of the last question does not carry over to the recycled view.
        assertEquals(View.GONE, result.getVisibility());
        assertEquals("Xem gợi ý", hint.getText().toString());
        // Two clicks show the suggestion and then hide it again, and the label returns to its
        // closed text.
        hint.performClick();
        assertEquals(View.VISIBLE, result.getVisibility());
        hint.performClick();
        assertEquals(View.GONE, result.getVisibility());
        assertEquals("Xem gợi ý", hint.getText().toString());
    }

    @Test
    public void postsTodaysQuestionOnceOnTuesdayToFriday() throws Exception {
        TestApp.install();
        Context context = RuntimeEnvironment.getApplication();
        // A week offset of 1 is saved before the run.
        AppStartUtils.saveIntPreferences(context, "KEY_DISTANCE_LECTURE_NUMBER", 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int week = TestApp.lectureWeek() + 1;
        // The expected lecture is the current week plus one, wrapping after 52: week 52 gives 53,
        // which becomes 1.
        week = week > 52 ? week - 52 : week;

        runService();

        String day = TestApp.dayCode();
        // An empty day code means today has no question, so nothing may be posted.
        if (day.isEmpty()) {
            assertEquals(0, shadowOf(manager).getAllNotifications().size());
            return;
        }
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getNotification(100);
        assertEquals("TRƯỜNG CHÚA NHẬT", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(TestApp.question(day, week), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NavigateActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent must carry the same lecture and day code that chose the posted text.
        assertEquals(week, tap.getIntExtra(NotificationService.KEY_NOTIFICATION_LECTURE_NUMBER, 0));
        assertEquals(day, tap.getStringExtra(NotificationService.KEY_NOTIFICATION_DAY_OF_WEEK));

        // After all notifications are cancelled, a second run on the same day must post nothing,
        // so posting happens at most once.
        manager.cancelAll();
        runService();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void secondStartKeepsTheWakeLockThatDestroyReleases() throws Exception {
        TestApp.install();
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        // The lock taken by the first start is kept here, because the second start happens while
        // the first is still running.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();

        service.startCommand(0, 2);
        TestApp.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        // destroy() runs only after the service has stopped itself, and only then must the held
        // lock be released.
        service.destroy();

        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void tappedNotificationOpensQuestionsUpToItsDay() throws Exception {
        TestApp.install();
        Context context = RuntimeEnvironment.getApplication();
        // Next week's lecture with wrap-around: week 52 gives 1, and week 10 gives 11.
        int week = TestApp.lectureWeek() % 52 + 1;

        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class, notificationIntent(context, week, "4")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Day code "4" expects two questions, while "6" in the last test expects four.
        assertChoiceQuestions(activity, 2);
    }

    @Test
    public void tappedNotificationOfMissingLectureSaysNotFound() throws Exception {
        TestApp.install();
        // The second put replaces the current year with 1999, for which no lecture exists.
        Intent tap = notificationIntent(RuntimeEnvironment.getApplication(), 5, "4").putExtra(NotificationService.KEY_NOTIFICATION_YEAR_NUMBER, 1999);

        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Không tìm thấy bài học", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof WeeklyBibleContainerFragment);
    }

    @Test
    public void tappedNotificationReachesOpenMainScreen() throws Exception {
        ActivityController<NavigateActivity> controller = Robolectric.buildActivity(NavigateActivity.class);
        TestApp.openMainScreen(THIS_YEAR, 0);
        // The controller is created before TestApp.openMainScreen and set up after it, and this
        // controller's activity is the one that receives the new intent.
        controller.setup();
        int week = TestApp.lectureWeek() % 52 + 1;

        // Pausing, delivering the intent and resuming mirrors a tap reaching an activity that is
        // already open, so the intent goes through onNewIntent rather than a fresh launch.
        controller.pause();
        controller.newIntent(notificationIntent(controller.get(), week, "6"));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertChoiceQuestions(controller.get(), 4);
    }
}
