/*
 * Loads a sectioned home list into a RecyclerView, polls a news endpoint for badge, sign-in,
 * update and award flags, and opens reward screens when the server reports an award. Control runs
 * through dataHandler on the thread that created the fragment: loadData sends message 2, which
 * builds the adapter, starts the news poll with message 1 and asks for the home list with message
 * 0. A news response can trigger a single update check or, 25 seconds later, an awardHandler
 * request. The fragment shares its badge views as static fields, and it writes other fragments'
 * static views directly. onDestroy cancels requests by handler tag and clears queued messages.
 */
package com.ds.eyougame.framgnet.homefragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.ds.eyougame.WindowsDialog.LoginLevel_Activity;
import com.ds.eyougame.WindowsDialog.LoginSing_activity;
import com.ds.eyougame.activity.Search_Activity;
import com.ds.eyougame.adapter.HomeAapter.InformmationAdapter;
import com.ds.eyougame.base.BaseFragment;
import com.ds.eyougame.model.SectionEntity;
import com.ds.eyougame.utils.ClickUtils;
import com.ds.eyougame.utils.e.UpdateChecker;
import com.ds.eyougame.utils.e.UpdateDialogs;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.LogUtil;
import com.ds.eyougame.utils.LoginUtils;
import com.ds.eyougame.utils.NetworkDialogUtils;
import com.ds.eyougame.utils.NetworkUtils;
import com.ds.eyougame.utils.NewsBadgeHelper;
import com.ds.eyougame.utils.PrefsHelper;
import com.ds.eyougame.utils.PushSettingUploader;
import com.ds.eyougame.utils.RecyclerScrollPauser;
import com.ds.eyougame.utils.ToastUtils;
import com.ds.eyougame.utils.UserTokenHelper;
import com.lzy.okgo.callback.StringCallback;

import java.util.List;

import okhttp3.Cookie;

public class InformationFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;//集合
    private InformmationAdapter adapter;//适配器
    private SwipeRefreshLayout swipeLayout;//刷新
    private LinearLayout searchLayout;// 搜索框
    /**
     * Static so other code can reach the header badge; it is reassigned each time the content view
     * is created.
     */
    public static RelativeLayout messageLayout;// 消息图标
    public static TextView newsCountView;// 消息头标数量
    private View errorView;
    /**
     * Chooses how a home-request failure is shown: the error view while no load has succeeded, a
     * retry dialog afterwards.
     */
    private boolean firstLoad = true;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates the fragment. Messages arrive from the news poll as a delayed message 0;
     * msg.what is ignored.
     */
    public Handler awardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 获奖励
            ((com.lzy.okgo.request.GetRequest) com.lzy.okgo.OkGo.get("https://app.example/api.php/login/award").tag(this))
                    .execute(new StringCallback() {
                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            response.body();
                        }

                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            String jsonResponse = response.body();
                            // The "#" field selects the outcome: null or "no" ends here, "common"
                            // opens the sign-in reward screen, "level" opens the level-up screen,
                            // and any other value does nothing.
                            String awards = JsonParser.getJsonString(jsonResponse, "#");
                            if (awards == null)
                                return;
                            if (awards.equals("no"))
                                return;
                            if (awards.equals("common")) {
                                String exp = JsonParser.getJsonString(jsonResponse, "exp");
                                Activity activity = getActivity();
                                // The screen is only started when UpdateDialogs.isActivityAlive
                                // accepts the host activity. REORDER_TO_FRONT brings an existing
                                // instance of the activity forward instead of stacking a new one.
                                if (UpdateDialogs.isActivityAlive(activity)) {
                                    Intent intent = new Intent(getActivity(), LoginSing_activity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    // The server's "exp" value is passed under the extra key
                                    // "score".
                                    intent.putExtra("score", exp);
                                    startActivity(intent);
                                }
                            } else if (awards.equals("level")) {
                                String vip = JsonParser.getJsonString(jsonResponse, "name");
                                String level = JsonParser.getJsonString(jsonResponse, "lv");
                                // The new level is stored before the screen opens, so it is in
                                // preferences even if launching fails.
                                PrefsHelper.put(getActivity(), "level", level);//升级保存等级
                                // Updates MineFragment's static views directly, so they must
                                // already be assigned when a level-up arrives.
                                MineFragment.likeCountText.setText("Lv " + level);
                                MineFragment.likeCountText.setVisibility(View.VISIBLE);
                                MineFragment.loginHintText.setVisibility(View.GONE);
                                MineFragment.signLayout.setVisibility(View.VISIBLE);

                                String ex = JsonParser.getJsonString(jsonResponse, "exp");
                                String login_exp = JsonParser.getJsonString(jsonResponse, "login_exp");
                                String old_sign_score = JsonParser.getJsonString(jsonResponse, "old_sign_score");
                                String sign_score = JsonParser.getJsonString(jsonResponse, "sign_score");
                                try {
                                    Activity activity = getActivity();
                                    if (UpdateDialogs.isActivityAlive(activity)) {
                                        Intent intent = new Intent(getActivity(), LoginLevel_Activity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        intent.putExtra("name", vip);
                                        intent.putExtra("lv", level);
                                        intent.putExtra("exp", ex);
                                        intent.putExtra("login_exp", login_exp);
                                        intent.putExtra("old_sign_score", old_sign_score);
                                        intent.putExtra("sign_score", sign_score);
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    String erro = getActivity().getResources().getString(R.string.System_Server_Error);
                                    ToastUtils.showErrorMessage(getActivity(), erro, 1920);
                                }
                            }
                        }
                    });
        }
    };

    /**
     * Dispatches three jobs by msg.what: 0 fetches the home list, 1 polls news and flags, 2 sets
     * up the list once and starts 0 and 1.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    ((com.lzy.okgo.request.GetRequest) com.lzy.okgo.OkGo.get("https://app.example/api.php/app/home").tag(this))
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                                    String jsonResponse = response.body();
                                    LogUtil.logChunked("EyouAppInfoResponse--->", jsonResponse);
                                    // If a user id is stored, the latest score from the user token
                                    // is copied into preferences.
                                    LoginUtils.checkLoginState(getActivity(), null);
                                    String userId = (String) PrefsHelper.get(getActivity(), "user_id", null);
                                    if (userId != null) {
                                        String newScore = UserTokenHelper.getUserToken(getActivity(), "score");
                                        PrefsHelper.put(getActivity(), "score", newScore);
                                    }

                                    // On success the spinner stops, the zone cookie is resolved,
                                    // firstLoad is cleared and the "list" sections replace the
                                    // adapter data. Pull-to-refresh is enabled again only here.
                                    setRefreshing(false);
                                    saveZoneInfo();
                                    firstLoad = false;


                                    List<SectionEntity> list = JsonParser.parseHomeSections(jsonResponse, "list");
                                    adapter.setNewData(list);

                                    swipeLayout.setEnabled(true);
                                }

                                @Override
                                public void onError(com.lzy.okgo.model.Response<String> response) {
                                    LogUtil.logChunked("EyouAppInfoErrorResponse--->", response.body());
                                    // On a first-load failure the error view becomes the list's
                                    // empty view, and tapping it retries. Later failures keep the
                                    // current list and offer a retry dialog, but only one at a
                                    // time.
                                    if (firstLoad) {
                                        setRefreshing(false);
                                        adapter.setEmptyView(errorView);
                                    } else {
                                        setRefreshing(false);
                                        if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                                            NetworkDialogUtils.showNetworkErrorDialog(getActivity(),
                                                    new NetworkDialogUtils.NetworkRetryCallback() {
                                                        @Override
                                                        public void onRetry() {
                                                            NetworkDialogUtils.dismissNetworkDialog();
                                                            // Retry re-requests only when a network is
                                                            // available; otherwise it shows a toast and the
                                                            // dialog stays dismissed.
                                                            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                                                requestHome();
                                                            } else {
                                                                ToastUtils.showErrorMessage(getActivity(), getString(R.string.Network_fail), 1920);
                                                            }
                                                        }
                                                    });
                                        }

                                    }

                                }
                            });

                    break;
                case 1:
                    // 检测是否有新消息
                    ((com.lzy.okgo.request.GetRequest) com.lzy.okgo.OkGo.get("https://app.example/api.php/news").tag(this)).execute(new StringCallback() {
                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            scheduleNewsRefresh();
                        }

                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            String jsonResponse = response.body();

                            LoginUtils.checkLoginState(getActivity(), null);
                            String results = JsonParser.getJsonString(jsonResponse, "#");
                            String update = JsonParser.getJsonString(jsonResponse, "update");
                            String award = JsonParser.getJsonString(jsonResponse, "award");
                            String sign = JsonParser.getJsonString(jsonResponse, "sign");

                            if (results != null) {
                                if (results.equals("success")) {
                                    String num = JsonParser.getJsonString(jsonResponse, "num");
                                    // The count is saved to preferences first; bindNewsBadge then
                                    // refreshes the badges of all four fragments from their static
                                    // views.
                                    PrefsHelper.put(getActivity(), "news_num", num);
                                    newsCountView.setText(num);
                                    if (num != null) {
                                        NewsBadgeHelper.bindNewsBadge(getActivity(), messageLayout, newsCountView);
                                        NewsBadgeHelper.bindNewsBadge(getActivity(), GameFragment.messageLayout, GameFragment.newsCountText);
                                        NewsBadgeHelper.bindNewsBadge(getActivity(), FindFragment.newsLayout, FindFragment.newsCount);
                                        NewsBadgeHelper.bindNewsBadge(getActivity(), MineFragment.newTipsLayout, MineFragment.newsNumber);
                                    }
                                    scheduleNewsRefresh();
                                } else {
                                    // A non-success result resets the stored count to "0", but it
                                    // leaves the badge text as it was.
                                    PrefsHelper.put(getActivity(), "news_num", "0");
                                }
                            }

                            // A "sign" of "Y" shows MineFragment's button as done and disabled;
                            // any other non-null value shows it as available. isAdded guards the
                            // getString and getResources calls, which need an attached fragment.
                            if (null != sign) {
                                if (sign.equals("Y")) {
                                    if (isAdded()) {
                                        PrefsHelper.put(getActivity(), "sign", "Y");//已签到
                                        MineFragment.signTitleText.setText(getString(R.string.User_sing_done));
                                        MineFragment.signLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rela_back_color_c2_circle_12));
                                        MineFragment.signTitleText.setTextColor(Color.parseColor("#afffffff"));
                                        MineFragment.signImage.setVisibility(View.GONE);
                                        MineFragment.signLayout.setEnabled(false);
                                        MineFragment.signLayout.setGravity(Gravity.CENTER);
                                    }
                                } else {
                                    if (isAdded()) {
                                        PrefsHelper.put(getActivity(), "sign", "N");//未签到
                                        MineFragment.signTitleText.setText(getString(R.string.User_Check_in));
                                        MineFragment.signLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rela_back_color_c15_circle_12));
                                        MineFragment.signTitleText.setTextColor(getResources().getColor(R.color.c2));
                                        MineFragment.signImage.setVisibility(View.VISIBLE);
                                        MineFragment.signLayout.setEnabled(true);
                                    }
                                }
                            }

                            // An update flag runs the update check at most once per fragment
                            // instance, because pendingDialog is cleared first. The award check is
                            // skipped whenever an update flag is present.
                            if (null != update) {
                                if (pendingDialog) {
                                    pendingDialog = false;
                                    showDialog();
                                }
                            } else {
                                if (award != null) {
                                    if (award.equals("N")) {
                                        // An award of "N" queues the award request 25 seconds
                                        // later. Each poll that sees "N" queues another one.
                                        awardHandler.sendEmptyMessageDelayed(0, 25 * 1000);
                                    }
                                }
                            }

                        }
                    });
                    break;
                // One-time setup, reached through loadData. The adapter is created here, so
                // messages 0 and the refresh paths that use it depend on this running first.
                case 2:
                    // Sending 1 before the home request lets the news poll run alongside the first
                    // list load.
                    dataHandler.sendEmptyMessage(1);
                    swipeLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.c1));

                    adapter = new InformmationAdapter(null);
                    RecyclerScrollPauser.bindScrollPause(getActivity(), recyclerView); // 添加触摸滑动暂停
                    LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                    manager.setSmoothScrollbarEnabled(true);
                    manager.setAutoMeasureEnabled(true);
                    recyclerView.setLayoutManager(manager);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setAdapter(adapter);

                    // Shows the loading view and issues message 0. Pull-to-refresh stays disabled
                    // until a load succeeds.
                    refreshWithLoading();

                    break;
            }
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up and the static badge fields assigned here, before loadData can post
        // message 2, which uses them.
        View view = inflater.inflate(R.layout.informationfragment, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        searchLayout = (LinearLayout) view.findViewById(R.id.serch_tv);
        messageLayout = (RelativeLayout) view.findViewById(R.id.message_tv);
        newsCountView = (TextView) view.findViewById(R.id.num_news);
        // Inflated against the list's parent without attaching, so it gets matching layout params;
        // the adapter attaches it later as the empty view.
        errorView = getActivity().getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) recyclerView.getParent(), false);
        swipeLayout.setOnRefreshListener(this);

        // Listeners need errorView, so they are bound only after it is inflated.
        bindClickListeners();
        PushSettingUploader.uploadPushSettings(getActivity());

        return view;
    }

    /**
     * Message 1 is re-sent after 30 seconds. onDestroy removes it if it is still queued.
     */
    private void scheduleNewsRefresh() {
        // 每隔30秒刷新
        dataHandler.sendEmptyMessageDelayed(1, 30 * 1000);
    }

    @Override
    protected void loadData() {
        dataHandler.sendEmptyMessage(2);
    }

    private void bindClickListeners() {
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickUtils.isFastClick filters out repeated taps so the search screen opens once
                // per tap burst.
                if (ClickUtils.isFastClick()) return;
                // 搜索进入
                Intent intent = new Intent(getActivity(), Search_Activity.class);
                startActivity(intent);

            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap on the error view reloads with the loading view only when a network is
                // available; otherwise it shows a toast and leaves the error view in place.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    refreshWithLoading();
                } else {
                    ToastUtils.showErrorMessage(getActivity(), getString(R.string.Network_fail), 1920);
                }
            }

        });
    }

    /**
     * The change is posted to the layout's queue instead of being applied at once, so it runs
     * after any pending layout pass and can be called from network callbacks.
     */
    public void setRefreshing(final boolean refreshing) {

        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(refreshing);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests here carry the handlers as tags, so cancelling dataHandler and awardHandler is
        // what stops in-flight calls. Removing all messages stops the 30-second poll and any
        // queued award request.
        com.lzy.okgo.OkGo.getInstance().cancelTag(this);
        com.lzy.okgo.OkGo.getInstance().cancelTag(dataHandler);
        com.lzy.okgo.OkGo.getInstance().cancelTag(awardHandler);
        dataHandler.removeCallbacksAndMessages(null);
        awardHandler.removeCallbacksAndMessages(null);
    }

    /**
     * True until the first news response with an update flag; this keeps the update check to one
     * per fragment instance.
     */
    private boolean pendingDialog = true;

    public void showDialog() {
        // 检查更新
        UpdateChecker.checkUpdate(getActivity());
    }

    /**
     * Runs on dataHandler's thread after the current message. It takes the first cookie named
     * "zone" and finds its index in R.array.jone. It then reads the same index from Country and
     * Areacode, so the three arrays must be in the same order. For example, a zone equal to
     * jone[2] stores Country[2] and Areacode[2]. With no cookie or no match, all three values are
     * stored as null.
     */
    public void saveZoneInfo() {
        dataHandler.post(new Runnable() {
            @Override
            public void run() {
                String jone = null;
                List<Cookie> cookieArray
                        = com.lzy.okgo.OkGo.getInstance().getCookieJar().getCookieStore().getAllCookie();
                for (int i = 0; i < cookieArray.size(); i++) {
                    Cookie cookie = cookieArray.get(i);
                    if (cookie.name().equals("zone")) {
                        jone = cookie.value();
                        break;
                    }
                }
                String name = null;
                String phone = null;
                String[] countryNameStringArray = getResources().getStringArray(R.array.Country);
                String[] countryPhoneStringArray = getResources().getStringArray(R.array.Areacode);
                String[] countryJoneStringArray = getResources().getStringArray(R.array.jone);
                for (int i = 0; i < countryJoneStringArray.length; i++) {
                    if (countryJoneStringArray[i].equals(jone)) {
                        name = countryNameStringArray[i];
                        phone = countryPhoneStringArray[i];
                        break;
                    }
                }
                // commit writes synchronously on this thread, replacing the previous jone, name
                // and phone values.
                getActivity().getSharedPreferences("userInfo_ares_id",Context.MODE_PRIVATE).edit().putString("jone",jone).putString("name",name).putString("phone",phone).commit();

            }
        });
    }

    /**
     * Used for the first load and for error-view retries. Disabling the swipe gesture keeps a
     * pull-to-refresh from starting a second request while the loading view is shown.
     */
    public void refreshWithLoading() {
        swipeLayout.setEnabled(false);
        adapter.setEmptyView(R.layout.network_loading_view, (ViewGroup) recyclerView.getParent());
        requestHome();
    }

    /**
     * Every path that loads the home list goes through message 0, so all of them share one request
     * handler and its tag.
     */
    public void requestHome() {
        dataHandler.sendEmptyMessage(0);
    }

    /**
     * A pull-to-refresh reloads without swapping in the loading view, so the current list stays
     * visible while the spinner runs.
     */
    @Override
    public void onRefresh() {
        requestHome();
    }


}
