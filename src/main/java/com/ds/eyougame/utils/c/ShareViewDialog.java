/*
 * Shows a bottom sheet titled by the caller whose Facebook row runs a caller-supplied task, and
 * keeps the sheet in one static field so other code can close it later through
 * dismissShareViewDialog.
 */
package com.ds.eyougame.utils.c;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.eyougame.R;
import com.ds.eyougame.listener.Task2;
import com.orhanobut.dialogplus.ViewHolder;

public class ShareViewDialog {
    /**
     * Holds the most recently shown sheet, or null once it is dismissed; a second call to
     * showShareViewDialog replaces the reference without closing the earlier sheet.
     */
    private static com.orhanobut.dialogplus.DialogPlus dialog;
    public static void showShareViewDialog(Activity activity, String title, Task2 task){
        dialog = com.orhanobut.dialogplus.DialogPlus.newDialog(activity)
                .setContentHolder(new ViewHolder(R.layout.shared_dialg_view))
                .setGravity(Gravity.BOTTOM)
                .setExpanded(false)
                .setContentBackgroundResource(R.color.c28)
                .setOnDismissListener(new com.orhanobut.dialogplus.OnDismissListener() {
                    @Override
                    public void onDismiss(com.orhanobut.dialogplus.DialogPlus d) {
                        // Clears the field only when the dismissed sheet is the one it still
                        // points to, so closing an older sheet does not drop the reference to a
                        // newer one.
                        if (dialog == d) {
                            dialog = null;
                        }
                    }
                })
                .create();
        //获取dialog的view用于接下来对控件的操作
        dialog.show();
        View dialogView = dialog.getHolderView();
        //点击分享Facebook
        LinearLayout facebook_tv=(LinearLayout)dialogView.findViewById(R.id.facebook_tv);
        TextView title_tv=(TextView)dialogView.findViewById(R.id.title_tv);
        title_tv.setText(title);
        facebook_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet stays open after the tap; the task or its caller has to close it.
                task.execute();
            }
        });
    }

    public static void dismissShareViewDialog(){
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


}
