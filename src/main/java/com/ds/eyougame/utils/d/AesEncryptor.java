/*
 * Encrypts strings with AES in CBC mode and returns Base64 text, using a 256-bit key taken from
 * the SHA-256 digest of a fixed passphrase and an IV built once in the constructor.
 */
package com.ds.eyougame.utils.d;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
    private Cipher cipher;
    private SecretKeySpec keySpec;
    private AlgorithmParameterSpec iv;

    public AesEncryptor() throws Exception {
        byte[] key = new byte[32];

        MessageDigest sh = MessageDigest.getInstance("SHA-256");
        sh.update("YOUR_AES_PASSPHRASE".getBytes("UTF-8"));
        // The SHA-256 digest is 32 bytes, exactly the key length, so the whole hash becomes the
        // AES-256 key.
        System.arraycopy(sh.digest(), 0, key, 0, key.length);

        this.cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        this.keySpec = new SecretKeySpec(key, "AES");
        this.iv = createIv();
    }

    public AlgorithmParameterSpec createIv() {
        final byte[] iv = new byte[] {
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
        };

        return new IvParameterSpec(iv);
    }

    public String encrypt(String src) throws Exception {
        String result = "";

        // Null or empty input returns an empty string without touching the cipher.
        if (src != null && !"".equals(src)) {
            // The cipher is re-initialised on each call, so one instance can be reused for many
            // strings in turn.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);

            byte[] xs = cipher.doFinal(src.getBytes("UTF-8"));

            result = new String(Base64.encode(xs, Base64.DEFAULT), "UTF-8");
        }

        return result;
    }
}
