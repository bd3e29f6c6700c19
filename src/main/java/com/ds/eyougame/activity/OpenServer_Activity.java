/*
 * Shows a pageable list of game servers with pull-to-refresh. showLoading runs once at start and
 * calls loadServers, which fetches the first page, replaces the adapter data and resets the page
 * counter. Scrolling to the end calls onLoadMoreRequested, which fetches the next page and appends
 * it until the response's page reaches its total. A failed first load shows a tappable error view,
 * and later failures show a retry dialog. Tapping an item opens the details screen with the item's
 * id, title and image.
 */
package com.ds.eyougame.activity;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.R;
import com.ds.eyougame.adapter.HomeAapter.GameServer_ListAdapter;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.listener.Marker;
import com.ds.eyougame.model.home.ServerItem;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.NewsBadgeHelper;
import com.ds.eyougame.utils.RecyclerScrollPauser;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

public class OpenServer_Activity extends baseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout swipeRefresh;
    private GameServer_ListAdapter adapter;
    /**
     * Holds the list given to the adapter by loadServers. Item clicks look up their position in
     * this list.
     */
    private List<ServerItem> games;
    private RecyclerView recyclerView;
    private View networkErrorView;
    private LinearLayout backLayout;
    /**
     * Next page number to request. It starts at 2 because loadServers fetches the first page
     * without a page parameter.
     */
    private int page = 2;
    /**
     * Stays true until the first successful loadServers, and decides how a load error is shown.
     */
    private boolean firstLoad = true;
    private RelativeLayout newLayout;
    private TextView newsCountView;
    private LinearLayout searchLayout;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.openserver_activity);
        findViews();
        initRecycler();
        bindListeners();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the news badge is bound again each time.
        NewsBadgeHelper.bindNewsBadge(this, newLayout, newsCountView);
    }
    private void bindListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no network does nothing.
                if (NetworkUtils.isNetworkAvailable(OpenServer_Activity.this)) {
                    onRefresh();
                }
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick(v.getId())){
                    Intent intent = new Intent(OpenServer_Activity.this,Search_Activity.class);
                    startActivity(intent);
                }
            }
        });
    }
    public void setRefreshing(boolean on) {
        swipeRefresh.setRefreshing(on);
    }
    private void initRecycler(){
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data, so the empty view set in showLoading is what shows first.
        adapter = new GameServer_ListAdapter(null);
        adapter.setOnItemClickListener(itemClickListener);
        RecyclerScrollPauser.bindScrollPause(this, recyclerView);
        recyclerView.setAdapter(adapter);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.c1));
        swipeRefresh.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
        // Runs last because it needs the adapter, the refresh layout and the recycler to be set
        // up.
        showLoading();
    }
    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (!ClickUtils.isFastClick()) {
                ServerItem gameItem = games.get(position);
                String gameId = gameItem.getId();
                String gameInfo = gameItem.getTitle();
                String gamelogo = gameItem.getImage();
                Intent intent = new Intent(OpenServer_Activity.this, Activity_Details.class);
                intent.putExtra("game_id", gameId);
                intent.putExtra("game_title",gameInfo);
                intent.putExtra("game_img",gamelogo);
                startActivity(intent);
            }

        }
    };
    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recy_cls);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        // Inflated against the parent only for layout params and not attached; it is later passed
        // to setEmptyView on a first-load failure.
        networkErrorView = getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) swipeRefresh.getParent(), false);
        backLayout= (LinearLayout) findViewById(R.id.icon_back);
        TextView titleView = (TextView)findViewById(R.id.title_tv);
        titleView.setText(getString(R.string.Infomation_Open_service_list));
        newsCountView = (TextView) findViewById(R.id.num_news);
        newLayout = (RelativeLayout) findViewById(R.id.New_tv);
        searchLayout = (LinearLayout) findViewById(R.id.search_tv);
        setMarker(new Marker() {
        });
    }

    public void showLoading() {
        // Pull-to-refresh and load-more stay off until the first response, so no second request
        // can start during the initial load.
        swipeRefresh.setEnabled(false);
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        loadServers();
    }

    public void loadServers() {
        String getGamePost = "https://api.gamehub.example/api.php/game/server?";
        // onSuccess receives the successful response, onError the failed one
        ((GetRequest) com.lzy.okgo.OkGo.get(getGamePost).tag(this)).execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String body = response.body();
                        swipeRefresh.setEnabled(true);
                        LoginUtils.checkLoginState(OpenServer_Activity.this, null);
                        firstLoad = false;
                        games = JsonParser.parseServers(body, "items", 10);
                        adapter.setNewData(games);
                        // Resets the counter on every full load, so paging after a refresh asks
                        // for page 2 again.
                        page = 2;
                        setRefreshing(false);
                        swipeRefresh.setRefreshing(false);
                        // Headers and footers are cleared first so repeated refreshes do not stack
                        // the gray header line or keep an earlier "no data" footer.
                        adapter.removeAllFooterView();
                        adapter.removeAllHeaderView();
                        adapter.addHeaderView(getLayoutInflater().inflate(R.layout.header_toolbar_line_gray, null));
                        // Load-more is turned on again, then turned off when the first page does
                        // not fill the screen.
                        adapter.setEnableLoadMore(true);
                        adapter.disableLoadMoreIfNotFullPage(recyclerView);
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // Before any success, the error view replaces the list and a tap on it
                        // retries. After a success, the list stays and a dialog offers a retry.
                        if (firstLoad) {
                            setRefreshing(false);
                            adapter.setEmptyView(networkErrorView);
                        } else {
                            setRefreshing(false);
                            // Turns back on the load-more that onRefresh switched off.
                            adapter.setEnableLoadMore(true);
                            NetworkDialogUtils.showNetworkErrorDialog(OpenServer_Activity.this, new NetworkDialogUtils.NetworkRetryCallback() {
                                @Override
                                public void onRetry() {
                                    NetworkDialogUtils.dismissNetworkDialog();
                                    if (NetworkUtils.isNetworkAvailable(OpenServer_Activity.this)) {
                                        loadServers();
                                    } else {
                                        ToastUtils.showErrorMessage(OpenServer_Activity.this,
                                                getString(R.string.Network_fail),
                                                1920);
                                    }

                                }
                            });
                        }
                    }
                });
    }
    @Override
    public void onRefresh() {
        // Load-more is switched off so paging does not run alongside a refresh. A successful load
        // turns it on again.
        adapter.setEnableLoadMore(false);
        loadServers();
    }

    @Override
    public void onLoadMoreRequested() {
        // The request uses the current page and the field moves on only after a successful
        // response. For example, the first call asks for page=2 and a success leaves page at 3.
        String getByGames = "https://api.gamehub.example/api.php/game/server?page=" + page;
        ((GetRequest) com.lzy.okgo.OkGo.get(getByGames).tag(this)).execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String body = response.body();
                        OpenServer_Activity.this.page++;
                        String getsupport = JsonParser.getJsonString(body, "total");
                        String getpage = JsonParser.getJsonString(body, "page");
                        // "total" and "page" must be numeric strings. The local page shadows the
                        // field, and the list ends once page is at least total; for example, total
                        // 5 and page 5 end it.
                        int ipages = Integer.parseInt(getsupport);
                        int page = Integer.parseInt(getpage);
                        List<ServerItem> gameItemList = JsonParser.parseServers(body, "items", 10);
                        adapter.addData(gameItemList);
                        adapter.loadMoreComplete();
                        if (ipages == page || page > ipages) {
                            // Passing true hides the adapter's own end view, so the item_no_data
                            // footer shows instead.
                            adapter.loadMoreEnd(true);
                            View footerView = getLayoutInflater().inflate(R.layout.item_no_data, (ViewGroup) recyclerView.getParent(), false);
                            adapter.addFooterView(footerView);
                        }

                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // The counter was not advanced, so a retry asks for the same page.
                        adapter.loadMoreFail();
                    }
                });
    }
}
