/*
 * Lists the user's messages, fetched from the news endpoint, in a swipe-to-refresh RecyclerView,
 * and adds a customer-service "P2P" entry after them. Every resume builds a new adapter and calls
 * showLoading. showLoading disables swiping, shows a loading view and calls requestNews, and the
 * response callbacks turn swiping back on. Parsed messages and the adapter live in public static
 * fields that successful responses and onResume replace. A tap on an item reads its type from the
 * item's title and opens the matching detail screen. A P2P item instead leads to login or a token
 * fetch.
 */
package com.ds.eyougame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.MainActivity;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.Message.Activity_Customer;
import com.ds.eyougame.activity.Message.Activity_Eyougame;
import com.ds.eyougame.activity.Message.Activity_Prop;
import com.ds.eyougame.activity.Message.Activity_game;
import com.ds.eyougame.activity.Message.Activity_pay;
import com.ds.eyougame.activity.Message.Activity_plan;
import com.ds.eyougame.activity.User.User_Activity;
import com.ds.eyougame.adapter.Messageadapter.Message_one_adapter;
import com.ds.eyougame.model.detail.DetailInfo;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.CustomDialog;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.LogUtil;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.RecyclerScrollPauser;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.d.TokenFetcher;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class Activity_Message extends baseActivity implements SwipeRefreshLayout.OnRefreshListener {


    private RecyclerView recyclerView;
    /**
     * Null until the first successful response that passes the login check, then replaced by each
     * such parsed list. addCustomerMessage appends the P2P entry to whatever list is current.
     */
    public static List<DetailInfo> messages;
    /**
     * Replaced by a new instance on every onResume, so any outside reference to the previous
     * adapter goes stale.
     */
    public static Message_one_adapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout backLayout;
    private CustomDialog loadingDialog;
    /**
     * Inflated once in initViews. It appears as the list's empty view only when the very first
     * request fails.
     */
    private View errorView;
    /**
     * Stays true until a response passes the login check. It decides whether a failed request
     * shows errorView inside the list or a retry dialog over the content already on screen.
     */
    private boolean isFirstLoad = true;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initViews();
        setListeners();
    }

    private void setListeners() {
        //返回按钮
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        // A tap on the error view retries only when a connection exists. Otherwise it shows a
        // toast and leaves the error view in place.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isConnected(Activity_Message.this)) {
                    requestNews();
                } else {
                    ToastUtils.showErrorMessage(Activity_Message.this, getString(R.string.Network_fail), 1920);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When MainActivity.isStarting is true, back starts MainActivity and finishes this screen.
        // Otherwise the normal back behaviour applies.
        if (MainActivity.isStarting) {
            startActivity(new Intent(this, MainActivity.class));
            finish();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("PermissionLog", "onRequestPermissionsResult: " + requestCode);
        // Forwards the result to EasyPermissions so that its callbacks on this activity receive
        // the grant or denial.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    /**
     * Runs on every resume and ends in showLoading, so returning to this screen builds a new
     * adapter and requests the list again.
     */
    private void setupAdapter() {
        // The new adapter starts with no data list. Data arrives only through setNewData after a
        // successful response.
        adapter = new Message_one_adapter(null);
        adapter.setOnItemClickListener(itemClickListener);
        RecyclerScrollPauser.bindScrollPause(this, recyclerView);
        recyclerView.setAdapter(adapter);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        refreshLayout.setOnRefreshListener(this);
        // Calling showLoading here is what makes every resume fire a new network request.
        showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recy_cls);
        refreshLayout = findViewById(R.id.swipeLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        backLayout = findViewById(R.id.icon_back);
        loadingDialog = new CustomDialog(this);
        // The parent is passed only so the layout params resolve. With attachToRoot false the view
        // is not added to that parent.
        errorView = getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) recyclerView.getParent(), false);
        String img = (String) PrefsHelper.get(getApplicationContext(),"head_img","");

    }

    public void setRefreshing(final boolean refreshing) {
        // Posting to the layout's queue makes the state change run on the UI thread, after any
        // pending work on that view, whichever callback asks for it.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    public void showLoading() {

        // Swipe stays disabled while a load runs. A response turns it back on.
        refreshLayout.setEnabled(false);
        // The loading layout stays as the empty view until a response sets data, an error view or
        // an empty hint.
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        requestNews();
    }

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (ClickUtils.isFastClick(view.getId())) {
                return;
            }
            // With an empty list, a tap only shows a toast and does not navigate.
            if (messages.size() != 0) {
                //根据type字段来判断跳转到哪里
                String type = messages.get(position).getTitle();
                String num = messages.get(position).getPackageName();
                if (type != null) {
                    if (type.equals("pay")) {
                        Intent intent = new Intent(Activity_Message.this, Activity_pay.class);
                        intent.putExtra("position", position);
                        intent.putExtra("num", num);
                        startActivity(intent);
                    } else if (type.equals("service")) {
                        Intent intent = new Intent(Activity_Message.this, Activity_Customer.class);
                        intent.putExtra("position", position);
                        intent.putExtra("num", num);
                        startActivity(intent);
                    } else if (type.equals("team")) {
                        Intent intent = new Intent(Activity_Message.this, Activity_Eyougame.class);
                        intent.putExtra("position", position);
                        intent.putExtra("num", num);
                        startActivity(intent);
                    } else if (type.equals("prop")) {
                        Intent intent = new Intent(Activity_Message.this, Activity_Prop.class);
                        intent.putExtra("position", position);
                        intent.putExtra("num", num);
                        startActivity(intent);
                    } else if (type.equals("plan")) {
                        Intent intent = new Intent(Activity_Message.this, Activity_plan.class);
                        intent.putExtra("position", position);
                        intent.putExtra("num", num);
                        startActivity(intent);
                    } else if (type.equals("game")) {
                        Intent intent = new Intent(Activity_Message.this, Activity_game.class);
                        intent.putExtra("position", position);
                        intent.putExtra("num", num);
                        startActivity(intent);
                    } else if (type.equals("P2P")) {
                        // P2P is the title addCustomerMessage gives the customer-service entry.
                        // Like the support button on the record screen, it waits 150 ms and then
                        // reads user_id.
                        handler5.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String uid = (String) PrefsHelper.get(getApplicationContext(), "user_id", null);
                                if (uid == null) {
                                    //未登录时，进入账号管理界面登录
                                    Intent intent = new Intent(Activity_Message.this, User_Activity.class);
                                    startActivity(intent);
                                } else {
                                    loadingDialog.show();
                                    TokenFetcher.fetchToken(Activity_Message.this,uid,loadingDialog);
                                }
                            }
                        },150);

                    }
                }
            } else {
                ToastUtils.showErrorMessage(Activity_Message.this, getString(R.string.Cust_Notice_News), 1920);
            }
        }
    };
    /**
     * Declared after itemClickListener but read only inside onItemClick, by which time field
     * initialisation has finished, so the listener never sees it as null.
     */
    private Handler handler5 = new Handler();


    /**
     * Builds the customer-service entry, with title P2P and id "2", appends it to messages and
     * refreshes the adapter. A non-null lastMessage becomes the summary, the package name is "1"
     * and the time comes from the stored msg_cust_time. The calls in this file pass "", which is
     * non-null, so they take that branch with an empty summary.
     */
    public void addCustomerMessage(String lastMessage) {

        String Online = (String) PrefsHelper.get(getApplicationContext(), "msg_cust_content", null);
        if (lastMessage != null) {
            String time = (String) PrefsHelper.get(getApplicationContext(), "msg_cust_time", null);
            DetailInfo data = new DetailInfo();
            data.setSummary(lastMessage);
            data.setId("2");
            data.setVersion("eyou_kf");
            data.setPackageName("1");
            data.setUrl(getString(R.string.nim_line_eyoug));
            data.setTitle("P2P");
            data.setSize(String.valueOf(time));
            messages.add(data);
            adapter.notifyDataSetChanged();
        } else {
            // Turns the current time into a millisecond string and drops its last three
            // characters, leaving whole seconds: for example "1234567" becomes "1234".
            String currentTime = String.valueOf(TimeUtils.string2Millis(TimeUtils.getNowString()));
            String substr    = currentTime.substring(0,currentTime.length()-3);

            DetailInfo data = new DetailInfo();
            data.setSummary(Online == null ? "" : lastMessage);
            data.setId("2");
            data.setVersion("eyou_kf");
            data.setPackageName("2");
            data.setUrl(getString(R.string.nim_line_eyoug));
            data.setTitle("P2P");

            data.setSize(substr == null ? "1515568675{" : substr);
            messages.add(data);
            adapter.notifyDataSetChanged();
        }
    }

    public void requestNews() {
        // The request is tagged with this activity. Either callback runs on the UI thread through
        // OkGo's StringCallback, which lets them touch views directly.
        OkGo.<String>get("https://app.example/api.php/news")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        // On a first-load failure the spinner stops, but swiping stays disabled,
                        // so only a tap on errorView can retry. Later failures keep the current
                        // list, turn swiping back on and offer a retry dialog.
                        if (isFirstLoad){
                            setRefreshing(false);
                            adapter.setEmptyView(errorView);
                        }
                        else{
                            setRefreshing(false);
                            refreshLayout.setEnabled(true);
                            //创建一个网络异常对话框带回调函数
                            NetworkDialogUtils.showNetworkErrorDialog(Activity_Message.this, new NetworkDialogUtils.NetworkRetryCallback() {
                                @Override
                                public void onRetry() {
                                    // 点击确定后的操作
                                    NetworkDialogUtils.dismissNetworkDialog();
                                    // The dialog is dismissed before the connection check, so a
                                    // retry with no network leaves only the toast.
                                    if (NetworkUtils.isConnected(Activity_Message.this)) {
                                        requestNews();
                                    } else {
                                        ToastUtils.showErrorMessage(Activity_Message.this, getString(R.string.Network_fail), 1920);
                                    }
                                }
                            });                        }

                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String s = response.body();
                        LogUtil.logChunked("AppMessageResponse--->",s);
                        // Swiping and the spinner are reset before the login check, so they
                        // recover even when the body is then ignored.
                        refreshLayout.setEnabled(true);
                        setRefreshing(false);
                        // When checkLoginState returns true, the body is not parsed and the list
                        // stays as it was. Its callback reruns onRefresh, which requests the list
                        // again.
                        boolean login = LoginUtils.checkLoginState(Activity_Message.this, new LoginUtils.LoginCallback() {
                            @Override
                            public void onLoginAction() {
                                onRefresh();
                            }
                        });
                        if (!login){
                            //请求成功过，设置此运行期间不再需要使用默认数据作为初始化数据
                            isFirstLoad = false;
                            // The "items" array of the body replaces the static list. That list is
                            // what item taps index into.
                            messages = JsonParser.parseMessages(s, "items");
                            // An empty list shows the P2P entry, 300 ms later, only to a user who
                            // has a stored user_id. Without one, an empty view with the "no
                            // messages yet" hint is shown and load-more is switched off when the
                            // page is not full.
                            if (messages.size() == 0) {
                                String uid = (String) PrefsHelper.get(getApplicationContext(), "user_id", null);
                                if (uid != null) {
                                    adapter.setNewData(messages);
                                    handler5.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            addCustomerMessage("");
                                        }
                                    },300);
                                } else {
                                    View EmptyView = getLayoutInflater().inflate(R.layout.network_empty_view, (ViewGroup) recyclerView.getParent(), false);
                                    ((TextView) EmptyView.findViewById(R.id.hiht_title)).setText(getString(R.string.Cust_Notice_Yet));
                                    adapter.setEmptyView(EmptyView);
                                    adapter.disableLoadMoreIfNotFullPage(recyclerView);
                                }

                            } else {
                                adapter.setNewData(messages);
                                // The response's "num" value is saved as news_num before the P2P
                                // entry is added straight after the parsed items.
                                String num = JsonParser.getJsonString(s, "num");
                                PrefsHelper.put(getApplicationContext(),"news_num",num);
                                addCustomerMessage("");

                            }
                        }

                    }

                });
    }

    @Override
    public void onRefresh() {
        // A manual refresh shows the loading view again, then disables swipe and re-requests
        // through showLoading.
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        // Also reached from the login callback in requestNews, so a login prompt can lead to a
        // reload through the same path.
        showLoading();
    }


}
