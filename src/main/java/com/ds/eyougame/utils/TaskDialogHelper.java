/*
 * Shows a centered DialogPlus card that describes a task with its title, score and optional brief.
 * Its start button dismisses the card and navigates by the target route, and its cancel button
 * only dismisses. Navigation sets static indicators and pager positions on MainActivity and
 * FindFragment and then starts MainActivity, so those static fields must already be set when start
 * is pressed.
 */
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
     * target is the route, title the title, score the score and brief the optional brief. brief
     * must be non-null because its length is read.
     */
    public static void showTaskDialog(final Context context, final String target, final String title,
                                      String score, String brief, String taskId) {
        // Nothing is built or shown unless UpdateDialogs.isActivityAlive accepts the context.
        if (com.ds.eyougame.utils.e.UpdateDialogs.isActivityAlive(context)) {
            final com.orhanobut.dialogplus.DialogPlus dialog = com.orhanobut.dialogplus.DialogPlus.newDialog(context)
                    .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.task_item_list_dialog)).setGravity(Gravity.CENTER).setExpanded(false).setContentBackgroundResource(R.color.c28).create();
            // The card is shown first and filled afterwards, using views from the holder built
            // with task_item_list_dialog.
            if (!dialog.isShowing()) {
                dialog.show();
            }
            View contentView = dialog.getHolderView();
            TextView startView = (TextView) contentView.findViewById(R.id.start_task);
            TextView titleView = (TextView) contentView.findViewById(R.id.title_tv);
            TextView scoreView = (TextView) contentView.findViewById(R.id.score_tv);
            TextView cancelView = (TextView) contentView.findViewById(R.id.cancel_bat);
            TextView briefView = (TextView) contentView.findViewById(R.id.brief_tv);
            LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.breuf_linear);
            // An empty brief hides its whole row instead of showing a blank line.
            if (brief.length() != 0) {
                linearLayout.setVisibility(View.VISIBLE);
                briefView.setText(brief);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
            titleView.setText(title);
            // The score text is the score, a space and the User_integral string, so score "20"
            // gives "20 " followed by that string.
            scoreView.setText(score + " " + context.getString(R.string.User_integral));
            startView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissal comes first so the card is gone whichever branch runs.
                    dialog.dismiss();
                    // Routes are compared exactly, so "/game/" or a different letter case falls to
                    // the final branch; target must be non-null because equals is called on it.
                    if (target.equals("/user/info")) {
                        Intent intent = new Intent(context, Activity_ReferenceRoom.class);
                        context.startActivity(intent);
                    } else if (target.equals("/game")) {
                        Intent intent = new Intent(context, MainActivity.class);
                        // Main tabs are pager pages: game 1, find 2, user 3. The indicator is
                        // checked before the pager moves, and both happen before the activity
                        // starts.
                        MainActivity.gameIndicator.setChecked(true);
                        MainActivity.viewPager.setCurrentItem(1);
                        context.startActivity(intent);
                    } else if (target.equals("/gift/new")) {
                        Intent intent = new Intent(context, MainActivity.class);
                        MainActivity.findIndicator.setChecked(true);
                        MainActivity.viewPager.setCurrentItem(2);
                        // Inside the find tab, gifts are FindFragment page 0 and props page 1.
                        FindFragment.viewPager.setCurrentItem(0);
                        context.startActivity(intent);
                    } else if (target.equals("/prop")) {
                        Intent intent = new Intent(context, MainActivity.class);
                        MainActivity.findIndicator.setChecked(true);
                        MainActivity.viewPager.setCurrentItem(2);
                        FindFragment.viewPager.setCurrentItem(1);
                        context.startActivity(intent);
                    } else if (target.equals("/app/set")) {
                        Intent intent = new Intent(context, Setting_Activity.class);
                        context.startActivity(intent);
                    } else if (target.equals("/user")) {
                        Intent intent = new Intent(context, MainActivity.class);
                        MainActivity.meIndicator.setChecked(true);
                        MainActivity.viewPager.setCurrentItem(3);
                        context.startActivity(intent);
                    } else if (target.startsWith("http")) {
                        // Any target beginning with "http", https included, opens the web view
                        // with the target and title as extras.
                        Intent intent = new Intent(context, Actvitiy_Webview.class);
                        intent.putExtra("target", target);
                        intent.putExtra("title", title);
                        context.startActivity(intent);
                    } else {
                        // Unknown routes fall back to MainActivity without changing tabs.
                        Intent intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }
}
