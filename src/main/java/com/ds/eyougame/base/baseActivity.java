/*
 * Base activity that installs the shared base layout, colours the status bar by API level and
 * cancels this activity's network requests when it is destroyed. Subclasses steer the status bar
 * by overriding isTransparentStatus and getThemeColor. setupStatusBar reads both during onCreate,
 * so those overrides must not depend on state that the subclass sets later. postMarker and its
 * aliases pass a Marker to the handler as a message.
 */
package com.ds.eyougame.base;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.ds.eyougame.R;
import com.ds.eyougame.listener.Marker;
import com.ds.eyougame.utils.ActivityUtils;

public class baseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.base_activity);
        ActivityUtils.init(this);
        setupStatusBar();
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * the activity, normally the main thread.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0x0:
                    break;
            }
        }
    };
    /**
     * Wraps the marker as msg.obj with what 0. The message is handled later on the handler's
     * thread, not inside this call.
     */
    public void postMarker(Marker marker) {
        Message msg = handler.obtainMessage();
        msg.obj = marker;
        msg.what = 0x0;
        handler.sendMessage(msg);
    }
    // Other names subclasses use for postMarker.
    public void setMarker(Marker marker) { postMarker(marker); }
    public void registerMarker(Marker marker) { postMarker(marker); }
    public void addTouchListener(Marker marker) { postMarker(marker); }
    protected int getThemeColor() {
        return getPrimaryColor();
    }

    protected boolean isTransparentStatus() {
        return false;
    }
    /**
     * On API 21+ the bar is painted with colour c1 directly: FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
     * lets setStatusBarColor take effect, and the translucent flag is cleared because it would
     * override the colour. On 19-20 only a translucent bar or a tint view is used, and below 19
     * nothing changes.
     */
    protected void setupStatusBar() {
        Window window = getWindow();
        // 设置状态栏颜色透明&半透明
        if (isTransparentStatus()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Lets the content lay out under the status bar, which is what separates
                // transparent mode from the coloured one on API 21+.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this,R.color.c1));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this,R.color.c1));
            } else if (Build.VERSION.SDK_INT >= 19) {
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintColor(getThemeColor());
            }


        }
    }
    // 取系统主题颜色
    private int getPrimaryColor() {
        TypedValue typeValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, typeValue, true);
        return typeValue.data;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the OkGo requests tagged with this activity, so they stop when the activity is
        // destroyed.
        com.lzy.okgo.OkGo.getInstance().cancelTag(this);
    }
}
