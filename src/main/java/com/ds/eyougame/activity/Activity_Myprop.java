/*
 * Shows the signed-in user's props as a paged list with swipe-to-refresh. When no "user_id" is
 * stored, a sign-in prompt takes the list's place and no request is made. Otherwise requestProps
 * loads the first page and onLoadMoreRequested appends later pages numbered from pageIndex. The
 * firstLoad flag decides how a failed reload is shown: an in-list error view until one response
 * has been accepted, and a retry dialog after that. Tapping a row opens Activity_PropDetails with
 * that row's id under "prop_id".
 */
package com.ds.eyougame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.R;
import com.ds.eyougame.listener.Marker;
import com.ds.eyougame.activity.User.User_Activity;
import com.ds.eyougame.adapter.UserAdapter.MyPropAaapter;
import com.ds.eyougame.model.user.PropItem;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.NewsBadgeHelper;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.RecyclerScrollPauser;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.List;

public class Activity_Myprop extends baseActivity implements SwipeRefreshLayout.OnRefreshListener,BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView propRecycler;
    private View errorView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Next page number for load-more. Page 1 is the unnumbered request made by requestProps, so
     * this starts at 2 and is reset to 2 whenever requestProps receives a non-empty list; an empty
     * result leaves it unchanged.
     */
    private int pageIndex = 2;
    private MyPropAaapter adapter;
    /**
     * List last passed to setNewData; the item click handler reads the tapped row from it by
     * position.
     */
    private List<PropItem> props;
    private TextView newsNum;
    private LinearLayout backButton;
    /**
     * Cleared only in requestProps when a response is accepted, not when a re-login is required.
     * After that, errors raise the dialog instead of the error view.
     */
    private boolean firstLoad = true; // 标志是否首次加载
    private RelativeLayout newTipLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before setupList and bindClickListeners, since both use the views and
        // the errorView it creates; setupList may already start the first request.
        setContentView(R.layout.activity_myprop);
        initViews();
        setupList();
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only after creation, so the badge is re-bound each time the
        // screen comes back.
        NewsBadgeHelper.bindNewsBadge(this, newTipLayout, newsNum);
    }

    private void bindClickListeners() {
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries through showLoading, which puts the loading view back in place of this
                // error view; with no network only a toast is shown.
                if (NetworkUtils.isNetworkAvailable(Activity_Myprop.this)) {
                    showLoading();
                } else {
                    ToastUtils.showErrorMessage(Activity_Myprop.this, getString(R.string.Network_fail), 1920);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // A repeat tap on the same view id that ClickUtils treats as too fast is ignored, so
            // one tap cannot open the details screen twice.
            if (!ClickUtils.isFastClick(view.getId())) {
                PropItem propItem = props.get(position);
                String propId = propItem.getId();
                Intent intent = new Intent(Activity_Myprop.this, Activity_PropDetails.class);
                intent.putExtra("prop_id", propId); // 传递道具ID
                startActivity(intent);
            }
        }
    };

    private void setupList() {
        propRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyPropAaapter(null);
        adapter.setOnItemClickListener(itemClickListener);
        RecyclerScrollPauser.bindScrollPause(this, propRecycler);
        // Load-more is attached before the first request; showLoading disables it until a response
        // is handled.
        adapter.setOnLoadMoreListener(this, propRecycler);
        propRecycler.setAdapter(adapter);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        refreshLayout.setOnRefreshListener(this);
        // 检查是否已经登录
        String token = (String) PrefsHelper.get(getApplicationContext(), "user_id", null);
        if (token == null) {
            // 未登录状态，显示登录提示
            refreshLayout.setEnabled(false);
            View noDataView = getLayoutInflater().inflate(R.layout.network_notlogin_view, (ViewGroup) propRecycler.getParent(), false);
            TextView hiht = noDataView.findViewById(R.id.login_hiht);
            hiht.setText(getString(R.string.Empty_Sign_view_prop));
            TextView goLoginButton = noDataView.findViewById(R.id.go_login);
            goLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Activity_Myprop.this, User_Activity.class);
                    startActivity(intent);
                }
            });
            adapter.setEmptyView(noDataView);
            adapter.disableLoadMoreIfNotFullPage(propRecycler);
        } else {
            // 已登录状态，加载道具列表
            refreshLayout.setEnabled(false);
            showLoading();
        }
    }

    private void initViews() {
        propRecycler = (RecyclerView) findViewById(R.id.recy_cls);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        backButton = (LinearLayout) findViewById(R.id.icon_back);
        TextView tv = findViewById(R.id.title_tv);
        errorView = getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) propRecycler.getParent(), false);
        tv.setText(getString(R.string.User_My_props));
        newsNum = findViewById(R.id.num_news);
        newTipLayout = findViewById(R.id.New_tv);
        registerMarker(new Marker() {});
    }

    public void setRefreshing(final boolean isRefreshing) {
        // Posts the change onto the layout's message queue so it is applied on the UI thread.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(isRefreshing);
            }
        });
    }

    public void requestProps() {
        String url = "https://api.example/api.php/user/prop?";
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                // Before any accepted response, the failure replaces the list with errorView,
                // whose tap handler retries.
                if (firstLoad) {
                    // 首次加载，显示错误视图
                    setRefreshing(false);
                    adapter.setEmptyView(errorView);
                } else {
                    // 不是首次加载，显示网络错误弹窗
                    setRefreshing(false);
                    // Re-enables load-more, which showLoading or onRefresh switched off before
                    // this request.
                    adapter.setEnableLoadMore(true);
                    // Only one network dialog is shown at a time; a second failure while it is
                    // open adds nothing.
                    if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                        NetworkDialogUtils.showNetworkErrorDialog(Activity_Myprop.this, new NetworkDialogUtils.NetworkRetryCallback() {
                            @Override
                            public void onRetry() {
                                NetworkDialogUtils.dismissNetworkDialog();
                                if (NetworkUtils.isNetworkAvailable(Activity_Myprop.this)) {
                                    showLoading();
                                } else {
                                    ToastUtils.showErrorMessage(Activity_Myprop.this, getString(R.string.Network_fail), 1920);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                refreshLayout.setEnabled(true);
                // 检查登录状态
                boolean needReLogin = LoginUtils.checkLoginState(Activity_Myprop.this, new LoginUtils.LoginCallback() {
                    @Override
                    public void onLoginAction() {
                        requestProps();
                    }
                });
                setRefreshing(false);
                if (!needReLogin) {
                    firstLoad = false; // 标记非首次加载
                    // 处理正常数据加载
                    props = JsonParser.parseReviews(s, "items");
                    if (props.size() == 0) {
                        // With an empty result the list is cleared and a "no redeemed props" view
                        // becomes the empty view.
                        View noDataView = getLayoutInflater().inflate(R.layout.network_empty_view, (ViewGroup) propRecycler.getParent(), false);
                        TextView title = noDataView.findViewById(R.id.hiht_title);
                        title.setText(getString(R.string.Empty_redeemed_the_props));
                        adapter.setNewData(props);
                        adapter.setEmptyView(noDataView);
                        adapter.disableLoadMoreIfNotFullPage(propRecycler);
                    } else {
                        adapter.setNewData(props);
                        // A reload restarts paging, so the next load-more asks for page 2 again.
                        pageIndex = 2;
                        adapter.setEnableLoadMore(true);
                        // Footers and headers are cleared first so that the "no more" footer from
                        // an earlier paging run, and the divider header from earlier refreshes, do
                        // not pile up.
                        adapter.removeAllFooterView();
                        adapter.removeAllHeaderView();
                        View headerToolbarLine = getLayoutInflater().inflate(R.layout.header_toolbar_line_gray, null);
                        adapter.addHeaderView(headerToolbarLine);
                        adapter.disableLoadMoreIfNotFullPage(propRecycler);
                    }
                }
            }
        });
    }

    public void showLoading() {
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) propRecycler.getParent());
        requestProps();
    }

    @Override
    public void onRefresh() {
        // Unlike showLoading, no loading view is set; the swipe spinner is the only progress
        // shown.
        adapter.setEnableLoadMore(false);
        requestProps();
    }

    @Override
    public void onLoadMoreRequested() {
        // pageIndex advances only when this request succeeds, so a retry asks for the same page.
        String url = "https://api.example/api.php/user/prop?page="+pageIndex;
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                adapter.loadMoreFail();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                List<PropItem> datas = JsonParser.parseReviews(s, "items");
                String totalString = JsonParser.getJsonString(s, "total");
                String curPage = JsonParser.getJsonString(s, "page");

                // Both fields must be numeric text, since Integer.parseInt throws
                // NumberFormatException otherwise.
                int total = Integer.parseInt(totalString);
                int cur = Integer.parseInt(curPage);
                pageIndex++;

                adapter.addData(datas);
                adapter.loadMoreComplete();
                // Paging ends once the reported page reaches the total. With total "3" and page
                // "3", paging ends and the item_no_data footer is added. With page "2", load-more
                // stays on and pageIndex is now 3.
                if (total == cur || cur > total) {
                    adapter.loadMoreEnd(true);
                    View noMoreView = getLayoutInflater().inflate(R.layout.item_no_data, (ViewGroup) propRecycler.getParent(), false);
                    adapter.addFooterView(noMoreView);
                }
            }
        });
    }
}
