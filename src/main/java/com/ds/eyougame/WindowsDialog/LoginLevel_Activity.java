/*
 * Dialog-style screen showing daily login rewards: name, level, experience and sign-in scores all
 * come from string extras of the starting intent. Showing them also expires the portal cookie
 * named "i". Taps inside window_dials are swallowed by an empty click listener, while any touch
 * that no view consumes closes the screen.
 */
package com.ds.eyougame.WindowsDialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.lzy.okgo.OkGo;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class LoginLevel_Activity extends AppCompatActivity {


    /**
     * Each view is filled from one intent extra in showLoginInfo; initViews must run first or
     * those setText calls hit null fields.
     */
    private TextView todayExpTv,    //daily exp
            titleTv,                //title
            dailyExpOneTv,          //daily step one
            dailyExpTwoTv,          //daily step two
            dailySignOneTv,         //sing first title
            dailySignTwoTv,         //sing contend
            levelTv;
    private LinearLayout windowLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_plis_utils_twos);
        initViews();
        showLoginInfo();
        setupClickListener();
    }

    private void setupClickListener() {
        // The empty listener makes the layout clickable, so taps on it are consumed there instead
        // of reaching onTouchEvent, which would finish.
        windowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击事件啥也不做
            }
        });
    }

    private void showLoginInfo() {
        Intent intent = getIntent();
        //user name title
        String name = intent.getStringExtra("name");
        //level
        String level = intent.getStringExtra("lv");
        //daily exp
        String daily_exp = intent.getStringExtra("exp");
        // A missing extra gives null; setText treats null as empty text.
        String total_exp = intent.getStringExtra("login_exp");
        String current_sign = intent.getStringExtra("old_sign_score");
        String total_sign = intent.getStringExtra("sign_score");
        titleTv.setText(name);
        // String concatenation turns a missing "exp" into "+ null"; for "25" it shows "+ 25".
        todayExpTv.setText("+ " + daily_exp);
        dailyExpOneTv.setText(daily_exp);
        dailyExpTwoTv.setText(total_exp);
        dailySignOneTv.setText(current_sign);
        dailySignTwoTv.setText(total_sign);
        levelTv.setText(level);
        // Runs every time the dialog is created, including when a configuration change recreates
        // it.
        clearSessionCookie();
    }

    private void clearSessionCookie() {
        HttpUrl url = HttpUrl.parse("https://app.portal.example/");
        Cookie.Builder cb = new Cookie.Builder();
        // Empty value with expiry at epoch 0 replaces the stored "i" cookie with an expired one.
        Cookie loadCookie = cb.name("i").value("").expiresAt(0).domain(url.host()).build();
        OkGo getInstance = OkGo.getInstance();
        getInstance.getCookieJar().getCookieStore().saveCookie(url, loadCookie);

    }


    private void initViews() {
        titleTv = (TextView) findViewById(R.id.titiel_tv);
        todayExpTv = (TextView) findViewById(R.id.today_exp);
        dailyExpOneTv = (TextView) findViewById(R.id.daily_exp_one);
        dailyExpTwoTv = (TextView) findViewById(R.id.daily_exp_two);
        dailySignOneTv = (TextView) findViewById(R.id.daily_sign_one);
        dailySignTwoTv = (TextView) findViewById(R.id.daily_sign_two);
        levelTv = (TextView) findViewById(R.id.level_tv);
        windowLayout = (LinearLayout) findViewById(R.id.window_dials);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
