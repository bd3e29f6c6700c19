/*
 * Routes an activity opened from a push notification. When the launch intent's extras carry a
 * non-blank "etag", it opens the store page for "ePackage" and/or a web view for "eUri", then
 * finishes the activity.
 */
package com.ds.eyougame.utils;

import android.app.Activity;
import android.content.Intent;

import com.ds.eyougame.activity.Actvitiy_Webview;

/**
 * 处理push发来的数据
 */

public class PushIntentHandler {


    /**
     * 处理通知页面栏跳转的事件
     *
     * @param activity
     * @return boolean true 表示通知的跳转页面没有信息，没有intentextens  false 表示已经处理了消息
     */
    public static boolean handleIntentExtras(Activity activity) {
        // A true return means there were no extras or the "etag" was blank, so the caller should
        // continue normally. A false return means the push was handled and the activity is
        // finishing.
        if (activity.getIntent().getExtras() != null && !StringUtils.isBlank(activity.getIntent().getExtras().getString("etag"))) {
            if (!StringUtils.isBlank(activity.getIntent().getExtras().getString("ePackage"))) {
                String packageName = activity.getIntent().getExtras().getString("ePackage");
                PackageUtils.openInMarket(PackageUtils.asActivity(activity), packageName);
            }
            // This check is independent of the package check, so when both extras are set the
            // store and the web view are both launched.
            if (!StringUtils.isBlank(activity.getIntent().getExtras().getString("eUri"))) {
                Intent gameDetailIntent = new Intent(activity, Actvitiy_Webview.class);
                gameDetailIntent.putExtra("target", activity.getIntent().getExtras().getString("eUri"));
                gameDetailIntent.putExtra("pust",true);
                activity.startActivity(gameDetailIntent);

            }
            // Runs whenever "etag" is non-blank, even if neither "ePackage" nor "eUri" was
            // present.
            activity.finish();
            return false;
        } else {
            return true;
        }
    }
}
