/*
 * Shows information items as a list that refreshes on a pull-down and loads more pages as the user
 * scrolls, fetching JSON with OkGo and opening a tapped item in Actvitiy_Webview.
 * createContentView builds the views and the retry view. loadData then wires the RecyclerView,
 * adapter and listeners and calls showLoading, which fetches the first page through
 * loadInformation. A swipe and the retry view go through onRefresh, which also calls
 * loadInformation. Scrolling to the end calls onLoadMoreRequested, which appends later pages using
 * the page field, while firstLoad chooses how a failed first-page request is shown.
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
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.RecyclerScrollPauser;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.List;

public class informationALL extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private Information_all_adapter adapter;
    /**
     * Next page for load-more. It starts at 2 because loadInformation fetches the first page with
     * no page parameter. onRefresh puts it back to 2.
     */
    private int page = 2;
    /**
     * Stays true until the first successful first-page response and never becomes true again.
     * While it is true, a failure shows errorView inside the list instead of a dialog.
     */
    private boolean firstLoad = true;
    /**
     * Holds the list parsed from the latest first-page response. The click listener reads the
     * tapped item from it, and it is null until that first success.
     */
    private List<InformationItem> items;
    private View errorView;


    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Opens the item only when ClickUtils.isFastClick returns false for this view id. The
            // tapped position is then looked up in items.
            if (!ClickUtils.isFastClick(view.getId())) {
                InformationItem infoData = items.get(position);
                String target = infoData.getTarget();
                String info = infoData.getTitle();
                Intent intent = new Intent(getActivity(), Actvitiy_Webview.class);
                intent.putExtra("target", target);
                intent.putExtra("info", "ture");
                intent.putExtra("title", info);
                startActivity(intent);
            }
        }
    };


    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.infomationall_fragment, null);
        recyclerView = view.findViewById(R.id.recy_cls);
        refreshLayout = view.findViewById(R.id.swipeLayout);
        // Inflating against the RecyclerView's parent with attachToRoot false gives the view
        // layout params but leaves it unattached. The adapter later shows it as its empty view.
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
                // With no network available, the click only shows a toast and the retry view stays
                // in place.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    onRefresh();
                } else {
                    ToastUtils.showErrorMessage(getActivity(), getString(R.string.Network_fail), 1920);
                }
            }
        });
    }

    /**
     * Reads recyclerView and refreshLayout, so createContentView must have run first. The adapter
     * and listeners are installed before showLoading so that the first response has an adapter to
     * fill.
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
     * Changes the spinner immediately on the calling thread. informationNews and informationPublic
     * post this change to the view instead.
     */
    public void setRefreshing(boolean isRefreshing) {

        refreshLayout.setRefreshing(isRefreshing);
    }


    /**
     * Turns off the swipe gesture and load-more and shows the loading layout during the first
     * request. Only loadInformation's success path turns swiping back on.
     */
    public void showLoading() {
        refreshLayout.setEnabled(false);
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        loadInformation();

    }

    public void loadInformation() {
        String infoUrl = "https://api.example/api.php/app/info";
        OkGo.<String>get(infoUrl).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                refreshLayout.setEnabled(true);

                LoginUtils.checkLoginState(getActivity(), null);
                firstLoad = false;
                setRefreshing(false);
                // Replaces items with the parsed "items" array, so taps now resolve against this
                // page.
                items = JsonParser.parseInfoItems(result, "items", 10);
                // A non-empty page replaces the adapter data and enables load-more. An empty page
                // clears the data and shows the no-data layout without enabling load-more.
                if (items.size() != 0) {
                    adapter.setNewData(items);
                    adapter.setEnableLoadMore(true);
                    // Removes the end-of-list footer that a finished load-more may have added, and
                    // any earlier header, so that repeated refreshes don't stack headers.
                    adapter.removeAllFooterView();
                    adapter.removeAllHeaderView();
                    // Inflates the header with the inflater field inherited from BaseFragment.
                    View head = inflater.inflate(R.layout.header_toolbar_line_gray, null);
                    adapter.addHeaderView(head);
                    // Switches load-more back off when the first page doesn't fill the
                    // RecyclerView, so a short list never asks for page 2.
                    adapter.disableLoadMoreIfNotFullPage(recyclerView);

                } else {
                    adapter.setNewData(items);
                    adapter.setEmptyView(R.layout.item_no_data, (ViewGroup) recyclerView.getParent());
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Before any success there is no list to keep, so the retry view fills the list.
                // After a success the current items stay visible and a dialog offers the retry.
                if (firstLoad) {
                    setRefreshing(false);
                    adapter.setEmptyView(errorView);

                } else {
                    setRefreshing(false);
                    // Only one network dialog appears at a time. Further failures while it is
                    // showing just stop the spinner.
                    if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                        NetworkDialogUtils.showNetworkErrorDialog(getActivity(), new NetworkDialogUtils.NetworkRetryCallback() {
                            @Override
                            public void onRetry() {
                                NetworkDialogUtils.dismissNetworkDialog();
                                // This retry calls loadInformation directly, so no loading layout
                                // appears and the swipe and load-more states stay as they were.
                                if (NetworkUtils.isNetworkAvailable(getActivity())) {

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
     * Disabling load-more and resetting page to 2 keeps an append from running while the first
     * page reloads. Swiping stays enabled here, unlike in showLoading.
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
        // This request uses the current page; the counter advances only once the page arrives,
        // so the next call asks for the one after, e.g. 2 then 3.
        String InfomationUrl = "https://api.example/api.php/app/info?page=" + page;
        OkGo.<String>get(InfomationUrl).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                String totalretult = JsonParser.getJsonString(result, "total");
                String pageresult = JsonParser.getJsonString(result, "page");
                // The "total" and "page" values must parse as integers. Otherwise Integer.parseInt
                // throws before any items are added.
                int _total = Integer.parseInt(totalretult);
                int _page = Integer.parseInt(pageresult);
                List<InformationItem> dlItems = JsonParser.parseInfoItems(result, "items", 10);
                page++;
                adapter.addData(dlItems);
                adapter.loadMoreComplete();
                // Paging ends once the returned page reaches or passes total. With total 3, a
                // response for page 3 ends it, while a response for page 2 lets the next request
                // ask for page 3. The no-data layout is then added as a footer.
                if (_total == _page || _page > _total) {
                    adapter.loadMoreEnd(true);
                    View footerView = informationALL.this.inflater.inflate(R.layout.item_no_data, (ViewGroup) informationALL.this.recyclerView.getParent(), false);
                    adapter.addFooterView(footerView);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // page is left unchanged, so the next load-more asks for the same page again.
                adapter.loadMoreFail();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
