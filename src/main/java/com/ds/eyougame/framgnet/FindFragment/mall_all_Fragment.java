/*
 * Shows the prop list with pull-to-refresh. createContentView builds the view. loadData, the
 * BaseFragment hook, sets up the RecyclerView, adapter and listeners, then shows the loading view
 * and requests data. Refreshes and retries call loadData2 directly and reuse that adapter. A
 * successful response goes to handler as a message, and handleMessage parses it and updates the
 * list. firstLoad chooses between the in-list error view and a retry dialog on failure.
 */
package com.ds.eyougame.framgnet.FindFragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.ds.eyougame.adapter.Findadapter.Pool_adapter;
import com.ds.eyougame.base.BaseFragment;
import com.ds.eyougame.model2.CatalogEntity;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.RecyclerScrollPauser;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

public class mall_all_Fragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private Pool_adapter adapter;
    private View errorView;
    /**
     * True until the first success. While it is true, a failure shows errorView in the list; after
     * that, a failure opens a retry dialog.
     */
    private boolean firstLoad = true;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mall_all_fragment, null);
        recyclerView = view.findViewById(R.id.recy_cls);
        refreshLayout = view.findViewById(R.id.swipeLayout);
        // Inflated for layout parameters only and not attached; it becomes the adapter's empty
        // view when the first load fails.
        errorView = getActivity().getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) recyclerView.getParent(), false);
        initErrorView();
        return view;
    }

    private void initErrorView() {
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    showLoading();
                } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.Network_fail), 1920);
                }
            }
        });

    }

    /**
     * Posted to the layout's queue rather than called directly, so the change applies after any
     * pending layout.
     */
    public void setRefreshing(final boolean refreshing) {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    @Override
    protected void loadData() {
        // The list is set up here rather than in createContentView. adapter stays null until this
        // method runs, so showLoading, loadData2 and the refresh listener all depend on it having
        // run.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        adapter = new Pool_adapter(null);
        RecyclerScrollPauser.attach(getActivity(), recyclerView);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        showLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Refresh calls loadData2 instead of loadData, so the adapter and listeners are not built
        // again.
        loadData2();
    }

    /**
     * 显示加载视图并请求数据
     */
    public void showLoading() {
        // Refresh is off while the loading view shows; handleMessage turns it back on.
        refreshLayout.setEnabled(false);
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        loadData2();
    }

    /**
     * 拿到网络数据
     */
    public void loadData2() {
        ((GetRequest) com.lzy.okgo.OkGo.get("https://app.portal.example/api.php/prop")
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        if (firstLoad) {
                            setRefreshing(false);
                            adapter.setEmptyView(errorView);
                        } else {
                            setRefreshing(false);
                            // Only one retry dialog is open at a time. Retry dismisses it and
                            // calls loadData2 again.
                            if (!NetworkDialogUtils.isShowing()) {
                                NetworkDialogUtils.show(getActivity(), new NetworkDialogUtils.NetworkRetryCallback() {
                                    @Override
                                    public void onRetry() {
                                        NetworkDialogUtils.dismiss();
                                        if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                            loadData2();
                                        } else {
                                            ToastUtils.showToast(getActivity(), getString(R.string.Network_fail), 1920);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        final String body = response.body();
                        LoginUtils.checkLoginState(getActivity(), null);
                        firstLoad = false;
                        setRefreshing(false);
                        // The body travels as msg.obj; parsing and the adapter update happen in
                        // handleMessage on the handler's thread.
                        Message msg = handler.obtainMessage();
                        msg.obj = body;
                        handler.sendMessage(msg);
                    }
                });

    }

    /**
     * 返回数据的handler 用途 处理list集合的添加
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be the response string that loadData2 sends; rows come from its "list"
            // field.
            List<CatalogEntity> list = JsonParser.parseDiscountGroups((String) msg.obj, "list");
            if (list.size() == 0) {
                LayoutInflater inflater2 = LayoutInflater.from(getActivity());
                View emveiw = inflater2.inflate(R.layout.network_empty_view, (ViewGroup) recyclerView.getParent(), false);
                TextView view = emveiw.findViewById(R.id.hiht_title);
                // An empty result shows a message view in the list and turns refresh back on.
                view.setText(getString(R.string.Find_Not_Bag_pror));
                adapter.setEmptyView(emveiw);
                refreshLayout.setEnabled(true);
                adapter.disableLoadMoreIfNotFullPage(recyclerView);
            } else {
                // A non-empty result replaces the adapter's rows.
                adapter.setNewData(list);
                refreshLayout.setEnabled(true);
            }
        }
    };

}
