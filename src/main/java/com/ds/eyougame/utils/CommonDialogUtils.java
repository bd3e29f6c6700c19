/*
 * Shows three variants of one DialogPlus layout: a confirm dialog with cancel and action buttons,
 * a task dialog that returns its action button for the caller to wire up, and a notice with one
 * button. The dialogs are kept in static fields so the dismiss and hide helpers can reach the
 * latest one. confirmDialog and cancelButton belong to showConfirmDialog, while showTaskDialog and
 * showSimpleDialog share mainDialog, so each of those two replaces the other's handle. The helpers
 * read fields that start out null, so the matching show method must run first.
 */
package com.ds.eyougame.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.ds.eyougame.listener.Action;
import com.ds.eyougame.utils.e.UpdateDialogs;

public class CommonDialogUtils {
    /**
     * Latest dialog from showTaskDialog or showSimpleDialog, closed by dismissDialog.
     */
    private static com.orhanobut.dialogplus.DialogPlus mainDialog;
    /**
     * Latest dialog from showConfirmDialog, closed by its buttons and by dismissConfirmDialog.
     */
    private static com.orhanobut.dialogplus.DialogPlus confirmDialog;
    /**
     * Cancel button of the latest confirm dialog, hidden by hideCancelButton.
     */
    private static TextView cancelButton;

    public static void showConfirmDialog(Context context, String title, String buttonText, final Action callback) {
        // A context that is not alive gets no dialog, and the fields keep their old values.
        if (UpdateDialogs.isActivityAlive(context)) {
            confirmDialog = com.orhanobut.dialogplus.DialogPlus.newDialog(context)
                    .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.dialog_plus_utils_fore))
                    .setGravity(Gravity.CENTER)
                    .setCancelable(false)
                    .setExpanded(false)
                    .setContentBackgroundResource(R.color.c28).create();
            if (!confirmDialog.isShowing()) {
                confirmDialog.show();
            }
            View view = confirmDialog.getHolderView();



            TextView titleView = (TextView) view.findViewById(R.id.title_tv);
            TextView briefView = (TextView) view.findViewById(R.id.brief_tv);
            cancelButton = (TextView) view.findViewById(R.id.cancel_bat);
            TextView startTaskView = (TextView) view.findViewById(R.id.start_task);
            LinearLayout relas_tv = (LinearLayout) view.findViewById(R.id.relas_tv);

            titleView.setText(title);
            // The brief text and the relas_tv row are hidden, leaving only the title and two
            // buttons.
            briefView.setVisibility(View.GONE);
            relas_tv.setVisibility(View.GONE);
            cancelButton.setText(context.getString(R.string.User_cancel));
            startTaskView.setText(buttonText);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();

                }
            });

            startTaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes before the callback runs, so the callback can open another
                    // dialog.
                    confirmDialog.dismiss();
                    callback.execute();
                }
            });
        }
    }

    public static void dismissConfirmDialog() {
        confirmDialog.dismiss();


    }
    /**
     * Acts only on the confirm dialog's cancel button, because showTaskDialog and showSimpleDialog
     * use a local variable of the same name.
     */
    public static void hideCancelButton() {

        cancelButton.setVisibility(View.GONE);

    }

    /**
     * Returns null when the context is not alive, so callers must check. The returned action
     * button has no listener yet, and the caller decides what it does.
     */
    public static TextView showTaskDialog(Context context, String title, String briefText, String buttonText) {
        TextView startTaskView = null;
        if (UpdateDialogs.isActivityAlive(context)) {


            mainDialog = com.orhanobut.dialogplus.DialogPlus.newDialog(context)
                    .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.dialog_plus_utils_fore)).setGravity(Gravity.CENTER).setExpanded(false).setContentBackgroundResource(R.color.c28).create();
            if (!mainDialog.isShowing()) {
                mainDialog.show();
            }
            View view = mainDialog.getHolderView();
            TextView titleView = (TextView) view.findViewById(R.id.title_tv);
            TextView briefView = (TextView) view.findViewById(R.id.brief_tv);
            // This local shadows the static field, so hideCancelButton does not reach this dialog.
            TextView cancelButton = (TextView) view.findViewById(R.id.cancel_bat);
            startTaskView = (TextView) view.findViewById(R.id.start_task);

            titleView.setText(title);
            briefView.setText(briefText);
            cancelButton.setText(context.getString(R.string.User_cancel));
            startTaskView.setText(buttonText);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainDialog.dismiss();

                }
            });
        }


        return startTaskView;
    }

    /**
     * Closes whichever of showTaskDialog or showSimpleDialog set mainDialog last.
     */
    public static void dismissDialog() {
        mainDialog.dismiss();


    }

    /**
     * Single-button notice: cancel and the relas_tv row are hidden, and the action button only
     * closes the dialog.
     */
    public static void showSimpleDialog(Context context, String title, String buttonText) {
        if (UpdateDialogs.isActivityAlive(context)) {
            mainDialog = com.orhanobut.dialogplus.DialogPlus.newDialog(context)
                    .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.dialog_plus_utils_fore))
                    .setGravity(Gravity.CENTER)
                    .setExpanded(false)
                    .setContentBackgroundResource(R.color.c28)
                    .create();
            if (!mainDialog.isShowing()) {
                mainDialog.show();
            }
            View view = mainDialog.getHolderView();
            TextView titleView = (TextView) view.findViewById(R.id.title_tv);
            LinearLayout relas_tv = (LinearLayout) view.findViewById(R.id.relas_tv);
            TextView cancelButton = (TextView) view.findViewById(R.id.cancel_bat);
            TextView startTaskView = (TextView) view.findViewById(R.id.start_task);
            cancelButton.setVisibility(View.GONE);
            relas_tv.setVisibility(View.GONE);
            titleView.setText(title);
            cancelButton.setText(context.getString(R.string.User_cancel));
            startTaskView.setText(buttonText);
            startTaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mainDialog.dismiss();

                }
            });
        }
    }

}
