/*
 * Shows one prop's details, fetched by the id passed in the "prop_id" extra. Three sibling layouts
 * share the screen: a loading layout while the request runs, a data layout once a reply is parsed,
 * and a retry layout when the first request fails. loadDetail is the only fetch. Retries from the
 * retry layout or from the network dialog call it again with the same id.
 */
package com.ds.eyougame.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ds.eyougame.R;
import com.ds.eyougame.listener.Marker;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.LayoutSwitchUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.NewsBadgeHelper;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.DateUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.makeramen.roundedimageview.RoundedImageView;

public class Activity_PropDetails extends baseActivity {
    private TextView briefText;
    private TextView methodText;
    private RoundedImageView coverImage;
    private TextView titleText;
    private TextView statusText;
    private TextView numText;
    private TextView scoreText;
    /**
     * Read from the launching intent in initViews. A missing extra leaves it null, which string
     * concatenation turns into the text "null" in the request URL.
     */
    private String propId;
    private TextView timeText;
    private RelativeLayout loadingLayout;
    private RelativeLayout dataLayout;
    private RelativeLayout retryLayout;
    private LinearLayout backButton;
    private TextView newsNum;
    private RelativeLayout newTipLayout;
    private TextView relaBriefText;
    /**
     * Set false on the first successful reply; after that, failures raise the network dialog
     * instead of the retry layout.
     */
    private boolean firstLoad = true; // 标志是否首次加载

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_propdetails);
        // initViews must come first because loadDetail builds its URL from propId, which is read
        // there.
        initViews();
        loadDetail();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NewsBadgeHelper.bindNewsBadge(this, newTipLayout, newsNum);
    }

    private void setListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the tap does nothing. Otherwise the loading layout replaces the
                // retry layout before the request goes out.
                if (NetworkUtils.isNetworkAvailable(Activity_PropDetails.this)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    dataLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.GONE);
                    loadDetail();
                }
            }
        });
    }

    private void loadDetail() {
        // 根据propId加载对应的详情数据
        String url = "https://api.example/api.php/user/prop/detail?id="+propId;
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                // Only a failure before any success swaps in the retry layout; later failures keep
                // the details already shown.
                if (firstLoad) {
                    // 首次加载失败，显示重试布局
                    loadingLayout.setVisibility(View.GONE);
                    dataLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                } else {
                    // 不是首次加载，显示网络错误弹窗
                    if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                        NetworkDialogUtils.showNetworkErrorDialog(Activity_PropDetails.this, new NetworkDialogUtils.NetworkRetryCallback() {
                            @Override
                            public void onRetry() {
                                NetworkDialogUtils.dismissNetworkDialog();
                                if (NetworkUtils.isNetworkAvailable(Activity_PropDetails.this)) {
                                    loadDetail();
                                } else {
                                    ToastUtils.showErrorMessage(Activity_PropDetails.this, getString(R.string.Network_fail), 1920);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                // 检查登录状态
                LoginUtils.checkLoginState(Activity_PropDetails.this, null);
                firstLoad = false; // 标记非首次加载
                String img = JsonParser.getJsonString(s, "img");
                String title = JsonParser.getJsonString(s, "title");
                String score = JsonParser.getJsonString(s, "score");
                String num = JsonParser.getJsonString(s, "num");
                String brief = JsonParser.getJsonString(s, "brief");
                String method = JsonParser.getJsonString(s, "method");
                String status = JsonParser.getJsonString(s, "status");
                String rela = JsonParser.getJsonString(s, "role");
                String time = JsonParser.getJsonString(s, "time");
                // An empty image URL loads the placeholder drawable directly; otherwise the
                // placeholder stands in only until the remote image arrives.
                if(img.length()!=0){
                    Picasso.with(Activity_PropDetails.this)
                            .load(img)
                            .placeholder(R.drawable.pic_placeholder_icon)
                            .into(coverImage);
                }else {
                    Picasso.with(Activity_PropDetails.this)
                            .load(R.drawable.pic_placeholder_icon)
                            .into(coverImage);
                }
                // 加载成功，切换到数据布局
                LayoutSwitchUtils.switchLayout(loadingLayout,dataLayout);
                titleText.setText(title);
                methodText.setText(method);
                // The reply's "role" field is what fills relaBriefText.
                relaBriefText.setText(rela);
                briefText.setText(brief);
                // For num "3" this reads the Find_Quantity text followed by " x3".
                numText.setText(getString(R.string.Find_Quantity)+" x"+num);
                // An absent or empty time leaves timeText as it was; only a non-empty value is
                // formatted by DateUtils.
                if(time!=null && time.length()!=0){
                    String formatDate = DateUtils.formatDateMinute(time);
                    timeText.setText(formatDate);
                }
                // Only the exact value "ing" selects the first text and color c2. Every other
                // status, including an empty one, gets the second text and c9.
                if(status.equals("ing")){
                    statusText.setText(getResources().getString(R.string.Find_release_two));
                    statusText.setTextColor(getResources().getColor(R.color.c2));
                }else {
                    statusText.setText(getResources().getString(R.string.Find_been_ssued_two));
                    statusText.setTextColor(getResources().getColor(R.color.c9));
                }

                // For score "50" this reads the Find_value text, then " 50 ", then the
                // Find_integral text.
                scoreText.setText(getString(R.string.Find_value)+" "+score+" "+getString(R.string.Find_integral));
            }
        });
    }

    private void initViews() {
        briefText = findViewById(R.id.prop_brief);
        methodText = findViewById(R.id.prop_method);
        coverImage = findViewById(R.id.prop_img);
        titleText = findViewById(R.id.prop_title);
        numText = findViewById(R.id.prop_num);
        statusText = findViewById(R.id.prop_statuc);
        scoreText = findViewById(R.id.prop_score);
        propId = getIntent().getStringExtra("prop_id");
        timeText = findViewById(R.id.deta_time);
        backButton = (LinearLayout)findViewById(R.id.icon_back);
        loadingLayout = (RelativeLayout)findViewById(R.id.network_load);
        dataLayout = (RelativeLayout)findViewById(R.id.network_date);
        retryLayout = (RelativeLayout)findViewById(R.id.network_loading);
        TextView tv = findViewById(R.id.title_tv);
        tv.setText(getString(R.string.Find_Props_details_endr_three));
        newsNum =findViewById(R.id.num_news);
        newTipLayout = findViewById(R.id.New_tv);
        relaBriefText = findViewById(R.id.rela_brief);
        registerMarker(new Marker() {});
    }
}
