/*
 * Encrypts strings with AES in CBC mode and Base64-encodes the result, and decrypts such Base64
 * text back into a string, using the one static pass value as both the key and the initialization
 * vector.
 */
package com.ai.zg.zgai.http.api;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AESUtils {
    /**
     * Its bytes serve as both key and IV. AES accepts 16, 24 or 32 key bytes and CBC needs a
     * 16-byte IV, so this value has to stay 16 bytes long.
     */
    static String pass="YOUR_AES_KEY_16B";

    /** 16位密钥
     * 调用Apache的Base64加密
     * */
    public static String encryptAES(String content) {
        try {
            byte[] raw = pass.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//"算法/模式/补码方式"
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec,new IvParameterSpec(pass.getBytes()));
            byte [] encryptBytes =cipher.doFinal(content.getBytes());
            Base64 base64 = new Base64();
            return base64.encodeToString(encryptBytes);

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including a bad key length, is printed and yields null instead of an
            // exception, so callers have to check for null.
            return null;

        }
    }

    public static void main(String[] args) throws Exception {
        Map map=new HashMap();
        map.clear();
        map.put("version_code", 1);
        map.put("channel_code", "gp");
        map.put("system_id", "10034");

        System.out.println(AESUtils.decryptAES("4BcKygqnhQ/PyO75Gz7d0g=="));

    }
    /**
     * 解密
     */
    public static String decryptAES(String content) throws Exception {


        Cipher cipher = Cipher.getInstance("AES/CBC/NOPadding");
        SecretKeySpec skeySpec = new SecretKeySpec(pass.getBytes(), "AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec,new IvParameterSpec(pass.getBytes()));
        // The Base64 input is decoded first. With no padding, the decoded length has to be a
        // multiple of 16 bytes or doFinal throws.
        byte[] decryptBytes = cipher.doFinal(Base64.decodeBase64(content.getBytes("utf-8")));

        return new String(decryptBytes,"utf-8");

    }
}
