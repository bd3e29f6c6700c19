/*
 * Shows the pay-notice list: showLoading fetches the first page over HTTP, pull-to-refresh reloads
 * it, and scrolling to the end fetches further pages by passing the id of the last item shown.
 * Paging state is shared through the preference key "new_page", which each load writes and
 * onLoadMoreRequested reads. Activity_plan writes the same key. After the first non-empty load,
 * this category's unread count, taken from the "num" extra, is subtracted once from the stored
 * "news_num" total. The row for this category in Activity_Message is marked with "0". Tapping a
 * row opens a record screen, and a long press opens a delete dialog.
 */
package com.ds.eyougame.activity.Message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.Activity_Gmae_Record;
import com.ds.eyougame.activity.Activity_Message;
import com.ds.eyougame.adapter.Messageadapter.message_pay_adapter;
import com.ds.eyougame.model.news.pay.NewsItem;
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

public class Activity_pay extends baseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private message_pay_adapter adapter;
    /**
     * Holds the list from the latest full load, which is handed to the adapter by setNewData. The
     * click listeners read it by adapter position.
     */
    private List<NewsItem> payList;
    private LinearLayout backView;
    /**
     * Holds the "position" int extra as a string, or null when the extra is absent. It indexes
     * Activity_Message.messages.
     */
    private String position;
    /**
     * Inflated once and reused as the adapter's empty view after a failed first load. Its retry
     * listener is bound once in bindListeners.
     */
    private View errorView;

    /**
     * Stays true until a load returns at least one item. While it is true, a failed request shows
     * errorView. After that, a failure keeps the current rows and shows a retry dialog instead.
     */
    private boolean firstLoad = true;

    /** Set once this category's unread count has been taken off the stored total. */
    private boolean unreadSubtracted = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        // initViews must run first, because setupAdapter uses recyclerView and swipeRefreshLayout
        // and bindListeners uses errorView and backView, all found or inflated there.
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
                // Retrying from the error view goes through showLoading, so the loading view
                // replaces the error view before the new request starts.
                if (NetworkUtils.isNetworkAvailable(Activity_pay.this)) {
                    showLoading();
                } else {
                    ToastUtils.showErrorMessage(Activity_pay.this, getString(R.string.Network_fail), 1920);
                }
            }
        });
    }

    private void setupAdapter() {
        // 初始化列表数据显示
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data. Rows arrive only through setNewData or addData in the request
        // callbacks.
        adapter = new message_pay_adapter(null);
        //绑定点击事件
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemLongClickListener(itemLongClickListener);
        adapter.isFirstOnly(false);

        recyclerView.setAdapter(adapter);

        // 下拉刷新
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        swipeRefreshLayout.setOnRefreshListener(this);
        // 上拉加载更多
        adapter.setOnLoadMoreListener(this, recyclerView);
        // load json data first time
        position = getIntent().hasExtra("position") ? String.valueOf(getIntent().getIntExtra("position", 0)) : null;
        showLoading();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recy_cls);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        TextView title = (TextView) findViewById(R.id.title_tv);
        title.setText(getString(R.string.User_Recharge_notice));
        backView = (LinearLayout) findViewById(R.id.icon_back);
        // The list's parent is passed only for layout parameters, and attachToRoot is false, so
        // the view is not added until the adapter shows it as its empty view.
        errorView = getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) recyclerView.getParent(), false);
    }

    /**
     * @param refreshing true表示设置刷新状态，false则为停止刷新
     */
    public void setRefreshing(final boolean refreshing) {
        // The change is posted to the view's queue, so it runs on the UI thread after pending work
        // and can be called from any callback.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    public void showLoading() {
        // Pull-to-refresh is switched off here and switched back on only in onSuccess, so after a
        // failed load it stays off. Retrying then goes through errorView or the retry dialog.
        swipeRefreshLayout.setEnabled(false);
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        requestPayNews();
    }

    public void requestPayNews() {
        ((GetRequest) com.lzy.okgo.OkGo.get("https://app.example/api.php/news?type=pay").tag(this)).execute(new StringCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> info) {
                adapter.setEmptyView(errorView);
                // With no rows shown yet, the error view takes the list's place. Otherwise the
                // existing rows stay and a dialog offers a retry.
                if (firstLoad) {
                    setRefreshing(false);
                    adapter.setEmptyView(errorView);
                } else {
                    setRefreshing(false);
                    // The retry calls requestPayNews directly rather than showLoading, so the
                    // current rows stay visible while it runs.
                    if (!NetworkDialogUtils.isNetworkDialogShowing()) { //防止重复弹出
                        NetworkDialogUtils.showNetworkErrorDialog(Activity_pay.this, new NetworkDialogUtils.NetworkRetryCallback() {
                            @Override
                            public void onRetry() {
                                NetworkDialogUtils.dismissNetworkDialog();
                                if (NetworkUtils.isNetworkAvailable(Activity_pay.this)) {
                                    requestPayNews();
                                } else {
                                    ToastUtils.showErrorMessage(Activity_pay.this, getString(R.string.Network_fail), 1920);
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
                if (!LoginUtils.checkLoginState(Activity_pay.this, new LoginUtils.LoginCallback() {
                    @Override
                    public void onLoginAction() {
                        // 重试当前操作
                        onRefresh();
                    }
                })) {
                    if (position != null) {
                        // Reaches into Activity_Message's static list: the entry at position gets
                        // package name "0", and that screen's adapter is redrawn.
                        Activity_Message.messages.get(Integer.parseInt(position)).setPackageName("0");
                        Activity_Message.adapter.notifyDataSetChanged();
                    }
                    payList = JsonParser.parseOrders(jsons, "items");
                    // An empty result still goes through setNewData, so old rows are cleared
                    // before the empty view with the no-notice text appears. firstLoad stays true,
                    // and load more stays disabled.
                    if (payList.size() == 0) {
                        View emptyview = getLayoutInflater().inflate(R.layout.network_empty_view, (ViewGroup) recyclerView.getParent(), false);
                        TextView textView = (TextView) emptyview.findViewById(R.id.hiht_title);
                        textView.setText(getString(R.string.Cust_Notice_Yet));
                        adapter.setNewData(payList);
                        adapter.setEmptyView(emptyview);
                    } else {
                        adapter.setNewData(payList);
                        firstLoad = false;
                        int poss = payList.size() - 1;
                        // The id of the last row is stored as the cursor for onLoadMoreRequested.
                        // For example, rows with ids 40 down to 31 store "31".
                        String lastId = payList.get(poss).getId();
                        PrefsHelper.put(getApplicationContext(), "new_page", lastId);
                        // Runs once per activity instance, so a refresh does not subtract again.
                        // For example, a stored "news_num" of "9" and a "num" extra of "4" store
                        // "5".
                        if (!unreadSubtracted) {
                        String notice_num = (String) PrefsHelper.get(getApplicationContext(), "news_num", null);
                        String i = getIntent().getStringExtra("num");
                        int j = Integer.parseInt(notice_num) - Integer.parseInt(i);
                        PrefsHelper.put(getApplicationContext(), "news_num", j + "");
                        unreadSubtracted = true;
                        }
                        adapter.setEnableLoadMore(true);
                    }
                    adapter.removeAllFooterView();
                    // If the first page does not fill the screen, the adapter turns load more back
                    // off, so no page request fires without a scroll.
                    adapter.disableLoadMoreIfNotFullPage(recyclerView);
                }
            }

        });
    }


    @Override
    public void onRefresh() {
        // Load more stays off during the reload until onSuccess re-enables it for a non-empty
        // result.
        adapter.setEnableLoadMore(false);
        requestPayNews();
    }

    @Override
    public void onLoadMoreRequested() {
        // Uses the cursor written by the last successful load. If nothing has been stored yet, the
        // value is null and is appended as such.
        String lastId = (String) PrefsHelper.get(getApplicationContext(), "new_page", null);
        ((GetRequest) com.lzy.okgo.OkGo.get("https://app.example/api.php/news?type=pay&lastId=" + lastId).tag(this)).execute(new StringCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> data) {
                // Marks the load-more footer as failed, leaving the cursor unchanged so the same
                // page is asked for again.
                adapter.loadMoreFail();
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> data) {
                String jsons = data.body();
                List<NewsItem> temp = JsonParser.parseOrders(jsons, "items");
                // Only a non-empty batch is appended and advances the cursor. For example, a batch
                // ending at id 21 makes the next request use lastId=21.
                if (temp.size() != 0) {
                    adapter.addData(temp);
                    String lastId1 = temp.get(temp.size() - 1).getId();
                    PrefsHelper.put(getApplicationContext(), "new_page", lastId1);
                }
                adapter.removeAllFooterView();
                adapter.loadMoreComplete();
                // A batch of fewer than 10 items is taken as the last page. For example, 7 items
                // ends load more and adds the no-more-data footer. A full batch of 10 leaves load
                // more on.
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
            // The position from the adapter indexes payList, and the item's id is passed with the
            // "pay" type to the delete dialog.
            String lastId = payList.get(position).getId();
            DeleteDialogUtils.showDeleteNewsDialog(Activity_pay.this, lastId, "pay", Activity_pay.this.adapter, position);
            return true;
        }
    };

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(final BaseQuickAdapter adapter, View view, int position) {
            // Repeated taps on the same view within ClickUtils' window are ignored.
            if (ClickUtils.isFastClick(view.getId())) return;
                NewsItem model = payList.get(position);
                String game = model.getGame();
                String server = model.getServer();
                String role = model.getRole();
                String img = model.getImg();
                String money = model.getMoney();
                String order = model.getOrder();
                String status = model.getStatus();
                String time = model.getTime();
                String way = model.getWay();
                String currency = model.getCurrency();
                // Every field is passed as a string extra, so the record screen needs no further
                // request.
                Intent recore = new Intent(Activity_pay.this, Activity_Gmae_Record.class);
                recore.putExtra("game", game);
                recore.putExtra("server", server);
                recore.putExtra("role", role);
                recore.putExtra("img", img);
                recore.putExtra("money", money);
                recore.putExtra("order", order);
                recore.putExtra("status", status);
                recore.putExtra("time", time);
                recore.putExtra("way", way);
                recore.putExtra("currency",currency);
                startActivity(recore);
            }

    };
}
