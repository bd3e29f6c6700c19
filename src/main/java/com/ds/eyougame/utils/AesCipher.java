/*
 * Turns strings into Base64 text of AES-256-CBC ciphertext and back, with a key derived by hashing
 * the concatenated five key part fields with SHA-256. The constructor builds the key, one shared
 * Cipher and a fixed IV. After that, encrypt and decrypt re-initialize that same Cipher in their
 * own mode on every call, so calls on one instance must not overlap across threads.
 */
package com.ds.eyougame.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密和解密
 */
public class AesCipher {
    // 密钥不要删除
    public final String keyPart1 = "<KEY_PART_1>", keyPart2 = "<KEY_PART_2>", keyPart3 = "<KEY_PART_3>", keyPart4 = "<KEY_PART_4>", keyPart5 = "<KEY_PART_5>";

    private Cipher cipher;
    private SecretKeySpec keySpec;
    private AlgorithmParameterSpec ivSpec;

    public AesCipher() throws Exception {
        //设置Key
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update((keyPart1 + keyPart2 + keyPart3 + keyPart4 + keyPart5).getBytes("UTF-8"));
        byte[] keyBytes = new byte[32];
        // A SHA-256 digest is exactly 32 bytes, so the whole digest becomes the AES-256 key.
        System.arraycopy(md.digest(), 0, keyBytes, 0, keyBytes.length);
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        keySpec = new SecretKeySpec(keyBytes, "AES");
        //设置向量
        ivSpec = createIv();
    }

    /**
     * Returns a fixed 16-byte IV, one AES block, that both directions reuse, so decrypt only
     * recovers text encrypted with the same key parts.
     */
    public AlgorithmParameterSpec createIv() {
        final byte[] iv = new byte[16];
        Arrays.fill(iv, (byte) 0x00);
        return new IvParameterSpec(iv);
    }

    /**
     * 加密方法
     *
     * @param sSrc 需要加密的字符串
     * @return 返回加密后的字符串
     * @throws Exception 抛异常
     */
    public String encrypt(String sSrc) throws Exception {
        // Null or empty input gives an empty string, not ciphertext.
        if (null == sSrc || "".equals(sSrc)) {
            return "";
        }
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] encrypted = cipher.doFinal(sSrc.getBytes("UTF-8"));
        // Base64.DEFAULT inserts line breaks, so the returned text can contain newlines.
        return new String(Base64.encode(encrypted, Base64.DEFAULT), "UTF-8");
    }

    /**
     * 解密方法
     *
     * @param sSrc 解密前字符串
     * @return 返回解密后的字符串
     */
    public String decrypt(String sSrc) throws Exception {
        if (null == sSrc || "".equals(sSrc)) {
            return "";
        }
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        // Base64.DEFAULT decoding accepts the line breaks that encrypt produces; a padding
        // mismatch after decryption makes doFinal throw.
        byte[] raw = Base64.decode(sSrc, Base64.DEFAULT);
        byte[] originalBytes = cipher.doFinal(raw);
        return new String(originalBytes, "UTF-8");
    }
}
