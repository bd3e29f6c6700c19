/*
 * Wraps android.util.Log. It offers verbose logging under a fixed tag, and info logging that
 * splits long messages into pieces under the caller's tag.
 */
package com.ds.eyougame.utils;

import android.util.Log;

public class LogUtil {

    private static final String LOG_TAG      = "GAMEAPP-v1.0.4";

    public static void logVerbose(String args){
        Log.v(LOG_TAG, args);
    }
    public static void logVerboseAlt(String args){Log.v(LOG_TAG, args);}

    // 超长日志分段输出
    public static void logChunked(String tag, String message) {
        int maxLength =  3072;
        // A null or empty tag or message logs nothing.
        if (tag == null || tag.length() == 0
                || message == null || message.length() == 0){

            return;
        }
        if(message.length() <= maxLength){
            Log.i(tag, message);
            return;
        }
        // For example, a 7000-character message logs as 3072 and then 3072 characters in the loop,
        // and the remaining 856 after it.
        while(message.length() > maxLength){
            String sub = message.substring(0, maxLength);
            message = message.substring(maxLength);
            Log.i(tag, sub);
        }
        Log.i(tag, message);
    }

}
