/*
 * Shows a tabbed news screen: six fragments in a ViewPager, with a SlidingTabLayout that shows the
 * matching titles. onCreate finds the views, builds the pages and wires the header buttons, in
 * that order. Then it opens the page chosen by whichever public static tab flag a caller set.
 * Those flags stay set until resetTabFlags runs on back press or on destroy. onResume redraws the
 * message badge each time the screen returns to the front.
 */
package com.ds.eyougame.activity.Information;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.ds.eyougame.listener.Marker;
import com.ds.eyougame.activity.Activity_Message;
import com.ds.eyougame.activity.Search_Activity;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.framgnet.informationAll_item_fragment.informationALL;
import com.ds.eyougame.framgnet.informationAll_item_fragment.informationNews;
import com.ds.eyougame.framgnet.informationAll_item_fragment.informationPublic;
import com.ds.eyougame.framgnet.informationAll_item_fragment.informationVideo;
import com.ds.eyougame.framgnet.informationAll_item_fragment.informationplan;
import com.ds.eyougame.framgnet.informationAll_item_fragment.informationstrategy;
import com.ds.eyougame.utils.NewsBadgeHelper;
import com.ds.eyougame.utils.ClickUtils;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

public class Information_All_Avtivity  extends baseActivity{
    private TabPagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private String[] titles = null;
    private ArrayList<Fragment> fragments;
    private LinearLayout backButton;
    private LinearLayout searchButton;
    private RelativeLayout messageLayout;
    private TextView newsCountText;


    /**
     * These are static so a caller can set one before starting this activity. Reading them here
     * does not clear them; only resetTabFlags does.
     */
    public static boolean tabVideo=false;
    public static boolean tabNews=false;
    public static boolean tabStrategy=false;
    public static boolean tabPlan=false;
    public static boolean tabPublic=false;
    public static boolean tabExtra=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_all_activity);
        // initViews must run first because initTabs and bindListeners use the views it looks up,
        // and initTabs must run before the tab choice below because setCurrentItem needs the
        // adapter to be attached.
        initViews();
        initTabs();
        bindListeners();


        // Only the first flag that is true in this chain is used. The page indexes follow the
        // order in initTabs: 1 news, 2 public, 3 plan, 4 strategy, 5 video. If no flag is set, the
        // pager stays on page 0.
        if (tabVideo){
            viewPager.setCurrentItem(5);
        }else if(tabNews){
            viewPager.setCurrentItem(1);
        }else if(tabStrategy){
            viewPager.setCurrentItem(4);

        }else if(tabPlan){
            viewPager.setCurrentItem(3);
        }else if (tabPublic){
            viewPager.setCurrentItem(2);
        }else if (tabExtra){
            viewPager.setCurrentItem(6);
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the flags after leaving means the next launch without a flag opens on page 0
        // rather than on the last requested tab.
        resetTabFlags();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroy also clears the flags, so a tab request does not outlive this instance when it
        // closes some way other than the back key.
        resetTabFlags();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is bound again on every resume, so a count changed by another screen, such as
        // the message list, shows when the user comes back.
        NewsBadgeHelper.bindNewsBadge(this, messageLayout, newsCountText);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick is keyed on the view id, so a quick repeat tap on the same button
                // does not start a second search screen.
                if(!ClickUtils.isFastClick(v.getId())) {
                    Intent intent = new Intent(Information_All_Avtivity.this, Search_Activity.class);
                    startActivity(intent);
                }
            }
        });
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtils.isFastClick(v.getId())) {
                    Intent intent = new Intent(Information_All_Avtivity.this, Activity_Message.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void initTabs() {
        // The titles and fragments must stay the same length and in the same order, because the
        // adapter reads both with the same position.
        titles = new String[6];
        titles[0] = getString(R.string.Infomation_all);
        titles[1] = getString(R.string.Infomation_News);
        titles[2] = getString(R.string.Infomation_advertising);
        titles[3] = getString(R.string.Infomation_plan);
        titles[4] = getString(R.string.Infomation_Raiders);
        titles[5] = getString(R.string.Infomation_video);

        fragments= new ArrayList<>();
        fragments.add(new informationALL());
        fragments.add(new informationNews());
        fragments.add(new informationPublic());
        fragments.add(new informationplan());
        fragments.add(new informationstrategy());
        fragments.add(new informationVideo());
        // The fragments are created once here; the adapter hands back these same instances rather
        // than building new ones.
        pagerAdapter=new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager,titles);

    }
    private void initViews() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.tl_7ss);
        viewPager= findViewById(R.id.vp);
        TextView textView = findViewById(R.id.title_tv);
        backButton=findViewById(R.id.icon_back);
        textView.setText(getString(R.string.Infomation_All_information));
        // With six pages, a limit of 6 keeps every page alive once created, so switching tabs does
        // not destroy and reload a fragment.
        viewPager.setOffscreenPageLimit(6);

        searchButton=findViewById(R.id.search_tv);
        messageLayout = findViewById(R.id.New_tv);
        newsCountText = findViewById(R.id.num_news);

        registerMarker(new Marker() {
        });
    }
    //重置选中页签的标记
    public void resetTabFlags() {
        tabVideo=false;
        tabNews=false;
        tabStrategy=false;
        tabPlan=false;
        tabPublic=false;
        tabExtra=false;

    }

    /**
     * Count comes from fragments while titles are read by position, so a title is missing for any
     * fragment that has no entry at the same index in titles.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        @Override
        public int getCount() {
            return fragments.size();
        }

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }
}
