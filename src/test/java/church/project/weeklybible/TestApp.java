package church.project.weeklybible;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import church.project.weeklybible.app.NavigateActivity;
import church.project.weeklybible.app.launchApp.LaunchAppActivity;
import church.project.weeklybible.settings.AppSetting;
import church.project.weeklybible.utils.AppStartUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.BookServer;

/**
 * Shared steps of the tests: the stand-in book server on a free port, the app's first launch
 * against it, and waiting for the app's background tasks.
 */
public final class TestApp {
    private static HttpServer server;
    /** A copy of stubs/data that the server serves; made anew by useServer. */
    public static File dataDir;

    /** Starts the server once, gives it fresh sample data and points the app at it. */
    public static void useServer() throws IOException {
        if (server == null) {
            dataDir = Files.createTempDirectory("book-data").toFile();
            server = BookServer.start(0, dataDir);
        }
        for (File file : new File("stubs/data").listFiles()) {
            Files.copy(file.toPath(), new File(dataDir, file.getName()).toPath(), REPLACE_EXISTING);
        }
        System.setProperty(AppSetting.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Runs LaunchAppActivity as a launch does and returns it once it has finished. */
    public static LaunchAppActivity launch() {
        ActivityController<LaunchAppActivity> controller = Robolectric.buildActivity(LaunchAppActivity.class).setup();
        idleUntil(() -> controller.get().isFinishing());
        return controller.get();
    }

    /** A fresh install's first launch with the server up: returns the intent it started. */
    public static Intent install() throws IOException {
        useServer();
        return shadowOf(launch()).getNextStartedActivity();
    }

    /**
     * Installs, saves the chosen book and lecture offset as Settings does, and opens the main
     * screen.
     */
    public static NavigateActivity openMainScreen(String bookId, int offset) throws IOException {
        install();
        Context context = RuntimeEnvironment.getApplication();
        AppStartUtils.saveStringPreferences(context, "KEY_SETTING_BOOK_ID", bookId);
        AppStartUtils.saveIntPreferences(context, "KEY_DISTANCE_LECTURE_NUMBER", offset);
        return Robolectric.buildActivity(NavigateActivity.class).setup().get();
    }

    /**
     * This week's lecture number, counted from the date: the Sundays of the year up to today,
     * at least 1; in the week of the new year's 1 January, lecture 1.
     */
    public static int lectureWeek() {
        LocalDate today = LocalDate.now();
        if (today.with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY)).getYear() > today.getYear()) {
            return 1;
        }
        LocalDate firstSunday = today.withDayOfYear(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
        return today.isBefore(firstSunday) ? 1 : (today.getDayOfYear() - firstSunday.getDayOfYear()) / 7 + 1;
    }

    /** Taps an entry of the main screen's drawer. */
    public static void selectDrawerEntry(NavigateActivity activity, int entry) {
        RecyclerView drawer = activity.findViewById(R.id.RecyclerView);
        drawer.findViewHolderForAdapterPosition(entry + 1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The day code the notifications use, "3" to "6" for Tuesday to Friday, else "". */
    public static String dayCode() {
        int day = LocalDate.now().getDayOfWeek().getValue() + 1;
        return day >= 3 && day <= 6 ? String.valueOf(day) : "";
    }

    /** The sample question of a day code for a lecture of the made books, with its choices. */
    public static String question(String dayCode, int week) {
        String[] days = {"Thứ Ba", "Thứ Tư", "Thứ Năm", "Thứ Sáu"};
        return "Câu hỏi ngày " + days[Integer.parseInt(dayCode) - 3] + " về tuần " + week + "?"
                + "\n\t\tA. Ý thứ nhất\n\t\tB. Ý thứ hai\n\t\tC. Ý thứ ba\n\t\tD. Ý thứ tư";
    }

    /** Runs the main looper until the condition holds, while background tasks go on. */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
