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
import com.ds.eyougame.adapter.Messageadapter.message_game_adapter;
import com.ds.eyougame.model.detail.GameItem;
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

/**
 * 游戏
 */

public class Activity_game extends baseActivity implements  SwipeRefreshLayout.OnRefreshListener,BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Lists game notifications with pull-to-refresh and paging. The first page comes from
     * requestData, and later pages are keyed by the last item id stored under "new_page".
     */
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private message_game_adapter adapter;
    private List<GameItem> items;
    private LinearLayout backButton;
    private View errorView;
    private boolean firstLoad=true;
    private boolean unreadDeducted=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        findViews();
        setupRecycler();
        setupListeners();
    }

    private void setupListeners() {

        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(Activity_game.this)) {
                    showLoading();
                }
                else {
                    ToastUtils.showErrorMessage(Activity_game.this, getString(R.string.Network_fail), 1920);
                }
            }
        });
    }

    private void setupRecycler() {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new message_game_adapter(null);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemLongClickListener(itemLongClickListener);
        adapter.isFirstOnly(false);
        recyclerView.setAdapter(adapter);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        refreshLayout.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView); //设置加载更多
        showLoading();
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recy_cls);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(getString(R.string.User_Game_notifications));
        backButton = (LinearLayout) findViewById(R.id.icon_back);

        // Inflated with the list's parent for layout params but not attached, so setEmptyView can
        // show it after a failed first load.
        errorView = getLayoutInflater().inflate(R.layout.network_error_view,  (ViewGroup)recyclerView.getParent() , false);

    }

    /**
     * Goes through post so the spinner state is applied on the UI thread after pending layout.
     */
    public void setRefreshing(final boolean refreshing) {
        refreshLayout.post(new Runnable() {
            @Override public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    /**
     * Swipe and paging stay locked until a response is parsed. The loading view fills the list
     * until then.
     */
    public void showLoading() {
        refreshLayout.setEnabled(false);
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(R.layout.network_loading_view,  (ViewGroup)recyclerView.getParent());
        requestData();
    }

    public void requestData() {
        String url = "https://app.example/api.php/news?type=game";

        GetRequest getRequest = com.lzy.okgo.OkGo.get(url).tag(this);

        getRequest.execute(new StringCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                // Before any successful load, a failure swaps in errorView. After one, the list is
                // kept and a single retry dialog appears; the showing check stops dialogs from
                // stacking.
                if (firstLoad) {
                    setRefreshing(false);
                    adapter.setEmptyView(errorView);
                } else {
                    setRefreshing(false);
                    if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                        NetworkDialogUtils.showNetworkErrorDialog(Activity_game.this, new NetworkDialogUtils.NetworkRetryCallback() {
                            @Override
                            public void onRetry() {
                                NetworkDialogUtils.dismissNetworkDialog();
                                if (NetworkUtils.isNetworkAvailable(Activity_game.this)) {
                                    // The retry path skips the loading view and re-requests
                                    // directly.
                                    requestData();
                                }
                                else {
                                    ToastUtils.showErrorMessage(Activity_game.this, getString(R.string.Network_fail), 1920);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String data = response.body();
                refreshLayout.setEnabled(true);
                // A true result means a login problem, so the list is not touched; the callback
                // reloads via onRefresh.
                boolean isLoginError = LoginUtils.checkLoginState(Activity_game.this, new LoginUtils.LoginCallback() {
                    @Override
                    public void onLoginAction() {
                        onRefresh();
                    }
                });
                setRefreshing(false);
                if (!isLoginError) {
                    // From here on, failures keep the current list and show the retry dialog
                    // instead of errorView.
                    firstLoad = false;
                    items = JsonParser.parseTypedItems(data, "items");
                    // With no items, the "no notice" view is shown and paging stays off.
                    if (items.size() == 0) {
                        View emptyview = getLayoutInflater().inflate(R.layout.network_empty_view, (ViewGroup) recyclerView.getParent(),false);
                        TextView btn = (TextView) emptyview.findViewById(R.id.hiht_title);
                        btn.setText(getString(R.string.Cust_Notice_Yet));
                        adapter.setNewData(items);
                        adapter.setEmptyView(emptyview);
                    } else {
                        adapter.setNewData(items);

                        // 记录最后一条的id，加载更多时使用
                        int len = items.size() - 1;
                        // The id of the last item becomes the lastId cursor for the next page.
                        String earlest_date = items.get(len).getId();
                        adapter.setEnableLoadMore(true);

                        PrefsHelper.put(getApplicationContext(),"new_page", earlest_date);
                        // 从未读消息总数中减去本类的数量
                        if (!unreadDeducted) {
                        String len1 = (String) PrefsHelper.get(getApplicationContext(),"news_num", null);
                        // "news_num" and the "num" extra must parse as integers, or
                        // NumberFormatException is thrown. For example, "8" minus "2" writes "6".
                        String num=getIntent().getStringExtra("num");
                        int sum_len=Integer.parseInt(len1)-Integer.parseInt(num);
                        PrefsHelper.put(getApplicationContext(), "news_num", "" + sum_len);
                        unreadDeducted = true;
                        }
                    }
                    // Drops the "no data" footer from a previous last page, then disables paging
                    // when the rows do not fill the screen.
                    adapter.removeAllFooterView();
                    adapter.disableLoadMoreIfNotFullPage(recyclerView);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Keeps a load-more request from running alongside the first-page reload.
        adapter.setEnableLoadMore(false);
        requestData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The cursor is the last id written to "new_page", which changes only when a page has
        // items.
        String url = "https://app.example/api.php/news?type=game&lastId=" + (String) PrefsHelper.get(getApplicationContext(),"new_page", null);

        GetRequest getRequest = com.lzy.okgo.OkGo.get(url).tag(this);

        getRequest.execute(new StringCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                adapter.loadMoreFail();
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String data = response.body();
                List<GameItem> items = JsonParser.parseTypedItems(data, "items");

                if (items.size() != 0) {
                    adapter.addData(items);
                    int len = items.size() - 1;
                    String earlest_date = items.get(len).getId();
                    PrefsHelper.put(getApplicationContext(),"new_page", earlest_date);
                }
                adapter.removeAllFooterView();
                adapter.loadMoreComplete();

                // A page under 10 items, including an empty one, ends paging. For example, 4 items
                // hides the load-more view and adds the "no data" footer.
                if (items.size() < 10|| items.size() == 0) {
                    adapter.loadMoreComplete();
                    adapter.loadMoreEnd(true);
                    View emptyview = getLayoutInflater().inflate(R.layout.item_no_data, (ViewGroup) recyclerView.getParent(), false);
                    adapter.addFooterView(emptyview);
                }
            }
        });
    }

    BaseQuickAdapter.OnItemLongClickListener itemLongClickListener = new BaseQuickAdapter.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            // Consumes the long press so no click follows. The row id and position go to the
            // delete dialog.
            String id = items.get(position).getId();
            DeleteDialogUtils.showDeleteNewsDialog(Activity_game.this, id, "game", Activity_game.this.adapter, position);
            return true;
        }
    };

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {  //游戏
            // Clicks are ignored while ClickUtils.isFastClick is true for this view id.
            if (ClickUtils.isFastClick(view.getId())) {
                return;
            }
            else {
                // position indexes the items field. The item's target and title are passed to the
                // web view screen.
                GameItem game_item = items.get(position);
                String url = game_item.getTarget();
                String title = game_item.getTitle();
                Intent intent = new Intent(Activity_game.this, Actvitiy_Webview.class);
                intent.putExtra("title", title);
                intent.putExtra("target", url);
                startActivity(intent);
            }

        }
    };
}
