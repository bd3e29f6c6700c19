/*
 * Shows the gift packs of one game, requested by the game_id intent extra, as a pull-to-refresh
 * list under a header card built from the other intent extras. onCreate finds the views, then
 * showLoading puts a loading view in the adapter and starts loadData. A successful response that
 * passes the login check is posted to handler6, which parses it, swaps in the rows and rebuilds
 * the header. Failures show errorView on the first load and a retry dialog afterwards, with
 * firstLoad as the switch. The list and adapter live in static fields shared by all instances, and
 * onResume reclaims them for the screen in front.
 */
package com.ds.eyougame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ds.eyougame.R;
import com.ds.eyougame.listener.Marker;
import com.ds.eyougame.adapter.Findadapter.Bag_more_fragmentAdapter;
import com.ds.eyougame.model2.CatalogEntity;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.NewsBadgeHelper;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.RecyclerScrollPauser;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.AppUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

public class Activity_MoreBag extends baseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private LinearLayout detailsLayout, backLayout,downloadLayout,downloadOneLayout,downloadTwoLayout;
    private TextView briefView, typeView, titleView,sizeView,newsCountView;
    private ImageView gameIcon;
    private View errorView;
    private Intent gameIntent;
    /**
     * gameId is read in loadData before the details click can use it. downloadUrl and packageName
     * are filled only in createHeaderView, so they hold the intent's values once handler6 has
     * built a header.
     */
    private String gameId,downloadUrl,packageName;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Stays true until a response passes the login check in onSuccess, and is never reset. onError
     * uses it to choose between errorView in the list and the retry dialog.
     */
    private boolean firstLoad = true;

    private RecyclerView recyclerView;
    /**
     * Static, so every instance shares it. handler6 replaces it on each response that reaches it, and
     * onResume takes back the resumed screen's list.
     */
    public static List<CatalogEntity> bagList;
    /**
     * Static and shared like bagList; initViews replaces it with a new adapter on every onCreate, and
     * onResume takes back the resumed screen's adapter.
     */
    public static Bag_more_fragmentAdapter bagAdapter;

    private RelativeLayout newLayout;

    /**
     * initViews must run first, because showLoading uses swipeLayout, bagAdapter and
     * recyclerView and the listeners need errorView.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morebag);
        initViews();
        showLoading();
        initListeners();
    }

    /**
     * Rebinds the news badge whenever the screen comes back to the foreground, so the count
     * follows changes made elsewhere. It also takes the shared list and adapter back, which another
     * more-packs screen opened on top has replaced.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bagAdapter = (Bag_more_fragmentAdapter) recyclerView.getAdapter();
        bagList = bagAdapter.getData();
        NewsBadgeHelper.bindNewsBadge(this,newLayout,newsCountView);
    }

    private void initListeners() {
        detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               //点击防抖
                if (ClickUtils.isFastClick(v.getId())){
                    return;
                }

                // Opens the details screen for the same game id that loadData sent in the request.
                Intent intent = new Intent(Activity_MoreBag.this,Activity_Details.class);
                intent.putExtra("game_id",gameId);
                startActivity(intent);
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries through showLoading, so swipe is turned off and the loading view
                // replaces errorView while the request runs. With no network, only a toast appears
                // and errorView stays.
                if(NetworkUtils.isNetworkAvailable(Activity_MoreBag.this)){
                    showLoading();
                }else {
                    ToastUtils.showErrorMessage(Activity_MoreBag.this,getString(R.string.Network_fail), 1920);
                }

            }
        });
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击防抖
                if (ClickUtils.isFastClick(v.getId())){
                    return;
                }

                // Passes the package name and download link that createHeaderView copied from the
                // intent.
                AppUtils.launchOrDownloadGame(Activity_MoreBag.this,packageName,downloadUrl);
            }
        });
    }

    /**
     * Built with no looper argument, so it is tied to the looper of the thread that constructs the
     * activity, the main thread. onSuccess hands the response body here as msg.obj, and the update
     * runs as its own message in a later pass of the loop.
     */
    private Handler handler6 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String str = (String) msg.obj;
            // Replaces the static bagList, which onResume and other instances read, before the
            // rows are shown.
            bagList = JsonParser.parseStatusGroups(str, "list");
            setRefreshing(false);
            // An empty result swaps the loading view for an empty view with its own text. It still
            // gets a header, so the game card stays visible, and load-more is turned off when the
            // rows cannot fill the recycler.
            if (bagList.size() == 0) {
                //没有资源
                View emptyView = getLayoutInflater().inflate(R.layout.network_empty_view, (ViewGroup) recyclerView.getParent(), false);
                TextView tv = (TextView) emptyView.findViewById(R.id.hiht_title);
                tv.setText(getString(R.string.Find_Not_Bag_not));
                bagAdapter.setEmptyView(emptyView);
                bagAdapter.setNewData(bagList);
                // Headers are cleared before each add, so repeated responses and refreshes leave
                // exactly one header.
                bagAdapter.removeAllHeaderView();
                bagAdapter.addHeaderView(createHeaderView());
                bagAdapter.disableLoadMoreIfNotFullPage(recyclerView);
                swipeLayout.setEnabled(true);
            } else {
                // Same order as the empty case but without an empty view: clear the old header,
                // set the rows, add a fresh header.
                bagAdapter.removeAllHeaderView();
                bagAdapter.setNewData(bagList);
                bagAdapter.addHeaderView(createHeaderView());
            }

        }

    };

    /**
     * Inflates a new header on each call and re-reads every card value from the launching intent,
     * so the card shows the same data after each refresh. Each call also repoints briefView,
     * typeView, gameIcon and titleView at the newest header.
     */
    private View createHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.more_bag_head_item, null);
        briefView = view.findViewById(R.id.more_bired);
        typeView = view.findViewById(R.id.more_type);
        gameIcon = view.findViewById(R.id.more_img);
        titleView = view.findViewById(R.id.more_title);
        Intent intent = getIntent();
        String title = intent.getStringExtra("game_title");

        String img = intent.getStringExtra("game_img");
        String brief = intent.getStringExtra("s_brief");
        String type = intent.getStringExtra("s_type");
         downloadUrl = intent.getStringExtra("download");
        String size = intent.getStringExtra("game_size");
         packageName = intent.getStringExtra("s_package");
        // Runs again each time a header is built, passing packageName and the two download
        // layouts, which belong to the activity layout rather than the header.
        AppUtils.updateLayoutByInstall(Activity_MoreBag.this,packageName,downloadOneLayout,downloadTwoLayout);
        //设置数据
        Picasso.with(this).load(img).placeholder(R.drawable.pic_placeholder_icon).into(gameIcon);
        titleView.setText(title);
        typeView.setText(type);
        briefView.setText(brief);
        // sizeView is in the activity layout, not the header. A size extra of "12M" shows as
        // "(12M)", and a missing extra shows as "(null)" through string concatenation.
        sizeView.setText("("+size+")");

        return view;
    }

    /**
     * The adapter is built with null data and attached here because showLoading and handler6 call
     * it before any response arrives.
     */
    private void initViews() {
        recyclerView = findViewById(R.id.recy_cls);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        detailsLayout = findViewById(R.id.game_detailss);
        backLayout = findViewById(R.id.icon_back);
        sizeView = findViewById(R.id.app_size);
        TextView tvTitle = (TextView) findViewById(R.id.title_tv);
        swipeLayout.setOnRefreshListener(this);
        // Inflated against the recycler's parent to get layout params but not attached (false).
        // The adapter shows it later as its empty view.
        errorView = getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) recyclerView.getParent(), false);
        tvTitle.setText(getString(R.string.Infomation_More_packs));
        downloadLayout = findViewById(R.id.game_download_tvs);
        newsCountView = findViewById(R.id.num_news);
        newLayout = findViewById(R.id.New_tv);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        bagAdapter = new Bag_more_fragmentAdapter(null);
        RecyclerScrollPauser.bindScrollPause(this, recyclerView);
        recyclerView.setAdapter(bagAdapter);

        downloadOneLayout = findViewById(R.id.download_onew);
        downloadTwoLayout = findViewById(R.id.download_twoo);

        setMarker(new Marker() {
        });
    }

    /**
     * Posts the change to the swipe view's queue instead of applying it directly, so it runs on
     * the main thread after work already queued for that view.
     */
    public void setRefreshing(final boolean refreshing) {
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(refreshing);
            }
        });
    }

    public void showLoading() {
        // 当第一次进入此界面时，显示加载的动画进度条
        swipeLayout.setEnabled(false);
        bagAdapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        loadData();
    }

    public void loadData() {
        // Re-reads game_id from the intent on every call, so retries and refreshes always ask for
        // the same game. tag(this) marks the request with this activity as its OkGo tag.
        gameIntent = getIntent();
        gameId = gameIntent.getStringExtra("game_id");
        ((GetRequest) com.lzy.okgo.OkGo.get("https://api.playhub.example/api.php/game/gift?game_id="+gameId).tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        setRefreshing(false);
                        // Before the first good response, errorView becomes the adapter's empty
                        // view and its tap is the retry path. After that, failures open a dialog,
                        // and the isNetworkDialogShowing check keeps repeated failures from
                        // stacking dialogs.
                        if (firstLoad) {
                            bagAdapter.setEmptyView(errorView);
                        } else if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                            NetworkDialogUtils.showNetworkErrorDialog(Activity_MoreBag.this, new NetworkDialogUtils.NetworkRetryCallback() {
                                @Override
                                public void onRetry() {
                                    NetworkDialogUtils.dismissNetworkDialog();
                                    if (NetworkUtils.isNetworkAvailable(Activity_MoreBag.this)) {
                                        // The dialog's retry calls loadData directly and skips
                                        // showLoading, so the current rows stay on screen.
                                        loadData();
                                    } else {
                                        ToastUtils.showErrorMessage(Activity_MoreBag.this, getString(R.string.Network_fail),
                                                1920);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String str = response.body();
                        // Re-enables the pull gesture that showLoading turned off.
                        swipeLayout.setEnabled(true);
                        boolean isLogin = LoginUtils.checkLoginState(Activity_MoreBag.this, null);
                        // The body is passed on only when checkLoginState returns false. When it
                        // returns true, firstLoad, the list and the header are left as they were.
                        if (!isLogin) {
                            firstLoad = false;
                           // Goes through handler6 instead of updating the adapter here, so the
                           // list update runs as a separate message on the main looper.
                           Message message = handler6.obtainMessage();
                            message.obj = str;
                            handler6.sendMessage(message);
                        }
                    }
                });
    }

    /**
     * Skips showLoading, so the current rows stay visible while a pull-to-refresh runs.
     */
    @Override
    public void onRefresh() {
        loadData();
    }
}
