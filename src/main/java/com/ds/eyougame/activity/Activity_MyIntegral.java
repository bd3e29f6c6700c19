/*
 * Shows the signed-in user's points history in a pull-to-refresh list that loads further pages as
 * the user scrolls. Every resume re-checks the stored user id. Without one, the list shows a
 * sign-in prompt. With one, it shows a loading view and fetches the first page. A non-empty first
 * page replaces the list data and adds a header showing the current score. An empty result shows
 * an empty view with the same score and buttons instead. Load-more requests append later pages
 * until the page number in the response reaches its total. The page counter and the isFirstLoad
 * flag are shared by the first-page and load-more paths.
 */
package com.ds.eyougame.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.User.User_Activity;
import com.ds.eyougame.adapter.UserAdapter.MyScoreAdapter;
import com.ds.eyougame.base.baseActivity;
import com.ds.eyougame.listener.Marker;
import com.ds.eyougame.model.score.ScoreItem;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.NewsBadgeHelper;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.RecyclerScrollPauser;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.UserTokenHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.List;

/**
 * The activity is its own pull-to-refresh and load-more listener, so both gestures lead into the
 * request methods below.
 */
public class Activity_MyIntegral extends baseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    private MyScoreAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The current score text from the user token, read on each resume and shown in the header or
     * empty view built when a response arrives.
     */
    private String score;
    private LinearLayout backLayout;
    private View errorView;
    private TextView newsNumText;
    private RelativeLayout newTipLayout;
    /**
     * The number of the next page a load-more request will ask for. The first page is fetched
     * without a page parameter, so this starts at 2 and is set back to 2 after each successful
     * reload that returns items.
     */
    private int page = 2;
    private boolean isFirstLoad = true; // 标记是否为首次加载

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myintegral);
        initViews();
        initClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only at creation, so coming back from the sign-in or task
        // page reloads the first page. The score is read just after the request starts, and the
        // header that shows it is built only when the response comes back.
        checkLoginAndLoad();
        score = UserTokenHelper.getUserToken(this, "score");
        NewsBadgeHelper.bindNewsBadge(this, newTipLayout, newsNumText);
    }

    private void initClickListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // 错误视图点击重试
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only when a network is available. Otherwise a toast appears and the
                // error view stays in place.
                if (NetworkUtils.isNetworkAvailable(Activity_MyIntegral.this)) {
                    showLoading();
                } else {
                    ToastUtils.showErrorMessage(Activity_MyIntegral.this, getString(R.string.Network_fail), 1920);
                }
            }
        });
    }

    /**
     * Chooses the signed-out or signed-in path from the stored user id, where a null id means
     * signed out. The color and listener setup repeats on each call, so the listeners set here
     * replace any set on an earlier resume.
     */
    private void checkLoginAndLoad() {
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        refreshLayout.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);

        String userId = (String) PrefsHelper.get(getApplicationContext(), "user_id", null);
        if (userId == null) {
            // 未登录：显示登录提示视图
            refreshLayout.setEnabled(false);
            View notLoginView = getLayoutInflater().inflate(R.layout.network_notlogin_view, (ViewGroup) recyclerView.getParent(), false);
            TextView tvTitle = notLoginView.findViewById(R.id.login_hiht);
            tvTitle.setText(getString(R.string.Empty_Sign_view_points));
            TextView goLoginBtn = notLoginView.findViewById(R.id.go_login);
            goLoginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到登录页面
                    Intent intent = new Intent(Activity_MyIntegral.this, User_Activity.class);
                    startActivity(intent);
                }
            });
            adapter.setEmptyView(notLoginView);
            // BaseQuickAdapter turns load-more off when the items don't fill the screen, so the
            // sign-in prompt cannot trigger a page request.
            adapter.disableLoadMoreIfNotFullPage(recyclerView);
        } else {
            // 已登录，启用刷新并加载第一页数据
            refreshLayout.setEnabled(true);
            showLoading();
        }
    }

    /**
     * 在主线程设置刷新状态
     */
    public void setRefreshing(final boolean refreshing) {
        // Posting to the view's message queue applies the change on the UI thread after any
        // pending work, so the request callbacks can call this at any point.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    /**
     * 显示规则弹窗
     */
    public void showRulesDialog(Context context, String title, String content, String btnText) {
        // Builds a centered, non-expanded dialog from a fixed layout. The cancel button is hidden,
        // so only the confirm button is visible, and it just dismisses the dialog.
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(R.layout.dialog_plus_utils_fore))
                .setGravity(Gravity.CENTER)
                .setExpanded(false)
                .setContentBackgroundResource(R.color.c28)
                .create();
        dialog.show();
        View rules = dialog.getHolderView();
        TextView titleTv = rules.findViewById(R.id.title_tv);
        TextView contentTv = rules.findViewById(R.id.brief_tv);
        TextView cancelBtn = rules.findViewById(R.id.cancel_bat);
        TextView confirmBtn = rules.findViewById(R.id.start_task);

        titleTv.setText(title);
        contentTv.setText(content);
        cancelBtn.setVisibility(View.GONE);
        cancelBtn.setText(context.getString(R.string.User_cancel));
        confirmBtn.setText(btnText);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 积分头部视图（加载成功且有数据时使用）
     */
    public View createHeaderView() {
        // Inflated against the list's parent so its layout params match, but not attached; the
        // caller adds it to the adapter as a header. The score field is read when the header is
        // built, so a later change shows only after the next successful reload.
        View HeadView = getLayoutInflater().inflate(R.layout.usermyscore_toolbar, (ViewGroup) recyclerView.getParent(), false);
        TextView getScore = HeadView.findViewById(R.id.Getscore);
        TextView myScore = HeadView.findViewById(R.id.my_scor);
        ImageView scoreTip = HeadView.findViewById(R.id.my_score_tv);

        myScore.setText(score);
        getScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickUtils filters a quick repeat tap on the same view id, so a double tap opens
                // the task page once.
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    Intent intent = new Intent(Activity_MyIntegral.this, Activity_MyTask.class);
                    startActivity(intent);
                }
            }
        });

        scoreTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRulesDialog(Activity_MyIntegral.this,
                        getString(R.string.User_User_description),
                        getString(R.string.User_User_description_duien) + " \n" + getString(R.string.User_User_description_taks),
                        getString(R.string.User_determine));
            }
        });

        return HeadView;
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recy_cls);
        refreshLayout = findViewById(R.id.swipeLayout);
        backLayout = findViewById(R.id.icon_back);
        TextView titleTv = findViewById(R.id.title_tv);
        // Inflated once here and reused each time a load fails before any data has loaded.
        errorView = getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) recyclerView.getParent(), false);
        titleTv.setText(this.getString(R.string.User_My_scores));
        newsNumText = findViewById(R.id.num_news);
        newTipLayout = findViewById(R.id.New_tv);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data, so the empty views set later fill the list until items
        // arrive.
        adapter = new MyScoreAdapter(null);
        RecyclerScrollPauser.bindScrollPause(this, recyclerView);
        recyclerView.setAdapter(adapter);

        setMarker(new Marker() {});
    }

    /**
     * Disables pull-to-refresh while the loading view is up, so a pull cannot start a second
     * first-page request. Both callbacks in loadScores turn it back on.
     */
    public void showLoading() {
        refreshLayout.setEnabled(false);
        // 显示加载视图
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        loadScores();
    }

    /**
     * Fetches the first page with no page parameter. Both outcomes stop the refresh spinner and
     * turn pull-to-refresh back on.
     */
    public void loadScores() {
        OkGo.<String>get("https://app.example/api.php/user/score")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        refreshLayout.setEnabled(true);
                        // 判断是否为首次加载，分弹窗和空视图
                        if (isFirstLoad) {
                            setRefreshing(false);
                            adapter.setEmptyView(errorView);
                        } else {
                            setRefreshing(false);
                            if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                                NetworkDialogUtils.showNetworkErrorDialog(Activity_MyIntegral.this, new NetworkDialogUtils.NetworkRetryCallback() {
                                    @Override
                                    public void onRetry() {
                                        NetworkDialogUtils.dismissNetworkDialog();
                                        if (NetworkUtils.isNetworkAvailable(Activity_MyIntegral.this)) {
                                            showLoading();
                                        } else {
                                            ToastUtils.showErrorMessage(Activity_MyIntegral.this, getString(R.string.Network_fail), 1920);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String resaon = response.body();
                        // 检查登录状态
                        boolean isLogin = LoginUtils.checkLoginState(Activity_MyIntegral.this, new LoginUtils.LoginCallback() {
                            @Override
                            public void onLoginAction() {
                                showLoading();
                            }
                        });

                        setRefreshing(false);
                        refreshLayout.setEnabled(true);
                        if (!isLogin) {
                            // Once a response has been handled here, later failures use the retry
                            // dialog rather than the error view.
                            isFirstLoad = false;
                            // This local list hides the score field, which is why the empty view
                            // below reads Activity_MyIntegral.this.score.
                            List<ScoreItem> score = JsonParser.parseRatings(resaon, "items");

                            // 无积分记录时显示空视图
                            if (score.size() == 0) {
                                View emptyView = getLayoutInflater().inflate(R.layout.network_empty_my_integral_view, (ViewGroup) recyclerView.getParent(), false);
                                TextView tvTitle = emptyView.findViewById(R.id.hiht_title);
                                tvTitle.setText(getString(R.string.Empty_No_points_record));

                                TextView myScore = emptyView.findViewById(R.id.my_scor);
                                myScore.setText(Activity_MyIntegral.this.score);
                                ImageView message = emptyView.findViewById(R.id.my_score_tv);

                                message.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showRulesDialog(Activity_MyIntegral.this,
                                                getString(R.string.User_User_description),
                                                getString(R.string.User_User_description_duien) + " \n" + getString(R.string.User_User_description_taks),
                                                getString(R.string.User_determine));
                                    }
                                });

                                TextView getScore = emptyView.findViewById(R.id.Getscore);
                                getScore.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Activity_MyIntegral.this, Activity_MyTask.class);
                                        startActivity(intent);
                                    }
                                });

                                adapter.setEmptyView(emptyView);
                                adapter.removeAllHeaderView();
                                adapter.disableLoadMoreIfNotFullPage(recyclerView);
                            } else {
                                // setNewData replaces any pages loaded earlier. That is why the
                                // page counter resets and the old header and end-of-list footer
                                // are cleared before a fresh header is added.
                                adapter.setNewData(score);
                                // 第一页已重新加载，下一次加载更多从第二页开始
                                page = 2;
                                adapter.removeAllHeaderView();
                                adapter.removeAllFooterView();
                                adapter.addHeaderView(createHeaderView());
                                // Turns load-more back on after onRefresh switched it off. The
                                // next call switches it off again if the first page doesn't fill
                                // the screen.
                                adapter.setEnableLoadMore(true);
                                adapter.disableLoadMoreIfNotFullPage(recyclerView);
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // 下拉刷新时禁用加载更多
        adapter.setEnableLoadMore(false);
        loadScores();
    }

    @Override
    public void onLoadMoreRequested() {
        // page++ sends the current value and then advances it: with page at 2, this asks for page
        // 2 and page becomes 3.
        OkGo.<String>get("https://app.example/api.php/user/score?page=" + page++)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        // 加载更多失败
                        page--;
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String resaon = response.body();
                        List<ScoreItem> items = JsonParser.parseRatings(resaon, "items");

                        String totalStr = JsonParser.getJsonString(resaon, "total");
                        String pageStr = JsonParser.getJsonString(resaon, "page");
                        // Both values arrive as strings, and total is compared with the returned
                        // page number as the last page.
                        int total = Integer.parseInt(totalStr);
                        int pageNum = Integer.parseInt(pageStr);

                        adapter.addData(items);
                        adapter.loadMoreComplete();

                        // 判断是否到末尾
                        if (total == pageNum || pageNum > total) {
                            adapter.loadMoreEnd(true);

                            View noDataView = getLayoutInflater().inflate(R.layout.item_no_data, (ViewGroup) recyclerView.getParent(), false);
                            adapter.addFooterView(noDataView);
                        }
                    }
                });
    }
}
