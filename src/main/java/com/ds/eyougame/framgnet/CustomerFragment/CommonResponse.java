/*
 * Lists the customer-service replies for the logged-in user, with pull-to-refresh and paging.
 * onCreateView builds the list once. Each onResume reads the stored user_id and either shows a
 * log-in prompt or calls showLoading, which shows a loading view and calls fetchReplies. A
 * successful fetch turns pull-to-refresh on, keeps the parsed items in replies and fills the
 * adapter; a failure shows an error view on the first load, or a retry dialog after that. Tapping
 * a row opens the reply screen, a long press opens a delete dialog, and the page counter is reset
 * by each full load and raised by each successful load-more.
 */
package com.ds.eyougame.framgnet.CustomerFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.User.User_Activity;
import com.ds.eyougame.activity.activity_ask_customer;
import com.ds.eyougame.adapter.CustomeAdapter.CommonResponse_adapter;
import com.ds.eyougame.model.keyvalue.BriefItem;
import com.ds.eyougame.utils.DeleteDialogUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.RecyclerScrollPauser;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * @Desc:客服联系界面     客服回复
 */
public class CommonResponse extends Fragment implements SwipeRefreshLayout.OnRefreshListener
        , BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommonResponse_adapter replyAdapter;
    private View networkErrorView;
    /**
     * fetchReplies sends no page and resets this to 2, so load-more asks for page 2 first.
     */
    private int page = 2;
    /**
     * Items from the last full load. Row taps and long presses look up the reply id here by
     * adapter position.
     */
    private List<BriefItem> replies;
    /**
     * Stays true until fetchReplies first succeeds. It chooses between the inline error view and
     * the retry dialog.
     */
    private boolean firstLoad = true;

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Intent intent = new Intent(getActivity(), activity_ask_customer.class);
            // The reply screen receives the tapped row's reply id as the "id" extra.
            intent.putExtra("id", replies.get(position).getReplyId());
            startActivity(intent);
        }
    };

    BaseQuickAdapter.OnItemLongClickListener itemLongClickListener = new BaseQuickAdapter.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            String replyId = replies.get(position).getReplyId();
            // The dialog is given the adapter, the position and the list, so it can act on that
            // row.
            DeleteDialogUtils.showDeleteReplyDialog(getActivity(), replyId, replyAdapter, position, recyclerView);
            // Returns true so that the long press is consumed and no tap follows it.
            return true;
        }
    };

    @Override
    public void onResume() {
        // The login check runs on every resume, so coming back from the login screen or any other
        // screen reloads the list.
        super.onResume();
        checkLoginState();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.commonresponse_fragment, null);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recy_cls);
        // Inflated against the list's parent for layout params but not attached. It becomes the
        // empty view when the first load fails.
        networkErrorView = getActivity().getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) recyclerView.getParent(), false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        replyAdapter = new CommonResponse_adapter(null);
        replyAdapter.setOnItemClickListener(itemClickListener);
        replyAdapter.setOnItemLongClickListener(itemLongClickListener);
        RecyclerScrollPauser.bindScrollPause(getActivity(),recyclerView);
        recyclerView.setAdapter(replyAdapter);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        refreshLayout.setOnRefreshListener(this);
        // Scrolling to the end of the list calls onLoadMoreRequested.
        replyAdapter.setOnLoadMoreListener(this, recyclerView);
        setRetryListener();
        return view;
    }

    /**
     * 网络错误页点击重试
     */
    private void setRetryListener() {
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    showLoading();
                } else {
                    ToastUtils.showErrorMessage(getActivity(), getString(R.string.Network_fail), 1920);
                }
            }
        });
    }

    /**
     * 检查是否已经登录
     */
    public void checkLoginState() {
        // The default passed is null, so a user_id that was never stored counts as logged out.
        String userId = (String) PrefsHelper.get(getActivity(), "user_id", null);
        if (userId == null) {//未登录
            // Both branches turn pull-to-refresh off. Only a successful fetchReplies turns it back
            // on.
            refreshLayout.setEnabled(false);
            // The not-logged-in view shows the service-reply hint and a button that opens
            // User_Activity. After login, onResume runs this check again and loads the list.
            View item_empty = getActivity().getLayoutInflater().inflate(R.layout.network_notlogin_view, (ViewGroup) recyclerView.getParent(), false);
            ((TextView) item_empty.findViewById(R.id.login_hiht)).setText(getString(R.string.Cust_customer_service_reply));
            ((TextView) item_empty.findViewById(R.id.go_login)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), User_Activity.class);
                    startActivity(intent);
                }
            });
            replyAdapter.setEmptyView(item_empty);
            // Turns load-more off when the rows do not fill the list, so no page request is sent
            // while logged out.
            replyAdapter.disableLoadMoreIfNotFullPage(recyclerView);
        } else {
            refreshLayout.setEnabled(false);
            showLoading();
        }
    }

    /**
     * 通过 post 设置下拉刷新状态
     */
    public void setRefreshing(final boolean refresh) {
        // Posted so that the spinner change runs on the UI thread after any pending layout.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refresh);
            }
        });
    }

    /**
     * 展示加载动画
     */
    public void showLoading() {
        // Load-more stays off while loading and is turned back on only when replies arrive.
        replyAdapter.setEnableLoadMore(false);
        replyAdapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        fetchReplies();
    }

    /**
     * 获取数据
     */
    public void fetchReplies() {
        // Resets paging so that the next load-more asks for page 2.
        page = 2;
        String url = "https://app.example/api.php/service/reply?";
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                //失败
                setRefreshing(false);
                // On the first load the error view replaces the list. Later failures open the
                // retry dialog unless one is already showing.
                if (firstLoad) {
                    replyAdapter.setEmptyView(networkErrorView);
                } else {
                    if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                        NetworkDialogUtils.showNetworkErrorDialog(getActivity(), new NetworkDialogUtils.NetworkRetryCallback() {
                            @Override
                            public void onRetry() {
                                // Retry closes the dialog and reloads only when a network is
                                // available; otherwise it shows a toast.
                                NetworkDialogUtils.dismissNetworkDialog();
                                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                    fetchReplies();
                                } else {
                                    ToastUtils.showErrorMessage(getActivity(), getString(R.string.Network_fail), 1920);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                // Cleared first, so any later failure goes to the dialog path.
                firstLoad = false;
                setRefreshing(false);
                refreshLayout.setEnabled(true);
                // LoginUtils is given a callback that reloads the list through onRefresh.
                LoginUtils.checkLoginState(getActivity(), new LoginUtils.LoginCallback() {
                    @Override
                    public void onLoginAction() {
                        onRefresh();
                    }
                });
                replies = JsonParser.parseBriefItems(body, "items");
                // The empty result is also passed to setNewData, so old rows are cleared before
                // the empty view with the awaiting-reply text is set.
                if (replies.size() == 0) {
                    View item_empty = getActivity().getLayoutInflater().inflate(R.layout.network_empty_view, (ViewGroup) recyclerView.getParent(), false);
                    ((TextView) item_empty.findViewById(R.id.hiht_title)).setText(getString(R.string.Cust_immediately_after_the_customer_response));
                    replyAdapter.setNewData(replies);
                    replyAdapter.setEmptyView(item_empty);
                } else {
                    replyAdapter.setNewData(replies);
                    replyAdapter.setEnableLoadMore(true);
                }
                // Both branches remove the end-of-list footer from earlier paging.
                // disableLoadMoreIfNotFullPage then turns load-more off if the rows do not fill
                // the list.
                replyAdapter.removeAllFooterView();
                replyAdapter.disableLoadMoreIfNotFullPage(recyclerView);
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Repeats the showLoading steps for a pull-down.
        replyAdapter.setEnableLoadMore(false);
        replyAdapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        fetchReplies();
    }

    /**
     * 加载列表
     */
    @Override
    public void onLoadMoreRequested() {
        // This sends the current value, which advances only on success. After a reload the first
        // call asks for page 2 and leaves 3.
        String url = "https://app.example/api.php/service/reply?page=" + page;
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                // Marks this load-more as failed. page is left unchanged, so the next attempt asks
                // for the same page.
                replyAdapter.loadMoreFail();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                // This refers to the field, because the local String page below shadows it. It
                // increases even when the response has no items.
                CommonResponse.this.page++;
                List<BriefItem> list = JsonParser.parseBriefItems(s, "items");
                if (list.size() != 0) {
                    String total = JsonParser.getJsonString(s, "total");
                    String page = JsonParser.getJsonString(s, "page");
                    // parseInt throws when total or page is not an integer.
                    int i_total = Integer.parseInt(total);
                    int i_page = Integer.parseInt(page);
                    replyAdapter.addData(list);
                    replyAdapter.loadMoreComplete();
                    // Paging ends when the server's page reaches or passes total. For example,
                    // total 5 and page 5 end loading and add the item_no_data footer; total 5 and
                    // page 4 leave more to load.
                    if (i_total == i_page || i_page > i_total) {
                        replyAdapter.loadMoreEnd(true);
                        View item_empty = getActivity().getLayoutInflater().inflate(R.layout.item_no_data, (ViewGroup) recyclerView.getParent(), false);
                        replyAdapter.addFooterView(item_empty);
                    }
                } else {
                    // An empty page ends loading without adding the footer.
                    replyAdapter.loadMoreComplete();
                    replyAdapter.loadMoreEnd(true);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any requests still running that were tagged with this fragment: full loads and
        // load-mores.
        OkGo.getInstance().cancelTag(this);
    }
}
