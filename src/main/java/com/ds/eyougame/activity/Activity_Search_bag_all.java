/*
 * Shows the gift packs that match a search word, using the same flow of first page, load-more and
 * refresh as the game search list. The word is percent-encoded once in initView and joined into
 * each request URL by string concatenation. requestData sends the first page to handler9 as
 * message 0, which replaces the list or shows a no-data view when the page is empty.
 * onLoadMoreRequested sends later pages as message 1, which appends them and ends paging at the
 * reported total. giftList and adapter are static, so they are reached through the class: initView
 * replaces adapter and each message 0 replaces giftList.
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
import com.ds.eyougame.adapter.Findadapter.Bat_All_Adapter;
import com.ds.eyougame.model2.BagItem;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.List;

public class Activity_Search_bag_all extends baseActivity implements SwipeRefreshLayout.OnRefreshListener,BaseQuickAdapter.RequestLoadMoreListener{
    private  String searchWord;//搜索参数
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Public and static; set only by message 0 to the parsed first page, and item clicks read gift
     * ids from it by position.
     */
    public static List<BagItem> giftList;
    /**
     * Next page for load-more to ask for. The first request carries no page, so this starts at 2
     * and is reset to 2 by onRefresh and by message 0.
     */
    private int page = 2;
    /**
     * True until a first-page request succeeds. Until then a failure shows networkErrorView as the
     * empty view; after that, a failure opens the retry dialog.
     */
    private boolean firstLoad = true;
    private View networkErrorView;
    private LinearLayout backButton;
    /**
     * Public and static like giftList, holding the adapter created by the latest initView.
     */
    public static Bat_All_Adapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_bag_all);
        findViews();
        initView();
    }

    /**
     * Posts the change to the layout's queue, so it also takes effect when called before the view
     * is attached.
     */
    public void setRefreshing(final boolean isRefreshing){
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(isRefreshing);
            }
        });
    }
    private void initView() {
        // Percent-encoded here because the requests put the word straight into the URL string
        // instead of passing it as a parameter.
        searchWord =Uri.encode(getIntent().getStringExtra("StringName"));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Bat_All_Adapter(null);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        refreshLayout.setOnRefreshListener(this);
        // Load-more is wired up here, but showLoading turns it off until message 0 turns it back
        // on.
        adapter.setOnLoadMoreListener(this, recyclerView);

        showLoading();
        initListeners();
    }
    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is retried only when a connection is available; otherwise a toast
                // appears and the error view stays.
                if(NetworkUtils.isNetworkAvailable(Activity_Search_bag_all.this)) {
                    showLoading();
                } else {
                    ToastUtils.showToast(Activity_Search_bag_all.this, getString(R.string.Network_fail), 1920);
                }
            }
        });
    }
    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recy_cls);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        networkErrorView = getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) recyclerView.getParent(), false);
        TextView title = findViewById(R.id.title_tv);
        backButton = findViewById(R.id.icon_back);
        title.setText(getString(R.string.serch_All_packs));
    }

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Besides the gift id, the tapped position is passed as a string under positions, with
            // position_type set to gifi_serfg_all.
            if(!ClickUtils.isFastClick(view.getId())){
                String gift_id=giftList.get(position).getId();
                Intent intent = new Intent(Activity_Search_bag_all.this, Activity_Giftbag_Details.class);
                intent.putExtra("id", gift_id);
                intent.putExtra("positions",position+"");
                intent.putExtra("position_type","gifi_serfg_all");
                startActivity(intent);
            }
        }
    };


    public void showLoading() {
        // Turning off refresh and load-more stops another request from starting while the first
        // page loads. onSuccess turns refresh back on, and message 0 turns load-more back on.
        refreshLayout.setEnabled(false);
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        requestData();
    }

    public void requestData() {
        // No page is appended, so this fetches the first page. The tag lets onRefresh cancel it.
        OkGo.<String>get("https://app.example/api.php/search/gift?word="+searchWord).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        // Refresh is turned back on only after a success.
                        refreshLayout.setEnabled(true);
                        LoginUtils.checkLoginState(Activity_Search_bag_all.this, null);
                        firstLoad = false;
                        // Parsing and adapter updates run in handler9 on the thread it was created
                        // on, the activity's main thread.
                        Message message = handler9.obtainMessage();
                        message.obj = result;
                        message.what = 0;
                        handler9.sendMessage(message);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (firstLoad){
                            setRefreshing(false);
                            // The loading view is replaced by the error view, whose click handler
                            // runs showLoading again.
                            adapter.setEmptyView(networkErrorView);
                        } else {
                            setRefreshing(false);
                            NetworkDialogUtils.showRetryDialog(Activity_Search_bag_all.this, new NetworkDialogUtils.NetworkRetryCallback() {
                                @Override
                                public void onRetry() {
                                    NetworkDialogUtils.dismissDialog();
                                    if(NetworkUtils.isNetworkAvailable(Activity_Search_bag_all.this)) {
                                        requestData();
                                    } else {
                                        ToastUtils.showToast(Activity_Search_bag_all.this, getString(R.string.Network_fail), 1920);
                                    }
                                }
                            });
                        }
                    }
                });
    }


    @Override
    public void onRefresh() {
        // Cancels every request tagged with this activity, and removeMessages drops a queued
        // load-more result, so a stale page is never appended after the reload.
        OkGo.getInstance().cancelTag(this);
        handler9.removeMessages(1);
        adapter.setEnableLoadMore(false);
        page = 2;
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        // Calls requestData directly rather than showLoading, so pull-to-refresh stays enabled
        // during the reload.
        requestData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The request uses the current page, which advances only after a successful response.
        // After a first load this asks for page 2.
        OkGo.<String>get("https://app.example/api.php/search/gift?word="+searchWord+"&page=" + page).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        page++;
                        String result = response.body();
                        Message message = handler9.obtainMessage();
                        message.obj = result;
                        message.what = 1;
                        handler9.sendMessage(message);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // page was not advanced, so retrying from the footer asks for the same
                        // page again.
                        adapter.loadMoreFail();
                    }
                });
    }


    // 搜索显示礼包
    private Handler handler9 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String result = (String) msg.obj;
                    giftList= JsonParser.parseTasks(result,"items");
                    adapter.setNewData(giftList);
                    // A null or empty first page shows the no-data layout as the empty view;
                    // otherwise the items take the place of the loading view.
                    if (giftList == null || giftList.isEmpty()) {
                        adapter.setEmptyView(R.layout.item_no_data, (ViewGroup) recyclerView.getParent());
                    }
                    setRefreshing(false);
                    // Removes the end-of-list footer left by an earlier message 1 and the old
                    // header, so only one header remains after each reload.
                    adapter.removeAllFooterView();
                    adapter.removeAllHeaderView();
                    adapter.addHeaderView(getLayoutInflater().inflate(R.layout.header_toolbar_line_gray, null));
                    adapter.setEnableLoadMore(true);
                    page = 2;
                    // Turns load-more off again when the first page does not fill the screen, so
                    // it does not fire at once.
                    adapter.disableLoadMoreIfNotFullPage(recyclerView);
                    break;
                case 1:
                    String result2 = (String) msg.obj;
                    String total = JsonParser.getJsonString(result2, "total");//总页数
                    String page_end=JsonParser.getJsonString(result2, "page");
                    List<BagItem> giftList_next= JsonParser.parseTasks(result2,"items");
                    // parseInt throws NumberFormatException when total or page is missing or not a
                    // number.
                    int tol=Integer.parseInt(total);
                    int pag=Integer.parseInt(page_end);
                    adapter.addData(giftList_next);
                    adapter.loadMoreComplete();
                    //判断翻到最后一页了
                    if ((tol == pag)||(pag>tol)){
                        adapter.loadMoreEnd(true);
                        View view = getLayoutInflater().inflate(R.layout.item_no_data, (ViewGroup) recyclerView.getParent(), false);
                        adapter.addFooterView(view);
                    }
                    break;
            }
        }
    };

}
