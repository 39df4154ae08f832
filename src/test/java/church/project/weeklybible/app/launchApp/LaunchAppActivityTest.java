/*
 * Robolectric tests of the launch screen. The screen downloads the book catalogue, the per-year
 * books, the lectures and the Bible verses from the test server that TestApp.useServer sets up. It
 * writes them as files under WEEKLY_BIBLE in the app's files directory and creates DB.db there,
 * then starts NavigateActivity. The tests cover a first install, a first launch offline, later
 * launches with unchanged or bumped catalogue versions, a corrupt local catalogue, and a later
 * launch offline. Later-launch tests install first with TestApp.install, then edit the local files
 * or the server files in TestApp.dataDir before relaunching.
 */
package church.project.weeklybible.app.launchApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import church.project.weeklybible.TestApp;
import church.project.weeklybible.app.NavigateActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchAppActivityTest {
    private Context context;
    private File root;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The folder the launch writes its downloads into; a first launch without a connection
        // must not create it.
        root = new File(context.getFilesDir(), "WEEKLY_BIBLE");
        // Done before each test, so every launch in it talks to the test server and not the
        // network.
        TestApp.useServer();
    }

    private void disconnect() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app reads as having no Internet connection.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Sunday in an odd hour of the 12-hour clock: the launch skips the server check. */
    private static boolean updateSkippedNow() {
        Calendar now = Calendar.getInstance();
        // Calendar.HOUR is the 12-hour clock, 0–11, so 3 PM gives 3, which is odd; on a Sunday at
        // that hour the expected data is the unchanged one.
        return now.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY && now.get(Calendar.HOUR) % 2 == 1;
    }

    @Test
    public void firstLaunchDownloadsAndSplitsBooks() throws Exception {
        Intent started = TestApp.install();

        assertEquals(NavigateActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(new File(context.getFilesDir(), "DB.db").isFile());
        JSONObject catalogue = new JSONObject(read(new File(root, "TCN-ALL-BOOK.txt")));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertTrue(catalogue.has("2017") && catalogue.has(String.valueOf(year)));
        // Book files are named sach_<year>; the server data has 3 lectures for 2017 and 52 for the
        // current year.
        assertEquals(3, new JSONArray(read(new File(root, "sach_2017.txt"))).length());
        assertEquals(52, new JSONArray(read(new File(root, "sach_" + year + ".txt"))).length());
        // Each lecture is split out of its book into bai_<number>-<year>, keeping its content_id.
        JSONObject lecture = new JSONObject(read(new File(root, "bai_52-" + year + ".txt")));
        assertEquals("52", lecture.getString("content_id"));
        assertEquals("Sống theo Lời Chúa, phần 3", new JSONObject(read(new File(root, "bai_3-2017.txt"))).getString("title"));
        // Verses are stored per book and chapter under the VI1934 folder.
        assertTrue(new File(root, "VI1934/Giang-3.txt").isFile());
    }

    @Test
    public void firstLaunchWithoutConnectionStaysWithMessage() {
        disconnect();
        ActivityController<LaunchAppActivity> controller = Robolectric.buildActivity(LaunchAppActivity.class).setup();

        assertEquals("Không tìm thấy kết nối Internet để cập nhật dữ liệu", ShadowToast.getTextOfLatestToast());
        assertFalse(root.exists());
        // The launch screen stays open with the message instead of moving on to an empty main
        // screen.
        assertFalse(controller.get().isFinishing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void laterLaunchWithSameVersionsKeepsFilesAndRestoresMissingVerses() throws Exception {
        TestApp.install();
        File book = new File(root, "sach_2017.txt");
        File lecture = new File(root, "bai_1-2017.txt");
        // Old timestamps make any rewrite visible: if the launch rewrote these files, their
        // modified time would no longer equal 1000000.
        book.setLastModified(1000000L);
        lecture.setLastModified(1000000L);
        File verses = new File(root, "VI1934/Thi-23.txt");
        // A deleted verse file must be downloaded again even though the catalogue versions are
        // unchanged.
        assertTrue(verses.delete());

        LaunchAppActivity activity = TestApp.launch();

        assertEquals(NavigateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1000000L, book.lastModified());
        assertEquals(1000000L, lecture.lastModified());
        assertTrue(verses.isFile());
    }

    @Test
    public void laterLaunchFetchesChangedBookAgain() throws Exception {
        TestApp.install();
        File catalogue = new File(TestApp.dataDir, "catalogue.json");
        // Only the first "version": "1" entry in the server catalogue is bumped to 2. That entry
        // is expected to be 2017's, since only the 2017 book's title is edited and checked.
        Files.write(catalogue.toPath(), read(catalogue).replaceFirst("\"version\": \"1\"", "\"version\": \"2\"").getBytes(StandardCharsets.UTF_8));
        File book = new File(TestApp.dataDir, "sach_2017.json");
        Files.write(book.toPath(), read(book).replace("Sống theo Lời Chúa, phần 1", "Bài đã sửa").getBytes(StandardCharsets.UTF_8));

        LaunchAppActivity activity = TestApp.launch();

        assertEquals(NavigateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The expected title depends on the clock, because at the skip hours the launch does not
        // compare versions with the server.
        String expectedTitle = updateSkippedNow() ? "Sống theo Lời Chúa, phần 1" : "Bài đã sửa";
        assertEquals(expectedTitle, new JSONObject(read(new File(root, "bai_1-2017.txt"))).getString("title"));
        // The lecture file and its entry in the book file must both carry the new title, so the
        // changed book is split again.
        assertEquals(expectedTitle, new JSONArray(read(new File(root, "sach_2017.txt"))).getJSONObject(0).getString("title"));
    }

    @Test
    public void laterLaunchWithUnreadableCatalogueStillOpensMainScreen() throws Exception {
        TestApp.install();
        // A lone brace is not valid JSON, so the local catalogue cannot be parsed.
        Files.write(new File(root, "TCN-ALL-BOOK.txt").toPath(), "{".getBytes(StandardCharsets.UTF_8));

        LaunchAppActivity activity = TestApp.launch();

        assertEquals(NavigateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterLaunchWithoutConnectionOpensMainScreenAtOnce() throws Exception {
        TestApp.install();
        disconnect();

        ActivityController<LaunchAppActivity> controller = Robolectric.buildActivity(LaunchAppActivity.class).setup();

        // Without a connection a later launch uses the files it already has: it finishes at once
        // and hands over to the main screen.
        assertTrue(controller.get().isFinishing());
        assertEquals(NavigateActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
