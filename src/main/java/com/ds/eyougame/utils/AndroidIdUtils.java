/*
 * Reads the device's Settings.Secure ANDROID_ID string through the given context's content
 * resolver and returns it as is.
 */
package com.ds.eyougame.utils;

import android.content.Context;
import android.provider.Settings;

public class AndroidIdUtils {


    public static String getAndroidId(Context context) {
        // 获取手机的AndroidId
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

    }
}
