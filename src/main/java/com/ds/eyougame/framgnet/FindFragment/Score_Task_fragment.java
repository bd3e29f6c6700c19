/*
 * Shows a list of gift groups with pull-to-refresh and no paging. Every load goes through
 * loadData: the first load, a refresh and a retry. loadData posts a message to handler with a 500
 * ms delay, and handleMessage then sends the request and fills the adapter in its callbacks.
 * firstLoad decides how a failure is shown. onDestroy clears pending messages so no delayed
 * request starts after the fragment is gone.
 */
package com.ds.eyougame.framgnet.FindFragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.ds.eyougame.adapter.Findadapter.Find_Score_hot_Adapater;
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

/**
 * 积分任务
 */
public class Score_Task_fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Find_Score_hot_Adapater adapter;
    private View errorView;
    /**
     * True until the first success. While it is true, a failure shows errorView in the list; after
     * that, a failure opens a retry dialog.
     */
    private boolean firstLoad = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.score_task_fragment, null);
        refreshLayout = view.findViewById(R.id.swipeLayout);
        recyclerView = view.findViewById(R.id.recy_cls);
        // Inflated for layout parameters only and not attached; it becomes the adapter's empty
        // view when the first load fails.
        errorView = getActivity().getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) recyclerView.getParent(), false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Created with no data; rows arrive through setNewData in the request callback.
        adapter = new Find_Score_hot_Adapater(null);
        RecyclerScrollPauser.attach(getActivity(), recyclerView);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        // Starts the first delayed load. initErrorView runs after it, still before any response,
        // because the request is sent no sooner than 500 ms later.
        showLoading();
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

    public void showLoading() {
        // Refresh is off while the loading view shows; onSuccess turns it back on.
        refreshLayout.setEnabled(false);
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        loadData();
    }

    public void loadData() {
        // The request itself is what gets delayed: message 0 reaches handleMessage after 500 ms.
        // Two quick calls queue two messages and so send two requests.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message, so a load queued in the last 500 ms never
        // sends its request.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Created without a Looper, so it runs on the looper of the thread that builds the fragment.
     * Each message, whatever its what value, sends one request. Inside it, tag(this) labels the
     * request with this Handler, not the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ((GetRequest) com.lzy.okgo.OkGo.get("https://app.portal.example/api.php/gift/new")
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
                                // calls loadData again, which waits another 500 ms.
                                if (!NetworkDialogUtils.isShowing()) {
                                    NetworkDialogUtils.show(getActivity(), new NetworkDialogUtils.NetworkRetryCallback() {
                                        @Override
                                        public void onRetry() {
                                            NetworkDialogUtils.dismiss();
                                            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                                loadData();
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
                            // Rows come from the body's "list" field.
                            List<CatalogEntity> gete = JsonParser.parseActivityGroups(body, "list");
                            if (gete.size() == 0) {
                                View emveiw = getActivity().getLayoutInflater().inflate(R.layout.network_empty_view, (ViewGroup) recyclerView.getParent(), false);
                                TextView view = emveiw.findViewById(R.id.hiht_title);
                                view.setText(getString(R.string.Find_Not_Bag_not));
                                // The empty list replaces the adapter's data, so rows from an
                                // earlier load are cleared before the empty view appears.
                                adapter.setNewData(gete);
                                adapter.setEmptyView(emveiw);
                                adapter.disableLoadMoreIfNotFullPage(recyclerView);
                                refreshLayout.setEnabled(true);
                            } else {
                                adapter.setNewData(gete);
                                refreshLayout.setEnabled(true);
                                // If the rows do not fill the screen, load-more stays off.
                                adapter.disableLoadMoreIfNotFullPage(recyclerView);
                            }
                        }
                    });

        }
    };
}
