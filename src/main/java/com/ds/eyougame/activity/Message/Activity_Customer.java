/*
 * Shows a list of customer-service messages with pull-to-refresh and paged loading. The first
 * fetch starts from initAdapter through showLoading, which shows a loading view and calls
 * loadMessages. Each successful load stores the id of the last item in preferences under
 * "new_page", and onLoadMoreRequested sends that id as lastId to get the next page. firstLoad
 * decides whether a failure shows an inline error view or a retry dialog. A long press opens a
 * delete dialog for that item.
 */
package com.ds.eyougame.activity.Message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.R;
import com.ds.eyougame.adapter.Messageadapter.message_customter_adapter;
import com.ds.eyougame.model.detail.CustomerItem;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.DeleteDialogUtils;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

public class Activity_Customer extends baseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<CustomerItem> messageList;
    private View networkErrorView;
    private LinearLayout backButton;

    /**
     * Stays true until a load succeeds with no login needed. While true, errors replace the list
     * with networkErrorView instead of popping up a dialog.
     */
    private boolean firstLoad = true;
    private message_customter_adapter messageAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initViews();
        // initAdapter ends by calling showLoading, so the first request is already sent before the
        // listeners below are attached; its result comes back later through the callback.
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
                // A tap retries only when a connection is present; otherwise it shows a toast. The
                // retry goes through showLoading so the loading view comes back.
                if (NetworkUtils.isNetworkAvailable(Activity_Customer.this)) {
                    showLoading();
                } else {
                    ToastUtils.showErrorMessage(Activity_Customer.this, getString(R.string.Network_fail), 1920);
                }
            }
        });
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        messageAdapter = new message_customter_adapter(null);
        messageAdapter.setOnItemClickListener(clickListener);
        messageAdapter.setOnItemLongClickListener(longClickListener);
        messageAdapter.isFirstOnly(false);
        recyclerView.setAdapter(messageAdapter);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        refreshLayout.setOnRefreshListener(this);
        messageAdapter.setOnLoadMoreListener(this, recyclerView);
        showLoading();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recy_cls);
        refreshLayout = findViewById(R.id.swipeLayout);
        TextView title = findViewById(R.id.title_tv);
        title.setText(getString(R.string.Cust_Reply));
        backButton = findViewById(R.id.icon_back);
        networkErrorView = getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) recyclerView.getParent(), false);
    }

    public void setRefreshing(final boolean refreshing) {
        // Posting to the layout queues the change until the view can handle it, so calls from
        // callbacks or during setup still show the spinner state.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    /**
     * Pull-to-refresh and load-more are switched off while this first fetch runs. onSuccess turns
     * refresh back on; after an error on the first load it stays off until a retry through the
     * error view succeeds.
     */
    public void showLoading() {
        refreshLayout.setEnabled(false);
        messageAdapter.setEnableLoadMore(false);
        messageAdapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        loadMessages();
    }

    public void loadMessages() {
        String url ="https://api.example/api.php/news?type=service";
        ((GetRequest) com.lzy.okgo.OkGo.get(url).tag(this)).execute(new StringCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                String string = response.body();
                // Before any successful load there is no list to keep, so the error view replaces
                // it and a tap on it retries through showLoading.
                if (firstLoad) {
                    setRefreshing(false);
                    messageAdapter.setEmptyView(networkErrorView);
                } else {
                    setRefreshing(false);
                    // When a list is already on screen, load-more is turned back on, but only if
                    // the items overflow one screen, and the retry happens in a dialog.
                    messageAdapter.setEnableLoadMore(true);
                    messageAdapter.disableLoadMoreIfNotFullPage(recyclerView);
                    // Checking isNetworkDialogShowing stops several failed requests from stacking
                    // dialogs on top of each other.
                    if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                        NetworkDialogUtils.showNetworkErrorDialog(Activity_Customer.this, new NetworkDialogUtils.NetworkRetryCallback() {
                            @Override
                            public void onRetry() {
                                NetworkDialogUtils.dismissNetworkDialog();
                                if (NetworkUtils.isNetworkAvailable(Activity_Customer.this)) {
                                    loadMessages();
                                } else {
                                    ToastUtils.showErrorMessage(Activity_Customer.this, getString(R.string.Network_fail), 1920);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String string = response.body();
                Log.i("AppCustomerList--->" ,string);
                // Refresh is turned on again here because showLoading turned it off for the first
                // fetch.
                refreshLayout.setEnabled(true);


                // When checkLoginState returns true, the response is not used and the list is left
                // as it is. Its callback runs onRefresh to fetch again after the login action.
                boolean shouldLogin = LoginUtils.checkLoginState(Activity_Customer.this, new LoginUtils.LoginCallback() {
                    @Override
                    public void onLoginAction() {
                        onRefresh();
                    }
                });

                setRefreshing(false);
                if (!shouldLogin) {
                    firstLoad = false;
                    messageList = JsonParser.parseTitledEntries(string, "items");
                    // For an empty result the adapter gets the empty list and an empty view with
                    // the "no notice yet" text, and load-more is not turned on.
                    if (messageList.size() == 0) {
                        View inflate = getLayoutInflater().inflate(R.layout.network_empty_view, (ViewGroup) recyclerView.getParent(), false);
                        TextView viewById = inflate.findViewById(R.id.hiht_title);
                        viewById.setText(getString(R.string.Cust_Notice_Yet));
                        messageAdapter.setNewData(messageList);
                        messageAdapter.setEmptyView(inflate);
                    } else {
                        messageAdapter.setNewData(messageList);
                        messageAdapter.setEnableLoadMore(true);
                        // The id of the last item becomes the paging cursor. For example, if 10
                        // items come back, the id of item 9 is saved as "new_page" and the next
                        // load-more request sends it as lastId. The same key is also written by
                        // Activity_Eyougame.
                        int position = messageList.size() - 1;
                        //这里获取最后一个
                        String idd = messageList.get(position).getId();
                        PrefsHelper.put(getApplicationContext(),"new_page",idd);
                        // The "num" extra holds how many unread items this list had. It is
                        // subtracted from the stored "news_num" total, for example "5" minus "2"
                        // stores "3". The extra is then removed so a later refresh does not
                        // subtract it again.
                        String newsNum = getIntent().getStringExtra("num");
                        if (newsNum != null) {
                            String num = (String) PrefsHelper.get(getApplicationContext(),"news_num",null);
                            int sum = Integer.parseInt(num) - Integer.parseInt(newsNum);
                            PrefsHelper.put(getApplicationContext(),"news_num",sum+"");
                            getIntent().removeExtra("num");
                        }
                    }
                    // Removing footers clears any "no more data" footer left from earlier paging.
                    // Load-more is then turned off again if the fresh list does not fill the
                    // screen.
                    messageAdapter.removeAllFooterView();
                    messageAdapter.disableLoadMoreIfNotFullPage(recyclerView);
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        messageAdapter.setEnableLoadMore(false);
        loadMessages();
    }

    @Override
    public void onLoadMoreRequested() {
        // The cursor is read from preferences rather than from the list, so it is whatever id the
        // last successful load saved.
        String new_pages = (String) PrefsHelper.get(getApplicationContext(),"new_page",null);
        String url ="https://api.example/api.php/news?type=service&lastId="+new_pages;
        ((GetRequest) com.lzy.okgo.OkGo.get(url).tag(this)).execute(new StringCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                messageAdapter.loadMoreFail();
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String string = response.body();
                List<CustomerItem> newItems = JsonParser.parseTitledEntries(string, "items");
                // The cursor moves forward only when items came back; an empty page keeps the old
                // lastId.
                if (newItems.size() != 0) {
                    messageAdapter.addData(newItems);
                    int position = newItems.size() - 1;
                    String idd = newItems.get(position).getId();
                    PrefsHelper.put(getApplicationContext(),"new_page",idd);
                }
                messageAdapter.removeAllFooterView();
                messageAdapter.loadMoreComplete();
                // A page of fewer than 10 items counts as the last one, for example 7 items.
                // Load-more then stops, and a "no data" footer is added. The footer is removed
                // again on the next successful load.
                if (newItems.size() < 10 || newItems.size()==0) {
                    messageAdapter.loadMoreEnd(true);
                    View inflate = getLayoutInflater().inflate(R.layout.item_no_data, (ViewGroup) recyclerView.getParent(), false);
                    messageAdapter.addFooterView(inflate);
                }
            }
        });

    }


    BaseQuickAdapter.OnItemLongClickListener longClickListener = new BaseQuickAdapter.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            // The id comes from messageList at the tapped position. The "service" type is passed
            // together with the adapter and position, so the delete dialog can act on this row.
            String id = messageList.get(position).getId();
            DeleteDialogUtils.showDeleteNewsDialog(Activity_Customer.this, id, "service", messageAdapter, position);
            return true;
        }
    };

    /**
     * Tapping a customer-service item does nothing; only a long press has an action.
     */
    BaseQuickAdapter.OnItemClickListener clickListener = new BaseQuickAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


        }
    };
}
