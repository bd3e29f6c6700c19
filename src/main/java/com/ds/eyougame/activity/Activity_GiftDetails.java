/*
 * Shows one received gift, identified by the "prop_id" intent extra, with its image, title, role,
 * brief, send time and release status. onCreate calls bindViews, which reads the id and sets a
 * fixed toolbar title, and then loadData, which fetches the gift and fills the views from
 * top-level JSON keys. Before any success, a failed request swaps in a retry layout that reloads
 * on tap. After a success, failures instead show a single retry dialog.
 */
package com.ds.eyougame.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.listener.Marker;
import com.ds.eyougame.utils.DateUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.LayoutSwitchUtils;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.NewsBadgeHelper;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

public class Activity_GiftDetails extends baseActivity {
    private TextView propBrief;
    private RoundedImageView propImage;
    private TextView propTitle;
    private TextView propStatus;
    private String propId;
    private LinearLayout iconBack;
    private RelativeLayout networkLoad;
    private RelativeLayout networkDate;
    private RelativeLayout networkLoading;
    /**
     * Stays true until the first successful response and decides how onError reports a failure.
     */
    private boolean isFirstLoad = true;
    private TextView numNews;
    private RelativeLayout newTv;
    private TextView relaBrief;
    private TextView detailTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giftdatails);
        bindViews();
        loadData();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume so the badge reflects messages read elsewhere.
        NewsBadgeHelper.bindNewsBadge(this, newTv, numNews);
    }

    private void setListeners() {
        iconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity_GiftDetails.this.onBackPressed();
            }
        });
        networkLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reloads when connected; otherwise the retry layout stays visible.
                if (NetworkUtils.isNetworkConnected(Activity_GiftDetails.this)) {
                    networkLoad.setVisibility(View.VISIBLE);
                    networkDate.setVisibility(View.GONE);
                    networkLoading.setVisibility(View.GONE);
                    loadData();
                }

            }
        });
    }

    private void loadData() {
        // propId is assigned in bindViews, so this request must come after that call in onCreate.
        String url = "https://api.gamecenter.example/api.php/user/gift/detail?id=" + propId;
        OkGo.<String>get(url).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        // The full-page retry layout is used only before any content has been
                        // shown.
                        if (isFirstLoad) {
                            networkLoad.setVisibility(View.GONE);
                            networkDate.setVisibility(View.GONE);
                            networkLoading.setVisibility(View.VISIBLE);
                        } else {
                            // 使用工具类显示错误对话框
                            if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                                // The showing check prevents a second dialog when another failure
                                // arrives.
                                NetworkDialogUtils.showNetworkErrorDialog(Activity_GiftDetails.this, new NetworkDialogUtils.NetworkRetryCallback() {
                                    @Override
                                    public void onRetry() {
                                        NetworkDialogUtils.dismissNetworkDialog();
                                        // Connectivity is checked again before retrying, and a
                                        // toast is shown if still offline.
                                        if (NetworkUtils.isNetworkConnected(Activity_GiftDetails.this)) {
                                            loadData();
                                        } else {
                                            ToastUtils.showErrorMessage(Activity_GiftDetails.this, getString(R.string.Network_fail), 1920);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String jsonString = response.body();
                        LoginUtils.checkLoginState(Activity_GiftDetails.this, null);
                        isFirstLoad = false;
                        // Unlike the exchange screen, these fields are read from top-level keys
                        // rather than nested objects.
                        String imgUrl = JsonParser.getJsonString(jsonString, "img");
                        String title = JsonParser.getJsonString(jsonString, "title");
                        String brief = JsonParser.getJsonString(jsonString, "brief");
                        String statuc = JsonParser.getJsonString(jsonString, "status");
                        // The "role" value is displayed in the secondary brief view.
                        String game = JsonParser.getJsonString(jsonString, "role");
                        String times = JsonParser.getJsonString(jsonString, "time");
                        // An empty image URL loads the placeholder directly instead of requesting
                        // a URL.
                        if (imgUrl.length() != 0) {
                            Picasso.with(Activity_GiftDetails.this)
                                    .load(imgUrl)
                                    .placeholder(R.drawable.pic_placeholder_icon)
                                    .into(propImage);
                        } else {
                            Picasso.with(Activity_GiftDetails.this)
                                    .load(R.drawable.pic_placeholder_icon)
                                    .into(propImage);
                        }
                        //切换布局--显示加载内容，隐藏加载中，网络异常布局
                        LayoutSwitchUtils.switchLayouts(networkLoad, networkDate);
                        propTitle.setText(title);
                        relaBrief.setText(game);
                        propBrief.setText(brief);
                        //显示发送时间
                        if (times != null && times.length() != 0) {
                            String formatted = DateUtils.formatDateMinute(times);
                            detailTime.setText(formatted);
                        }

                        // Only the exact status "ing" shows the releasing text in colour c2; any
                        // other value, including an empty one, shows the issued text in c9.
                        if (statuc.equals("ing")) {
                            propStatus.setText(getResources().getString(R.string.Find_gift_release_two));
                            propStatus.setTextColor(getResources().getColor(R.color.c2));
                        } else {
                            propStatus.setText(getResources().getString(R.string.Find_gift_been_ssued_two));
                            propStatus.setTextColor(getResources().getColor(R.color.c9));
                        }
                    }
                });
    }

    private void bindViews() {
        propBrief = findViewById(R.id.prop_brief);
        propImage = findViewById(R.id.prop_img);
        propTitle = findViewById(R.id.prop_title);
        propStatus = findViewById(R.id.prop_statuc);
        // The gift id is read here rather than in loadData, so retries reuse the same id.
        propId = getIntent().getStringExtra("prop_id");
        detailTime = findViewById(R.id.deta_time);
        iconBack = findViewById(R.id.icon_back);
        networkLoad = findViewById(R.id.network_load);
        networkDate = findViewById(R.id.network_date);
        networkLoading = findViewById(R.id.network_loading);
        TextView titleTv = findViewById(R.id.title_tv);
        // The toolbar title is fixed and does not depend on the loaded data.
        titleTv.setText(getString(R.string.Find_gift_details_endr_three));
        numNews = findViewById(R.id.num_news);
        newTv = findViewById(R.id.New_tv);
        relaBrief = findViewById(R.id.rela_brief);
        addTouchListener(new Marker() {
        });
    }
}
