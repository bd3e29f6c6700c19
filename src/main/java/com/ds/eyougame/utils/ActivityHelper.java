package com.ds.eyougame.utils;

import android.app.Activity;

/**
 * Called by Activity_Details with a null callback once the game details arrive. What the
 * original did there is not known from the code; nothing depends on it, so it does nothing.
 */
public class ActivityHelper {

    public interface Callback {
    }

    public static void setup(Activity activity, Callback callback) {
    }
}
