package com.ds.eyougame.utils;

import android.content.Context;

public class SharedBoolPrefs {
    /**
     * Kept in its own "shar" file, apart from PrefsHelper's file; mode 0 is MODE_PRIVATE.
     */
    public static boolean getSharedBoolean(Context context, String str, boolean z) {
        return context.getSharedPreferences("shar", 0).getBoolean(str, z);
    }

    public static void putSharedBoolean(Context context, String str, boolean z) {
        // commit writes synchronously before returning.
        context.getSharedPreferences("shar", 0).edit().putBoolean(str, z).commit();
    }
}
