/*
 * Reads and writes single booleans in the private "shar" preferences file, committing each write
 * synchronously.
 */
package com.ds.eyougame.utils;

import android.content.Context;

public class SharedBoolPrefs {
    /**
     * Kept in its own "shar" file, apart from PrefsHelper's file.
     */
    public static boolean getSharedBoolean(Context context, String key, boolean defaultValue) {
        // An absent key returns defaultValue.
        return context.getSharedPreferences("shar", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void putSharedBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences("shar", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}
