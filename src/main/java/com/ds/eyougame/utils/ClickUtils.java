package com.ds.eyougame.utils;

/**
 * Repeat-tap guard: true when the same id was accepted less than INTERVAL ms ago; callers drop
 * the tap then. A tap that is not a repeat is recorded.
 */
public class ClickUtils {
    private static final long INTERVAL = 500;
    private static long lastClickTime = 0;
    private static int lastViewId = -1;

    public static boolean isFastClick(int viewId) {
        long now = System.currentTimeMillis();
        if (viewId == lastViewId && lastClickTime > 0 && now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        lastViewId = viewId;
        return false;
    }

    public static boolean isFastClick() { return isFastClick(0); }

    public static boolean isFastDoubleClick(int viewId) { return isFastClick(viewId); }
}
