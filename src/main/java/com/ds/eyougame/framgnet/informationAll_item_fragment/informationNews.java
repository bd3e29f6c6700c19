/*
 * Lists information items of the "news" type, refreshing on a pull-down and adding pages as the
 * user scrolls, and opens a tapped item's target and title in Actvitiy_Webview. createContentView
 * must run before loadData, which builds the adapter and starts the first request through
 * showLoading and loadInformation. onRefresh and the retry view reuse loadInformation.
 * onLoadMoreRequested appends pages 2, 3 and onward until the response's page reaches its total.
 * The firstLoad flag, cleared by the first success, switches later failures from an inline retry
 * view to a retry dialog.
 */
package com.ds.eyougame.framgnet.informationAll_item_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.Actvitiy_Webview;
import com.ds.eyougame.adapter.InformationAdapter.Information_all_adapter;
import com.ds.eyougame.model.home.InformationItem;
import com.ds.eyougame.base.BaseFragment;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.LogUtil;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.RecyclerScrollPauser;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.List;

public class informationNews extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private Information_all_adapter adapter;
    /**
     * Next page that load-more requests. The first page is fetched without a page number, so this
     * starts at 2 and onRefresh resets it to 2.
     */
    private int page = 2;
    /**
     * Set to false by the first successful news response. From then on, failures keep the shown
     * list and raise a dialog instead of swapping in errorView.
     */
    private boolean firstLoad = true;
    private View errorView;
    /**
     * Holds the list from the most recent first-page load, and the click listener indexes into it.
     * It stays null until a first page arrives.
     */
    private List<InformationItem> items;
    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Starts Actvitiy_Webview only when ClickUtils.isFastClick returns false for this
            // view's id.
            if (!ClickUtils.isFastClick(view.getId())) {
                InformationItem items2 = items.get(position);
                String target = items2.getTarget();
                String title = items2.getTitle();
                Intent intent = new Intent(getActivity(), Actvitiy_Webview.class);
                intent.putExtra("info", "ture");
                intent.putExtra("title", title);
                intent.putExtra("target", target);
                startActivity(intent);
            }
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.infomationall_fragment, null);
        recyclerView = view.findViewById(R.id.recy_cls);
        refreshLayout = view.findViewById(R.id.swipeLayout);
        // Created unattached, with layout params taken from the RecyclerView's parent, so that
        // onError can install it as the adapter's empty view.
        errorView = getActivity().getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) recyclerView.getParent(), false);
        setErrorClickListener();
        return view;
    }

    /**
     * 设置错误点击事件
     */
    private void setErrorClickListener() {
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads through onRefresh only when a network is available. Otherwise it shows a
                // toast and leaves the retry view visible.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    onRefresh();
                } else {
                    ToastUtils.showErrorMessage(getActivity(), getString(R.string.Network_fail), 1920);
                }
            }
        });
    }

    /**
     * Needs the views found in createContentView. The listeners are registered before showLoading
     * starts the request that fills the adapter.
     */
    @Override
    protected void loadData() {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new Information_all_adapter(null);
        adapter.setOnItemClickListener(itemClickListener);
        RecyclerScrollPauser.bindScrollPause(getActivity(), recyclerView);
        recyclerView.setAdapter(adapter);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        refreshLayout.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this, this.recyclerView);
        showLoading();
    }

    /**
     * Posts the change to refreshLayout's queue, so the spinner updates on the UI thread after
     * work already queued, not at the moment of the call.
     */
    public void setRefreshing(final boolean isRefreshing) {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(isRefreshing);
            }
        });
    }


    /**
     * Blocks the swipe gesture and load-more and shows the loading layout while the news list is
     * fetched. Swiping is re-enabled only when a response succeeds.
     */
    public void showLoading() {
        refreshLayout.setEnabled(false);
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        loadInformation();

    }

    public void loadInformation() {
        // Declared final so that the success callback can log it.
        final String infoUrl = "https://api.example/api.php/app/info?type=news";
        OkGo.<String>get(infoUrl).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                // Logs the request URL, not the response body.
                LogUtil.logChunked("AppInfoUrl--->", infoUrl);
                refreshLayout.setEnabled(true);
                LoginUtils.checkLoginState(getActivity(), null);
                firstLoad = false;
                setRefreshing(false);
                // Replaces items with the parsed "items" array, and that array now backs item
                // clicks.
                items = JsonParser.parseInfoItems(result, "items", 10);
                // When the response has items, they become the adapter data and load-more is
                // turned on. When it has none, the data is cleared and the no-data layout is
                // shown.
                if (items.size() != 0) {
                    adapter.setNewData(items);
                    // Clears a footer left by a finished load-more and the old header, so that
                    // each refresh shows exactly one header.
                    adapter.removeAllFooterView();
                    adapter.setEnableLoadMore(true);
                    adapter.removeAllHeaderView();
                    // Uses the inflater field inherited from BaseFragment.
                    View head = informationNews.this.inflater.inflate(R.layout.header_toolbar_line_gray, null);
                    adapter.addHeaderView(head);
                    // Turns load-more off again if the first page doesn't fill the RecyclerView,
                    // so no page 2 request starts on a short list.
                    adapter.disableLoadMoreIfNotFullPage(recyclerView);
                } else {
                    adapter.setNewData(items);
                    adapter.setEmptyView(R.layout.item_no_data, (ViewGroup) recyclerView.getParent());
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Until one load has succeeded, a failure puts the tappable retry view into the
                // list. After that, the existing items stay and a dialog is used.
                if (firstLoad) {
                    setRefreshing(false);
                    adapter.setEmptyView(errorView);
                } else {

                    setRefreshing(false);
                    // A dialog that is already showing is reused, so repeated failures don't stack
                    // dialogs.
                    if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                        NetworkDialogUtils.showNetworkErrorDialog(getActivity(), new NetworkDialogUtils.NetworkRetryCallback() {
                            @Override
                            public void onRetry() {
                                NetworkDialogUtils.dismissNetworkDialog();
                                if (NetworkUtils.isNetworkAvailable(getActivity())) {

                                    // Retrying from the dialog skips showLoading, so no loading
                                    // layout appears and the swipe gesture stays enabled.
                                    loadInformation();
                                } else {
                                    ToastUtils.showErrorMessage(getActivity(), getString(R.string.Network_fail), 1920);
                                }
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Called by a swipe and by the retry view. It stops load-more and resets page to 2 before the
     * first page is fetched again.
     */
    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);
        page = 2;
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        loadInformation();
    }

    @Override
    public void onLoadMoreRequested() {
        // page advances only after a page's items are added. The first load-more asks for page 2
        // and the next for page 3.
        String InfomationUrl = "https://api.example/api.php/app/info?type=" + "news&page=" + page;
        OkGo.<String>get(InfomationUrl).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                String totalretult = JsonParser.getJsonString(result, "total");
                String pageresult = JsonParser.getJsonString(result, "page");
                // These parses throw if "total" or "page" isn't an integer string, and in that
                // case nothing is appended.
                int _total = Integer.parseInt(totalretult);
                int _page = Integer.parseInt(pageresult);
                List<InformationItem> dlItems = JsonParser.parseInfoItems(result, "items", 10);
                adapter.addData(dlItems);
                page++;
                adapter.loadMoreComplete();
                // Stops paging when the response's page is equal to or greater than total. For
                // example, with total 4, page 3 keeps going and page 4 ends it by adding the
                // no-data footer.
                if (_total == _page || _page > _total) {
                    adapter.loadMoreEnd(true);
                    View footerView = informationNews.this.inflater.inflate(R.layout.item_no_data, (ViewGroup) informationNews.this.recyclerView.getParent(), false);
                    adapter.addFooterView(footerView);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Because page advances only on success, the retry requests the page that failed.
                adapter.loadMoreFail();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
