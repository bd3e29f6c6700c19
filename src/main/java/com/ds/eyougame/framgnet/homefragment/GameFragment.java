/*
 * Shows a game list with pull-to-refresh, endless paging and two header views built from the same
 * first-page response. loadData builds the adapter and calls startLoading, which queues handler
 * message 0. That message GETs the first page, replaces the list, rebuilds the headers and resets
 * the page counter. Reaching the list end calls onLoadMoreRequested, which fetches one more page
 * through HttpUtils and hands the JSON to the handler as message 1 to append. The handler, page,
 * firstLoad, games and adapter are shared by these paths, and onDestroy drains the handler and
 * cancels requests tagged with this fragment.
 */
package com.ds.eyougame.framgnet.homefragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.Activity_Details;
import com.ds.eyougame.activity.Activity_Rank_all;
import com.ds.eyougame.activity.Search_Activity;
import com.ds.eyougame.adapter.Gameadapter.GameItemAdapter;
import com.ds.eyougame.model3.DownloadItem;
import com.ds.eyougame.model3.GameInfo;
import com.ds.eyougame.model3.GameInfo2;
import com.ds.eyougame.base.BaseFragment;
import com.ds.eyougame.utils.AppUtils;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.JsonParser;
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
 * Serves as both the swipe-refresh listener and the adapter's load-more listener, so the two
 * paging paths meet in one class and share one page counter and one handler.
 */
public class GameFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View errorView;
    private LinearLayout searchLayout;
    /**
     * These two fields are static, so each createContentView call overwrites them with the newest
     * fragment's views, and they outlive any single instance.
     */
    public static RelativeLayout messageLayout;
    public static TextView newsCountText;

    /**
     * Next page number for load-more. It starts at 2 because message 0 fetches the first page
     * without a page parameter. Each successful reload sets it back to 2.
     */
    private int page = 2;
    private GameItemAdapter adapter;
    /**
     * Stays true until the first reload succeeds. It picks how a reload failure is shown: the
     * full-screen error view before any data has arrived, or a retry dialog once data is on
     * screen.
     */
    private boolean firstLoad = true;
    /**
     * Holds the list from the last successful reload. The item click listener resolves positions
     * against it.
     */
    private List<GameInfo> games;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the inflater does not apply the root element's layout_* attributes. The
        // view is returned unattached.
        View view = inflater.inflate(R.layout.gamefragment, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recy_cls);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        searchLayout = (LinearLayout) view.findViewById(R.id.serch_tv);
        messageLayout = (RelativeLayout) view.findViewById(R.id.message_tv);
        // Inflated against the RecyclerView's parent for layout params but not attached. It is
        // used later as the adapter's empty view when the first load fails, and its click handler
        // retries.
        errorView = getActivity().getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) recyclerView.getParent(), false);
        newsCountText = (TextView) view.findViewById(R.id.num_news);

        return view;
    }

    /**
     * Builds the ranking header. It needs at least three entries in each list, because it reads
     * indexes 0 to 2 of both without checking. If downloadItems is empty, nothing is bound and the
     * header keeps its layout defaults.
     */
    private View createRankHeader(final List<DownloadItem> downloadItems, final List<GameInfo2> rankGames) {
        final View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.game_head_view, (ViewGroup) recyclerView.getParent(), false);
        // A Handler made here posts to the looper of the calling thread. The binding below
        // therefore runs on a later turn of that loop, after this method has returned the view and
        // the caller has added it as a header.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                // Only emptiness is tested. A list with one or two download items still reaches
                // the get(1) and get(2) calls below.
                if (downloadItems.size() != 0) {
                    LinearLayout rankLayout1 = (LinearLayout) headerView.findViewById(R.id.rank1);
                    LinearLayout rankLayout2 = (LinearLayout) headerView.findViewById(R.id.rank2);
                    LinearLayout rankLayout3 = (LinearLayout) headerView.findViewById(R.id.rank3);
                    LinearLayout rankLayout_all = (LinearLayout) headerView.findViewById(R.id.rank_all);
                    ImageView incon1 = (ImageView) headerView.findViewById(R.id.incon1);
                    ImageView incon2 = (ImageView) headerView.findViewById(R.id.incon2);
                    ImageView incon3 = (ImageView) headerView.findViewById(R.id.incon3);
                    TextView title1 = (TextView) headerView.findViewById(R.id.title1);
                    TextView title2 = (TextView) headerView.findViewById(R.id.title2);
                    TextView title3 = (TextView) headerView.findViewById(R.id.title3);
                    TextView brief1 = (TextView) headerView.findViewById(R.id.brief1);
                    TextView brief2 = (TextView) headerView.findViewById(R.id.brief2);
                    TextView brief3 = (TextView) headerView.findViewById(R.id.brief3);
                    TextView smail_tv1 = (TextView) headerView.findViewById(R.id.download_smail_tv1);
                    TextView smail_tv2 = (TextView) headerView.findViewById(R.id.download_smail_tv2);
                    TextView smail_tv3 = (TextView) headerView.findViewById(R.id.download_smail_tv3);


                    // Positions 0, 1 and 2 of downloadItems map one-to-one to views 1, 2 and 3:
                    // title, launch-button text, icon, brief and both click targets.
                    title1.setText(downloadItems.get(0).getTitle());
                    title2.setText(downloadItems.get(1).getTitle());
                    title3.setText(downloadItems.get(2).getTitle());
                    AppUtils.setLaunchButtonText(getActivity(), downloadItems.get(0).getPackageName(), smail_tv1);
                    AppUtils.setLaunchButtonText(getActivity(), downloadItems.get(1).getPackageName(), smail_tv2);
                    AppUtils.setLaunchButtonText(getActivity(), downloadItems.get(2).getPackageName(), smail_tv3);


                    String inconUrl1 = downloadItems.get(0).getIcon();
                    String inconUrl2 = downloadItems.get(1).getIcon();
                    String inconUrl3 = downloadItems.get(2).getIcon();
                    Picasso.with(getActivity()).load(inconUrl1).placeholder(R.drawable.pic_placeholder_icon).into(incon1);
                    Picasso.with(getActivity()).load(inconUrl2).placeholder(R.drawable.pic_placeholder_icon).into(incon2);
                    Picasso.with(getActivity()).load(inconUrl3).placeholder(R.drawable.pic_placeholder_icon).into(incon3);

                    LinearLayout downloadLayout1 = (LinearLayout) headerView.findViewById(R.id.download_tv1);
                    RelativeLayout downloadLayout2 = (RelativeLayout) headerView.findViewById(R.id.download_tv2);
                    RelativeLayout downloadLayout3 = (RelativeLayout) headerView.findViewById(R.id.download_tv3);
                    RelativeLayout allLayout4 = (RelativeLayout) headerView.findViewById(R.id.rank4);
                    RelativeLayout allLayout5 = (RelativeLayout) headerView.findViewById(R.id.rank5);
                    RelativeLayout allLayout6 = (RelativeLayout) headerView.findViewById(R.id.rank6);
                    RelativeLayout allListLayout = (RelativeLayout) headerView.findViewById(R.id.radio_alls);
                    ImageView inconlist4 = (ImageView) headerView.findViewById(R.id.incon4);
                    ImageView inconlist5 = (ImageView) headerView.findViewById(R.id.incon5);
                    ImageView inconlist6 = (ImageView) headerView.findViewById(R.id.incon6);

                    // The second block maps out of order: slot 4 shows rankGames entry 1, slot 5
                    // shows entry 0 and slot 6 shows entry 2. Every setter and click handler for
                    // slots 4 to 6 below uses that same 1, 0, 2 mapping.
                    TextView briefl4 = (TextView) headerView.findViewById(R.id.brief4);
                    TextView briefl5 = (TextView) headerView.findViewById(R.id.brief5);
                    TextView briefl6 = (TextView) headerView.findViewById(R.id.brief6);

                    RelativeLayout downloadLayout4 = (RelativeLayout) headerView.findViewById(R.id.download_tv4);
                    RelativeLayout downloadLayout5 = (RelativeLayout) headerView.findViewById(R.id.download_tv5);
                    RelativeLayout downloadLayout6 = (RelativeLayout) headerView.findViewById(R.id.download_tv6);


                    brief1.setText(downloadItems.get(0).getBrief());
                    brief2.setText(downloadItems.get(1).getBrief());
                    brief3.setText(downloadItems.get(2).getBrief());

                    //rank1item点击
                    rankLayout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each click handler here first asks ClickUtils.isFastClick with the
                            // clicked view's id and drops the click when it returns true.
                            if (ClickUtils.isFastClick(view.getId())) {
                                return;
                            }
                            // The details screen receives the id, title and icon URL as extras.
                            // The list-item click handler further down passes only the id and
                            // title.
                            String gameId = downloadItems.get(0).getId();
                            String gameImg = downloadItems.get(0).getIcon();
                            String gameTitle = downloadItems.get(0).getTitle();
                            Intent intent = new Intent(getActivity(), Activity_Details.class);
                            intent.putExtra("game_id", gameId);
                            intent.putExtra("game_title", gameTitle);
                            intent.putExtra("game_img", gameImg);
                            startActivity(intent);
                        }
                    });
                    //rank2item点击
                    rankLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ClickUtils.isFastClick(view.getId())) {
                                return;
                            }
                            String gameId = downloadItems.get(1).getId();
                            String gameImg = downloadItems.get(1).getIcon();
                            String gameTitle = downloadItems.get(1).getTitle();
                            Intent intent = new Intent(getActivity(), Activity_Details.class);
                            intent.putExtra("game_id", gameId);
                            intent.putExtra("game_title", gameTitle);
                            intent.putExtra("game_img", gameImg);
                            startActivity(intent);
                        }
                    });

                    //rank3item点击
                    rankLayout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ClickUtils.isFastClick(view.getId())) {
                                return;
                            }
                            String gameId = downloadItems.get(2).getId();
                            String gameImg = downloadItems.get(2).getIcon();
                            String gameTitle = downloadItems.get(2).getTitle();
                            Intent intent = new Intent(getActivity(), Activity_Details.class);
                            intent.putExtra("game_id", gameId);
                            intent.putExtra("game_title", gameTitle);
                            intent.putExtra("game_img", gameImg);
                            startActivity(intent);

                        }
                    });

                    //downList 点击事件
                    downloadLayout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ClickUtils.isFastClick(view.getId())) {
                                return;
                            }
                            String packgeName = downloadItems.get(0).getPackageName();
                            String url = downloadItems.get(0).getDownloadUrl();
                            // The package name and download URL of the same entry go to
                            // AppUtils.launchOrDownloadGame. The button text was set from the same
                            // package name by setLaunchButtonText above.
                            AppUtils.launchOrDownloadGame(getActivity(), packgeName, url);
                        }
                    });
                    downloadLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ClickUtils.isFastClick(view.getId())) {
                                return;
                            }
                            String packgeName = downloadItems.get(1).getPackageName();
                            String url = downloadItems.get(1).getDownloadUrl();
                            AppUtils.launchOrDownloadGame(getActivity(), packgeName, url);
                        }
                    });
                    downloadLayout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ClickUtils.isFastClick(view.getId())) {
                                return;
                            }
                            String packgeName = downloadItems.get(2).getPackageName();
                            String url = downloadItems.get(2).getDownloadUrl();
                            AppUtils.launchOrDownloadGame(getActivity(), packgeName, url);
                        }
                    });

                    //rank全部榜单
                    briefl4.setText(rankGames.get(1).getTitle());
                    briefl5.setText(rankGames.get(0).getTitle());
                    briefl6.setText(rankGames.get(2).getTitle());
                    Picasso.with(getActivity()).load(rankGames.get(1).getIcon()).placeholder(R.drawable.pic_placeholder_icon).into(inconlist4);
                    Picasso.with(getActivity()).load(rankGames.get(0).getIcon()).placeholder(R.drawable.pic_placeholder_icon).into(inconlist5);
                    Picasso.with(getActivity()).load(rankGames.get(2).getIcon()).placeholder(R.drawable.pic_placeholder_icon).into(inconlist6);
                    final TextView downloadLayout4_smail_tv = (TextView) headerView.findViewById(R.id.download_smail_tv4);
                    TextView downloadLayout5_smail_tv = (TextView) headerView.findViewById(R.id.download_smail_tv5);
                    TextView downloadLayout6_smail_tv = (TextView) headerView.findViewById(R.id.download_smail_tv6);
                    AppUtils.setLaunchButtonText(getActivity(), rankGames.get(1).getPackageName(), downloadLayout4_smail_tv);
                    AppUtils.setLaunchButtonText(getActivity(), rankGames.get(0).getPackageName(), downloadLayout5_smail_tv);
                    AppUtils.setLaunchButtonText(getActivity(), rankGames.get(2).getPackageName(), downloadLayout6_smail_tv);

                    //全部榜单
                    allListLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ClickUtils.isFastClick(view.getId())) {
                                return;
                            }
                            // Opens the full ranking screen with no extras, so that screen does
                            // not depend on this header's data.
                            Intent intent = new Intent(getActivity(), Activity_Rank_all.class);
                            startActivity(intent);
                        }
                    });


                    //全部榜单item 1
                    allLayout4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ClickUtils.isFastClick(view.getId())) {
                                return;
                            }
                            // Slot 4 opens details for rankGames entry 1, matching the title and
                            // icon bound to that slot above.
                            String gameId = rankGames.get(1).getId();
                            String gameImg = rankGames.get(1).getIcon();
                            String gameTitle = rankGames.get(1).getTitle();
                            Intent intent = new Intent(getActivity(), Activity_Details.class);
                            intent.putExtra("game_id", gameId);
                            intent.putExtra("game_title", gameTitle);
                            intent.putExtra("game_img", gameImg);
                            startActivity(intent);
                        }
                    });
                    //全部榜单item 2
                    allLayout5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ClickUtils.isFastClick(view.getId())) {
                                return;
                            }
                            String gameId = rankGames.get(0).getId();
                            String gameImg = rankGames.get(0).getIcon();
                            String gameTitle = rankGames.get(0).getTitle();
                            Intent intent = new Intent(getActivity(), Activity_Details.class);
                            intent.putExtra("game_id", gameId);
                            intent.putExtra("game_title", gameTitle);
                            intent.putExtra("game_img", gameImg);
                            startActivity(intent);
                        }
                    });
                    //全部榜单item 3
                    allLayout6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ClickUtils.isFastClick(view.getId())) {
                                return;
                            }
                            String gameId = rankGames.get(2).getId();
                            String gameImg = rankGames.get(2).getIcon();
                            String gameTitle = rankGames.get(2).getTitle();
                            Intent intent = new Intent(getActivity(), Activity_Details.class);
                            intent.putExtra("game_id", gameId);
                            intent.putExtra("game_title", gameTitle);
                            intent.putExtra("game_img", gameImg);
                            startActivity(intent);
                        }
                    });

                    //全部榜单downList点击

                    downloadLayout4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ClickUtils.isFastClick(view.getId())) {
                                return;
                            }
                            // Download buttons 4, 5 and 6 act on rankGames entries 1, 0 and 2, the
                            // same order as the titles.
                            String packgeName = rankGames.get(1).getPackageName();
                            String url = rankGames.get(1).getDownloadUrl();
                            AppUtils.launchOrDownloadGame(getActivity(), packgeName, url);
                        }
                    });
                    downloadLayout5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ClickUtils.isFastClick(view.getId())) {
                                return;
                            }
                            String packgeName = rankGames.get(0).getPackageName();
                            String url = rankGames.get(0).getDownloadUrl();
                            AppUtils.launchOrDownloadGame(getActivity(), packgeName, url);
                        }
                    });
                    downloadLayout6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ClickUtils.isFastClick(view.getId())) {
                                return;
                            }
                            String packgeName = rankGames.get(2).getPackageName();
                            String url = rankGames.get(2).getDownloadUrl();
                            AppUtils.launchOrDownloadGame(getActivity(), packgeName, url);
                        }
                    });
                }

            }
        });
        // Returned before the posted runnable runs, so the header is empty at the moment
        // addHeaderView receives it.
        return headerView;
    }

    private View createToolbarHeader() {
        // This header has no data binding. It is rebuilt on every successful reload because all
        // headers are removed first.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.game_tootler_head_view, (ViewGroup) recyclerView.getParent(), false);
        return headerView;

    }

    @Override
    protected void loadData() {

        // Starts with null data. The first list arrives through setNewData when message 0
        // succeeds, and the loading view fills the space until then.
        adapter = new GameItemAdapter(null);
        adapter.setOnItemClickListener(itemClickListener);
        RecyclerScrollPauser.bindScrollPause(getActivity(), recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        refreshLayout.setOnRefreshListener(this);
        // Load-more is tied to this RecyclerView, and onLoadMoreRequested is called when the list
        // is scrolled to its end.
        adapter.setOnLoadMoreListener(this, recyclerView);

        // The first load is queued before the click listeners are set. This is harmless because
        // requestData only posts a delayed message.
        startLoading();
        setListeners();
    }

    private void setListeners() {
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick(view.getId())) {
                    return;
                }
                Intent intent = new Intent(getActivity(), Search_Activity.class);
                startActivity(intent);
            }
        });

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the error view starts a full reload only when a network is available.
                // Otherwise the error view stays and a toast is shown.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    startLoading();
                } else {
                    ToastUtils.showErrorMessage(getActivity(), getString(R.string.Network_fail), 1920);
                }
            }
        });
    }


    public void setRefreshing(final boolean refreshing) {
        // The change goes through the view's message queue, so a call from any thread is applied
        // on the UI thread after pending layout work.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    /**
     * Built at construction time as an instance field, so it already exists when loadData
     * registers it.
     */
    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (ClickUtils.isFastClick(view.getId())) {
                return;
            }
            // The position is looked up in games, the list from the last reload.
            GameInfo game = games.get(position);
            String gameId = game.getId();
            String gameTitle = game.getTitle();
            Intent intent = new Intent(getActivity(), Activity_Details.class);
            intent.putExtra("game_id", gameId);
            intent.putExtra("game_title", gameTitle);
            startActivity(intent);
        }
    };

    @Override
    public void onLoadMoreRequested() {
        // Postfix increment: the request uses the current value, and page then points at the next
        // one. For example, right after a reload, the first load-more asks for page=2 and leaves
        // page at 3.
        String gameUrl = "https://app.gameportal.example/api.php/game?page=" + (page++);
        HttpUtils.request(gameUrl, new HttpCallback() {
            @Override
            public void onResponse(String json, int id) {
                // The raw JSON is not parsed here. It is passed to the handler as message 1, so
                // parsing and adapter changes run in handleMessage on the handler's looper thread.
                Message msg = handler.obtainMessage();
                msg.obj = json;
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Ends the adapter's load-more state as failed. page is stepped back so a retry
                // asks for the same page again.
                page--;
                adapter.loadMoreFail();
            }
        });


    }

    // what 0: reload the first page with headers; what 1: append a loaded page
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is a full reload that rebuilds headers, and message 1 appends one
            // already-fetched page. Other values are ignored.
            switch (msg.what) {
                case 0: {
                    // Tagged with this fragment so that onDestroy can cancel this request through
                    // cancelTag.
                    GetRequest request = (GetRequest) com.lzy.okgo.OkGo.get("https://app.gameportal.example/api.php/game").tag(GameFragment.this);
                    request.execute(new StringCallback() {
                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            // On a first-load failure the error view replaces the loading view as
                            // the empty view. Refresh stays disabled because only onSuccess
                            // enables it again.
                            if (firstLoad) {
                                setRefreshing(false);
                                adapter.setEmptyView(errorView);//没有网络
                            } else {
                                setRefreshing(false);
                                // Turns load-more back on after onRefresh turned it off. The data
                                // already on screen stays.
                                adapter.setEnableLoadMore(true);
                                // Shows at most one retry dialog at a time, so repeated failures
                                // while one is open add no more dialogs.
                                if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                                    NetworkDialogUtils.showNetworkErrorDialog(getActivity(), new NetworkDialogUtils.NetworkRetryCallback() {
                                        @Override
                                        public void onRetry() {
                                            NetworkDialogUtils.dismissNetworkDialog();
                                            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                                // Retry goes through requestData, not startLoading,
                                                // so the data already on screen is not replaced by
                                                // the loading view.
                                                requestData();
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
                            String s = response.body();
                            LoginUtils.checkLoginState(getActivity(), null);
                            // Cleared before parsing, so any later reload failure uses the dialog
                            // branch instead of the full-screen error view.
                            firstLoad = false;
                            // One response body feeds three parsers: "items" for the list, "good"
                            // for the top three entries and "rank" for the ranking slots.
                            games = JsonParser.parseGameLists(s, "items");
                            List<DownloadItem> downloadUrls = JsonParser.parseDownloads(s, "good");
                            List<GameInfo2> rankGames = JsonParser.parseSimpleGames(s, "rank");
                            // Replaces all list data, including pages appended by earlier
                            // load-more calls.
                            adapter.setNewData(games);
                            refreshLayout.setEnabled(true);//可以刷新了
                            setRefreshing(false);//刷新接口已调用，不执行刷新动画
                            // Clearing footers also removes the no-data footer added when the last
                            // page was reached. Clearing headers keeps the headers from piling up
                            // on every reload.
                            adapter.removeAllFooterView();
                            adapter.removeAllHeaderView();
                            adapter.setEnableLoadMore(true);
                            // Back to 2 because the list now holds only the first page again.
                            page = 2;
                            // Both headers go in at index 0. The ranking header is added second,
                            // so it ends up above the toolbar header.
                            adapter.addHeaderView(createToolbarHeader(), 0);
                            adapter.addHeaderView(createRankHeader(downloadUrls, rankGames), 0);
                            // If the first page does not fill the RecyclerView, the library turns
                            // load-more off so it is not triggered at once.
                            adapter.disableLoadMoreIfNotFullPage(recyclerView);

                        }
                    });

                    break;
                }
                case 1: {
                    String json = (String) msg.obj;
                    // total is compared with the page number below, so it is treated as the last
                    // page number, not an item count.
                    String total = JsonParser.getJsonString(json, "total");
                    String thisPage = JsonParser.getJsonString(json, "page");
                    List<GameInfo> list = JsonParser.parseGameLists(json, "items");
                    // Both fields must be integer text. Integer.parseInt throws
                    // NumberFormatException otherwise.
                    int totalPage = Integer.parseInt(total);
                    int thisPage2 = Integer.parseInt(thisPage);
                    // New items are added to the end, and the load-more spinner is closed before
                    // deciding whether any pages remain.
                    adapter.addData(list);
                    adapter.loadMoreComplete();
                    // This is the same as thisPage2 >= totalPage. For example, total "5" with page
                    // "5" or "6" ends paging, while page "4" leaves load-more on for page 5.
                    if (totalPage == thisPage2 || thisPage2 > totalPage) {
                        // Passing true ends load-more so that no more pages are requested. A
                        // no-data footer is then added to mark the end of the list.
                        adapter.loadMoreEnd(true);
                        View emptyView = inflater.inflate(R.layout.item_no_data, (ViewGroup) recyclerView.getParent(), false);
                        adapter.addFooterView(emptyView);
                    }
                    break;
                }
            }
        }
    };

    public void startLoading() {
        // Pull-to-refresh stays off until a reload succeeds, so a swipe cannot queue a second
        // reload while the loading view shows.
        refreshLayout.setEnabled(false);
        // The loading layout is the empty view only while the adapter has no data. After
        // setNewData adds items it is no longer shown.
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());//正在加载数据
        requestData();
    }

    public void requestData() {
        // The reload runs 200 ms later on the handler. Each call queues its own message, so two
        // quick calls send two requests.
        handler.sendEmptyMessageDelayed(0, 200);
    }

    @Override
    public void onRefresh() {
        // Load-more is stopped during a pull refresh so a page append cannot mix with the reload.
        // The fill path, or a failed reload, turns it back on.
        adapter.setEnableLoadMore(false);
        requestData();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued messages, including a pending delayed reload or an undelivered page, so
        // handleMessage does not touch views after destruction.
        handler.removeCallbacksAndMessages(null);
        // Cancels only the OkGo requests tagged with this fragment, which are the reload requests
        // made in message 0.
        com.lzy.okgo.OkGo.getInstance().cancelTag(this);
    }


}
