/*
 * Full-screen pager that shows the image paths from the "images" extra through ImagePagerAdapter,
 * starting at the "position" extra (default 0). hintText keeps a "current/total" counter updated
 * as pages change.
 */
package com.ds.eyougame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.ds.eyougame.adapter.ImagePagerAdapter;

import java.util.ArrayList;

public class android_See_phone extends AppCompatActivity {
    private ViewPager viewPager;
    private TextView hintText;
    private ImagePagerAdapter pagerAdapter;
    /**
     * Static, so it outlives this activity; it is set true only in onBackPressed and is never
     * reset in this class.
     */
    public static boolean backPressed = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.android_see_phone);
        initViews();
        initPager();
    }


    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed, so it is already true when the activity finishes.
        backPressed = true;
        super.onBackPressed();
    }

    private void initPager() {
        Intent intent = getIntent();
        // The images extra is required, because its size feeds the counter.
        final ArrayList<String> imageList = intent.getStringArrayListExtra("images");
        int position = intent.getIntExtra("position",0);
        pagerAdapter = new ImagePagerAdapter(this, imageList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                // The counter is 1-based: page index 1 of 3 images shows 2/3.
                hintText.setText((position + 1) + "/" + imageList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener fires only on later page changes, so the starting counter is set here.
        hintText.setText((position + 1) + "/" + imageList.size());
    }

    //注册组件
    private void initViews() {
        viewPager = findViewById(R.id.viewPager);
        hintText = findViewById(R.id.hint);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
