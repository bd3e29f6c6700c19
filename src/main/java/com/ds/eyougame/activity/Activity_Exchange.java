/*
 * Shows one exchangeable prop, identified by the "pool_id" intent extra, and lets a signed-in user
 * redeem it with points. onCreate binds the views, starts the detail request and then attaches
 * click handlers. The request's success callback fills the string fields (price, remaining count,
 * game id, package, download link) that those handlers later read, so the handlers depend on a
 * completed load. A failure on the first load swaps the page for a retry layout, while later
 * failures show a shared retry dialog. The prop's end time chooses between a static day count and
 * a live countdown, and an expired prop disables the exchange button.
 */
package com.ds.eyougame.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.eyougame.MainActivity;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.User.User_Activity;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.listener.Action;
import com.ds.eyougame.listener.Marker;
import com.ds.eyougame.utils.AppUtils;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.CommonDialogUtils;
import com.ds.eyougame.utils.CustomDialog;
import com.ds.eyougame.utils.DateUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.LayoutSwitchUtils;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.NewsBadgeHelper;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.PropExchangeHelper;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.TimeTime.CountDownView_two;
import com.ds.eyougame.utils.UserTokenHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.squareup.picasso.Picasso;

import java.text.ParseException;

public class Activity_Exchange extends baseActivity {
    /**
     * Reassigned from the intent on every loadData call and passed on to the exchange helper.
     */
    private String poolId;
    private ImageView moreImage;

    private String downloadUrl;
    private String gameId;
    private String gameTitle;
    private String gamePackage;
    private String gameType;
    private String gameSize;
    private String gameBrief;
    private String propImg;
    private String propTitle;
    private String price;
    /**
     * Raw "num" string from the prop object; an empty value is displayed as 0 and blocks the
     * exchange tap.
     */
    private String remainingCount;
    private RelativeLayout gameDetails;
    private LinearLayout moreBag;
    private TextView moreTitle;
    private TextView propBrief;
    private TextView propMethod;
    private TextView propPrice;
    private TextView propTime;
    private TextView propNum;
    private TextView oldPrice;
    private LinearLayout gameDetailsButton;
    private LinearLayout iconBack;
    private TextView titleTv;
    private CountDownView_two homeTime;
    private RelativeLayout networkLoad;
    private RelativeLayout networkDate;
    private RelativeLayout networkLoading;
    private LinearLayout downloadButton;
    private TextView numNews;
    private RelativeLayout newTv;
    private int pageIndex = 1;
    /**
     * Stays true until the first successful response; onError uses it to choose the full-page
     * retry layout or the retry dialog.
     */
    private boolean isFirstLoad = true;
    private TextView gameDetailsTitle;
    private TextView appSize;
    private LinearLayout editLayout;
    private LinearLayout downloadOne;
    private LinearLayout downloadTwo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        // bindViews must run first: loadData's callbacks and the listeners set in setListeners
        // both dereference the view fields it assigns.
        bindViews();
        loadData();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the message badge is refreshed after returning from any other
        // screen.
        NewsBadgeHelper.bindNewsBadge(this, newTv, numNews);
    }

    //退出当前页面
    @Override
    public void onBackPressed() {
        //判断消息推送的进入
        if (getIntent().getBooleanExtra("pust", false)) {//跳转回去
            // When the screen was opened with the "pust" extra set to true, back starts
            // MainActivity and finishes this screen instead of using the default back behaviour.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }

    }

    private void setListeners() {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the package name and download link stored by the last successful load.
                AppUtils.launchOrDownloadGame(Activity_Exchange.this, gamePackage, downloadUrl);
            }
        });
        networkLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only when a connection is reported; otherwise the tap does nothing and
                // the retry layout stays visible.
                if (NetworkUtils.isNetworkConnected(Activity_Exchange.this)) {
                    // Shows the loading layout while the new request runs; the callbacks then
                    // switch to content or back to retry.
                    networkLoad.setVisibility(View.VISIBLE);
                    networkDate.setVisibility(View.GONE);
                    networkLoading.setVisibility(View.GONE);
                    loadData();
                }
            }
        });
        gameDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing "user_id" preference counts as signed out, and the tap opens
                // User_Activity instead of exchanging.
                String userId = (String) PrefsHelper.get(getApplicationContext(), "user_id", null);
                if (userId == null) {
                    Intent intent = new Intent(Activity_Exchange.this, User_Activity.class);
                    startActivity(intent);
                } else {
                    // An empty remaining-count string is treated as out of stock and only shows
                    // the not-enough toast.
                    if (remainingCount.length()==0){
                        ToastUtils.showErrorMessage(Activity_Exchange.this,getString(R.string.Find_Your_Props_not_enough_text),0);
                    }else {
                        String userToken = UserTokenHelper.getUserToken(Activity_Exchange.this, "score");
                        // Required points are one unit times the price. For example, price "50"
                        // needs 50 points, so a stored score token of "30" fails the check below
                        // and opens the earn-points dialog.
                        int purchaseQuantity = 1 * Integer.parseInt(price);
                        if (Integer.parseInt(userToken) < purchaseQuantity) {
                            // 积分不足，显示对话框
                            CommonDialogUtils.showConfirmDialog(Activity_Exchange.this, getString(R.string.Find_Your_points_are_insufficient), getString(R.string.Find_Earn_Points), new Action() {
                                @Override
                                public void execute() {
                                    // The confirm action closes the dialog and opens
                                    // Activity_MyTask so the user can earn more points.
                                    CommonDialogUtils.dismissConfirmDialog();
                                    Intent intent = new Intent(Activity_Exchange.this, Activity_MyTask.class);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            // The dialog is shown before being handed to PropExchangeHelper, which
                            // receives every identifier the exchange needs, including the
                            // remaining count.
                            CustomDialog dialog = new CustomDialog(Activity_Exchange.this);
                            dialog.show();
                            PropExchangeHelper.showExchangeDialog(Activity_Exchange.this, dialog, gameId, price, propTitle, gameTitle, poolId, remainingCount, gamePackage);
                        }
                    }
                }
            }
        });
        moreBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickUtils debounces repeated taps per view id, so a double tap opens only one
                // screen.
                if (!ClickUtils.isFastClick(v.getId())) {
                    Intent intent = new Intent(Activity_Exchange.this, Activity_More_prop.class);
                    // The next screen's "pool_id" extra receives the game id, and the prop image
                    // is passed as "img_tv".
                    intent.putExtra("pool_id", gameId);
                    intent.putExtra("more_title", gameTitle);
                    intent.putExtra("img_tv", propImg);
                    intent.putExtra("brief_tv", gameBrief);
                    intent.putExtra("download", downloadUrl);
                    intent.putExtra("game_size", gameSize);
                    intent.putExtra("method_tv", gameType);
                    intent.putExtra("s_package", gamePackage);
                    startActivity(intent);
                }
            }
        });
        gameDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick(v.getId())) {
                    Intent intent = new Intent(Activity_Exchange.this, Activity_Details.class);
                    // The details screen is keyed only by the game id from the last load.
                    intent.putExtra("game_id", gameId);
                    startActivity(intent);
                }
            }
        });
        iconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the toolbar back arrow through onBackPressed so that the push-entry rule
                // also applies here.
                Activity_Exchange.this.onBackPressed();
            }
        });
    }


    private void loadData() {
        // 从Intent中获取pool_id
        poolId = getIntent().getStringExtra("pool_id");
        String url = "https://api.gamecenter.example/api.php/prop/detail?id=" + poolId;
        // Tagging the request with this activity groups it under the screen in OkGo.
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        // A failure before any success replaces the page with the retry layout.
                        // Once content has loaded, it stays and a dialog is offered instead.
                        if (isFirstLoad) {
                            networkLoad.setVisibility(View.GONE);
                            networkDate.setVisibility(View.GONE);
                            networkLoading.setVisibility(View.VISIBLE);
                        } else {
                            // 使用工具类显示错误对话框
                            if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                                // The showing check keeps repeated failures from stacking several
                                // dialogs.
                                NetworkDialogUtils.showNetworkErrorDialog(Activity_Exchange.this, new NetworkDialogUtils.NetworkRetryCallback() {
                                    @Override
                                    public void onRetry() {
                                        NetworkDialogUtils.dismissNetworkDialog();
                                        // Retry checks connectivity again; while still offline it
                                        // shows a toast rather than sending another request.
                                        if (NetworkUtils.isNetworkConnected(Activity_Exchange.this)) {
                                            loadData();
                                        } else {
                                            ToastUtils.showErrorMessage(Activity_Exchange.this, getString(R.string.Network_fail), 1920);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String jsonString = response.body();
                        LoginUtils.checkLoginState(Activity_Exchange.this, null);
                        // 重置首次访问标识为false
                        isFirstLoad = false;
                        // 将最新的score值覆盖旧值
                        String userScore = UserTokenHelper.getUserToken(Activity_Exchange.this,"score");
                        // Stores the current "score" token in preferences so that other screens
                        // read the latest value.
                        PrefsHelper.put(getApplicationContext(), "score", userScore);
                        // Values kept in fields here are later read by the click handlers; the
                        // local ones are only displayed.
                        propTitle = JsonParser.getNestedJsonString(jsonString, "prop", "title");
                        gameTitle = JsonParser.getNestedJsonString(jsonString, "game", "title");
                        propImg = JsonParser.getNestedJsonString(jsonString, "prop", "img");
                        remainingCount = JsonParser.getNestedJsonString(jsonString, "prop", "num");
                        String propBriefText = JsonParser.getNestedJsonString(jsonString, "prop", "brief");
                        gameBrief = JsonParser.getNestedJsonString(jsonString, "game", "brief");
                        gameType = JsonParser.getNestedJsonString(jsonString, "game", "type");
                        // Despite the local name, this holds the prop's "end_time", which is the
                        // deadline used below.
                        String propStartTime = JsonParser.getNestedJsonString(jsonString, "prop", "end_time");
                        price = JsonParser.getNestedJsonString(jsonString, "prop", "price");
                        gamePackage = JsonParser.getNestedJsonString(jsonString, "game", "package");
                        String propMethodText = JsonParser.getNestedJsonString(jsonString, "prop", "method");
                        String oldPriceText = JsonParser.getNestedJsonString(jsonString, "prop", "old_price");
                        downloadUrl = JsonParser.getNestedJsonString(jsonString, "game", "download");
                        gameId = JsonParser.getNestedJsonString(jsonString, "game", "id");
                        gameSize = JsonParser.getNestedJsonString(jsonString, "game", "size");

                        // The toolbar title is the game title followed by the props suffix string.
                        titleTv.setText(gameTitle + getString(R.string.Gmae_Props));
                        appSize.setText("(" + gameSize + ")");
                        // An empty old_price hides the struck-through price. Strike-through is added
                        // to the existing paint flags whether or not the view is hidden.
                        if (oldPriceText.length() != 0) {
                            oldPrice.setText(oldPriceText + " " + getResources().getString(R.string.Find_integral));
                        } else {
                            oldPrice.setVisibility(View.GONE);
                        }
                        oldPrice.getPaint().setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        // Chooses between the two download layouts according to the game's package
                        // name.
                        AppUtils.updateLayoutByInstall(Activity_Exchange.this, gamePackage, downloadOne, downloadTwo);
                        // With an image URL the placeholder shows while it loads; with an empty
                        // URL the placeholder is loaded directly.
                        if (propImg.length() != 0) {
                            Picasso.with(Activity_Exchange.this)
                                    .load(propImg)
                                    .placeholder(R.drawable.pic_placeholder_icon)
                                    .into(moreImage);
                        } else {
                            Picasso.with(Activity_Exchange.this)
                                    .load(R.drawable.pic_placeholder_icon)
                                    .into(moreImage);
                        }
                        //切换布局--显示加载内容，隐藏加载中，网络异常布局
                        LayoutSwitchUtils.switchLayouts(networkLoad, networkDate);
                        // The edit layout is revealed only after a successful load.
                        editLayout.setVisibility(View.VISIBLE);
                        moreTitle.setText(propTitle);
                        propBrief.setText(propBriefText);
                        propMethod.setText(propMethodText);
                        propPrice.setText(price);
                        // For example, num "8" reads "Remaining 8" plus the unit string, and an
                        // empty num reads 0.
                        if (remainingCount.length() != 0) {
                            propNum.setText(getString(R.string.User_Remaining) + " " + remainingCount + " " + getString(R.string.User_feng));
                        } else {
                            propNum.setText(getString(R.string.User_Remaining) + " 0 " + getString(R.string.User_feng));
                        }
                        //显示截止时间
                        if (propStartTime.length() != 0) {
                            homeTime.setVisibility(View.VISIBLE);
                            try {
                                // The raw end time is formatted first, and the relative label and
                                // day difference are both computed from that formatted value.
                                String dateTime = DateUtils.formatFullDateTime(propStartTime);
                                String dateTimes = DateUtils.getRelativeDayLabel(dateTime);
                                long daysDiff = DateUtils.getTimeDifference(dateTime);
                                // A "month" or "Year" label shows a static day count. "today"
                                // starts the live countdown. Any other label leaves homeTime
                                // visible, as set above, without starting a timer.
                                if (dateTimes.equals("month") || dateTimes.equals("Year")) {
                                    propTime.setVisibility(View.VISIBLE);
                                    homeTime.setVisibility(View.GONE);
                                    // A negative difference means the end time has passed, so the
                                    // button is disabled and its label changes. For example, 12
                                    // days left shows the countdown text, 12 and the day string.
                                    if (daysDiff < 0) {
                                        // 礼包时间已结束
                                        propTime.setText(getString(R.string.Find_Props_has_expired));
                                        gameDetails.setEnabled(false);//禁止点击
                                        gameDetailsTitle.setText(getString(R.string.Find_expired_two));
                                    } else {
                                        // 礼包时间未结束
                                        propTime.setText(getString(R.string.Find_Countdown) + " " + daysDiff + " " + getString(R.string.Find_day));
                                    }
                                } else if (dateTimes.equals("today")) {
                                    homeTime.setVisibility(View.VISIBLE);
                                    propTime.setVisibility(View.GONE);
                                    // The millisecond difference is taken from the unformatted end
                                    // time.
                                    long timeDiff = DateUtils.getMillisDifference(propStartTime);
                                    homeTime.setLeftTime(timeDiff);
                                    homeTime.startTimer();
                                }
                            } catch (ParseException e) {
                                // A parse failure is only logged, and the views keep whatever
                                // visibility was set before the exception.
                                e.printStackTrace();
                            }
                        } else {
                            // With no end time, both the day count and the countdown are hidden.
                            propTime.setVisibility(View.GONE);
                            homeTime.setVisibility(View.GONE);
                        }
                    }
                });

    }

    private void bindViews() {
        // Every listener and callback in this class dereferences these fields, so this method must
        // complete before either runs.
        moreImage = findViewById(R.id.more_img);
        gameDetails = findViewById(R.id.game_details);
        moreBag = findViewById(R.id.more_bag);
        moreTitle = findViewById(R.id.more_title);
        propBrief = findViewById(R.id.prop_brief);
        propMethod = findViewById(R.id.prop_method);
        propPrice = findViewById(R.id.prop_price);
        propTime = findViewById(R.id.prop_time);
        propNum = findViewById(R.id.prop_num);
        oldPrice = findViewById(R.id.old_price);
        gameDetailsButton = findViewById(R.id.game_detailss);
        iconBack = findViewById(R.id.icon_back);
        titleTv = findViewById(R.id.title_tv);
        homeTime = findViewById(R.id.home_time);
        networkLoad = findViewById(R.id.network_load);
        networkDate = findViewById(R.id.network_date);
        networkLoading = findViewById(R.id.network_loading);
        downloadButton = findViewById(R.id.gmae_download_tv);
        numNews = findViewById(R.id.num_news);
        newTv = findViewById(R.id.New_tv);
        gameDetailsTitle = findViewById(R.id.game_datails_titlev);
        appSize = findViewById(R.id.app_size);
        editLayout = findViewById(R.id.edit_vg_lyt);
        downloadOne = findViewById(R.id.download_onew);
        downloadTwo = findViewById(R.id.download_twoo);
        addTouchListener(new Marker() {
        });
    }
}
