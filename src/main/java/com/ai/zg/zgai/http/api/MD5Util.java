/*
 * Computes request signatures. getSign sorts a map's keys, joins each key with its value, wraps
 * the text in Constant.APPSECRET on both sides and returns the uppercase MD5 hex of the result.
 * getMD5 hashes a string, and bytesToHex turns the 16 digest bytes into 32 hex characters.
 */
package com.ai.zg.zgai.http.api;

import cn.elrivia.common.utils.LogUtils;

import com.ai.zg.zgai.Constant;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MD5加密类
 */
public class MD5Util {

    /**
     * 根据保存打的顺序拼接 具体参数从键值对中根据其健得到
     */

    public static String getSign(Map<String, String> map) {
        List list = new ArrayList();
        for (String key : map.keySet()) {
            list.add(key);//保存健
        }
        // Sorting makes the sign independent of HashMap iteration order. E.g. with user_id=6 and
        // system_id=android the text is APPSECRET, then system_idandroid, then user_id6, then
        // APPSECRET.
        Collections.sort(list);//健排序
        //后面就是根据键从map中取值并拼接好
        String parms = "";
        // A single key takes the else branch so that both secrets wrap its one pair. An empty map
        // reaches list.get(0) and throws IndexOutOfBoundsException.
        if (list.size() > 1) {
            for (int i = 0; i < list.size(); i++) {
                // Logs each sorted key and its value before they are joined.
                LogUtils.e("parms", list.get(i) + "==================" + map.get(list.get(i)));
                if (i == 0) {
                    parms = Constant.APPSECRET + list.get(i) + map.get(list.get(i));
                } else if (i == list.size() - 1) {
                    parms = parms + list.get(i) + map.get(list.get(i)) + Constant.APPSECRET;
                } else {
                    parms = parms + list.get(i) + map.get(list.get(i));
                }
            }
        } else {
            parms = Constant.APPSECRET + list.get(0) + map.get(list.get(0))+Constant.APPSECRET;
        }
        LogUtils.e("sign", getMD5(parms).toUpperCase());
        return getMD5(parms).toUpperCase();
    }

    public static String getMD5(String inputText) {
        String encryptText = "";

        try {
            encryptText = bytesToHex(MessageDigest.getInstance("MD5").digest(inputText.getBytes()));
        } catch (Exception e) {
            // On failure the error is printed and the empty string is returned.
            e.printStackTrace();
        }

        return encryptText;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();

        for (int i = 0; i < bytes.length; ++i) {
            int digital = bytes[i];
            // Java bytes are signed, so -1 becomes 255 here and prints as ff.
            if (digital < 0) {
                digital += 256;
            }

            // Pads values below 16, e.g. 10 becomes 0a, so each byte gives two characters.
            if (digital < 16) {
                md5str.append("0");
            }

            md5str.append(Integer.toHexString(digital));
        }

        return md5str.toString().toUpperCase();
    }

    public static void main(String[] args) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", "6");
        map.put("system_id", "android");
        System.out.println(getSign(map));
    }
}
