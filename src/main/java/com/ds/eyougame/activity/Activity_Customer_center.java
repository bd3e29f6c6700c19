/*
 * Customer-center screen that pairs a three-page ViewPager with a CommonTabLayout and adds rows
 * that open messages, customer service and feedback. onCreate binds the views first, then builds
 * the tabs and pager, then attaches click listeners, because the later steps use the fields the
 * first one sets. The customer-service and feedback rows treat a null "user_id" preference as
 * logged out and open the login screen instead. Back navigation depends on the shared static
 * allowSystemBack flag.
 */
package com.ds.eyougame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.eyougame.MainActivity;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.User.User_Activity;
import com.ds.eyougame.model.TabEntity;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.framgnet.CustomerFragment.CommonAnnouncement;
import com.ds.eyougame.framgnet.CustomerFragment.CommonProblems;
import com.ds.eyougame.framgnet.CustomerFragment.CommonResponse;
import com.ds.eyougame.listener.Marker;
import com.ds.eyougame.utils.NewsBadgeHelper;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.d.TokenFetcher;
import com.ds.eyougame.utils.CustomDialog;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class Activity_Customer_center extends baseActivity {
    private LinearLayout backIcon;
    private TextView newsCount;
    private RelativeLayout newRow;
    private RelativeLayout customerLine;
    private RelativeLayout feedbackRow;
    private CustomDialog loadingDialog;
    /**
     * Static, so one value is shared by every instance of this screen; when false, back opens
     * MainActivity instead of finishing normally.
     */
    public static boolean allowSystemBack = true;
    /**
     * Created when the activity is constructed, so it posts to the main thread; used only to delay
     * the customer-service action.
     */
    private Handler handler2 = new Handler();

    private CommonTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * fragments, tabTitles and tabEntities are parallel by index: the adapter counts pages from
     * fragments but titles them from tabTitles, so all three must keep the same length and order.
     */
    private List<Fragment> fragments;
    private List<String> tabTitles = new ArrayList<>();
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private CustomerPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_center);
        // Must come before initTabs and setListeners, which use the view fields assigned here.
        initViews();
        initTabs();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just creation, so the badge is rebound each time the screen
        // returns to the foreground, for example after closing the message screen.
        NewsBadgeHelper.bindNewsBadge(this, newRow, newsCount);
    }

    private void setListeners() {
        // 返回
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        newRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that ClickUtils reports as too fast for this view id are dropped, so a
                // double tap cannot start two screens.
                if (!ClickUtils.isFastClick(view.getId())) {
                    Intent intent = new Intent(Activity_Customer_center.this, Activity_Message.class);
                    startActivity(intent);
                }
            }
        });
        customerLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastClick(view.getId())) {
                    // The login state is read when the runnable fires 150 ms later, not at click
                    // time.
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 先检查用户是否已登录
                            String userId = (String) PrefsHelper.get(getApplicationContext(), "user_id", null);
                            // Only null counts as logged out; any stored string, even an empty
                            // one, takes the logged-in branch.
                            if (userId == null) {
                                // 如果用户没有登录，跳转到登录页面
                                Intent intent = new Intent(Activity_Customer_center.this, User_Activity.class);
                                startActivity(intent);
                            } else {
                                // 用户已登录
                                // 显示加载对话框
                                loadingDialog.show();
                                TokenFetcher.fetchToken(Activity_Customer_center.this, userId, loadingDialog);

                            }
                        }
                    }, 150);
                }
            }
        });
        feedbackRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastClick(view.getId())) {
                        // Unlike the customer-service row, the login check runs immediately, with
                        // no delay.
                        String userId = (String) PrefsHelper.get(getApplicationContext(), "user_id", null);
                        if (userId == null) {
                            // 如果用户没有登录，跳转到登录页面
                            Intent intent = new Intent(Activity_Customer_center.this, User_Activity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Activity_Customer_center.this, Activity_Askquestions.class);
                            startActivity(intent);
                        }
                }
            }
        });

    }

    private void initTabs() {
        fragments = new ArrayList<>();
        // 添加标题
        tabTitles.add(getString(R.string.Cust_common_problem));
        tabTitles.add(getString(R.string.Cust_announcement));
        tabTitles.add(getString(R.string.Cust_Reply));

        for (int i = 0; i < tabTitles.size(); i++) {
            // Each tab gets a title and 0 for both icon arguments.
            tabEntities.add(new TabEntity(tabTitles.get(i), 0, 0));
        }

        // 添加页面
        fragments.add(new CommonProblems());
        fragments.add(new CommonAnnouncement());
        fragments.add(new CommonResponse());

        // The adapter reads the fragments and tabTitles lists directly, so both must be filled
        // before setAdapter.
        pagerAdapter = new CustomerPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // 设置标签数据
        tabLayout.setTabData(tabEntities);

        // 设置预加载页面数量
        viewPager.setOffscreenPageLimit(3);

        // Tab 选择监听器
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onTabReselect(int position) {

            }


        });

        // Tab 选择监听（替换上面的监听器）
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position); // 切换到对应页面
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // 页面切换监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position); // 根据页面切换 Tab 选中状态
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Opens on index 0, the common-problems page.
        viewPager.setCurrentItem(0);
    }

    private void initViews() {
        tabLayout = findViewById(R.id.tl_1);
        viewPager = findViewById(R.id.vp);
        backIcon = findViewById(R.id.icon_back);
        newsCount = findViewById(R.id.num_news);
        newRow = findViewById(R.id.New_tv);
        customerLine = findViewById(R.id.custmoer_line);
        feedbackRow = findViewById(R.id.Feedback_tr);
        // 初始化加载对话框
        loadingDialog = new CustomDialog(this);
        String avatar = (String) PrefsHelper.get(getApplicationContext(), "head_img","");
        Marker qqMarker = new Marker() {
        };
        postMarker(qqMarker);

    }

    @Override
    public void onBackPressed() {
        // True by default, giving the normal back behaviour.
        if (allowSystemBack) {
            super.onBackPressed();
        } else {
            // MainActivity.viewPager is static and is used before MainActivity starts, so it must
            // already exist; page index 3 is selected, then MainActivity is launched.
            Intent intent = new Intent(this, MainActivity.class);
            MainActivity.viewPager.setCurrentItem(3);
            startActivity(intent);
        }
    }

    /**
     * Non-static inner class, so it reads the activity's fragments and tabTitles lists rather than
     * copies of them.
     */
    private class CustomerPagerAdapter extends FragmentPagerAdapter {
        public CustomerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 to 2 map to the common-problem, announcement and reply titles, in the
            // order they were added.
            return tabTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in initTabs; FragmentPagerAdapter asks for an item only
            // when the FragmentManager has no fragment for that position yet.
            return fragments.get(position);
        }
    }
}
