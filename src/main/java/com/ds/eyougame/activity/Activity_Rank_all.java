/*
 * Shows the game ranking as a paged list with swipe-to-refresh. loadRank fetches the unnumbered
 * first page and replaces the list. onLoadMoreRequested appends pages numbered from pageIndex and
 * stops when the reply's page reaches its total. firstLoad decides how failures are shown: an
 * in-list error view before any success, and a retry dialog after it. Tapping a row opens
 * Activity_Details with that game's id and title, and the search button opens Search_Activity.
 */
package com.ds.eyougame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.ds.eyougame.adapter.Gameadapter.Gmae_Rank_All_Adatper;
import com.ds.eyougame.model3.GameDetailItem;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.NewsBadgeHelper;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.RecyclerScrollPauser;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.List;

public class Activity_Rank_all extends baseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{
    private RecyclerView recycler;
    /**
     * Used only to inflate the end-of-list footer; other views go through getLayoutInflater.
     */
    private LayoutInflater inflater;
    private TextView titleText;
    private Gmae_Rank_All_Adatper adapter;
    private LinearLayout backButton;
    /**
     * Next page for load-more. It starts at 2 because loadRank's request carries no page number,
     * and is reset to 2 by onRefresh and by each successful loadRank.
     */
    private int pageIndex = 2;
    private SwipeRefreshLayout refreshLayout;
    private View errorView;
    /**
     * List last handed to setNewData; row clicks look up the game here by position.
     */
    private List<GameDetailItem> rankList;
    private TextView newsNum;
    private LinearLayout searchButton;
    /**
     * Cleared by the first successful loadRank and never set back, so later failures use the
     * dialog.
     */
    private boolean firstLoad = true; // 标志是否首次加载
    private RelativeLayout newTipLayout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_all);
        // initViews must run first. setupList and bindClickListeners use the views and the
        // errorView it creates, and setupList starts the first request through showLoading.
        initViews();
        setupList();
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NewsBadgeHelper.bindNewsBadge(this, newTipLayout, newsNum);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(Activity_Rank_all.this)) {
                    // Retries through onRefresh, which also resets paging and puts the loading
                    // view back in place of this error view.
                    onRefresh();
                } else {
                    ToastUtils.showErrorMessage(Activity_Rank_all.this, getString(R.string.Network_fail), 1920);
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A quick repeat tap on the same view id is ignored, so the search screen does not
                // open twice.
                if (!ClickUtils.isFastClick(v.getId())) {
                    Intent intent = new Intent(Activity_Rank_all.this, Search_Activity.class);
                    startActivity(intent);
                }
            }
        });
    }

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (!ClickUtils.isFastClick(view.getId())) {
                GameDetailItem gameItem = rankList.get(position);
                Intent intent = new Intent(Activity_Rank_all.this, Activity_Details.class);
                intent.putExtra("game_id",gameItem.getGameId());
                intent.putExtra("game_title",gameItem.getTitle());
                startActivity(intent);
            }
        }
    };

    private void setupList() {
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Gmae_Rank_All_Adatper(null);
        adapter.setOnItemClickListener(itemClickListener);
        RecyclerScrollPauser.bindScrollPause(this, recycler);
        recycler.setAdapter(adapter);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        refreshLayout.setOnRefreshListener(this);
        // Load-more is hooked up after setAdapter and before the first request; loadRank enables
        // it only after a success.
        adapter.setOnLoadMoreListener(this, recycler);
        // The list loads at once on creation, with no sign-in check.
        showLoading();
    }
    public void setRefreshing(final boolean isRefreshing) {
        // Posts the change to the layout's message queue so it runs on the UI thread.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(isRefreshing);
            }
        });
    }

    private void initViews() {
        recycler = findViewById(R.id.recy_cls);
        refreshLayout = findViewById(R.id.swipeLayout);
        inflater = LayoutInflater.from(this);
        backButton = findViewById(R.id.icon_back);
        titleText = findViewById(R.id.title_tv);
        errorView = getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) recycler.getParent(), false);
        titleText.setText(getString(R.string.Gmae_Ranking));
        newsNum = findViewById(R.id.num_news);
        newTipLayout = findViewById(R.id.New_tv);
        searchButton = findViewById(R.id.search_tv);
        registerMarker(new Marker() {});
    }

    public void showLoading(){
        // Swipe refresh stays off until loadRank succeeds, so a pull cannot start a second request
        // while the first is running.
        refreshLayout.setEnabled(false);
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recycler.getParent());
        loadRank();
    }

    public void loadRank(){
        String url = "https://api.example/api.php/game/rank";
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                // Before any success, the error view becomes the adapter's empty view; its tap
                // handler retries.
                if (firstLoad) {
                    // 首次加载失败，显示错误视图
                    setRefreshing(false);
                    adapter.setEmptyView(errorView);
                } else {
                    // 不是首次加载，显示网络错误弹窗
                    setRefreshing(false);
                    // Only one dialog is shown at a time. Its retry calls loadRank directly,
                    // without showing the loading view.
                    if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                        NetworkDialogUtils.showNetworkErrorDialog(Activity_Rank_all.this, new NetworkDialogUtils.NetworkRetryCallback() {
                            @Override
                            public void onRetry() {
                                NetworkDialogUtils.dismissNetworkDialog();
                                if (NetworkUtils.isNetworkAvailable(Activity_Rank_all.this)) {
                                    loadRank();
                                } else {
                                    ToastUtils.showErrorMessage(Activity_Rank_all.this, getString(R.string.Network_fail), 1920);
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
                LoginUtils.checkLoginState(Activity_Rank_all.this, null);
                firstLoad = false; // 标记非首次加载
                // Replaces the whole list, even with an empty one; no separate empty view is set
                // here.
                rankList = JsonParser.parseGameDetails(s, "items");
                adapter.setNewData(rankList);
                setRefreshing(false);
                refreshLayout.setEnabled(true);
                // Restarts paging so the next load-more asks for page 2 again.
                pageIndex = 2;
                // Header and footers are cleared before the header is re-added. This keeps a
                // single ranking header across refreshes and drops the "no more" footer from an
                // earlier paging run.
                adapter.removeAllHeaderView();
                adapter.setEnableLoadMore(true);
                adapter.removeAllFooterView();
                View headerAllRank = getLayoutInflater().inflate(R.layout.header_rank_all_view, null);
                adapter.addHeaderView(headerAllRank);
                // Turns load-more back off when the first page does not fill the screen.
                adapter.disableLoadMoreIfNotFullPage(recycler);
            }
        });
    }

    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);
        // Resets paging and shows the loading layout as the empty view before reloading; load-more
        // stays off until loadRank succeeds.
        pageIndex = 2;
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recycler.getParent());
        loadRank();
    }

    @Override
    public void onLoadMoreRequested() {
        // This call asks for pageIndex; only a successful reply moves it on to the next page.
        String url = "https://api.example/api.php/game/rank?page="+pageIndex;
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                adapter.loadMoreFail();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                String totalString = JsonParser.getJsonString(s, "total");
                String curPage = JsonParser.getJsonString(s, "page");

                // Both fields must be numeric text, since Integer.parseInt throws
                // NumberFormatException otherwise; they are parsed before the items are read.
                int total = Integer.parseInt(totalString);
                int cur = Integer.parseInt(curPage);

                List<GameDetailItem> datas = JsonParser.parseGameDetails(s, "items");
                pageIndex++;
                adapter.addData(datas);
                adapter.loadMoreComplete();
                // With total "5" and page "5" or higher, paging ends and the item_no_data footer
                // is added. With page "4", load-more stays on and pageIndex is now 5.
                if (total == cur || cur > total) {
                    adapter.loadMoreEnd(true);
                    View noMoreView = inflater.inflate(R.layout.item_no_data, (ViewGroup) recycler.getParent(), false);
                    adapter.addFooterView(noMoreView);
                }
            }
        });
    }

}
