/*
 * Claims a gift code for a gift bag through an HTTP POST, then updates the tapped row's text and
 * button from the returned status. On "success" it also opens a dialog holding the code and flips
 * the matching item's state to "ok" in one of several static lists, and refreshes that list's
 * adapter. The row is chosen by joinType and index. The code reads and writes static fields on
 * other activities and fragments (lists, adapters, view pagers), so those screens must already
 * hold their data when these paths run. The dialog lets the user copy the code, jump to a tab in
 * the main screen, or start or download the game.
 */
package com.ds.eyougame.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ds.eyougame.MainActivity;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.Activity_Giftbag_All;
import com.ds.eyougame.activity.Activity_Giftbag_Details;
import com.ds.eyougame.activity.Activity_MoreBag;
import com.ds.eyougame.activity.Activity_Search_bag_all;
import com.ds.eyougame.framgnet.FindFragment.Gift_all_Fragment;
import com.ds.eyougame.framgnet.FindFragment.Integral_fragment;
import com.ds.eyougame.framgnet.Search_Fragment.Gift_Fg_fragment;
import com.ds.eyougame.framgnet.homefragment.FindFragment;
import com.ds.eyougame.utils.e.UpdateDialogs;
import com.lzy.okgo.callback.StringCallback;

public class GiftBagUtils {
    /**
     * textView is the row's status label and receive is its claim button. index is a decimal
     * string position inside the list that joinType selects, and gameName is passed on but not
     * used by the dialog. dialog is a progress dialog that the response handlers dismiss.
     */
    public static void receiveGiftCode(Activity activity, CustomDialog dialog, String id, TextView textView, TextView receive, String gameName,
                                       String index, String joinType, String pack, ReceiveCallback callback) {
        // Skips the request entirely when the activity is no longer alive, so no callback later
        // touches a dead activity's views.
        if (!UpdateDialogs.isActivityAlive(activity)) {
            return;
        }
        // The gift id is concatenated into the query string as given, and the POST has no body.
        String url = "https://api.gamebox.example/api.php/gift/receive?id=" + id;
        com.lzy.okgo.OkGo.<String>post(url)
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        dialog.dismiss();
                        callback.onSuccess();
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        String result = response.body();
                        // When the login check returns true, the handler stops here, before the
                        // dialog is dismissed or any view changes.
                        if (LoginUtils.checkLoginState(activity, null)) {
                            return;
                        }
                        try {
                            // The status is read under the key "#". The branches below compare it
                            // to "success", "invalid", "fail" and "got", and any other value falls
                            // through to the generic server-error toast.
                            String status = JsonParser.getJsonString(result, "#");

                            // Dismissed before branching, so every status path below runs with the
                            // progress dialog already gone.
                            dialog.dismiss();

                            // On "success", the row label becomes "received", the button is greyed
                            // and disabled so it cannot be claimed twice, and the list model is
                            // updated so the state survives adapter rebinds.
                            if (status.equals("success")) {
                                String code = JsonParser.getJsonString(result, "code");
                                showGiftCodeDialog(activity, code, gameName, pack);
                                textView.setText(activity.getString(R.string.Find_Has_been_received));
                                textView.setTextColor(activity.getResources().getColor(R.color.c15));
                                receive.setBackground(activity.getResources().getDrawable(R.drawable.button_color_c7_cirular_4));
                                receive.setEnabled(false);
                                markItemReceived(joinType, index);
                            } else if (status.equals("invalid")) {
                                ToastUtils.showErrorMessage(activity, activity.getString(R.string.Find_The_pack_has_failed), 1920);
                                textView.setText(activity.getString(R.string.Find_expired_two));
                                Activity_Giftbag_Details.redeemCodeView.setTextColor(activity.getResources().getColor(R.color.c6));
                                receive.setEnabled(false);
                                textView.setTextColor(activity.getResources().getColor(R.color.c15));
                                receive.setBackground(activity.getResources().getDrawable(R.drawable.button_color_c7_cirular_4));
                                // 修改为失效状态
                                Activity_Giftbag_Details.isRefreshNeeded = true;
                            } else if (status.equals("fail")) {
                                // On "fail", the server's own "msg" text is shown as the error
                                // toast.
                                String msg = JsonParser.getJsonString(result, "msg");
                                ToastUtils.showErrorMessage(activity, msg, 1920);
                            } else if (status.equals("got")) {
                                receive.setEnabled(false);
                                textView.setText(activity.getString(R.string.Find_Has_been_received));
                                textView.setTextColor(activity.getResources().getColor(R.color.c15));
                                receive.setBackground(activity.getResources().getDrawable(R.drawable.button_color_c7_cirular_4));
                                receive.setEnabled(false);
                            } else {
                                ToastUtils.showErrorMessage(activity, activity.getString(R.string.System_Server_Error), 1920);
                            }
                        } catch (Resources.NotFoundException e) {
                            // Only Resources.NotFoundException is caught, and it shows the same
                            // generic server-error toast as an unknown status.
                            e.printStackTrace();
                            ToastUtils.showErrorMessage(activity, activity.getString(R.string.System_Server_Error), 1920);
                        }
                    }
                });
    }

    /**
     * Maps a joinType string to the static list holding the claimed item, sets that item's state
     * to "ok" and calls notifyDataSetChanged on the list's adapter. A null joinType changes
     * nothing. index is passed to Integer.parseInt, so a non-numeric value throws
     * NumberFormatException, and an index out of range throws from the list's get.
     */
    public static void markItemReceived(String joinType, final String index) {
        if (joinType != null) {
            if (joinType.equals("all")) {
                Activity_Giftbag_All.giftbags.get(Integer.parseInt(index)).setState("ok");
                Activity_Giftbag_All.batAdapter.notifyDataSetChanged();
            } else if (joinType.equals("more1")) {
                Activity_MoreBag.bagList.get(0).getGifts().get(Integer.parseInt(index)).setState("ok");
                Activity_MoreBag.bagAdapter.notifyDataSetChanged();
            } else if (joinType.equals("more2")) {
                Activity_MoreBag.bagList.get(1).getGifts().get(Integer.parseInt(index)).setState("ok");
                Activity_MoreBag.bagAdapter.notifyDataSetChanged();
            } else if (joinType.equals("more3")) {
                Activity_MoreBag.bagList.get(2).getGifts().get(Integer.parseInt(index)).setState("ok");
                Activity_MoreBag.bagAdapter.notifyDataSetChanged();
            } else if (joinType.equals("more4")) {
                Activity_MoreBag.bagList.get(3).getGifts().get(Integer.parseInt(index)).setState("ok");
                Activity_MoreBag.bagAdapter.notifyDataSetChanged();
            } else if (joinType.equals("more5")) {
                Activity_MoreBag.bagList.get(4).getGifts().get(Integer.parseInt(index)).setState("ok");
                Activity_MoreBag.bagAdapter.notifyDataSetChanged();
            } else if (joinType.equals("more6")) {
                Activity_MoreBag.bagList.get(5).getGifts().get(Integer.parseInt(index)).setState("ok");
                Activity_MoreBag.bagAdapter.notifyDataSetChanged();
            } else if (joinType.equals("more7")) {
                Activity_MoreBag.bagList.get(6).getGifts().get(Integer.parseInt(index)).setState("ok");
                Activity_MoreBag.bagAdapter.notifyDataSetChanged();
            } else if (joinType.equals("more8")) {
                Activity_MoreBag.bagList.get(7).getGifts().get(Integer.parseInt(index)).setState("ok");
                Activity_MoreBag.bagAdapter.notifyDataSetChanged();
            } else if (joinType.equals("more9")) {
                Activity_MoreBag.bagList.get(8).getGifts().get(Integer.parseInt(index)).setState("ok");
                Activity_MoreBag.bagAdapter.notifyDataSetChanged();
            } else if (joinType.equals("more10")) {
                Activity_MoreBag.bagList.get(9).getGifts().get(Integer.parseInt(index)).setState("ok");
                Activity_MoreBag.bagAdapter.notifyDataSetChanged();
            } else if (joinType.equals("gifi")) {
                Gift_Fg_fragment.giftList.get(Integer.parseInt(index)).setState("ok");
                Gift_Fg_fragment.recommendAdapter.notifyDataSetChanged();
            } else if (joinType.equals("gifi_serfg")) {
                Gift_Fg_fragment.searchResults.get(Integer.parseInt(index)).setState("ok");
                Gift_Fg_fragment.giftAdapter.notifyDataSetChanged();
            } else if (joinType.equals("gifi_serfg_all")) {
                Activity_Search_bag_all.giftList.get(Integer.parseInt(index)).setState("ok");
                Activity_Search_bag_all.adapter.notifyDataSetChanged();
            } else {
                Activity_MoreBag.bagList.get(Integer.parseInt(index)).getGifts().get(Integer.parseInt(index)).setState("ok");
                Activity_MoreBag.bagAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds a centered, non-expanded DialogPlus from getbag_item_list_dialog and shows the code
     * with four actions: copy, go to the gift tab, cancel, and start or download the game. Returns
     * without building anything if the activity is not alive.
     */
    public static void showGiftCodeDialog(Activity activity, String code, String gameName, String package_g) {
        if (!UpdateDialogs.isActivityAlive(activity)) {
            return;
        }
        final com.orhanobut.dialogplus.DialogPlus dialog = com.orhanobut.dialogplus.DialogPlus
                .newDialog(activity)
                .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.getbag_item_list_dialog))
                .setGravity(Gravity.CENTER)
                .setExpanded(false)
                .setContentBackgroundResource(R.color.c28)
                .create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
        View view = dialog.getHolderView();

        final TextView codeView = view.findViewById(R.id.bat_code);
        TextView title = view.findViewById(R.id.redip_code_title);
        TextView copy = view.findViewById(R.id.Storage_copy);
        TextView bat = view.findViewById(R.id.Storage_bat);
        TextView cancel = view.findViewById(R.id.cancel_bat);

        TextView downloadtxt = view.findViewById(R.id.download_tv);


        title.setText(activity.getString(R.string.Find_Gift_code_two) + ": ");
        // Checked once when the dialog opens. The same result picks both the button label and,
        // later, the click action, so installing or removing the app while the dialog is open does
        // not change what the button does.
        final boolean installed = AppUtils.isAppInstalled(activity, package_g);
        if (installed) {
            downloadtxt.setText(activity.getString(R.string.Find_start_game));
        } else {
            downloadtxt.setText(activity.getString(R.string.Find_download_games));
        }

        codeView.setText(code);
        copy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Copies the text currently in the code view, not the code argument. The success
                // toast is shown before the clip is set.
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(
                        Context.CLIPBOARD_SERVICE);
                ToastUtils.showMessage(activity, activity.getString(R.string.Find_Copy_successful), 1920);
                ClipData data = ClipData.newPlainText("simple text", codeView.getText().toString());
                clipboardManager.setPrimaryClip(data);
            }
        });


        // Sets MainActivity's static tab indicator and the nested static view pagers (main page 2,
        // then the inner pages) before starting MainActivity. The target screen therefore opens on
        // those tabs, provided those static views already exist.
        bat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(activity, MainActivity.class);
                MainActivity.findIndicator.setChecked(true);
                MainActivity.viewPager.setCurrentItem(2);
                FindFragment.viewPager.setCurrentItem(0);
                Gift_all_Fragment.viewPager.setCurrentItem(2);
                Integral_fragment.viewPager.setCurrentItem(0);
                activity.startActivity(i);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // Launches the installed game through its launch intent and does nothing if the package
        // has none. Otherwise it opens the package's store page.
        downloadtxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (installed) {
                    Intent mIntent = activity.getPackageManager().getLaunchIntentForPackage(package_g);
                    if (mIntent != null) activity.startActivity(mIntent);
                } else {
                    PackageUtils.openInMarket(activity, package_g);
                }
            }
        });
    }

    /**
     * Single-method callback passed into receiveGiftCode.
     */
    public interface ReceiveCallback {
        public void onSuccess();
    }
}
