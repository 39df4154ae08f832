/*
 * Drives one manual run end to end. The intent the launcher activity starts is replayed into
 * NavigateActivity. The visible text of the window and of each dialog still showing is printed,
 * then a PNG screenshot is saved. The server is stopped in the finally block, whatever fails
 * before it.
 */
package church.project.weeklybible;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import church.project.weeklybible.app.NavigateActivity;
import church.project.weeklybible.settings.AppSetting;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.BookServer;

/**
 * The start: runs the stand-in book server with stubs/data, starts the app from its launcher on a
 * fresh install, lets the first launch download and split the books, opens the main screen it
 * leads to, prints the texts on screen and writes target/screen.png. Not part of the test run;
 * the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        HttpServer server = BookServer.start(0, new File("stubs/data"));
        try {
            // Set before the launch, so every server address the app passes through serverUrl goes
            // to this local server.
            System.setProperty(AppSetting.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
            Intent main = shadowOf(TestApp.launch()).getNextStartedActivity();
            System.out.println("Launcher opened " + main.getComponent().getShortClassName());
            // Building the activity from the launcher's own intent keeps any extras that intent
            // carries.
            Activity activity = Robolectric.buildActivity(NavigateActivity.class, main).setup().get();
            TestApp.idleUntil(() -> true);

            System.out.println("=== Screen text ===");
            printTexts(activity.getWindow().getDecorView());
            // Dialogs have windows of their own outside the activity's view tree, so each one
            // still showing is walked separately.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    printTexts(dialog.getWindow().getDecorView());
                }
            }
            Bitmap screen = InstrumentationRegistry.getInstrumentation().getUiAutomation().takeScreenshot();
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop(0);
        }
    }

    private static void printTexts(View view) {
        // A view that is not visible hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so blank labels and fields print no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
