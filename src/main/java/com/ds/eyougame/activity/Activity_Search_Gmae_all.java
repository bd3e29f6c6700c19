/*
 * Shows the games that match a search word in a list. It loads the first page on open and loads
 * more pages as the user scrolls. showLoading turns off refresh and load-more, shows a loading
 * view and calls requestData. A successful response goes to handler8 as message 0, which replaces
 * the list and turns load-more back on. onLoadMoreRequested fetches the page held in page and
 * sends message 1, which appends the items and ends paging once the reported page reaches the
 * total. onRefresh cancels this activity's requests and starts the same first-page flow again, and
 * firstLoad decides whether a failure shows the inline error view or a retry dialog.
 */
package com.ds.eyougame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.ds.eyougame.adapter.Gameadapter.GameItemAdapter;
import com.ds.eyougame.model3.GameInfo;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.NetworkUtils;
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

/**
 * 全部游戏数据
 */
public class Activity_Search_Gmae_all extends baseActivity implements SwipeRefreshLayout.OnRefreshListener,BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Read from the StringName extra in initView and sent unchanged as the word parameter of each
     * request.
     */
    private String searchWord;//搜索参数
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set only by message 0 to the parsed first page and handed to the adapter; item clicks look
     * up the tapped position in it.
     */
    private List<GameInfo> gameList;
    private GameItemAdapter adapter;
    /**
     * Next page for load-more to ask for. The first-page request sends no page, so this starts at
     * 2 and is reset to 2 by onRefresh and by message 0.
     */
    private int page = 2;
    /**
     * True until a first-page request succeeds. While it is true, a failed request shows
     * networkErrorView as the empty view; after that, a failure opens the retry dialog.
     */
    private boolean firstLoad = true;
    /**
     * Inflated once in findViews, using the list's parent only for layout parameters, so it stays
     * unattached until requestData sets it as the adapter's empty view.
     */
    private View networkErrorView;
    private LinearLayout backButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_gmae_all);
        findViews();
        initView();
    }

    /**
     * Posts the change to the layout's own queue instead of applying it at once, so it also takes
     * effect when called before the view is attached.
     */
    public void setRefreshing(boolean isRefreshing){
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(isRefreshing);
            }
        });
    }

    private void initView() {
        searchWord =getIntent().getStringExtra("StringName");
        // Starts with no data; the list is filled later by message 0 in handler8.
        adapter = new GameItemAdapter(null);
        adapter.setOnItemClickListener(itemClickListener);//选项跳转
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.openLoadAnimation(1);
        RecyclerScrollPauser.bindScrollPause(this, recyclerView);
        recyclerView.setAdapter(adapter);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        refreshLayout.setOnRefreshListener(this);
        // Stays disabled until the first page arrives; see showLoading and handler8.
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
                // appears and the error view stays in place.
                if(NetworkUtils.isNetworkAvailable(Activity_Search_Gmae_all.this)) {
                    showLoading();
                } else {
                    ToastUtils.showToast(Activity_Search_Gmae_all.this, getString(R.string.Network_fail), 1920);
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
        title.setText(getString(R.string.Serch_All_game));
    }
  //点击跳转
    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The details screen opens only when ClickUtils.isFastClick returns false for this
            // view id, and the tapped game's id is passed as game_id.
            if(!ClickUtils.isFastClick(view.getId())){
                GameInfo game=gameList.get(position);
                Intent intent = new Intent(Activity_Search_Gmae_all.this, Activity_Details.class);
                intent.putExtra("game_id",game.getId());
                startActivity(intent);
            }
        }
    };

    public void showLoading() {
        // Turning off the refresh gesture and load-more stops either one from starting another
        // request while the first page loads. onSuccess turns refresh back on, and message 0 turns
        // load-more back on.
        refreshLayout.setEnabled(false);
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        requestData();
    }

    public void requestData() {
        // Tagged with this activity so that onRefresh can cancel it. No page parameter is sent, so
        // this always fetches the first page.
        OkGo.<String>get("https://app.example/api.php/search/game").tag(this)
                .params("word", searchWord)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        // Refresh is turned back on only here, so after a failure the gesture
                        // stays off until a retry succeeds.
                        refreshLayout.setEnabled(true);
                        LoginUtils.checkLoginState(Activity_Search_Gmae_all.this, null);
                        firstLoad = false;
                        // Parsing and adapter updates are handed to handler8, which runs them on
                        // the thread it was created on: the activity's main thread, since it is a
                        // field initializer.
                        Message message = handler8.obtainMessage();
                        message.obj = result;
                        message.what = 0;
                        handler8.sendMessage(message);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (firstLoad){
                            setRefreshing(false);
                            // The loading view is replaced by the error view, whose click handler
                            // calls showLoading again.
                            adapter.setEmptyView(networkErrorView);
                        } else {
                            setRefreshing(false);
                            NetworkDialogUtils.showRetryDialog(Activity_Search_Gmae_all.this, new NetworkDialogUtils.NetworkRetryCallback() {
                                @Override
                                public void onRetry() {
                                    NetworkDialogUtils.dismissDialog();
                                    if(NetworkUtils.isNetworkAvailable(Activity_Search_Gmae_all.this)) {
                                        // Retries the first-page request only. The loading state
                                        // from showLoading is not applied again.
                                        requestData();
                                    } else {
                                        ToastUtils.showToast(Activity_Search_Gmae_all.this, getString(R.string.Network_fail), 1920);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Cancels every request tagged with this activity, first-page and load-more alike.
        // removeMessages then drops a load-more result that is already queued, so an old page
        // cannot be appended to the refreshed list.
        OkGo.getInstance().cancelTag(this);
        handler8.removeMessages(1);
        adapter.setEnableLoadMore(false);
        page = 2;
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        // Goes through showLoading, so pull-to-refresh stays disabled until the new first page
        // arrives.
        showLoading();
    }
    @Override
    public void onLoadMoreRequested() {
        // The request uses the current page, and a successful response advances it. After a first
        // load, load-more asks for page 2 and leaves page at 3.
        OkGo.<String>get("https://app.example/api.php/search/game").tag(this)
                .params("word", searchWord)
                .params("page", String.valueOf(page))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        page++;
                        Message message = handler8.obtainMessage();
                        message.obj = result;
                        message.what = 1;
                        handler8.sendMessage(message);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // page was not advanced, so retrying the load-more footer asks for the
                        // same page again.
                        adapter.loadMoreFail();
                    }
                });
    }


    // 搜索显示游戏
    private Handler handler8 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Replaces the whole list with the first page. The old footer and header are
                // removed before one header is added, so repeated refreshes never stack them.
                case 0:
                    String result = (String) msg.obj;
                    gameList=JsonParser.parseGameLists(result,"items");
                    adapter.setNewData(gameList);
                    setRefreshing(false);
                    adapter.removeAllFooterView();
                    adapter.removeAllHeaderView();
                    adapter.addHeaderView(getLayoutInflater().inflate(R.layout.header_toolbar_line_gray, null));
                    adapter.setEnableLoadMore(true);
                    // Page 1 was the request without a page parameter, so the next load-more asks
                    // for page 2.
                    page = 2;
                    // If the first page does not fill the screen, load-more is turned off again so
                    // that it does not fire at once.
                    adapter.disableLoadMoreIfNotFullPage(recyclerView);
                    break;
                case 1:
                    String result2 = (String) msg.obj;
                    String total = JsonParser.getJsonString(result2, "total");//总页数
                    String page_end=JsonParser.getJsonString(result2, "page");
                    List<GameInfo> recentGame2=JsonParser.parseGameLists(result2,"items");
                    // parseInt throws NumberFormatException if total or page is missing or not a
                    // number.
                    int tol=Integer.parseInt(total);
                    int pag=Integer.parseInt(page_end);
                    adapter.addData(recentGame2);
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
