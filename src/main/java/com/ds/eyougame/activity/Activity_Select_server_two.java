/*
 * Lists a game's servers from the portal API so the user can pick one and go on to the next step,
 * or return to the question form with the game already chosen. onCreate binds the views, sets up
 * the list and refresh control, and reads game_id and game_name from the intent. It then calls
 * showLoading, which disables swipe-refresh and calls requestServers; onRefresh uses the same
 * request. isFirstLoad decides how a failure is shown: before any success as a tappable error view
 * inside the list, and after one as a retry dialog. The parsed rows are kept in servers so that
 * item taps can read the tapped server's id and name.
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
import android.widget.TextView;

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

public class Activity_Select_server_two extends baseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private TextView nextView;
    private LinearLayout backView;
    private View errorView;
    private RecyclerView recyclerView;
    private ProblemTypeAdapter adapter;
    private String gameId;
    private String gameName;
    /**
     * Last parsed server list. The item listener indexes it by position, and each successful
     * response also hands it to setNewData.
     */
    private List<GameRoleItem> servers;
    /**
     * Stays true until a response passes the login check. While true, onError shows the inline
     * error view instead of the retry dialog.
     */
    private boolean isFirstLoad = true;

    //活动 实现创建响应方法
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_server_two);

        findViews();
        initViews();
        setClickListeners();
    }

    private void setClickListeners() {
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Activity_Select_server_two.this, Activity_Askquestions_details.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); // back to the open form, which keeps its type id

                // Besides starting the form, the chosen game id and name are written to
                // preferences under these exact keys.
                PrefsHelper.put(getApplicationContext(), "seleect_game_id", gameId);
                PrefsHelper.put(getApplicationContext(), "seleect_game_name", gameName);

                startActivity(intent);
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        //设置RecyclerView动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Starts with no data. The empty view set in showLoading or onRefresh fills the list until
        // a response arrives.
        adapter = new ProblemTypeAdapter(null);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        refreshLayout.setOnRefreshListener(this);

        // 读取传入的游戏 id 和名称
        Intent intent = getIntent();
        // Must be read before showLoading below, because requestServers builds its URL from
        // gameId. A missing extra leaves it null, and string concatenation then appends the text
        // null.
        gameId = intent.getStringExtra("game_id");
        gameName = intent.getStringExtra("game_name");

        showLoading();
    }

    public void setRefreshing(final boolean refreshing) {
        // Posting queues the change on the layout's UI thread instead of applying it inside the
        // network callback.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recy_cls);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        // Inflated against the list's parent but not attached, so it can later be given to the
        // adapter as its empty view.
        errorView = getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) recyclerView.getParent(), false);
        backView = (LinearLayout) findViewById(R.id.icon_back);
        nextView = (TextView) findViewById(R.id.next_tv);
    }

    public void showLoading() {
        // Swipe-refresh stays off during this load. Only onSuccess turns it back on, so after a
        // first-load failure the error view's tap is the way to retry.
        refreshLayout.setEnabled(false);
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        requestServers();
    }

    public void requestServers() {
        String url = "https://app.gameportal.example/api.php/question/game/server?game_id=" + gameId;
        ((GetRequest) com.lzy.okgo.OkGo.get(url).tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // Before any successful load, the list shows an error view whose tap
                        // reruns the whole loading flow. After one, the shown list stays and a
                        // retry dialog appears.
                        if (isFirstLoad) {
                            setRefreshing(false);
                            errorView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showLoading();
                                }
                            });
                            adapter.setEmptyView(errorView);
                        } else {
                            setRefreshing(false);
                            NetworkDialogUtils.showNetworkErrorDialog(Activity_Select_server_two.this, new NetworkDialogUtils.NetworkRetryCallback() {
                                @Override
                                public void onRetry() {
                                    NetworkDialogUtils.dismissNetworkDialog();
                                    // The retry dialog requests again only when a network is
                                    // available; otherwise it shows a toast and sends nothing.
                                    if (NetworkUtils.isNetworkAvailable(Activity_Select_server_two.this)) {
                                        requestServers();
                                    } else {
                                        ToastUtils.showErrorMessage(Activity_Select_server_two.this, getString(R.string.Network_fail), 1920);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String msg = response.body();
                        // Swipe-refresh is re-enabled on every response, including one the login
                        // check takes over.
                        refreshLayout.setEnabled(true);

                        // A true result means checkLoginState handled the response, and its
                        // callback refreshes after login. Only a false result clears isFirstLoad,
                        // replaces the list and stops the spinner.
                        if (!LoginUtils.checkLoginState(Activity_Select_server_two.this, new LoginUtils.LoginCallback() {
                            @Override
                            public void onLoginAction() {
                                onRefresh();
                            }
                        })) {
                            isFirstLoad = false;
                            // The items array becomes servers, the same list the item listener
                            // reads by position.
                            servers = JsonParser.parseNamedImages(msg, "items");
                            adapter.setNewData(servers);
                            setRefreshing(false);
                        }
                    }
                });
    }

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Taps that isFastClick reports for this view id are ignored, so a quick double tap
            // opens one screen.
            if (!ClickUtils.isFastClick(view.getId())) {
                GameRoleItem item = servers.get(position);
                String serverName = item.getName();
                String serverId = item.getId();
                // The game extras are passed on unchanged, and the tapped server's id and name are
                // added for the next step.
                Intent intent = new Intent(Activity_Select_server_two.this, Activity_Select_server_three.class);
                intent.putExtra("game_id", gameId);
                intent.putExtra("game_name", gameName);
                intent.putExtra("server_id", serverId);
                intent.putExtra("server_name", serverName);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onRefresh() {
        // Unlike showLoading, this leaves swipe-refresh enabled and sets the loading layout as the
        // adapter's empty view before requesting again.
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        requestServers();
    }
}
