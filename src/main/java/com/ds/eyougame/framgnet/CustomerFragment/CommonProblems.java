/*
 * Shows the customer-service list of common questions from the question endpoint, with
 * pull-to-refresh, paging and a search box. loadData builds the list and calls showLoading, which
 * puts a loading view in the list and calls fetchQuestions. A successful fetch fills the list and
 * turns pull-to-refresh on; a failure shows an error view on the first load, or a retry dialog
 * after that. Typing in the search box posts a message to searchHandler, which queries the same
 * endpoint with the typed word and replaces the list. The callbacks share page and firstLoad:
 * fetchQuestions resets page to 2, each successful load-more raises it, and load-more also sends
 * the current search text.
 */
package com.ds.eyougame.framgnet.CustomerFragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.Actvitiy_Webview;
import com.ds.eyougame.adapter.CustomeAdapter.Commonproblems_adpater;
import com.ds.eyougame.model.keyvalue.CommonProblem;
import com.ds.eyougame.base.BaseFragment;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.RecyclerScrollPauser;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * @Desc:客服联系界面    展示常见问题
 */
public class CommonProblems extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
        , BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Null until loadData runs. showLoading, the search handler and the load-more callbacks all
     * use it, so they need loadData to have run first.
     */
    private Commonproblems_adpater adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private EditText searchInput;
    /**
     * Holds the result of the last full load and is replaced on every successful fetchQuestions,
     * even when that result is empty.
     */
    private List<CommonProblem> items;
    private View networkErrorView;
    private LinearLayout clearButton;
    private RelativeLayout searchButton;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. Each message runs one search with the box text, URI-encoded, as the word
     * parameter. Inside handleMessage, this is the Handler, so the request is tagged with the
     * Handler and not the fragment.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String input = searchInput.getText().toString();
            String url = "https://app.example/api.php/question?word=" + Uri.encode(input);
            OkGo.<String>get(url).tag(this).execute(new StringCallback() {
                @Override
                public void onError(Response<String> response) {
                }

                @Override
                public void onSuccess(Response<String> response) {
                    String body = response.body();
                    setRefreshing(false);
                    List<CommonProblem> list = JsonParser.parseTitleTargetItems(body, "items");
                    // When there are matches they replace the whole list. loadMoreEnd(true) then
                    // stops paging for this result and hides the load-more view, so a search shows
                    // a single page.
                    if (list.size() != 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setNewData(list);
                        adapter.loadMoreEnd(true);
                    } else {
                        List<CommonProblem> list_ = JsonParser.parseTitleTargetItems("", "items");
                        adapter.setNewData(list_);
                        View item_empty = inflater.inflate(R.layout.common_empty_view, null);
                        adapter.setEmptyView(item_empty);
                    }
                }
            });
        }
    };
    /**
     * fetchQuestions sends no page parameter, so load-more starts from 2. Each full reload sets it
     * back to 2.
     */
    private int page = 2;
    /**
     * Stays true until the first successful fetchQuestions. While it is true, a failure puts the
     * error view in the list; after that, a failure opens a dialog.
     */
    private boolean firstLoad = true;

    /**
     * Opens the tapped question in the web screen. The tap is ignored when ClickUtils reports a
     * fast click on the same view id.
     */
    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (!ClickUtils.isFastClick(view.getId())) {
                // The cast assumes that every adapter item is a CommonProblem.
                CommonProblem problem = (CommonProblem) adapter.getItem(position);
                problem.recordClick();
                String targetUrl = problem.getTargetUrl();
                Intent i = new Intent(getActivity(), Actvitiy_Webview.class);
                // The web screen receives the common-problem title string as "title" and the
                // item's URL as "target".
                i.putExtra("title", getString(R.string.Cust_common_problem));
                i.putExtra("target", targetUrl);
                startActivity(i);
            }
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.commonproblems_fragment, null);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recy_cls);
        searchInput = (EditText) view.findViewById(R.id.editMessage);
        // Inflated against the list's parent so it gets layout params, but it is not attached. It
        // becomes the adapter's empty view when the first load fails, and tapping it retries.
        networkErrorView = getActivity().getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) recyclerView.getParent(), false);
        clearButton = (LinearLayout) view.findViewById(R.id.visibili_linear);
        searchButton = (RelativeLayout) view.findViewById(R.id.Serch_button);
        // These listeners are bound before loadData creates the adapter; they only reach the
        // adapter when an event fires.
        bindSearchListeners();
        return view;
    }

    @Override
    protected void loadData() {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with no data; the first rows come from fetchQuestions.
        adapter = new Commonproblems_adpater(null);
        adapter.setOnItemClickListener(itemClickListener);
        RecyclerScrollPauser.bindScrollPause(getActivity(),recyclerView);
        recyclerView.setAdapter(adapter);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        refreshLayout.setOnRefreshListener(this);
        // Ties load-more to this RecyclerView, so scrolling to the end calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        // Pull-to-refresh stays off until fetchQuestions succeeds and turns it on.
        refreshLayout.setEnabled(false);
        showLoading();
    }

    /**
     * 通过 post 设置下拉刷新状态
     */
    public void setRefreshing(final boolean refresh) {
        // Posted to the view's message queue, so the change runs on the UI thread after any
        // pending layout. The network callbacks rely on this.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refresh);
            }
        });
    }

    private void bindSearchListeners() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button depends only on the trimmed text, so a box holding only spaces
                // keeps it hidden. The search still sends the untrimmed text.
                String str = searchInput.getText().toString().trim();
                if (str.length() != 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change queues a new message 10 ms later, and earlier queued messages are
                // not removed. Every edit, including one made by the clear button, therefore sends
                // its own search.
                searchHandler.sendEmptyMessageDelayed(0, 10);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text goes through the watcher above, which hides this button and
                // queues a search.
                searchInput.setText("");
            }
        });

        // The error view retries only when a network is available; otherwise it shows a toast with
        // the network-failure text.
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    showLoading();
                } else {
                    ToastUtils.showErrorMessage(getActivity(), getString(R.string.Network_fail), 1920);
                }
            }
        });
    }

    /**
     * 展示加载动画
     */
    public void showLoading() {
        // Load-more is turned off while loading. fetchQuestions turns it back on only when items
        // arrive.
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        fetchQuestions();
    }

    /**
     * 获取数据
     */
    public void fetchQuestions() {
        // Resets paging so that the next load-more asks for page 2. The request carries no word,
        // so a reload ignores the search box.
        page = 2;
        String url = "https://app.example/api.php/question?";
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                //失败
                if (getActivity() == null) return;
                // Both branches stop the spinner. The first branch replaces the list with the
                // error view.
                if (firstLoad) {
                    setRefreshing(false);
                    adapter.setEmptyView(networkErrorView);
                } else {
                    setRefreshing(false);
                    // No second dialog opens while one is already showing. Retry closes the dialog
                    // and reloads only when a network is available; otherwise it shows a toast.
                    if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                        NetworkDialogUtils.showNetworkErrorDialog(getActivity(), new NetworkDialogUtils.NetworkRetryCallback() {
                            @Override
                            public void onRetry() {
                                NetworkDialogUtils.dismissNetworkDialog();
                                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                    fetchQuestions();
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
                String body = response.body();
                // A result that arrives after the fragment has left its activity is dropped before
                // any view is touched.
                if (getActivity() == null) return;
                refreshLayout.setEnabled(true);
                LoginUtils.checkLoginState(getActivity(), null);
                // Cleared on the first success, so every later failure goes to the dialog path.
                firstLoad = false;
                items = JsonParser.parseTitleTargetItems(body, "items");
                // When there are no items, the search button is hidden and an empty view with the
                // no-questions text is set. setNewData is not called in this branch.
                if (items.size() == 0) {
                    searchButton.setVisibility(View.GONE);
                    View item_empty = getActivity().getLayoutInflater().inflate(R.layout.network_empty_view, (ViewGroup) recyclerView.getParent(), false);
                    ((TextView) item_empty.findViewById(R.id.hiht_title)).setText(getString(R.string.User_No_task_common));
                    adapter.setEmptyView(item_empty);
                    setRefreshing(false);
                    adapter.disableLoadMoreIfNotFullPage(recyclerView);
                } else {
                    searchButton.setVisibility(View.VISIBLE);
                    adapter.setNewData(items);
                    setRefreshing(false);
                    // Removes the end-of-list footer a previous load-more may have added and turns
                    // load-more back on. disableLoadMoreIfNotFullPage then turns it off again if
                    // the rows do not fill the list.
                    adapter.removeAllFooterView();
                    adapter.setEnableLoadMore(true);
                    adapter.disableLoadMoreIfNotFullPage(recyclerView);
                }
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Repeats the showLoading steps for a pull-down, so the list shows the loading view while
        // it reloads.
        adapter.setEnableLoadMore(false);
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        fetchQuestions();
    }

    /**
     * 加载列表
     */
    @Override
    public void onLoadMoreRequested() {
        String s_keyword = searchInput.getText().toString();
        // The counter advances only when a request succeeds. After a reload the first call asks
        // for page 2. Paging also carries the current search text.
        String url = "https://app.example/api.php/question?page=" + page + "&word=" + Uri.encode(s_keyword);
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                // Marks this load-more as failed. page is left unchanged, so the next attempt asks
                // for the same page.
                adapter.loadMoreFail();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                // This refers to the field, because the local String page below shadows it. It
                // increases even when the response has no items.
                CommonProblems.this.page++;
                List<CommonProblem> list = JsonParser.parseTitleTargetItems(s, "items");
                if (list.size() != 0) {
                    String total = JsonParser.getJsonString(s, "total");
                    String page = JsonParser.getJsonString(s, "page");
                    // parseInt throws when either value is not an integer.
                    int i_total = Integer.parseInt(total);
                    int i_page = Integer.parseInt(page);
                    adapter.addData(list);
                    adapter.loadMoreComplete();
                    // Paging ends when the server's page reaches or passes total. For example,
                    // total 3 and page 3 end loading and add the item_no_data footer; total 3 and
                    // page 2 leave more to load.
                    if (i_total == i_page || i_page > i_total) {
                        adapter.loadMoreEnd(true);
                        View item_empty = inflater.inflate(R.layout.item_no_data, (ViewGroup) recyclerView.getParent(), false);
                        adapter.addFooterView(item_empty);
                    }
                } else {
                    // An empty page ends loading without adding the footer.
                    adapter.loadMoreComplete();
                    adapter.loadMoreEnd(true);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued search messages so that none run after destroy, then releases the
        // handler.
        searchHandler.removeCallbacksAndMessages(null);
        searchHandler = null;
    }
}
