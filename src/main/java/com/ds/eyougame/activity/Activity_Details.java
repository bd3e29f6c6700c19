/*
 * Shows one game's detail screen: a collapsing header with score, likes, size, image and title,
 * above a four-page tab pager whose first page lists screenshots and videos. onCreate binds the
 * views, builds the pager and tabs, then posts to handler3, which fetches the game record by the
 * game_id intent extra. The response is spread over the header, over static views held by the item
 * and comments fragments, and over fields later read by the download, Facebook page and share
 * buttons. A failed fetch shows either a tap-to-retry layout or a network dialog whose confirm
 * reloads. Sharing opens a dialog, then a Facebook share whose success triggers a report POST;
 * that callback only fires because onActivityResult feeds the static callbackManager.
 */
package com.ds.eyougame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.MainActivity;
import com.ds.eyougame.R;
import com.ds.eyougame.listener.ActivityListener;
import com.ds.eyougame.listener.Task2;
import com.ds.eyougame.adapter.Gameadapter.Gmae_datails_adapter;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.framgnet.Details_Fragment.Datails_Bag_fragment;
import com.ds.eyougame.framgnet.Details_Fragment.Datails_comments_framgnet;
import com.ds.eyougame.framgnet.Details_Fragment.Datails_information_framgnet;
import com.ds.eyougame.framgnet.Details_Fragment.Datails_item_framgnet;
import com.ds.eyougame.model.TabEntity;
import com.ds.eyougame.model3.CarouselItem;
import com.ds.eyougame.utils.ActivityHelper;
import com.ds.eyougame.utils.LogUtil;
import com.ds.eyougame.utils.LayoutSwitchUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.NewsBadgeHelper;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.ScreenSize;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.FacebookOpener;
import com.ds.eyougame.utils.AppUtils;
import com.ds.eyougame.utils.c.FacebookShareHelper;
import com.ds.eyougame.utils.c.ShareViewDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.flyco.tablayout.CommonTabLayout;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

//详情 activity
public class Activity_Details extends baseActivity implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Each registered listener sees every touch event in dispatchTouchEvent before the normal view
     * dispatch runs.
     */
    private ArrayList<TouchListener> touchListeners = new ArrayList<>();
    private CommonTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * tabTitles supplies both the tab entries and the pager's page titles, so it must match
     * fragments in length and order.
     */
    private DetailsPagerAdapter pagerAdapter;
    private List<String> tabTitles = new ArrayList<>();

    /**
     * The four page fragments in tab order, created in initViews and served by position through
     * DetailsPagerAdapter.
     */
    private ArrayList<Fragment> fragments;
    /**
     * One entry per title in tabTitles, built in initViews with both icon ids set to 0.
     */
    private ArrayList<com.flyco.tablayout.listener.CustomTabEntity> tabEntities = new ArrayList<>();
    private Toolbar toolbar;
    private AppBarLayout appBar;
    private TextView ratingText;
    private ImageView ratingBar;
    private TextView likeText;
    private ImageView gameImage;
    private LinearLayout backButton;
    private TextView titleText;

    private RelativeLayout loadingLayout;
    /**
     * Static, so code outside this activity can reach the loading and content layouts; findViews
     * assigns them on every creation.
     */
    public static RelativeLayout networkLoad, networkLoadDate;
    // set to false once the details request has failed
    public static boolean loadSucceeded = true;
    /**
     * Instance references to the same views as the statics, taken in findViews; the callbacks here
     * use these, so a later Activity_Details overwriting the statics does not redirect this
     * screen's layout changes.
     */
    private RelativeLayout ownNetworkLoad, ownNetworkLoadDate;

    private LinearLayout downloadButton;//下载

    private TextView centerTitle;
    private RelativeLayout facebookButton;
    /**
     * The fans value from the detail response, handed to FacebookOpener on tap; it stays null
     * until a load succeeds.
     */
    private String fansText;
    private TextView newsCount;
    private RelativeLayout newLayout;
    private LinearLayout searchButton;
    private TextView sizeText;
    private TextView briefText;
    private RelativeLayout shareButton;
    /**
     * Image URLs of every show item that is not a video, in list order; rebuilt on each successful
     * load and indexed by the adjusted position in itemClickListener.
     */
    private ArrayList<String> imageUrls;
    /**
     * The share_url from the response; sent URL-encoded in reportShare but passed unencoded to the
     * Facebook share dialog.
     */
    private String shareUrl;
    private String fbInvite;//Facebook分享描述
    private String fbInviteImg;//Facebook邀请图片
    private String downloadUrl;//游戏下载地址
    /**
     * The package value from the response; it decides how the download layouts look and whether
     * the download button launches or downloads.
     */
    private String packageName;
    public String imageUrl;
    private String gameTitle;
    /**
     * Carousel items in display order; the screenshot adapter and the click handler index this
     * same list.
     */
    private List<CarouselItem> showList;
    /**
     * Two layouts that AppUtils.updateLayoutByInstall updates from packageName after each
     * successful load.
     */
    private LinearLayout downloadOne, downloadTwo;

    /**
     * While true, a failed load shows the full-screen retry layout instead of the network dialog.
     */
    private boolean firstLoad = true;

    /**
     * 游戏详情数据加载
     */

    private Handler handler3 = new Handler() {

        // The message's what and contents are ignored: each message issues one new detail GET for
        // the game_id in the launching intent.
        @Override
        public void handleMessage(Message msg) {
            ((com.lzy.okgo.request.GetRequest) com.lzy.okgo.OkGo.get("https://app.example/api.php/game/detail?lang=cn&game_id="
                    + getIntent().getStringExtra("game_id")).tag(this))
                    .execute(new StringCallback() {

                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            // Records the failure in the static flag for readers outside this
                            // callback.
                            loadSucceeded = false;
                            // Hides both state layouts and shows loadingLayout, whose click
                            // handler in setListeners retries once the network is available.
                            if (firstLoad) {
                                ownNetworkLoad.setVisibility(View.GONE);
                                ownNetworkLoadDate.setVisibility(View.GONE);
                                loadingLayout.setVisibility(View.VISIBLE);
                            } else if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                                NetworkDialogUtils.showNetworkErrorDialog(Activity_Details.this, () -> {
                                    NetworkDialogUtils.dismissNetworkDialog();
                                    // Confirm retries only with a network; otherwise a toast
                                    // reports the failure and no request is made.
                                    if (NetworkUtils.isNetworkAvailable(Activity_Details.this)) {
                                        loadData();
                                    } else {
                                        ToastUtils.showErrorMessage(Activity_Details.this, getString(R.string.Network_fail), 1920);

                                    }
                                });
                            }
                        }

                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            String body = response.body();
                            ActivityHelper.setup(Activity_Details.this, null);
                            // Each field is read by name from the raw body; the values go into
                            // views and fields without further checks.
                            String score = JsonParser.getJsonString(body, "score");
                            String like = JsonParser.getJsonString(body, "like");
                            String brief = JsonParser.getJsonString(body, "brief");
                            String type = JsonParser.getJsonString(body, "type");
                            imageUrl = JsonParser.getJsonString(body, "img");
                            String size = JsonParser.getJsonString(body, "size");
                            gameTitle = JsonParser.getJsonString(body, "title");
                            String discuss = JsonParser.getJsonString(body, "discuss");
                            fansText = JsonParser.getJsonString(body, "fans");
                            String screen = JsonParser.getJsonString(body, "screen");
                            downloadUrl = JsonParser.getJsonString(body, "download");
                            fbInvite = JsonParser.getJsonString(body, "fb_invite");
                            packageName = JsonParser.getJsonString(body, "package");
                            shareUrl = JsonParser.getJsonString(body, "share_url");
                            fbInviteImg = JsonParser.getJsonString(body, "fb_invite_img");
                            // Each number is followed by a localized suffix, e.g. score "4.5"
                            // becomes "4.5 " plus the Gmae_Rated string; size "120M" below becomes
                            // "(120M)".
                            ratingText.setText(score + " " + getResources().getString(R.string.Gmae_Rated));
                            briefText.setText(type + "   " + brief);
                            likeText.setText(like + " " + getResources().getString(R.string.Gmae_like));
                            sizeText.setText("(" + size + ")");
                            // An empty image URL loads the placeholder drawable directly, keeping
                            // the empty path away from Picasso, which rejects empty paths; a
                            // non-empty URL shows the placeholder while loading.
                            if (imageUrl.length() != 0) {
                                Picasso.with(Activity_Details.this).load(imageUrl).placeholder(R.drawable.pic_placeholder_icon).into(gameImage);
                            } else {
                                Picasso.with(Activity_Details.this).load(R.drawable.pic_placeholder_icon).into(gameImage);
                            }
                            titleText.setText(gameTitle);
                            centerTitle.setText(gameTitle);

                            // With no stored user_id the comments page hint asks the user to log
                            // in; with a user and a discuss value, "done" stores true under
                            // datails_comments and anything else stores false, while a null
                            // discuss leaves the stored value as it was.
                            if (((String) PrefsHelper.get(getApplicationContext(), "user_id", null)) == null) {

                                // Writes into a static view owned by the comments fragment.
                                Datails_comments_framgnet.commentHintView.setText(getString(R.string.Gmae_login_evaluation));//提示

                            } else if (discuss != null) {
                                if (discuss.equals("done")) {
                                    PrefsHelper.put(getApplicationContext(), "datails_comments", true);
                                } else {
                                    PrefsHelper.put(getApplicationContext(), "datails_comments", false);
                                }
                            }
                            //Update the content of the download action button
                            AppUtils.updateLayoutByInstall(Activity_Details.this, packageName, downloadOne, downloadTwo);
                            // The show array drives both the screenshot list and the image
                            // viewer's URL list below.
                            showList = JsonParser.parseCarousel(body, "show");
                            String aboutText = JsonParser.getJsonString(body, "detail");
                            String route = JsonParser.getJsonString(body, "update");
                            // Fills the detail and update texts through static views owned by the
                            // item fragment.
                            Datails_item_framgnet.briefView.setText(aboutText);
                            Datails_item_framgnet.newBriefsView.setText(route);
                            //Preview the game function screenshot  预览截图
                            Gmae_datails_adapter itemAdapter = new Gmae_datails_adapter(showList, screen);
                            itemAdapter.setOnItemClickListener(itemClickListener);
                            Datails_item_framgnet.recyclerView.setAdapter(itemAdapter);
                            itemAdapter.removeAllFooterView();

                            // Only video items are skipped, so url items' images are included too;
                            // e.g. types [video, img, url] give a two-entry list holding the img
                            // and url images.
                            imageUrls = new ArrayList<>();
                            for (int i = 0; i < showList.size(); i++) {
                                if (!showList.get(i).getType().equals("video")) {
                                    imageUrls.add(showList.get(i).getImageUrl());
                                }
                            }
                            // Leaves the loading state by switching between the two state layouts
                            // once every view above has been filled.
                            LayoutSwitchUtils.switchLayout(ownNetworkLoad, ownNetworkLoadDate);
                        }
                    });
        }
    };

    /**
     * POSTs the share URL, URL-encoded as a query parameter, and shows a success toast when the
     * "#" field of the reply is "success"; only shareCallback calls it, after a non-null share
     * result.
     */
    public void reportShare() {
        ((com.lzy.okgo.request.PostRequest) com.lzy.okgo.OkGo.post("https://app.example/api.php/share?url=" + android.net.Uri.encode(shareUrl)).tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        // The logged URL shows shareUrl unencoded, so it can differ from the one
                        // actually requested.
                        LogUtil.logChunked("SampleAppShareUrl", "https://app.example/api.php/share?url=" + shareUrl);
                        String body = response.body();
                        LogUtil.logChunked("SampleAppShareResponse", body);
                        String result = JsonParser.getJsonString(body, "#");
                        if (result.equals("success")) {
                            ToastUtils.showMessage(Activity_Details.this, getString(R.string.User_Share_success), 1920);
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // A failed share report is logged and not reissued.
                        LogUtil.logChunked("SampleAppShareError", String.valueOf(response.code()));
                    }


                });

    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Alpha grows from 0 when fully expanded to 1 when fully collapsed; e.g. a scroll range of
        // 400 and an offset of -100 give 0.25.
        float alpha = (Math.abs(verticalOffset)) / (float) appBarLayout.getTotalScrollRange() * 1;
        toolbar.setAlpha(alpha);
    }

    /**
     * Static and recreated in findViews on every creation; onActivityResult forwards results here,
     * and the share dialog is given it together with shareCallback.
     */
    public static CallbackManager callbackManager;

    public interface TouchListener {
        void onTouch(MotionEvent event);
    }

    /**
     * Listeners cannot consume the event: each is notified, then the normal dispatch runs and its
     * result is returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (TouchListener listener : touchListeners) {
            listener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Handles the outcome of the Facebook share dialog opened from the share button.
     */
    public FacebookCallback<com.facebook.share.Sharer.Result> shareCallback = new FacebookCallback<com.facebook.share.Sharer.Result>() {
        @Override
        public void onSuccess(com.facebook.share.Sharer.Result result) {
            handleShareResult(result);
        }

        @Override
        public void onCancel() {
            ToastUtils.showErrorMessage(Activity_Details.this, getString(R.string.User_Share_Cancel), 1920);

        }

        @Override
        public void onError(FacebookException error) {
            ToastUtils.showErrorMessage(Activity_Details.this, getString(R.string.User_Sharing_failed), 1920);
        }

        // Only a non-null result is reported to the server; a null one is silently dropped.
        public void handleShareResult(com.facebook.share.Sharer.Result result) {
            if (result != null) {
                reportShare();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the Facebook SDK deliver the share outcome to shareCallback; it relies
        // on findViews having created callbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    //Preview the game function screenshot
    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Rapid repeat taps on the same view id are ignored.
            if (ClickUtils.isFastClick(view.getId())) {
                return;
            }
            CarouselItem item = showList.get(position);
            String game_target = item.getTarget();
            String type = item.getType();

            // Every video before the tapped item lowers position by one, giving the index into
            // imageUrls. Example: [video, img, img]
            // with a tap on index 2 gives position 1, the second entry of imageUrls. Only the
            // image branch below uses position.
            for (int i = 0, end = position; i < end; i++) {
                if (showList.get(i).getType().equals("video")) {
                    position--;
                }
            }
            // Videos open the video screen and url items the web view, both with the item's target
            // and the game title; every other type opens the image viewer on the full imageUrls
            // list at the adjusted position.
            if (type.equals("video")) {
                Intent intent = new Intent(Activity_Details.this, Activity_Video.class);
                intent.putExtra("game_target", game_target);
                intent.putExtra("game_title", gameTitle);
                startActivity(intent);
            } else if (type.equals("url")) {
                Intent intent = new Intent(Activity_Details.this, Actvitiy_Webview.class);
                intent.putExtra("target", game_target);
                intent.putExtra("title", gameTitle);
                startActivity(intent);
            } else {
                Intent intent = new Intent(Activity_Details.this, android_See_phone.class);
                intent.putStringArrayListExtra("images", imageUrls);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews must run first because initViews and setListeners use the views it binds;
        // loadData only queues a message, so the request starts after onCreate returns.
        setContentView(R.layout.activity_details);
        findViews();
        initViews();
        loadData();
        setListeners();
    }

    @Override
    public void onBackPressed() {
        // A true "pust" extra replaces the normal back behaviour: MainActivity is started and this
        // screen finishes.
        if (getIntent().getBooleanExtra("pust", false)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
            // The commented flag is cleared from the EyouPt_dates preferences file with a
            // synchronous commit after the normal back handling.
            getSharedPreferences("EyouPt_dates", MODE_PRIVATE).edit().remove("datails_comments").commit();
        }
    }

    /**
     * Every load, whether from onCreate, the retry layout or the network dialog, goes through
     * handler3's message queue.
     */
    private void loadData() {
        handler3.sendEmptyMessage(0);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Tapping the retry layout does nothing without a network; with one, it shows the loading
        // layout, hides itself and requests again.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(Activity_Details.this)) {
                    ownNetworkLoad.setVisibility(View.VISIBLE);
                    ownNetworkLoadDate.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);

                    loadData();

                }
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick(view.getId())) {
                    return;
                }
                Intent intent = new Intent(Activity_Details.this, Search_Activity.class);
                startActivity(intent);

            }
        });

    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        // The toolbar is sized to twice the screen height reported by ScreenSize.
        int height = ScreenSize.getInstance().getScreenHeight(this) * 2;
        CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        params.height = height;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
        fragments = new ArrayList<>();
        fragments.add(new Datails_item_framgnet());
        fragments.add(new Datails_Bag_fragment());
        fragments.add(new Datails_information_framgnet());
        fragments.add(new Datails_comments_framgnet());
        pagerAdapter = new DetailsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 4 keeps every page's fragment alive once created instead of
        // destroying pages while the user swipes.
        viewPager.setOffscreenPageLimit(4);
        tabTitles.add(getString(R.string.Infomation_Details));
        tabTitles.add(getString(R.string.Game_Packs));
        tabTitles.add(getString(R.string.Infomation_infomation));
        tabTitles.add(getString(R.string.Infomation_Player_comments));
        // One tab entry per title, with both icon ids set to 0.
        for (int i = 0; i < tabTitles.size(); i++) {
            tabEntities.add(new TabEntity(tabTitles.get(i), 0, 0));
        }

        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // A tab tap moves the pager and the page listener below moves the tab indicator, keeping
        // the two in step whichever one the user drives.
        tabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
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
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setCurrentItem(0);


        // AppUtils chooses between launching the installed game and opening the download URL by
        // packageName; both values stay null until a load succeeds.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick(view.getId())) {
                    return;
                }
                AppUtils.launchOrDownloadGame(Activity_Details.this, packageName, downloadUrl);
            }
        });


        // Any exception from opening the Facebook page is caught and printed, so the tap cannot
        // crash the screen.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (ClickUtils.isFastClick(view.getId())) {
                        return;
                    }
                    FacebookOpener.openFacebookPageOrWebView(Activity_Details.this, fansText, gameTitle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the share dialog confirms, it is dismissed and the Facebook share opens
                // 450 ms later with the share URL, invite image and description; posting on
                // handler3 lets onDestroy cancel it if the screen goes away first.
                ShareViewDialog.showShareViewDialog(Activity_Details.this, getString(R.string.Gmae_Share_games), new Task2() {
                    @Override
                    public void execute() {
                        ShareViewDialog.dismissShareViewDialog();
                        handler3.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FacebookShareHelper.showShareDialog(Activity_Details.this, shareUrl, fbInviteImg, fbInvite, Activity_Details.callbackManager, shareCallback);
                            }
                        }, 450L);
                    }
                });

            }
        });

    }

    private void findViews() {

        CollapsingToolbarLayout layout = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
        gameImage = (ImageView) findViewById(R.id.game_img);

        // The collapsing layout's own title is disabled, so only the custom title views show text.
        layout.setTitleEnabled(false);

        appBar = (AppBarLayout) findViewById(R.id.singer_appbar);
        // The offset listener is added here and again in onResume, and removed in onPause.
        appBar.addOnOffsetChangedListener(this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (CommonTabLayout) findViewById(R.id.tab_layout);
        ratingText = (TextView) findViewById(R.id.ratingbae_tv);
        ratingBar = (ImageView) findViewById(R.id.ratingbar);
        likeText = (TextView) findViewById(R.id.like_tv);
        backButton = (LinearLayout) findViewById(R.id.icon_back);
        titleText = (TextView) findViewById(R.id.datetil_tltie);
        networkLoad = (RelativeLayout) findViewById(R.id.network_load);
        networkLoadDate = (RelativeLayout) findViewById(R.id.network_load_date);
        // Keeps instance copies of the static layouts for this activity's callbacks.
        ownNetworkLoad = networkLoad;
        ownNetworkLoadDate = networkLoadDate;
        loadingLayout = (RelativeLayout) findViewById(R.id.network_loading);
        downloadButton = (LinearLayout) findViewById(R.id.game_download_tv);
        centerTitle = (TextView) findViewById(R.id.gmae_title_centen);
        facebookButton = (RelativeLayout) findViewById(R.id.facebook_face_tv);
        newsCount = (TextView) findViewById(R.id.num_news);
        newLayout = (RelativeLayout) findViewById(R.id.New_tv);
        searchButton = (LinearLayout) findViewById(R.id.serch_tv);
        sizeText = (TextView) findViewById(R.id.app_size);
        briefText = (TextView) findViewById(R.id.bried_game);
        shareButton = (RelativeLayout) findViewById(R.id.share_webview);
        // A fresh manager replaces the static one on each creation, so the newest Activity_Details
        // owns Facebook result routing.
        callbackManager = CallbackManager.Factory.create();
        downloadOne = (LinearLayout) findViewById(R.id.download_onew);
        downloadTwo = (LinearLayout) findViewById(R.id.download_twoo);
        postMarker(new ActivityListener() {
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        appBar.addOnOffsetChangedListener(this);
        // The news badge is refreshed on every resume, not only on creation.
        NewsBadgeHelper.bindNewsBadge(Activity_Details.this, newLayout, newsCount);

    }

    @Override
    protected void onPause() {
        super.onPause();
        appBar.removeOnOffsetChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued load messages and any pending delayed share runnable before the handler
        // reference is cleared.
        handler3.removeCallbacksAndMessages(null);
        handler3 = null;
    }

    /**
     * Serves pages and titles by position from fragments and tabTitles; the page count follows the
     * fragments list.
     */
    private class DetailsPagerAdapter extends FragmentPagerAdapter {

        public DetailsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}
