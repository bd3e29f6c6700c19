/*
 * Shows the gift list for the game whose id comes from the hosting activity's intent extra
 * "game_id". loadData wires up the list and calls showLoading, which puts a loading empty view in
 * place and starts requestGiftList. On success the raw body goes through messageHandler, which
 * parses it and either fills the adapter or shows an empty-state view. The firstLoad flag decides
 * how a failure is shown: an inline error view before any success, a retry dialog afterwards. A
 * pull-to-refresh and a tap on the error view both go back through showLoading.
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
import com.ds.eyougame.adapter.Findadapter.Datails_bag_fragment_adapter;
import com.ds.eyougame.model2.CatalogEntity;
import com.ds.eyougame.base.BaseFragment;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.RecyclerScrollPauser;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

public class Datails_Bag_fragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Datails_bag_fragment_adapter adapter;
    /**
     * Stays true until a request succeeds; onError reads it to choose between the inline error
     * view and the retry dialog.
     */
    private boolean firstLoad = true;
    private View errorView;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.datails_bag_fragment, null);
        recyclerView = view.findViewById(R.id.recy_cls);
        refreshLayout = view.findViewById(R.id.swipeLayout);
        // Inflated against the list's parent for layout params but not attached; it appears only
        // when adapter.setEmptyView receives it after a failed first load.
        errorView = getActivity().getLayoutInflater().inflate(R.layout.network_error_view_details_smail, (ViewGroup)
                recyclerView.getParent(), false);
        bindErrorClick();
        return view;
    }

    private void bindErrorClick() {
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap retries only when a network is reported; otherwise a toast is shown and
                // the error view stays in place.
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
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        RecyclerScrollPauser.bindScrollPause(getActivity(), recyclerView);
        // The adapter starts with no data, so the loading empty view set by showLoading is what
        // shows until the first response arrives.
        adapter = new Datails_bag_fragment_adapter(null);
        // With false, item animations play each time an item comes into view, not only on its
        // first appearance.
        adapter.isFirstOnly(false);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        showLoading();
    }


    /**
     * Posts the spinner change to the layout's message queue instead of applying it at once; both
     * request outcomes call it with false.
     */
    public void showRefreshing(final boolean refreshing) {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    /**
     * Swipe is disabled while the loading view shows, so a pull cannot start a second overlapping
     * request. onSuccess, and a failure after the first load, re-enable it.
     */
    public void showLoading() {
        refreshLayout.setEnabled(false);
        adapter.setEmptyView(R.layout.network_loading_view_details_smail, (ViewGroup) recyclerView.getParent());
        requestGiftList();
    }


    public void requestGiftList() {
        // The game id is read from the intent on every call; string concatenation turns a missing
        // extra into the text "null" in the query. The tag lets onDestroy cancel a request that is
        // still pending.
        GetRequest<String> Url =
                OkGo.<String>get("https://api.mobile.example/api.php/game/gift?game_id=" +
                        getActivity().getIntent().getStringExtra("game_id")).tag(this);
        (Url).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                // 首次加载失败显示错误页，之后弹出重试对话框
                if (firstLoad) {
                    showRefreshing(false);
                    adapter.setEmptyView(errorView);
                } else {
                    showRefreshing(false);
                    refreshLayout.setEnabled(true);
                    // Only one retry dialog is open at a time, so a further failure while it shows
                    // adds nothing. Retry dismisses it and calls requestGiftList directly,
                    // skipping showLoading, so swipe stays enabled from the line above.
                    if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                        NetworkDialogUtils.showNetworkErrorDialog(getActivity(), new NetworkDialogUtils.NetworkRetryCallback() {
                            @Override
                            public void onRetry() {
                                NetworkDialogUtils.dismissNetworkDialog();
                                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                    requestGiftList();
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
                String res = response.body();
                // Cleared here, before parsing, so every later failure takes the dialog path even
                // when this response holds no gifts.
                firstLoad = false;
                refreshLayout.setEnabled(true);

                LoginUtils.checkLoginState(getActivity(), null);

                showRefreshing(false);

                // The body is handed on as message.obj and is not parsed here; parsing and all
                // adapter updates happen in handleMessage.
                Message message = messageHandler.obtainMessage();

                message.obj = res;

                messageHandler.sendMessage(message);
            }
        });
    }

    /**
     * Built without an explicit Looper, so handleMessage runs on the looper of the thread that
     * constructed this fragment.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Gift entries are read from the "list" key of the response JSON.
            List<CatalogEntity> bag_entity =
                    JsonParser.parseStatusGroups((String) msg.obj, "list");
            if (bag_entity.size() == 0) {
                View noaddressesview = (getActivity().getLayoutInflater()
                        .inflate(R.layout.network_empty_infomation_view_details_smail,
                                (ViewGroup) recyclerView.getParent(), false));
                ((TextView) noaddressesview.findViewById(R.id.hiht_title)).setText(getString(R.string.Find_Not_Bag_not));
                // The empty list still replaces the adapter data, so items from an earlier load
                // are cleared and the empty view with the no-gift title becomes visible; load-more
                // is then turned off because the page cannot be full.
                adapter.setNewData(bag_entity);
                adapter.setEmptyView(noaddressesview);
                adapter.disableLoadMoreIfNotFullPage(recyclerView);
            } else {
                adapter.setNewData(bag_entity);
                // Sets the distance a drag must travel before RecyclerView treats it as a scroll
                // back to the default value.
                recyclerView.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_DEFAULT);
            }

        }
    };

    @Override
    public void onRefresh() {
        // A pull goes through showLoading, so the list shows the loading view and swipe is
        // disabled again until this request completes.
        showLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still pending under this fragment's tag.
        OkGo.getInstance().cancelTag(this);
    }

}
