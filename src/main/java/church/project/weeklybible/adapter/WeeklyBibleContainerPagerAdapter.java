package church.project.weeklybible.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import church.project.weeklybible.app.LectureList.LectureListFragment;
import church.project.weeklybible.app.calendar.CalendarFragment;
import church.project.weeklybible.app.lecture.LectureFragment;

/**
 * Pager with three pages. Position 0 is the lecture page and position 1 is the lecture list.
 * Position 2 is the calendar and falls back to the default title.
 */
public class WeeklyBibleContainerPagerAdapter extends FragmentStatePagerAdapter {
    FragmentManager mFragmentManager;
    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public WeeklyBibleContainerPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        mFragmentManager = fragmentManager;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = new Fragment();

        switch (position) {
            case 0: // Lecture page
                fragment = LectureFragment.newInstance();
                break;
            case 1: // Lecture list page
                fragment = LectureListFragment.newInstance();
                break;
            case 2: // Calendar page
                fragment = CalendarFragment.newInstance();
                break;
        }

        // Caching by position lets instantiateItem and getRegisteredFragment return the same
        // instance until destroyItem drops it.
        registeredFragments.put(position, fragment);

        return fragment;
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Bài Học";
            case 1:
                return "Mục Lục";
        }
        return super.getPageTitle(position);
    }

    // Returns the registered fragment for the position, or creates it
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached fragment is returned as is, and the superclass's lookup and creation are
        // skipped.
        Fragment fragment = registeredFragments.get(position);

        if (fragment != null) {
            return fragment;
        }

        // The superclass returns a fragment restored from saved state without calling getItem, so
        // it is cached here as well.
        fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // This keeps the cache limited to live pages. After a page is destroyed,
        // getRegisteredFragment returns null for it.
        registeredFragments.remove(position);
    }


    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    /**
     * Looks up by tag and returns null when no fragment carries that tag.
     */
    public Fragment getActiveFragment(ViewPager container, int position) {
        String name = makeFragmentName(container.getId(), position);
        Fragment fragmentToReturn = mFragmentManager.findFragmentByTag(name);
        return fragmentToReturn;
    }

    /**
     * For example, view id 42 and index 1 give "android:switcher:42:1".
     */
    private static String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }
}
