/*
 * Decides on each call whether a package is on the device, and drives the UI from that answer.
 * isAppInstalled asks PackageManager for the package's application info. The other methods call it
 * again to switch between a download layout and a launch layout, to pick a button label, or to
 * either start the app or hand off to PackageUtils. Nothing is kept between calls, so each result
 * reflects the device at that moment.
 */
package com.ds.eyougame.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.eyougame.R;

public class AppUtils {
    public static boolean isAppInstalled(Context context, String uri) {
        // Null or empty input answers false without touching PackageManager.
        if (uri == null || "".equals(uri)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // Only whether the lookup succeeds matters; a NameNotFoundException means the package
            // is unknown and the result stays false.
            pm.getApplicationInfo(uri, PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static void updateLayoutByInstall(Activity activity, String packageName,
                                              LinearLayout downLayout, LinearLayout launchLayout) {
        // A null name changes neither layout. An empty name is treated like an absent app and
        // shows the download layout. Otherwise exactly one of the two layouts ends up visible.
        if (packageName != null) {
            if (packageName.length() != 0) {
                boolean isInstalled = AppUtils.isAppInstalled(activity, packageName);
                if (isInstalled) {
                    downLayout.setVisibility(View.GONE);
                    launchLayout.setVisibility(View.VISIBLE);
                } else {
                    downLayout.setVisibility(View.VISIBLE);
                    launchLayout.setVisibility(View.GONE);
                }
            } else {
                downLayout.setVisibility(View.VISIBLE);
                launchLayout.setVisibility(View.GONE);
            }
        }
    }

    public static void setLaunchButtonText(Context context, String packageName, TextView textView) {
        // Same null and empty rule as updateLayoutByInstall: null leaves the text as it was, and
        // empty shows the download label.
        if (packageName != null) {
            if (packageName.length() != 0) {
                if (AppUtils.isAppInstalled(context, packageName)) {
                    textView.setText(context.getString(R.string.Find_start_game));
                } else {
                    textView.setText(context.getString(R.string.game_download));
                }
            } else {
                textView.setText(context.getString(R.string.game_download));
            }
        }
    }


    /**
     * Launches the package when isAppInstalled finds it and it has a launch intent, and otherwise
     * (when not installed) hands the package name to
     * openInMarketOrWarn.
     */
    public static void launchOrDownloadGame(Context context, String packageName, String downloadUri) {
        if (AppUtils.isAppInstalled(context, packageName)) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // An installed package with no launchable activity gives null here, so nothing is
            // started in that case.
            if (launchIntent != null) {
                context.startActivity(launchIntent);
            }
        } else {
            PackageUtils.openInMarketOrWarn(context, packageName);
        }
    }
}
