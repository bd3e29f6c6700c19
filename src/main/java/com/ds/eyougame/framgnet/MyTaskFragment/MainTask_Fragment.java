/*
 * Shows the signed-in user's main task list in a pull-to-refresh RecyclerView: the first page
 * comes from the main task endpoint and later pages are appended on scroll. loadData sets up the
 * list and, when a "user_id" is stored, calls onRefresh, which resets paging and calls loadTasks
 * directly. showLoading, used by onResume and after a login action, first puts up the loading
 * view. loadTasks replaces the adapter rows, and onLoadMoreRequested appends later pages through
 * HttpUtils using the shared page counter. firstLoad switches first-page failures from an inline
 * retry view to a dialog, and hasRequested gates the reload in onResume.
 */
package com.ds.eyougame.framgnet.MyTaskFragment;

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
import com.ds.eyougame.activity.User.User_Activity;
import com.ds.eyougame.adapter.UserAdapter.My_linetask_twoAdapter;
import com.ds.eyougame.model.task.LineTaskItem;
import com.ds.eyougame.base.BaseFragment;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.RecyclerScrollPauser;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.http.HttpCallback;
import com.ds.eyougame.utils.http.HttpUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

import okhttp3.Call;

public class MainTask_Fragment extends BaseFragment  implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Next page for load-more. It starts at 2 because loadTasks fetches page one without a page
     * parameter; showLoading and onRefresh reset it.
     */
    private int page=2;
    private My_linetask_twoAdapter taskAdapter;
    private View errorView; // 错误视图
    /**
     * Cleared after the first logged-in response is applied. From then on, failures show a dialog
     * instead of replacing the list with errorView.
     */
    private boolean firstLoad = true; // 标记是否第一次加载
    /**
     * Set by loadTasks so onResume reloads only after some request has been started.
     */
    private boolean hasRequested = false;
    private List<LineTaskItem> tasks;
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.maintask_fragment, null);
        recyclerView = (RecyclerView)view.findViewById(R.id.recy_cls);
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeLayout);
        // 初始化错误视图
        errorView = getActivity().getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) recyclerView.getParent(), false);
        // The single errorView is reused on every failed first-page load, so its click handler is
        // attached once here.
        setErrorRetry();
        return view;
    }

    private void setErrorRetry() {
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry calls loadTasks without showing the loading view, so errorView remains
                // until a request succeeds. Without a network it only shows a toast.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    loadTasks();
                } else {
                    ToastUtils.show(getActivity(), getString(R.string.Network_fail), 1920);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts empty. setNewData in loadTasks and addData in onLoadMoreRequested
        // fill it.
        taskAdapter = new My_linetask_twoAdapter(null);
        RecyclerScrollPauser.attach(getActivity(), recyclerView);
        recyclerView.setAdapter(taskAdapter);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        swipeRefreshLayout.setOnRefreshListener(this);


        // No stored "user_id" means logged out. The list shows a login prompt, and pull-to-refresh
        // and load-more stay off with no request made.
        String userId = (String) PrefsHelper.get(getActivity(), "user_id", null);
        if (userId == null) {
            // 未登录状态：禁用下拉刷新并显示未登录提示视图
            swipeRefreshLayout.setEnabled(false);
            View noAgreementView = getActivity().getLayoutInflater()
                    .inflate(R.layout.network_notlogin_view, (ViewGroup) recyclerView.getParent(), false);

            ((TextView) noAgreementView.findViewById(R.id.login_hiht)).setText(getString(R.string.User_task_after_the_reward));

            // 去登录按钮点击事件
            ((TextView) noAgreementView.findViewById(R.id.go_login)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到登录页面
                    Intent intent = new Intent(getActivity(), User_Activity.class);
                    startActivity(intent);
                }
            });

            taskAdapter.setEmptyView(noAgreementView);
            taskAdapter.disableLoadMoreIfNotFullPage(recyclerView);
        } else {
            // 已登录状态：启用下拉刷新并加载数据
            swipeRefreshLayout.setEnabled(true);
            // onRefresh resets the page counter and requests page one, but it does not put up the
            // loading view.
            onRefresh();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        String userId = (String) PrefsHelper.get(getActivity(), "user_id", null);
        // After the first request, each resume with a stored user id reloads page one behind the
        // loading view. Pull-to-refresh stays off until loadTasks succeeds.
        if (userId != null&&hasRequested) {
            swipeRefreshLayout.setEnabled(false);
            showLoading();
        }
    }
    /** 设置下拉刷新动画状态 **/
    public void setRefreshing(final boolean isRefreshing) {
        // Posting runs the change on the view's UI thread after pending work, so callbacks can
        // call this method.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(isRefreshing);
            }
        });
    }
    /** 显示加载动画 **/
    public void showLoading() {
        taskAdapter.setEnableLoadMore(false);
        // The page reset lives here, so onResume and the login callback restart paging at 2 as
        // well.
        page = 2;
        // 显示加载状态视图
        taskAdapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        loadTasks();
    }

    public void loadTasks() {
        hasRequested = true; // 标记已发起请求
        ((GetRequest) com.lzy.okgo.OkGo.get("https://app.example/api.php/user/task?type=main")
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // Before any successful load, a failure puts errorView in the list.
                        // Afterwards the rows are kept and a retry dialog opens unless one is
                        // already showing.
                        if (firstLoad) {
                            setRefreshing(false);
                            taskAdapter.setEmptyView(errorView);
                        } else {
                            // 关闭刷新动画
                            setRefreshing(false);
                            // 显示网络错误提示框（避免重复显示）
                            if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                                // Retry closes the dialog, then reloads if the network is
                                // available, or otherwise shows a toast.
                                NetworkDialogUtils.showNetworkErrorDialog(getActivity(),new NetworkDialogUtils.NetworkRetryCallback() {
                                    @Override
                                    public void onRetry() {
                                        // 关闭弹窗
                                        NetworkDialogUtils.dismissNetworkDialog();
                                        // 检查网络状态
                                        if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                        loadTasks(); // 重新加载数据
                                        } else {
                                        ToastUtils.show(getActivity(), getString(R.string.Network_fail), 1920);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String jsonData = response.body();
                        swipeRefreshLayout.setEnabled(true);
                        // A true result from checkLoginState skips applying the response. Its
                        // callback goes through showLoading, so the reload after login shows the
                        // loading view and resets paging.
                        boolean notLoggedIn = LoginUtils.checkLoginState(getActivity(), new LoginUtils.LoginCallback() {
                            @Override
                            public void onLoginAction() {
                                // 登录后重新加载任务列表
                                showLoading();
                            }
                        });
                        // The spinner stops on both outcomes of the login check.
                        setRefreshing(false);

                        if (!notLoggedIn) {
                            // Each success replaces every row with page one's items, discarding
                            // pages appended by load-more.
                            tasks = JsonParser.parseScores(jsonData, "items");
                            firstLoad = false; // 标记首次加载完成
                            if (tasks.size() == 0) {
                                //没有数据显示没有
                                View noDataView = getActivity().getLayoutInflater().inflate(R.layout.network_empty_view, (ViewGroup) recyclerView.getParent(), false);
                                ((TextView) noDataView.findViewById(R.id.hiht_title)).setText(getString(R.string.User_No_task));

                                // Setting the empty list before the no-data view makes that view
                                // replace the rows, and load-more is turned off since nothing
                                // fills a page.
                                taskAdapter.setNewData(tasks);
                                taskAdapter.setEmptyView(noDataView);
                                taskAdapter.disableLoadMoreIfNotFullPage(recyclerView);
                            } else {
                                taskAdapter.setNewData(tasks);
                                taskAdapter.setEnableLoadMore(true);
                                // Clearing first keeps one gray header across reloads and removes
                                // the end-of-list footer added by onLoadMoreRequested.
                                taskAdapter.removeAllHeaderView();
                                taskAdapter.removeAllFooterView();
                                taskAdapter.addHeaderView(inflater.inflate(R.layout.header_toolbar_line_gray, null));
                                // Turns load-more off again when page one does not fill the
                                // screen.
                                taskAdapter.disableLoadMoreIfNotFullPage(recyclerView);
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Unlike showLoading, this keeps the current rows visible while the swipe spinner runs,
        // because no loading view is set.
        taskAdapter.setEnableLoadMore(false);
        page = 2;
        loadTasks();
    }
    @Override
    public void onLoadMoreRequested() {
        // The page is sent and then incremented: the first call asks for page 2 and leaves 3. This
        // request goes through HttpUtils and is not given the fragment tag.
        HttpUtils.request("https://app.example/api.php/user/task?type=main"+"&page="+page++,
                new HttpCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        String jsonData = response;
                        List<LineTaskItem> list = JsonParser.parseScores(jsonData, "items");
                        String total = JsonParser.getJsonString(jsonData, "total");
                        // This local shadows the page field and holds the page the response
                        // reports.
                        String page = JsonParser.getJsonString(jsonData, "page");
                        // Integer.parseInt throws NumberFormatException on a non-numeric value,
                        // before any rows are added.
                        int tot = Integer.parseInt(total);
                        int pag = Integer.parseInt(page);
                        taskAdapter.addData(list);
                        taskAdapter.loadMoreComplete();
                        // total is treated as the page count. With total 3, the reply for page 3
                        // or later ends paging and adds the no-more-data footer, while page 2 only
                        // completes the load.
                        if(tot==pag||pag>tot){
                            taskAdapter.loadMoreEnd(true);
                            View noDataView = getActivity().getLayoutInflater().inflate(R.layout.item_no_data, (ViewGroup) recyclerView.getParent(), false);
                            taskAdapter.addFooterView(noDataView);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Undoing the increment makes the next load-more attempt ask for the same
                        // page again.
                        page--;
                        taskAdapter.loadMoreFail();
                    }
                });
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending OkGo requests tagged with this fragment, which are the first-page
        // requests started by loadTasks.
        com.lzy.okgo.OkGo.getInstance().cancelTag(this);
    }
}
