/*
 * Opens NavigateActivity on the current year's book and swaps in ChooseLectureFragment with
 * lecture 5 marked. It then checks the five-per-row lecture grid, the highlighted button and the
 * year dropdown. Finally it taps lecture 10 and checks that the saved week offset changes and that
 * the app returns to WeeklyBibleContainerFragment showing that lecture.
 */
package church.project.weeklybible.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.TestApp;
import church.project.weeklybible.app.NavigateActivity;
import church.project.weeklybible.app.container.WeeklyBibleContainerFragment;
import church.project.weeklybible.utils.AppStartUtils;
import church.project.weeklybible.utils.Utilities;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseLectureFragmentTest {

    /** The button of a lecture number in the grid of five a row. */
    private static Button lectureButton(ViewGroup grid, int number) {
        // Lecture 52 gives row 51 / 5 = 10 and column 51 % 5 = 1, and lecture 5 gives row 0,
        // column 4.
        return (Button) ((ViewGroup) grid.getChildAt((number - 1) / 5)).getChildAt((number - 1) % 5);
    }

    @Test
    public void gridMarksLectureListsYearsAndSavesTappedOffset() throws Exception {
        int week = TestApp.lectureWeek();
        NavigateActivity activity = TestApp.openMainScreen(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), 0);

        // Idling the main looper lets the fragment replacement complete before the views are
        // looked up.
        Utilities.replaceFragment(ChooseLectureFragment.newInstance(5), activity);
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup grid = (ViewGroup) ((ScrollView) activity.findViewById(R.id.scrollViewLecture)).getChildAt(0);
        // Fifty-two lectures at five per row make ten full rows and an eleventh row holding only
        // two buttons.
        assertEquals(11, grid.getChildCount());
        assertEquals(2, ((ViewGroup) grid.getChildAt(10)).getChildCount());
        assertEquals("52", lectureButton(grid, 52).getText().toString());
        // The lecture passed to newInstance is drawn in white, and its neighbour is grey.
        assertEquals(Color.WHITE, lectureButton(grid, 5).getCurrentTextColor());
        assertEquals(Color.parseColor("#afafaf"), lectureButton(grid, 6).getCurrentTextColor());
        Spinner years = activity.findViewById(R.id.listDropYear);
        assertEquals(2, years.getAdapter().getCount());
        assertEquals("2017", years.getAdapter().getItem(0));
        assertEquals("2018", years.getAdapter().getItem(1));

        lectureButton(grid, 10).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The saved value is the tapped lecture minus the current week, so in week 7 tapping 10
        // stores 3, and in week 20 it stores -10.
        assertEquals(10 - week, AppStartUtils.loadIntReferences(activity, "KEY_DISTANCE_LECTURE_NUMBER", 0));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof WeeklyBibleContainerFragment);
        assertEquals("Bài 10", ((TextView) activity.findViewById(R.id.txtLectureOrder)).getText().toString());
    }
}
