/*
 * Robolectric tests that drive the main screen's navigation drawer through TestApp helpers. Drawer
 * entry 2 must start a chooser for a feedback mail. Entry 3 must replace the content with the
 * introduction, and Back must bring the weekly lecture container back. Each test first opens the
 * main screen on the current year's book with week offset 0, so the drawer and its fragments exist
 * before an entry is selected.
 */
package church.project.weeklybible.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.TestApp;
import church.project.weeklybible.app.container.WeeklyBibleContainerFragment;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigatePresenterTest {
    /**
     * Read once from the clock when the class loads, so the book chosen matches the year the
     * launch data is built for.
     */
    private static final String THIS_YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

    @Test
    public void feedbackSendsMailWithSubject() throws Exception {
        NavigateActivity activity = TestApp.openMainScreen(THIS_YEAR, 0);

        TestApp.selectDrawerEntry(activity, 2);

        // The app wraps its mail in a chooser, so the real intent sits in the chooser's
        // EXTRA_INTENT extra.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        // The subject ends with the device maker and model, so the expected text is built from the
        // same Build values the runner reports.
        assertEquals("Trường Chúa Nhật - Android: Góp ý và báo lỗi - From " + Build.MANUFACTURER + " " + Build.MODEL,
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void introductionShowsItsText() throws Exception {
        NavigateActivity activity = TestApp.openMainScreen(THIS_YEAR, 0);

        TestApp.selectDrawerEntry(activity, 3);

        String text = ((TextView) activity.findViewById(R.id.txtIntroduce)).getText().toString();
        assertTrue(text.startsWith("\t Học Lời Chúa là một hành trình"));
        assertTrue(text.endsWith("Ban Biên Tập\n"));
        assertEquals("Giới thiệu", activity.getSupportActionBar().getTitle());
        // A second back stack entry turns the drawer icon into a back arrow
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        activity.onBackPressed();
        // Popping the back stack is posted to the main looper, so the looper is idled before the
        // restored fragment and action bar are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof WeeklyBibleContainerFragment);
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }
}
