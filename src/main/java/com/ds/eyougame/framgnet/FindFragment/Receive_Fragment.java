/*
 * Lists the user's received gifts with pull-to-refresh and load-more paging, and opens a gift's
 * detail screen when a row is tapped. loadGifts fetches the list without a page parameter and
 * replaces the adapter's rows; onLoadMoreRequested fetches the page held in page and appends. The
 * two share page, firstLoad and giftList: reloads reset page to 2, firstLoad decides how a failure
 * is shown, and giftList backs item clicks. While a first load from showLoading runs, refresh and
 * load-more are switched off; onSuccess turns them back on.
 */
package com.ds.eyougame.framgnet.FindFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.Activity_Giftbag_Details;
import com.ds.eyougame.adapter.Findadapter.ReceiveAdapter;
import com.ds.eyougame.model2.GiftItem;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.RecyclerScrollPauser;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

/**
 * 我的领取
 */
public class Receive_Fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Static, so every instance of this class shares it. It starts false, and the first onResume
     * only sets it, since onCreateView has already started a load. Every later resume reloads the
     * list.
     */
    public static boolean hasResumed = false;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ReceiveAdapter adapter;
    /**
     * Next page for onLoadMoreRequested to fetch. It is reset to 2 wherever loadGifts reloads from
     * the top, since that request carries no page parameter.
     */
    private int page = 2;
    private View errorView;
    /**
     * Rows from the latest successful loadGifts; item clicks look up the tapped position in this
     * list.
     */
    private List<GiftItem> giftList;
    /**
     * True until the first successful loadGifts. While it is true, a failure shows errorView
     * inside the list; after that, a failure opens a retry dialog instead.
     */
    private boolean firstLoad = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.receive_fragment, null);
        recyclerView = view.findViewById(R.id.recy_cls);
        refreshLayout = view.findViewById(R.id.swipeLayout);
        // Inflated against the RecyclerView's parent only to get layout parameters, and not
        // attached. It becomes the adapter's empty view when the first load fails, so it must
        // exist before initView starts the request.
        errorView = getActivity().getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) recyclerView.getParent(), false);
        initView();
        initErrorView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasResumed) {
            if (isAdded()) {
                // Paging is reset before the reload, so the next load-more asks for page 2 again.
                page = 2;
                loadGifts();
            }
        } else {
            hasResumed = true;
        }
    }

    private void initErrorView() {
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries only when the network looks available; otherwise a toast appears and the
                // error view stays.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    showLoading();
                } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.Network_fail), 1920);
                }
            }
        });

    }

    /**
     * 初始化
     */
    public void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Created with no data; rows arrive through setNewData in loadGifts.
        adapter = new ReceiveAdapter(null);
        RecyclerScrollPauser.attach(getActivity(), recyclerView);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        refreshLayout.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
        // Starts the first request, so the listeners set above and errorView must already be in
        // place.
        showLoading();
    }

    public void setRefreshing(final boolean refreshing) {
        // Posted to the layout's queue instead of called directly, so the change applies after any
        // pending layout of the view.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    public void showLoading() {
        // Pull-to-refresh and load-more are off while the loading view shows, so no second request
        // can start. onSuccess turns refresh back on.
        refreshLayout.setEnabled(false);
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        loadGifts();
    }

    /**
     * Fetches the list without a page parameter and replaces the adapter's rows. tag(this) labels
     * the request with this fragment.
     */
    public void loadGifts() {
        ((GetRequest) com.lzy.okgo.OkGo.get("https://app.portal.example/api.php/user/gift")
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // A response can arrive after the fragment is detached, when getActivity
                        // and getString cannot be relied on, so the callback returns early.
                        if (!isAdded()) {
                            return;
                        }
                        if (firstLoad) {
                            adapter.setEmptyView(errorView);
                            setRefreshing(false);
                        } else {
                            setRefreshing(false);
                            // Only one retry dialog is open at a time. Retry dismisses it and
                            // calls loadGifts again, which opens a new dialog if that request also
                            // fails.
                            if (!NetworkDialogUtils.isShowing()) {
                                NetworkDialogUtils.show(getActivity(), new NetworkDialogUtils.NetworkRetryCallback() {
                                    @Override
                                    public void onRetry() {
                                        NetworkDialogUtils.dismiss();
                                        if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                            loadGifts();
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
                        if (!isAdded()) {
                            return;
                        }
                        String body = response.body();
                        refreshLayout.setEnabled(true);
                        setRefreshing(false);
                        firstLoad = false;
                        // Kept in the field so item clicks resolve against this list.
                        giftList = JsonParser.parseGiftCodes(body, "items");
                        if (giftList.size() == 0) {
                            View emveiw = getActivity().getLayoutInflater().inflate(R.layout.network_empty_view, (ViewGroup) recyclerView.getParent(), false);
                            TextView view = emveiw.findViewById(R.id.hiht_title);
                            view.setText(getString(R.string.Find_You_have_not_received));
                            // The empty case parses the body again and gives that empty list to
                            // the adapter, clearing rows from an earlier load before the empty
                            // view appears.
                            List<GiftItem> giftItems = JsonParser.parseGiftCodes(body, "items");
                            adapter.setNewData(giftItems);
                            adapter.setEmptyView(emveiw);
                        } else {
                            adapter.setNewData(giftList);
                            adapter.setEnableLoadMore(true);
                        }
                        // Removes the no-more-data footer that onLoadMoreRequested may have added,
                        // since the list now starts again from the first page.
                        adapter.removeAllFooterView();
                        // If the rows do not fill the screen, load-more is switched off so it
                        // cannot fire on a short list.
                        adapter.disableLoadMoreIfNotFullPage(recyclerView);
                    }
                });
    }

    @Override
    public void onRefresh() {
        page = 2;
        loadGifts();
    }

    /**
     * Requests the current page and advances the counter once it loads: the first call asks for
     * page=2, the next for page=3.
     */
    @Override
    public void onLoadMoreRequested() {
        ((GetRequest) com.lzy.okgo.OkGo.get("https://app.portal.example/api.php/user/gift?page=" + page)
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // A failed page leaves page unchanged, so the next load-more asks for the
                        // same page again.
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String body = response.body();
                        if (!isAdded()) {
                            return;
                        }
                        List<GiftItem> list = JsonParser.parseGiftCodes(body, "items");
                        // Advanced only on success and before the end check, so page always names
                        // the next page not yet loaded.
                        page++;
                        adapter.addData(list);
                        String total = JsonParser.getJsonString(body, "total");
                        String p = JsonParser.getJsonString(body, "page");
                        // Both fields must be integer strings; otherwise Integer.parseInt throws
                        // NumberFormatException.
                        int total2 = Integer.parseInt(total);
                        int p2 = Integer.parseInt(p);
                        adapter.loadMoreComplete();
                        // Same as p2 >= total2. With total "3", a page of "2" only completes this
                        // load, while "3" or "4" ends paging and adds the no-more-data footer that
                        // loadGifts later removes.
                        if (total2 == p2 || p2 > total2) {
                            adapter.loadMoreEnd(true);
                            View foot = getActivity().getLayoutInflater().inflate(R.layout.item_no_data, (ViewGroup) recyclerView.getParent(), false);
                            adapter.addFooterView(foot);
                        }
                    }
                });
    }

    /**
     * item点击事件
     */
    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int posi) {
            // 此方法是解决快速点击陷阱的
            if (ClickUtils.isFastClick(view.getId()))
                return;

            // posi is the adapter position, looked up in giftList. The detail screen receives the
            // gift's id under the extra key "id".
            String id = giftList.get(posi).getId();
            Intent it = new Intent(getActivity(), Activity_Giftbag_Details.class);
            it.putExtra("id", id);
            startActivity(it);
        }
    };

}
