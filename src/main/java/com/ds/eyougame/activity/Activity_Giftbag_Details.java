/*
 * Shows one gift pack's details, lets the user claim it, and offers copying its code, opening more
 * packs, opening the game's page, or launching or downloading the game. onCreate binds the views,
 * starts the detail request, then attaches the click handlers. The request's success callback
 * stores the parsed gift and game fields that the handlers and openMoreBag read later, and fills
 * every view. A failed first load shows a tap-to-retry error layout; later failures show a retry
 * dialog instead. Leaving the screen either returns normally and sets static flags on three list
 * fragments, or opens the main screen.
 */
package com.ds.eyougame.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.eyougame.MainActivity;
import com.ds.eyougame.R;
import com.ds.eyougame.listener.Action;
import com.ds.eyougame.listener.Marker;
import com.ds.eyougame.activity.User.User_Activity;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.framgnet.FindFragment.Expired_Fragment;
import com.ds.eyougame.framgnet.FindFragment.Integral_fragment;
import com.ds.eyougame.framgnet.FindFragment.Receive_Fragment;
import com.ds.eyougame.utils.TimeTime.CountDownView_two;
import com.ds.eyougame.utils.LogUtil;
import com.ds.eyougame.utils.LayoutSwitchUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.NewsBadgeHelper;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.CustomDialog;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.BindPhoneDialogUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.GiftBagUtils;
import com.ds.eyougame.utils.GiftDialogUtils;
import com.ds.eyougame.utils.DateUtils;
import com.ds.eyougame.utils.AppUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.text.ParseException;

public class Activity_Giftbag_Details extends baseActivity {
    /**
     * Shows the claim window: either the "not limited" text or "start to shut", each formatted to
     * the minute.
     */
    private TextView exchangeTimeView;
    // 收礼包，领取礼包
    private TextView getBagText, getBagButton;
    private RelativeLayout getBagLayout;
    private TextView titleView, remainingView, amountView;
    private TextView timeView, briefView, methodView, gameTitleView, newsNumView, appSizeView;
    private CountDownView_two countDownView;
    private ImageView giftImage;
    private Activity activity = null;
    private RelativeLayout contentLayout, loadingLayout, errorLayout, newTagLayout;
    // 更多礼包，游戏详情，返回，下载
    private LinearLayout moreBagLayout, gameDetailLayout, backLayout, gameDownloadLayout, editLayout, codeLayout;
    // 复制礼包码
    private TextView copyCodeView;
    // 展示隐藏礼包码
    public static TextView redeemCodeView;
    /**
     * These fields start null and are filled on each successful load; the click handlers and
     * openMoreBag read whatever the last response stored.
     */
    private String imageUrl, gameBrief, remainingNum, giftCode, giftTitle, downloadUrl;
    // 是否需要选区
    private String gameId, giftId, gameTitle, gameType, packageName, gameSize, needSelect;
    /**
     * Stays true until the first successful response. onError uses it to choose between the inline
     * error layout and the retry dialog.
     */
    private boolean isFirstLoad = true;
    /**
     * Reassigned at the start of every loadGiftDetail; the claim handler reads its "positions" and
     * "position_type" extras.
     */
    private Intent launchIntent;
    /**
     * Passed with packageName to AppUtils.updateLayoutByInstall on every successful load.
     */
    private LinearLayout downloadOneLayout, downloadTwoLayout;
    public static boolean isRefreshNeeded = false;

    /**
     * initViews must run first, because both loadGiftDetail and setClickListeners dereference the
     * view fields it assigns.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giftbag_details);
        activity = this;

        // 初始化视图
        initViews();
        // 网络请求
        loadGiftDetail();
        // 设置点击事件
        setClickListeners();
    }

    /**
     * The badge is rebound on every resume, so returning from another screen refreshes the unread
     * count.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 更新消息徽标显示
        NewsBadgeHelper.bindNewsBadge(this, newTagLayout, newsNumView);
    }

    /**
     * With the boolean extra "pust" set, this opens MainActivity and finishes instead of popping
     * back. Otherwise it pops normally and sets the static hasResumed flags: true on
     * Receive_Fragment and Expired_Fragment, false on Integral_fragment. The on-screen back button
     * routes here too.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = getIntent();
        boolean fromPush = returnIntent.getBooleanExtra("pust", false);
        if (fromPush) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
            Receive_Fragment.hasResumed = true;
            Expired_Fragment.hasResumed = true;
            Integral_fragment.hasResumed = false;
        }
    }

    /**
     * Handlers read fields filled by loadGiftDetail, so their data is only meaningful after a
     * response has arrived.
     */
    private void setClickListeners() {
        // 错误重试
        errorLayout.setOnClickListener(v -> {
            // Without a connection the tap does nothing. With one, the loading layout is shown and
            // the content and error layouts are hidden before the request restarts.
            if (NetworkUtils.isNetworkConnected(Activity_Giftbag_Details.this)) {
                loadingLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                loadGiftDetail();
            }
        });

        // 跳转更多礼包页面
        moreBagLayout.setOnClickListener(view -> {
            // isFastClick is keyed by view id, so rapid repeat taps on this view are dropped.
            if (!ClickUtils.isFastClick(view.getId())) {
                openMoreBag();
            }
        });

        // 领取礼包按钮
        getBagLayout.setOnClickListener(view -> {
            // The checks run in a fixed order: no stored "user_id" opens the login screen, an
            // empty "user_phone" asks to bind a phone, a null needSelect claims directly, and
            // anything else opens server selection.
            String apiToken = (String) PrefsHelper.get(getApplicationContext(), "user_id", null);
            String sl = launchIntent.getStringExtra("positions");
            String fl = launchIntent.getStringExtra("position_type");
            String phone = (String) PrefsHelper.get(getApplicationContext(), "user_phone", null);

            if (apiToken == null) {
                Intent intent = new Intent(Activity_Giftbag_Details.this, User_Activity.class);
                startActivity(intent);
            } else if (phone.length() == 0) {
                BindPhoneDialogUtils.showBindPhoneDialog(Activity_Giftbag_Details.this);
            } else if (needSelect == null) {
                // 不需要选服直接领取
                if (remainingNum.length() == 0) {
                    // An empty remaining count is treated as none left, so a toast is shown and no
                    // claim is made.
                    ToastUtils.showErrorMessage(Activity_Giftbag_Details.this, getString(R.string.Find_Your_Gift_not_enough_text), 1920);
                } else {
                    // The progress dialog, button views, launch extras sl and fl, and game package
                    // and download link are all handed to GiftBagUtils.receiveGiftCode.
                    CustomDialog progressDialog = new CustomDialog(Activity_Giftbag_Details.this);
                    progressDialog.show();

                    GiftBagUtils.receiveGiftCode(Activity_Giftbag_Details.this, progressDialog, giftId, getBagText, getBagButton, downloadUrl, sl, fl, packageName, new GiftBagUtils.ReceiveCallback() {
                        @Override
                        public void onSuccess() {
                            // The network dialog opens only when none is already showing, which
                            // keeps retries from stacking dialogs.
                            if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                                NetworkDialogUtils.showNetworkErrorDialog(Activity_Giftbag_Details.this, new NetworkDialogUtils.NetworkRetryCallback() {
                                    @Override
                                    public void onRetry() {
                                        NetworkDialogUtils.dismissNetworkDialog();
                                        if (NetworkUtils.isNetworkConnected(Activity_Giftbag_Details.this)) {
                                            // callOnClick replays this whole listener, so the
                                            // login, phone and needSelect checks run again before
                                            // the retried claim.
                                            getBagLayout.callOnClick();
                                        } else {
                                            // Without a connection the retry only shows a failure
                                            // toast and leaves the dialog dismissed.
                                            ToastUtils.showErrorMessage(Activity_Giftbag_Details.this, getString(R.string.Network_fail), 1920);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            } else {
                // 需要选服领取
                CustomDialog selectServerProgress = new CustomDialog(Activity_Giftbag_Details.this);
                // This dialog is shown before GiftDialogUtils.showGiftDialog; the Action passed in
                // runs openMoreBag.
                selectServerProgress.show();

                GiftDialogUtils.showGiftDialog(Activity_Giftbag_Details.this, selectServerProgress, gameId, gameTitle, giftTitle, giftId, sl, fl, getBagButton, getBagText, packageName, new Action() {
                    @Override
                    public void execute() {
                        openMoreBag();
                    }
                });
            }
        });

        // 跳转游戏详情
        gameDetailLayout.setOnClickListener(view -> {
            if (!ClickUtils.isFastClick(view.getId())) {
                // The game id from the last response is passed as "game_id".
                Intent intent = new Intent(Activity_Giftbag_Details.this, Activity_Details.class);
                intent.putExtra("game_id", gameId);
                startActivity(intent);
            }
        });

        // 返回按钮
        backLayout.setOnClickListener(v -> {
            // Uses the same path as the system back key, so the "pust" handling and fragment flags
            // apply here as well.
            onBackPressed();
        });

        // 下载游戏
        gameDownloadLayout.setOnClickListener(v -> {
            if (!ClickUtils.isFastClick(v.getId())) {
                // The fast-click guard keeps a double tap from starting the launch or download
                // twice.
                AppUtils.launchOrDownloadGame(Activity_Giftbag_Details.this, packageName, downloadUrl);
            }
        });

        // 复制激活码
        copyCodeView.setOnClickListener(v -> {
            // Copies giftCode as plain text labelled "simple text". The success toast is shown
            // before the clip is set.
            ClipboardManager clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            ToastUtils.showMessage(Activity_Giftbag_Details.this, getResources().getString(R.string.Find_Copy_successful), 1920);
            ClipData simpleCoe = ClipData.newPlainText("simple text", giftCode);
            clipboardManager.setPrimaryClip(simpleCoe);
        });
    }

    //跳转到更多礼包界面
    public void openMoreBag() {
        // Called from the more-packs tap and from the server selection dialog's Action. Every
        // extra comes from the last successful response, under the keys Activity_MoreBag expects.
        Intent moreBagIntent = new Intent(Activity_Giftbag_Details.this, Activity_MoreBag.class);
        moreBagIntent.putExtra("game_id", gameId);
        moreBagIntent.putExtra("game_title", gameTitle);
        moreBagIntent.putExtra("game_img", imageUrl);
        moreBagIntent.putExtra("s_brief", gameBrief);
        moreBagIntent.putExtra("game_size", gameSize);
        moreBagIntent.putExtra("download", downloadUrl);
        moreBagIntent.putExtra("s_type", gameType);
        moreBagIntent.putExtra("s_package", packageName);
        startActivity(moreBagIntent);
    }

    //网络请求
    private void loadGiftDetail() {
        // The intent is reread on each call, and its "id" extra is appended to the query string.
        launchIntent = getIntent();
        String url = "https://api.gamestore.example/api.php/gift/detail?id=" + launchIntent.getStringExtra("id");
        // tag(this) ties the request to this activity, so OkGo can cancel it by that tag.
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String apiResponses = response.body();
                LogUtil.logChunked("GiftBagResponse--->",apiResponses);
                // The login state is rechecked on every successful response before any field is
                // parsed.
                LoginUtils.checkLoginState((Activity)Activity_Giftbag_Details.this, null);
                // Cleared before parsing, so every later failure takes the dialog branch in
                // onError.
                isFirstLoad = false;
                imageUrl = JsonParser.getNestedJsonString(apiResponses, "gift", "img");
                String giftBrief = JsonParser.getNestedJsonString(apiResponses, "gift", "brief");
                remainingNum = JsonParser.getNestedJsonString(apiResponses, "gift", "num");
                String number = JsonParser.getNestedJsonString(apiResponses, "gift", "amount");
                giftCode = JsonParser.getNestedJsonString(apiResponses, "gift", "code");
                giftTitle = JsonParser.getNestedJsonString(apiResponses, "gift", "title");
                downloadUrl = JsonParser.getNestedJsonString(apiResponses, "game", "download");
                String methodData = JsonParser.getNestedJsonString(apiResponses, "gift", "method");
                gameBrief = JsonParser.getNestedJsonString(apiResponses, "game", "brief");
                gameTitle = JsonParser.getNestedJsonString(apiResponses, "game", "title");
                gameType = JsonParser.getNestedJsonString(apiResponses, "game", "type");
                String startTime = JsonParser.getNestedJsonString(apiResponses, "gift", "start_time");
                String statusTime = JsonParser.getNestedJsonString(apiResponses, "gift", "shut_time");
                String endTimer = JsonParser.getNestedJsonString(apiResponses, "gift", "end_time");
                packageName = JsonParser.getNestedJsonString(apiResponses, "game", "package");
                needSelect = JsonParser.getNestedJsonString(apiResponses, "gift", "needSelect");
                giftId = JsonParser.getNestedJsonString(apiResponses, "gift", "id");
                gameId = JsonParser.getNestedJsonString(apiResponses, "game", "id");
                String state = JsonParser.getNestedJsonString(apiResponses, "gift", "status");
                gameSize = JsonParser.getNestedJsonString(apiResponses, "game", "size");

                // Uses the freshly parsed packageName to pick which download layout to show.
                AppUtils.updateLayoutByInstall(Activity_Giftbag_Details.this, packageName, downloadOneLayout, downloadTwoLayout);

                // An empty image URL loads the placeholder drawable directly; otherwise the
                // placeholder stays visible while the image loads.
                if (imageUrl.length() != 0) {
                    com.squareup.picasso.Picasso.with(Activity_Giftbag_Details.this).load(imageUrl)
                            .placeholder(R.drawable.pic_placeholder_icon)
                            .into(giftImage);
                } else {//当URL为空时，直接显示占位图
                    com.squareup.picasso.Picasso.with(Activity_Giftbag_Details.this)
                            .load(R.drawable.pic_placeholder_icon)
                            .into(giftImage);
                }
                titleView.setText(giftTitle);

                // 兑换时间
                if (statusTime.length() == 0) {
                    exchangeTimeView.setText(getString(R.string.Find_Not_limited_to_time));
                } else if (startTime != null) {
                    String startTimeStamp = DateUtils.formatDateMinute(startTime);
                    String statusTimeStamp = DateUtils.formatDateMinute(statusTime);
                    exchangeTimeView.setText(startTimeStamp + " " + getString(R.string.Find_to) + " " + statusTimeStamp);
                }

                // Only a successful load swaps the loading layout for the content; editLayout is
                // revealed at the same time.
                LayoutSwitchUtils.switchLayout(loadingLayout, contentLayout);
                editLayout.setVisibility(View.VISIBLE);
                // The size string is wrapped in parentheses, so "25M" displays as "(25M)".
                appSizeView.setText("(" + gameSize + ")");
                // 剩余数量显示的设置
                if (remainingNum.length() != 0) {
                    remainingView.setText(getString(R.string.User_Remaining) + " " + remainingNum + " " + getString(R.string.User_feng));// 根据不同的语言显示
                } else {
                    remainingView.setText(getString(R.string.User_Remaining) + " 0 " + getString(R.string.User_feng));// 根据不同的语言显示
                }
                amountView.setText(getString(R.string.User_Already_available) + " " + number + " " + getString(R.string.User_People_receive));// 根据不同的语言显示

                briefView.setText(giftBrief);
                methodView.setText(methodData);
                gameTitleView.setText(gameTitle + getString(R.string.Game_Packs));
                // The code row appears only when the response carries a code, shown as the label,
                // a colon, then the code.
                if (giftCode.length() != 0) {
                    codeLayout.setVisibility(View.VISIBLE);
                    redeemCodeView.setText(getString(R.string.Find_Gift_code_two) + ": " + giftCode);
                } else {
                    codeLayout.setVisibility(View.GONE);
                }
                // 已领取时禁用领取按钮
                if (state.length() == 0) {
                    getBagText.setText(getString(R.string.Find_Receive_gifts));
                    getBagText.setTextColor(getResources().getColor(R.color.c4));
                    getBagButton.setBackground(getResources().getDrawable(R.drawable.button_download_rela));
                } else {
                    getBagText.setText(getString(R.string.Find_Has_been_received));
                    getBagLayout.setEnabled(false);
                    getBagText.setTextColor(getResources().getColor(R.color.c15));
                    getBagButton.setBackground(getResources().getDrawable(R.drawable.button_color_c7_cirular_4));
                }

                // 结束时间
                try {
                    if (endTimer.length() != 0) {
                        String endTime = DateUtils.formatDateMinute(endTimer);
                        timeView.setText(endTime);

                        // The relative label decides the display: "month" or "Year" shows a day
                        // count, and "today" shows a live countdown. Any other label keeps the
                        // formatted end time from above with both views' visibility unchanged.
                        String dataTime = DateUtils.formatFullDateTime(endTimer);
                        String days = DateUtils.getRelativeDayLabel(dataTime);
                        long times = DateUtils.getTimeDifference(dataTime);

                        if (days.equals("month") || days.equals("Year")) {
                            timeView.setVisibility(View.VISIBLE);
                            countDownView.setVisibility(View.GONE);
                            // A negative difference means the end has passed, so the claim is
                            // disabled, its label changes to expired, and the code and button are
                            // greyed.
                            if (times < 0) {
                                timeView.setText(getString(R.string.Find_Pack_has_expired));
                                getBagLayout.setEnabled(false);
                                getBagText.setText(getString(R.string.Find_expired_two));
                                redeemCodeView.setTextColor(getResources().getColor(R.color.c6));
                                getBagText.setTextColor(getResources().getColor(R.color.c15));                      // 设置字体颜色
                                getBagButton.setBackground(getResources().getDrawable(R.drawable.button_color_c7_cirular_4));
                            } else {
                                // A difference of 5 shows the countdown label, 5 and the day unit,
                                // separated by spaces.
                                timeView.setText(getString(R.string.Find_Countdown) + " " + times + " " + getString(R.string.Find_day));
                            }
                        } else if (days.equals("today")) {
                            countDownView.setVisibility(View.VISIBLE);
                            timeView.setVisibility(View.GONE);

                            // The millisecond gap to the end time feeds the countdown view, which
                            // is started at once.
                            long timeoutA = DateUtils.getMillisDifference(endTimer);
                            countDownView.setLeftTime(timeoutA);
                            countDownView.startTimer();
                        }

                    } else {
                        // No end time hides both the text and the countdown.
                        timeView.setVisibility(View.GONE);
                        countDownView.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Response<String> response) {
                // Only a failure before any success replaces the screen with the tap-to-retry
                // error layout.
                if (isFirstLoad) {
                    loadingLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                } else {
                    // Later failures keep the current content and offer a single retry dialog;
                    // retrying without a connection only shows a toast.
                    if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                        NetworkDialogUtils.showNetworkErrorDialog(Activity_Giftbag_Details.this, new NetworkDialogUtils.NetworkRetryCallback() {
                            @Override
                            public void onRetry() {
                                NetworkDialogUtils.dismissNetworkDialog();
                                if (NetworkUtils.isNetworkConnected(Activity_Giftbag_Details.this)) {
                                    loadGiftDetail();
                                } else {
                                    ToastUtils.showErrorMessage(Activity_Giftbag_Details.this, getString(R.string.Network_fail), 1920);
                                }
                            }
                        });
                    }
                }
            }

        });
    }

    // 初始化视图
    private void initViews() {
        // Binds every view field; this must finish before loadGiftDetail or setClickListeners run.
        giftImage = findViewById(R.id.datetills_img);
        titleView = findViewById(R.id.deta_title);
        remainingView = findViewById(R.id.deta_num);
        amountView = findViewById(R.id.amount);
        backLayout = findViewById(R.id.icon_back);
        gameTitleView = findViewById(R.id.title_tv);
        moreBagLayout = findViewById(R.id.more_bag);
        getBagLayout = findViewById(R.id.getbag_code);
        timeView = findViewById(R.id.deta_time);
        briefView = findViewById(R.id.date_bried);
        methodView = findViewById(R.id.date_method);
        loadingLayout = findViewById(R.id.network_load);
        contentLayout = findViewById(R.id.network_date);
        countDownView = findViewById(R.id.home_time);
        gameDetailLayout = findViewById(R.id.game_detailss);
        gameDownloadLayout = findViewById(R.id.gmae_download_tv);
        copyCodeView = findViewById(R.id.code_copy_tv);
        errorLayout = findViewById(R.id.network_loading);
        newsNumView = findViewById(R.id.num_news);
        newTagLayout = findViewById(R.id.New_tv);
        redeemCodeView = findViewById(R.id.redip_code);
        codeLayout = findViewById(R.id.show_hidd_code);
        getBagText = findViewById(R.id.Get_Bag_tv);
        getBagButton = findViewById(R.id.get_bag_rela_bj);
        exchangeTimeView = findViewById(R.id.exchange_time);
        appSizeView = findViewById(R.id.app_size);
        editLayout = findViewById(R.id.edit_vg_lyt);
        String tvcopy = getIntent().getStringExtra("copy_tv");
        // Any non-null "copy_tv" extra hides the copy button, whatever its value.
        if (tvcopy != null) {
            copyCodeView.setVisibility(View.GONE);
        }
        downloadOneLayout = findViewById(R.id.download_onew);
        downloadTwoLayout = findViewById(R.id.download_twoo);
        addTouchListener(new Marker() {
        });
    }

}
