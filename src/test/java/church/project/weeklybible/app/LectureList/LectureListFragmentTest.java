/*
 * Opens the main screen on book 2017, checks that the lecture list shows the sample book's three
 * lectures, and checks that tapping one fills the lecture header.
 */
package church.project.weeklybible.app.LectureList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.TestApp;
import church.project.weeklybible.app.NavigateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LectureListFragmentTest {

    @Test
    public void listsChosenBookAndTapLoadsLecture() throws Exception {
        // 1 - lectureWeek() cancels the current week: in week 10 the offset is -9, and 10 + (-9) =
        // 1.
        NavigateActivity activity = TestApp.openMainScreen("2017", 1 - TestApp.lectureWeek());
        ListView list = activity.findViewById(R.id.lvLectureList);

        assertEquals(3, list.getAdapter().getCount());
        // getView with a null convert view builds row 2, the third lecture, straight from the
        // adapter.
        TextView row = (TextView) list.getAdapter().getView(2, null, list);
        assertEquals("Bài 3 Sống theo Lời Chúa, phần 3", row.getText().toString());

        shadowOf(list).performItemClick(2);
        // Idling the main looper lets the click's handling run before the header texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bài 3", ((TextView) activity.findViewById(R.id.txtLectureOrder)).getText().toString());
        assertEquals("Sống theo Lời Chúa, phần 3\n", ((TextView) activity.findViewById(R.id.txtLectureTitle)).getText().toString());
    }
}
