package com.ds.eyougame.utils.d;

import android.util.Base64;

/**
 * Base64 (no line breaks) of the IM token before it goes into the AES-encrypted secret JSON.
 */
public class TokenEncoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
