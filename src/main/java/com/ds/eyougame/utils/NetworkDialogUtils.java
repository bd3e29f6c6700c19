/*
 * Keeps at most one network-error dialog in a static field, with a retry callback. It wires cancel
 * to close the dialog, settings to open the wireless settings screen, and retry to call back.
 * networkDialogShowing is a separate flag: showing sets it, while cancel, retry and
 * dismissNetworkDialog clear it. Retry clears it without closing the dialog, so the flag and the
 * dialog's real state can differ.
 */
package com.ds.eyougame.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ds.eyougame.R;

public class NetworkDialogUtils {
    /**
     * The latest dialog. dismissNetworkDialog needs it to be non-null, so a show must come first.
     */
    private static com.orhanobut.dialogplus.DialogPlus networkDialog;
    /**
     * Reported by isNetworkDialogShowing. This is not the dialog's own isShowing.
     */
    private static boolean networkDialogShowing = false;

    public interface NetworkRetryCallback {
        void onRetry();
    }

    public static void showNetworkErrorDialog(final Activity activity, final NetworkRetryCallback callback) {
        // A null activity shows nothing and changes no state.
        if (activity != null) {
            // A dialog still up on this screen stays, as DialogPlus shows no second one there; one
            // left on another screen is closed.
            if (networkDialog != null && networkDialog.isShowing()) {
                if (networkDialog.getHolderView().getContext() == activity) return;
                networkDialog.dismiss();
            }
            // Not cancelable, so only the three buttons or dismissNetworkDialog close it.
            networkDialog = com.orhanobut.dialogplus.DialogPlus.newDialog(activity)
                    .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.dialog_plus_network_view))
                    .setContentBackgroundResource(activity.getResources().getColor(R.color.c28))
                    .setGravity(Gravity.CENTER)
                    .setCancelable(false)
                    .setExpanded(false)
                    .create();

            networkDialog.show();
            networkDialogShowing = true;
            View view = networkDialog.getHolderView();
            final TextView titleHint = (TextView) view.findViewById(R.id.title_hiht);
            final TextView titleView = (TextView) view.findViewById(R.id.title);
            TextView setNetworkView = (TextView) view.findViewById(R.id.set_network);
            TextView cancelView = (TextView) view.findViewById(R.id.cancel_dig);
            TextView relinkView = (TextView) view.findViewById(R.id.Relink_network);

            titleHint.setText(activity.getString(R.string.Network_Network_connection_timed));
            setNetworkView.setText(activity.getString(R.string.Network_Set_up_the_Network));
            cancelView.setText(activity.getString(R.string.User_cancel));
            relinkView.setText(activity.getString(R.string.Network_re_reash));
            titleView.setText(activity.getString(R.string.Network_posid));

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    networkDialogShowing = false;
                    networkDialog.dismiss();
                }
            });

            setNetworkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // Newer SDK levels use the wireless settings action; older ones target the
                    // WirelessSettings component directly.
                    if (Build.VERSION.SDK_INT > 10) {
                        intent = new Intent("android.settings.WIRELESS_SETTINGS");
                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    // The dialog stays open while the settings screen is in front.
                    activity.startActivity(intent);
                }
            });

            relinkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    networkDialogShowing = false;
                    // The dialog stays on screen; the callback decides whether to close it, e.g.
                    // through dismissNetworkDialog.
                    callback.onRetry();
                }
            });
        }

    }

    /**
     * Clears the flag first, then closes the stored dialog.
     */
    public static void dismissNetworkDialog() {
        networkDialogShowing = false;
        networkDialog.dismiss();
    }

    public static boolean isNetworkDialogShowing() {
        return networkDialogShowing;
    }

    // Other names callers use for the same three calls.
    public static void show(Activity activity, NetworkRetryCallback callback) { showNetworkErrorDialog(activity, callback); }
    public static void showRetryDialog(Activity activity, NetworkRetryCallback callback) { showNetworkErrorDialog(activity, callback); }
    public static boolean isShowing() { return isNetworkDialogShowing(); }
    public static void dismiss() { dismissNetworkDialog(); }
    public static void dismissDialog() { dismissNetworkDialog(); }
}
