/*
 * Lists the roles for the game and server named in the launching intent, fetched from the
 * question/game/role endpoint, and then returns to Activity_Askquestions_details. Tapping a role
 * stores game, server and role ids and names under the shared selection keys and brings that
 * screen back with CLEAR_TOP and SINGLE_TOP, with no extras. If the response has no roles, the
 * list is skipped: game and server are stored and passed as extras, and the role keys are left
 * untouched. Failures show the inline error view before the first success and a retry dialog after
 * it.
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

public class Activity_Select_server_three extends baseActivity implements SwipeRefreshLayout.OnRefreshListener
 {
    private RecyclerView recyclerView;
    private ProblemTypeAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View emptyView;
    private LinearLayout backButton;
    /**
     * True until a response gets past the login check; it chooses between the error view and the
     * retry dialog.
     */
    private boolean firstLoad = true;
    private String game_id;
    /**
     * Read from the intent extras in initList and passed on unchanged, both to the stored
     * selection and to the no-role intent.
     */
    private String serverId,gameName,serverName;
    /**
     * Filled by each response that passes the login check; the click listener reads roles from it
     * by position.
     */
    private List<GameRoleItem> items;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_server_three);
        initViews();
        initList();
        setupBackButton();
    }
    private void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initList() {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProblemTypeAdapter(null);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.isFirstOnly(false);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        swipeRefreshLayout.setOnRefreshListener(this);
        // The extras are read before showLoading, because requestRoles builds its URL from
        // game_id and serverId.
        Intent intent05 = getIntent();
         game_id = intent05.getStringExtra("game_id");
        gameName = intent05.getStringExtra("game_name");
         serverId = intent05.getStringExtra("server_id");
        serverName = intent05.getStringExtra("server_name");
        showLoading();
    }

    public void showRefresh(final boolean show) {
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
     * Disables the swipe and shows the loading view before the first request. Only the first-load
     * error branch and onSuccess enable the swipe again.
     */
    public void showLoading() {
        swipeRefreshLayout.setEnabled(false);
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        requestRoles();
    }

    /**
     * The ids are put into the query string as given; a null extra is concatenated as the text
     * "null".
     */
    public void requestRoles() {
        ((GetRequest) com.lzy.okgo.OkGo.get("https://eyouapp.eyougame.com/api.php/question/game/role?game_id=" + game_id + "&server_id=" + serverId)
                .tag(this)).execute(new StringCallback() {
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                // The spinner stops in both branches. Only the first-load branch re-enables the
                // swipe, which showLoading had disabled before the first request.
                showRefresh(false);
                if (firstLoad) {
                    swipeRefreshLayout.setEnabled(true);
                    adapter.setEmptyView(emptyView);
                } else {

                    // After a success, the current list stays, and the dialog retries only when a
                    // network is reported.
                    NetworkDialogUtils.showNetworkErrorDialog(Activity_Select_server_three.this, new NetworkDialogUtils.NetworkRetryCallback() {
                        @Override
                        public void onRetry() {

                            NetworkDialogUtils.dismissNetworkDialog();
                            if (NetworkUtils.isNetworkAvailable(Activity_Select_server_three.this)) {

                                requestRoles();
                            } else {
                                ToastUtils.showErrorMessage(Activity_Select_server_three.this, getString(R.string.Network_fail), 1920);
                            }
                        }
                    });
                }
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                final String dd = response.body();
                swipeRefreshLayout.setEnabled(true);
                // A false return lets the roles be handled. On true, nothing changes and the
                // callback's onLoginAction reloads the list through onRefresh.
                if (!LoginUtils.checkLoginState(Activity_Select_server_three.this, new LoginUtils.LoginCallback() {
                    @Override
                    public void onLoginAction() {
                        onRefresh();
                    }
                })) {
                    firstLoad = false;
                    items = JsonParser.parseNamedImages(dd, "items");
                    // no roles on this server: go straight to the question form
                    if (items.size() == 0) {
                        Intent intent = new Intent(Activity_Select_server_three.this, Activity_Askquestions_details.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); // back to the open form, which keeps its type id
                        intent.putExtra("game_id", game_id);
                        intent.putExtra("game_name", gameName);
                        intent.putExtra("server_id", serverId);
                        intent.putExtra("server_name", serverName);
                        // The role keys are not written in this branch, so they keep whatever was
                        // stored last; Activity_Select_server.onStart blanks them.
                        PrefsHelper.put(Activity_Select_server_three.this.getApplicationContext(), "seleect_game_id", game_id);
                        PrefsHelper.put(Activity_Select_server_three.this.getApplicationContext(), "seleect_game_name", gameName);
                        PrefsHelper.put(Activity_Select_server_three.this.getApplicationContext(), "seleect_server_id", serverId);
                        PrefsHelper.put(Activity_Select_server_three.this.getApplicationContext(), "seleect_server_name", serverName);
                        startActivity(intent);

                    } else {
                        // Roles exist, so the list is shown and the user's tap finishes the
                        // selection.
                        adapter.setNewData(items);
                        showRefresh(false);
                    }

                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Shows the loading view while the list is empty and the request runs.
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        // Unlike showLoading, this leaves the swipe enabled during the reload.
        requestRoles();
    }

    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            // Fast repeat taps on the same view id are ignored, so the selection is stored and the
            // form opened only once.
            if (ClickUtils.isFastDoubleClick(view.getId())) return;
            GameRoleItem coupon = items.get(i);
            String roleName = coupon.getName();
            String roleId = coupon.getId();
            // All six keys are written before the form is brought back. This intent carries no
            // extras, so these keys are the only place this path hands over the selection.
            PrefsHelper.put(Activity_Select_server_three.this.getApplicationContext(), "seleect_game_id", game_id);
            PrefsHelper.put(Activity_Select_server_three.this.getApplicationContext(), "seleect_game_name", gameName);
            PrefsHelper.put(Activity_Select_server_three.this.getApplicationContext(), "seleect_server_id", serverId);
            PrefsHelper.put(Activity_Select_server_three.this.getApplicationContext(), "seleect_server_name", serverName);
            PrefsHelper.put(Activity_Select_server_three.this.getApplicationContext(), "seleect_rola_id", roleId);
            PrefsHelper.put(Activity_Select_server_three.this.getApplicationContext(), "seleect_rola_name", roleName);
            Intent intent01 = new Intent(Activity_Select_server_three.this, Activity_Askquestions_details.class);
            intent01.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); // back to the open form, which keeps its type id
            startActivity(intent01);

        }
    };


}
