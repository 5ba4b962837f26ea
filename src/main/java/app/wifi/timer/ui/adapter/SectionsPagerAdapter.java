/*
 * Supplies the main screen's three pages to a ViewPager, building a new fragment for a position
 * when the pager asks for it.
 */
package app.wifi.timer.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.devicelist.TimerFragment;
import app.devicelist.TypeOneListFragment;
import app.devicelist.TypeTwoListFragment;

/**
 * MainActivityのページ: 0 is the timer, 1 the Wi-Fi schedules, 2 the Bluetooth schedules.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    public SectionsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 1 or 2 falls through to the timer, so 0 and any out-of-range
        // value both give TimerFragment.
        if (position == 1) {
            return TypeOneListFragment.newInstance();
        } else if (position == 2) {
            return TypeTwoListFragment.newInstance();
        }
        return TimerFragment.newInstance();
    }

    @Override
    public int getCount() {
        // Must match the positions getItem handles; a larger count would only add more timer
        // pages.
        return 3;
    }
}
