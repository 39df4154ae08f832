/*
 * Hosts the main reading screen: a tab strip and a ViewPager whose pages come from
 * WeeklyBibleContainerPagerAdapter on the child fragment manager. Tabs and pager are linked both
 * ways, so a tap or a swipe keeps them in step. The public callbacks route a calendar day or a
 * list pick to page 0, cast to LectureFragment, and then switch to that page, while a
 * reading-status change is passed on to page 2. When a connection exists at creation a share popup
 * is shown, and destroying this fragment also finishes the host activity.
 */
package church.project.weeklybible.app.container;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import church.project.weeklybible.R;
import church.project.weeklybible.adapter.WeeklyBibleContainerPagerAdapter;
import church.project.weeklybible.app.calendar.CalendarFragment;
import church.project.weeklybible.app.lecture.LectureFragment;
import church.project.weeklybible.model.Lecture;
import church.project.weeklybible.utils.AppStartUtils;
import church.project.weeklybible.utils.Utilities;

import org.json.JSONException;

/**
 * Container chứa 3 fragment bài học, mục lục và lịch, gắn điều khiển chuyển qua lại giữa các fragment.
 */

public class WeeklyBibleContainerFragment extends Fragment {

    /**
     * Created in onCreate, before onViewCreated hands it to the pager; the callbacks below find
     * the live page fragments through it.
     */
    private WeeklyBibleContainerPagerAdapter mPagerAdapter;
    /**
     * Set only in onViewCreated, so the selection callbacks expect the view to have been created
     * first.
     */
    private ViewPager mViewPager;
    /**
     * The same instance that showed the popup answers checkIsShowSharePopup and dismissSharePopup,
     * so it has to be kept rather than recreated.
     */
    private AppStartUtils appStartUtils;
    public WeeklyBibleContainerFragment() {
        // Required empty public constructor
    }

    public static WeeklyBibleContainerFragment newInstance() {
        Bundle args = new Bundle();

        WeeklyBibleContainerFragment fragment = new WeeklyBibleContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter uses the child fragment manager, so the lecture, contents and calendar pages
        // belong to this fragment. Their positions 0 and 2 are what the callbacks below cast to.
        mPagerAdapter = new WeeklyBibleContainerPagerAdapter(getChildFragmentManager());
        appStartUtils = new AppStartUtils();
        // With no connection the share popup is not shown at all.
        if(Utilities.hasConnection(getActivity())){
            appStartUtils.showSharePopup(getActivity(), true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weekly_bible_container,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Tabs are added in code, at positions 0 and 1.
        final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayoutVerse);
        tabLayout.addTab(tabLayout.newTab().setText("BÀI HỌC"));
        tabLayout.addTab(tabLayout.newTab().setText("MỤC LỤC"));


        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mViewPager.setAdapter(mPagerAdapter);
        // Swiping moves the selected tab; the listener set next does the reverse, so each side
        // follows the other.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position is used directly as the page index.
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it comes back after another screen has changed it.
        getActivity().setTitle("Trường Chúa Nhật");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing this container also closes the activity that holds it.
        getActivity().finish();
    }

    /**
     * getRegisteredFragment returns null when page 0 has not been created yet; the selection is
     * then dropped and the pager stays where it is. A JSONException from the lecture page goes to
     * the caller.
     */
    public void onSelectedDayFromCalendar(int day, int month, int year, int weekNumber) throws JSONException {
        LectureFragment fragment = (LectureFragment) mPagerAdapter.getRegisteredFragment(0);
        if (fragment != null) {
            fragment.onSelectedDayFromCalendar(day, month, year, weekNumber);
            mViewPager.setCurrentItem(0);
        }
    }

    /**
     * Same routing as the calendar callback: nothing happens if page 0 is not registered,
     * otherwise the lecture loads and the pager moves to it.
     */
    public void onSelectedLectureFromList(Lecture lecture) throws JSONException {
        LectureFragment fragment = (LectureFragment) mPagerAdapter.getRegisteredFragment(0);
        if (fragment != null) {
            fragment.loadLecture(lecture);
            mViewPager.setCurrentItem(0);
        }
    }

    /**
     * Refreshes the reading-status marks on page 2, which is cast to CalendarFragment. This does
     * nothing if that page is not created yet.
     */
    public void onChangeCheckingLectureStatus() {
        CalendarFragment fragment = (CalendarFragment) mPagerAdapter.getRegisteredFragment(2);
        if (fragment != null) {
            fragment.onChangeReadingLectureStatus();
        }
    }

    public boolean checkIsShowSharePopup() {
        return appStartUtils.checkShowPopupShare();
    }

    public void dismissSharePopup() {
        appStartUtils.dismissSharePopup();
    }

}
