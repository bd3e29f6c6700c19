/*
 * Shows the team announcement list with pull-to-refresh and paged loading. Tapping an item opens
 * it in a web view. initAdapter calls showLoading, which starts loadAnnouncements. Each successful
 * load saves the last item's id under "new_page" as the cursor that onLoadMoreRequested sends as
 * lastId. firstLoad chooses between an inline error view and a retry dialog on failure. A long
 * press opens a delete dialog with the "team" type.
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
import com.ds.eyougame.adapter.Messageadapter.message_announment_adapter;
import com.ds.eyougame.model.detail.AnnouncementItem;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.DeleteDialogUtils;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.lzy.okgo.callback.StringCallback;

import java.util.List;

public class Activity_Eyougame extends baseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<AnnouncementItem> announcementList;
    private View networkErrorView;
    /**
     * Cleared only by a successful load that needs no login. Until then, a failed request shows
     * networkErrorView in place of the list.
     */
    private boolean firstLoad = true;
    private message_announment_adapter announcementAdapter;
    private LinearLayout backButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initViews();
        initAdapter();
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry happens only when a connection is present; otherwise a toast is shown.
                // showLoading brings the loading view back.
                if (NetworkUtils.isNetworkAvailable(Activity_Eyougame.this)) {
                    showLoading();
                } else {
                    ToastUtils.showErrorMessage(Activity_Eyougame.this, getString(R.string.Network_fail), 1920);
                }
            }
        });
    }

    private void initAdapter() {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        announcementAdapter = new message_announment_adapter(null);
        announcementAdapter.setOnItemLongClickListener(longClickListener);
        announcementAdapter.setOnItemClickListener(clickListener);
        announcementAdapter.isFirstOnly(false);
        recyclerView.setAdapter(announcementAdapter);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        refreshLayout.setOnRefreshListener(this);
        announcementAdapter.setOnLoadMoreListener(this,recyclerView);
        // The first request starts here, before bindListeners runs in onCreate; its callback comes
        // back later.
        showLoading();
    }

    private void initViews() {

        recyclerView = findViewById(R.id.recy_cls);
        refreshLayout = findViewById(R.id.swipeLayout);
        TextView title = findViewById(R.id.title_tv);
        title.setText(getString(R.string.User_EyouGame_team));
        backButton = findViewById(R.id.icon_back);
        networkErrorView = getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) recyclerView.getParent(), false);

    }

    public void setRefreshing(final boolean refreshing) {
        // Posting the change lets it run from network callbacks and during setup without touching
        // the spinner before the layout can handle it.
        refreshLayout.post(new  Runnable(){
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    public void showLoading() {
        // Refresh and load-more stay off while the first fetch runs. onSuccess turns refresh back
        // on.
        refreshLayout.setEnabled(false);
        announcementAdapter.setEnableLoadMore(false);
        announcementAdapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        loadAnnouncements();
    }

    public void loadAnnouncements() {
        String url = "https://api.example/api.php/news?type=team";
        ((com.lzy.okgo.request.GetRequest) com.lzy.okgo.OkGo.get(url).tag(this)).execute(new StringCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                String string = response.body();
                // With no list loaded yet, the error view becomes the empty view, and a tap on it
                // retries through showLoading.
                if (firstLoad) {
                    setRefreshing(false);
                    announcementAdapter.setEmptyView(networkErrorView);
                } else {
                    setRefreshing(false);
                    // After a successful load, failures show one retry dialog at a time. The retry
                    // checks the network first and shows a toast if it is down.
                    if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                        NetworkDialogUtils.showNetworkErrorDialog(Activity_Eyougame.this, new NetworkDialogUtils.NetworkRetryCallback() {
                            @Override
                            public void onRetry() {
                                NetworkDialogUtils.dismissNetworkDialog();
                                if (NetworkUtils.isNetworkAvailable(Activity_Eyougame.this)) {
                                    loadAnnouncements();
                                } else {
                                    ToastUtils.showErrorMessage(Activity_Eyougame.this, getString(R.string.Network_fail), 1920);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String string = response.body();
                // Refresh is turned back on and the spinner stops before the login check, so both
                // happen even when the response is not used.
                refreshLayout.setEnabled(true);

                setRefreshing(false);

                // When this returns true, the list is left alone. The callback runs onRefresh,
                // which reloads after the login action.
                boolean shouldLogin = LoginUtils.checkLoginState(Activity_Eyougame.this, new LoginUtils.LoginCallback() {
                    @Override
                    public void onLoginAction() {
                        onRefresh();
                    }
                });

                if (!shouldLogin){
                    firstLoad = false;
                    announcementList = JsonParser.parseIdTitleItems(string, "items");
                    // An empty result puts an empty list in the adapter and shows the empty view
                    // with the "no notice yet" text, and load-more stays off.
                    if (announcementList.size() == 0) {
                        View inflate = getLayoutInflater().inflate(R.layout.network_empty_view, (ViewGroup) recyclerView.getParent(), false);
                        TextView viewById = inflate.findViewById(R.id.hiht_title);
                        viewById.setText(getString(R.string.Cust_Notice_Yet));
                        announcementAdapter.setNewData(announcementList);
                        announcementAdapter.setEmptyView(inflate);
                    } else {
                        announcementAdapter.setEnableLoadMore(true);
                        announcementAdapter.setNewData(announcementList);

                        // The last announcement's id is saved as the paging cursor. For example,
                        // with 10 items, the id at index 9 is sent as lastId on the next load-more
                        // request.
                        int position = announcementList.size() - 1;
                        //这里获取最后一个
                        String idd = announcementList.get(position).getId();
                        PrefsHelper.put(getApplicationContext(),"new_page",idd);
                        // The "num" extra is this list's unread count. It is taken from the stored
                        // "news_num" total, for example "8" minus "3" stores "5". The extra is
                        // removed afterwards, so only the first successful load changes the total.
                        String num = (String) PrefsHelper.get(getApplicationContext(),"news_num",null);
                        String newsNum = getIntent().getStringExtra("num");

                        if (newsNum != null) {
                            int sum = Integer.parseInt(num) - Integer.parseInt(newsNum);
                            PrefsHelper.put(getApplicationContext(),"news_num",sum+"");
                            getIntent().removeExtra("num");
                        }
                    }
                    // Any earlier "no more data" footer is cleared, and load-more is turned off if
                    // the list does not fill the screen.
                    announcementAdapter.removeAllFooterView();
                    announcementAdapter.disableLoadMoreIfNotFullPage(recyclerView);
                }
            }
        });

    }
    BaseQuickAdapter.OnItemLongClickListener longClickListener = new BaseQuickAdapter.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            String id = announcementList.get(position).getId();
            DeleteDialogUtils.showDeleteNewsDialog(Activity_Eyougame.this,id,"team",announcementAdapter,position);
            return true;
        }
    };

    /**
     * A tap opens Actvitiy_Webview with the item's title and target as extras. isFastClick, keyed
     * on the view id, skips quick repeat taps.
     */
    BaseQuickAdapter.OnItemClickListener clickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (!ClickUtils.isFastClick(view.getId())){
                AnnouncementItem announcementItem = announcementList.get(position);

                String target = announcementItem.getTarget();
                String title = announcementItem.getTitle();

                Intent intent = new Intent(Activity_Eyougame.this, Actvitiy_Webview.class);
                intent.putExtra("title", title);
                intent.putExtra("target", target);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onRefresh() {
        // Load-more is turned off so a page request cannot run while the whole list reloads.
        announcementAdapter.setEnableLoadMore(false);
        loadAnnouncements();

    }

    @Override
    public void onLoadMoreRequested() {

        // The lastId comes from the "new_page" preference saved by the last successful load.
        String new_pages = (String) PrefsHelper.get(getApplicationContext(),"new_page",null);
        String url ="https://api.example/api.php/news?type=team&lastId="+new_pages;
        ((com.lzy.okgo.request.GetRequest) com.lzy.okgo.OkGo.get(url).tag(this)).execute(new StringCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {

                announcementAdapter.loadMoreFail();
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String string = response.body();
                List<AnnouncementItem> newItems = JsonParser.parseIdTitleItems(string, "items");

                // The new items are appended when announcementList is not empty. The cursor is
                // then read from the last entry of announcementList rather than of newItems.
                if (announcementList.size() != 0) {
                    announcementAdapter.addData(newItems);
                    int position = announcementList.size() - 1;
                    String idd = announcementList.get(position).getId();
                    PrefsHelper.put(getApplicationContext(),"new_page",idd);
                }
                announcementAdapter.removeAllFooterView();
                announcementAdapter.loadMoreComplete();
                // Fewer than 10 items marks the last page, for example 4. Load-more then ends and
                // a "no data" footer is added, which the next successful load removes again.
                if (newItems.size() < 10 || newItems.size()==0) {
                    announcementAdapter.loadMoreEnd(true);
                    View inflate = getLayoutInflater().inflate(R.layout.item_no_data, (ViewGroup) recyclerView.getParent(), false);
                    announcementAdapter.addFooterView(inflate);
                }
            }
        });
    }
}
