/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS7 padding. The key is the UTF-8
 * bytes of the key string, used directly, so it must be 16, 24 or 32 bytes long; any other length
 * makes init throw, and the method returns null. Ciphertext travels as Base64 without line breaks.
 * decodeECB reverses encryptByAES when it is given the same key.
 */
package com.mirero.android.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    /**
     * AES加密
     * 
     * @param input
     *            待加密的字符串
     * @return 加密后的字符串, 如果加密失败, 返回null
     */
    public static String encryptByAES(String input, String key) {
        try {
            // StringUtils.isEmpty also treats the literal text "null" as empty, so that input or
            // key yields null without encrypting.
            if (!StringUtils.isEmpty(input) && !StringUtils.isEmpty(key)) {
                byte[] encryptKey = key.getBytes("utf-8");
                byte[] input_bytes = input.getBytes("utf-8");
                SecretKeySpec secretKey = new SecretKeySpec(encryptKey, "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
                // 选择加密
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                byte[] result = cipher.doFinal(input_bytes);
                // NO_WRAP keeps the output on one line, which matches the NO_WRAP decode in
                // decodeECB.
                return android.util.Base64.encodeToString(result, android.util.Base64.NO_WRAP);
            } else
                return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decodeECB(String decryptKey, String encrypted) {
        String decoded, md5Key;
        decoded = null;
        md5Key = decryptKey;
        SecretKeySpec skeySpec;
        try {
            byte[] ka = md5Key.getBytes("utf-8");
            skeySpec = new SecretKeySpec(ka, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // Base64 must be decoded before doFinal. Input that is not valid Base64 throws, and
            // the outer catch returns null.
            byte[] encrypted1 = android.util.Base64.decode(encrypted, Base64.NO_WRAP); // 先用base64解密
            try {
                // A wrong key or corrupted ciphertext fails here with a padding error, and the
                // method returns null instead of throwing.
                byte[] original = cipher.doFinal(encrypted1);
                decoded = new String(original, "utf-8");
                return decoded;
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
