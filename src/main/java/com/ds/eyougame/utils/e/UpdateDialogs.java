/*
 * Holds the update helpers shared with UpdateChecker: the forced update dialog, a liveness check
 * for the host activity, the jump to the app store, and a one-way request that sends
 * close_update=1 to the settings endpoint.
 */
package com.ds.eyougame.utils.e;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.ds.eyougame.utils.PackageUtils;
import com.lzy.okgo.callback.StringCallback;
import com.orhanobut.dialogplus.ViewHolder;

public class UpdateDialogs {
    /**
     * Gates the store button of the forced dialog; it is cleared only while openStore runs and set
     * back right after.
     */
    private static boolean promptEnabled = true;

    public static void disableUpdatePrompts() {
        // Fire-and-forget: both callbacks are empty, so a failed request is neither reported nor
        // retried.
        com.lzy.okgo.OkGo.<String>get("https://app.studio.example/api.php/app/set")
                .params("close_update", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                    }
                });
    }

    public static void showForceUpdateDialog(final Activity activity, String brief, final String version, final String urls) {
        if (isActivityAlive(activity) && isActivityAlive(activity)) {
            // The dialog is not cancelable, its cancel button is hidden and the store button never
            // dismisses it, so the user cannot close it from here.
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
            View dialogView = dialog.getHolderView();
            TextView title_tv = (TextView) dialogView.findViewById(R.id.title_tv);
            TextView brief_tv = (TextView) dialogView.findViewById(R.id.brief_tv);
            TextView start_task = (TextView) dialogView.findViewById(R.id.start_task);
            TextView cancel_bat = (TextView) dialogView.findViewById(R.id.cancel_bat);
            cancel_bat.setVisibility(View.GONE);
            start_task.setText(activity.getString(R.string.System_Go_the_store));
            brief_tv.setText(Html.fromHtml(brief));
            title_tv.setText(activity.getString(R.string.System_new_version) + "  " + version);

            start_task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到应用市场
                    if (promptEnabled) {
                        promptEnabled = false;
                        openStore(activity);
                        promptEnabled = true;
                    }
                }
            });
        }
    }

    public static boolean isActivityAlive(Context context) {
        // Any context that is not an Activity, such as the application context, counts as not
        // alive.
        return (context instanceof Activity) && !((Activity) context).isFinishing();
    }

    public static void openStore(Activity activity) {
        PackageUtils.openAppInMarket(activity);
    }
}
