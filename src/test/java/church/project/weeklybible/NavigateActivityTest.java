/*
 * Opens the main screen after a first install against the sample server, then checks the drawer
 * entries, the two tabs and the action bar title.
 */
package church.project.weeklybible;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import church.project.weeklybible.app.NavigateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigateActivityTest {

    @Test
    public void mainScreenShowsDrawerEntriesAndTabs() throws Exception {
        // Starts the sample server and completes the first launch before the screen is built.
        TestApp.install();
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();

        RecyclerView drawer = activity.findViewById(R.id.RecyclerView);
        assertEquals(5, drawer.getAdapter().getItemCount());
        String[] titles = {"Bài học", "Cài đặt", "Góp ý", "Giới thiệu"};
        for (int i = 0; i < titles.length; i++) {
            // The adapter holds five items but only four titles are checked, from position 1 on (i
            // + 1), so position 0 is not checked.
            TextView title = drawer.findViewHolderForAdapterPosition(i + 1).itemView.findViewById(R.id.txtCatalogTitle);
            assertEquals(titles[i], title.getText().toString());
        }
        TabLayout tabs = activity.findViewById(R.id.tabLayoutVerse);
        assertEquals(2, tabs.getTabCount());
        assertEquals("BÀI HỌC", tabs.getTabAt(0).getText());
        assertEquals("MỤC LỤC", tabs.getTabAt(1).getText());
        assertEquals("Trường Chúa Nhật", activity.getSupportActionBar().getTitle());
    }
}
