/*
 * Hosts the gift section's three tabs in a ViewPager and keeps a CommonTabLayout and the pager in
 * step. createContentView finds the views. loadData needs those views already set; it fills
 * titles, tab entries and page fragments index by index, then attaches the adapter. Tab taps move
 * the pager, and page changes move the tab.
 */
package com.ds.eyougame.framgnet.FindFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ds.eyougame.R;
import com.ds.eyougame.model.TabEntity;
import com.ds.eyougame.base.BaseFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/*
* 发现-礼包
* */
public class Gift_all_Fragment extends BaseFragment {
    /**
     * Static, so every instance shares it and the most recently inflated view replaces it.
     */
    public static ViewPager viewPager;
    private CommonTabLayout tabLayout;
    private GiftPagerAdapter pagerAdapter;
    private List<String> titles = new ArrayList<>();
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();//TabView
    private List<Fragment> fragments;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gift_all_fragment, null);
        tabLayout = (CommonTabLayout) view.findViewById(R.id.tl_1);
        viewPager = (ViewPager) view.findViewById(R.id.vp);
        // A limit of 3 keeps all three pages alive once created, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(3);
        return view;
    }

    @Override
    protected void loadData() {
        titles.add(getString(R.string.FInd_Hot_packs));
        titles.add(getString(R.string.FInd_New_ravel_packs));
        titles.add(getString(R.string.FInd_Code_box));
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            tabEntities.add(new TabEntity(titles.get(i), 0, 0));
        }
        // Order must match titles: index 0 is Giftbag_fragment, 1 is Score_Task_fragment and 2 is
        // Integral_fragment.
        fragments.add(new Giftbag_fragment());
        fragments.add(new Score_Task_fragment());
        fragments.add(new Integral_fragment());

        pagerAdapter = new GiftPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Tab selection drives the pager; the page listener below copies swipes back onto the tab.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the first tab.
        viewPager.setCurrentItem(0);
    }

    private class GiftPagerAdapter extends FragmentPagerAdapter {
        public GiftPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count comes from fragments while titles supplies the labels, so both lists must
            // hold the same number of entries.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}
