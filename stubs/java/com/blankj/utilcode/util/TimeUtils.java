// Stand-in for blankj utilcode TimeUtils (com.blankj.utilcode.util), not served: the two members this app calls.
package com.blankj.utilcode.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class TimeUtils {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private TimeUtils() {
    }

    public static String getNowString() {
        return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).format(System.currentTimeMillis());
    }

    /** Returns -1 when the text does not match yyyy-MM-dd HH:mm:ss. */
    public static long string2Millis(String time) {
        try {
            return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
