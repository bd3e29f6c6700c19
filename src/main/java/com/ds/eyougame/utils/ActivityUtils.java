package com.ds.eyougame.utils;

import android.app.Activity;

/**
 * Called by baseActivity.onCreate after the base layout is set. What the original did there is
 * not known from the code; nothing depends on it, so it does nothing.
 */
public class ActivityUtils {

    public static void init(Activity activity) {
    }
}
