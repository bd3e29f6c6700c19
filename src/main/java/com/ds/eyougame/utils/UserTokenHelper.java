/*
 * Returns the cookie value for a key, but only when a "user_id" preference is stored and the key
 * is non-empty; otherwise it returns null.
 */
package com.ds.eyougame.utils;

import android.app.Activity;

public class UserTokenHelper {

    public static String getUserToken(Activity activity, String key) {
        String cId = (String) PrefsHelper.get(activity, "user_id", null);
        return (cId != null) && key != null && key.length() != 0 ? LoginUtils.getCookieValue(activity, key) : null;
    }
}
