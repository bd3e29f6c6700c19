/*
 * Checks whether packages are installed by scanning the package manager's list, opens a package's
 * details page in the Google Play Store app, and unwraps a Context down to its Activity. The two
 * store-opening helpers first confirm that the store package com.android.vending is installed, and
 * otherwise show an error toast through ToastUtils. openInMarket is the shared step that builds
 * and starts the store intent.
 */
package com.ds.eyougame.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.ds.eyougame.R;

import java.util.ArrayList;
import java.util.List;

public class PackageUtils {

    /**
     * Copies the package manager's list, fetched with flags 0, into a new list of PackageInfo
     * entries.
     */
    public static List<PackageInfo> getInstalledPackages(Context context) {
        ArrayList packages = new ArrayList();
        List installedPackages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < installedPackages.size(); i++) {
            packages.add((PackageInfo) installedPackages.get(i));
        }
        return packages;
    }

    /**
     * Collects every installed package name and then tests membership, so an unknown name gives
     * false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        List packageNames = new ArrayList();
        List installedPackages = getInstalledPackages(context);
        for (int i = 0; i < installedPackages.size(); i++) {
            packageNames.add(((PackageInfo) installedPackages.get(i)).packageName);
        }
        if (packageNames.contains(packageName)) {
            installed = true;
        }
        return installed;
    }

    public static void openInMarket(Context context, String packageName) {
        try {
            // A null or empty package name does nothing.
            if (!TextUtils.isEmpty(packageName)) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
                intent.setPackage("com.android.vending");
                // NEW_TASK is needed because context may be a non-Activity context; any failure to
                // start, such as no matching activity, is printed and swallowed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openInMarketOrWarn(Context context, String packageName) {
        String mainPackageName = "com.android.vending";
        if (isPackageInstalled(context, mainPackageName)) {
            openInMarket(context, packageName);
        } else {
            ToastUtils.showErrorMessage(context,
                    context.getResources().getString(R.string.google_play_uninstall_text),
                    Toast.LENGTH_SHORT);
        }
    }

    public static void openAppInMarket(Context context) {
        String mainPackageName = "com.android.vending";
        if (isPackageInstalled(context, mainPackageName)) {
            // Opens the store page of this app's own package.
            String packageName = context.getPackageName();
            openInMarket(context, packageName);
        } else {
            ToastUtils.showErrorMessage(context,
                    context.getResources().getString(R.string.google_play_uninstall_text),
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * 转换Activity
     */
    @Nullable
    public static Activity asActivity(Context context) {
        // Iterate over the parent contexts from the leaf nodes to the root nodes
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }

        // If the context is not  an Activity, return null;
        if (!(context instanceof Activity)) {
            // For example, an Application context unwraps to its base context, which is not a
            // wrapper, so the loop stops and null is returned.
            return null;
        } else {
            return (Activity) context;
        }
    }
}
