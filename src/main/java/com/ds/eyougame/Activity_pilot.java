/*
 * Shows a full-screen swipeable guide of four images, picked by locale, with a row of indicator
 * dots that follow the current page. An enter button fades in only on the last page. onCreate
 * wires the views in a fixed order: findViews supplies the button and pager to initPages, and
 * initPages builds the page list that initPoints sizes its dots from. Tapping the button stores
 * the "is_frist" flag, opens MainActivity and closes this screen.
 */
package com.ds.eyougame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ds.eyougame.adapter.ViewListPagerAdapter;
import com.ds.eyougame.utils.LocaleUtils;
import com.ds.eyougame.utils.SharedBoolPrefs;

import java.util.ArrayList;
import java.util.List;

public class Activity_pilot extends AppCompatActivity implements ViewPager.OnPageChangeListener
{
    // 引导页图片
    private int[] guideImages;

    // 引导页视图
    private List<View> pageViews;

    // 进入按钮
    private ImageView enterButton;

    // 引导页控件
    private ViewPager pager;


    // 引导圆点
    private ImageView[] points;
    /**
     * Scratch reference reused by initPoints for each new dot; the dots themselves are kept in
     * points.
     */
    private ImageView tempPoint;

    // 圆点容器
    private ViewGroup pointContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 无标题+全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Content is set only after the no-title feature and full-screen flag, because
        // requestWindowFeature cannot be called once content has been added.
        setContentView(R.layout.activity_pilots);
        // 查找控件
        findViews();
        // 初始化页面
        initPages();
        // 初始化指示器
        initPoints();
        // 进入按钮事件
        setEnterListener();
    }

    /**
     * 进入主页
     */
    private void setEnterListener()
    {
        enterButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The flag is written before MainActivity starts; finish removes this screen so
                // Back from the main screen does not return to the guide.
                SharedBoolPrefs.putSharedBoolean(Activity_pilot.this, "is_frist", true);
                startActivity(new Intent(Activity_pilot.this, MainActivity.class));
                finish();
            }

        });

    }

    private void findViews()
    {
        enterButton = (ImageView) findViewById(R.id.btn_guide);
        pager = (ViewPager) findViewById(R.id.guide_vp);
        pointContainer = (ViewGroup) findViewById(R.id.guide_ll_point);
    }

    private void initPoints()
    {
        // One dot per page, so the four images give four dots; dot 0 starts selected to match the
        // pager's first page.
        points = new ImageView[pageViews.size()];
        for (int i = 0, len = pageViews.size(); i < len; i++)
        {
            tempPoint = new ImageView(this);
            // 30 px of left and right padding spaces the dots apart in the container.
            tempPoint.setPadding(30, 0, 30, 0);

            // 将点加入数组
            points[i] = tempPoint;

            // 设置默认点
            if (i == 0)
            {
                tempPoint.setBackgroundResource(R.drawable.guide_page_point_sel);
            }
            else
            {
                tempPoint.setBackgroundResource(R.drawable.guide_page_point_nor);
            }

            // 将点加入容器
            pointContainer.addView(points[i]);
        }
    }

    private void initPages()
    {
        // The "cn" locale code selects one image set and button background; any other code uses
        // the _tc variants.
        if (LocaleUtils.getLocaleCode(this).equals("cn"))
        {
            // 根据语言选择引导图片
            enterButton.setBackground(getResources().getDrawable(R.drawable.poilty_seletor_bj));
            guideImages = new int[]{R.mipmap.btn_guide_page_first, R.mipmap.btn_guide_page_second,R.mipmap.btn_guide_page_third,R.mipmap.btn_guide_page_last};
        }
        else
        {
            enterButton.setBackground(getResources().getDrawable(R.drawable.poilty_seletor_bj_tc));
            guideImages = new int[]{R.mipmap.btn_guide_page_first_tc, R.mipmap.btn_guide_page_second_tc,R.mipmap.btn_guide_page_third_tc,R.mipmap.btn_guide_page_last_tc};
        }

        pageViews = new ArrayList<View>();
        ImageView imageView;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Every page is a plain ImageView that fills the pager, and all pages share one params
        // object.
        for (int i = 0, len = guideImages.length; i < len; i++)
        {
            imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            imageView.setBackgroundResource(guideImages[i]);
            pageViews.add(imageView);
        }
        pager.setAdapter(new ViewListPagerAdapter(pageViews));
        // The activity itself listens so that onPageSelected can move the dot highlight and show
        // or hide the button.
        pager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // For example, selecting page 2 of 4 marks points[2] selected and the other three normal,
        // and the button is hidden; selecting page 3 (length - 1) posts message 0 instead.
        int len = guideImages.length;
        for (int i = 0; i < len; i++)
        {
            points[position].setBackgroundResource(R.drawable.guide_page_point_sel);
            if (position != i)
            {
                points[i].setBackgroundResource(R.drawable.guide_page_point_nor);
            }
        }
        if (position == guideImages.length - 1)
        {
            // Message 0 goes to handler, which fades the button in after a 10 ms delay.
            handler.sendEmptyMessageDelayed(0, 10);
        }
        else
        {
            // Hides the button again when the user swipes back from the last page.
            enterButton.setVisibility(View.GONE);

        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }
    /**
     * Created on the main thread with the activity, so handleMessage runs on the UI thread and may
     * touch enterButton.
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    // 200 ms fade from fully transparent to opaque, started as the button becomes
                    // visible.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                    alphaAnimation.setDuration(200);
                    enterButton.setAnimation(alphaAnimation);
                    enterButton.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
}
