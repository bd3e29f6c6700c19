/*
 * Runs a bottom-sheet dialog where the user picks a game server, then a role, then a quantity, and
 * then submits an encrypted prop-exchange request. showExchangeDialog fetches the server list,
 * shows the sheet when that request succeeds, and wires listeners that move between three panels;
 * loadRoles fetches the roles of the chosen server. Everything shares static fields: the panels,
 * the chosen server and role, both lists, both item listeners, the loading dialog and the
 * quantity. Choices from one dialog therefore stay until a later call overwrites them. To switch
 * panels, the code fades one out and posts a delayed message to the shared handler, which fades
 * the next one in.
 */
package com.ds.eyougame.utils;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.Activity_Myprop;
import com.ds.eyougame.adapter.CustomeAdapter.ProblemTypeAdapter;
import com.ds.eyougame.model.keyvalue.GameRoleItem;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.List;

public class PropExchangeHelper {
    // 延时淡入对应的面板
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message fades in one panel: what 0 shows layoutTwo, 1 shows layoutServer, and
            // any other value (2 is used) shows layoutOne. Senders post with a 150 ms delay, which
            // matches the 150 ms fade-out of the panel they hide.
            if (msg.what == 0) {
                AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
                a.setDuration(150);
                layoutTwo.setAnimation(a);
                layoutTwo.setVisibility(View.VISIBLE);
            } else if (msg.what == 1) {
                AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
                a.setDuration(150);
                layoutServer.setAnimation(a);
                layoutServer.setVisibility(View.VISIBLE);
            } else {
                AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
                a.setDuration(150);
                layoutOne.setAnimation(a);
                layoutOne.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * These are reassigned on every showExchangeDialog call and read by the handler, so they point
     * at the views of the most recently built dialog.
     */
    private static RelativeLayout layoutOne;
    private static RelativeLayout layoutTwo;
    private static RelativeLayout layoutServer;
    /**
     * The server listener sets selectedServerId and serverName, and the role listener sets
     * selectedRoleId and roleName. All four go into the confirm request.
     */
    private static String selectedServerId;
    private static String selectedRoleId;
    private static String serverName;
    private static String roleName;
    /**
     * The item listeners index into these lists by adapter position, so each must be the list most
     * recently passed to its adapter.
     */
    private static List<GameRoleItem> serverList;
    private static List<GameRoleItem> roleList;
    /**
     * These are static so the request callbacks can attach them when responses arrive, which is
     * after showExchangeDialog has assigned them.
     */
    private static BaseQuickAdapter.OnItemClickListener roleClickListener;
    private static BaseQuickAdapter.OnItemClickListener serverClickListener;
    private static CustomDialog loadingDialog;
    /**
     * This is the number of props to exchange. It starts at 1, is reset to 1 only when a server is
     * picked, and the buttons keep it between 1 and the smaller of max and 99.
     */
    private static int quantity = 1;

    /**
     * Loads one server's roles into roleAdapter, and does nothing if the activity is not alive.
     * recyclerView is used only for its parent, which holds the empty views. The selectedServerId
     * parameter shadows the static field of the same name.
     */
    public static void loadRoles(RecyclerView recyclerView, Activity activity, String gameId, ProblemTypeAdapter roleAdapter, String selectedServerId) {
        if (com.ds.eyougame.utils.e.UpdateDialogs.isActivityAlive(activity)) {
            // 创建并设置空布局
            View networkErrorEmptyView = activity.getLayoutInflater().inflate(R.layout.network_error_view_smail, (ViewGroup) recyclerView.getParent(), false);
            // The list is replaced with the result of parsing an empty body, and the loading
            // layout is shown as the empty view until a response arrives.
            roleList = JsonParser.parseNamedImages("","items");
            roleAdapter.setNewData(roleList);
            roleAdapter.setEmptyView(R.layout.network_loading_view_smail, (ViewGroup) recyclerView.getParent());

            String url = "https://service.example/api.php/question/game/role?game_id="+gameId+"&server_id="+selectedServerId;
            OkGo.<String>get(url).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String data = response.body();
                    try {
                        // getJsonString with "#" yields the status. Only "success" leads to the
                        // role list; any other status, or a parse exception, shows the empty view
                        // without custom text.
                        String code = JsonParser.getJsonString(data,"#");
                        if (code.equals("success")) {
                            roleList = JsonParser.parseNamedImages(data,"items");
                            if (roleList.size() == 0) {
                                View emptyView = activity.getLayoutInflater().inflate(R.layout.exchange_empty_view, null);
                                roleAdapter.setEmptyView(emptyView);
                                roleAdapter.notifyDataSetChanged();
                            } else {
                                roleAdapter.setNewData(roleList);
                                // The role listener is attached only when there are roles to
                                // click.
                                roleAdapter.setOnItemClickListener(roleClickListener);
                                roleAdapter.notifyDataSetChanged();
                            }
                        } else {
                            View emptyView = activity.getLayoutInflater().inflate(R.layout.exchange_empty_view, null);
                            roleAdapter.setEmptyView(emptyView);
                            roleAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 在这里处理 JSON 解析异常
                        View emptyView = activity.getLayoutInflater().inflate(R.layout.exchange_empty_view, null);
                        roleAdapter.setEmptyView(emptyView);
                        roleAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Response<String> response) {

                    // The error view carries the reload listener set below, so tapping it repeats
                    // the same request.
                    roleAdapter.setEmptyView(networkErrorEmptyView);
                }
            });
            // 点击空布局重新加载
            networkErrorEmptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 显示加载中的空布局
                    roleAdapter.setEmptyView(R.layout.network_loading_view_smail, (ViewGroup) recyclerView.getParent());
                    // 发起请求
                    String url = "https://service.example/api.php/question/game/role?game_id="+gameId+"&server_id="+selectedServerId;
                    // This is the same request as above, except that its empty views also set the
                    // User_No_Gmae_prop text. tag(this) tags the request with this click listener.
                    OkGo.<String>get(url).tag(this).execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String data = response.body();
                            try {
                                String code = JsonParser.getJsonString(data,"#");
                                if (code.equals("success")) {
                                    roleList = JsonParser.parseNamedImages(data,"items");
                                    if (roleList.size() == 0) {
                                        View emptyView = activity.getLayoutInflater().inflate(R.layout.exchange_empty_view, null);
                                        TextView titleTV = (TextView) emptyView.findViewById(R.id.title_tv);
                                        titleTV.setText(activity.getString(R.string.User_No_Gmae_prop));
                                        roleAdapter.setEmptyView(emptyView);
                                        roleAdapter.notifyDataSetChanged();
                                    } else {
                                        roleAdapter.setNewData(roleList);
                                        roleAdapter.setOnItemClickListener(roleClickListener);
                                        roleAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    View emptyView = activity.getLayoutInflater().inflate(R.layout.exchange_empty_view, null);
                                    TextView titleTV = (TextView) emptyView.findViewById(R.id.title_tv);
                                    titleTV.setText(activity.getString(R.string.User_No_Gmae_prop));
                                    roleAdapter.setEmptyView(emptyView);
                                    roleAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // 在这里处理 JSON 解析异常
                                View emptyView = activity.getLayoutInflater().inflate(R.layout.exchange_empty_view, null);
                                TextView titleTV = (TextView) emptyView.findViewById(R.id.title_tv);
                                titleTV.setText(activity.getString(R.string.User_No_Gmae_prop));
                                roleAdapter.setEmptyView(emptyView);
                                roleAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {

                            roleAdapter.setEmptyView(networkErrorEmptyView);
                        }
                    });
                }
            });
        }
    }


    /**
     * Builds the exchange sheet for one prop. score is the unit price, max caps the quantity, id
     * is sent as "id", prop_jumpid is the package name used after success, and server_name
     * prefixes the server label. score and max must be integer strings, because the quantity
     * buttons parse them. progressDialog is dismissed when the server request finishes.
     */
    @SuppressLint("SetTextI18n")
    public static void showExchangeDialog(Activity activity, CustomDialog progressDialog, String gameId, String score, String title, String server_name, String id, String max, String prop_jumpid) {
        if (com.ds.eyougame.utils.e.UpdateDialogs.isActivityAlive(activity)) {
            // The sheet is created here but not shown; it appears only after the server request
            // succeeds.
            DialogPlus dialog = DialogPlus.newDialog(activity)
                    .setContentHolder(new ViewHolder(R.layout.dialog_plus_props_item))
                    .setGravity(Gravity.BOTTOM).setContentBackgroundResource(R.color.c28).setExpanded(false).create();
            View propsView = dialog.getHolderView();

            // serverRecyclerView (recy_cls) is filled with roles by loadRoles, and
            // roleRecyclerView (recy_cls_server) is filled with servers by the request below.
            RecyclerView serverRecyclerView = propsView.findViewById(R.id.recy_cls);
            RecyclerView roleRecyclerView = propsView.findViewById(R.id.recy_cls_server);
            layoutOne = propsView.findViewById(R.id.rela_show_one);
            layoutTwo = propsView.findViewById(R.id.rela_show_two);
            layoutServer = propsView.findViewById(R.id.rela_show_server);

            // cancelServerButton goes from layoutTwo back to layoutOne, cancelRoleButton goes from
            // layoutOne back to layoutServer, and confirmServerButton submits the exchange.
            TextView cancelServerButton = propsView.findViewById(R.id.choose_tv);
            TextView confirmServerButton = propsView.findViewById(R.id.confirm_tv);
            TextView cancelRoleButton = propsView.findViewById(R.id.choose_tv_rela);

            TextView server_names = propsView.findViewById(R.id.server_name);
            TextView role_names = propsView.findViewById(R.id.rope_name);
            TextView numprop = propsView.findViewById(R.id.porp_num);
            TextView prope_mey = propsView.findViewById(R.id.porp_price);
            LinearLayout btnDecrease = propsView.findViewById(R.id.btnDecrease);
            LinearLayout btnIncrease = propsView.findViewById(R.id.btnIncrease);
            TextView tv_props_tit = propsView.findViewById(R.id.props_title);

            prope_mey.setText(score);
            tv_props_tit.setText(title);
            ProblemTypeAdapter problemTypeAdapter2 = new ProblemTypeAdapter(null);
            roleRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            roleRecyclerView.setAdapter(problemTypeAdapter2);

            // This view is not attached to the adapter in this method. It only carries the reload
            // listener, which the network-dialog retry triggers with callOnClick.
            View networkErrorEmptyView = activity.getLayoutInflater().inflate(R.layout.network_error_view, (ViewGroup) roleRecyclerView.getParent(), false);
            problemTypeAdapter2.setEmptyView(R.layout.network_loading_view_smail, (ViewGroup) roleRecyclerView.getParent());

            String url = "https://service.example/api.php/question/game/server?game_id="+gameId;
            OkGo.<String>get(url).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String data = response.body();
                    // The caller's progress dialog closes on every response, whether success or
                    // error.
                    progressDialog.dismiss();
                    try {
                        String code = JsonParser.getJsonString(data,"#");

                        if (code.equals("success")) {
                            serverList = JsonParser.parseNamedImages(data,"items");
                            // The field is read when the response arrives, so this attaches the
                            // listener assigned further down in this method.
                            problemTypeAdapter2.setOnItemClickListener(serverClickListener);
                            if (serverList.size() == 0) {
                                View emptyView = activity.getLayoutInflater().inflate(R.layout.exchange_empty_view, null);
                                TextView titleTV = (TextView) emptyView.findViewById(R.id.title_tv);
                                titleTV.setText(activity.getString(R.string.User_No_Gmae_prop_server));
                                problemTypeAdapter2.setEmptyView(emptyView);
                                problemTypeAdapter2.notifyDataSetChanged();
                            } else {
                                problemTypeAdapter2.setNewData(serverList);
                                problemTypeAdapter2.notifyDataSetChanged();
                            }
                            // With a success status the sheet is shown even when the list is
                            // empty, together with the no-server text. Any other status, or an
                            // exception, leaves it hidden.
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        } else {
                            View emptyView = activity.getLayoutInflater().inflate(R.layout.exchange_empty_view, null);
                            TextView titleTV = (TextView) emptyView.findViewById(R.id.title_tv);
                            titleTV.setText(activity.getString(R.string.User_No_Gmae_prop_server));
                            problemTypeAdapter2.setEmptyView(emptyView);
                            problemTypeAdapter2.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 在这里处理 JSON 解析异常
                        View emptyView = activity.getLayoutInflater().inflate(R.layout.exchange_empty_view, null);
                        TextView titleTV = (TextView) emptyView.findViewById(R.id.title_tv);
                        titleTV.setText(activity.getString(R.string.User_No_Gmae_prop_server));
                        problemTypeAdapter2.setEmptyView(emptyView);
                        problemTypeAdapter2.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    progressDialog.dismiss();

                    // At most one network dialog opens at a time. Retry reloads through the error
                    // view's listener when the network is available, and shows a toast otherwise.
                    if (!NetworkDialogUtils.isShowing()) {
                        NetworkDialogUtils.showNetworkErrorDialog(activity, new NetworkDialogUtils.NetworkRetryCallback() {
                            @Override
                            public void onRetry() {
                                // 取消网络小弹窗
                                NetworkDialogUtils.dismissNetworkDialog();

                                if (NetworkUtils.isNetworkAvailable(activity)) {
                                    networkErrorEmptyView.callOnClick();
                                } else {
                                    ToastUtils.showErrorMessage(activity, activity.getString(R.string.Network_fail), 1920);
                                }
                            }
                        });
                    }
                }
            });
            // 点击空布局重新加载
            networkErrorEmptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 显示加载中的空布局
                    problemTypeAdapter2.setEmptyView(R.layout.network_loading_view_smail, (ViewGroup) roleRecyclerView.getParent());
                    // 发起请求
                    String url = "https://service.example/api.php/question/game/server?game_id="+gameId;
                    OkGo.<String>get(url).tag(this).execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String data = response.body();
                            progressDialog.dismiss();

                            // On retry the body is parsed directly into serverList and the sheet
                            // is shown, with no status check and no empty-list text.
                            serverList = JsonParser.parseNamedImages(data,"items");
                            problemTypeAdapter2.setOnItemClickListener(serverClickListener);
                            problemTypeAdapter2.setNewData(serverList);
                            problemTypeAdapter2.notifyDataSetChanged();
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            progressDialog.dismiss();

                            // Unlike the first attempt, this opens the network dialog without
                            // checking whether one is already showing.
                            NetworkDialogUtils.showNetworkErrorDialog(activity, new NetworkDialogUtils.NetworkRetryCallback() {
                                @Override
                                public void onRetry() {
                                    // 取消网络小弹窗
                                    NetworkDialogUtils.dismissNetworkDialog();

                                    if (NetworkUtils.isNetworkAvailable(activity)) {
                                        networkErrorEmptyView.callOnClick();
                                    } else {
                                        ToastUtils.showErrorMessage(activity, activity.getString(R.string.Network_fail), 1920);
                                    }
                                }
                            });
                        }
                    });
                }
            });

            serverRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            ProblemTypeAdapter problemTypeAdapter = new ProblemTypeAdapter(null);
            serverRecyclerView.setAdapter(problemTypeAdapter);

            // Picking a server stores it, fades out the server panel, fades in the role panel
            // (message 2), loads that server's roles and sets quantity, with its labels, back to 1.
            serverClickListener = new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // position indexes serverList, which must still be the list given to
                    // problemTypeAdapter2.
                    GameRoleItem selectedItem = serverList.get(position);
                    selectedServerId = selectedItem.getId();
                    serverName = selectedItem.getName();
                    layoutServer.setVisibility(View.INVISIBLE);
                    final AlphaAnimation a = new AlphaAnimation(1.0f, 0.0f);
                    a.setDuration(150);
                    // Message 2 fades in layoutOne 150 ms later, once the fade-out has run.
                    handler.sendEmptyMessageDelayed(2, 150);
                    layoutServer.setAnimation(a);
                    // Roles load into serverRecyclerView through problemTypeAdapter, and
                    // roleClickListener is attached when they arrive.
                    loadRoles(serverRecyclerView, activity, gameId, problemTypeAdapter, selectedServerId);
                    quantity = 1;
                    numprop.setText(quantity + "");
                    prope_mey.setText(score);
                }
            };

            // Picking a role stores it, fades out layoutOne and, through message 0, fades in
            // layoutTwo. It also fills the labels: server_name "Asia" with a server named "S1"
            // shows "Asia-S1".
            roleClickListener = new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    GameRoleItem selectedItem = roleList.get(position);
                    selectedRoleId = selectedItem.getId();
                    roleName = selectedItem.getName();
                    layoutOne.setVisibility(View.INVISIBLE);
                    final AlphaAnimation a = new AlphaAnimation(1.0f, 0.0f);
                    a.setDuration(150);
                    handler.sendEmptyMessageDelayed(0, 150);
                    layoutOne.setAnimation(a);
                    server_names.setText(server_name + "-" + serverName);
                    role_names.setText(roleName);
                }
            };

            // 监听减少数量按钮的点击事件
            btnDecrease.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View v) {
                    // The lower bound is 1. The price is the unit score times the quantity: with
                    // score "50", quantity 3 shows 150, and one tap down shows 2 and 100.
                    if (quantity > 1) {
                        quantity--;
                        int price = quantity * Integer.parseInt(score);
                        numprop.setText(quantity + "");
                        prope_mey.setText(price + "");
                    }
                    numprop.clearFocus();
                }
            });

            // 监听增加数量按钮的点击事件
            btnIncrease.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View v) {
                    // The upper bound is the smaller of max and 99: max "5" stops at 5, and max
                    // "200" stops at 99. A non-integer max or score throws NumberFormatException
                    // here.
                    if (quantity < Integer.parseInt(max) && quantity < 99) {
                        quantity++;
                        int price = quantity * Integer.parseInt(score);
                        numprop.setText(quantity + "");
                        prope_mey.setText(price + "");
                    }
                    numprop.clearFocus();
                }
            });

            // This goes back from layoutTwo to layoutOne through message 2; the chosen role stays
            // stored until another one is picked.
            cancelServerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final AlphaAnimation a = new AlphaAnimation(1.0f, 0.0f);
                    a.setDuration(150);
                    layoutTwo.setAnimation(a);
                    handler.sendEmptyMessageDelayed(2, 150);
                    layoutTwo.setVisibility(View.INVISIBLE);
                }
            });

            // This goes back from layoutOne to layoutServer through message 1; the chosen server
            // stays stored until another one is picked.
            cancelRoleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final AlphaAnimation a = new AlphaAnimation(1.0f, 0.0f);
                    a.setDuration(150);
                    layoutOne.setAnimation(a);
                    handler.sendEmptyMessageDelayed(1, 150);
                    layoutOne.setVisibility(View.INVISIBLE);
                }
            });

            confirmServerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The sheet closes before the request is sent, and loadingDialog stays up
                        // until a response arrives.
                        dialog.dismiss();
                        loadingDialog = new CustomDialog(activity);
                        loadingDialog.show();
                        // Every value is sent as a JSON string, including num; for example,
                        // quantity 3 becomes "num":"3".
                        String text = "{" +
                                "\"id\":" + "\"" + id + "\"" + "," +
                                "\"server_id\":" + "\"" + selectedServerId + "\"" + "," +
                                "\"role_id\":" + "\"" + selectedRoleId + "\"" + "," +
                                "\"num\":" + "\"" + quantity + "\"" + "," +
                                "\"server_name\":" + "\"" + serverName + "\"" + "," +
                                "\"role_name\":" + "\"" + roleName + "\"" +
                                "}";
                        AesCipher cipher = new AesCipher();
                        // The encrypted text is the only payload, posted as the form parameter
                        // "_". Exceptions thrown here or earlier in this block land in the catch
                        // below.
                        String encryptedText = cipher.encrypt(text);
                        String url = "https://service.example/api.php/prop/receive";

                        OkGo.<String>post(url).params("_", encryptedText).execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String data = response.body();

                                loadingDialog.dismiss();
                                // Handling waits 800 ms after loadingDialog closes, and runs only
                                // when LoginUtils.checkLoginState returns false for this activity.
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        if (!LoginUtils.checkLoginState(activity, null)) {
                                            // "success" opens the result dialog after a further
                                            // 150 ms. "score", "end" and "num" show fixed
                                            // messages, "fail" shows the server's msg, and any
                                            // other status shows a generic server error.
                                            String code = JsonParser.getJsonString(data,"#");
                                            if (code.equals("success")) {
                                                String msg = JsonParser.getJsonString(data,"msg");
                                                String open = JsonParser.getJsonString(data,"open");
                                                // This decides the result button: it launches
                                                // prop_jumpid if that package is installed, and
                                                // otherwise sends the user to the store through
                                                // PackageUtils.
                                                boolean appInstalled = com.ds.eyougame.utils.AppUtils.isAppInstalled(activity, prop_jumpid);
                                                String button_title = appInstalled ? activity.getString(R.string.Find_Go_to_game) : activity.getString(R.string.Find_download_games);

                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // A non-null open makes the button lead to the game.
                                                        // Otherwise the button is labelled with the records
                                                        // text and opens Activity_Myprop.
                                                        if (open != null) {
                                                            TextView complete_bt = CommonDialogUtils.showTaskDialog(activity, activity.getString(R.string.Find_Exchange_success), msg, button_title);
                                                            complete_bt.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    if (appInstalled) {
                                                                        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(prop_jumpid);
                                                                        // getLaunchIntentForPackage can return null, for
                                                                        // example for a package with no launcher activity;
                                                                        // the dialog is dismissed in either case.
                                                                        if (intent != null) activity.startActivity(intent);
                                                                        CommonDialogUtils.dismissDialog();
                                                                    } else {
                                                                        com.ds.eyougame.utils.PackageUtils.openInMarketOrWarn(activity, prop_jumpid);
                                                                        CommonDialogUtils.dismissDialog();
                                                                    }
                                                                }
                                                            });
                                                        } else {
                                                            TextView complete_bt = CommonDialogUtils.showTaskDialog(activity, activity.getString(R.string.Find_Exchange_success), msg, activity.getString(R.string.Network_Exchange_records));
                                                            complete_bt.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    Intent ticketIntent = new Intent(activity, Activity_Myprop.class);
                                                                    activity.startActivity(ticketIntent);
                                                                    CommonDialogUtils.dismissDialog();
                                                                }
                                                            });
                                                        }
                                                    }
                                                }, 150);


                                            } else if (code.equals("score")) {
                                                ToastUtils.showErrorMessage(activity, activity.getString(R.string.Find_Insufficient_points), 1920);
                                            } else if (code.equals("end")) {
                                                ToastUtils.showErrorMessage(activity, activity.getString(R.string.Find_Props_failure), 1920);
                                            } else if (code.equals("num")) {
                                                ToastUtils.showErrorMessage(activity, activity.getString(R.string.Find_Props_num), 1920);
                                            } else if (code.equals("fail")) {
                                                String msg = JsonParser.getJsonString(data,"msg");
                                                ToastUtils.showErrorMessage(activity, msg, 1920);
                                            } else {
                                                ToastUtils.showErrorMessage(activity, activity.getString(R.string.System_Server_Error), 1920);
                                            }
                                        }
                                    }
                                }, 800);
                            }

                            @Override
                            public void onError(Response<String> response) {

                                // Retry here does not resend the request. It closes the network
                                // dialog and loadingDialog and shows the failure toast, so
                                // loadingDialog stays visible until Retry is tapped.
                                NetworkDialogUtils.showNetworkErrorDialog(activity, new NetworkDialogUtils.NetworkRetryCallback() {
                                    @Override
                                    public void onRetry() {
                                        // 取消网络小弹窗
                                        NetworkDialogUtils.dismissNetworkDialog();
                                        loadingDialog.dismiss();
                                        ToastUtils.showErrorMessage(activity, activity.getString(R.string.Network_fail), 1920);
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        // This is reached when any step from dismissing the sheet to starting the
                        // request throws, such as the encryption; the user then sees the generic
                        // server-error toast.
                        e.printStackTrace();
                        ToastUtils.showErrorMessage(activity, activity.getString(R.string.System_Server_Error), 1920);
                    }
                }
            });
        }
    }


}
