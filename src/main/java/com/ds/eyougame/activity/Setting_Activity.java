/*
 * Settings screen that wires a row of actions: a push switch saved in preferences, which also
 * opens or closes the notification panel through reflection, and links to password change, web
 * pages, the store and an update check. Sharing goes through ShareViewDialog, then a delayed
 * Facebook dialog whose result arrives in shareCallback via callbackManager in onActivityResult,
 * and a successful share is reported to the server. Logout replaces the session cookies, clears
 * preferences, signs out of Facebook and Google, and finishes. Row visibility depends on the
 * stored user_id and login_status.
 */
package com.ds.eyougame.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.ds.eyougame.listener.Task2;
import com.ds.eyougame.activity.User.Activity_Change_Paaswrod;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.e.UpdateChecker;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.LoginHelper;
import com.ds.eyougame.utils.PackageUtils;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.c.FacebookShareHelper;
import com.ds.eyougame.utils.c.ShareViewDialog;
import com.ds.eyougame.utils.ToastUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.dialogplus.ViewHolder;

import java.lang.reflect.Method;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class Setting_Activity extends baseActivity {
    private SwitchCompat pushSwitch;
    private RelativeLayout changePasswordLayout;
    private RelativeLayout exitLayout;
    private LinearLayout backButton;
    /**
     * Static and replaced by each onCreate through initViews. It must exist before a share starts,
     * because onActivityResult forwards results to it.
     */
    public static CallbackManager callbackManager;
    private RelativeLayout recommendLayout;
    private RelativeLayout agreementLayout;
    private RelativeLayout googleLayout;
    private RelativeLayout officialSiteLayout;
    private RelativeLayout updateLayout;

    /**
     * Created with the activity on the main thread; it holds only the delayed share runnable.
     */
    private Handler handler12 = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);

        // initPushSwitch sets the saved state before setListeners attaches the switch listener, so
        // restoring the state neither writes preferences nor opens the notification panel.
        initViews();
        initPushSwitch();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so no queued runnable can call into this activity once
        // teardown begins.
        handler12.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needed for the Facebook SDK to deliver the share dialog's outcome to shareCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void initPushSwitch() {
        // Defaults to true when no "push" value has been saved.
        boolean isPushEnabled = (Boolean) PrefsHelper.get(getApplicationContext(), "push", true);
        if (isPushEnabled) {
            pushSwitch.setChecked(true);
        } else {
            pushSwitch.setChecked(false);
        }
    }

    /**
     * Sends the share request to the server. onSuccess shows a toast only when the "#" field
     * equals "success"; any other value is silent. onError does not reissue the request.
     */
    public void reportShare() {
        String url = "https://app.gameportal.example/api.php/app/share?type=share";
        PostRequest request = (PostRequest) OkGo.post(url).tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String code = JsonParser.getJsonString(response.body(), "#");
                if (code.equals("success")) {
                    ToastUtils.showMessage(Setting_Activity.this, getString(R.string.User_Share_success), 1920);
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
            }
        });
    }

    private void setListeners() {
        googleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early when ClickUtils.isFastClick reports true for this view's id; the
                // other rows use the same check.
                if (ClickUtils.isFastClick(view.getId())) {
                    return;
                }
                PackageUtils.openAppInMarket(Setting_Activity.this);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // The panel call comes before the preference write. sendStatusBarCommand
                    // catches every exception, so the preference is still written when reflection
                    // fails.
                    expandPanel(Setting_Activity.this);
                    PrefsHelper.put(getApplicationContext(), "push", true);
                } else {
                    collapsePanel(Setting_Activity.this);
                    PrefsHelper.put(getApplicationContext(), "push", false);
                }
            }
        });

        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick(view.getId())) {
                    return;
                }
                Intent intent = new Intent(Setting_Activity.this, Activity_Change_Paaswrod.class);
                startActivity(intent);
            }
        });

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick(view.getId())) {
                    return;
                }
                showLogoutDialog();
            }
        });

        recommendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = getString(R.string.Gmae_Recommend_friends);
                // ShareViewDialog runs the given Task2; here it closes the sheet and schedules the
                // Facebook dialog.
                ShareViewDialog.showShareViewDialog(Setting_Activity.this, title, new Task2() {
                    @Override
                    public void execute() {
                        ShareViewDialog.dismissShareViewDialog();
                        // The 450 ms delay lets the share sheet finish closing before the Facebook
                        // dialog opens. It is posted on handler12, which is cleared in onDestroy.
                        handler12.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Passing callbackManager and shareCallback links the dialog's
                                // result to the callback through onActivityResult.
                                FacebookShareHelper.showServerShareDialog(Setting_Activity.this,
                                        callbackManager, shareCallback);
                            }
                        }, 450);
                    }
                });
            }
        });

        agreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick(view.getId())) {
                    return;
                }
                // Actvitiy_Webview receives the page title in "title" and the address in "target".
                Intent intent = new Intent(Setting_Activity.this, Actvitiy_Webview.class);
                intent.putExtra("title", getString(R.string.User_User_Agreement));
                intent.putExtra("target", "https://app.gameportal.example/api.php/rule/service");
                startActivity(intent);
            }
        });

        officialSiteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick(view.getId())) {
                    return;
                }
                Intent intent = new Intent(Setting_Activity.this, Actvitiy_Webview.class);
                intent.putExtra("target", "https://www.gameportal.example/");
                intent.putExtra("info", "1");
                intent.putExtra("title", getString(R.string.eyou_official_website));
                startActivity(intent);
            }
        });

        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick(view.getId())) {
                    return;
                }
                UpdateChecker.checkUpdate(Setting_Activity.this);
            }
        });
    }

    private void initViews() {
        pushSwitch = (SwitchCompat) findViewById(R.id.swipeLayout);
        changePasswordLayout = (RelativeLayout) findViewById(R.id.change_passwrod);
        TextView titleView = (TextView) findViewById(R.id.title_tv);
        exitLayout = (RelativeLayout) findViewById(R.id.exit_tv);
        titleView.setText(getString(R.string.User_Set_up));
        backButton = (LinearLayout) findViewById(R.id.icon_back);
        callbackManager = CallbackManager.Factory.create();
        recommendLayout = (RelativeLayout) findViewById(R.id.recommend_friend);
        agreementLayout = (RelativeLayout) findViewById(R.id.Agreement_tv);
        googleLayout = (RelativeLayout) findViewById(R.id.PF_google);
        String userId = (String) PrefsHelper.get(getApplicationContext(), "user_id", null);
        officialSiteLayout = (RelativeLayout) findViewById(R.id.EYUEIT_tv);
        updateLayout = (RelativeLayout) findViewById(R.id.upadte_app);

        // login_status below can override the password row. For example, if user_id is set but
        // login_status is "", the password row is hidden and logout is shown; if user_id is null
        // but login_status is "x", the password row shows and logout stays hidden.
        if (userId == null) {
            changePasswordLayout.setVisibility(View.GONE);
            exitLayout.setVisibility(View.GONE);
        } else {
            changePasswordLayout.setVisibility(View.VISIBLE);
            exitLayout.setVisibility(View.VISIBLE);
        }

        // No listener is attached yet, so this only sets the initial state; initPushSwitch then
        // applies the saved value.
        pushSwitch.setChecked(true);
        String loginStatus = (String) PrefsHelper.get(getApplicationContext(), "login_status", null);
        if (loginStatus != null) {
            if (loginStatus.length() != 0) {
                changePasswordLayout.setVisibility(View.VISIBLE);
            } else {
                changePasswordLayout.setVisibility(View.GONE);
            }
        }
    }

    public void showLogoutDialog() {
        final com.orhanobut.dialogplus.DialogPlus dialog = com.orhanobut.dialogplus.DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.dialog_exitlogin_item))
                .setGravity(Gravity.CENTER)
                .setContentBackgroundResource(getResources().getColor(R.color.c28))
                .setExpanded(false)
                .create();
        dialog.show();

        // The button views are looked up inside the dialog's holder view, not in the activity
        // layout.
        View dialogView = dialog.getHolderView();
        TextView cancelButton = (TextView) dialogView.findViewById(R.id.cancel_qr);
        TextView confirmButton = (TextView) dialogView.findViewById(R.id.next_qr);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The parsed base URL serves as both the cookie-store key and the source of the
                // cookie domain.
                HttpUrl url = HttpUrl.parse("https://app.gameportal.example/");

                // Overwrite the session cookies with expired empty ones
                Cookie.Builder builder1 = new Cookie.Builder();
                // The builder is reused: each call sets a new name and the same domain, while the
                // empty value and zero expiry carry over into every cookie built.
                Cookie cookie1 = builder1.name("user").value("").expiresAt(0L).domain(url.host()).build();
                Cookie cookie2 = builder1.name("login").value("").expiresAt(0L).domain(url.host()).build();
                Cookie cookie3 = builder1.name("score").value("").expiresAt(0L).domain(url.host()).build();
                Cookie cookie4 = builder1.name("_u").value("").expiresAt(0L).domain(url.host()).build();
                Cookie cookie5 = builder1.name("_s").value("").expiresAt(0L).domain(url.host()).build();

                com.lzy.okgo.cookie.store.CookieStore cookieStore = OkGo.getInstance().getCookieJar().getCookieStore();
                // Saving under the same URL, cookie names and domain replaces the stored session
                // cookies with these expired ones.
                cookieStore.saveCookie(url, cookie1);
                cookieStore.saveCookie(url, cookie2);
                cookieStore.saveCookie(url, cookie3);
                cookieStore.saveCookie(url, cookie4);
                cookieStore.saveCookie(url, cookie5);

                // If clear empties the stored values, the next initViews reads user_id as null and
                // hides the password and logout rows.
                PrefsHelper.clear();
                ToastUtils.showMessage(Setting_Activity.this, getString(R.string.User_Exit_successful), 1920);

                // Ends the Facebook login session and the Google sign-in, then finish closes the
                // settings screen.
                LoginManager.getInstance().logOut();
                LoginHelper.signOutGoogle(Setting_Activity.this);
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * On success the server is told only when a result object is present; cancel and error just
     * show a toast.
     */
    public FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            handleResult(result);
        }

        @Override
        public void onCancel() {
            ToastUtils.showErrorMessage(Setting_Activity.this, getString(R.string.User_Share_Cancel), 1920);
        }

        @Override
        public void onError(FacebookException error) {
            ToastUtils.showErrorMessage(Setting_Activity.this, getString(R.string.User_Sharing_failed), 1920);
        }

        public void handleResult(Sharer.Result result) {
            if (result != null) {
                reportShare();
            }
        }
    };

    public static void collapsePanel(Context context) {
        // The method name depends on the SDK level: level 16 or below uses "collapse", and 17 or
        // above uses "collapsePanels"; expandPanel chooses in the same way.
        String method = (Build.VERSION.SDK_INT <= 16) ? "collapse" : "collapsePanels";
        sendStatusBarCommand(context, method);
    }

    public static void expandPanel(Context context) {
        String method = (Build.VERSION.SDK_INT <= 16) ? "expand" : "expandNotificationsPanel";
        sendStatusBarCommand(context, method);
    }

    // Calls a hidden StatusBarManager method by reflection
    private static void sendStatusBarCommand(Context context, String action) {
        try {
            // Looks up the "statusbar" system service and the StatusBarManager class by name, then
            // calls the chosen no-argument method on the service. Any failure, for example a
            // method name that does not exist, is printed and ignored, so the caller carries on.
            Object statusBarService = context.getSystemService("statusbar");
            Class<?> statusBarClass = Class.forName("android.app.StatusBarManager");
            Method method = statusBarClass.getMethod(action);
            method.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
