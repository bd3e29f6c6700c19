/*
 * Shows the strategy entries of the info API in a vertical list, with pull-to-refresh and paged
 * load-more. showLoading, called from loadData, disables refresh and load-more and requests the
 * first page. A successful response fills the adapter, re-enables refresh and clears noDataLoaded,
 * so later failures raise a retry dialog instead of the full error view. onLoadMoreRequested
 * appends pages from the page counter, which onRefresh resets, and a tapped entry opens in the web
 * view screen.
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
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

public class informationstrategy extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private Information_all_adapter adapter;

    private RecyclerView recyclerView;

    private List<InformationItem> items;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Next page to request on load-more, starting at 2 because the first-page URL has no page
     * parameter. It advances in onLoadMoreRequested's success callback and is reset by onRefresh.
     */
    private int page = 2;
    
    private View errorView;
    
    /**
     * Only ever changes from true to false, so once a page has loaded, failures no longer replace
     * the list with errorView.
     */
    private boolean noDataLoaded = true; // 标记是否还没有加载过数据

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.infomationall_fragment, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recy_cls);
        // recyclerView must be bound first because errorView's layout params come from its parent.
        // errorView is not attached here; the adapter takes it as its empty view on a first-load
        // failure.
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        
        // 初始化错误视图
        errorView = getActivity().getLayoutInflater().inflate(R.layout.network_error_view, 
                (ViewGroup) recyclerView.getParent(), false);
        
        // 为错误视图添加点击监听器
        setRetryClick();
        
        return view;
    }
    
    /**
     * 为重试布局设置点击事件
     */
    private void setRetryClick() {
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On retry, onRefresh resets page and shows the loading view before requesting
                // again. Offline, a toast is shown and the error view stays.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    onRefresh(); // 重新加载数据
                } else {
                    ToastUtils.showErrorMessage(getActivity(), getString(R.string.Network_fail), 1920);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        //DefaultItemAnimator()动画显示效果
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter begins with no data; requestInfoData's success callback supplies the rows.
        adapter = new Information_all_adapter(null);
        adapter.setOnItemClickListener(onItemClickListener);
        RecyclerScrollPauser.bindScrollPause(getActivity(),recyclerView);
        recyclerView.setAdapter(adapter);
        //设置view出发时刷新的颜色
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        //设置下拉刷新的监听
        swipeRefreshLayout.setOnRefreshListener(this);
        //设置加载更多的监听
        adapter.setOnLoadMoreListener(this,recyclerView);
        // 设置首次加载状态
        showLoading();
    }

    /**
     * 设置下拉刷新是否显示
     */
    public void setRefreshing(final boolean isRefreshing) {
        // Posting defers the spinner change to the UI thread's queue instead of applying it on the
        // caller's stack.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(isRefreshing);
            }
        });
    }

    /**
     * 显示首次加载状态
     */
    public void showLoading() {
        // Both refresh and load-more stay off until a success. On a first failure they remain off,
        // leaving the error view's click as the retry path.
        swipeRefreshLayout.setEnabled(false);
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        requestInfoData();
    }

    /**
     * 获取攻略页面数据
     */
    public void requestInfoData() {
        ((GetRequest) com.lzy.okgo.OkGo.get("https://api.example/api.php/app/info?type=strategy").tag(this)).execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // 数据加载失败
                        if (noDataLoaded){
                            // First-load failure: the spinner stops and the error view replaces
                            // the list. Later failures keep the rows and open one retry dialog at
                            // most.
                            setRefreshing(false);
                            adapter.setEmptyView(errorView);
                        } else {
                            // 非首次加载失败时只响应网络对话框，不设置错误视图
                            setRefreshing(false);
                            if (!NetworkDialogUtils.isNetworkDialogShowing()){
                                NetworkDialogUtils.showNetworkErrorDialog(getActivity(), new NetworkDialogUtils.NetworkRetryCallback() {
                                    @Override
                                    public void onRetry() {
                                        // 关闭对话框
                                        NetworkDialogUtils.dismissNetworkDialog();
                                        // 检查网络状态后重试
                                        if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                            // Only the first-page request is repeated; page and
                                            // the loading view are left as they are.
                                            requestInfoData();
                                        } else {
                                            ToastUtils.showErrorMessage(getActivity(), getString(R.string.Network_fail), 1920);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        LogUtil.logChunked("SampleAppInfoUrl--->", "https://api.example/api.php/app/info?type=strategy");
                        String text = response.body();
                        // Re-enables the pull-to-refresh that showLoading turned off.
                        swipeRefreshLayout.setEnabled(true);
                        //检查用户登录状态
                        LoginUtils.checkLoginState(getActivity(), null);
                        // 标记数据已加载成功
                        noDataLoaded = false;
                        setRefreshing(false);//在onsuccess方法中关闭刷新
                        // onItemClick reads entries by position from this field, so it changes on
                        // every successful first-page load.
                        items = JsonParser.parseInfoItems(text,"items",10);
                        // An empty list clears the rows and shows the no-data view, leaving the
                        // header, footer and load-more state unchanged.
                        if(items.size() != 0) {
                            adapter.setNewData(items);
                            // Footers from a finished list are dropped, load-more is re-enabled,
                            // and the single header is rebuilt. disableLoadMoreIfNotFullPage then
                            // switches load-more back off when the page doesn't fill the
                            // RecyclerView.
                            adapter.removeAllFooterView();
                            adapter.setEnableLoadMore(true);
                            adapter.removeAllHeaderView();
                            adapter.addHeaderView(inflater.inflate(R.layout.header_toolbar_line_gray,null));
                            adapter.disableLoadMoreIfNotFullPage(recyclerView);
                        } else {
                            adapter.setNewData(items);
                            adapter.setEmptyView(R.layout.item_no_data, (ViewGroup) recyclerView.getParent());
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {//重置页数
        // page is reset to 2 after load-more is switched off, so no next page can be fetched while
        // the first page reloads. The loading layout is shown while the adapter has no rows.
        adapter.setEnableLoadMore(false);
        page = 2;
        adapter.setEmptyView(R.layout.network_loading_view ,(ViewGroup) recyclerView.getParent());
        requestInfoData();
    }

    /**
     * page advances only once its page arrives: the first call requests page=2 and leaves page at 3.
     */
    @Override
    public void onLoadMoreRequested() {
        ((GetRequest) com.lzy.okgo.OkGo.get("https://api.example/api.php/app/info?type=strategy&page=" + page).tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // Leaves page unchanged, so the retry that loadMoreFail offers requests
                        // the same page.
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String s = response.body();
                        // Integer.parseInt throws if a field is not a plain integer. The list ends
                        // once the response's page reaches or passes total: with total=3, page=3
                        // ends it and page=2 allows another load.
                        int total = Integer.parseInt(JsonParser.getJsonString(s, "total"));
                        int pages = Integer.parseInt(JsonParser.getJsonString(s, "page"));
                        List<InformationItem> entryList = JsonParser.parseInfoItems(s,"items",10);
                        adapter.addData(entryList);
                        page++;
                        adapter.loadMoreComplete();
                        if (total == pages || pages>total) {
                            // The library's end view is hidden and the item_no_data footer marks
                            // the end. The next successful non-empty refresh removes it.
                            adapter.loadMoreEnd(true);
                            View myFooterView = inflater.inflate(R.layout.item_no_data, (ViewGroup) recyclerView.getParent(), false);
                            adapter.addFooterView(myFooterView);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * 资讯点击跳转到H5页面
     */
    BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // A tap repeated quickly on the same view id is ignored.
            if (!ClickUtils.isFastClick(view.getId())) {
                InformationItem item = items.get(position);
                String target = item.getTarget();
                String title = item.getTitle();

                Intent intent = new Intent(getActivity(), Actvitiy_Webview.class);
                // Strategy entries always open the web view, with the "info" extra alongside the
                // target and title.
                intent.putExtra("info","ture");
                intent.putExtra("target",target);
                intent.putExtra("title",title);
                //跳转到二级页面
                startActivity(intent);
            }
        }
    };
}
