/*
 * Search screen that shows three fragment pages in a ViewPager kept in step with a
 * CommonTabLayout, and searches the selected page as the user types. Each edit to the filtered
 * search box queues a message on handler11, and the handler reads the query and passes it to the
 * fragment for the current page. onCreate must look up views before wiring tabs and listeners,
 * because both use the fields that findViews fills. The static activeInstance and searchInput are
 * shared with other code; they are set on create and resume, and onDestroy clears them only for
 * the latest instance.
 */
package com.ds.eyougame.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ds.eyougame.R;
import com.ds.eyougame.model.TabEntity;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.framgnet.Search_Fragment.Game_Fg_fragment;
import com.ds.eyougame.framgnet.Search_Fragment.Gift_Fg_fragment;
import com.ds.eyougame.framgnet.Search_Fragment.Props_Fg_fragment;
import com.ds.eyougame.utils.PrefsHelper;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Search_Activity extends baseActivity {
    private CommonTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Static, so it refers to the box of the most recently resumed search screen until that screen
     * is destroyed; the handler reads the query from it.
     */
    public static EditText searchInput;
    /**
     * Index-aligned with titles and tabEntities: position 0, 1 and 2 in each list describe the
     * same page, and the adapter relies on that.
     */
    private List<Fragment> fragments;
    private List<String> titles = new ArrayList<>();
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private SearchPagerAdapter pagerAdapter;
    private LinearLayout backButton;
    private LinearLayout clearButton;
    /**
     * Assigned in onCreate and onResume, so it holds the most recently resumed instance; onDestroy
     * resets it when that instance is destroyed.
     */
    public static Activity activeInstance = null;

    /**
     * The handler calls search on these instances, chosen by the pager's current page index.
     */
    private Game_Fg_fragment gameFragment = new Game_Fg_fragment();
    private Gift_Fg_fragment giftFragment = new Gift_Fg_fragment();
    private Props_Fg_fragment propsFragment = new Props_Fg_fragment();

    // Runs the search on the fragment of the currently selected page
    private Handler handler11 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The text is read when the message runs, not when it was queued. Typing "a" then "b"
            // within a second queues two messages, and both search "ab" if nothing else changes.
            String searchText = searchInput.getText().toString();
            int currentPage = viewPager.getCurrentItem();
            // Only pages 0, 1 and 2 are handled; any other index leaves the message unused. Each
            // branch sets that fragment class's static flag before passing the query.
            if (currentPage == 0) {
                Game_Fg_fragment.searchEnabled = true;
                gameFragment.search(searchText);
            } else if (currentPage == 1) {
                Gift_Fg_fragment.canSearch = true;
                giftFragment.search(searchText);
            } else if (currentPage == 2) {
                Props_Fg_fragment.canSearch = true;
                propsFragment.search(searchText);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);

        activeInstance = this;

        // findViews must run first, since setupTabs and setListeners dereference the views it
        // assigns.
        findViews();
        setupTabs();
        setListeners();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the search box's window token to dismiss the soft keyboard after the default back
        // handling.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    private void setListeners() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the TextWatcher, so the clear button is hidden and a
                // search with an empty query is queued.
                searchInput.setText("");
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (searchInput.getText().toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Earlier queued messages are not removed, so N edits within a second lead to N
                // searches, each with the text current when it runs. The three preference flags
                // are set to true on every edit and are not read in this file.
                handler11.sendEmptyMessageDelayed(0, 1000);
                PrefsHelper.put(getApplicationContext(), "search_1", true);
                PrefsHelper.put(getApplicationContext(), "search_2", true);
                PrefsHelper.put(getApplicationContext(), "search_3", true);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setupTabs() {
        titles.add(getString(R.string.Game_Games));
        titles.add(getString(R.string.Game_Packs));
        titles.add(getString(R.string.Gmae_Props));

        fragments = new ArrayList<>();

        for (int i = 0; i < titles.size(); i++) {
            tabEntities.add(new TabEntity(titles.get(i), 0, 0));
        }

        fragments.add(new Game_Fg_fragment());
        fragments.add(new Gift_Fg_fragment());
        fragments.add(new Props_Fg_fragment());

        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With only three pages, a limit of 3 keeps every fragment attached while swiping.
        viewPager.setOffscreenPageLimit(3);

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
        // Tab taps move the pager; the page listener below moves the tab highlight back, so both
        // stay in step.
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
                // A zero delay runs the search for the newly selected page with the current query
                // once this callback has returned.
                handler11.sendEmptyMessageDelayed(0, 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(0);
    }

    private void findViews() {
        tabLayout = (CommonTabLayout) findViewById(R.id.tl_1);
        viewPager = (ViewPager) findViewById(R.id.vp);
        searchInput = (EditText) findViewById(R.id.user_account);
        backButton = (LinearLayout) findViewById(R.id.icon_back);
        clearButton = (LinearLayout) findViewById(R.id.visibili_incon);

        // Filters run in array order: characters are screened first, then LengthFilter caps the
        // box at 20 characters, so pasting 25 accepted characters keeps only what fits.
        InputFilter[] filters = new InputFilter[2];
        filters[0] = emojiFilter;
        filters[1] = new InputFilter.LengthFilter(20);
        searchInput.setFilters(filters);

        // Must follow the searchInput assignment above, because the posted runnable uses it.
        showKeyboardDelayed();
    }

    private void showKeyboardDelayed() {
        // Posted on handler11, so onDestroy's removeCallbacksAndMessages also cancels it if the
        // screen closes within 500 ms.
        handler11.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchInput.requestFocus();
                searchInput.setFocusable(true);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(searchInput, 0);
            }
        }, 500);
    }

    // Rejects spaces, line breaks, emoji and special characters
    private InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
            Pattern emojiPattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            Pattern specialCharPattern = Pattern.compile("['[']'\"`\\|*%&()']");

            Matcher emojiMatcher = emojiPattern.matcher(charSequence);
            Matcher specialCharMatcher = specialCharPattern.matcher(charSequence);

            if (charSequence.toString().equals(" ") || charSequence.toString().contentEquals("\n") ||
                    emojiMatcher.find() || specialCharMatcher.find() || charSequence.toString().equals("\\")) {
                return "";
            }
            return null;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Takes the shared references back after a search screen opened on top has cleared them.
        activeInstance = this;
        searchInput = (EditText) findViewById(R.id.user_account);
    }

    @Override
    protected void onDestroy() {
        // Cancels any OkGo requests tagged with this activity.
        com.lzy.okgo.OkGo.getInstance().cancelTag(this);
        handler11.removeCallbacksAndMessages(null);
        handler11 = null;
        // Suppose screen A is open and B opens on top, so the statics point to B. Destroying A
        // leaves them alone, while destroying B clears them until A's onResume sets them again.
        if (activeInstance == this) {
            activeInstance = null;
            searchInput = null;
        }
        super.onDestroy();
    }

    /**
     * getItem hands back the fragments prebuilt in setupTabs by index; the count comes from
     * fragments, so titles must have at least as many entries.
     */
    private class SearchPagerAdapter extends FragmentPagerAdapter {
        public SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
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

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
