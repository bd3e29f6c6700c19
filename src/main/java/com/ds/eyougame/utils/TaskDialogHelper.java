package com.ds.eyougame.utils;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.eyougame.MainActivity;
import com.ds.eyougame.R;
import com.ds.eyougame.activity.Actvitiy_Webview;
import com.ds.eyougame.activity.Setting_Activity;
import com.ds.eyougame.activity.User.Activity_ReferenceRoom;
import com.ds.eyougame.framgnet.homefragment.FindFragment;

public class TaskDialogHelper {
    /**
     * str is the target route, str2 the title, str3 the score and str4 the optional brief. str4
     * must be non-null because its length is read.
     */
    public static void showTaskDialog(final Context context, final String str, final String str2,
                                      String str3, String str4, String str5) {
        if (com.ds.eyougame.utils.e.UpdateDialogs.isActivityAlive(context)) {
            final com.orhanobut.dialogplus.DialogPlus dialog = com.orhanobut.dialogplus.DialogPlus.newDialog(context)
                    .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.task_item_list_dialog)).setGravity(Gravity.CENTER).setExpanded(false).setContentBackgroundResource(R.color.c28).create();
            if (!dialog.isShowing()) {
                dialog.show();
            }
            View contentView = dialog.getHolderView();
            TextView textView = (TextView) contentView.findViewById(R.id.start_task);
            TextView textView2 = (TextView) contentView.findViewById(R.id.title_tv);
            TextView textView3 = (TextView) contentView.findViewById(R.id.score_tv);
            TextView textView4 = (TextView) contentView.findViewById(R.id.cancel_bat);
            TextView textView5 = (TextView) contentView.findViewById(R.id.brief_tv);
            LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.breuf_linear);
            // An empty brief hides its whole row (8 is GONE) instead of showing a blank line; 0 is
            // VISIBLE.
            if (str4.length() != 0) {
                linearLayout.setVisibility(View.VISIBLE);
                textView5.setText(str4);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
            textView2.setText(str2);
            textView3.setText(str3 + " " + context.getString(R.string.User_integral));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Routes are matched exactly, in this order. Any unknown value that doesn't
                    // start with "http" just opens MainActivity.
                    if (str.equals("/user/info")) {
                        Intent intent = new Intent(context, Activity_ReferenceRoom.class);
                        context.startActivity(intent);
                    } else if (str.equals("/game")) {
                        Intent intent2 = new Intent(context, MainActivity.class);
                        // The static MainActivity tabs and pager are set before starting the
                        // activity, so these routes need MainActivity to have created them
                        // already.
                        MainActivity.gameIndicator.setChecked(true);
                        MainActivity.viewPager.setCurrentItem(1);
                        context.startActivity(intent2);
                    } else if (str.equals("/gift/new")) {
                        Intent intent3 = new Intent(context, MainActivity.class);
                        MainActivity.findIndicator.setChecked(true);
                        MainActivity.viewPager.setCurrentItem(2);
                        // Route "/gift/new" opens inner page 0 of the find tab and "/prop" opens
                        // page 1.
                        FindFragment.viewPager.setCurrentItem(0);
                        context.startActivity(intent3);
                    } else if (str.equals("/prop")) {
                        Intent intent4 = new Intent(context, MainActivity.class);
                        MainActivity.findIndicator.setChecked(true);
                        MainActivity.viewPager.setCurrentItem(2);
                        FindFragment.viewPager.setCurrentItem(1);
                        context.startActivity(intent4);
                    } else if (str.equals("/app/set")) {
                        Intent intent5 = new Intent(context, Setting_Activity.class);
                        context.startActivity(intent5);
                    } else if (str.equals("/user")) {
                        Intent intent6 = new Intent(context, MainActivity.class);
                        MainActivity.meIndicator.setChecked(true);
                        MainActivity.viewPager.setCurrentItem(3);
                        context.startActivity(intent6);
                    } else if (str.startsWith("http")) {
                        Intent intent7 = new Intent(context, Actvitiy_Webview.class);
                        intent7.putExtra("target", str);
                        intent7.putExtra("title", str2);
                        context.startActivity(intent7);
                    } else {
                        Intent intent8 = new Intent(context, MainActivity.class);
                        context.startActivity(intent8);
                    }
                }
            });
            textView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }
}
