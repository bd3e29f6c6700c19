/*
 * Shows the activity-notification list, reusing the activity_pay layout. It fetches a first page,
 * reloads it on pull-to-refresh, and pages further by passing the last item's id, which is stored
 * under the preference key "new_page" that Activity_pay also writes. After a non-empty load, the
 * "num" extra is subtracted from the stored "news_num" total, and the extra is then removed so the
 * subtraction is not repeated. Tapping a row opens a web view with the item's title and target,
 * and a long press opens a delete dialog.
 */
package com.ds.eyougame.activity.Message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.Actvitiy_Webview;
import com.ds.eyougame.adapter.Messageadapter.message_plan_adapter;
import com.ds.eyougame.model.detail.PlanItem;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.DeleteDialogUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

public class Activity_plan extends baseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private message_plan_adapter adapter;
    /**
     * Holds the list from the latest full load. The click listeners and the error path read it.
     */
    private List<PlanItem> planList;
    private LinearLayout backView;
    /**
     * Inflated once and shown as the adapter's empty view when the first load fails.
     */
    private View errorView;

    /**
     * Unlike Activity_pay, this is cleared after any successful logged-in response, including an
     * empty one, so later failures show the retry dialog.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        // initViews must run first, because setupAdapter and bindListeners use the views it finds
        // or inflates.
        initViews();
        setupAdapter();
        bindListeners();
    }

    private void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 错误视图重试按钮监听（只绑定一次）
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through showLoading, so the loading view shows again before the
                // request.
                if (NetworkUtils.isNetworkAvailable(Activity_plan.this)) {
                    showLoading();
                } else {
                    ToastUtils.showErrorMessage(Activity_plan.this, getString(R.string.Network_fail), 1920);
                }
            }
        });
    }

    private void setupAdapter() {
        // 初始化列表数据显示
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data. Rows come from setNewData and addData in the callbacks.
        adapter = new message_plan_adapter(null);
        adapter.setOnItemLongClickListener(itemLongClickListener);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.isFirstOnly(false);
        recyclerView.setAdapter(adapter);
        // 下拉刷新
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        swipeRefreshLayout.setOnRefreshListener(this);
        // 上拉加载更多
        adapter.setOnLoadMoreListener(this, recyclerView);
        // Starts the first request right after the adapter and listeners for refresh and load more
        // are attached.
        showLoading();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recy_cls);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        TextView title = (TextView) findViewById(R.id.title_tv);
        title.setText(getString(R.string.User_Activity_notification));
        backView = (LinearLayout) findViewById(R.id.icon_back);
        // The parent supplies layout parameters only. The view is shown later through
        // setEmptyView.
        errorView = getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) recyclerView.getParent(), false);
    }

    /**
     * @param refreshing true表示设置刷新状态，false则为停止刷新
     */
    public void setRefreshing(final boolean refreshing) {
        // Posting defers the state change to the UI thread after the view's pending work.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    public void showLoading() {
        // Swipe is re-enabled only in onSuccess, so after a failure the retry comes from errorView
        // or the dialog.
        swipeRefreshLayout.setEnabled(false);
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        requestPlanNews();
    }

    public void requestPlanNews() {
        ((GetRequest) com.lzy.okgo.OkGo.get("https://app.example/api.php/news?type=plan").tag(this)).execute(new StringCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> info) {
                // Before any successful load, the error view replaces the list. Later failures
                // keep the rows.
                if (firstLoad) {
                    setRefreshing(false);
                    adapter.setEmptyView(errorView);
                } else {
                    setRefreshing(false);
                    // Load more was switched off by onRefresh. If rows are shown, it is restored
                    // so scrolling can still page, unless the page does not fill the screen.
                    if (planList != null && planList.size() > 0) {
                        adapter.setEnableLoadMore(true);
                        adapter.disableLoadMoreIfNotFullPage(recyclerView);
                    }
                    if (!NetworkDialogUtils.isNetworkDialogShowing()) { //防止重复弹出
                        NetworkDialogUtils.showNetworkErrorDialog(Activity_plan.this, new NetworkDialogUtils.NetworkRetryCallback() {
                            @Override
                            public void onRetry() {
                                // The dialog is dismissed first. The retry then calls
                                // requestPlanNews directly, skipping the loading view so the rows
                                // stay visible.
                                NetworkDialogUtils.dismissNetworkDialog();
                                if (NetworkUtils.isNetworkAvailable(Activity_plan.this)) {
                                    requestPlanNews();
                                } else {
                                    ToastUtils.showErrorMessage(Activity_plan.this, getString(R.string.Network_fail), 1920);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> info) {
                String jsons = info.body();
                swipeRefreshLayout.setEnabled(true);
                setRefreshing(false);
                // 检查登录状态
                if (!LoginUtils.checkLoginState(Activity_plan.this, new LoginUtils.LoginCallback() {
                    @Override
                    public void onLoginAction() {
                        // 重试当前操作
                        onRefresh();
                    }
                })) {
                    firstLoad = false;
                    planList = JsonParser.parseImageItems(jsons, "items");
                    // An empty result clears the old rows through setNewData and shows the empty
                    // view with the no-notice text. Load more stays off.
                    if (planList.size() == 0) {
                        adapter.setNewData(planList);
                        View emptyview = getLayoutInflater().inflate(R.layout.network_empty_view, (ViewGroup) recyclerView.getParent(), false);
                        TextView textView = (TextView) emptyview.findViewById(R.id.hiht_title);
                        textView.setText(getString(R.string.Cust_Notice_Yet));
                        adapter.setEmptyView(emptyview);
                    } else {
                        adapter.setNewData(planList);
                        int poss = planList.size() - 1;
                        // The id of the last row becomes the paging cursor. For example, ids 30
                        // down to 21 store "21".
                        String lastId = planList.get(poss).getId();
                        adapter.setEnableLoadMore(true);
                        PrefsHelper.put(getApplicationContext(), "new_page", lastId);
                        String notice_num = (String) PrefsHelper.get(getApplicationContext(), "news_num", null);
                        String i = getIntent().getStringExtra("num");
                        // The extra is removed after the first subtraction, so a refresh finds
                        // null here and skips it.
                        if (i != null) {
                            // Stored total minus this category's count, e.g. "9" minus "4" stores "5".
                            // A null stored total or a non-numeric value makes parseInt throw.
                            int j = Integer.parseInt(notice_num) - Integer.parseInt(i);
                            PrefsHelper.put(getApplicationContext(), "news_num", j + "");
                            getIntent().removeExtra("num");
                        }
                    }
                    adapter.removeAllFooterView();
                    // A page that does not fill the screen switches load more back off.
                    adapter.disableLoadMoreIfNotFullPage(recyclerView);
                }
            }

        });
    }

    @Override
    public void onRefresh() {
        // Load more stays off while the first page reloads. onSuccess or onError turns it back on.
        adapter.setEnableLoadMore(false);
        requestPlanNews();
    }

    @Override
    public void onLoadMoreRequested() {
        // Reads the cursor written by the latest first-page or page load.
        String lastId = (String) PrefsHelper.get(getApplicationContext(), "new_page", null);
        ((GetRequest) com.lzy.okgo.OkGo.get("https://app.example/api.php/news?type=plan&lastId=" + lastId).tag(this)).execute(new StringCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> data) {
                // Marks the footer as failed. The cursor is unchanged, so the same page is
                // requested again.
                adapter.loadMoreFail();
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> data) {
                String jsons = data.body();
                List<PlanItem> temp = JsonParser.parseImageItems(jsons, "items");
                // Only a non-empty batch is appended and moves the cursor to its last id.
                if (temp.size() != 0) {
                    adapter.addData(temp);
                    String lastId1 = temp.get(temp.size() - 1).getId();
                    PrefsHelper.put(getApplicationContext(), "new_page", lastId1);
                }
                adapter.removeAllFooterView();
                adapter.loadMoreComplete();
                // Fewer than 10 items ends paging. For example, 3 items triggers loadMoreEnd and
                // the no-more-data footer. A full batch of 10 keeps it open.
                if (temp.size() < 10 || temp.size() == 0) {
                    adapter.loadMoreEnd(true);
                    View item = getLayoutInflater().inflate(R.layout.item_no_data, (ViewGroup) recyclerView.getParent(), false);
                    adapter.addFooterView(item); // 添加没有更多数据的视图
                }
            }
        });
    }

    BaseQuickAdapter.OnItemLongClickListener itemLongClickListener = new BaseQuickAdapter.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            // The adapter position indexes planList, and the id is sent to the delete dialog with
            // the "plan" type.
            String lastId = planList.get(position).getId();
            DeleteDialogUtils.showDeleteNewsDialog(Activity_plan.this, lastId, "plan", Activity_plan.this.adapter, position);
            return true;
        }
    };

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(final BaseQuickAdapter adapter, View view, int position) {
            // Repeated taps on the same view within ClickUtils' window are ignored.
            if (ClickUtils.isFastClick(view.getId())) return;

                PlanItem model = planList.get(position);
                String link = model.getTarget();
                String title = model.getTitle();
                // The web view receives the item's title and its target link as extras.
                Intent recore = new Intent(Activity_plan.this, Actvitiy_Webview.class);
                recore.putExtra("title", title);
                recore.putExtra("target", link);
                startActivity(recore);
            }
    };

}
