/*
 * Serves a fixed list of fragments to a ViewPager by position. The page count and each page come
 * straight from the list passed in, and FragmentPagerAdapter handles attaching and keeping the
 * fragments.
 */
package com.ds.eyougame.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment>fragments;
    public FragmentListPagerAdapter(FragmentManager fm,ArrayList<Fragment>_fragments) {
        super(fm);
        fragments=_fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
