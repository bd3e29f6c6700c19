/*
 * Splits a count of seconds into zero-padded days, hours within the day, minutes and seconds,
 * returned in that order as a four-element array.
 */
package com.ds.eyougame.utils.TimeTime;

public class TimeFormatter {


    static String cachedText = null;
    public static long lastTimestamp = -1L;


    public static String[] formatParts(long ts) {
        String[] result = new String[4];
        long dd, hh, mm, ss;
        // 计算天数、小时数、分钟数和秒数
        dd = ts / 3600 / 24;
        hh = ts % 86400 / 60 / 60;
        mm = (ts % 3600) / 60;
        ss = ts % 60;

        // Days are padded to two digits and clamped at 99; 90061 s yields 01, 01, 01, 01.
        if (dd < 10) {
            result[0] = "0" + dd;
        } else if (dd > 99) {
            result[0] = "99";
        } else {
            result[0] = dd + "";

        }

        if (hh < 10) {
            result[1] = "0" + hh;
        } else {
            result[1] = hh + "";
        }

        if (mm < 10) {
            result[2] = "0" + mm;
        } else {
            result[2] = mm + "";
        }


        if (ss < 10) {
            result[3] = "0" + ss;
        } else {
            result[3] = ss + "";
        }

        return result;
    }

}
