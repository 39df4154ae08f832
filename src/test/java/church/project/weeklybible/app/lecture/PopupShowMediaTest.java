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

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PopupShowMediaTest {

    private static int imageOf(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsLectureAudioAndPausesWhilePhoneRings() throws Exception {
        int year = LocalDate.now().getYear();
        String audio = "https://wiki.church-library.example/audio/" + year + "/bai_1.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(75000, 0));
        NavigateActivity activity = TestApp.openMainScreen(String.valueOf(year), 0);
        // The calendar loads lecture 1 of this year with its audio address
        ListView calendar = CalendarFragmentTest.openCalendar(activity);
        CalendarFragmentTest.sunday(calendar, year, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PopupShowMedia popup = LectureFragment.dialogMedia;
        popup.show();
        ImageButton play = popup.findViewById(R.id.iBtnPlay);
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        assertTrue(PopupShowMedia.mp.isPlaying());
        assertEquals(R.mipmap.ic_media_pause, imageOf(play));
        assertEquals("01:15", ((TextView) popup.findViewById(R.id.songTotalDurationLabel)).getText().toString());
        assertEquals("00:02", ((TextView) popup.findViewById(R.id.songCurrentDurationLabel)).getText().toString());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PhoneCallListennerService.class.getName(), service.getComponent().getClassName());

        Robolectric.buildService(PhoneCallListennerService.class, service).create().startCommand(0, 1);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PopupShowMedia.mp.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PopupShowMedia.mp.isPlaying());

        play.performClick();
        assertFalse(PopupShowMedia.mp.isPlaying());
        assertEquals(R.mipmap.ic_media_play, imageOf(play));
        assertEquals(PhoneCallListennerService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
