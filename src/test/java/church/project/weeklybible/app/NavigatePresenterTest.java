package church.project.weeklybible.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import church.project.weeklybible.R;
import church.project.weeklybible.TestApp;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigatePresenterTest {
    private static final String THIS_YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

    @Test
    public void feedbackSendsMailWithSubject() throws Exception {
        NavigateActivity activity = TestApp.openMainScreen(THIS_YEAR, 0);

        TestApp.selectDrawerEntry(activity, 2);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertEquals("Trường Chúa Nhật - Android: Góp ý và báo lỗi - From " + Build.MANUFACTURER + " " + Build.MODEL,
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void introductionShowsItsText() throws Exception {
        NavigateActivity activity = TestApp.openMainScreen(THIS_YEAR, 0);

        TestApp.selectDrawerEntry(activity, 3);

        String text = ((TextView) activity.findViewById(R.id.txtIntroduce)).getText().toString();
        assertTrue(text.startsWith("\t Học Lời Chúa là một hành trình"));
        assertTrue(text.endsWith("Ban Biên Tập\n"));
        assertEquals("Giới thiệu", activity.getSupportActionBar().getTitle());
    }
}
