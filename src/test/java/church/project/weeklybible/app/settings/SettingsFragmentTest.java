/*
 * Opens the settings screen from drawer entry 1 and picks a book from its list of four. It then
 * checks the marked lecture in that book's grid and taps lecture 2. After the tap, the book id and
 * the week offset are read back from preferences, and the main screen's lecture text is checked. A
 * second test recreates the activity while the book list is open and checks that the action bar
 * still has a title.
 */
package church.project.weeklybible.app.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.TestApp;
import church.project.weeklybible.app.NavigateActivity;
import church.project.weeklybible.utils.AppStartUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private static String text(NavigateActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void choosingBookAndLectureSavesThemAndShowsThatLecture() throws Exception {
        int week = TestApp.lectureWeek();
        // A week offset of 1 - week makes the current lecture lecture 1 of book 2017, which the
        // settings header must then show.
        NavigateActivity activity = TestApp.openMainScreen("2017", 1 - week);

        TestApp.selectDrawerEntry(activity, 1);
        assertEquals("Sống Theo Lời Chúa", text(activity, R.id.txtBookName));
        assertEquals("Bài 1", text(activity, R.id.txtLectureNumber));
        assertEquals("Cài đặt", activity.getSupportActionBar().getTitle());

        activity.findViewById(R.id.btnSelectBook).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView books = activity.findViewById(R.id.lvBookList);
        assertEquals(4, books.getAdapter().getCount());
        // Picking the first of the four books fills the lecture grid and hides the book list.
        shadowOf(books).performItemClick(0);

        ScrollView panel = activity.findViewById(R.id.scrollViewLecture);
        LinearLayout row = (LinearLayout) ((ViewGroup) panel.getChildAt(0)).getChildAt(0);
        // The first row of this book's grid has only three buttons. The saved lecture 1 is white,
        // and lecture 2 is grey.
        assertEquals(3, row.getChildCount());
        assertEquals(Color.WHITE, ((Button) row.getChildAt(0)).getCurrentTextColor());
        assertEquals(Color.parseColor("#afafaf"), ((Button) row.getChildAt(1)).getCurrentTextColor());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutListBook).getVisibility());

        // Tapping lecture 2 saves book id 2017 and the offset 2 - week. For example, in week 9 the
        // stored offset is -7.
        row.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2017", AppStartUtils.loadStringReferences(activity, "KEY_SETTING_BOOK_ID", ""));
        assertEquals(2 - week, AppStartUtils.loadIntReferences(activity, "KEY_DISTANCE_LECTURE_NUMBER", 0));
        assertEquals("Bài 2", text(activity, R.id.txtLectureOrder));
        // The title text includes a trailing newline, so the comparison must include it too.
        assertEquals("Sống theo Lời Chúa, phần 2\n", text(activity, R.id.txtLectureTitle));
    }

    @Test
    public void turningTheScreenWhileChoosingABookKeepsTheAppOpen() throws Exception {
        TestApp.install();
        ActivityController<NavigateActivity> controller = Robolectric.buildActivity(NavigateActivity.class).setup();
        TestApp.selectDrawerEntry(controller.get(), 1);
        controller.get().findViewById(R.id.btnSelectBook).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate() destroys and rebuilds the activity as a configuration change would. Idling
        // then runs any fragment transactions the rebuild queued.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // After the rebuild, the title is no longer the settings title asserted in the first test.
        assertEquals("Trường Chúa Nhật", controller.get().getSupportActionBar().getTitle());
    }
}
