/*
 * Shows a centered dialog with a title, a note and the score shown as "+ score"; for example,
 * score "10" shows "+ 10". The dialog is kept in a static field so that dismiss can close it
 * later, and each showSignDialog call replaces that field. dismiss must follow at least one
 * successful showSignDialog call, because it reads the field without a null check.
 */
package com.ds.eyougame.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class SignDialog {
    private static DialogPlus dialog;

    public static void showSignDialog(Context context, String score, String SignInFavorTitle, String SignInFavorNote) {
        if (com.ds.eyougame.utils.e.UpdateDialogs.isActivityAlive(context)) {
            dialog = DialogPlus.newDialog(context)
                    .setContentHolder(new ViewHolder(R.layout.dialog_plus_sign))
                    .setGravity(Gravity.CENTER)
                    .setContentBackgroundResource(context.getResources().getColor(R.color.c28))
                    .setOverlayBackgroundResource(context.getResources().getColor(R.color.c28))
                    .setExpanded(false)
                    .create();
            if (!dialog.isShowing()) {
                dialog.show();
            }
            View view = dialog.getHolderView();
            TextView tv = view.findViewById(R.id.title_tv);
            TextView mes = view.findViewById(R.id.Tv_bind_mes);
            mes.setText(SignInFavorNote);
            tv.setText(SignInFavorTitle);
            TextView hiht = view.findViewById(R.id.title_hiht);
            hiht.setText("+ "+score);
        }
    }

    public static void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
