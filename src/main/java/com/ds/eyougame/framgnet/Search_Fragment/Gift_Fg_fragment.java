/*
 * Shows gift-bag search results for the search screen above a footer list of recommended gift
 * bags, keeping views, adapters and result lists in static fields that other classes can reach.
 * createContentView builds the result list and its adapter, calls loadRecommend to attach the
 * recommendation footer and fetch its data, then calls search("") to clear results left from
 * earlier. A non-empty key passed to search posts a message that searchHandler turns, 100 ms
 * later, into a GET tagged "search" whose response fills at most three rows. The static flags
 * canSearch and hasSearched gate search: each call that does work sets canSearch to false, so
 * later calls do nothing until canSearch is set true again, as createContentView does.
 */
package com.ds.eyougame.framgnet.Search_Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.Activity_Giftbag_Details;
import com.ds.eyougame.activity.Activity_Search_bag_all;
import com.ds.eyougame.activity.Search_Activity;
import com.ds.eyougame.adapter.Findadapter.Bat_All_Adapter;
import com.ds.eyougame.base.BaseFragment;
import com.ds.eyougame.model2.BagItem;
import com.ds.eyougame.utils.LinearLayoutManagerWrapper;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.ClickUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包总fragment
 * */


public class Gift_Fg_fragment extends BaseFragment {
    /**
     * Gate for search: while false, search returns without doing anything. It is static, so a
     * value set by one instance is still in place when a new instance starts.
     */
    public static boolean canSearch = true;
    /**
     * Set once a non-empty key reaches search. From then on an empty key clears the shown rows
     * instead of only cancelling requests. It is static and stays true for later instances.
     */
    public static boolean hasSearched = false;
    /**
     * Adapter of the result list. It also hosts the recommendation footer, so it must be created
     * before loadRecommend runs.
     */
    public static Bat_All_Adapter giftAdapter;
    /**
     * Adapter of the footer's inner list, replaced by a new one on each successful recommendation
     * load.
     */
    public static Bat_All_Adapter recommendAdapter;
    /**
     * Clickable row that opens the full result screen. Each successful search makes it visible,
     * and clearing the results hides it.
     */
    public static RelativeLayout allLayout;
    /**
     * Visible only when the last search returned more than two items.
     */
    public static LinearLayout allButtonLayout;
    public static TextView emptyHint;
    public static LinearLayout progressBars;
    public static RecyclerView recyclerView;
    /**
     * Three network state views: networkDate is shown after recommendations load, networkLoading
     * after a failed load (tapping it retries), and networkLoad while a retry is running.
     */
    public static LinearLayout networkDate;
    public static RelativeLayout networkLoading;
    public static RelativeLayout networkLoad;
    /**
     * Recommended bags from the last successful loadRecommend. itemClickListener indexes into it
     * by the tapped position.
     */
    public static List<BagItem> giftList;
    /**
     * Handles the delayed message posted by search(). msg.obj is the key, encoded and appended
     * to the query string.
     */
    private Handler searchHandler = new Handler(){
        // Tagging the request "search" lets a later search call cancel it. Uri.encode
        // percent-encodes the key, so "a b" is sent as word=a%20b.
        @Override
        public void handleMessage(Message msg) {
            ((GetRequest) com.lzy.okgo.OkGo.get("https://app.example/api.php/search/gift?word=" + Uri.encode((String) msg.obj))//搜索礼包
                    .tag("search"))
                    .execute(new StringCallback() {
                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            // On failure only the spinner is hidden, and rows from an earlier
                            // search stay on screen.
                            progressBars.setVisibility(View.GONE);
                        }
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            // Kept in the static searchResults because the click listener below
                            // reads it by position. The adapter shows at most its first three
                            // entries, so tapped positions 0 to 2 map to the same items here.
                            searchResults = JsonParser.parseTasks(response.body(), "items");//搜索到的礼包列表
                            // The listener is set again on every success and uses
                            // Search_Activity.activeInstance as its context rather than this
                            // fragment's activity.
                            giftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    if (!ClickUtils.isFastClick(view.getId())) {
                                        String id = searchResults.get(position).getId();
                                        Intent intent = new Intent(Search_Activity.activeInstance, Activity_Giftbag_Details.class);
                                        intent.putExtra("id", id);
                                        // The position travels as a string, so a tap on the third
                                        // row sends "2".
                                        intent.putExtra("positions", position + "");  //将当前Item的position传过去
                                        intent.putExtra("position_type", "gifi_serfg");  //将当前点击item传过去
                                        Search_Activity.activeInstance.startActivity(intent);
                                    }
                                }
                            });
                            List<BagItem> searchList = new ArrayList<>();
                            // More than two results means at least three, so indexes 0 to 2 are in
                            // range. For example, 5 results show the first 3 and make the all
                            // row's button visible, while 2 results show both and hide the button.
                            if (searchResults.size() > 2) {
                                for (int i=0; i<3; i++) {
                                    searchList.add(searchResults.get(i));
                                }
                                giftAdapter.setNewData(searchList);
                            } else {
                                giftAdapter.setNewData(searchResults);
                            }
                            allLayout.setVisibility(View.VISIBLE);
                            progressBars.setVisibility(View.GONE);
                            if (searchResults.size() > 2) {
                                allButtonLayout.setVisibility(View.VISIBLE);
                            } else {
                                allButtonLayout.setVisibility(View.GONE);
                            }
                            recyclerView.setVisibility(View.VISIBLE);
                            // With zero results the list is empty and the hint appears, but the
                            // all row set visible above stays visible.
                            if (searchResults.size() == 0) {
                                emptyHint.setVisibility(View.VISIBLE);
                            } else {
                                emptyHint.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    };
    /**
     * Full parsed list from the latest search, written by the handler's success callback.
     */
    public static List<BagItem> searchResults;
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.search_gift_fragment, null);
        recyclerView = (RecyclerView) root.findViewById(R.id.recy_clse);
        allLayout = (RelativeLayout) root.findViewById(R.id.radio_all);
        allButtonLayout = (LinearLayout) root.findViewById(R.id.all_button);
        emptyHint = (TextView) root.findViewById(R.id.Emper_hiht);
        progressBars = (LinearLayout) root.findViewById(R.id.ProgressBars);//加载动画视图
        networkDate = (LinearLayout) root.findViewById(R.id.network_date);//网络加载数据
        networkLoading = (RelativeLayout) root.findViewById(R.id.network_loading);//网络加载失败
        networkLoad = (RelativeLayout) root.findViewById(R.id.network_load);//网络加载中
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // LinearLayoutManagerWrapper is used for the vertical result list, while the footer's
        // inner list uses a plain LinearLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getActivity(),LinearLayoutManager.VERTICAL,false));
        giftAdapter = new Bat_All_Adapter(null);
        recyclerView.setAdapter(giftAdapter);
        /**
         * 加载推荐礼包数据
         * */
        loadRecommend();
        // Runs after loadRecommend, so the adapter and footer already exist. With an empty key it
        // cancels pending "search" requests, and if an earlier instance had searched, it clears
        // the rows and leaves canSearch false.
        search("");//搜索礼包
        // Reopens the gate, because search("") above may have closed it.
        canSearch = true;
        initListeners();
        return root;
    }
    private void initListeners() {
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick(v.getId())) {/**防止快速点击*/
                    Intent intent = new Intent(getActivity(), Activity_Search_bag_all.class);
                    // Passes the live, trimmed text of the search box, which can differ from the
                    // key of the last search.
                    intent.putExtra("StringName", Search_Activity.searchInput.getText().toString().trim());
                    startActivity(intent);
                }
            }
        });
        /**
         * 网络加载失败点击重新联网
         * */
        networkLoading.setOnClickListener(new View.OnClickListener() {//重新加载
            @Override
            public void onClick(View v) {
                // A retry starts only when a connection is available. Otherwise a toast with
                // duration argument 1920 is shown and the failure view stays.
                if (NetworkUtils.isNetworkAvailable(getActivity())){
                    networkLoading.setVisibility(View.GONE);
                    networkLoad.setVisibility(View.VISIBLE);
                    networkDate.setVisibility(View.GONE);
                    loadRecommend();
                }else {
                    ToastUtils.showToast(getActivity(),getString(R.string.Network_fail),1920);
                }
            }
        });
    }
    /**
     * Empty: all loading starts from createContentView.
     */
    @Override
    protected void loadData() {}
    /*
     * 加载推荐礼包
     * */
    public void loadRecommend() {
        // Inflated against the parent of Game_Fg_fragment.gameList without attaching to it
        // (false), so that parent only shapes the header's layout params.
        View headView = getActivity().getLayoutInflater().inflate(R.layout.game_head_view_search_two,
                (ViewGroup) Game_Fg_fragment.gameList.getParent(), false);
        TextView textView = (TextView) headView.findViewById(R.id.serch_title);
        textView.setText(getString(R.string.Find_Recommended_packs));
        // This local shadows the static recyclerView and refers to the footer's inner list.
        RecyclerView recyclerView = (RecyclerView) headView.findViewById(R.id.recy_cls);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((GetRequest) com.lzy.okgo.OkGo.get("https://app.example/api.php/search/gift/recommend")//热门礼包
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // A failed recommendation load swaps the content for the tap-to-retry
                        // view.
                        networkLoading.setVisibility(View.VISIBLE);
                        networkLoad.setVisibility(View.GONE);
                        networkDate.setVisibility(View.GONE);
                    }
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String json = response.body();
                        networkLoading.setVisibility(View.GONE);
                        networkLoad.setVisibility(View.GONE);
                        networkDate.setVisibility(View.VISIBLE);
                        // Recommendations use parseTopTasks, while searches use parseTasks.
                        giftList = JsonParser.parseTopTasks(json, "items");//加载推荐礼包列表
                        recommendAdapter = new Bat_All_Adapter(giftList);
                        recommendAdapter.setOnItemClickListener(itemClickListener);
                        recyclerView.setAdapter(recommendAdapter);
                        recommendAdapter.notifyDataSetChanged();
                    }
                });
        //将热门推荐布局添加到尾部
        giftAdapter.removeAllFooterView();
        // The footer is attached at once, before the request answers. removeAllFooterView first
        // means repeated calls, such as retry taps, leave a single footer.
        giftAdapter.addFooterView(headView);
    }

    /**
     * Opens details for a tapped recommendation, reading the id from giftList at that position.
     */
    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (!ClickUtils.isFastClick(view.getId())) {/**防止快速点击*/
                String id = giftList.get(position).getId();
                Intent intent = new Intent(getActivity(), Activity_Giftbag_Details.class);
                intent.putExtra("id", id);
                intent.putExtra("positions", position + "");  //将当前Item的position传过去
                // "gifi" marks a tap from recommendations, while search-result taps send
                // "gifi_serfg".
                intent.putExtra("position_type", "gifi");  //将当前点击item传过去
                startActivity(intent);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any delayed search message not yet handled, so no request is sent once the
        // fragment is gone. The handler is then nulled, and search needs it, so search is not to
        // be called after this.
        searchHandler.removeCallbacksAndMessages(null);
        searchHandler = null;
    }
    /**
     * Clears or starts a search depending on whether key is empty. The call does nothing while
     * canSearch is false.
     */
    public void search(String key) {//搜索
        if (canSearch) {
            if (key.length() == 0) {
                // An empty key first cancels pending keyword requests, so a late response cannot
                // refill the list.
                com.lzy.okgo.OkGo.getInstance().cancelTag("search");
                if (hasSearched) {
                    canSearch = false;
                    // The rows are replaced by JsonParser's result for an empty body, and the all
                    // row, hint and spinner are hidden.
                    List<BagItem> list = JsonParser.parseTasks("","items");
                    giftAdapter.setNewData(list);
                    allLayout.setVisibility(View.GONE);
                    emptyHint.setVisibility(View.GONE);
                    progressBars.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            } else {
                hasSearched = true;
                canSearch = false;
                // The request is posted only while the "search_2" preference is true. It is set
                // false straight away, so each key costs one request until other code sets the
                // preference again.
                if ((boolean)PrefsHelper.get(getActivity(),"search_2",false)) {//偏好项允许时才发起搜索
                    com.lzy.okgo.OkGo.getInstance().cancelTag("search");
                    PrefsHelper.put(getActivity(),"search_2",false);
                    progressBars.setVisibility(View.VISIBLE);
                    Message message = searchHandler.obtainMessage();
                    message.what = 0;
                    message.obj = key;
                    // The 100 ms delay sends the request from handleMessage, after older "search"
                    // requests were cancelled just above.
                    searchHandler.sendMessageDelayed(message, 100);
                }
            }
        }
    }
}
