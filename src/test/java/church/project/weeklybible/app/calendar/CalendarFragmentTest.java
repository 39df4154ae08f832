/*
 * Robolectric test of the calendar page, plus two static helpers that PopupShowMediaTest reuses to
 * load a lecture by tapping its Sunday. The calendar has one row per month, newest first, from
 * January 2017 through December of the current year. Each row has up to five Sunday buttons. A
 * read mark stored through CheckingLectureProvider before the page opens must turn that Sunday
 * red. Tapping another Sunday must switch the pager to page 0 and load that week's lecture.
 */
package church.project.weeklybible.app.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.TestApp;
import church.project.weeklybible.app.NavigateActivity;
import church.project.weeklybible.dataprovider.CheckingLectureProvider;
import church.project.weeklybible.model.CheckingLecture;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {
    /**
     * Indexed by which week of the month a Sunday falls in: days 1–7 use index 0, days 29–31 use
     * index 4.
     */
    private static final int[] SUNDAY_BUTTONS = {R.id.btnSundayOne, R.id.btnSundayTwo, R.id.btnSundayThree,
            R.id.btnSundayFour, R.id.btnSundayFive};

    /** The button of the year's n-th Sunday in the calendar, newest month first. */
    public static Button sunday(ListView calendar, int year, int n) {
        // Finds the year's first Sunday, then steps whole weeks. For 2023, January 1 is a Sunday,
        // so n = 3 gives January 15, month row 12 − 1 = 11 and button (15 − 1) / 7 = 2. The row
        // index counts from December of the newest year, so this only finds Sundays of the year at
        // the top of the list.
        LocalDate date = LocalDate.of(year, 1, 1).with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)).plusWeeks(n - 1);
        // Passing no recycled view inflates a fresh row from the adapter, so rows scrolled off
        // screen can still be inspected.
        View row = calendar.getAdapter().getView(12 - date.getMonthValue(), null, calendar);
        return row.findViewById(SUNDAY_BUTTONS[(date.getDayOfMonth() - 1) / 7]);
    }

    /** Swipes the main screen to its calendar page. */
    public static ListView openCalendar(NavigateActivity activity) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        // Idling lets the pager switch and the calendar fragment build its views before the list
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.lvCalendar);
    }

    @Test
    public void showsSundaysWithReadMarksAndTapLoadsThatWeek() throws Exception {
        int year = LocalDate.now().getYear();
        int week = TestApp.lectureWeek();
        NavigateActivity activity = TestApp.openMainScreen(String.valueOf(year), 0);
        CheckingLecture read = new CheckingLecture();
        read.setLectureNumber(week);
        read.setYear(year);
        // The read mark is stored before the calendar opens, so the rows are built with it already
        // present.
        new CheckingLectureProvider(activity).insertCheckingLecture(read);

        ListView calendar = openCalendar(activity);

        // Twelve rows for each year from 2017 through this one; in 2025 that is 9 × 12 = 108.
        assertEquals((year - 2017 + 1) * 12, calendar.getAdapter().getCount());
        View december = calendar.getAdapter().getView(0, null, calendar);
        assertEquals("12", ((TextView) december.findViewById(R.id.txtMonth)).getText().toString());
        assertEquals(String.valueOf(year), ((TextView) december.findViewById(R.id.txtYear)).getText().toString());
        View oldest = calendar.getAdapter().getView(calendar.getAdapter().getCount() - 1, null, calendar);
        assertEquals("01", ((TextView) oldest.findViewById(R.id.txtMonth)).getText().toString());
        assertEquals("2017", ((TextView) oldest.findViewById(R.id.txtYear)).getText().toString());
        // January 1, 2017 is a Sunday, so the oldest row's first button shows day 01.
        assertEquals("01", ((TextView) oldest.findViewById(R.id.btnSundayOne)).getText().toString());
        assertEquals(Color.RED, sunday(calendar, year, week).getCurrentTextColor());
        // Any week other than the read one works; week 2 is used only when the read week is 1.
        int other = week == 1 ? 2 : 1;
        Button otherSunday = sunday(calendar, year, other);
        assertEquals(Color.GRAY, otherSunday.getCurrentTextColor());

        otherSunday.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The tap returns to the lecture page, which now shows the tapped week instead of the
        // current one.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Bài " + other, ((TextView) activity.findViewById(R.id.txtLectureOrder)).getText().toString());
    }
}
