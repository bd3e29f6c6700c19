/*
 * Dialog-style screen telling the user the account was signed in on another device. The sign-out
 * view expires the user, login and score cookies for the portal host, clears stored preferences
 * and opens User_Activity. The continue view is only labelled here and is published through the
 * static startTaskView, so other code can attach its action. Both static fields point at the live
 * instance until it is destroyed.
 */
package com.ds.eyougame.WindowsDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.ds.eyougame.activity.User.User_Activity;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.PrefsHelper;
import com.lzy.okgo.cookie.store.CookieStore;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class Dialog_activity extends AppCompatActivity {


    /**
     * Set in onCreate so other classes can reach the running dialog; cleared in onDestroy.
     */
    public static Activity activity = null;

    public static TextView startTaskView;
    private TextView cancelView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        activity = this;
        initViews();
        setupCancelListener();
    }

    public void setupCancelListener() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared so the flag no longer reports this dialog as showing.
                LoginUtils.deviceDialogShowing = false;
                HttpUrl url = HttpUrl.parse("https://app.portal.example/");
                Cookie.Builder cb = new Cookie.Builder();
                // Each cookie gets an empty value and an expiry at epoch 0, already past, so
                // saving it replaces the stored one with an expired entry.
                Cookie user = cb.name("user").value("").expiresAt(0).domain(url.host()).build();
                Cookie login = cb.name("login").value("").expiresAt(0).domain(url.host()).build();
                Cookie score = cb.name("score").value("").expiresAt(0).domain(url.host()).build();
                CookieStore cookieStore = com.lzy.okgo.OkGo.getInstance().getCookieJar().getCookieStore();
                cookieStore.saveCookie(url, user);
                cookieStore.saveCookie(url, login);
                cookieStore.saveCookie(url, score);
                PrefsHelper.clear();
                Intent intent = new Intent(Dialog_activity.this, User_Activity.class);
                // Static, so it is shared state rather than an intent extra; it is set before the
                // activity starts.
                User_Activity.EXTRA_RETURN_TO_MAIN = true;
                startActivity(intent);
                finish();
            }
        });
    }

    private void initViews() {
        TextView tv = (TextView) findViewById(R.id.title_tv);
        TextView brifeTv = (TextView) findViewById(R.id.brief_tv);
        cancelView = (TextView) findViewById(R.id.cancel_bat);
        startTaskView = (TextView) findViewById(R.id.start_task);
        tv.setText(getString(R.string.Network_Offline_notification));
        brifeTv.setText(getString(R.string.Netwrok_logged_on_another_device));
        cancelView.setText(getString(R.string.User_sign_out));
        startTaskView.setText(getString(R.string.Netwrok_Continue_login));
    }

    @Override
    protected void onDestroy() {
        // Only the registered instance clears the statics, so an older dialog destroyed after a
        // newer one opened leaves the newer references intact.
        if (activity == this) {
            activity = null;
            startTaskView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch no view handled without closing, so touching outside the buttons
        // does nothing.
        return true;
    }
}
