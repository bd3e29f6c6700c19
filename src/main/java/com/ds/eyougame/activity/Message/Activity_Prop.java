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
import com.ds.eyougame.activity.Activity_GiftDetails;
import com.ds.eyougame.activity.Activity_PropDetails;
import com.ds.eyougame.adapter.Messageadapter.message_props_adapter;
import com.ds.eyougame.model.detail.ExtraInfo;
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
 * 道具通知列表
 */

public class Activity_Prop extends baseActivity implements  SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Lists prop notifications with pull-to-refresh and paging. The first page comes from
     * requestData. Later pages come from onLoadMoreRequested, which uses the last item id stored
     * under "new_page".
     */
    private RecyclerView bindListeners;
    private SwipeRefreshLayout refreshLayout;
    private message_props_adapter adapter;
    private List<ExtraInfo> items;
    private View errorView;
    private LinearLayout backButton;
    private boolean firstLoad = true;

    /**
     * Returning true consumes the long press, so the item click listener does not also fire. The
     * dialog gets the row id and adapter position so it can act on that row.
     */
    BaseQuickAdapter.OnItemLongClickListener itemLongClickListener = new BaseQuickAdapter.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            String id = items.get(position).getId();
            DeleteDialogUtils.showDeleteNewsDialog(Activity_Prop.this, id, "prop", Activity_Prop.this.adapter, position);
            return true;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        findViews();
        setupRecycler();
        setupListeners();
    }

    private void setupListeners() {
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(Activity_Prop.this)) {
                    showLoading();
                }
                else {
                    ToastUtils.showErrorMessage(Activity_Prop.this, getString(R.string.Network_fail), 1920);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setupRecycler() {
        bindListeners.setItemAnimator(new DefaultItemAnimator());
        bindListeners.setLayoutManager(new LinearLayoutManager(this));
        adapter = new message_props_adapter(null);
        adapter.setOnItemLongClickListener(itemLongClickListener);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.isFirstOnly(false);
        bindListeners.setAdapter(adapter);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        refreshLayout.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this, bindListeners); //设置加载更多
        showLoading();
    }

    private void findViews() {
        bindListeners = (RecyclerView) findViewById(R.id.recy_cls);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);

        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(getString(R.string.User_Mall_notification));
        // Inflated against the list's parent without attaching, so it takes that parent's layout
        // params and can be handed to setEmptyView later.
        errorView = getLayoutInflater().inflate(R.layout.network_error_view,  (ViewGroup)bindListeners.getParent() , false);
        backButton = (LinearLayout) findViewById(R.id.icon_back);
    }

    /**
     * Posted to the view's queue so the spinner change runs on the UI thread after any pending
     * layout.
     */
    public void setRefreshing(final boolean refreshing) {
        refreshLayout.post(new Runnable() {
            @Override public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    /**
     * Locks swipe and paging and shows the loading view before the request. Swipe is unlocked
     * again only in the body that parses a response.
     */
    public void showLoading() {
        refreshLayout.setEnabled(false);
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(R.layout.network_loading_view,  (ViewGroup)bindListeners.getParent());
        requestData();
    }

    public void requestData() {
        String url = "https://app.example/api.php/news?type=prop";

        GetRequest getRequest = com.lzy.okgo.OkGo.get(url).tag(this);

        getRequest.execute(new StringCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                if (firstLoad) {
                    setRefreshing(false);
                    adapter.setEmptyView(errorView);
                } else {
                    setRefreshing(false);
                    if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                        NetworkDialogUtils.showNetworkErrorDialog(Activity_Prop.this, new NetworkDialogUtils.NetworkRetryCallback() {
                            @Override
                            public void onRetry() {
                                NetworkDialogUtils.dismissNetworkDialog();
                                if (NetworkUtils.isNetworkAvailable(Activity_Prop.this)) {
                                    // Retry reissues only requestData, so the loading empty view
                                    // is not put back.
                                    requestData();
                                } else {
                                    ToastUtils.showErrorMessage(Activity_Prop.this, getString(R.string.Network_fail), 1920);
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
                // When checkLoginState returns true, the list is left untouched; its callback
                // reloads through onRefresh.
                boolean isLoginError = LoginUtils.checkLoginState(Activity_Prop.this, new LoginUtils.LoginCallback() {
                    @Override
                    public void onLoginAction() {
                        onRefresh();
                    }
                });
                setRefreshing(false);
                if (!isLoginError) {
                    items = JsonParser.parseGiftOrScoreItems(data, "items");
                    // An empty first page shows the "no notice" view and leaves paging off, since
                    // only the non-empty branch turns it back on.
                    if (items.size() == 0) {
                        View emptyview = getLayoutInflater().inflate(R.layout.network_empty_view, (ViewGroup) bindListeners.getParent(), false);
                        TextView btn = (TextView) emptyview.findViewById(R.id.hiht_title);
                        btn.setText(getString(R.string.Cust_Notice_Yet));
                        adapter.setNewData(items);
                        adapter.setEmptyView(emptyview);
                    } else {
                        adapter.setNewData(items);
                        // 记录最后一条的id，加载更多时使用
                        int len = items.size() - 1;
                        // The last item's id is the cursor that onLoadMoreRequested sends as
                        // lastId.
                        String earlest_date = items.get(len).getId();
                        PrefsHelper.put(getApplicationContext(),"new_page", earlest_date);
                        adapter.setEnableLoadMore(true);

                        // 从未读消息总数中减去本类的数量
                        if (firstLoad) {
                            String len1 = (String) PrefsHelper.get(getApplicationContext(),"news_num", null);
                            // Both "news_num" and the "num" extra must be decimal integer strings, or
                            // Integer.parseInt throws NumberFormatException. For example, "12" minus
                            // "3" stores "9".
                            String num=getIntent().getStringExtra("num");
                            int sum_len=Integer.parseInt(len1)-Integer.parseInt(num);
                            PrefsHelper.put(getApplicationContext(), "news_num", "" + sum_len);
                        }
                        firstLoad = false;
                    }
                    // Clears a "no data" footer left by an earlier last page. It then turns paging
                    // off when this page does not fill the screen, so a short list does not
                    // trigger load more at once.
                    adapter.removeAllFooterView();
                    adapter.disableLoadMoreIfNotFullPage(bindListeners);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Paging is switched off so no load-more request runs while the first page reloads.
        adapter.setEnableLoadMore(false);
        requestData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Needs "new_page" to hold the last id of the shown list; it is rewritten only when a page
        // returns items.
        String url = "https://app.example/api.php/news?type=prop&lastId=" + (String) PrefsHelper.get(getApplicationContext(),"new_page", null);

        GetRequest getRequest = com.lzy.okgo.OkGo.get(url).tag(this);

        getRequest.execute(new StringCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                adapter.loadMoreFail();
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String data = response.body();
                List<ExtraInfo> items = JsonParser.parseGiftOrScoreItems(data, "items");
                if (items.size() != 0) {
                    adapter.addData(items);

                    int len = items.size() - 1;
                    String earlest_date = items.get(len).getId();
                    PrefsHelper.put(getApplicationContext(),"new_page", earlest_date);
                }
                adapter.removeAllFooterView();
                adapter.loadMoreComplete();

                // Fewer than 10 items, an empty page included, marks the last page. For example, 7
                // items ends paging, hides the load-more view and adds the "no data" footer.
                if (items.size() < 10|| items.size() == 0)
                {
                    adapter.loadMoreEnd(true);
                    View emptyview = getLayoutInflater().inflate(R.layout.item_no_data, (ViewGroup) bindListeners.getParent(), false);
                    adapter.addFooterView(emptyview);
                }
            }
        });
    }

    BaseQuickAdapter.OnItemClickListener itemClickListener=new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {  //gift 礼物
            // Clicks are dropped while ClickUtils.isFastClick is true for this view id.
            if (ClickUtils.isFastClick(view.getId())) {
                return;
            } else {
                // position indexes the items field. getUrl must not be null: "gift" opens gift
                // details, and any other value opens prop details, both with the description sent
                // as "prop_id".
                ExtraInfo item = items.get(position);
                String id = item.getDescription();
                String url = item.getUrl();
                if (url.equals("gift")) {   //礼物跳转礼物详情
                    Intent intent = new Intent(Activity_Prop.this, Activity_GiftDetails.class);
                    intent.putExtra("prop_id", id);
                    startActivity(intent);
                }
                else {  //其他跳转道具详情
                    Intent intent = new Intent(Activity_Prop.this, Activity_PropDetails.class);
                    intent.putExtra("prop_id", id);
                    startActivity(intent);
                }
            }
        }
    };
}
