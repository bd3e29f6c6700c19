// Stand-in for the Facebook SDK 4.x (com.facebook), not used (needs network and its manifest setup): holds the application context set by
// FacebookInitProvider and the app id from the com.facebook.sdk.ApplicationId meta-data (package name if absent).
package com.facebook;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class FacebookSdk {
    private static volatile Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context; // the latest application (a new one per test)
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        return applicationContext;
    }

    public static String getApplicationId() {
        Context context = getApplicationContext();
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null && meta.get("com.facebook.sdk.ApplicationId") != null) {
                return String.valueOf(meta.get("com.facebook.sdk.ApplicationId"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return context.getPackageName();
    }
}
