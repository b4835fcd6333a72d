/*
 * Encrypts and decrypts strings with Triple DES in CBC mode with PKCS5 padding, using a key and an
 * initialisation vector that are fixed in the class. encode turns UTF-8 text into Base64
 * ciphertext, and decode reverses it. decode can only undo output made with the same key, IV and
 * padding.
 */
package com.evvevex.base.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Des3Utils {
    private static final String secretKey = "REPLACE_WITH_24_BYTE_KEY";
    private static final String iv = "01234567";
    private static final String encoding = "utf-8";

    /**
     * 加密
     * @param src
     * @return
     * @throws Exception
     */
    public static String encode(String src) throws Exception {
        //生成key
        DESedeKeySpec dks =new DESedeKeySpec(secretKey.getBytes());
        SecretKeyFactory skf =SecretKeyFactory.getInstance("desede");
        SecretKey key = skf.generateSecret(dks);
        //加密
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        // CBC with DESede needs an 8-byte IV, so iv must encode to exactly 8 bytes in the default
        // charset. Both methods must use the same IV.
        IvParameterSpec iv1 = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, key, iv1);
        byte[] b = cipher.doFinal(src.getBytes(encoding));
        // Flag 0 is Base64.DEFAULT, which breaks long output into lines; decode accepts that form.
        return Base64.encodeToString(b,0);
    }

    /**
     * 解密
     * @param src
     * @return
     * @throws Exception
     */
    public static String decode(String src) throws Exception {
        //生成key
        DESedeKeySpec dks =new DESedeKeySpec(secretKey.getBytes());
        SecretKeyFactory skf =SecretKeyFactory.getInstance("desede");
        SecretKey key = skf.generateSecret(dks);
        //解密
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec iv1 = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, key,iv1);
        byte[] b = cipher.doFinal(Base64.decode(src,0));
        return new String(b, encoding);
    }

}
