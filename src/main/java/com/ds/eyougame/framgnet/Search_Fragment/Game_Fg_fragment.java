/*
 * Shows the game tab of a search screen: a list of matching games with a footer of four hot games
 * fetched from the server. createContentView binds the views into static fields, adds the
 * hot-games footer, and wires the click listeners. A non-empty query in search posts a delayed
 * message to searchHandler, which runs the HTTP search and fills the adapter with up to three
 * results. Two static flags, searchEnabled and hasSearched, gate search calls across instances.
 * onDestroy cancels both request tags and clears the handler.
 */
package com.ds.eyougame.framgnet.Search_Fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.Activity_Details;
import com.ds.eyougame.activity.Activity_Search_Gmae_all;
import com.ds.eyougame.activity.Search_Activity;
import com.ds.eyougame.adapter.Search_Adatper.GameSerachItemAdapter;
import com.ds.eyougame.model3.GameInfo;
import com.ds.eyougame.model3.GameInfo2;
import com.ds.eyougame.base.BaseFragment;
import com.ds.eyougame.utils.LinearLayoutManagerWrapper;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.PackageUtils;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.AppUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

public class Game_Fg_fragment extends BaseFragment {

    /**
     * Static, so these hold the views of the most recently created instance and can be reached
     * without a fragment reference; each createContentView call overwrites them.
     */
    public static RecyclerView gameList;
    public static GameSerachItemAdapter gameAdapter;


    /**
     * allGamesLayout opens the full result list, allButtonLayout is shown only when a search
     * returns more than two games, and emptyHintView is shown when a search returns none.
     */
    public static RelativeLayout allGamesLayout;
    public static LinearLayout allButtonLayout;
    public static TextView emptyHintView;
    public static LinearLayout progressLayout;

    /**
     * The hot-games footer has three states, only one visible at a time: networkLoadView while
     * loading, networkLoadingLayout as the tap-to-retry view after an error, and networkDataLayout
     * once data has arrived.
     */
    public static RelativeLayout networkLoadView;
    public static RelativeLayout networkLoadingLayout;
    public static LinearLayout networkDataLayout;

    /**
     * Gate for search(): when false, every call returns at once. search sets it to false in both
     * branches, and this file sets it back to true only in createContentView.
     */
    public static boolean searchEnabled = true;
    /**
     * Becomes true on the first non-empty query, so a later empty query clears the visible results
     * instead of doing nothing.
     */
    public static boolean hasSearched = false;



    /**
     * The adapter must exist before addHotHeader runs, because that method removes and adds
     * footers on it.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_gmae_fragment, container, false);


        gameList =  (RecyclerView) view.findViewById(R.id.recy_clse);
        allGamesLayout =  (RelativeLayout) view.findViewById(R.id.radio_all);
        allButtonLayout =  (LinearLayout) view.findViewById(R.id.all_button);
        emptyHintView =  (TextView) view.findViewById(R.id.Emper_hiht);
        progressLayout  =  (LinearLayout) view.findViewById(R.id.ProgressBars);
        networkDataLayout =  (LinearLayout) view.findViewById(R.id.network_date);
        networkLoadingLayout  =  (RelativeLayout) view.findViewById(R.id.network_loading);
        networkLoadView =  (RelativeLayout) view.findViewById(R.id.network_load);

        gameList.setLayoutManager(new LinearLayoutManagerWrapper(getActivity(),LinearLayoutManager.VERTICAL,false));
        gameAdapter = new GameSerachItemAdapter(null);
        gameList.setAdapter(gameAdapter);
        addHotHeader();
        // search("") runs before searchEnabled is reset. If the flag is still false from an
        // earlier instance this call returns at once. If it is true and a query has run, it clears
        // the list.
        search("");
        searchEnabled = true;
        initListeners();
        return view;
    }


    /**
     * Each listener drops a second tap on the same view id that ClickUtils reports as too fast.
     */
    private void initListeners() {

        allGamesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick(v.getId())) {
                    return;
                }
                Intent intent = new Intent(getActivity(), Activity_Search_Gmae_all.class);
                // Passes the current query text, trimmed, from Search_Activity's static input
                // field so the full list opens on the same query.
                intent.putExtra("StringName",Search_Activity.searchInput.getText().toString().trim());
                startActivity(intent);
            }
        });


        // Retry handler for the hot-games footer. With a network, it switches to the loading state
        // and calls addHotHeader again; that call first removes the old footer, so footers never
        // pile up. Without a network, it only shows a toast.
        networkLoadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    networkLoadingLayout.setVisibility(View.GONE);
                    networkLoadView.setVisibility(View.VISIBLE);
                    networkDataLayout.setVisibility(View.GONE);
                    addHotHeader();
                } else {
                    ToastUtils.showErrorMessage(getActivity(),getString(R.string.Network_fail),1920);
                }
            }
        });

    }

    @Override
    protected void loadData() {

    }


    /**
     * Builds the hot-games footer and starts its request, tagged with this fragment so onDestroy
     * can cancel it. The footer is attached at the end of this method, before the response
     * arrives, so its four slots are filled later by onSuccess.
     */
    public  void addHotHeader() {
        gameAdapter.removeAllFooterView();
        // Passing the RecyclerView's parent with attach=false gives the header layout params from
        // that parent without adding it there; the adapter attaches it.
        View header = getActivity().getLayoutInflater().inflate(R.layout.search_game_head_view, (ViewGroup) gameList.getParent(), false);
        TextView linesButton = (TextView) header.findViewById(R.id.lines_button);
        linesButton.setVisibility(View.GONE);

        LinearLayout rank1 = (LinearLayout) header.findViewById(R.id.rank1);
        LinearLayout rank2 = (LinearLayout) header.findViewById(R.id.rank2);
        LinearLayout rank3 = (LinearLayout) header.findViewById(R.id.rank3);
        LinearLayout rank4 = (LinearLayout) header.findViewById(R.id.rank4);
        LinearLayout rank_All = (LinearLayout) header.findViewById(R.id.rank_all);

        ImageView incon1 = (ImageView) header.findViewById(R.id.incon1);
        ImageView incon2 = (ImageView) header.findViewById(R.id.incon2);
        ImageView incon3 = (ImageView) header.findViewById(R.id.incon3);
        ImageView incon4 = (ImageView) header.findViewById(R.id.incon4);

        TextView title1 = (TextView) header.findViewById(R.id.title1);
        TextView title2 = (TextView) header.findViewById(R.id.title2);
        TextView title3 = (TextView) header.findViewById(R.id.title3);
        TextView title4 = (TextView) header.findViewById(R.id.title4);

        RelativeLayout download1 = (RelativeLayout) header.findViewById(R.id.download_tv1);
        RelativeLayout download2 = (RelativeLayout) header.findViewById(R.id.download_tv2);
        RelativeLayout download3 = (RelativeLayout) header.findViewById(R.id.download_tv3);
        RelativeLayout download4 = (RelativeLayout) header.findViewById(R.id.download_tv4);

        TextView  download_tv1  =  (TextView) header.findViewById(R.id.download_smail_tv1);
        TextView  download_tv2  =  (TextView) header.findViewById(R.id.download_smail_tv2);
        TextView  download_tv3  =  (TextView) header.findViewById(R.id.download_smail_tv3);
        TextView  download_tv4  =  (TextView) header.findViewById(R.id.download_smail_tv4);

        ((GetRequest) com.lzy.okgo.OkGo.get("https://eyouapp.eyougame.com/api.php/search/game/hot")
                .tag(this))//
                .execute(new StringCallback() {

                    // On failure, only the retry view stays visible. Tapping it leads back through
                    // the retry listener.
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        networkLoadingLayout.setVisibility(View.VISIBLE);
                        networkLoadView.setVisibility(View.GONE);
                        networkDataLayout.setVisibility(View.GONE);
                    }

                    // Fills four fixed slots from indices 0 to 3 of the parsed list, so the
                    // response must hold at least four items. The list is captured by the
                    // listeners below, so taps always use the data from this response.
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        final String searchResults = response.body();
                        networkLoadingLayout.setVisibility(View.GONE);
                        networkLoadView.setVisibility(View.GONE);
                        networkDataLayout.setVisibility(View.VISIBLE);
                        final List<GameInfo2> list = JsonParser.parseSimpleGames(searchResults, "items");
                        title1.setText(list.get(0).getTitle());
                        title2.setText(list.get(1).getTitle());
                        title3.setText(list.get(2).getTitle());
                        title4.setText(list.get(3).getTitle());

                        com.squareup.picasso.Picasso.with(getActivity()).load(list.get(0).getImage()).placeholder(R.drawable.pic_placeholder_icon).into(incon1);
                        com.squareup.picasso.Picasso.with(getActivity()).load(list.get(1).getImage()).placeholder(R.drawable.pic_placeholder_icon).into(incon2);
                        com.squareup.picasso.Picasso.with(getActivity()).load(list.get(2).getImage()).placeholder(R.drawable.pic_placeholder_icon).into(incon3);
                        com.squareup.picasso.Picasso.with(getActivity()).load(list.get(3).getImage()).placeholder(R.drawable.pic_placeholder_icon).into(incon4);

                        // Each slot's button label is set by AppUtils from the game's package
                        // name, so it reflects whether that package is on the device.
                        AppUtils.setLaunchButtonText(getActivity(),list.get(0).getPackageName(),download_tv1);
                        AppUtils.setLaunchButtonText(getActivity(),list.get(1).getPackageName(),download_tv2);
                        AppUtils.setLaunchButtonText(getActivity(),list.get(2).getPackageName(),download_tv3);
                        AppUtils.setLaunchButtonText(getActivity(),list.get(3).getPackageName(),download_tv4);

                        PackageUtils.isPackageInstalled(getActivity(), "com.android.vending");


                        // Each rank row opens the detail screen for its game, passing the game id
                        // and title as the extras "game_id" and "game_title".
                        rank1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickUtils.isFastDoubleClick(v.getId())) {
                                    return;
                                }
                                final String game_id = list.get(0).getId();
                                final String game_title=list.get(0).getTitle();
                                Intent intent = new Intent(getActivity(), Activity_Details.class);
                                intent.putExtra("game_id", game_id);
                                intent.putExtra("game_title", game_title);
                                startActivity(intent);


                            }
                        });

                        rank2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickUtils.isFastDoubleClick(v.getId())) {
                                    return;
                                }
                                final String game_id = list.get(1).getId();
                                final String game_title=list.get(1).getTitle();
                                Intent intent = new Intent(getActivity(), Activity_Details.class);
                                intent.putExtra("game_id", game_id);
                                intent.putExtra("game_title", game_title);
                                startActivity(intent);
                            }
                        });

                        rank3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickUtils.isFastDoubleClick(v.getId())) {
                                    return;
                                }
                                final String game_id = list.get(2).getId();
                                final String game_title=list.get(2).getTitle();
                                Intent intent = new Intent(getActivity(), Activity_Details.class);
                                intent.putExtra("game_id", game_id);
                                intent.putExtra("game_title", game_title);
                                startActivity(intent);
                            }
                        });

                        rank4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickUtils.isFastDoubleClick(v.getId())) {
                                    return;
                                }
                                final String game_id = list.get(3).getId();
                                final String game_title=list.get(3).getTitle();
                                Intent intent = new Intent(getActivity(), Activity_Details.class);
                                intent.putExtra("game_id", game_id);
                                intent.putExtra("game_title", game_title);
                                startActivity(intent);
                            }
                        });

                        // If the package is installed, the button launches it.
                        // getLaunchIntentForPackage returns null when the app has no launcher
                        // entry, and then nothing happens. Otherwise the package name goes to
                        // PackageUtils.openInMarketOrWarn.
                        download1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickUtils.isFastDoubleClick(v.getId())) {
                                    return;
                                }
                                if (AppUtils.isAppInstalled(getActivity(), list.get(0).getPackageName())) {
                                    PackageManager packageManager = getActivity().getPackageManager();
                                    Intent intent = packageManager.getLaunchIntentForPackage(list.get(0).getPackageName());
                                    if (intent != null) startActivity(intent);
                                } else {
                                    final String pkgPath = list.get(0).getPackageName();
                                    PackageUtils.openInMarketOrWarn(getActivity(), pkgPath);
                                }
                            }
                        });

                        download2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickUtils.isFastDoubleClick(v.getId())) {
                                    return;
                                }
                                if (AppUtils.isAppInstalled(getActivity(), list.get(1).getPackageName())) {
                                   PackageManager packageManager = getActivity().getPackageManager();
                                    Intent intent = packageManager.getLaunchIntentForPackage(list.get(1).getPackageName());
                                  if (intent != null) startActivity(intent);
                                } else {
                                    final String pkgPath = list.get(1).getPackageName();
                                    PackageUtils.openInMarketOrWarn(getActivity(), pkgPath);
                             }

                            }
                        });

                        download3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickUtils.isFastDoubleClick(v.getId())) {
                                    return;
                                }
                                if (AppUtils.isAppInstalled(getActivity(), list.get(2).getPackageName())) {
                                  PackageManager packageManager = getActivity().getPackageManager();
                                   Intent intent = packageManager.getLaunchIntentForPackage(list.get(2).getPackageName());
                                    if (intent != null) startActivity(intent);
                                } else {
                                    final String pkgPath = list.get(2).getPackageName();
                                   PackageUtils.openInMarketOrWarn(getActivity(), pkgPath);
                                }
                            }
                        });

                        download4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickUtils.isFastDoubleClick(v.getId())) {
                                    return;
                                }
                                if (AppUtils.isAppInstalled(getActivity(), list.get(3).getPackageName())) {
                                  PackageManager packageManager = getActivity().getPackageManager();
                                   Intent intent = packageManager.getLaunchIntentForPackage(list.get(3).getPackageName());
                                    if (intent != null) startActivity(intent);
                                } else {
                                    final String pkgPath = list.get(3).getPackageName();
                                   PackageUtils.openInMarketOrWarn(getActivity(), pkgPath);
                                }
                            }
                        });



                    }
                });
        // Added as a footer rather than a header, so it sits below the search results once
        // setNewData fills the list.
        gameAdapter.addFooterView(header);

    }

    /**
     * Runs the actual search for the text in msg.obj. It is created without a Looper argument, so
     * it is bound to the looper of the thread that builds the fragment. search posts what=0
     * messages with a 100 ms delay, so an empty query can remove a message before it is sent.
     */
    private Handler searchHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            ((GetRequest) com.lzy.okgo.OkGo.get("https://eyouapp.eyougame.com/api.php/search/game?word="+android.net.Uri.encode((String)msg.obj))
                    .tag("search"))//
                    .execute(new StringCallback() {

                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            progressLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            final String searchResult = response.body();
                            // The click listener captures the full parsed list. Because the
                            // adapter shows the first items in the same order, adapter position 0
                            // to 2 maps directly to games.get(position).
                            final List<GameInfo> games=JsonParser.parseGameLists(searchResult, "items");
                            // The detail screen is started through Search_Activity.activeInstance,
                            // not this fragment's activity. Only the game id is passed here, with
                            // no title.
                            gameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    if (ClickUtils.isFastDoubleClick(view.getId())) {
                                        return;
                                    }
                                    final String game_id = games.get(position).getId();
                                    Intent intent = new Intent(Search_Activity.activeInstance, Activity_Details.class);
                                    intent.putExtra("game_id", game_id);
                                    Search_Activity.activeInstance.startActivity(intent);
                                }
                            });
                            List<GameInfo> tem = new ArrayList<>();
                            // The list is truncated to three rows. For example, 5 results show
                            // games 0 to 2, while 2 results show both unchanged.
                            if (games.size() > 2) {
                                for (int tag = 0; tag < 3; tag++) {
                                    tem.add(games.get(tag));
                                }
                                gameAdapter.setNewData(tem);
                            } else {
                                gameAdapter.setNewData(games);
                            }

                            allGamesLayout.setVisibility(View.VISIBLE);
                            progressLayout.setVisibility(View.GONE);

                            // The same threshold as the truncation: 3 or more results show the
                            // button to the full list, even when exactly three are all shown. 0 to
                            // 2 results hide it.
                            if(games.size()>2){
                                allButtonLayout.setVisibility(View.VISIBLE);
                            }else {
                                allButtonLayout.setVisibility(View.GONE);
                            }


                            gameList.setVisibility(View.VISIBLE);
                            // The list stays visible, with the footer below it, while the empty
                            // hint appears above the zero results.
                            if (games.size() == 0) {
                                emptyHintView.setVisibility(View.VISIBLE);
                            } else {
                                emptyHintView.setVisibility(View.GONE);
                            }

                        }
                    });
        }
    };

    /**
     * Cancels the hot-games request (tag this) and any search request (tag "search"), then drops
     * all pending handler messages so no callback touches the static views after the fragment is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        com.lzy.okgo.OkGo.getInstance().cancelTag(this);
        com.lzy.okgo.OkGo.getInstance().cancelTag("search");
        searchHandler.removeCallbacksAndMessages(null);
        searchHandler = null;
    }

    /**
     * The entry point for query changes. An empty text cancels pending work and may clear the
     * list. A non-empty text schedules one delayed request, but only when the "search_1"
     * preference is true. Both branches that do work set searchEnabled to false.
     */
    public  void search(String text) {


        if (!searchEnabled) return;

        // Empty input cancels any in-flight search and any message still waiting in its 100 ms
        // delay.
        if (text.length() == 0) {
            com.lzy.okgo.OkGo.getInstance().cancelTag("search");
            searchHandler.removeMessages(0);
            // Before any real query has run there is nothing to clear, so the initial search("")
            // from createContentView leaves the view as it is.
            if (hasSearched) {
                searchEnabled = false;
                // only update the display if we had previously searched
                final List<GameInfo> games=JsonParser.parseGameLists("", "items");
                gameAdapter.setNewData(games);
                allGamesLayout.setVisibility(View.GONE);
                emptyHintView.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                gameList.setVisibility(View.VISIBLE);
            }
        } else {
            searchEnabled = false;
            hasSearched = true;

            // The "search_1" preference acts as a one-shot permit. It is read, then reset to false
            // before the request is posted, so each true value allows exactly one scheduled
            // search. If it is false, only the two flags change and no request is made.
            if ((Boolean) PrefsHelper.get(getActivity(),"search_1",false)) {
                // Cancels the previous in-flight search so a late response cannot overwrite
                // results for the newer text.
                com.lzy.okgo.OkGo.getInstance().cancelTag("search");
                PrefsHelper.put(getActivity(),"search_1",false);
                progressLayout.setVisibility(View.VISIBLE);
                // Uses what=0 so removeMessages(0) in the empty-text branch can withdraw this
                // message during its 100 ms delay.
                Message message = searchHandler.obtainMessage();
                message.what=0;
                message.obj=text;
                searchHandler.sendMessageDelayed(message,100);

            }


        }
    }




}
