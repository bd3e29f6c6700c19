/*
 * Lists the games returned by the question/game endpoint in a pull-to-refresh list and opens
 * Activity_Select_server_two for the game that is tapped. Each time the screen starts, it blanks
 * the six stored selection keys for game, server and role, which Activity_Select_server_three
 * writes again later. requestGames is called from showLoading, from onRefresh through showLoading,
 * and from the retry dialog; firstLoad decides whether a failure shows the inline error view or
 * that dialog. The list is filled only when the login check returns false; the callback passed to
 * that check calls onRefresh.
 */
package com.ds.eyougame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.R;
import com.ds.eyougame.adapter.CustomeAdapter.ProblemTypeAdapter;
import com.ds.eyougame.model.keyvalue.GameRoleItem;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

public class Activity_Select_server extends baseActivity implements SwipeRefreshLayout.OnRefreshListener
        , BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView recyclerView;
    private ProblemTypeAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View emptyView;
    /**
     * firstLoad stays true until the list has been filled once; a response that the login check
     * stops leaves it true.
     */
    private LinearLayout backButton;private boolean firstLoad = true;
    /**
     * Replaced on each filled response; the click listener reads rows from it by position.
     */
    private List<GameRoleItem> items;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_server);
        initViews();
        initList();
        setupBackButton();
    }
    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including a return from a later screen, so any earlier selection is
        // cleared whenever this list becomes visible again.
        PrefsHelper.put(Activity_Select_server.this.getApplicationContext(), "seleect_game_id","");
        PrefsHelper.put(Activity_Select_server.this.getApplicationContext(), "seleect_game_name","");
        PrefsHelper.put(Activity_Select_server.this.getApplicationContext(), "seleect_server_id","");
        PrefsHelper.put(Activity_Select_server.this.getApplicationContext(), "seleect_server_name","");
        PrefsHelper.put(Activity_Select_server.this.getApplicationContext(), "seleect_rola_id","");
        PrefsHelper.put(Activity_Select_server.this.getApplicationContext(), "seleect_rola_name","");
    }
    private void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initList()
    {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; setNewData in requestGames fills it.
        adapter = new ProblemTypeAdapter(null);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        swipeRefreshLayout.setOnRefreshListener(this);
        showLoading();
    }

    public void showRefresh(final boolean show)
    {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(show);
            }
        });
    }
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recy_cls);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);

        emptyView = getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) recyclerView.getParent(), false);
        backButton = (LinearLayout) findViewById(R.id.icon_back);
    }
    /**
     * Shows the loading view and disables the swipe while the games are fetched; both request
     * callbacks turn the swipe back on.
     */
    public void showLoading() {
        swipeRefreshLayout.setEnabled(false);
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
          requestGames();
    }
    public void requestGames() {
        ((GetRequest) com.lzy.okgo.OkGo.get("https://eyouapp.eyougame.com/api.php/question/game?")
                .tag(this)).execute(new StringCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                // Re-enabled before the branch, so after a first-load error the user can pull down
                // to retry. No click listener is set on the error view in this screen, so pulling
                // down is the retry path.
                swipeRefreshLayout.setEnabled(true);
                if (firstLoad) {
                    showRefresh(false);
                    adapter.setEmptyView(emptyView);
                } else {
                    // Once a load has succeeded, the list is kept and the dialog retries only when
                    // a network is reported.
                    NetworkDialogUtils.showNetworkErrorDialog(Activity_Select_server.this, new NetworkDialogUtils.NetworkRetryCallback() {
                        @Override
                        public void onRetry() {

                            NetworkDialogUtils.dismissNetworkDialog();
                            if (NetworkUtils.isNetworkAvailable(Activity_Select_server.this)) {

                                requestGames();
                            } else {
                                ToastUtils.showErrorMessage(Activity_Select_server.this, getString(R.string.Network_fail), 1920);
                            }
                        }
                    });
                }
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                final String  dd=response.body();
                swipeRefreshLayout.setEnabled(true);
                      // A false return lets the list be filled. On true, nothing is shown and
                      // firstLoad stays true; the callback's onLoginAction reloads the list
                      // through onRefresh.
                      if(!LoginUtils.checkLoginState(Activity_Select_server.this, new LoginUtils.LoginCallback() {
                               @Override
                          public void onLoginAction() {
                              onRefresh();
                          }
                      })){
                                          firstLoad = false;
                          items = JsonParser.parseNamedImages(dd, "items");
                          adapter.setNewData(items);
                          showRefresh(false);
                          // Removing the header first keeps exactly one gray header across
                          // reloads.
                          adapter.removeAllHeaderView();
                          adapter.addHeaderView(getLayoutInflater().inflate(R.layout.header_toolbar_line_gray, null));
                      }
            }
        });
    }
    @Override
    public void onRefresh() {
        // showLoading sets the same loading view again and also disables the swipe.
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        showLoading();
    }
    BaseQuickAdapter.OnItemClickListener itemClickListener= new BaseQuickAdapter.OnItemClickListener(){
        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            // Fast repeat taps on the same view id are ignored.
            if (ClickUtils.isFastDoubleClick(view.getId())) return;
            GameRoleItem coupon = items.get(i);
            String game_id = coupon.getId();
            String game_name = coupon.getName();

            // The chosen game's id and name are passed as the extras "game_id" and "game_name" to
            // the server step.
            Intent intent = new Intent(Activity_Select_server.this, Activity_Select_server_two.class);
            intent.putExtra("game_id", game_id);
            intent.putExtra("game_name", game_name);
            startActivity(intent);
        }
    };
    /**
     * Appends the parsed items. Once the response's page is at or past its total, for example page
     * 2 with total 2, loading ends and a no-data footer is added. Both fields must parse as
     * integers, or Integer.parseInt throws.
     */
    @Override
    public void onLoadMoreRequested() {
        ((GetRequest) com.lzy.okgo.OkGo.get("https://eyouapp.eyougame.com/api.php/question/game?").tag(this)).execute(new StringCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                adapter.loadMoreFail();
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                final String  dd=response.body();
                List<GameRoleItem> items2 = JsonParser.parseNamedImages(dd, "items");
                String total=JsonParser.getJsonString(dd, "total");
                String currentPage=JsonParser.getJsonString(dd, "page");
                int invalidNum=Integer.parseInt(total);
                int doneNum=Integer.parseInt(currentPage);
                adapter.addData(items2);
                adapter.loadMoreComplete();
                if(invalidNum==doneNum||doneNum>invalidNum){
                    adapter.loadMoreEnd(true);
                    View view=getLayoutInflater().inflate(R.layout.item_no_data, (ViewGroup)recyclerView.getParent(), false);
                    adapter.addFooterView(view);
                }
            }
        });
    }
}
