/*
 * Robolectric tests of the lecture audio popup, using ShadowMediaPlayer with audio registered for
 * each lecture's address. The popup is taken from LectureFragment.dialogMedia, and its player is
 * the static PopupShowMedia.mp. A lecture is loaded through the calendar helpers from
 * CalendarFragmentTest. Pressing Play must start the player and PhoneCallListennerService. The
 * service pauses the player while the phone rings and resumes it after the call, unless the user
 * had paused it. Pressing Play again stops the player and the service. After another lecture is
 * loaded and the popup refreshed, Play uses the new lecture's audio. An address that fails to load
 * must show a toast on each press.
 */
package church.project.weeklybible.app.lecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.TestApp;
import church.project.weeklybible.app.NavigateActivity;
import church.project.weeklybible.app.calendar.CalendarFragmentTest;
import church.project.weeklybible.services.PhoneCallListennerService;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PopupShowMediaTest {

    private static int imageOf(ImageButton button) {
        // Identifies the button's icon by the resource it was created from, so play and pause
        // icons can be told apart.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private static DataSource audio(int year, int lecture) {
        // The player sees audio addresses built per year and lecture; media info or an exception
        // is registered for each exact address before it is played.
        return DataSource.toDataSource("https://wiki.church-library.example/audio/" + year + "/bai_" + lecture + ".mp3");
    }

    /** The calendar loads a lecture of this year with its audio address. */
    private static void loadLecture(NavigateActivity activity, int year, int lecture) {
        ListView calendar = CalendarFragmentTest.openCalendar(activity);
        // Tapping the n-th Sunday of the year loads lecture n, together with its audio address.
        CalendarFragmentTest.sunday(calendar, year, lecture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsLectureAudioAndPausesWhilePhoneRings() throws Exception {
        int year = LocalDate.now().getYear();
        // Duration 75000 ms and no preparation delay, so the total label reads 75 s as 01:15.
        ShadowMediaPlayer.addMediaInfo(audio(year, 1), new ShadowMediaPlayer.MediaInfo(75000, 0));
        ShadowMediaPlayer.addMediaInfo(audio(year, 2), new ShadowMediaPlayer.MediaInfo(60000, 0));
        NavigateActivity activity = TestApp.openMainScreen(String.valueOf(year), 0);
        loadLecture(activity, year, 1);

        PopupShowMedia popup = LectureFragment.dialogMedia;
        popup.show();
        ImageButton play = popup.findViewById(R.id.iBtnPlay);
        play.performClick();
        // Advancing the clock 2.5 s lets the progress updates run; 2500 ms shows as 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        assertTrue(PopupShowMedia.mp.isPlaying());
        assertEquals(R.mipmap.ic_media_pause, imageOf(play));
        assertEquals("01:15", ((TextView) popup.findViewById(R.id.songTotalDurationLabel)).getText().toString());
        assertEquals("00:02", ((TextView) popup.findViewById(R.id.songCurrentDurationLabel)).getText().toString());
        // Starting playback also starts the phone-call listener service.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PhoneCallListennerService.class.getName(), service.getComponent().getClassName());

        ServiceController<PhoneCallListennerService> listener =
                Robolectric.buildService(PhoneCallListennerService.class, service).create().startCommand(0, 1).startCommand(0, 2);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing must pause playback; idling delivers the call-state change to the service's
        // listener.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PopupShowMedia.mp.isPlaying());
        // Back to idle after the call, playback resumes on its own.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PopupShowMedia.mp.isPlaying());

        // A user pause also stops the listener service.
        play.performClick();
        assertFalse(PopupShowMedia.mp.isPlaying());
        assertEquals(R.mipmap.ic_media_play, imageOf(play));
        assertEquals(PhoneCallListennerService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // A call while the user has paused leaves the player paused
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PopupShowMedia.mp.isPlaying());

        // Paused, then another lecture: Play loads that lecture's audio
        loadLecture(activity, year, 2);
        // Refreshing the popup after loading the other lecture is what lets the next Play load
        // that lecture's audio.
        popup.refreshMedia(true);
        play.performClick();
        assertTrue(PopupShowMedia.mp.isPlaying());
        assertEquals(audio(year, 2), shadowOf(PopupShowMedia.mp).getDataSource());

        // Once the service is gone, calls leave the player alone
        listener.destroy();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PopupShowMedia.mp.isPlaying());
    }

    @Test
    public void playWithUnreachableAudioSaysSoOnEachPress() throws Exception {
        int year = LocalDate.now().getYear();
        // Any load of this address throws an IOException, so the player is never prepared.
        ShadowMediaPlayer.addException(audio(year, 1), new IOException("unreachable"));
        NavigateActivity activity = TestApp.openMainScreen(String.valueOf(year), 0);
        loadLecture(activity, year, 1);
        PopupShowMedia popup = LectureFragment.dialogMedia;
        popup.show();
        // As on a device, starting a player that is not prepared throws
        shadowOf(PopupShowMedia.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        ImageButton play = popup.findViewById(R.id.iBtnPlay);

        play.performClick();

        assertEquals("Không tải được audio.", ShadowToast.getTextOfLatestToast());
        assertFalse(PopupShowMedia.mp.isPlaying());
        assertEquals(R.mipmap.ic_media_play, imageOf(play));
        // Cleared so the second press has to raise its own toast; a failed load must not stop
        // later presses from trying again.
        ShadowToast.reset();
        play.performClick();
        assertEquals("Không tải được audio.", ShadowToast.getTextOfLatestToast());
    }
}
