/*
 * Drives a bottom-sheet flow for claiming a game gift. showGiftDialog fetches the game's servers,
 * the user picks a server, then picks a role that loadRoleList loads for that server, then
 * confirms, and the claim is posted with the chosen ids and names. Panels inside the sheet are
 * swapped by fading one out and letting uiHandler fade the next one in 150 ms later. Static fields
 * carry the lists and the current selection between the click listeners, the handler and the claim
 * request, so only one dialog's state is held at a time. After a claim, the caller's TextViews are
 * updated and markGiftItem sets the gift's status in whichever screen's list the caller names.
 */
package com.ds.eyougame.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.Activity_Giftbag_All;
import com.ds.eyougame.activity.Activity_Giftbag_Details;
import com.ds.eyougame.activity.Activity_MoreBag;
import com.ds.eyougame.activity.Activity_Search_bag_all;
import com.ds.eyougame.adapter.CustomeAdapter.ProblemTypeAdapter;
import com.ds.eyougame.framgnet.Search_Fragment.Gift_Fg_fragment;
import com.ds.eyougame.listener.Action;
import com.ds.eyougame.model3.BagItem;
import com.ds.eyougame.model.keyvalue.GameRoleItem;
import com.ds.eyougame.utils.e.UpdateDialogs;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.List;

/**
 * All members are static. Each showGiftDialog call on a live activity points the panel and
 * listener fields at its own sheet, replacing those of any earlier sheet.
 */
public class GiftDialogUtils {

    /**
     * Set from server replies. The click listeners index these lists by adapter position, so they
     * must be the same lists that were passed to setNewData.
     */
    private static List<GameRoleItem> serverList, roleList;
    private static int currentStep = 1;
    /**
     * Filled by the server and role clicks and read when the claim is confirmed. Nothing here
     * clears them, so they keep the values of the last pick, even one made in an earlier dialog.
     */
    private static String roleName, serverName, roleId, serverId;
    /**
     * A server pick hides showServerLayout. A role pick or chooseTvRela hides showOneLayout, and
     * chooseTv hides showTwoLayout.
     */
    private static RelativeLayout showOneLayout, showTwoLayout, showServerLayout;
    /**
     * The progress dialog for the claim request, replaced with a new instance on each confirm tap.
     */
    private static CustomDialog loadingDialog;
    /**
     * Both are assigned in showGiftDialog. loadRoleList attaches roleClickListener only when roles
     * arrive, and serverClickListener is attached only when the server reply reports success.
     */
    private static BaseQuickAdapter.OnItemClickListener roleClickListener, serverClickListener;

    // Fades a panel back in: 0 the second panel, 1 the server panel, otherwise the first panel
    private static Handler uiHandler = new Handler() {
        // The 150 ms fade-in matches the 150 ms fade-out that each sender starts, and each sender
        // delays its message by the same 150 ms, so the next panel appears as the old one finishes
        // fading.
        @Override
        public void handleMessage(Message msg) {
            // The role pick sends 0 and chooseTvRela sends 1. The server pick and chooseTv send 2,
            // which falls into the else branch.
            int what = msg.what;
            if (what == 0) {
                AlphaAnimation alpha0 = new AlphaAnimation(0.0f, 1.0f);
                alpha0.setDuration(150);
                showTwoLayout.setAnimation(alpha0);
                showTwoLayout.setVisibility(View.VISIBLE);
            } else if (what == 1) {
                AlphaAnimation alpha0 = new AlphaAnimation(0.0f, 1.0f);
                alpha0.setDuration(150);
                showServerLayout.setAnimation(alpha0);
                showServerLayout.setVisibility(View.VISIBLE);
            } else {
                AlphaAnimation alpha0 = new AlphaAnimation(0.0f, 1.0f);
                alpha0.setDuration(150);
                showOneLayout.setAnimation(alpha0);
                showOneLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Shows a loading view in the role list and requests the roles for game id and server serId.
     * On reply it either fills the list or shows an empty view with the reply's message or a
     * no-role text. It does nothing if the activity is no longer alive. failView becomes the empty
     * view only on a network error. Tapping it repeats the request with the same handling, and a
     * further error puts failView back, so retries can repeat.
     */
    public static void loadRoleList(RecyclerView roleRecy, Activity activity, String id, ProblemTypeAdapter roleAdapter, String serId) {
        if (UpdateDialogs.isActivityAlive(activity)) {
            // Inflated against the list's parent to get layout params, but not attached to it.
            View failView = activity.getLayoutInflater().inflate(R.layout.network_error_view_smail, (ViewGroup) roleRecy.getParent(), false);
            roleList = JsonParser.parseNamedImages("", "items");
            roleAdapter.setNewData(roleList);
            roleAdapter.setEmptyView(R.layout.network_loading_view_smail, (ViewGroup) roleRecy.getParent());
            // id and serId go into the query exactly as passed, without encoding.
            String roleUrl = "https://api.giftcenter.example/api.php/question/game/role?game_id=" + id + "&server_id=" + serId;
            OkGo.<String>get(roleUrl).execute(new StringCallback() {
                @Override
                public void onError(Response<String> response) {
                    roleAdapter.setEmptyView(failView);
                }

                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        String r_result = response.body();
                        // The reply's status is read under the "#" key, and "success", "fail" and
                        // anything else each take their own path. If the status comes back null,
                        // equals throws and the catch below handles it.
                        String jsonResult = JsonParser.getJsonString(r_result, "#");
                        if (jsonResult.equals("success")) {
                            roleList = JsonParser.parseNamedImages(r_result, "items");
                            // With no roles, the empty view carries the no-role string and no
                            // click listener is attached.
                            if (roleList.size() == 0) {
                                View nullView = activity.getLayoutInflater().inflate(R.layout.exchange_empty_view, null);
                                ((TextView) nullView.findViewById(R.id.title_tv)).setText(activity.getString(R.string.User_No_Gmae_prop));
                                roleAdapter.setEmptyView(nullView);
                                roleAdapter.notifyDataSetChanged();
                            } else {
                                roleAdapter.setNewData(roleList);
                                // Attached only after data arrives, so a tap's position indexes
                                // the roleList that was just given to the adapter.
                                roleAdapter.setOnItemClickListener(roleClickListener);
                                roleAdapter.notifyDataSetChanged();
                            }
                        } else if (jsonResult.equals("fail")) {
                            // On fail, the server's msg text becomes the title of the empty view.
                            String fail_reason = JsonParser.getJsonString(r_result, "msg");
                            View faiView = activity.getLayoutInflater().inflate(R.layout.exchange_empty_view, null);
                            TextView faiTV = faiView.findViewById(R.id.title_tv);
                            faiTV.setText(fail_reason);
                            roleAdapter.setEmptyView(faiView);
                            roleAdapter.notifyDataSetChanged();
                        } else {
                            View faiView = activity.getLayoutInflater().inflate(R.layout.exchange_empty_view, null);
                            roleAdapter.setEmptyView(faiView);
                            roleAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parsing errors fall back to the same no-role text as an empty list.
                        View nullView = activity.getLayoutInflater().inflate(R.layout.exchange_empty_view, null);
                        TextView nullTV = nullView.findViewById(R.id.title_tv);
                        nullTV.setText(activity.getString(R.string.User_No_Gmae_prop));
                        roleAdapter.setEmptyView(nullView);
                        roleAdapter.notifyDataSetChanged();
                    }
                }
            });
            // Retry: tapping the error view shows the loading view again and repeats the role
            // request for the same game and server.
            failView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    roleAdapter.setEmptyView(R.layout.network_loading_view_smail, (ViewGroup) roleRecy.getParent());
                    String roleUrl = "https://api.giftcenter.example/api.php/question/game/role?game_id=" + id + "&server_id=" + serId;
                    // tag(this) tags the request with this listener instance, which is the handle
                    // OkGo uses to cancel requests by tag.
                    OkGo.<String>get(roleUrl).tag(this).execute(new StringCallback() {
                        @Override
                        public void onError(Response<String> response) {
                            roleAdapter.setEmptyView(failView);
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String r_result = response.body();
                                String jsonResult = JsonParser.getJsonString(r_result, "#");
                                if (jsonResult.equals("success")) {
                                    roleList = JsonParser.parseNamedImages(r_result, "items");
                                    if (roleList.size() == 0) {
                                        View nullView = activity.getLayoutInflater().inflate(R.layout.exchange_empty_view, null);
                                        ((TextView) nullView.findViewById(R.id.title_tv)).setText(activity.getString(R.string.User_No_Gmae_prop));
                                        roleAdapter.setEmptyView(nullView);
                                        roleAdapter.notifyDataSetChanged();
                                    } else {
                                        roleAdapter.setNewData(roleList);
                                        roleAdapter.setOnItemClickListener(roleClickListener);
                                        roleAdapter.notifyDataSetChanged();
                                    }
                                } else if (jsonResult.equals("fail")) {
                                    String fail_reason = JsonParser.getJsonString(r_result, "msg");
                                    View faiView = activity.getLayoutInflater().inflate(R.layout.exchange_empty_view, null);
                                    TextView faiTV = faiView.findViewById(R.id.title_tv);
                                    faiTV.setText(fail_reason);
                                    roleAdapter.setEmptyView(faiView);
                                    roleAdapter.notifyDataSetChanged();
                                } else {
                                    // In this retry handler, an unknown status also sets the
                                    // no-role title.
                                    View nullView = activity.getLayoutInflater().inflate(R.layout.exchange_empty_view, null);
                                    ((TextView) nullView.findViewById(R.id.title_tv)).setText(activity.getString(R.string.User_No_Gmae_prop));
                                    roleAdapter.setEmptyView(nullView);
                                    roleAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                View nullView = activity.getLayoutInflater().inflate(R.layout.exchange_empty_view, null);
                                ((TextView) nullView.findViewById(R.id.title_tv)).setText(activity.getString(R.string.User_No_Gmae_prop));
                                roleAdapter.setEmptyView(nullView);
                                roleAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds the bottom sheet, starts the server request and wires up the panel flow. The sheet is
     * shown only from the success branch of a server reply. gameid feeds both list requests,
     * nowgiftid goes to the claim request, and packname picks the app to launch or to look up in
     * the market. action runs when the user accepts the "go more" dialog. After a claim, gift and
     * allName go to markGiftItem as its where and its index, so allName must be a decimal position
     * such as "3".
     */
    public static void showGiftDialog(Activity activity, final CustomDialog pgd, String gameid, String propnamess, String servername, String nowgiftid, String allName, String gift, TextView lf, TextView name, String packname, Action action) {
        if (UpdateDialogs.isActivityAlive(activity)) {
            // Created here but not shown here; the server callback shows it.
            final DialogPlus roleServerMgr = DialogPlus.newDialog(activity)
                    .setContentHolder(new ViewHolder(R.layout.getbaguilts_two_view))
                    .setGravity(Gravity.BOTTOM)
                    .setContentBackgroundResource(R.color.c28)
                    .setExpanded(false).create();
            View myview = roleServerMgr.getHolderView();
            RecyclerView roleRecy = myview.findViewById(R.id.recy_cls);
            RecyclerView serverRecy = myview.findViewById(R.id.recy_cls_server);
            // These static panel fields now point into this sheet's view, replacing those of any
            // earlier sheet.
            showOneLayout = myview.findViewById(R.id.rela_show_one);
            showTwoLayout = myview.findViewById(R.id.rela_show_two);
            showServerLayout = myview.findViewById(R.id.rela_show_server);
            TextView chooseTv = myview.findViewById(R.id.choose_tv);
            TextView confirmTv = myview.findViewById(R.id.confirm_tv);
            TextView chooseTvRela = myview.findViewById(R.id.choose_tv_rela);
            TextView serverNameTv = myview.findViewById(R.id.server_name);
            TextView roleNameTv = myview.findViewById(R.id.rope_name);
            TextView propNumTv = myview.findViewById(R.id.porp_num);
            TextView propnameTV = myview.findViewById(R.id.props_title);
            propnameTV.setText(propnamess);
            // The quantity label is fixed at 1.
            propNumTv.setText("1");
            // Created with null data. Entries come only from setNewData on a successful reply.
            ProblemTypeAdapter serverAdapter = new ProblemTypeAdapter(null);
            serverRecy.setLayoutManager(new LinearLayoutManager(activity));
            serverRecy.setAdapter(serverAdapter);
            // Never added to the list. It only holds the retry click listener, which the network
            // dialog triggers through callOnClick.
            View loadServerView = activity.getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) serverRecy.getParent(), false);
            serverAdapter.setEmptyView(R.layout.network_loading_view_smail, (ViewGroup) serverRecy.getParent());
            String serverUrl = "https://api.giftcenter.example/api.php/question/game/server?game_id=" + gameid;
            // Kept in a final local so that the retry request below can hand its successful reply
            // to the same handling.
            final StringCallback serverCallback = new StringCallback() {
                @Override
                public void onError(Response<String> response) {
                    LogUtil.logChunked("GameAppGetGiftResponseError--->", response.body());
                    pgd.dismiss();
                    // At most one network dialog: if one is already showing, this error adds no
                    // other.
                    if (!NetworkDialogUtils.isNetworkDialogShowing()) {
                        NetworkDialogUtils.showNetworkErrorDialog(activity, () -> {
                            NetworkDialogUtils.dismissNetworkDialog();
                            // With a network available, the retry listener on loadServerView runs
                            // the request again. Without one, a toast shows the network failure
                            // text.
                            if (NetworkUtils.isNetworkAvailable(activity)) {
                                loadServerView.callOnClick();
                            } else {
                                ToastUtils.showErrorMessage(activity, activity.getString(R.string.Network_fail), 1920);
                            }
                        });
                    }
                }

                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        LogUtil.logChunked("GameAppGetGiftUrl--->", serverUrl);
                        String r_result = response.body();
                        LogUtil.logChunked("GameAppGetGiftResponseSuccess--->", r_result);
                        // pgd is dismissed for every reply that reaches this point, before the
                        // status is checked.
                        pgd.dismiss();
                        String jsonResult = JsonParser.getJsonString(r_result, "#");
                        if (jsonResult.equals("success")) {
                            serverList = JsonParser.parseNamedImages(r_result, "items");
                            // The listener is attached even when the list comes back empty, since
                            // there is then nothing to tap.
                            serverAdapter.setOnItemClickListener(serverClickListener);
                            if (serverList.size() == 0) {
                                View nullView = activity.getLayoutInflater().inflate(R.layout.exchange_empty_view, null);
                                ((TextView) nullView.findViewById(R.id.title_tv)).setText(activity.getString(R.string.User_No_Gmae_prop_server));
                                serverAdapter.setEmptyView(nullView);
                                serverAdapter.notifyDataSetChanged();
                            } else {
                                serverAdapter.setNewData(serverList);
                                serverAdapter.notifyDataSetChanged();
                            }
                            // This is the only place the sheet opens, so a fail status, an unknown
                            // status or a parsing exception leaves it hidden. A retry that
                            // succeeds finds the sheet already showing and leaves it as it is.
                            if (!roleServerMgr.isShowing()) {
                                roleServerMgr.show();
                            }
                        } else if (jsonResult.equals("fail")) {
                            String fail_reason = JsonParser.getJsonString(r_result, "msg");
                            View faiView = activity.getLayoutInflater().inflate(R.layout.exchange_empty_view, null);
                            TextView faiTV = faiView.findViewById(R.id.title_tv);
                            faiTV.setText(fail_reason);
                            serverAdapter.setEmptyView(faiView);
                            serverAdapter.notifyDataSetChanged();
                        } else {
                            View nullView = activity.getLayoutInflater().inflate(R.layout.exchange_empty_view, null);
                            TextView nullTVTitle = nullView.findViewById(R.id.title_tv);
                            nullTVTitle.setText(activity.getString(R.string.User_No_Gmae_prop_server));
                            serverAdapter.setEmptyView(nullView);
                            serverAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        View nullView = activity.getLayoutInflater().inflate(R.layout.exchange_empty_view, null);
                        ((TextView) nullView.findViewById(R.id.title_tv)).setText(activity.getString(R.string.User_No_Gmae_prop_server));
                        serverAdapter.setEmptyView(nullView);
                        serverAdapter.notifyDataSetChanged();
                    }
                }
            };
            OkGo.<String>get(serverUrl).execute(serverCallback);
            loadServerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry shows the loading view, repeats the server request and reuses
                    // serverCallback for the success path.
                    serverAdapter.setEmptyView(R.layout.network_loading_view_smail, (ViewGroup) serverRecy.getParent());
                    String serverUrl = "https://api.giftcenter.example/api.php/question/game/server?game_id=" + gameid;
                    OkGo.<String>get(serverUrl).tag(this).execute(new StringCallback() {
                        @Override
                        public void onError(Response<String> response) {
                            pgd.dismiss();
                            NetworkDialogUtils.showNetworkErrorDialog(activity, () -> {
                                NetworkDialogUtils.dismissNetworkDialog();
                                if (NetworkUtils.isNetworkAvailable(activity)) {
                                    loadServerView.callOnClick();
                                } else {
                                    ToastUtils.showErrorMessage(activity, activity.getString(R.string.Network_fail), 1920);
                                }
                            });
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            // The retry path handles the reply as the first request does.
                            serverCallback.onSuccess(response);
                        }
                    });
                }
            });
            roleRecy.setLayoutManager(new LinearLayoutManager(activity));
            // The role adapter shared with loadRoleList, which refills it for each picked server.
            ProblemTypeAdapter roleAdapter = new ProblemTypeAdapter(null);
            roleRecy.setAdapter(roleAdapter);
            // Server pick: stores the id and name and fades the server panel out over 150 ms.
            // Message 2 then fades showOneLayout in after the same 150 ms, while the roles for
            // this server are requested.
            serverClickListener = new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // position indexes serverList, which is the list this adapter was given.
                    GameRoleItem item1 = serverList.get(position);
                    serverId = item1.getId();
                    serverName = item1.getName();
                    showServerLayout.setVisibility(View.INVISIBLE);
                    AlphaAnimation alpha0 = new AlphaAnimation(1.0f, 0.0f);
                    alpha0.setDuration(150);
                    uiHandler.sendEmptyMessageDelayed(2, 150);
                    showServerLayout.setAnimation(alpha0);
                    loadRoleList(roleRecy, activity, gameid, roleAdapter, serverId);
                    currentStep = 1;
                }
            };
            // Role pick: stores the role, swaps showOneLayout for showTwoLayout through message 0,
            // and fills in the summary labels.
            roleClickListener = new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    GameRoleItem item1 = roleList.get(position);
                    roleId = item1.getId();
                    roleName = item1.getName();
                    showOneLayout.setVisibility(View.INVISIBLE);
                    AlphaAnimation alpha0 = new AlphaAnimation(1.0f, 0.0f);
                    alpha0.setDuration(150);
                    uiHandler.sendEmptyMessageDelayed(0, 150);
                    showOneLayout.setAnimation(alpha0);
                    // Shows the caller's servername, a dash, then the picked server name. For
                    // example, "S1" and "East" give "S1-East".
                    serverNameTv.setText(servername + "-" + serverName);
                    roleNameTv.setText(roleName);
                }
            };
            // Goes back from showTwoLayout to showOneLayout through message 2, keeping the current
            // role list and stored role.
            chooseTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlphaAnimation alpha0 = new AlphaAnimation(1.0f, 0.0f);
                    alpha0.setDuration(150);
                    showTwoLayout.setAnimation(alpha0);
                    uiHandler.sendEmptyMessageDelayed(2, 150);
                    showTwoLayout.setVisibility(View.INVISIBLE);
                }
            });
            // Goes back from showOneLayout to the server panel through message 1. The stored
            // server stays until another server is tapped.
            chooseTvRela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlphaAnimation alpha0 = new AlphaAnimation(1.0f, 0.0f);
                    alpha0.setDuration(150);
                    showOneLayout.setAnimation(alpha0);
                    uiHandler.sendEmptyMessageDelayed(1, 150);
                    showOneLayout.setVisibility(View.INVISIBLE);
                }
            });
            // Confirm: closes the sheet, shows a new loading dialog and posts the claim with the
            // stored server and role.
            confirmTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        roleServerMgr.dismiss();
                        loadingDialog = new CustomDialog(activity);
                        loadingDialog.show();
                        // The names are URL-encoded and sent alongside the ids.
                        String giftUrl = "https://api.giftcenter.example/api.php/gift/receive?id=" + nowgiftid + "&server_id=" + serverId + "&role_id=" +
                                roleId + "&server_name=" + android.net.Uri.encode(serverName) + "&role_name=" + android.net.Uri.encode(roleName);
                        OkGo.<String>post(giftUrl).execute(new StringCallback() {
                            @Override
                            public void onError(Response<String> response) {
                                // A failed claim shows the network dialog after 150 ms. Its action
                                // only dismisses the dialog and shows a toast; it does not retry.
                                loadingDialog.dismiss();
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        NetworkDialogUtils.showNetworkErrorDialog(activity, () -> {
                                            NetworkDialogUtils.dismissNetworkDialog();
                                            ToastUtils.showErrorMessage(activity, activity.getString(R.string.Network_fail), 1920);
                                        });
                                    }
                                }, 150);
                            }

                            @Override
                            public void onSuccess(Response<String> response) {
                                // The body is read at once, but handling waits 800 ms after the
                                // loading dialog is dismissed.
                                String r_result = response.body();
                                loadingDialog.dismiss();
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The reply is handled only when
                                        // LoginUtils.checkLoginState returns false. Otherwise
                                        // nothing more happens here.
                                        if (!LoginUtils.checkLoginState(activity, null)) {
                                            String jsonResult = JsonParser.getJsonString(r_result, "#");
                                            if (jsonResult.equals("success")) {
                                                String successMsg = JsonParser.getJsonString(r_result, "msg");
                                                // Read once, so the dialog text and its action
                                                // agree: start the game when the app is installed,
                                                // otherwise hand packname to
                                                // PackageUtils.openInMarketOrWarn.
                                                final boolean isInstalled = AppUtils.isAppInstalled(activity, packname);
                                                uiHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        String postText = isInstalled ? activity.getString(R.string.Find_start_game) : activity.getString(R.string.Find_download_games);
                                                        CommonDialogUtils.showConfirmDialog(activity, successMsg, postText, new Action() {
                                                            @Override
                                                            public void execute() {
                                                                CommonDialogUtils.dismissConfirmDialog();
                                                                if (isInstalled) {
                                                                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packname);
                                                                    // getLaunchIntentForPackage returns null for a
                                                                    // package it cannot launch, and in that case nothing
                                                                    // starts.
                                                                    if (intent != null) activity.startActivity(intent);
                                                                } else {
                                                                    PackageUtils.openInMarketOrWarn(activity, packname);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }, 150);
                                                JsonParser.getJsonString(r_result, "code");
                                                // These view changes run at once rather than after
                                                // the 150 ms dialog delay. The label shows received,
                                                // and lf is greyed out and disabled so it cannot be
                                                // tapped again.
                                                name.setText(activity.getString(R.string.Find_Has_been_received));
                                                name.setTextColor(activity.getResources().getColor(R.color.c15));
                                                lf.setBackground(activity.getResources().getDrawable(R.drawable.button_color_c7_cirular_4));
                                                lf.setEnabled(false);
                                                // gift selects the list and allName the position.
                                                // For example, "all" and "2" mark the third entry of
                                                // Activity_Giftbag_All.giftbags.
                                                markGiftItem(gift, allName);
                                            } else if (jsonResult.equals("fail")) {
                                                String failReason = JsonParser.getJsonString(r_result, "msg");
                                                // A non-null "more" field takes the expired path,
                                                // whose dialog offers to go to more gifts. Otherwise
                                                // the fail is handled as an already-claimed gift.
                                                String exchangeMode = JsonParser.getJsonString(r_result, "more");
                                                if (exchangeMode != null) {
                                                    uiHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            CommonDialogUtils.showConfirmDialog(activity, failReason, activity.getString(R.string.Find_Go_more), new Action() {
                                                                @Override
                                                                public void execute() {
                                                                    CommonDialogUtils.dismissConfirmDialog();
                                                                    // Runs the caller's action after closing the confirm
                                                                    // dialog.
                                                                    action.execute();
                                                                }
                                                            });
                                                        }
                                                    }, 150);
                                                    name.setText(activity.getString(R.string.Find_expired_two));
                                                    // Writes to static fields of
                                                    // Activity_Giftbag_Details: it recolors
                                                    // redeemCodeView and sets isRefreshNeeded to true.
                                                    // This branch does not call markGiftItem.
                                                    Activity_Giftbag_Details.redeemCodeView.setTextColor(activity.getResources().getColor(R.color.c6));
                                                    lf.setEnabled(false);
                                                    name.setTextColor(activity.getResources().getColor(R.color.c15));
                                                    lf.setBackground(activity.getResources().getDrawable(R.drawable.button_color_c7_cirular_4));
                                                    Activity_Giftbag_Details.isRefreshNeeded = true;
                                                } else {
                                                    // A fail without "more" shows the reason in a simple
                                                    // dialog, then applies the same received-state view
                                                    // updates and list marking as success.
                                                    uiHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            CommonDialogUtils.showSimpleDialog(activity, failReason, activity.getString(R.string.User_determine));
                                                        }
                                                    }, 150);
                                                    JsonParser.getJsonString(r_result, "code");
                                                    name.setText(activity.getString(R.string.Find_Has_been_received));
                                                    name.setTextColor(activity.getResources().getColor(R.color.c15));
                                                    lf.setBackground(activity.getResources().getDrawable(R.drawable.button_color_c7_cirular_4));
                                                    lf.setEnabled(false);
                                                    markGiftItem(gift, allName);
                                                }
                                            } else {
                                                // Any other status only shows a toast and leaves the
                                                // views and lists unchanged.
                                                ToastUtils.showErrorMessage(activity, activity.getString(R.string.System_Server_Error), 1920);
                                            }
                                        }
                                    }
                                }, 800);
                            }
                        });
                    } catch (Exception e) {
                        // This catches failures only while building or starting the claim request.
                        // Errors inside the callbacks happen later, outside this try.
                        e.printStackTrace();
                        ToastUtils.showErrorMessage(activity, activity.getString(R.string.System_Server_Error), 1920);
                    }
                }
            });
        }
    }

    /**
     * Sets status "ok" on the gift at index nowgiftid in the list chosen by where, then refreshes
     * that list's adapter. nowgiftid must be a decimal index. For example, "3" means the fourth
     * item. In the "more1" to "more10" branches, the number picks the group of Activity_MoreBag and the
     * index the item inside it. A null where does nothing. Only the last branch catches a non-numeric index,
     * and an index out of range is never caught.
     */
    public static void markGiftItem(String where, String nowgiftid) {
        if (where != null) {
            if (where.equals("all")) {
                Activity_Giftbag_All.giftbags.get(Integer.parseInt(nowgiftid)).setStatus("ok");
                Activity_Giftbag_All.batAdapter.notifyDataSetChanged();
            } else if (where.equals("more1")) {
                ((BagItem) Activity_MoreBag.bagList.get(0).getBagItems().get(Integer.parseInt(nowgiftid))).setStatus("ok");
                // The group index is the number minus one, so "more1" reads bagList group 0 and
                // "more10" reads group 9. Every group branch refreshes the same bagAdapter.
                Activity_MoreBag.bagAdapter.notifyDataSetChanged();
            } else if (where.equals("more2")) {
                ((BagItem) Activity_MoreBag.bagList.get(1).getBagItems().get(Integer.parseInt(nowgiftid))).setStatus("ok");
                Activity_MoreBag.bagAdapter.notifyDataSetChanged();
            } else if (where.equals("more3")) {
                ((BagItem) Activity_MoreBag.bagList.get(2).getBagItems().get(Integer.parseInt(nowgiftid))).setStatus("ok");
                Activity_MoreBag.bagAdapter.notifyDataSetChanged();
            } else if (where.equals("more4")) {
                ((BagItem) Activity_MoreBag.bagList.get(3).getBagItems().get(Integer.parseInt(nowgiftid))).setStatus("ok");
                Activity_MoreBag.bagAdapter.notifyDataSetChanged();
            } else if (where.equals("more5")) {
                ((BagItem) Activity_MoreBag.bagList.get(4).getBagItems().get(Integer.parseInt(nowgiftid))).setStatus("ok");
                Activity_MoreBag.bagAdapter.notifyDataSetChanged();
            } else if (where.equals("more6")) {
                ((BagItem) Activity_MoreBag.bagList.get(5).getBagItems().get(Integer.parseInt(nowgiftid))).setStatus("ok");
                Activity_MoreBag.bagAdapter.notifyDataSetChanged();
            } else if (where.equals("more7")) {
                ((BagItem) Activity_MoreBag.bagList.get(6).getBagItems().get(Integer.parseInt(nowgiftid))).setStatus("ok");
                Activity_MoreBag.bagAdapter.notifyDataSetChanged();
            } else if (where.equals("more8")) {
                ((BagItem) Activity_MoreBag.bagList.get(7).getBagItems().get(Integer.parseInt(nowgiftid))).setStatus("ok");
                Activity_MoreBag.bagAdapter.notifyDataSetChanged();
            } else if (where.equals("more9")) {
                ((BagItem) Activity_MoreBag.bagList.get(8).getBagItems().get(Integer.parseInt(nowgiftid))).setStatus("ok");
                Activity_MoreBag.bagAdapter.notifyDataSetChanged();
            } else if (where.equals("more10")) {
                ((BagItem) Activity_MoreBag.bagList.get(9).getBagItems().get(Integer.parseInt(nowgiftid))).setStatus("ok");
                Activity_MoreBag.bagAdapter.notifyDataSetChanged();
            } else if (where.equals("gifi")) {
                // "gifi" marks Gift_Fg_fragment.giftList and refreshes recommendAdapter.
                // "gifi_serfg" below marks searchResults and refreshes giftAdapter instead.
                Gift_Fg_fragment.giftList.get(Integer.parseInt(nowgiftid)).setStatus("ok");
                Gift_Fg_fragment.recommendAdapter.notifyDataSetChanged();
            } else if (where.equals("gifi_serfg")) {
                Gift_Fg_fragment.searchResults.get(Integer.parseInt(nowgiftid)).setStatus("ok");
                Gift_Fg_fragment.giftAdapter.notifyDataSetChanged();
            } else if (where.equals("gifi_serfg_all")) {
                // Uses the same list and adapter as the final else branch.
                Activity_Search_bag_all.giftList.get(Integer.parseInt(nowgiftid)).setStatus("ok");
                Activity_Search_bag_all.adapter.notifyDataSetChanged();
            } else {
                try {
                    // Any where value not matched above, such as "xyz", marks
                    // Activity_Search_bag_all.giftList just as "gifi_serfg_all" does. A caught
                    // NumberFormatException leaves both the list and the adapter untouched.
                    Activity_Search_bag_all.giftList.get(Integer.parseInt(nowgiftid)).setStatus("ok");
                    Activity_Search_bag_all.adapter.notifyDataSetChanged();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
