/*
 * Reads and writes values in one private preferences file, "EyouPt_dates", and picks the typed
 * accessor from the value's simple class name. getPrefs caches the SharedPreferences object
 * statically on first use, and put and get both call it, so clear works only after one of them has
 * run.
 */
package com.ds.eyougame.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    /**
     * Bound to whichever context first reaches getPrefs; every later context reuses it.
     */
    private static SharedPreferences prefs;

    public static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("EyouPt_dates", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void clear(){
        prefs.edit().clear().commit();
    }

    public static void put(Context context, String key, Object value) {
        String type = null;
        if (value != null) {
            // The type is the runtime simple class name, for example "Boolean" for true; a null
            // value leaves it null, and a null string is then written for the key.
            type = value.getClass().getSimpleName();
        }
        SharedPreferences.Editor edit = getPrefs(context).edit();
        if (type == null) {
            edit.putString(key, null);
        }
        if ("String".equals(type)) {
            edit.putString(key, (String) value);
        }
        if ("Integer".equals(type)) {
            edit.putString(key, (String) value);
        }
        if ("Boolean".equals(type)) {
            edit.putBoolean(key, (Boolean) value);
        }
        if ("Float".equals(type)) {
            edit.putString(key, (String) value);
        }
        if ("Long".equals(type)) {
            edit.putString(key, (String) value);
        }
        // commit writes synchronously; a value whose type matches no branch still reaches this
        // point with an unchanged edit.
        edit.commit();
     }

    public static Object get(Context context, String key, Object defaultValue) {
        try {
            String type;
            // A null default is treated as a String, so the stored string or null comes back.
            if (defaultValue == null) {
                type = "String";
            } else {
                type = defaultValue.getClass().getSimpleName();
            }
            SharedPreferences prefs = getPrefs(context);
            if ("String".equals(type)) {
                return prefs.getString(key, (String) defaultValue);
            }
            if ("Integer".equals(type)) {
                return prefs.getString(key,  (String) defaultValue);
            }
            if ("Boolean".equals(type)) {
                // A Boolean default must be non-null here, and the stored defaultValue must have been
                // written as a boolean.
                return prefs.getBoolean(key, (Boolean) defaultValue);
            }
            if ("Float".equals(type)) {
                return prefs.getString(key ,  (String) defaultValue);
            }
            if ("Long".equals(type)) {
                return prefs.getString(key ,  (String) defaultValue);
            }
        } catch (Exception e) {
            // Any exception while reading, such as a stored value of a different type than the
            // accessor expects, is printed, and null is returned, the same as for an unmatched
            // type.
            e.printStackTrace();
        }
        return null;
    }
}
