/*
 * Hosts the main and daily task lists in a ViewPager controlled by a tab bar. Titles, tab entries
 * and fragments are added in the same order, so a tab position, page index and fragment index
 * always match. Tapping a tab moves the pager, and swiping a page moves the tab. The latest
 * instance is kept in a static field. On each stop, the current score from the user token is
 * copied into preferences.
 */
package com.ds.eyougame.activity;

import android.app.Activity;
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
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.framgnet.MyTaskFragment.DayTask_Fragment;
import com.ds.eyougame.framgnet.MyTaskFragment.MainTask_Fragment;
import com.ds.eyougame.listener.Marker;
import com.ds.eyougame.model.TabEntity;
import com.ds.eyougame.utils.NewsBadgeHelper;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.UserTokenHelper;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class Activity_MyTask extends baseActivity {

    /**
     * Holds the most recently created instance so other code can reach this page. This class
     * clears it when that instance is destroyed.
     */
    public static Activity instance = null;//任务页面实例

    private CommonTabLayout tabLayout;
    private TaskPagerAdapter pagerAdapter;
    /**
     * Shares indexes with titles; the adapter reads both lists by position.
     */
    private List<Fragment> fragments;
    private LinearLayout backLayout;
    private ViewPager viewPager;

    private List<String> titles = new ArrayList<>();
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    private TextView newsNumText;
    private RelativeLayout newTipLayout;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytask);
        // Set before the views are built and cleared in onDestroy only if it still points to this
        // instance.
        instance = this;
        initViews();
        initPager();
        setListeners();
    }
    @Override
    protected void onResume() {
        super.onResume();
        NewsBadgeHelper.bindNewsBadge(this, newTipLayout, newsNumText);
    }
    private void setListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    private void initPager() {
        titles.add(getString(R.string.User_main_mission)); // 主线任务
        titles.add(getString(R.string.User_Daily_tasks)); // 日常任务
        fragments = new ArrayList<>();

        for (int i = 0; i < titles.size(); i++) {
            // One tab entry per title, in title order, with both numeric arguments left at 0.
            tabEntities.add(new TabEntity(titles.get(i), 0, 0));
        }
        fragments.add(new MainTask_Fragment());
        fragments.add(new DayTask_Fragment());
        // FragmentPagerAdapter keeps the fragments it creates in the activity's fragment manager,
        // so each task fragment is built once and reused as pages are revisited.
        pagerAdapter = new TaskPagerAdapter(getSupportFragmentManager());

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
        // Tapping a tab moves the pager to the matching page. Together with the page listener
        // below, this keeps tab and page in step in both directions.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Moves the tab when the user swipes between pages instead of tapping.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                tabLayout.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Opens on the main tasks page, index 0.
        viewPager.setCurrentItem(0);
    }

    private void initViews() {
        tabLayout = findViewById(R.id.commenttablayout);
        viewPager = findViewById(R.id.vp);
        backLayout = findViewById(R.id.icon_back);

        TextView titleTv = findViewById(R.id.title_tv);
        titleTv.setText(R.string.User_my_task);
        newsNumText = findViewById(R.id.num_news);
        newTipLayout = findViewById(R.id.New_tv);

        setMarker(new Marker() {});
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, so the stored score is refreshed whenever this page leaves the
        // screen.
        PrefsHelper.put(getApplicationContext(), "score", UserTokenHelper.getUserToken(Activity_MyTask.this, "score"));
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still points to this instance, so destroying an older copy
        // does not clear a newer instance's reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /*任务页面fragment适配器*/
    private class TaskPagerAdapter extends FragmentPagerAdapter {

        public TaskPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count comes from the fragment list, so titles needs at least as many entries for
            // getPageTitle to work.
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
