/*
 * Shows a bottom sheet with a single Share to Facebook entry and, on tap, hands a link to the
 * same-named share helper in the parent utils package, built with the activity, callback manager
 * and share callback. showShareDialog shares a link the caller already has, while
 * showServerShareDialog first fetches the link from the share endpoint behind a loading dialog and
 * shares the href it returns. Both reuse one layout, hiding its name row and turning the second
 * text view into the tap target, and report a missing link with the same no-content toast.
 */
package com.ds.eyougame.utils.c;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.ds.eyougame.utils.CustomDialog;
import com.ds.eyougame.utils.JsonParser;
import com.ds.eyougame.utils.ToastUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.lzy.okgo.callback.StringCallback;
import com.orhanobut.dialogplus.ViewHolder;

public class FacebookShareHelper {


    /**
     * On tap the sheet is dismissed first, so the share screen or the toast always appears after
     * it is gone.
     */
    public static void showShareDialog(Activity activity, String text, String urlContent, String users_value, CallbackManager callbackManager, FacebookCallback<Sharer.Result> shareCallback) {
        com.orhanobut.dialogplus.DialogPlus dialog = com.orhanobut.dialogplus.DialogPlus.newDialog(activity)
                .setContentHolder(new ViewHolder(R.layout.dialog_plus_one))
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(activity.getResources().getColor(R.color.c28))
                .setExpanded(false)
                .create();
        //获取dialog的view用于接下来对控件的操作
        dialog.show();
        View dialogView = dialog.getHolderView();
        TextView text_name=(TextView)dialogView.findViewById(R.id.namet);
        text_name.setVisibility(View.GONE);
        TextView text_value=(TextView)dialogView.findViewById(R.id.passwrods);
        text_value.setText(activity.getString(R.string.Gmae_Share_to_Facebook));

        text_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Three cases end in the same toast: null text, text matching the share API
                // address, and empty text; only other non-empty text is shared.
                if (text!=null) {
                    if (!isShareApiUrl(text)) {
                        if (text.length() != 0) {
                            (new com.ds.eyougame.utils.FacebookShareHelper(activity,callbackManager, shareCallback)).shareLink(text);
                        } else {
                            ToastUtils.showMessage(activity, activity.getString(R.string.Gmae_No_content_sharing), 1920);
                        }
                    } else {
                        ToastUtils.showMessage(activity, activity.getString(R.string.Gmae_No_content_sharing), 1920);
                    }
                }else {
                    ToastUtils.showMessage(activity, activity.getString(R.string.Gmae_No_content_sharing), 1920);
                }
            }
        });
    }

    /**
     * String.matches needs the whole string to match the pattern, so a URL with a path or query
     * after the address returns false; callers check for null first, since matches on null would
     * throw.
     */
    public static boolean isShareApiUrl(String url) {
        return url.matches("https://app.studio.example/api.php");
    }
    public static void showServerShareDialog(Activity activity, CallbackManager callbackManager, FacebookCallback<Sharer.Result> shareCallback) {
        com.orhanobut.dialogplus.DialogPlus dialog = com.orhanobut.dialogplus.DialogPlus.newDialog(activity)
                .setContentHolder(new ViewHolder(R.layout.dialog_plus_one))
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(activity.getResources().getColor(R.color.c28))
                .setExpanded(false)
                .create();
        //获取dialog的view用于接下来对控件的操作
        dialog.show();
        View dialogView = dialog.getHolderView();
        TextView text_name=(TextView)dialogView.findViewById(R.id.namet);
        text_name.setVisibility(View.GONE);
        TextView text_value=(TextView)dialogView.findViewById(R.id.passwrods);
        text_value.setText(activity.getString(R.string.Gmae_Share_to_Facebook));

        text_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is shown before the sheet is dismissed and is closed in both
                // the error and the success callback.
                final CustomDialog loadingDialog = new CustomDialog(activity);
                loadingDialog.show();
                dialog.dismiss();
                com.lzy.okgo.OkGo.<String>get("https://app.studio.example/api.php/app/share")
                        .tag(this)
                        .execute(new StringCallback() {
                            @Override
                            public void onError(com.lzy.okgo.model.Response<String> response) {
                                loadingDialog.dismiss();
                                ToastUtils.showErrorMessage(activity, activity.getString(R.string.System_Server_Error), 1920);

                            }

                            @Override
                            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                                String content = response.body();
                                // The status is read from the "#" key; if it is anything other
                                // than "success" the loading dialog closes with no message at all.
                                String results = JsonParser.getJsonString(content, "#");
                                loadingDialog.dismiss();
                                if (results.equals("success")) {
                                    // The link is the href field nested under share, as in
                                    // {"share":{"href":"..."}}; a missing or empty href gives the
                                    // no-content toast instead of a share.
                                    String text=JsonParser.getNestedJsonString(content,"share","href");
                                    if (text!=null) {
                                        if (text.length() != 0) {
                                            (new com.ds.eyougame.utils.FacebookShareHelper(activity,callbackManager, shareCallback)).shareLink(text);
                                        } else {
                                            ToastUtils.showMessage(activity, activity.getString(R.string.Gmae_No_content_sharing), 1920);
                                        }

                                    }else {
                                        ToastUtils.showMessage(activity, activity.getString(R.string.Gmae_No_content_sharing), 1920);
                                    }
                                }
                            }
                        });

            }
        });
    }
}
