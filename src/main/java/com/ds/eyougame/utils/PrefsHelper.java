package com.ds.eyougame.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    private static SharedPreferences prefs;

    /**
     * The first Context passed in decides the cached preferences object for every later call.
     */
    public static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("EyouPt_dates", 0);
        }
        return prefs;
    }

    /**
     * Requires an earlier getPrefs call; until then prefs is null.
     */
    public static void clear2(){
        prefs.edit().clear().commit();
    }

    /**
     * The stored type is chosen by the value's simple class name. A null value stores a null
     * String.
     */
    public static void put(Context context, String str, Object obj) {
        String str2 = null;
        if (obj != null) {
            str2 = obj.getClass().getSimpleName();
        }
        SharedPreferences.Editor edit = getPrefs(context).edit();
        if (str2 == null) {
            edit.putString(str, null);
        }
        if ("String".equals(str2)) {
            edit.putString(str, (String) obj);
        }
        if ("Integer".equals(str2)) {
            edit.putString(str, (String) obj);
        }
        if ("Boolean".equals(str2)) {
            edit.putBoolean(str, ((Boolean) obj).booleanValue());
        }
        if ("Float".equals(str2)) {
            edit.putString(str, (String) obj);
        }
        if ("Long".equals(str2)) {
            edit.putString(str, (String) obj);
        }
        edit.commit();
     }

    /**
     * The default's class picks the getter, and a null default is read as a String. Any exception
     * is printed and gives null.
     */
    public static Object get(Context context, String str, Object obj) {
        try {
            String str2;
            if (obj == null) {
                str2 = "String";
            } else {
                str2 = obj.getClass().getSimpleName();
            }
            SharedPreferences prefs = getPrefs(context);
            if ("String".equals(str2)) {
                return prefs.getString(str, (String) obj);
            }
            if ("Integer".equals(str2)) {
                return prefs.getString(str,  (String) obj);
            }
            if ("Boolean".equals(str2)) {
                // A Boolean default must be non-null here, and the stored value must have been
                // written as a boolean.
                return Boolean.valueOf(prefs.getBoolean(str, ((Boolean) obj).booleanValue()));
            }
            if ("Float".equals(str2)) {
                return prefs.getString(str ,  (String) obj);
            }
            if ("Long".equals(str2)) {
                return prefs.getString(str ,  (String) obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
