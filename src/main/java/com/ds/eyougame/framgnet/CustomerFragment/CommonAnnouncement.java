/*
 * Shows the announcement list with pull-to-refresh and paged load-more, fetched as JSON through
 * OkGo. BaseFragment's lazyLoad calls loadData once, which wires the adapter and starts the first
 * fetch through showLoading. loadAnnouncements replaces the list with the response to the request
 * that has no page parameter, and onLoadMoreRequested appends pages starting from the field page.
 * firstLoad decides how failures appear: before the first success the list's empty view becomes
 * errorView, and after it a retry dialog opens. Tapping a row opens that announcement's URL in a
 * web view activity.
 */
package com.ds.eyougame.framgnet.CustomerFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.Actvitiy_Webview;
import com.ds.eyougame.adapter.CustomeAdapter.CommonAnnouncement_Adapter;
import com.ds.eyougame.base.BaseFragment;
import com.ds.eyougame.model.keyvalue.Announcement;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.RecyclerScrollPauser;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.List;

public class CommonAnnouncement extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View errorView;
    /**
     * Next page number for load-more. loadAnnouncements resets it to 2, and only a successful
     * load-more advances it.
     */
    private int page = 2;
    /**
     * Stays true until a list fetch succeeds; later refreshes do not set it back.
     */
    private boolean firstLoad = true;
    /**
     * The list that setNewData gave to the adapter; item clicks index into it by position.
     */
    private List<Announcement> announcements;
    private CommonAnnouncement_Adapter adapter;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.commonresponse_fragment, null);
        refreshLayout = v.findViewById(R.id.swipeLayout);
        recyclerView = v.findViewById(R.id.recy_cls);
        // Inflated against the list's parent without attaching it, so it takes that parent's
        // layout params and can later be given to the adapter as its empty view.
        errorView = getActivity().getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) recyclerView.getParent(), false);
        setupErrorRetry();
        return v;
    }
    private void setupErrorRetry() {
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the list fetch only when a network is available; otherwise the tap just
                // shows a toast.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    onRefresh();
                } else {
                    ToastUtils.showErrorMessage(getActivity(),getString(R.string.Network_fail),1920);
                }
            }
        });
    }
    @Override
    protected void loadData() {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CommonAnnouncement_Adapter(null);
        adapter.setOnItemClickListener(itemClickListener);
        RecyclerScrollPauser.bindScrollPause(getActivity(), recyclerView);
        recyclerView.setAdapter(adapter);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        refreshLayout.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this,recyclerView);
        // Pull-to-refresh stays off until the first successful fetch enables it, so a refresh
        // cannot overlap the initial load.
        refreshLayout.setEnabled(false);
        showLoading();
    }

    public void setRefreshing(final boolean refreshing) {
        // Posted so that the change goes through the view's message queue, after any pending
        // layout pass.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }
    public void showLoading() {
        // Load-more is off while the first request runs; onSuccess turns it back on only when
        // items arrive.
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        loadAnnouncements();
    }
    public void loadAnnouncements() {
        page = 2;
        // Request without a page parameter, tagged with this fragment so that onDestroy can cancel
        // it.
        OkGo.<String>get("https://app.portal.example/api.php/service/announce?")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // Example: the very first fetch fails, so the loading view is replaced by
                        // errorView, and tapping it retries. Once any fetch has succeeded, a
                        // failure instead stops the refresh spinner and opens the dialog, with at
                        // most one dialog showing at a time.
                        if (firstLoad) {
                            adapter.setEnableLoadMore(false);
                            adapter.setEmptyView(errorView);
                        } else {
                            setRefreshing(false);
                            // 第二次或者多次失败，弹窗
                            if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                                NetworkDialogUtils.showNetworkErrorDialog(getActivity(), new NetworkDialogUtils.NetworkRetryCallback() {
                                    @Override
                                    public void onRetry() {
                                        // 关闭对话框，尝试重新连接
                                        NetworkDialogUtils.dismissNetworkDialog();
                                        if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                            loadAnnouncements();
                                        } else {
                                            ToastUtils.showErrorMessage(getActivity(),getString(R.string.Network_fail),1920);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String ret = response.body();
                        refreshLayout.setEnabled(true);
                        LoginUtils.checkLoginState(getActivity(), null);
                        firstLoad = false;
                        setRefreshing(false);
                        try {
                            List<Announcement> items = JsonParser.parseTitleTimeItems(ret, "items");
                            // With no items, the adapter gets a network_empty_view titled with the
                            // major-announcement string; announcements and the adapter's data stay
                            // as they were.
                            if (items.size() == 0) {
                                View v = getActivity().getLayoutInflater().inflate(R.layout.network_empty_view, (ViewGroup) recyclerView.getParent(), false);
                                // 可以改为其它提示
                                ((TextView) v.findViewById(R.id.hiht_title)).setText(getString(R.string.Cust_major_announcement));
                                adapter.setEmptyView(v);
                            } else {
                                announcements = items;
                                adapter.setNewData(announcements);
                                // Re-enabling load-more, dropping the end-of-list footer from an
                                // earlier pass, and then disabling load-more again if the page
                                // does not fill the screen, in that order, lets a refresh start
                                // paging afresh.
                                adapter.setEnableLoadMore(true);
                                adapter.removeAllFooterView();
                                adapter.disableLoadMoreIfNotFullPage(recyclerView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // error，数据解析异常
                            ToastUtils.showErrorMessage(getActivity(),getString(R.string.Network_fail),1920);
                        }
                    }
                });
    }
    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // 通过网页显示细节
            if (!ClickUtils.isFastClick(view.getId())) {
                Announcement announcement = announcements.get(position);
                announcement.getTitle();
                String target = announcement.getUrl();
                Intent intent = new Intent(getActivity(), Actvitiy_Webview.class);
                intent.putExtra("title", getString(R.string.Cust_announcement));
                intent.putExtra("target", target);
                startActivity(intent);
            }
        }
    };
    @Override
    public void onRefresh() {
        // Stops load-more while the list reloads; a successful reload that returns items turns it
        // back on.
        adapter.setEnableLoadMore(false);
        loadAnnouncements();
    }
    @Override
    public void onLoadMoreRequested() {
        // The current value is requested, and the counter advances only on success. Example:
        // after a reload page is 2, so this asks for page=2 and a success leaves page at 3.
        int next = page;
        OkGo.<String>get("https://app.portal.example/api.php/service/announce?page=" + next)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        CommonAnnouncement.this.page = next + 1;
                        String ret = response.body();
                        List<Announcement> items = JsonParser.parseTitleTimeItems(ret, "items");
                        if (items.size() != 0) {
                            String totalstr = JsonParser.getJsonString(ret, "total");
                            String pagestr = JsonParser.getJsonString(ret, "page");
                            int total = Integer.parseInt(totalstr);
                            // This local page holds the response's page value and hides the field
                            // inside this callback.
                            int page = Integer.parseInt(pagestr);
                            adapter.addData(items);
                            adapter.loadMoreComplete();
                            // When the response's page reaches or passes total (for example total
                            // 3 with page 3 or 4), load-more ends and the item_no_data footer is
                            // appended. Otherwise the next scroll to the bottom requests page
                            // next+1.
                            if (total == page || page > total) {
                                // 数据全部加载完毕
                                adapter.loadMoreEnd(true);
                                View v = inflater.inflate(R.layout.item_no_data, (ViewGroup) recyclerView.getParent(), false);
                                adapter.addFooterView(v);
                            }
                        } else {
                            // An empty page ends paging at once, without adding the footer.
                            adapter.loadMoreComplete();
                             adapter.loadMoreEnd(true);
                        }
                    }
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // page has not advanced, so the next load-more asks for the same page
                        // again.
                        adapter.loadMoreFail();
                    }
                });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the list and load-more requests still tagged with this fragment.
        OkGo.getInstance().cancelTag(this);
    }
}
