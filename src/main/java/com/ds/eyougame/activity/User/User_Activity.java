/*
 * Hosts the login screen: a two-page ViewPager of login fragments kept in step with a
 * CommonTabLayout, plus buttons for Google sign-in, Facebook sign-in and registration. onCreate
 * must call initViews before setupViewPager, because initViews creates the fragment list and
 * builds the tab entities that setupViewPager fills and binds. Google sign-in launches an activity
 * for result with request code 130 and finishes in onActivityResult, which also forwards every
 * result to the Facebook CallbackManager. Several fields are public static so they can be set or
 * read outside this activity. Touch events go to registered listeners before normal dispatch.
 */
package com.ds.eyougame.activity.User;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ds.eyougame.MainActivity;
import com.ds.eyougame.R;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.framgnet.userfragment.loginfragment;
import com.ds.eyougame.framgnet.userfragment.phonefragment;
import com.ds.eyougame.model.TabEntity;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.CustomDialog;
import com.ds.eyougame.utils.KeyboardUtils;
import com.ds.eyougame.utils.LogUtil;
import com.ds.eyougame.utils.LoginHelper;
import com.ds.eyougame.utils.ToastUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class User_Activity extends baseActivity implements GoogleApiClient.OnConnectionFailedListener {
    private ViewPager viewPager;//切换的界面管理器
    private TabPagerAdapter pagerAdapter;
    /**
     * Reassigned by every onCreate, so it refers to the tab bar of the most recently created
     * instance.
     */
    public static CommonTabLayout tabLayout;
    private ArrayList<Fragment> fragments;            //fragment的集合
    private List<String> tabTitles = new ArrayList<>();      //标签集合
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();//自定义Tab的集合（Tablayout要用到）

    // 定义一个回调接口
    public interface TouchEventListener {
        /**
         * Called from dispatchTouchEvent for every touch event, before the view hierarchy handles
         * it.
         */
        void onTouchEvent(MotionEvent event);
    }

    // 初始化一个触摸事件监听器列表
    private ArrayList<TouchEventListener> touchListeners = new ArrayList<>();


    //状态栏
    private RelativeLayout statusBar;
    //返回键
    private LinearLayout back;
    /**
     * When true, onCreate selects tab 0 after the listeners are wired; nothing here resets it, so
     * it stays in effect for later launches.
     */
    public static boolean startOnFirstTab = false;
    private LinearLayout registered;
    private ImageView ivQq;
    private ImageView ivfacebook;
    /**
     * Recreated in initViews on each onCreate; onActivityResult hands every result to it so the
     * Facebook login callback can fire.
     */
    public static CallbackManager callbackManager;
    /**
     * Chooses the onBackPressed path; nothing in this class resets it.
     */
    public static boolean EXTRA_RETURN_TO_MAIN = false;
    /**
     * Created in signInWithGoogle and handed to LoginHelper.loginWithGoogle along with the ID
     * token.
     */
    private CustomDialog Googledialog;
    /**
     * Matched in onActivityResult to pick out the Google result from other results, such as
     * Facebook's.
     */
    private int RC_SIGN_IN = 130;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        initViews();
        setupViewPager();
        initListeners();
        if (startOnFirstTab) {
            // 默认显示第一个选项
            tabLayout.setCurrentTab(0);
        }
    }

    /**
     * Shows the loading dialog first, then starts the sign-in intent from MainActivity's shared
     * signInClient; the account arrives later in onActivityResult under RC_SIGN_IN.
     */
    private void signInWithGoogle() {
        Googledialog = new CustomDialog(User_Activity.this);
        Googledialog.show();
        Intent signInIntent = MainActivity.signInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void initListeners() {

        ivQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick keyed by the view id drops rapid repeat taps, so a double tap starts
                // only one sign-in flow.
                if (ClickUtils.isFastClick(v.getId())) {
                    return;
                }
                signInWithGoogle();
            }
        });
        ivfacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick(v.getId())) {
                    return;
                }
                // Asks for the public_profile and email permissions; the outcome returns through
                // onActivityResult into callbackManager, which delivers it to the callback
                // registered next.
                LoginManager.getInstance().logInWithReadPermissions(User_Activity.this, Arrays.asList("public_profile", "email"));
                LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // The callback is declared without a type parameter, so the result arrives
                        // as Object and is cast to LoginResult.
                        handleLoginResult((LoginResult) o);
                    }

                    public void handleLoginResult(LoginResult loginResult) {
                        // A null result is ignored without any message to the user.
                        if (loginResult != null) {
                            AccessToken accessToken = loginResult.getAccessToken();
                            LoginHelper.loginWithFacebook(User_Activity.this, accessToken);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException e) {
                        ToastUtils.showErrorMessage(User_Activity.this, getString(R.string.User_Login_fail), 1920);
                        // Clears the Facebook session after an error, after the failure toast is
                        // shown.
                        LoginManager.getInstance().logOut();
                    }
                });

            }
        });
        registered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick(view.getId())) {
                    return;
                }
                Intent intent = new Intent(User_Activity.this, Registered_Activity.class);
                startActivity(intent);
            }

        });

        statusBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the status bar area hides the keyboard; returning false leaves the
                // touch to normal handling.
                KeyboardUtils.hideKeyboard(statusBar);
                return false;
            }
        });
        //退出
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        //设置当Tablazyout发生改变时，ViewPager也和Tablayout保持同步
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int _position) {
                viewPager.setCurrentItem(_position);
            }


            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            //当ViewPager切换页面的时候，自动切换Tablayout的tab
            @Override
            public void onPageSelected(int position) {

                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onBackPressed() {
        // When the flag is set, it opens MainActivity, switches MainActivity's static pager to
        // page 3 and checks its meIndicator, then finishes instead of popping back.
        if (EXTRA_RETURN_TO_MAIN) {
            // 返回到主活动
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            MainActivity.viewPager.setCurrentItem(3);
            MainActivity.meIndicator.setChecked(true);
            finish();
        } else {
            // 正常的返回逻辑
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 判断请求码是否为之前提供的请求码(即区分你对哪个activity进行回调)
        if (requestCode == RC_SIGN_IN) {
            // 在此处理登录后的回调
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
        // Runs for every request code, including RC_SIGN_IN, so the Facebook SDK always sees
        // results from the login it started.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {

            // getResult throws ApiException when the sign-in task failed; only its status code is
            // logged.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String idToken = account.getIdToken();
            // The account's ID token goes to LoginHelper.loginWithGoogle together with the loading
            // dialog shown in signInWithGoogle.
            LoginHelper.loginWithGoogle(User_Activity.this, idToken, Googledialog);
        } catch (ApiException e) {
            LogUtil.logVerboseAlt("handleSignInResult: " + e.getStatusCode());
        }
    }

    /**
     * Fragments are added in the same order as tabTitles (account login, then phone login), so a
     * tab position equals a page index in both sync listeners.
     */
    private void setupViewPager() {
        //将fragment添加到list集合中
        fragments.add(new loginfragment());
        fragments.add(new phonefragment());
        //初始化适配器adpter对象
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        //绑定Tablayout和ViewPager
        tabLayout.setTabData(tabEntities);
    }

    private void initViews() {

        tabTitles.add(getString(R.string.User_Account_login));
        tabTitles.add(getString(R.string.User_Phone_number_login));
        fragments = new ArrayList<>();
        // 添加标签实体
        for (int i = 0; i < tabTitles.size(); i++) {
            tabEntities.add(new TabEntity(tabTitles.get(i), 0, 0));
        }
        tabLayout = findViewById(R.id.tl_7);
        viewPager = findViewById(R.id.vp);
        statusBar = findViewById(R.id.statucs);
        back = findViewById(R.id.icon_back);
        callbackManager = CallbackManager.Factory.create();
        registered = findViewById(R.id.registered);
        ivfacebook = findViewById(R.id.facebook_tv);
        ivQq = findViewById(R.id.google_login_tv);
        // With two pages, a limit of 2 keeps both fragments alive while switching.
        viewPager.setOffscreenPageLimit(2);

    }

    /**
     * Serves pages straight from the shared fragments and tabTitles lists, so the page count
     * always matches the number of fragments added in setupViewPager.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        //自定义每个页面对应的标题
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Closes the sign-in dialog and shows a login failure toast.
        Googledialog.dismiss();
        ToastUtils.showErrorMessage(this, getString(R.string.User_login_fail), 0);
    }

    // 添加触摸事件监听器到列表中
    public void addTouchListener(TouchEventListener listener) {
        // Listeners are kept for the life of the activity; nothing here removes them, and adding
        // one twice calls it twice.
        touchListeners.add(listener);
    }

    // 拦截触摸事件，并调用所有监听器
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 调用所有已注册的监听器处理触摸事件
        for (TouchEventListener listener : touchListeners) {
            // Each listener sees each event, including ones that child views later consume;
            // listeners return nothing, so none of them can stop dispatch.
            listener.onTouchEvent(ev);
        }
        // 调用父类的方法来确保原有的触摸事件处理依然被执行
        return super.dispatchTouchEvent(ev);
    }
}
