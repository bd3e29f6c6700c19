/*
 * Shows the information list for the game in the intent's "game_id" extra. loadData reads the id,
 * sets up the list and calls showLoading, which shows a loading view and runs requestInfo. On
 * success the URL and body are logged, and the body goes through messageHandler, which parses the
 * "list" key and either fills the adapter or shows an empty-state view. firstLoad decides whether
 * a failure shows the inline error view or the retry dialog, and it is cleared only when the
 * parsed list has items.
 */
package com.ds.eyougame.framgnet.Details_Fragment;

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
import com.ds.eyougame.adapter.Gameadapter.Game_Details_infomationAdapter;
import com.ds.eyougame.model2.CatalogEntity;
import com.ds.eyougame.base.BaseFragment;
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
import com.lzy.okgo.request.GetRequest;

import java.util.List;

public class Datails_information_framgnet extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Game_Details_infomationAdapter adapter;
    private View errorView;
    private String gameId;
    /**
     * Cleared only in handleMessage when at least one item is parsed, so a failure after an empty
     * response still shows the inline error view.
     */
    private boolean firstLoad = true;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.datails_information_framgnet, null);
        recyclerView = view.findViewById(R.id.recy_cls);
        refreshLayout = view.findViewById(R.id.swipeLayout);
        // Inflated against the list's parent but not attached; it is used only as the adapter's
        // empty view after a failed load while firstLoad is still true.
        errorView = getActivity().getLayoutInflater().inflate(R.layout.network_error_view_details_smail, (ViewGroup)
                recyclerView.getParent(), false);
        bindErrorClick();
        return view;
    }

    private void bindErrorClick() {
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    showLoading();
                } else {
                    ToastUtils.showErrorMessage(getActivity(), getString(R.string.Network_fail), 1920);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Set here, not in createContentView, so requestInfo builds its URL from gameId only after
        // loadData has run.
        gameId = getActivity().getIntent().getStringExtra("game_id");
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new Game_Details_infomationAdapter(null);
        RecyclerScrollPauser.bindScrollPause(getActivity(), recyclerView);
        recyclerView.setAdapter(adapter);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        refreshLayout.setOnRefreshListener(this);
        showLoading();
    }

    public void showRefreshing(final boolean refreshing) {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }

    public void showLoading() {
        // Swipe stays disabled until onSuccess turns it back on; the failure paths leave it
        // disabled.
        refreshLayout.setEnabled(false);
        adapter.setEmptyView(R.layout.network_loading_view_details_smail, (ViewGroup) recyclerView.getParent());
        requestInfo();
    }

    public void requestInfo() {
        GetRequest<String> Url =
                OkGo.<String>get("https://api.mobile.example/api.php/game/info?game_id=" + gameId)
                        .tag(this);
        (Url).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                if (firstLoad) {
                    showRefreshing(false);
                    adapter.setEmptyView(errorView);
                } else {
                    // 显示网络错误对话框
                    showRefreshing(false);
                    // At most one dialog is shown. Its retry calls requestInfo directly, without
                    // the loading view.
                    if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                        NetworkDialogUtils.showNetworkErrorDialog(getActivity(), new NetworkDialogUtils.NetworkRetryCallback() {
                            @Override
                            public void onRetry() {
                                NetworkDialogUtils.dismissNetworkDialog();
                                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                    requestInfo();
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
                String result = response.body();
                // Logs the request URL and the full response body at verbose level before handing
                // the body on.
                LogUtil.logVerboseAlt("AppGameInfoUrl--->" + "https://api.mobile.example/api.php/game/info?game_id=" + gameId);
                LogUtil.logVerboseAlt("AppGameInfo--->" + result);
                refreshLayout.setEnabled(true);

                LoginUtils.checkLoginState(getActivity(), null);

                showRefreshing(false);

                // The body travels as message.obj; parsing and adapter updates happen in
                // handleMessage.
                Message message = messageHandler.obtainMessage();

                message.obj = result;

                messageHandler.sendMessage(message);

            }
        });
    }

    /**
     * Created without an explicit Looper, so handleMessage runs on the looper of the thread that
     * constructed this fragment.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<CatalogEntity> addressEntities =
                    JsonParser.parseItemGroups((String) msg.obj, "list");
            // This branch does not replace the adapter data, so the empty view with the
            // no-information title appears only when the adapter holds no items; a list shown by
            // an earlier response stays on screen.
            if (addressEntities.size() == 0) {
                View noaddressesview = (getActivity().getLayoutInflater()
                        .inflate(R.layout.network_empty_infomation_view_details_smail,
                                (ViewGroup) recyclerView.getParent(), false));
                ((TextView) noaddressesview.findViewById(R.id.hiht_title)).setText(getString(R.string.User_No_infomation));
                adapter.setEmptyView(noaddressesview);
                adapter.disableLoadMoreIfNotFullPage(recyclerView);
            } else {
                adapter.setNewData(addressEntities);
                adapter.disableLoadMoreIfNotFullPage(recyclerView);
                // Set only after items are shown, so later failures take the dialog path instead
                // of the inline error view.
                firstLoad = false;
            }

        }
    };

    @Override
    public void onRefresh() {
        // A pull calls requestInfo directly: the current list stays under the spinner instead of
        // being swapped for the loading view, and swipe is not disabled during the request.
        requestInfo();
    }
}
