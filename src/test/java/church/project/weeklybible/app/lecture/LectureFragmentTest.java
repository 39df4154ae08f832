/*
 * Robolectric tests of the lecture page on the main screen. The tests check the texts and styles
 * shown for this week's lecture, and the dialog that leads to settings when no book is chosen.
 * They check previous and next within a book, the text-size popup, and the Bible links with their
 * passage popups. They also cover the button that opens a Bible app or suggests one, and the two
 * buttons that are still in development. The helpers find spans by the first occurrence of a piece
 * of visible text. openPassage taps a link's span and returns the verse list of the dialog it
 * opens. Expected strings come from the test data served by TestApp, so they change with it.
 */
package church.project.weeklybible.app.lecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.TestApp;
import church.project.weeklybible.app.NavigateActivity;
import church.project.weeklybible.app.settings.SettingsFragment;
import church.project.weeklybible.customView.PopupShowSetting;
import church.project.weeklybible.model.VerseObj;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LectureFragmentTest {
    private static final String THIS_YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

    private static String text(NavigateActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ClickableSpan link(TextView view, String linkText) {
        // The view text must be a Spanned, which holds for the linked and styled views used here;
        // a plain string would fail the cast.
        Spanned text = (Spanned) view.getText();
        int start = text.toString().indexOf(linkText);
        // Returns the first clickable span over the text's first occurrence; if there is none,
        // indexing the empty array throws, which fails the test.
        return text.getSpans(start, start + linkText.length(), ClickableSpan.class)[0];
    }

    private static boolean styled(TextView view, String part, int style) {
        Spanned text = (Spanned) view.getText();
        int start = text.toString().indexOf(part);
        for (StyleSpan span : text.getSpans(start, start + part.length(), StyleSpan.class)) {
            // The span must start exactly where the part starts, so a bold span that begins
            // earlier and only covers the part does not count.
            if (span.getStyle() == style && text.getSpanStart(span) == start) {
                return true;
            }
        }
        return false;
    }

    /** Taps a Bible link and returns the verses of the passage popup it opens. */
    private static ListView openPassage(TextView view, String linkText) {
        // The span's click handler is called directly, rather than simulating a touch on the text
        // view.
        link(view, linkText).onClick(view);
        shadowOf(Looper.getMainLooper()).idle();
        // The passage popup is the most recent dialog, so a test that opens several passages
        // always reads the one just opened.
        return ShadowDialog.getLatestDialog().findViewById(R.id.lvBiblePassage);
    }

    private static String verse(ListView list, int position) {
        return ((VerseObj) list.getAdapter().getItem(position)).getContent();
    }

    @Test
    public void showsThisWeeksLectureOfChosenBook() throws Exception {
        NavigateActivity activity = TestApp.openMainScreen(THIS_YEAR, 0);
        // The lecture shown with offset 0 is the one for this week, as TestApp.lectureWeek reports
        // it.
        int week = TestApp.lectureWeek();

        assertEquals("Bài " + week, text(activity, R.id.txtLectureOrder));
        // The title view carries a trailing newline after the lecture title.
        assertEquals("Bài " + week + ": Sống đạo mỗi tuần\n", text(activity, R.id.txtLectureTitle));
        TextView passage = activity.findViewById(R.id.txtLecturePassage);
        assertEquals("KINH THÁNH: Giăng 3:16-18", passage.getText().toString());
        assertTrue(styled(passage, "KINH THÁNH:", Typeface.BOLD));
        assertEquals("CÂU GỐC: “Câu gốc mẫu của bài " + week + ", viết cho dữ liệu thử.”", text(activity, R.id.txtLectureVerse));
        assertEquals("MỤC ĐÍCH: Giúp học viên suy ngẫm về tuần " + week + ".", text(activity, R.id.txtLecturePurpose));
        // Daily readings are laid out as day, a spaced title and the reference in brackets.
        assertTrue(text(activity, R.id.txtBibleDaily).contains("Thứ Tư   Người chăn   (Thi Thiên 23)"));
        TextView content = activity.findViewById(R.id.txtLectureContent);
        assertEquals("I. Bài học về tuần " + week + "\nPhần này là nội dung mẫu. Ý chính in đậm và lời nhắc in nghiêng"
                + " cùng câu Thi Thiên 23.\nBảng tóm tắttuần " + week + "Kết thúc bài.\n", content.getText().toString());
        assertTrue(styled(content, "Ý chính in đậm", Typeface.BOLD));
        assertTrue(styled(content, "lời nhắc in nghiêng", Typeface.ITALIC));
        // Only the Psalm 23 reference in the content becomes a link; the rest of the formatted
        // text carries style spans only.
        assertEquals(1, ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class).length);
        assertEquals("\nCÂU HỎI\n   1. Bài " + week + " dạy gì về tuần " + week + "?\n   2. Bạn sẽ áp dụng thế nào trong tuần này?\n",
                text(activity, R.id.txtLectureQuestion));
    }

    @Test
    public void withoutChosenBookDialogLeadsToSettings() throws Exception {
        TestApp.install();
        // After install alone no book has been chosen, so creating the main screen shows the
        // prompt dialog at once.
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bạn chưa chọn loạt bài và bài học. Vui lòng chọn bài học",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SettingsFragment);
    }

    @Test
    public void previousAndNextLoadNeighboursWithinTheBook() throws Exception {
        // Offset 1 − week always lands on lecture 1: with this week at 10, the offset is −9 and 10
        // − 9 = 1.
        NavigateActivity activity = TestApp.openMainScreen(THIS_YEAR, 1 - TestApp.lectureWeek());
        assertEquals("Bài 1", text(activity, R.id.txtLectureOrder));

        // Checked right after the click without idling the looper, so the neighbour is loaded
        // within the click itself.
        activity.findViewById(R.id.btnNextLecture).performClick();
        assertEquals("Bài 2", text(activity, R.id.txtLectureOrder));
        activity.findViewById(R.id.btnPreviousLecture).performClick();
        assertEquals("Bài 1", text(activity, R.id.txtLectureOrder));
        // Lecture 1 has no previous one in the book, so this press shows a not-found dialog and
        // leaves lecture 1 on screen.
        activity.findViewById(R.id.btnPreviousLecture).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Không tìm thấy bài hoc. Vui lòng chọn sách và bài học mới",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Bài 1", text(activity, R.id.txtLectureOrder));
    }

    @Test
    public void textSizePopupResizesLectureText() throws Exception {
        NavigateActivity activity = TestApp.openMainScreen(THIS_YEAR, 0);
        TextView content = activity.findViewById(R.id.txtLectureContent);
        // Default content size is 20.
        assertEquals(20f, content.getTextSize(), 0.01f);

        activity.findViewById(R.id.btnShowSettingPopup).performClick();
        PopupShowSetting popup = (PopupShowSetting) ShadowDialog.getLatestDialog();
        SeekBar seekBar = popup.findViewById(R.id.sbTextSize);
        // The seek bar holds the size minus 10: progress 10 at size 20, so progress 20 means size
        // 30.
        assertEquals(10, seekBar.getProgress());
        seekBar.setProgress(20);
        // setProgress alone does not reach the popup's release callback, so the test calls it
        // directly; the new size is applied on release.
        popup.onStopTrackingTouch(seekBar);

        assertEquals("30", ((TextView) popup.findViewById(R.id.txtTextSize)).getText().toString());
        assertEquals(30f, content.getTextSize(), 0.01f);
        // The title follows the content at 6 larger, 30 + 6 = 36.
        assertEquals(36f, ((TextView) activity.findViewById(R.id.txtLectureTitle)).getTextSize(), 0.01f);
    }

    @Test
    public void bibleLinksOpenTheirVersesForEachAddressForm() throws Exception {
        NavigateActivity activity = TestApp.openMainScreen(THIS_YEAR, 0);
        TextView passage = activity.findViewById(R.id.txtLecturePassage);
        TextView daily = activity.findViewById(R.id.txtBibleDaily);

        // Book chapter:verses, with a range, two ranges, two single verses, a verse and a range
        ListView verses = openPassage(passage, "Giăng 3:16-18");
        assertEquals("Giăng 3:16-18", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitlePassage)).getText().toString());
        // The adapter holds one item more than the verses it shows, hence the minus one in each
        // count.
        assertEquals(3, verses.getAdapter().getCount() - 1);
        assertEquals("Câu mẫu 16 của Giăng đoạn 3, soạn riêng cho dữ liệu thử của ứng dụng.", verse(verses, 0));
        // Two ranges expand to verses 1, 2, 3, 5, 6, 7, six in all, so position 5 is verse 7.
        verses = openPassage(daily, "Giăng 3:1-3, 5-7");
        assertEquals(6, verses.getAdapter().getCount() - 1);
        assertEquals("Câu mẫu 7 của Giăng đoạn 3, soạn riêng cho dữ liệu thử của ứng dụng.", verse(verses, 5));
        // Two single verses give verses 1 and 5, so position 1 is verse 5.
        verses = openPassage(daily, "Giăng 3:1, 5");
        assertEquals(2, verses.getAdapter().getCount() - 1);
        assertEquals("Câu mẫu 5 của Giăng đoạn 3, soạn riêng cho dữ liệu thử của ứng dụng.", verse(verses, 1));
        // A single verse then a range gives 2, 5, 6, 7, so positions 0 and 1 are verses 2 and 5.
        verses = openPassage(daily, "Giăng 3:2, 5-7");
        assertEquals(4, verses.getAdapter().getCount() - 1);
        assertEquals("Câu mẫu 2 của Giăng đoạn 3, soạn riêng cho dữ liệu thử của ứng dụng.", verse(verses, 0));
        assertEquals("Câu mẫu 5 của Giăng đoạn 3, soạn riêng cho dữ liệu thử của ứng dụng.", verse(verses, 1));
        // Book chapter,chapter: both whole chapters
        verses = openPassage(daily, "Sáng Thế Ký 1, 2");
        // Two whole chapters concatenate: chapter 1 has 8 verses here and chapter 2 has 6, so
        // position 8 is the first verse of chapter 2.
        assertEquals(8 + 6, verses.getAdapter().getCount() - 1);
        assertEquals("Câu mẫu 1 của Sáng Thế Ký đoạn 2, soạn riêng cho dữ liệu thử của ứng dụng.", verse(verses, 8));
        // Book chapter: the whole chapter
        verses = openPassage(daily, "Thi Thiên 23");
        // A bare chapter number loads the whole chapter, 6 verses in the test data.
        assertEquals(6, verses.getAdapter().getCount() - 1);
        assertEquals("Câu mẫu 6 của Thi Thiên đoạn 23, soạn riêng cho dữ liệu thử của ứng dụng.", verse(verses, 5));
    }

    @Test
    public void passageButtonOpensBibleAppOrSuggestsIt() throws Exception {
        NavigateActivity activity = TestApp.openMainScreen(THIS_YEAR, 0);
        TextView passage = activity.findViewById(R.id.txtLecturePassage);

        // Not installed, connected: the app-suggestion popup
        openPassage(passage, "Giăng 3:16-18");
        // With no Bible app installed and a connection available, the button in the passage popup
        // shows a dialog listing apps to install.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnMoreReading).performClick();
        android.app.AlertDialog suggestion = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView apps = suggestion.findViewById(R.id.lvAppSuggestion);
        assertEquals(2, apps.getAdapter().getCount());

        // Not installed, offline: the toast
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Dropping the network turns the same press into a toast instead of the suggestion list.
        shadowOf(manager).setActiveNetworkInfo(null);
        openPassage(passage, "Giăng 3:16-18");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnMoreReading).performClick();
        assertEquals("Bạn chưa cài đặt ứng dụng Kinh Thánh, vui lòng bật kết nối internet để cài đặt", ShadowToast.getTextOfLatestToast());

        // Installed: the Bible app opens
        PackageInfo bible = new PackageInfo();
        bible.packageName = "church.project.bible";
        // The package is registered together with a MAIN/LAUNCHER activity, so the package manager
        // can resolve an activity to launch for it.
        shadowOf(activity.getPackageManager()).installPackage(bible);
        ComponentName main = new ComponentName("church.project.bible", "church.project.bible.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        openPassage(passage, "Giăng 3:16-18");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnMoreReading).performClick();
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void choiceQuestionAndAudioButtonsSayInDevelopment() throws Exception {
        NavigateActivity activity = TestApp.openMainScreen(THIS_YEAR, 0);

        activity.findViewById(R.id.btnChoiceQuestion).performClick();
        assertEquals("Tính năng đang phát triển", ShadowToast.getTextOfLatestToast());
        // Cleared between presses, so the second assertion needs a toast from the audio button
        // itself.
        ShadowToast.reset();
        activity.findViewById(R.id.btnShowMediaPopup).performClick();
        assertEquals("Tính năng đang phát triển", ShadowToast.getTextOfLatestToast());
    }
}
