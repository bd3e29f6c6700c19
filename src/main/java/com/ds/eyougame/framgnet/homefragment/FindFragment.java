package com.ds.eyougame.framgnet.homefragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.ds.eyougame.adapter.FragmentListPagerAdapter;
import com.ds.eyougame.framgnet.FindFragment.Gift_all_Fragment;
import com.ds.eyougame.framgnet.FindFragment.mall_all_Fragment;
import com.ds.eyougame.model.TabEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/*
 * 发现: main page 2. Page 0 gift packs (Gift_all_Fragment), page 1 props mall (mall_all_Fragment).
 * The statics are read by MainActivity, InformationFragment (message badge), GiftBagUtils and
 * TaskDialogHelper (page switch); they hold the views of the latest created view. The pages are set
 * up with the view, not when the tab is first shown, so that GiftBagUtils finds the code box's pagers
 * (Gift_all_Fragment, Integral_fragment) even before the tab was opened.
 */
public class FindFragment extends Fragment {
    public static RelativeLayout newsLayout;
    public static TextView newsCount;
    public static ViewPager viewPager;
    private CommonTabLayout tabLayout;
    private List<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.findfragment, null);
        newsLayout = (RelativeLayout) view.findViewById(R.id.message_tv);
        newsCount = (TextView) view.findViewById(R.id.num_news);
        tabLayout = (CommonTabLayout) view.findViewById(R.id.tl_1);
        viewPager = (ViewPager) view.findViewById(R.id.vp);
        viewPager.setOffscreenPageLimit(2);
        setupPages();
        return view;
    }

    private void setupPages() {
        // Tab i shows fragment i.
        titles.clear();
        fragments.clear();
        titles.add(getString(R.string.Game_Packs));
        titles.add(getString(R.string.Gmae_Props));
        fragments.add(new Gift_all_Fragment());
        fragments.add(new mall_all_Fragment());
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (String title : titles) {
            tabEntities.add(new TabEntity(title, 0, 0));
        }
        viewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), fragments));
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }
        });
    }
}
