/*
 * Hosts two child pages, received and expired gifts, when a user id is stored. Otherwise it shows
 * a login prompt whose button opens User_Activity. Titles are added once in onCreateView. When
 * hasResumed is true, onResume rebuilds the fragment list, a new pager adapter and the tab
 * bindings through setupTabs.
 */
package com.ds.eyougame.framgnet.FindFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.ds.eyougame.activity.User.User_Activity;
import com.ds.eyougame.model.TabEntity;
import com.ds.eyougame.utils.PrefsHelper;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * *   已领取 / 已失效
 */

public class Integral_fragment extends Fragment {
  private CommonTabLayout tabLayout;
  /**
   * Static, so every instance shares it and each new view replaces it.
   */
  public static ViewPager viewPager;
  private List<String> titles = new ArrayList<>();
  private ArrayList<Fragment> fragments;
  /**
   * Static and true at start, so the first resume builds the pages; when it is false, a resume
   * only sets it back to true.
   */
  public static boolean hasResumed = true;
  /**
   * Holds the tabs and pager and is shown when logged in; networkLayout holds the login prompt
   * instead.
   */
  private LinearLayout dateLayout;
  private LinearLayout networkLayout;
  private  TextView loginHint;
  private TextView loginButton;
  private ViewPager.OnPageChangeListener pageChangeListener;



  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.integral_fragment, null);
    tabLayout = (CommonTabLayout) view.findViewById(R.id.tl_1);
    viewPager = (ViewPager) view.findViewById(R.id.vp);
    dateLayout= (LinearLayout) view.findViewById(R.id.rela_date);
    networkLayout= (LinearLayout) view.findViewById(R.id.rela_netword);
    loginHint = (TextView) view.findViewById(R.id.login_hiht);
    loginButton = (TextView)view. findViewById(R.id.go_login);
    loginHint.setText(getString(R.string.Find_Pack_lot_so_you_log));
    titles.add(getString(R.string.Find_Has_been_received));
    titles.add(getString(R.string.Find_expired));
    setLoginListener();
    return view;
  }

  private void setLoginListener() {
    loginButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent=new Intent(getActivity(), User_Activity.class);
        startActivity(intent);
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    if (hasResumed) {
      // Any non-null stored user_id counts as logged in.
      if ((String) PrefsHelper.get(getActivity(), "user_id", null) != null) {
        dateLayout.setVisibility(View.VISIBLE);
        networkLayout.setVisibility(View.GONE);

        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
          tabEntities.add(new TabEntity(titles.get(i), 0, 0));
        }
        // Each rebuild creates new child fragments in title order: index 0 is Receive_Fragment and
        // 1 is Expired_Fragment.
        fragments = new ArrayList<>();
        fragments.add(new Receive_Fragment());
        fragments.add(new Expired_Fragment());
        IntegralPagerAdapter myPagerAdapter = new IntegralPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(myPagerAdapter);
        setupTabs(tabEntities);
      } else {
        networkLayout.setVisibility(View.VISIBLE);
        dateLayout.setVisibility(View.GONE);
      }


    } else {
      hasResumed = true;
    }
  }

  public void setupTabs(ArrayList<CustomTabEntity> tabEntities) {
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

    tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
      @Override
      public void onTabSelect(int position) {
        viewPager.setCurrentItem(position);
      }

      @Override
      public void onTabReselect(int position) {

      }
    });
    // Removing the previous listener keeps repeated resumes from stacking page listeners on the
    // shared pager.
    if (pageChangeListener != null) {
      viewPager.removeOnPageChangeListener(pageChangeListener);
    }
    pageChangeListener = new ViewPager.OnPageChangeListener() {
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
    };
    viewPager.addOnPageChangeListener(pageChangeListener);

    // Every rebuild returns both the tab and the pager to the first page.
    tabLayout.setCurrentTab(0);
    viewPager.setCurrentItem(0);
  }

  private class IntegralPagerAdapter extends FragmentPagerAdapter {
    public IntegralPagerAdapter(FragmentManager manager) {
      super(manager);
    }

    @Override
    public int getCount() {
      // Reads the fragments field, so it reflects the list built by the latest resume.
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
