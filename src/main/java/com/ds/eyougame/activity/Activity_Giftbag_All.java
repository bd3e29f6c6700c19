/*
 * Shows one type of gift bag as a list, with pull-to-refresh and paged load-more. onCreate finds
 * the views, reads the type and title from the intent, builds the adapter and starts the first
 * request through showLoading. requestGiftbags fetches the first page and replaces the adapter's
 * data, while onLoadMoreRequested appends later pages using the page counter. initialLoad decides
 * whether a failure shows the error empty view or a retry dialog, and onResume reloads when the
 * static flag on Activity_Giftbag_Details is set.
 */
package com.ds.eyougame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.R;
import com.ds.eyougame.listener.Marker;
import com.ds.eyougame.adapter.Findadapter.Bat_All_Adapter;
import com.ds.eyougame.model2.BagItem;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.LogUtil;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.NewsBadgeHelper;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.http.HttpUtils;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

import okhttp3.Call;

public class Activity_Giftbag_All extends baseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private TextView titleView,newsNumView;
    private LinearLayout backView;
    private RecyclerView recyclerView;
    private View errorView;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Stays true until the first successful response; onError uses it to choose between the inline
     * error view and the retry dialog.
     */
    private boolean initialLoad = true;
    /**
     * Starts at 2 because requestGiftbags sends no page parameter, so the first load-more asks for
     * page 2, then 3, and so on.
     */
    private int page = 2;
    protected LayoutInflater inflater;
    private String batType,batTitle;
    private RelativeLayout newTipLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giftbag_all);
        // The order matters: setupList uses the recycler, swipe layout and title found here, and
        // its closing showLoading call needs the adapter it creates.
        findViews();
        setupList();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the badge is updated each time the user comes back from another
        // screen.
        NewsBadgeHelper.bindNewsBadge(this, newTipLayout, newsNumView);
        
        // 检查是否需要刷新礼包列表
        if (Activity_Giftbag_Details.isRefreshNeeded) {
            // The flag is cleared before reloading, so one set of the flag causes only one
            // refresh.
            Activity_Giftbag_Details.isRefreshNeeded = false;
            // 重新加载礼包列表
            onRefresh();
        }
    }

    private void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a network, this repeats the first load from the error view; without one,
                // the error view stays in place and a toast is shown.
                if (NetworkUtils.isNetworkAvailable(Activity_Giftbag_All.this)) {
                    showLoading();
                } else {
                    ToastUtils.showErrorMessage(Activity_Giftbag_All.this, getString(R.string.Network_fail), 1920);
                }
            }
        });

    }

    private void setupList() {
        Intent intent = getIntent();
        batType = intent.getStringExtra("bat_type");
        batTitle = intent.getStringExtra("bat_title");
        titleView.setText(batTitle);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; the first successful response fills it through
        // setNewData.
        batAdapter = new Bat_All_Adapter(null);
        batAdapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(batAdapter);
        swipeLayout.setColorSchemeColors(
                getResources().getColor(R.color.c1));
        swipeLayout.setOnRefreshListener(this);
        // Load-more is wired to this recycler, but showLoading switches it off until the first
        // page has arrived.
        batAdapter.setOnLoadMoreListener(this, recyclerView);
        showLoading();
    }

    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Repeated taps on the same view id within the helper's window are ignored, so only
            // one details screen opens.
            if (!ClickUtils.isFastDoubleClick(view.getId())) {
                // The position is looked up in the static list from the last first-page response.
                BagItem Item = giftbags.get(position);
                Intent intent = new Intent(Activity_Giftbag_All.this, Activity_Giftbag_Details.class);
                intent.putExtra("id", Item.getId());
                // The position is sent as a string, together with an "all" tag that names this
                // list as the source.
                intent.putExtra("positions", position + "");
                intent.putExtra("position_type", "all");
                startActivity(intent);
            }
        }
    };
    private void findViews() {
        recyclerView = findViewById(R.id.recy_cls);
        swipeLayout = findViewById(R.id.swipeLayout);
        inflater = LayoutInflater.from(this);
        backView = findViewById(R.id.icon_back);
        titleView = findViewById(R.id.title_tv);
        // The error view is inflated with the recycler's parent only for layout params and is not
        // attached; the adapter later shows it as its empty view.
        errorView = getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) recyclerView.getParent(), false);
        newsNumView = findViewById(R.id.num_news);
        newTipLayout = findViewById(R.id.New_tv);
        setMarker(new Marker() {
        });
    }

    public void setRefreshing(final boolean refreshing) {
        // Posting to the swipe layout queues the change on its message loop instead of applying it
        // at once.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(refreshing);
            }
        });
    }

    public void showLoading() {

        // Swipe and load-more are off while the first request runs; onSuccess turns both back on.
        swipeLayout.setEnabled(false);
        batAdapter.setEnableLoadMore(false);
        // The loading layout serves as the empty view until data or the error view replaces it.
        batAdapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        requestGiftbags();
    }
    public static List<BagItem> giftbags;
    public static Bat_All_Adapter batAdapter;


    public void requestGiftbags() {
        // No page parameter is sent, so this request always asks for the first page.
        String url = "https://app.service.example/api.php/gift?type=" +batType;

        ((GetRequest) com.lzy.okgo.OkGo.get(url)
                .tag(this))
                .execute(new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        setRefreshing(false);
                        // Load-more is turned back on only after a first load has succeeded, and
                        // it is turned off again if the rows do not fill the screen.
                        if (!initialLoad) {
                            batAdapter.setEnableLoadMore(true);
                            batAdapter.disableLoadMoreIfNotFullPage(recyclerView);
                        }
                        if (initialLoad) {
                            // On a failed first load the list shows the error view, and tapping it
                            // calls showLoading again.
                            batAdapter.setEmptyView(errorView);
                        } else if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                            // 非首次加载失败，显示统一网络错误弹窗（带重试）
                            NetworkDialogUtils.showNetworkErrorDialog(Activity_Giftbag_All.this, new NetworkDialogUtils.NetworkRetryCallback() {
                                @Override
                                public void onRetry() {
                                    NetworkDialogUtils.dismissNetworkDialog(); // 关闭弹窗
                                    // The dialog is closed first, then the request is repeated
                                    // only when a network is available.
                                    if (NetworkUtils.isNetworkAvailable(Activity_Giftbag_All.this)) {
                                        requestGiftbags(); // 重试请求
                                    } else {
                                        ToastUtils.showErrorMessage(Activity_Giftbag_All.this, getString(R.string.Network_fail), 1920);
                                    }
                                }
                            });
                        }
                    }
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        // Only the request URL is logged here, not the response body.
                        LogUtil.logChunked("AppGiftBagAllRes:" , "https://app.service.example/api.php/gift?type=" +batType);
                        String Json_results = response.body();
                        swipeLayout.setEnabled(true);
                        LoginUtils.checkLoginState(Activity_Giftbag_All.this, null);
                        setRefreshing(false);
                        // From here on, failures are reported with the dialog rather than the
                        // error view.
                        initialLoad = false;
                        // Resets paging once the first page is back, so the next load-more asks for
                        // the second page again.
                        page = 2;
                        // Rows are read from the response's "items" array and replace the shared
                        // list.
                        giftbags = JsonParser.parseTasks(Json_results, "items");
                        batAdapter.setNewData(giftbags);
                        // Clears the "no data" footer that an earlier load-more may have added
                        // when it reached the last page.
                        batAdapter.removeAllFooterView();
                        batAdapter.setEnableLoadMore(true);
                        // Headers are removed before one is added, so repeated refreshes leave
                        // exactly one gray line header.
                        batAdapter.removeAllHeaderView();
                        batAdapter.addHeaderView(inflater.inflate(R.layout.header_toolbar_line_gray, null));
                        // If the first page does not fill the screen, load-more is switched off so
                        // it does not fire on its own.
                        batAdapter.disableLoadMoreIfNotFullPage(recyclerView);
                    }
                });
    }

    @Override
    public void onRefresh() {
        batAdapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        // The loading layout only shows if the list is empty; existing rows stay visible during
        // the refresh.
        batAdapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        requestGiftbags();
    }

    @Override
    public void onLoadMoreRequested() {
        // This request uses the current page; the counter moves on only after a successful
        // response, so a failed request is retried with the same page.
        String url = "https://app.service.example/api.php/gift?type="+batType+"&page=" + page;
        HttpUtils.request(
                url,
                new com.ds.eyougame.utils.http.HttpCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        // "total" is treated as the last page number and is compared with the
                        // "page" echoed by the server.
                        String maxPage_us = JsonParser.getJsonString(response, "total");
                        int page_us = Integer.parseInt(JsonParser.getJsonString(response, "page"));
                        int maxPage = Integer.parseInt(maxPage_us);
                        List<BagItem> newData = JsonParser.parseTasks(response, "items");
                        // New rows are appended after the existing ones, and the adapter then
                        // stops its load-more indicator.
                        batAdapter.addData(newData);
                        page++;
                        batAdapter.loadMoreComplete();//完成本次加载
                        // For example, total 3: the request for page 2 echoes page 2 and more can
                        // load, and the request for page 3 echoes page 3, so loading ends and the
                        // no-data footer is added.
                        if (maxPage == page_us || page_us > maxPage) {
                            batAdapter.loadMoreEnd(true);//true 表示隐藏加载更多视图
                            View nodata = inflater.inflate(R.layout.item_no_data, (ViewGroup) recyclerView.getParent(), false);
                            batAdapter.addFooterView(nodata);
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Marks this attempt as failed so the adapter offers another try, which
                        // reuses the same page number.
                        batAdapter.loadMoreFail();
                    }
                }
        );
    }
}
