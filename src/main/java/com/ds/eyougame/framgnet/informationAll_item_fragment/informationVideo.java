/*
 * Shows the video entries of the info API in a two-column grid, with pull-to-refresh and paged
 * load-more. createContentView inflates the layout and a detached retry view. loadData then wires
 * the RecyclerView, the adapter and both listeners and calls showLoading, which locks refresh and
 * load-more and starts requestInfoData. The first successful response fills the adapter, unlocks
 * refresh and clears noDataLoaded, after which failures raise a retry dialog instead of the full
 * error view. onLoadMoreRequested appends later pages from the page counter that onRefresh resets,
 * and tapping an entry opens a web page or a video screen depending on its type.
 */
package com.ds.eyougame.framgnet.informationAll_item_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.Activity_Video;
import com.ds.eyougame.activity.Actvitiy_Webview;
import com.ds.eyougame.adapter.HomeAapter.Hot_Game_infomation_adapter;
import com.ds.eyougame.model.home.EntryItem;
import com.ds.eyougame.base.BaseFragment;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.LogUtil;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.RecyclerScrollPauser;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.http.HttpCallback;
import com.ds.eyougame.utils.http.HttpUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

import okhttp3.Call;

/**
 * Acts as both the refresh listener and the load-more listener, so onRefresh, onLoadMoreRequested
 * and the request callbacks all share the adapter, the page counter and noDataLoaded.
 */
public class informationVideo extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private Hot_Game_infomation_adapter adapter;

    private RecyclerView recyclerView;

    /**
     * Set only by requestInfoData's success paths, and onItemClick reads entries from it by
     * position, so it stays null until a first page has been parsed.
     */
    private List<EntryItem> items;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Next page number for load-more. The first-page URL carries no page parameter, so load-more
     * starts at page=2, and onRefresh sets the counter back to 2.
     */
    private int page = 2;
    
    private View errorView;
    
    /**
     * Only ever changes from true to false, on a successful response. It chooses between replacing
     * the list with errorView (nothing shown yet) and keeping the rows while raising a dialog.
     */
    private boolean noDataLoaded = true; // 标记是否还没有加载过数据

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.informationvideo_fragment, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recy_cls);
        // Both views must be found before errorView is inflated, because errorView takes its
        // layout params from recyclerView's parent. It is inflated unattached so the adapter can
        // later host it as its empty view.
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
                // The retry goes through onRefresh, so page is reset and the loading view replaces
                // the error view before the request goes out. Without a network only a toast
                // appears and the error view stays.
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
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The adapter starts with no data; rows appear only once a request callback calls
        // setNewData.
        adapter = new Hot_Game_infomation_adapter(null);
        adapter.setOnItemClickListener(onItemClickListener);
        RecyclerScrollPauser.bindScrollPause(getActivity(),recyclerView);
        recyclerView.setAdapter(adapter);
        //设置view出发时刷新的颜色
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        //设置下拉刷新的监听
        swipeRefreshLayout.setOnRefreshListener(this);
        //设置加载更多的监听
        adapter.setOnLoadMoreListener(this,recyclerView);
        // 首先启用加载状态
        showLoading();
    }

    /**
     * 设置下拉刷新是否显示
     */
    public void setRefreshing(boolean isRefreshing) {
        swipeRefreshLayout.setRefreshing(isRefreshing);
    }

    /**
     * 显示首次加载状态
     */
    public void showLoading() {
        // Pull-to-refresh and load-more stay off while the first page loads. Only the success
        // paths re-enable refresh, so after a first failure the error view's click is the way to
        // try again.
        swipeRefreshLayout.setEnabled(false);
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        requestInfoData();
    }
    /**
     * 获取资讯页面数据
     */
    public void requestInfoData() {
        ((GetRequest) com.lzy.okgo.OkGo.get("https://api.example/api.php/app/info?type=video").tag(this)).execute(new StringCallback() {
                    // Before any success, the error view replaces the list. Afterwards the current
                    // rows are kept and a retry dialog opens, but only if none is already showing,
                    // so repeated failures don't stack dialogs.
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // 数据加载失败
                        if (noDataLoaded){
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
                                            // Reissues only the first-page request; page is not
                                            // reset and the loading view is not shown here.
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
                    LogUtil.logChunked("SampleAppInfoUrl--->", "https://api.example/api.php/app/info?type=video");
                    String text = response.body();
                    // Undoes the setEnabled(false) from showLoading, so pull-to-refresh works from
                    // the first success on.
                    swipeRefreshLayout.setEnabled(true);
                    setRefreshing(false);
                    LoginUtils.checkLoginState(getActivity(), null);
                    // 标记数据已加载成功
                    noDataLoaded = false;
                    // onItemClick looks entries up by position in this field, so it is replaced on
                    // every successful first-page load.
                    items = JsonParser.parseEntries(text,"items");
                    // An empty list clears the rows and shows the no-data view, leaving the header,
                    // footer and load-more state as they were.
                    if(items.size() != 0) {
                        adapter.setNewData(items);
                        // The order keeps state consistent across refreshes. Footers left by a
                        // last-page load are cleared, load-more is turned back on, and the header
                        // is removed before one is added so refreshes never stack headers.
                        // disableLoadMoreIfNotFullPage runs last and turns load-more off again
                        // when this page doesn't fill the RecyclerView.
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
        // The same URL is also requested through HttpUtils. Its handlers apply the same success
        // and error rules as the OkGo callbacks, so the list and views end up as the later of the
        // two callbacks leaves them.
        HttpUtils.request("https://api.example/api.php/app/info?type=video", new HttpCallback() {
            @Override
            public void onResponse(String response, int id) {
                swipeRefreshLayout.setEnabled(true);
                setRefreshing(false);
                LoginUtils.checkLoginState(getActivity(), null);
                // 标记数据已加载成功
                noDataLoaded = false;
                items = JsonParser.parseEntries(response,"items");
                if(items.size() != 0) {
                    adapter.setNewData(items);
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

            @Override
            public void onError(Call call, Exception e, int id) {
                // 数据加载失败
                if (noDataLoaded){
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
                                    requestInfoData();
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

    @Override
    public void onRefresh() {//重置页数
        // Load-more is switched off and page reset to 2 before the request, so no next page is
        // fetched while the first page is being replaced. The loading layout becomes the empty
        // view, which the adapter shows only while it has no rows.
        adapter.setEnableLoadMore(false);
        page = 2;
        adapter.setEmptyView(R.layout.network_loading_view ,(ViewGroup) recyclerView.getParent());
        requestInfoData();
    }

    /**
     * The URL uses the current page, and a successful response advances it. The first success
     * fetches page=2 and leaves page at 3.
     */
    @Override
    public void onLoadMoreRequested() {
        ((GetRequest) com.lzy.okgo.OkGo.get("https://api.example/api.php/app/info?type=video&page=" + page).tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // page is not touched on failure, so the next load-more asks for the same
                        // page again.
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String s = response.body();
                        page++;
                        // Integer.parseInt throws if either field is not a plain integer. The
                        // response's page is compared with total: with total=5, page=4 keeps
                        // load-more on, while page=5 or page=6 ends it.
                        int total = Integer.parseInt(JsonParser.getJsonString(s, "total"));
                        int pages = Integer.parseInt(JsonParser.getJsonString(s, "page"));
                        List<EntryItem> entryList = JsonParser.parseEntries(s, "items");
                        // Appends after the current rows, leaving the header and existing entries
                        // in place.
                        adapter.addData(entryList);
                        adapter.loadMoreComplete();
                        if (total == pages || pages>total) {
                            // loadMoreEnd(true) hides the library's end view, and the item_no_data
                            // footer stands in for it. requestInfoData's non-empty success path
                            // removes that footer again on the next refresh.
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
     * 资讯点击：跳转到H5页面或视频页面
     */
    BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Fast repeat taps on the same view id are ignored, so one tap opens one screen.
            if (!ClickUtils.isFastClick(view.getId())) {
                EntryItem item = items.get(position);
                String target = item.getTarget();
                String title = item.getTitle();

                // Type "0" opens the web view with the target and title. Any other type opens the
                // video screen, which receives the same two values under the game_ keys.
                if(item.getType().equals("0")){
                    Intent intent = new Intent(getActivity(), Actvitiy_Webview.class);
                    intent.putExtra("target",target);
                    intent.putExtra("title",title);
                    //跳转到二级页面
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), Activity_Video.class);
                    intent.putExtra("game_title",title);
                    intent.putExtra("game_target",target);
                    //跳转到二级页面
                    startActivity(intent);
                }

            }
        }
    };
}
