/*
 * Feeds a ViewPager: the page count and each tab's one-character title come from the static
 * tabTitles array, and each page is a PageFragment for the same position, so tabTitles[i] and
 * PageFragment.imagePaths key i must describe the same letter.
 */
package com.obdalio.photus;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * One page per letter of the name; FinalPage sets tabTitles before creating the adapter.
 */
public class SampleFragmentPageAdapter extends FragmentPagerAdapter {
    static char[] tabTitles;

    public SampleFragmentPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // tabTitles must be assigned before the pager first asks for the count; for "ab" turned
        // into {'A','B'} this gives two pages.
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        return PageFragment.newInstance(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return String.valueOf(tabTitles[position]);
    }
}
