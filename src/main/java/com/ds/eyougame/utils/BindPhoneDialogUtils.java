/*
 * Shows a centered, non-expanded DialogPlus built from the exit-login layout, with its title and
 * confirm text swapped to ask the user to bind a phone. Cancel only closes the dialog, while
 * confirm closes it and opens Activity_BindPhone.
 */
package com.ds.eyougame.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.ds.eyougame.activity.User.Activity_BindPhone;

public class BindPhoneDialogUtils {

    public static void showBindPhoneDialog(final Activity activity) {
        final com.orhanobut.dialogplus.DialogPlus dialog = com.orhanobut.dialogplus.DialogPlus.newDialog(activity)
                .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.dialog_exitlogin_item))
                .setGravity(Gravity.CENTER)
                .setContentBackgroundResource(activity.getResources().getColor(R.color.c28))
                .setExpanded(false)
                .create();
        dialog.show();
        View view = dialog.getHolderView();
        TextView cancelView = (TextView) view.findViewById(R.id.cancel_qr);
        TextView confirmView = (TextView) view.findViewById(R.id.next_qr);

        TextView tvtitle = (TextView) view.findViewById(R.id.title);

        // The shared layout keeps its own cancel text; only the title and the confirm button are
        // relabeled here.
        tvtitle.setText(activity.getString(R.string.User_Bind_phone_tv));
        confirmView.setText(activity.getString(R.string.User_To_bind));

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first, so it does not stay attached to the activity that
                // starts the next screen.
                dialog.dismiss();

                Intent intent = new Intent(activity, Activity_BindPhone.class);

                // Activity_BindPhone always receives the fixed extra "bag_deta" with the value
                // "tres".
                intent.putExtra("bag_deta", "tres");
                activity.startActivity(intent);


            }
        });


    }

}
