/*
 * Builds request bodies and header maps for the API calls. The String form of createBody
 * AES-encrypts the JSON text, URL-encodes it and wraps it as the params value of a new JSON
 * object, while the Map form only serializes the map. createGetMap applies the same encryption to
 * query parameters, and createHead adds version, channel and system id entries to a header map.
 */
package com.ai.zg.zgai.http.api;

import cn.elrivia.common.utils.LogUtils;
import cn.elrivia.common.utils.VersionUtil;

import com.ai.zg.zgai.Constant;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 请求加密
 */

public class RequestAESUtils {
    //封装加密请求体
    public static RequestBody createBody(String json) {
        LogUtils.e("#加密前#"+json);
        try {
            // The Base64 output of encryptAES is URL-encoded next, which turns characters such as
            // +, / and = into percent escapes before the text is wrapped.
            json= AESUtils.encryptAES(json);
            json= URLEncoder.encode(json,"UTF-8");
            Map map=new HashMap();
            map.put("params",json);
            json = new Gson().toJson(map);
        } catch (Exception ex) {
            // If any step throws, the error is printed and the body is built from whatever json
            // holds at that moment.
            ex.printStackTrace();

        }
        LogUtils.e("#加密后#"+json);
        return RequestBody.create(MediaType.parse("application/json"), json);
    }

    public static RequestBody createBody(Map map) {
        // Serialized as plain JSON with no encryption; Gson leaves out entries whose value is
        // null.
        String json = new Gson().toJson(map);
        LogUtils.e("#加密后#"+json);
        LogUtils.e(json);
        return RequestBody.create(MediaType.parse("application/json"), json);
    }

/***
 *get的加密封装
 ***/
    public static Map<String, String> createGetMap(Map map) {
        String json = new Gson().toJson(map);
        // Clears the caller's map after serializing it, so the caller is left with an empty map.
        map.clear();
        LogUtils.e("#加密前#"+json);
        try {
            json= AESUtils.encryptAES(json);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        LogUtils.e("#加密后#"+json);
        LogUtils.e(json);
        String data = json;
        try {
            data = URLEncoder.encode(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.e(data);

        Map<String, String> parma = new HashMap<>();
        parma.put("params", data);
        // The result always holds the single key params.
        return parma;
    }

    /****
     * 版本号、渠道、系统ID请求头
     ****/
    public static Map<String, String> createHead() {
        return createHead(new HashMap());
    }

    public static Map<String, String> createHead(Map head) {
        // Writes into the same map it is given and returns it, so callers can pass a map that
        // already holds other headers.
        head.put("version_code", VersionUtil.getVersionCode());
        head.put("channel_code", "android");
        head.put("system_id", Constant.SYSTEMID);
        return head;
    }

}
