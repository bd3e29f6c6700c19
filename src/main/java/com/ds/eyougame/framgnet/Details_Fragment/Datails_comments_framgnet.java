/*
 * Shows the comments for the game in the intent's "game_id" extra, with paging and a header button
 * for writing a new comment. loadData wires up the adapter and calls showLoading, which shows a
 * loading view and runs requestComments for the first page. That response either fills the list
 * and adds the header from buildCommentHeader, or shows an empty view that carries its own comment
 * button. onLoadMoreRequested fetches later pages using the page counter, and onRefresh resets
 * that counter before reloading. The static commentLayout and commentHintView point at whichever
 * comment button was set up last, and the post-comment callbacks update that view.
 */
package com.ds.eyougame.framgnet.Details_Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.User.User_Activity;
import com.ds.eyougame.adapter.Gameadapter.Game_datails_comments_adapter;
import com.ds.eyougame.listener.Action;
import com.ds.eyougame.model3.CommentItem;
import com.ds.eyougame.base.BaseFragment;
import com.ds.eyougame.utils.CommentDialogUtils;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.RecyclerScrollPauser;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

public class Datails_comments_framgnet extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView recyclerView;
    private Game_datails_comments_adapter adapter;
    private String gameId;
    private String userId;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Shown as the list's empty view only when the first request fails; its click handler is
     * attached in bindErrorClick.
     */
    private View errorView;
    /**
     * The next page load-more will request. It is incremented once that page loads successfully,
     * and reset to 2 by onRefresh.
     */
    private int page = 2;
    /**
     * Inflated once and reused; each buildCommentHeader call rebinds its views and click listener.
     */
    private View headerView;
    /**
     * Static, so all instances share it. It is reassigned in createContentView, buildCommentHeader
     * and the empty-result branch, and the Actions passed to CommentDialogUtils read it only when
     * they run.
     */
    public static LinearLayout commentLayout;
    public static TextView commentHintView;
    /**
     * Latest first-page result; the same list is handed to CommentDialogUtils together with the
     * adapter.
     */
    private List<CommentItem> comments;
    public static boolean initialized = true;
    /**
     * Stays true until a first-page request succeeds, whether or not the result has comments;
     * onError uses it to choose the error view or the retry dialog.
     */
    private boolean firstLoad = true;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.datails_comments_framgnet, null);
        recyclerView = view.findViewById(R.id.rv_listsa);
        refreshLayout = view.findViewById(R.id.swipeLayout);
        errorView = getActivity().getLayoutInflater().inflate(R.layout.network_error_view_details_smail,
                (ViewGroup) recyclerView.getParent(), false);
        // Assigned only here. A null user id makes both comment buttons open User_Activity, and a
        // login made afterwards is not seen until the view is created again.
        gameId = getActivity().getIntent().getStringExtra("game_id");
        userId = (String)PrefsHelper.get(getActivity(), "user_id", null);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.comments_head_item_add, null);

        commentLayout = headerView.findViewById(R.id.lyt_comment);
        commentHintView = headerView.findViewById(R.id.hihi_title);
        return view;
    }

    @Override
    protected void loadData() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new Game_datails_comments_adapter(null);
        RecyclerScrollPauser.bindScrollPause(getActivity(), recyclerView);
        recyclerView.setAdapter(adapter);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        refreshLayout.setOnRefreshListener(this);
        // Page one comes from requestComments; this listener fetches each later page through
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        bindErrorClick();
        showLoading();
    }

    private void bindErrorClick() {
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    showLoading();
                } else {
                    ToastUtils.showErrorMessage(getActivity(), getString(R.string.Network_fail), 1920);
                }
            }
        });
    }

    public void showRefreshing(final boolean refreshing) {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    /**
     * The "datails_comments" preference decides whether the header invites a comment or shows the
     * already-evaluated text with its button disabled. The flag is read once, when the header is
     * built, and the click listener keeps that value.
     */
    public View buildCommentHeader() {
        // 检查用户是否已经评论过
        boolean hasEvaluated = (boolean) PrefsHelper.get(getActivity(), "datails_comments", false);
        commentLayout = headerView.findViewById(R.id.lyt_comment);
        commentHintView = headerView.findViewById(R.id.hihi_title);
        if (hasEvaluated) {
            commentHintView.setText(getString(R.string.game_You_have_evaluated));
            commentLayout.setEnabled(false); // 禁用评论按钮
        } else {
            commentHintView.setText(getString(R.string.User_Infomation_I_have_a_question));
            commentLayout.setEnabled(true); // 启用评论按钮
        }
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginUtils.checkLoginState(getActivity(), null);
                // 未登录跳到登录页面
                if (userId == null) {
                    // Whether the user is logged out is judged from the userId field, not from the
                    // result of the login check above.
                    Intent intent = new Intent(getActivity(), User_Activity.class);
                    startActivity(intent);
                }else {
                    // 已经评论过则禁用评论按钮
                    if (hasEvaluated) {
                        // Reapplies the evaluated text and disabled state; the dialog below opens
                        // whether or not this branch runs.
                        commentHintView.setText(getString(R.string.game_You_have_evaluated));
                        commentLayout.setEnabled(false);
                    }
                    // 已登录，弹出评论对话框
                    CommentDialogUtils.showCommentsDialog(getActivity(), gameId, adapter, comments,
                            new Action() {
                                // Runs once a comment is posted. It writes through the static
                                // fields, so it marks whichever button they point to at that
                                // moment.
                                @Override
                                public void execute() {
                                    commentHintView.setText(getString(R.string.game_You_have_evaluated));
                                    commentLayout.setEnabled(false); // 禁用评论按钮
                                }
                            });
                }
            }
        });
        return headerView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }

    public void showLoading() {
        // Swipe stays disabled while the loading view shows and is turned back on in onSuccess.
        refreshLayout.setEnabled(false);
        adapter.setEmptyView(R.layout.network_loading_view_details_smail, (ViewGroup) recyclerView.getParent());
        // 网络请求数据
        requestComments();
    }

    public void requestComments() {
        GetRequest<String> Url =
                OkGo.<String>get("https://api.mobile.example/api.php/game/discuss?game_id=" + gameId)
                        .tag(this);
        (Url).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                // Before any success the inline error view replaces the list contents; after one,
                // the retry dialog is used instead, and swipe is not re-enabled on this path.
                if (firstLoad) {
                    showRefreshing(false);
                    adapter.setEmptyView(errorView);
                } else {
                    // 显示网络错误对话框
                    showRefreshing(false);
                    // At most one dialog is shown. Its retry calls requestComments directly,
                    // without the loading view.
                    if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                        NetworkDialogUtils.showNetworkErrorDialog(getActivity(), new NetworkDialogUtils.NetworkRetryCallback() {
                            @Override
                            public void onRetry() {
                                NetworkDialogUtils.dismissNetworkDialog();
                                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                    requestComments();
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
                String comment = response.body();
                firstLoad = false;
                refreshLayout.setEnabled(true);
                showRefreshing(false);
                comments =
                        JsonParser.parseComments(comment, "items");

                // The empty view gets its own comment button with the same login check and dialog
                // as the header, but it does not read the stored evaluation flag.
                if (comments.size() == 0) {
                    final View addressesCommentView = (getActivity().getLayoutInflater().inflate(R.layout.network_empty_view_details_smail, (ViewGroup) recyclerView.getParent(), false));
                    ((TextView) addressesCommentView.findViewById(R.id.hiht_title)).setText(getString(R.string.Gmae_No_one_commented_oh));
                    LinearLayout emptyCommentLayout = addressesCommentView.findViewById(R.id.lyt_comment);
                    emptyCommentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (userId == null) {
                                Intent intent = new Intent(getActivity(), User_Activity.class);
                                startActivity(intent);
                            }else {
                                CommentDialogUtils.showCommentsDialog(getActivity(), gameId, adapter, comments,
                                        new Action() {
                                            @Override
                                            public void execute() {
                                                commentHintView.setText(getString(R.string.game_You_have_evaluated));
                                                commentLayout.setEnabled(false); // 禁用评论按钮
                                            }
                                        }
                                );
                            }
                        }
                    });
                    // Repoints the static fields to the empty view's hint and button, so the
                    // Action passed to the dialog marks this view as evaluated, not the header.
                    commentHintView = addressesCommentView.findViewById(R.id.hihi_title);
                    commentLayout = addressesCommentView.findViewById(R.id.lyt_comment);

                    // Any header from an earlier non-empty load is removed; the empty view's own
                    // button takes its place.
                    adapter.removeAllHeaderView();
                    adapter.setEmptyView(addressesCommentView);
                    // Load-more is enabled, then switched off again by the next call if the items
                    // do not fill the screen, which is always true with none.
                    adapter.setEnableLoadMore(true);

                    adapter.disableLoadMoreIfNotFullPage(recyclerView);
                } else {
                    adapter.setNewData(comments);
                    // Headers and footers are cleared before a fresh header is added, so a refresh
                    // never stacks a second header or keeps the no-more-data footer that was added
                    // when paging reached the last page.
                    adapter.removeAllHeaderView();
                    adapter.removeAllFooterView();
                    adapter.addHeaderView(buildCommentHeader());

                    adapter.disableLoadMoreIfNotFullPage(recyclerView);
                }

            }
        });

    }

    @Override
    public void onRefresh() {
        // Resetting to 2 makes the next load-more ask for the second page again after the first
        // page reloads. Load-more is disabled so that it cannot start while this request is in
        // flight.
        page = 2;
        adapter.setEnableLoadMore(false);
        requestComments();
    }

    @Override
    public void onLoadMoreRequested() {
        // The id is read from the intent again instead of from gameId; both come from the same
        // extra.
        GetRequest<String> Url =
                OkGo.<String>get("https://api.mobile.example/api.php/game/discuss?" +
                        "game_id=" + getActivity().getIntent().getStringExtra("game_id") +
                        "&page=" + page).tag(this);
        (Url).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                // page is left unchanged on failure, so the adapter's retry asks for the same page
                // again.
                adapter.loadMoreFail();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String res = response.body();
                List<CommentItem> list =
                        JsonParser.parseComments(res, "items");
                String totalPageString =
                        JsonParser.getJsonString(res, "total");
                String currentPageString =
                        JsonParser.getJsonString(res, "page");
                // The "total" and "page" values must be numeric strings; parseInt otherwise throws
                // NumberFormatException before any items are added.
                int total = Integer.parseInt(totalPageString);
                int current = Integer.parseInt(currentPageString);
                // Advanced only after a successful response, so each page is requested once as
                // long as no request fails.
                page++;
                adapter.addData(list);

                adapter.loadMoreComplete();
                // Equivalent to current >= total. Example: with total 3, the page 2 response has
                // current 2, so page becomes 3 and paging goes on; the page 3 response has current
                // 3, so loadMoreEnd(true) stops paging without its own end view and the
                // item_no_data footer is added.
                if (total == current || current > total) {
                    adapter.loadMoreEnd(true);
                    final View GameView = (getActivity().getLayoutInflater().inflate(R.layout.item_no_data, (ViewGroup) recyclerView.getParent(), false));
                    adapter.addFooterView(GameView);
                }
            }
        });


    }

}
