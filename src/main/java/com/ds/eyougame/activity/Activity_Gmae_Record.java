/*
 * Shows the details of one recharge order, taken from string extras on the Intent that launched
 * the screen, with a back button and a contact-support button. onCreate binds the views, fills
 * them from the Intent, then attaches the listeners. The news badge is bound again on every
 * resume. A support tap is debounced and delayed, then sends a user who is not logged in to the
 * account screen, or shows the loading dialog and starts a token fetch.
 */
package com.ds.eyougame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ds.eyougame.R;
import com.ds.eyougame.listener.Marker;
import com.ds.eyougame.activity.User.User_Activity;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.CustomDialog;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.DateUtils;
import com.ds.eyougame.utils.NewsBadgeHelper;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.d.TokenFetcher;

public class Activity_Gmae_Record extends baseActivity {
    private ImageView recordImage;
    private LinearLayout backLayout;
    private TextView briefText, moneyText, wayText, orderNumberText, timeText, statusText, customerView, currencyText, roleText;
    private RelativeLayout newLayout;
    private TextView newsNumText;
    private CustomDialog loadingDialog;
    /**
     * Created with no Looper argument while the activity is being constructed, so it is tied to
     * the main thread and its delayed runnables run on the UI thread.
     */
    private Handler record_h = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_record);
        // initViews has to run first because loadRecordData writes into the view fields, which
        // stay null until initViews assigns them.
        initViews();
        loadRecordData();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, not only in onCreate, so a badge count that changed while another
        // screen was open shows when the user returns here.
        NewsBadgeHelper.bindNewsBadge(this,newLayout,newsNumText);
    }
    private void setListeners() {

        //点击联系客服
        customerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounced per view id: a second tap in quick succession returns here and does
                // not schedule another runnable.
                if (ClickUtils.isFastClick(v.getId())) {
                    return;
                }
                // Login state is read inside the runnable, 150 ms after the tap, not at the moment
                // of the tap.
                record_h.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Read with a null default, so a user_id that was never stored counts as
                        // not logged in.
                        String uid = (String) PrefsHelper.get(getApplicationContext(), "user_id", null);
                        if (uid == null) {
                            //未登录时，进入账号管理界面登录
                            Intent intent = new Intent(Activity_Gmae_Record.this, User_Activity.class);
                            startActivity(intent);
                        } else {
                            // The dialog is shown before the fetch starts and is passed to
                            // TokenFetcher along with the user id.
                            loadingDialog.show();
                            TokenFetcher.fetchToken(Activity_Gmae_Record.this,uid,loadingDialog);
                        }
                    }
                },150);


            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Every value comes from a string extra, so a missing key gives null: a missing game or server
     * shows as "null" in the brief text. The status view is changed only when status is exactly
     * "success". Any other value leaves the text the layout gives it.
     */
    private void loadRecordData() {
        Intent intent = getIntent();
        String gameName = intent.getStringExtra("game");
        String server = intent.getStringExtra("server");
        String roleName = intent.getStringExtra("role");
        String img = intent.getStringExtra("img");
        String price = intent.getStringExtra("money");
        String orderId = intent.getStringExtra("order");
        String status = intent.getStringExtra("status");
        String rawTime = intent.getStringExtra("time");
        String paymentMethod = intent.getStringExtra("way");
        String currency = intent.getStringExtra("currency");
        // The raw time extra is shown only after DateUtils.formatDateMinute has reformatted it. It
        // is not shown as received.
        String time = DateUtils.formatDateMinute(rawTime);

        //加载图片
        Picasso.with(this).load(img)
                .placeholder(R.drawable.pic_placeholder_icon)
                .into(recordImage);
        //加载游戏名称
        briefText.setText(gameName + " - " + server);
        // The role line joins the character label from resources, a full-width colon and the role
        // name, e.g. label + " ：" + roleName.
        roleText.setText(getString(R.string.User_Character) + " ：" + roleName);
        //加载金额
        moneyText.setText(price);
        //加载支付方式
        wayText.setText(paymentMethod);
        //加载订单号
        orderNumberText.setText(orderId);
        //加载时间
        timeText.setText(time);
        //加载币种
        currencyText.setText(currency);
        //status为success时显示充值成功
        if (status.equals("success"))statusText.setText(getString(R.string.User_Recharge_successful));
    }

    private void initViews() {
        recordImage = findViewById(R.id.record_img);
        briefText = findViewById(R.id.record_bried);
        moneyText = findViewById(R.id.record_money);
        wayText = findViewById(R.id.record_way);
        orderNumberText = findViewById(R.id.record_munber);
        timeText = findViewById(R.id.record_time);
        statusText = findViewById(R.id.record_statuc);
        customerView = findViewById(R.id.Customer);
        currencyText = findViewById(R.id.currency);
        roleText = findViewById(R.id.record_rola);
        backLayout = findViewById(R.id.icon_back);
        ((TextView)findViewById(R.id.title_tv)).setText(getString(R.string.User_order_details));
        newsNumText = findViewById(R.id.num_news);
        newLayout = findViewById(R.id.New_tv);
        // A single dialog is built here and reused by every support tap. It must exist before
        // setListeners, whose runnable shows it.
        loadingDialog = new CustomDialog(this);

        // Passes an empty anonymous Marker to the base class's setMarker.
        setMarker(new Marker() {

        });
    }
}
