/*
 * Asks the update endpoint whether a newer version exists and shows one of two centred dialogs: an
 * optional one with store and cancel buttons, or, through UpdateDialogs, a forced one with only
 * the store button. A loading dialog covers the request and is closed on both success and error.
 * Showing the optional dialog also sends close_update=1 to the server through
 * UpdateDialogs.disableUpdatePrompts.
 */
package com.ds.eyougame.utils.e;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.ds.eyougame.utils.CustomDialog;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.LogUtil;
import com.ds.eyougame.utils.ToastUtils;
import com.lzy.okgo.callback.StringCallback;
import com.orhanobut.dialogplus.ViewHolder;

public class UpdateChecker {
    public static void checkUpdate(final Activity activity) {
        final CustomDialog loadingDialog = new CustomDialog(activity);
        loadingDialog.show();
        com.lzy.okgo.OkGo.<String>get("https://app.studio.example/api.php/app/update")
                .tag(activity)
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        ToastUtils.showErrorMessage(activity, activity.getResources().getString(R.string.System_Server_Error), 1920);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String content = response.body();

                        LogUtil.logChunked("StudioAppUpdateResponse--->", content);

                        // The status is read from the "#" key; anything but "success" gives the
                        // no-update toast.
                        String results = JsonParser.getJsonString(content, "#");
                        loadingDialog.dismiss();
                        if (results.equals("success")) {
                            // type picks the dialog: "common" is optional, "force" is forced, and
                            // any other value shows nothing; url is passed only to the forced
                            // dialog.
                            String type = JsonParser.getJsonString(content, "type");
                            String version = JsonParser.getJsonString(content, "version");
                            String url = JsonParser.getJsonString(content, "url");
                            String brief = JsonParser.getJsonString(content, "brief");

                            if (type.equals("common")) {
                                //非强制显示
                                showCommonUpdate(activity, brief, version);
                            } else if (type.equals("force")) {
                                //强制显示
                                showForceUpdate(activity, brief, version, url);

                            }
                        } else {

                            ToastUtils.showMessage(activity, activity.getString(R.string.System_update_bried), 1920);
                        }
                    }
                });
    }

    //强制更新显示
    public static void showForceUpdate(final Activity activity, String str_neirong, String newVersion, final String urls) {
        UpdateDialogs.showForceUpdateDialog(activity, str_neirong, newVersion, urls);
    }

    //非强制更新显示
    public static void showCommonUpdate(final Activity activity, String str_neirong, String newVersion) {
        // Nothing is shown when the activity is finishing, so no dialog is attached to a closing
        // window.
        if (UpdateDialogs.isActivityAlive(activity)) {
            com.orhanobut.dialogplus.DialogPlus dialog = com.orhanobut.dialogplus.DialogPlus.newDialog(activity)
                    .setContentHolder(new ViewHolder(R.layout.dialog_plus_utils_fore))
                    .setGravity(Gravity.CENTER)
                    .setCancelable(false)
                    .setExpanded(false)
                    .setContentBackgroundResource(R.color.c28)
                    .create();
            //获取dialog的view用于接下来对控件的操作
            if (!dialog.isShowing()) {
                dialog.show();
            }
            // Runs right after the dialog is shown, whichever button the user later taps, so the
            // server is told on display rather than on a choice.
            UpdateDialogs.disableUpdatePrompts();
            View dialogView = dialog.getHolderView();
            TextView title_tv = (TextView) dialogView.findViewById(R.id.title_tv);
            TextView brief_tv = (TextView) dialogView.findViewById(R.id.brief_tv);
            TextView start_task = (TextView) dialogView.findViewById(R.id.start_task);
            TextView cancel_bat = (TextView) dialogView.findViewById(R.id.cancel_bat);
            // brief is rendered as HTML, so tags in the server text become formatting instead of
            // showing literally.
            brief_tv.setText(Html.fromHtml(str_neirong));
            start_task.setText(activity.getString(R.string.System_Go_the_store));
            title_tv.setText(activity.getString(R.string.System_new_version) + "  " + newVersion);


            //创建对话框
            new AlertDialog.Builder(activity)
                    .setView(dialogView);

            // The store button closes the dialog before leaving for the store; cancel only closes
            // it.
            start_task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到应用市场
                    dialog.dismiss();
                    UpdateDialogs.openStore(activity);
                }
            });


            cancel_bat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

}
