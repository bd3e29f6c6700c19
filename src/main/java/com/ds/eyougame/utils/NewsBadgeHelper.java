/*
 * Shows the unread count stored under news_num on a toolbar badge, and makes the toolbar message
 * area open Activity_Message. The count is read when bindNewsBadge is called but applied 200 ms
 * later through a Handler. Users without a stored user_id never see the badge.
 */
package com.ds.eyougame.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.eyougame.activity.Activity_Message;

public class NewsBadgeHelper {

    // 绑定Message通知
    public static void bindNewsBadge(final Activity activity, final RelativeLayout toolbarMessage, final TextView friendCountText) {

        if(toolbarMessage != null){
            // The count is stored as text with default "0"; parseInt in the delayed runnable
            // throws NumberFormatException if it is not numeric.
            final String newsNum = (String) PrefsHelper.get(activity, "news_num", "0");
            String userId = (String) PrefsHelper.get(activity, "user_id", null);
            if (userId != null){
                // An empty count posts nothing, leaving the badge as it was.
                if(newsNum != null && newsNum.length() != 0){
                    // A Handler built without arguments uses the calling thread's Looper, so this
                    // method must run on the UI thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int num = 0;
                            num += Integer.parseInt(newsNum);
                            if (num != 0){
                                // Counts from 1 to 99 show as digits and 100 or more as "...": 7
                                // shows 7, and 150 shows "...". A negative count matches no branch
                                // and leaves the badge unchanged.
                                if(num >= 100){
                                    friendCountText.setVisibility(View.VISIBLE);
                                    friendCountText.setText("...");
                                }
                                else if(num > 0 && num < 10){
                                    friendCountText.setVisibility(View.VISIBLE);
                                    friendCountText.setText(num + "");
                                } else if(num > 9 && num < 100){
                                    friendCountText.setVisibility(View.VISIBLE);
                                    friendCountText.setText(num + "");
                                }
                                else if(num == 0){
                                    friendCountText.setVisibility(View.GONE);
                                }
                            } else {
                                // A count of 0 hides the badge.
                                friendCountText.setVisibility(View.GONE);
                            }
                        }
                    }, 200);
                }
            } else {
                // Without a user_id, the badge is hidden right away, with no delay.
                friendCountText.setVisibility(View.GONE);
            }
        }

        if (toolbarMessage != null) {
            toolbarMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The message screen opens only when ClickUtils.isFastClick returns false for
                    // this view's id.
                    boolean isFastClick = ClickUtils.isFastClick(view.getId());
                    if (!isFastClick) {
                        Intent i = new Intent(activity, Activity_Message.class);
                        activity.startActivity(i);
                    }
                }
            });
        }

    }



}
