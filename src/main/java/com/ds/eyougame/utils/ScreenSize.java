/*
 * Keeps one shared instance, created lazily through the holder class, that measures the default
 * display's pixel size once and then returns the cached width and height.
 */
package com.ds.eyougame.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenSize {

    private int cachedHeight;
    private int cachedWidth;

    private static class SingletonHolder {
        private static ScreenSize instance = new ScreenSize();
    }

    public static ScreenSize getInstance() {
        return SingletonHolder.instance;
    }

    private ScreenSize() {
    }

    public int getScreenWidth(Activity activity) {
        // A null activity gives 0 and leaves the cache empty.
        if (activity == null) {
            return 0;
        }
        // Zero means not yet measured; once set, the first measurement is returned on every later
        // call, whichever activity is passed.
        if (cachedWidth != 0) {
            return cachedWidth;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        cachedWidth = dm.widthPixels;
        return cachedWidth;
    }

    public int getScreenHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        if (cachedHeight != 0) {
            return cachedHeight;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        cachedHeight = dm.heightPixels;
        return cachedHeight;
    }
}
