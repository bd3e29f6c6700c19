/*
 * Shows the props of one game as a pull-to-refresh list under a header card. The request is keyed
 * by the pool_id intent extra, and the card is filled from other extras. initViews reads every
 * extra once into fields and sets up the header bar. onResume then refreshes the news badge and
 * calls showLoading, so the list reloads each time the screen comes back to the foreground.
 * loadProps fetches the data, and onSuccess stops the spinner and posts the body to handler7,
 * which parses it and rebuilds the rows and header. firstLoad decides whether a failure shows
 * errorView in the list or a retry dialog.
 */
package com.ds.eyougame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.ds.eyougame.adapter.Findadapter.Pool_more_adapter;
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

public class Activity_More_prop extends baseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private LinearLayout backLayout,downloadLayout,detailsLayout,downloadOneLayout,downloadTwoLayout;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Set false by the first successful response and never reset, so it separates the very first
     * load from every later one.
     */
    private boolean firstLoad = true;
    private View errorView;
    private String poolId;
    /**
     * Copied from the intent once in initViews. createHeaderView reads them on every rebuild, and
     * the download click reads them too.
     */
    private String moreTitle,imgUrl,briefText,methodText,downloadUrl,packageName;
    private TextView numNewsView,sizeView;
    private RelativeLayout newLayout;


    private RecyclerView recyclerView;
    private Pool_more_adapter poolAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_prop);
        // The first load is not started here but in onResume, which runs after onCreate.
        initViews();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NewsBadgeHelper.bindNewsBadge(this,newLayout,numNewsView);
        // Runs on every resume, including the return from the details screen, so each return
        // refetches the list and turns the swipe gesture off until a response arrives.
        showLoading();
    }

    private void initListeners() {
       backLayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               onBackPressed();
           }
       });
       errorView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Retries through showLoading, which puts the loading view back in place of
               // errorView. With no network, only a toast appears.
               if (NetworkUtils.isNetworkAvailable(Activity_More_prop.this)){
                   showLoading();
               }else {
                   ToastUtils.showErrorMessage(Activity_More_prop.this,getString(R.string.Network_fail), 1920);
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

               // packageName and downloadUrl were filled in initViews, so this works before any
               // response arrives.
               AppUtils.launchOrDownloadGame(Activity_More_prop.this,packageName,downloadUrl);
           }
       });
    detailsLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //点击防抖
            if (ClickUtils.isFastClick(v.getId())){
                return;
            }

            Intent intent = new Intent(Activity_More_prop.this,Activity_Details.class);
            // poolId, the id sent in the prop request, is also passed on as the details screen's
            // game_id.
            intent.putExtra("game_id",poolId);
            startActivity(intent);
        }
    });
    }
    /**
     * Runs on the main looper. The parsed list stays in a local variable, and the refresh spinner
     * is left to onSuccess, which stops it before posting here.
     */
    private Handler handler7 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String str = (String) msg.obj;
            List<CatalogEntity> protect_listList = JsonParser.parseCouponGroups(str,  "list");
            // Gives the pull gesture back that showLoading turned off, whether or not rows came
            // back.
            swipeLayout.setEnabled(true);
            if (protect_listList.size() == 0) {
                //没有资源
                View emptyView = getLayoutInflater().inflate(R.layout.network_empty_view, (ViewGroup) recyclerView.getParent(), false);
                TextView tv = (TextView) emptyView.findViewById(R.id.hiht_title);
                tv.setText(getString(R.string.Find_Not_Bag_pror));
                // In the empty case the empty rows are set before the empty view with its own
                // text. The header is still rebuilt so the card stays on screen.
                poolAdapter.setNewData(protect_listList);
                poolAdapter.setEmptyView(emptyView);
                // Clearing before each add keeps exactly one header across repeated loads.
                poolAdapter.removeAllHeaderView();
                poolAdapter.addHeaderView(createHeaderView());
            } else {
                poolAdapter.setNewData(protect_listList);
                poolAdapter.removeAllHeaderView();
                poolAdapter.addHeaderView(createHeaderView());
            }
            // Applies to both branches: load-more is turned off whenever the rows cannot fill the
            // recycler.
            poolAdapter.disableLoadMoreIfNotFullPage(recyclerView);
        }

    };

    /**
     * Builds a fresh header from fields set in initViews, so every rebuild shows the same card.
     */
    public View createHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.rops_toober_herder_item, null);
        ImageView img = view.findViewById(R.id.more_img);
        TextView title = view.findViewById(R.id.more_title);
        TextView brief = view.findViewById(R.id.prop_bried);
        TextView method = view.findViewById(R.id.prop_method);
        // An empty imgUrl loads the placeholder resource itself instead of requesting a URL.
        if (imgUrl.length() != 0) {
            Picasso.with(this).load(imgUrl).placeholder(R.drawable.pic_placeholder_icon).into(img);
        } else {
            Picasso.with(this).load(R.drawable.pic_placeholder_icon).into(img);
        }
        title.setText(moreTitle);
        brief.setText(briefText);
        method.setText(methodText);

        return view;
    }

    
    private void initViews() {
        recyclerView = findViewById(R.id.recy_cls);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        backLayout = findViewById(R.id.icon_back);
        TextView tvTitle = (TextView) findViewById(R.id.title_tv);
        downloadLayout = findViewById(R.id.gmae_download_tv);
        detailsLayout = findViewById(R.id.game_detailss);
        sizeView = findViewById(R.id.app_size);
        tvTitle.setText(getString(R.string.Infomation_Game_props));
        swipeLayout.setOnRefreshListener(this);
        // Inflated against the recycler's parent for layout params but not attached (false). The
        // adapter shows it as its empty view on a first-load failure.
        errorView = getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) recyclerView.getParent(), false);
        numNewsView = findViewById(R.id.num_news);
        newLayout = findViewById(R.id.New_tv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        poolAdapter = new Pool_more_adapter(null);
        RecyclerScrollPauser.bindScrollPause(this, recyclerView);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        recyclerView.setAdapter(poolAdapter);

        Intent gameIntent = getIntent();
        poolId = gameIntent.getStringExtra("pool_id");
         moreTitle = gameIntent.getStringExtra("more_title");
         imgUrl = gameIntent.getStringExtra("img_tv");
         briefText = gameIntent.getStringExtra("brief_tv");
         methodText = gameIntent.getStringExtra("method_tv");
        String size = gameIntent.getStringExtra("game_size");
        downloadUrl = gameIntent.getStringExtra("download");

        // A size extra of "12M" shows as "(12M)".
        sizeView.setText("("+size+")");
        downloadOneLayout = findViewById(R.id.download_onew);
        downloadTwoLayout = findViewById(R.id.download_twoo);
         packageName = gameIntent.getStringExtra("s_package");
        // Runs once at creation, not on each resume or header rebuild.
        AppUtils.updateLayoutByInstall(Activity_More_prop.this,packageName,downloadOneLayout,downloadTwoLayout);

        setMarker(new Marker() {
        });
    }


    public void setRefreshing(final boolean refreshing) {
        // Posting queues the change on the swipe view, so it runs on the main thread after work
        // already queued for that view.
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
        poolAdapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        loadProps();
    }

    public void loadProps() {
        ((GetRequest) com.lzy.okgo.OkGo.get("https://api.playhub.example/api.php/game/prop?game_id="+poolId).tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // After the first success, a failure stops the spinner and gives the pull
                        // gesture back so the user can pull again. On the first load the gesture
                        // stays off, and tapping errorView is the way to retry.
                        if (!firstLoad) {
                            setRefreshing(false);
                            swipeLayout.setEnabled(true);
                        }
                        if (firstLoad) {
                            setRefreshing(false);
                            poolAdapter.setEmptyView(errorView);
                        } else if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                            NetworkDialogUtils.showNetworkErrorDialog(Activity_More_prop.this, new NetworkDialogUtils.NetworkRetryCallback() {
                                @Override
                                public void onRetry() {
                                    NetworkDialogUtils.dismissNetworkDialog();
                                    if (NetworkUtils.isNetworkAvailable(Activity_More_prop.this)) {
                                        // The dialog's retry calls loadProps directly and skips
                                        // showLoading, so the rows on screen stay while the
                                        // request runs.
                                        loadProps();
                                    } else {
                                        ToastUtils.showErrorMessage(Activity_More_prop.this, getString(R.string.Network_fail),
                                                1920);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String str = response.body();
                        swipeLayout.setEnabled(true);
                        LoginUtils.checkLoginState(Activity_More_prop.this, null);

                        // Marks the first load as done on any successful response, so later
                        // failures use the dialog instead of errorView.
                        firstLoad = false;
                        setRefreshing(false);
                        // The list update runs later as its own message on handler7 rather than
                        // inside this callback.
                        Message message = handler7.obtainMessage();
                        message.obj = str;
                        handler7.sendMessage(message);

                    }
                });
    }

    @Override
    public void onRefresh() {
        // Goes through showLoading, so a pull puts the loading layout in as the empty view and
        // disables the gesture until the response arrives.
        showLoading();
    }
}
