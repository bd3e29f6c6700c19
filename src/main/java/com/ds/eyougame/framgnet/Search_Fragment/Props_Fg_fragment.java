/*
 * Shows prop search results above a footer of recommended props, with views and the result adapter
 * in static fields that other classes can reach. createContentView sets up the result list, calls
 * search("") to clear earlier results and cancel this fragment's requests, then calls
 * loadRecommend to add the footer and fetch its list. A keyword goes through search, which checks
 * the "search_3" preference and posts a delayed message; searchHandler then sends a GET tagged
 * "search" and shows at most three rows. Taps in either list open Activity_Exchange with the
 * item's id as "pool_id".
 */
package com.ds.eyougame.framgnet.Search_Fragment;

import android.content.Intent;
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
import com.ds.eyougame.activity.Activity_Exchange;
import com.ds.eyougame.activity.Activity_Search_prop_all;
import com.ds.eyougame.activity.Search_Activity;
import com.ds.eyougame.adapter.Findadapter.ropsP_adapter_two;
import com.ds.eyougame.model2.PropItem2;
import com.ds.eyougame.base.BaseFragment;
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

/***
 * 道具总fragment
 */


public class Props_Fg_fragment extends BaseFragment {
    /**
     * Gate for search, shared across instances. search closes it whenever it clears rows or starts
     * a keyword request.
     */
    public static boolean canSearch = true;
    /**
     * Becomes true with the first non-empty key. After that, an empty key also empties the result
     * rows.
     */
    public static boolean hasSearched = false;
    /**
     * Result-list adapter, which also carries the recommendation footer added by loadRecommend.
     */
    public static ropsP_adapter_two propAdapter;
    public static RelativeLayout allLayout;
    public static LinearLayout allButtonLayout;
    public static TextView emptyHint;
    public static LinearLayout progressBars;
    /**
     * Network state views: networkDate after recommendations load, networkLoading after a failure
     * (tap retries), networkLoad during a retry.
     */
    public static LinearLayout networkDate;
    public static RelativeLayout networkLoading;
    public static RelativeLayout networkLoad;
    public static RecyclerView recyclerView;
    /**
     * An instance field, unlike the static views. Only loadRecommend writes it, and
     * itemClickListener reads it.
     */
    public List<PropItem2> propList;//推荐道具列表
    /**
     * Sends the keyword request once search's delayed message arrives, URL-encoding the key taken
     * from message.obj.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message message) {
            ((GetRequest) com.lzy.okgo.OkGo.get("https://app.example/api.php/search/prop?word=" + android.net.Uri.encode((String) message.obj))//搜索道具
                    .tag("search"))
                    .execute(new StringCallback() {
                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            // A failed keyword request just stops the spinner and leaves the
                            // current rows.
                            progressBars.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            // The listener below captures this local list, so taps always refer to
                            // the response that set it.
                            List<PropItem2> propItems = JsonParser.parseCoupons(response.body(), "items");
                            propAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    if (!ClickUtils.isFastClick(view.getId())) {
                                        String id = propItems.get(position).getId();
                                        Intent intent = new Intent(Search_Activity.activeInstance, Activity_Exchange.class);
                                        intent.putExtra("pool_id", id);
                                        Search_Activity.activeInstance.startActivity(intent);
                                    }
                                }
                            });
                            // This local shadows the propList field, so the trimmed rows never
                            // replace the recommendations that itemClickListener reads.
                            List<PropItem2> propList = new ArrayList<>();
                            // For example, 3 results fill exactly the three copied rows and show
                            // the button, while 1 result is shown as is and hides it.
                            if (propItems.size() > 2) {
                                for (int i = 0; i < 3; i++) {
                                    propList.add(propItems.get(i));
                                }
                                propAdapter.setNewData(propList);
                            } else {
                                propAdapter.setNewData(propItems);
                            }
                            allLayout.setVisibility(View.VISIBLE);
                            progressBars.setVisibility(View.GONE);
                            if (propItems.size() > 2) {
                                allButtonLayout.setVisibility(View.VISIBLE);
                            } else {
                                allButtonLayout.setVisibility(View.GONE);
                            }
                            recyclerView.setVisibility(View.VISIBLE);
                            // An empty response shows the hint, while the all row stays visible.
                            if (propItems.size() == 0) {
                                emptyHint.setVisibility(View.VISIBLE);
                            } else {
                                emptyHint.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this fragment, which covers recommendation loads but not
        // keyword requests tagged "search".
        com.lzy.okgo.OkGo.getInstance().cancelTag(this);
        // Removes a keyword message still waiting on its delay. The handler is then cleared, and
        // search depends on it, so search is not to be called afterwards.
        searchHandler.removeCallbacksAndMessages(null);
        searchHandler = null;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the fragment base class places the view.
        View root = inflater.inflate(R.layout.search_props_fragment, null);
        recyclerView = (RecyclerView) root.findViewById(R.id.recy_clse);
        allLayout = (RelativeLayout) root.findViewById(R.id.radio_all);
        allButtonLayout = (LinearLayout) root.findViewById(R.id.all_button);
        emptyHint = (TextView) root.findViewById(R.id.Emper_hiht);
        progressBars = (LinearLayout) root.findViewById(R.id.ProgressBars);
        networkDate = (LinearLayout) root.findViewById(R.id.network_date);//网络加载数据
        networkLoading = (RelativeLayout) root.findViewById(R.id.network_loading);//网络加载失败
        networkLoad = (RelativeLayout) root.findViewById(R.id.network_load);//网络加载中
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getActivity(),LinearLayoutManager.VERTICAL,false));
        // Created empty, before search("") and loadRecommend, both of which use it.
        propAdapter = new ropsP_adapter_two(null);
        recyclerView.setAdapter(propAdapter);
        /**
         * 加载热门道具数据
         * */
        search("");
        loadRecommend();
        // Reopens the gate that search("") may have just closed.
        canSearch = true;
        initListeners();
        return root;
    }

    private void initListeners() {
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick(v.getId())) {/**防止快速点击*/
                    Intent intent = new Intent(getActivity(), Activity_Search_prop_all.class);
                    // Hands the current trimmed text of the search box to the full prop result
                    // screen.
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
                // Retries only with a connection. Without one, a toast using duration argument
                // 1920 appears and the failure view stays.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    networkLoading.setVisibility(View.GONE);
                    networkLoad.setVisibility(View.VISIBLE);
                    networkDate.setVisibility(View.GONE);
                    loadRecommend();
                } else {
                    ToastUtils.showToast(getActivity(),getString(R.string.Network_fail), 1920);
                }
            }
        });
    }

    /**
     * Empty: loading is driven from createContentView.
     */
    @Override
    protected void loadData() {
    }

    /*
     * 加载推荐道具
     * */
    public void loadRecommend() {
        // Here recyclerView still means the static result list, because the local of the same name
        // is declared below. Its parent only supplies layout params, since the view is not
        // attached.
        View headView = getActivity().getLayoutInflater().inflate(R.layout.game_head_view_search_two,
                (ViewGroup) recyclerView.getParent(), false);
        TextView textView = (TextView) headView.findViewById(R.id.serch_title);
        textView.setText(getString(R.string.Serch_Recommended_props));
        // From here on, recyclerView means the footer's inner list.
        RecyclerView recyclerView = (RecyclerView) headView.findViewById(R.id.recy_cls);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((GetRequest) com.lzy.okgo.OkGo.get("https://app.example/api.php/search/prop/recommend")//热门道具
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // A failed recommendation load shows the tap-to-retry view.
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
                        // Recommendations come from parseTopCoupons, while keyword results come
                        // from parseCoupons.
                        propList = JsonParser.parseTopCoupons(json, "items");//加载推荐道具列表
                        // A fresh adapter on every success, with the shared itemClickListener.
                        ropsP_adapter_two propAdapter1 = new ropsP_adapter_two(propList);
                        propAdapter1.setOnItemClickListener(itemClickListener);
                        recyclerView.setAdapter(propAdapter1);
                        propAdapter1.notifyDataSetChanged();
                    }
                });
        //将热门推荐布局添加到尾部
        propAdapter.removeAllFooterView();
        // Added before the response arrives. Removing old footers first keeps one footer after
        // repeated calls such as retries.
        propAdapter.addFooterView(headView);
    }

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (!ClickUtils.isFastClick(view.getId())) {/**防止快速点击*/
                // Reads the id from the recommendation list at the tapped position.
                String id = propList.get(position).getId();
                Intent intent = new Intent(getActivity(), Activity_Exchange.class);
                intent.putExtra("pool_id", id);
                startActivity(intent);
            }
        }
    };

    /**
     * An empty key clears state, and a non-empty key schedules a request. Nothing happens while
     * canSearch is false.
     */
    public void search(String key) {
        if (canSearch) {
            if (key.length() == 0) {
                // This empty-key branch cancels requests tagged with this fragment, the
                // recommendation loads, while keyword requests are tagged "search".
                com.lzy.okgo.OkGo.getInstance().cancelTag(this);
                if (hasSearched) {
                    canSearch = false;
                    // The rows become JsonParser's result for an empty body, with the all row,
                    // hint and spinner hidden.
                    List<PropItem2> list = JsonParser.parseCoupons("", "items");
                    propAdapter.setNewData(list);
                    allLayout.setVisibility(View.GONE);
                    emptyHint.setVisibility(View.GONE);
                    progressBars.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            } else {
                hasSearched = true;
                canSearch = false;
                // Requires the "search_3" preference to be true and resets it to false at once, so
                // one key leads to at most one request until something sets it again.
                if ((boolean) PrefsHelper.get(getActivity(), "search_3", false)) {//偏好项允许时才发起搜索
                    com.lzy.okgo.OkGo.getInstance().cancelTag("search");
                    PrefsHelper.put(getActivity(), "search_3", false);
                    progressBars.setVisibility(View.VISIBLE);
                    Message message = searchHandler.obtainMessage();
                    message.what = 0;
                    message.obj = key;
                    // Handled after 100 ms by searchHandler, once older "search" requests have
                    // been cancelled.
                    searchHandler.sendMessageDelayed(message, 100);
                }
            }
        }
    }
}
