/*
 * Robolectric test of the share popup shown on the main screen. Opening the screen must show the
 * dialog. Its positive button must start a chooser around an ACTION_SEND intent whose text
 * contains the app's package name. Ticking the checkbox first must keep the popup from appearing
 * when NavigateActivity is created again.
 */
package church.project.weeklybible.app.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import church.project.weeklybible.R;
import church.project.weeklybible.TestApp;
import church.project.weeklybible.app.NavigateActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WeeklyBibleContainerFragmentTest {

    @Test
    public void sharePopupSharesAndItsCheckboxHidesItAfterwards() throws Exception {
        NavigateActivity activity = TestApp.openMainScreen(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), 0);

        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(share.isShowing());
        CheckBox dontShow = share.findViewById(R.id.cbShowShareDialog);
        // The box is ticked before the positive button is tapped, so its state is already set when
        // the dialog's share action runs.
        dontShow.performClick();
        share.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("church.project.weeklybible"));

        // Clearing the recorded dialogs means a null result can only come from the new activity
        // not showing the popup. The ticked choice has to outlive the first activity for that to
        // hold.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(NavigateActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
