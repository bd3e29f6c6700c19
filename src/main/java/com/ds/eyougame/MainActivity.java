/*
 * Hosts four fragment tabs in a ViewPager switched by four radio buttons, and keeps the user's
 * profile values in public static fields read from preferences. onCreate builds the fragment list
 * and the Google sign-in client, then finds the views and attaches the pager adapter. While
 * finding views it posts message 1, which stores "lang" and "dev" cookies in OkGo's cookie store.
 * Each onResume posts message 0, which reloads profile values and, once MineFragment has set
 * mineViewCreated, writes them straight into the fragments' static views: a logged-in layout when
 * user_id is stored, a logged-out one otherwise. Exiting takes two Back presses within 2 seconds.
 */
package com.ds.eyougame;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.squareup.picasso.Picasso;
import com.ds.eyougame.activity.User.User_Activity;
import com.ds.eyougame.adapter.FragmentListPagerAdapter;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.framgnet.homefragment.FindFragment;
import com.ds.eyougame.framgnet.homefragment.GameFragment;
import com.ds.eyougame.framgnet.homefragment.InformationFragment;
import com.ds.eyougame.framgnet.homefragment.MineFragment;
import com.ds.eyougame.listener.Marker;
import com.ds.eyougame.utils.AndroidIdUtils;
import com.ds.eyougame.utils.LocaleUtils;
import com.ds.eyougame.utils.NewsBadgeHelper;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.UserTokenHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.lzy.okgo.cookie.store.CookieStore;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class MainActivity extends baseActivity implements View.OnClickListener {

    /**
     * Static so that the fragments and other classes can reach the pager and tab buttons without
     * holding the activity.
     */
    public static ViewPager viewPager;

    public static RadioButton gameIndicator;
    public static RadioButton meIndicator;
    public static RadioButton homeIndicator;
    public static RadioButton findIndicator;
    public static boolean isLoggedIn = false;
    private FragmentListPagerAdapter pagerAdapter;

    /**
     * Built in setupGoogleSignIn and shared statically.
     */
    public static GoogleSignInClient signInClient;
    /**
     * These profile fields are reloaded from PrefsHelper on every message 0; null means the key is
     * not stored.
     */
    public static String userId;
    public static String level;
    public static String headImg;
    public static String nickname;
    private String userPhone;
    /**
     * Cleared as soon as onCreate runs.
     */
    public static boolean isStarting = true;
    /** Set by MineFragment once its static views are assigned. */
    public static boolean mineViewCreated = false;
    private int pageLimit = 100;
    /**
     * List order fixes the page indexes: 0 information, 1 game, 2 find, 3 mine, matching the tab
     * cases in onClick.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        isStarting = false;
        // Fragments must exist before setupPager hands the list to the adapter, and findViews must
        // run before setupPager because it assigns viewPager.
        addFragments();
        setupGoogleSignIn();
        findViews();
        setupPager();
        initPlaceholder();
    }

    private void addFragments() {
        fragments.add(new InformationFragment());
        fragments.add(new GameFragment());
        fragments.add(new FindFragment());
        fragments.add(new MineFragment());
    }

    public void setupGoogleSignIn() {
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                .build();

        // The options request email, account id and an ID token for the given client id; the built
        // client is kept in the static signInClient.
        signInClient = GoogleSignIn.getClient(this,signInOptions);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest one when this
        // activity is reused.
        setIntent(intent);
    }

    private void setupPager() {
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 with four pages keeps every fragment alive, so their static views stay
        // valid while message 0 writes into them.
        viewPager.setOffscreenPageLimit(4);
    }

    private void initPlaceholder() {
    }

    /**
     * Binds the news badge of each fragment through its static layout and count view; it reads
     * those statics directly, so the fragments' views must already exist. It is called only from
     * the logged-in branch of message 0.
     */
    public void applyFragmentSkins(){
        NewsBadgeHelper.bindNewsBadge(this, InformationFragment.messageLayout
                , InformationFragment.newsCountView);
        NewsBadgeHelper.bindNewsBadge(this, GameFragment.messageLayout
                , GameFragment.newsCountText);
        NewsBadgeHelper.bindNewsBadge(this, FindFragment.newsLayout
                , FindFragment.newsCount);
        NewsBadgeHelper.bindNewsBadge(this, MineFragment.newTipsLayout,
                MineFragment.newsNumber);

    }

    /**
     * 查找控件，并设置监听
     */
    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        homeIndicator = (RadioButton) findViewById(R.id.id_indicator_home);
        gameIndicator = (RadioButton) findViewById(R.id.id_indicator_game);
        findIndicator = (RadioButton) findViewById(R.id.id_indicator_find);
        meIndicator = (RadioButton) findViewById(R.id.id_indicator_me);

        homeIndicator.setOnClickListener(this);
        gameIndicator.setOnClickListener(this);
        findIndicator.setOnClickListener(this);
        meIndicator.setOnClickListener(this);
        // Posts message 1 instead of running inline, so the cookies are stored after onCreate
        // returns.
        syncCookies();

        addTouchListener(new Marker() {});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_indicator_home:
                // false jumps straight to the page without the smooth-scroll animation.
                viewPager.setCurrentItem(0,false);
                break;
            case R.id.id_indicator_game:
                viewPager.setCurrentItem(1,false);
                break;
            case R.id.id_indicator_find:
                viewPager.setCurrentItem(2,false);
                break;
            case R.id.id_indicator_me:
                viewPager.setCurrentItem(3,false);
                break;
            default:
                break;
        }
    }

    /**
     * Bound to the main thread's looper: what 0 refreshes the profile UI from preferences, and
     * what 1 seeds the request cookies.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){

                case 0:
                    // Every value is read as a String with a null default, so a missing key leaves
                    // the field null.
                    userId = (String) PrefsHelper.get(getApplicationContext(),"user_id",null);
                    level = (String) PrefsHelper.get(getApplicationContext(),"level",null);
                    headImg = (String) PrefsHelper.get(getApplicationContext(),"head_img",null);
                    nickname = (String) PrefsHelper.get(getApplicationContext(),"nickname",null);
                    userPhone = (String) PrefsHelper.get(getApplicationContext(),"user_phone",null);
                    String sign = (String) PrefsHelper.get(getApplicationContext(),"sign",null);

                    // Nothing is updated until MineFragment has created its views.
                    if(mineViewCreated){
                        // A stored user_id selects the logged-in layout; no user_id selects the
                        // logged-out reset below.
                        if(userId != null){
                            applyFragmentSkins();

                            // The avatar is loaded only for a non-empty URL, with icon_avatar
                            // shown while it loads.
                            if (headImg != null && headImg.length() != 0)
                                Picasso.with(MainActivity.this).load(headImg).
                                        placeholder(R.drawable.icon_avatar).into(MineFragment.profileImage);
                            // An empty stored nickname shows "Sample Player"; otherwise the
                            // nickname is shown as is.
                            if(nickname.length() == 0)
                                MineFragment.nicknameText.setText("Sample Player");
                            else
                                MineFragment.nicknameText.setText(nickname);

                            // When a level is stored it is shown as "Lv " + level (for example "3"
                            // becomes "Lv 3"), the login hint is hidden and the sign row appears;
                            // without a level this is reversed.
                            if(level != null){
                                MineFragment.likeCountText.setText("Lv " + level);
                                MineFragment.likeCountText.setVisibility(View.VISIBLE);
                                MineFragment.loginHintText.setVisibility(View.GONE);
                                MineFragment.signLayout.setVisibility(View.VISIBLE);
                            }else {
                                MineFragment.likeCountText.setVisibility(View.GONE);
                                MineFragment.loginHintText.setVisibility(View.VISIBLE);
                                MineFragment.signLayout.setVisibility(View.GONE);
                            }
                            // "Y" shows the check-in as done: the row is disabled, centered, and
                            // given the done text and dimmed color. Any other non-null value shows
                            // an enabled check-in row. A null sign leaves these views unchanged.
                            if(sign != null) {
                                if (sign.equals("Y")) {
                                    MineFragment.signTitleText.setText(getString(R.string.User_sing_done));
                                    MineFragment.signLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.rela_back_color_c2_circle_12));
                                    MineFragment.signTitleText.setTextColor(Color.parseColor("#afffffff"));
                                    MineFragment.signImage.setVisibility(View.GONE);
                                    MineFragment.signLayout.setEnabled(false);
                                    MineFragment.signLayout.setGravity(Gravity.CENTER);
                                } else {
                                    MineFragment.signTitleText.setText(getString(R.string.User_Check_in));
                                    MineFragment.signLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.rela_back_color_c15_circle_12));
                                    MineFragment.signTitleText.setTextColor(getResources().getColor(R.color.c2));
                                    MineFragment.signImage.setVisibility(View.VISIBLE);
                                    MineFragment.signLayout.setEnabled(true);
                                }
                            }

                            // When logged in, the login row is disabled and the phone-binding row
                            // appears only if no phone number is stored.
                            MineFragment.phoneArrow.setVisibility(View.VISIBLE);
                            MineFragment.loginLayout.setEnabled(false);
                            if(userPhone.length() != 0)
                                MineFragment.bindPhoneLayout.setVisibility(View.GONE);
                            else
                                MineFragment.bindPhoneLayout.setVisibility(View.VISIBLE);

                            // The previous score is read before the current token score overwrites
                            // it in preferences. A stored "deleted" shows 0, and any other stored
                            // value shows the current score. With nothing stored: a null current
                            // score leaves the text unchanged, while an empty one or "deleted"
                            // shows 0. For example, with no stored score and a current score of
                            // "120", the text shows 120 and "120" is saved for the next resume.
                            String lastScore = (String) PrefsHelper.get(getApplicationContext(),"score",null);
                            String currenyScore = UserTokenHelper.getUserToken(MainActivity.this,"score");
                            PrefsHelper.put(getApplicationContext(),"score",currenyScore);

                            if(lastScore != null){
                                if(lastScore.equals("deleted")) {
                                    MineFragment.scoreText.setText("0");
                                }else {
                                    MineFragment.scoreText.setText("" + currenyScore);
                                }
                            }else{
                                if(currenyScore != null){
                                    if(currenyScore.length() != 0){
                                        if(currenyScore.equals("deleted")) {
                                            MineFragment.scoreText.setText("0");
                                        }else {
                                            MineFragment.scoreText.setText("" + currenyScore);
                                        }
                                    }else {
                                        MineFragment.scoreText.setText("0");
                                    }
                                }
                            }
                        }else{
                            // Logged out: hides all four badge counts and resets the profile area
                            // to the login prompt and default avatar.
                            InformationFragment.newsCountView.setVisibility(View.GONE);
                            GameFragment.newsCountText.setVisibility(View.GONE);
                            FindFragment.newsCount.setVisibility(View.GONE);
                            MineFragment.newsNumber.setVisibility(View.GONE);

                            MineFragment.likeCountText.setVisibility(View.GONE);
                            MineFragment.nicknameText.setText(getResources().getString(R.string.User_log_in_Register));
                            MineFragment.loginHintText.setVisibility(View.VISIBLE);
                            MineFragment.signLayout.setVisibility(View.GONE);

                            MineFragment.phoneArrow.setVisibility(View.GONE);
                            MineFragment.bindPhoneLayout.setVisibility(View.GONE);

                            MineFragment.scoreText.setText("");
                            MineFragment.loginLayout.setEnabled(true);
                            MineFragment.profileImage.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.icon_avatar));

                            // A new listener is set on each resume while logged out; the row opens
                            // User_Activity.
                            MineFragment.loginLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(MainActivity.this,User_Activity.class);
                                    startActivity(intent);
                                }
                            });
                        }
                    }

                    break;
                case 1:
                    // Both cookies are scoped to this URL's host.
                    HttpUrl httpUrl = HttpUrl.parse("https://api.example/");
                    // One builder is reused, so the second build overrides only the name and value
                    // and keeps the same domain.
                    Cookie.Builder builder = new Cookie.Builder();

                    String lang = LocaleUtils.getLocaleCode(getApplicationContext());
                    String dev = AndroidIdUtils.getAndroidId(getApplicationContext());

                    Cookie cookieLang = builder.name("lang").
                            value(lang).domain(httpUrl.host()).build();
                    Cookie cookieDev = builder.name("dev").
                            value(dev).domain(httpUrl.host()).build();
                    CookieStore cookieStore = com.lzy.okgo.OkGo.getInstance().getCookieJar().getCookieStore();
                    List<Cookie> cookies = new ArrayList<>();
                    cookies.add(cookieLang);
                    cookies.add(cookieDev);
                    // Saved under the URL so that OkGo requests to this host carry the lang and
                    // dev cookies.
                    cookieStore.saveCookie(httpUrl, cookies);
                    break;
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the activity comes to the front, so the profile reflects preference
        // changes made while another screen was shown.
        messageHandler.sendEmptyMessage(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果返回值是true，则表示这个方法把这次事件消费掉了，所以请小心。
        boolean consumed = false;

        // Back is handled here instead of in onBackPressed and is marked consumed, so the
        // superclass never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            //点击了返回键
            handleBackPress();
            consumed = true;
        }
        if (!consumed)
        {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Starts at 0, so the first Back press always shows the toast.
     */
    private long lastBackTime = 0;

    public void handleBackPress() {
        // For example, a press at time t shows the toast and records t. A second press at t+1500
        // is within 2000 ms, so the activity finishes and the process exits. A press at t+2500
        // shows the toast again and restarts the window.
        if (System.currentTimeMillis()  - lastBackTime > 2000) {
            ToastUtils.showMessage(getApplicationContext(),getString(R.string.System_edit_app), 1920);
            lastBackTime = System.currentTimeMillis();
        }
        else {
            finish();
            System.exit(0);
        }
    }

    public void syncCookies(){
        messageHandler.sendEmptyMessage(1);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels all pending OkGo requests when the activity is destroyed.
        com.lzy.okgo.OkGo.getInstance().cancelAll();
    }
}
