/*
 * Shows the props matching a search word from the launching intent, loading them page by page from
 * the search/prop endpoint into a pull-to-refresh list. fetchSearchResults requests the list
 * without a page parameter and posts the body to handler10 as message 0, which replaces the list
 * and resets the page counter. When the list reaches its end, onLoadMoreRequested sends "&page=N"
 * and posts message 1, which appends the new items. The fields page, firstLoad and items are
 * shared between these callbacks and the handler. Until a first request succeeds, an error shows
 * an inline error view; after that, errors open a retry dialog.
 */
package com.ds.eyougame.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.ds.eyougame.adapter.Findadapter.ropsP_adapter_two;
import com.ds.eyougame.model2.PropItem2;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.RecyclerScrollPauser;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

public class Activity_Search_prop_all extends baseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private View networkErrorView;
    private LinearLayout backIcon;
    private RecyclerView recyclerView;
    private ropsP_adapter_two adapter;
    /**
     * Page number the next load-more request asks for. The first request carries no page
     * parameter, so the counter starts at 2, and both case 0 and onRefresh set it back to 2.
     * Example: after one successful load-more it reads 3.
     */
    private int page = 2;
    /**
     * True until a request from fetchSearchResults succeeds; onError uses it to choose between the
     * inline error view and the retry dialog.
     */
    private boolean firstLoad = true;
    private String searchWord;
    /**
     * List handed to the adapter in case 0, which the click listener indexes by position. Case 1
     * declares a local list with the same name, so only case 0 assigns this field.
     */
    private List<PropItem2> items;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_prop_all);
        initViews();
        initRecycler();
    }
    /**
     * Posts the change to the layout's message queue, so setRefreshing runs on the UI thread after
     * any view work already queued.
     */
    public void showRefresh(final boolean show)
    {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(show);
            }
        });
    }
    private void initRecycler() {
        // The search word is read once here, and every request appends it URL-encoded to its URL.
        searchWord =getIntent().getStringExtra("StringName");
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; case 0 of handler10 fills it with setNewData.
        adapter = new ropsP_adapter_two(null);
        adapter.setOnItemClickListener(itemClickListener);
        RecyclerScrollPauser.bindScrollPause(this, recyclerView);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        swipeRefreshLayout.setOnRefreshListener(this);
        // Load-more is wired here, but showLoading switches it off again until the first page has
        // been handled in case 0.
        adapter.setOnLoadMoreListener(this, recyclerView);
        showLoading();
        initListeners();
    }

    private void initListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error view retries only when a network is reported; otherwise a toast is
                // shown and the error view stays in place.
                if (NetworkUtils.isNetworkAvailable(Activity_Search_prop_all.this)) {
                    showLoading();
                } else {
                    ToastUtils.showErrorMessage(Activity_Search_prop_all.this, getString(R.string.Network_fail), 1920);
                }
            }
        });
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recy_cls);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        // Inflated once without attaching, so the same view can be set as the adapter's empty view
        // on every first-load error.
        networkErrorView = getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) recyclerView.getParent(), false);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        backIcon = (LinearLayout) findViewById(R.id.icon_back);
        titleTv.setText(getString(R.string.Serch_All_prop));
    }

    /**
     * Pull-to-refresh and load-more are both disabled while the first page loads, so neither can
     * start an overlapping request. onSuccess turns the swipe back on, and case 0 turns load-more
     * back on.
     */
    public void showLoading() {
        swipeRefreshLayout.setEnabled(false);
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        fetchSearchResults();
    }

    public void fetchSearchResults() {
        ((GetRequest) com.lzy.okgo.OkGo.get("https://eyouapp.eyougame.com/api.php/search/prop?word=" + Uri.encode(searchWord))
                .tag(this)).execute(new StringCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                // Before any success, the failure replaces the list with the error view. The swipe
                // is still disabled from showLoading, so tapping that view is the way to retry.
                // After a success, the list stays and a dialog offers the retry.
                if (firstLoad) {

                    showRefresh(false);
                    adapter.setEmptyView(networkErrorView);
                } else {
                    // 显示自定义的网络错误提示框
                    showRefresh(false);

                    NetworkDialogUtils.showNetworkErrorDialog(Activity_Search_prop_all.this, new NetworkDialogUtils.NetworkRetryCallback() {
                        @Override
                        public void onRetry() {

                            // Dismisses the dialog, then retries only if a network is reported;
                            // otherwise a toast is shown.
                            NetworkDialogUtils.dismissNetworkDialog();
                            if (NetworkUtils.isNetworkAvailable(Activity_Search_prop_all.this)) {

                                fetchSearchResults();
                            } else {
                                ToastUtils.showErrorMessage(Activity_Search_prop_all.this, getString(R.string.Network_fail), 1920);
                            }
                        }
                    });

                }
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                final String dd = response.body();
                swipeRefreshLayout.setEnabled(true);
                // The result of the login check is not used here, so the page is shown whatever it
                // returns.
                LoginUtils.checkLoginState(Activity_Search_prop_all.this, null);
                // Cleared before the message is handled, so any later failure goes to the dialog
                // branch.
                firstLoad = false;
                // The body is passed through handler10, so parsing and adapter updates run on the
                // thread the activity was created on; what 0 marks a first page.
                Message message =handler10.obtainMessage();
                message.obj=dd;
                message.what=0;
                handler10.sendMessage(message);
            }
        });
 }
    // what 0: first page replaces the list; what 1: next page is appended
    private Handler handler10 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String    dd= (String) msg.obj;
                    items = JsonParser.parseCoupons(dd, "items");
                    adapter.setNewData(items);
                    showRefresh(false);
                    // Removes the no-data footer left by an earlier end of list, and the old
                    // header, before adding a single gray header. Without this, repeated refreshes
                    // would stack headers and footers.
                    adapter.removeAllFooterView();
                    adapter.removeAllHeaderView();
                    adapter.addHeaderView(getLayoutInflater().inflate(R.layout.header_toolbar_line_gray, null));
                    adapter.setEnableLoadMore(true);
                    // The counter is reset so the next load-more asks for page 2. If this first
                    // page doesn't fill the screen, load-more is switched off again.
                    page = 2;
                    adapter.disableLoadMoreIfNotFullPage(recyclerView);
                    break;

            case 1:
                String  dd1= (String) msg.obj;

                // The response reports its own page and a total. Both must parse as integers,
                // because Integer.parseInt throws on null or non-numeric text. When page is at or
                // past total, for example page 3 with total 3, or page 4 with total 3, loading
                // ends and a no-data footer is added.
                String total = JsonParser.getJsonString(dd1, "total");
                String currentPage = JsonParser.getJsonString(dd1, "page");
                List<PropItem2> items = JsonParser.parseCoupons(dd1, "items");
                int invalidNum = Integer.parseInt(total);
                int doneNum = Integer.parseInt(currentPage);
                adapter.addData(items);
                adapter.loadMoreComplete();
                if (invalidNum == doneNum || doneNum > invalidNum) {
                    adapter.loadMoreEnd(true);
                    View view = getLayoutInflater().inflate(R.layout.item_no_data, (ViewGroup) recyclerView.getParent(), false);
                    adapter.addFooterView(view);
                }
              break;
            }
        }
    };
    @Override
    public void onRefresh() {
        // Load-more stays off while page 1 reloads and is turned back on in case 0. Unlike
        // showLoading, this leaves the swipe enabled.
        com.lzy.okgo.OkGo.getInstance().cancelTag(this);
        handler10.removeMessages(1);
        adapter.setEnableLoadMore(false);
        page = 2;
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        fetchSearchResults();
    }

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Fast repeat taps on the same view id are ignored, so the exchange screen opens only
            // once.
            if (ClickUtils.isFastDoubleClick(view.getId()))
                return;
            PropItem2 prop = items.get(position);
            String itemId = prop.getPoolId();
            Intent exchangeIntent = new Intent(Activity_Search_prop_all.this, Activity_Exchange.class);
            // The item's pool id is handed over under the "pool_id" key.
            exchangeIntent.putExtra("pool_id", itemId);
            startActivity(exchangeIntent);
        }
    };

    /**
     * Requests the page held in the counter. The counter advances only on success, so after
     * loadMoreFail the same page is requested again the next time load-more triggers.
     */
    @Override
    public void onLoadMoreRequested() {
        ((GetRequest) com.lzy.okgo.OkGo.get("https://eyouapp.eyougame.com/api.php/search/prop?word=" + Uri.encode(searchWord) + "&page=" + page).tag(this)).execute(new StringCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                adapter.loadMoreFail();
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                final String dd = response.body();
                page++;
                Message message = handler10.obtainMessage();
                message.obj = dd;
                message.what = 1;
                handler10.sendMessage(message);
            }
        });

    }

}
