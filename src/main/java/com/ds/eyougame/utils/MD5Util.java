/*
 * Returns the MD5 digest of a string as 32 lowercase hex digits, or an empty string if MD5 is
 * unavailable. getBytes() uses the platform default charset, which is UTF-8 on Android.
 */
package com.ds.eyougame.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    // 32 MD5
    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return new String();
        }
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            int temp = hash[i];
            // Java bytes are signed, so -1 becomes 255 before conversion. Values below 16 get a
            // leading 0, so 10 becomes 0a and every byte yields exactly two digits.
            if (temp < 0){
                temp+=256;
            }
//          如果不够十位，前面补零
            if (temp < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(temp));
        }
        return hex.toString();
    }
}
