/*
 * Shows a paged list of props of one type, with pull-to-refresh and load-more, and opens an
 * exchange screen for the tapped prop. The prop type and title come from the intent. initData sets
 * up the list, adapter and listeners, then calls onRefresh, which fetches the first page without a
 * page parameter, replaces the data and rebuilds the header and footer. onLoadMoreRequested
 * appends later pages using the page counter, which onRefresh resets, and ends paging when the
 * response's page reaches its total. isFirstLoad decides whether a failed refresh shows an inline
 * error view or a retry dialog.
 */
package com.ds.eyougame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.ds.eyougame.adapter.Findadapter.Find_Props_all_adapter;
import com.ds.eyougame.listener.Marker;
import com.ds.eyougame.model2.PropItem;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.LogUtil;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.NewsBadgeHelper;
import com.ds.eyougame.utils.RecyclerScrollPauser;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

public class Activty_Props_ALl  extends baseActivity implements SwipeRefreshLayout.OnRefreshListener ,
        BaseQuickAdapter.RequestLoadMoreListener  {

    private Find_Props_all_adapter adapter;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LayoutInflater inflater;
    // 提示错误加载
    private View errorView;
    private TextView titleView;
    private LinearLayout backView;

    /**
     * The refresh request sends no page parameter, so the first load-more asks for page 2. The
     * counter advances only after a page has loaded, so a failed page is requested again on retry.
     */
    private int page = 2;
    private String propType;
    private String title;
    private boolean isFirstLoad = true;   // 是否第一次
    private List<PropItem> props;
    private TextView newsCountView;
    private RelativeLayout newView;


    //活动 实现创建响应方法
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_props_all);

        initViews();
        initData();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The news badge is rebound each time the screen comes back to the front, not only once at
        // creation.
        NewsBadgeHelper.bindNewsBadge(this, newView, newsCountView);
    }

    public void setRefreshing(final boolean refreshing) {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    private void setListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The error view only appears after a failed first refresh. Tapping it refreshes when a
        // network is available; otherwise it shows a toast.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(Activty_Props_ALl.this)) {
                    onRefresh();
                } else {
                    ToastUtils.showErrorMessage(Activty_Props_ALl.this, getString(R.string.Network_fail), 1920);
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        propType = intent.getStringExtra("bat_type");
        title = intent.getStringExtra("bat_title");
        titleView.setText(title);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new Find_Props_all_adapter(null);

        RecyclerScrollPauser.bindScrollPause(this, recyclerView);

        recyclerView.setAdapter(adapter);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        adapter.setOnItemClickListener(itemClickListener);
        refreshLayout.setOnRefreshListener(this);
        // Load-more is bound to this RecyclerView. onRefresh is called last, after every listener
        // has been set, so the first response finds them in place.
        adapter.setOnLoadMoreListener(this, this.recyclerView);
        onRefresh();
    }

    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (!ClickUtils.isFastClick(view.getId())) {
                // props is read by the tapped position, so it has to hold the rows the adapter
                // shows.
                PropItem item = props.get(position);
                String poolId = item.getPoolId();

                Intent intent = new Intent(Activty_Props_ALl.this, Activity_Exchange.class);
                intent.putExtra("pool_id", poolId);

                startActivity(intent);
            }
        }
    };

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recy_cls);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        inflater = LayoutInflater.from(this);
        backView = (LinearLayout)findViewById(R.id.icon_back);
        titleView = (TextView)findViewById(R.id.title_tv);

        //用于填充 xml
        errorView = getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) recyclerView.getParent(), false);


        // initData runs after this method and overwrites the title with the intent's bat_title.
        titleView.setText(getString(R.string.Infomation_I_have_a_question));
        newsCountView = (TextView)findViewById(R.id.num_news);
        newView = (RelativeLayout)findViewById(R.id.New_tv);

        // An empty anonymous Marker is handed to the base class.
        setMarker(new Marker() {
        });
    }

    @Override
    public void onRefresh() {
        // The loading layout replaces any earlier error view as the empty view. page goes back to
        // 2 because this request brings the first page.
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) this.recyclerView.getParent());
        page = 2;
        String url = "https://app.gameportal.example/api.php/prop/list?type=" + propType;

        // 发起请求
        ((GetRequest) com.lzy.okgo.OkGo.get(url).tag(this))
                // 解析响应
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // Before any success the list shows the inline error view. After one, a
                        // retry dialog reruns onRefresh if a network is available.
                        if (isFirstLoad) {
                            setRefreshing(false);
                            adapter.setEmptyView(errorView);
                        } else {
                            setRefreshing(false);
                            NetworkDialogUtils.showNetworkErrorDialog(Activty_Props_ALl.this, new NetworkDialogUtils.NetworkRetryCallback() {
                                @Override
                                public void onRetry() {
                                    NetworkDialogUtils.dismissNetworkDialog();
                                    if (NetworkUtils.isNetworkAvailable(Activty_Props_ALl.this)) {
                                        onRefresh();
                                    } else {
                                        ToastUtils.showErrorMessage(Activty_Props_ALl.this, getString(R.string.Network_fail), 1920);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String msg = response.body();
                        LogUtil.logChunked("AppAllPropsResponse--->", msg);
                        // The login check's result is ignored here, and the list is replaced
                        // whatever it returns.
                        LoginUtils.checkLoginState(Activty_Props_ALl.this, null);
                        setRefreshing(false);
                        isFirstLoad = false;
                        props = JsonParser.parseDiscountedItems(msg, "items");
                        adapter.setNewData(props);
                        // Each refresh rebuilds the decorations: it drops the end-of-list footer
                        // from earlier paging, turns load-more back on, and clears the headers
                        // before adding one divider header, so headers never pile up.
                        adapter.removeAllFooterView();
                        adapter.setEnableLoadMore(true);

                        adapter.removeAllHeaderView();
                        adapter.addHeaderView(inflater.inflate(R.layout.header_toolbar_line_gray, null));
                        // Turns load-more off when the first page does not fill the screen, so a
                        // short list never asks for page 2.
                        adapter.disableLoadMoreIfNotFullPage(recyclerView);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // The URL takes the current page value when the request starts. page changes only after a
        // success.
        String url = "https://app.gameportal.example/api.php/prop/list?type=" + propType + "&page=" + page;
        ((GetRequest) com.lzy.okgo.OkGo.get(url).tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // Shows the adapter's load-more failure state. page is unchanged, so the
                        // next attempt asks for the same page.
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String msg = response.body();
                        String totalPageNumber = JsonParser.getJsonString(msg, "total");
                        String lastPageNumber = JsonParser.getJsonString(msg, "page");

                        // total and page arrive as strings. A value that is not a number makes
                        // parseInt throw here, before any items are added or loading is marked
                        // complete.
                        int loadedTotalPageNumber = Integer.parseInt(totalPageNumber);
                        int loadedLastPageNumber = Integer.parseInt(lastPageNumber);
                        List<PropItem> items = JsonParser.parseDiscountedItems(msg, "items");


                        adapter.addData(items);
                        // For example, after a refresh the first load-more asks for page 2, and
                        // its success moves the counter to 3.
                        page++;
                        adapter.loadMoreComplete();
                        // Paging ends once the reported page equals or exceeds total. For example,
                        // total 3 with page 3 ends paging, while page 2 keeps it on.
                        // loadMoreEnd(true) hides the adapter's own end view, and a no-data footer
                        // is added instead.
                        if (loadedTotalPageNumber == loadedLastPageNumber || loadedLastPageNumber > loadedTotalPageNumber) {
                            adapter.loadMoreEnd(true);
                            View inflate = inflater.inflate(R.layout.item_no_data, (ViewGroup) recyclerView.getParent(), false);
                            adapter.addFooterView(inflate);
                        }
                    }
                });
    }
}
