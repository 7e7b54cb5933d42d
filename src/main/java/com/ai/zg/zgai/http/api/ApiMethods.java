/*
 * Builds signed requests for the endpoints declared in HttpApi and returns the Retrofit
 * observables. Each request method first fills the static sign map with string values plus
 * Constant.SYSTEMID and hashes it with MD5Util.getSign. It then fills the static map with the
 * parameters to send plus that hash, and for user calls fills headers with a bearer token, before
 * handing a JSON body to the matching HttpApi method. The three static maps are shared by every
 * method and are rebuilt at the start of each call. The signed keys and the sent keys are chosen
 * separately and need not match.
 */
package com.ai.zg.zgai.http.api;

import android.text.TextUtils;

import cn.elrivia.common.http.RequestUtils;

import com.ai.zg.zgai.Constant;
import com.ai.zg.zgai.user.UserInfoConfig;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class ApiMethods {
    /**
     * Holds the parameters to send. It is replaced with a new raw HashMap on every call, so its
     * values may be strings or numbers.
     */
    static Map map = new HashMap();
    /**
     * Holds the string values that feed the MD5 sign. It is never sent itself; only its hash goes
     * into map under the key sign.
     */
    static Map<String, String> sign = new HashMap<>();
    /**
     * Holds the request headers. It is cleared on each call that uses it and gets an authorization
     * entry only when a token exists.
     */
    private static Map headers = new HashMap<>();

    /****
     * 发送短信
     ****/
    public static Observable sendCode(String account,String loginType) {
        sign.clear();
        sign=null;
        sign=new HashMap<>();
        // Prefixing an empty string turns a null account into the text null in the sign, while map
        // keeps the real null, which Gson leaves out of the body.
        sign.put("account", "" + account);
        sign.put("loginType", "" + loginType);
        sign.put("systemId", Constant.SYSTEMID);
        map.clear();
        map=null;
        map = new HashMap();
        map.put("account", account);
        map.put("loginType", loginType);
        map.put("sign", MD5Util.getSign(sign));
        // RequestAESUtils.createBody with a Map only serializes it to JSON. The AES path is the
        // String overload, which is not used here.
        return RequestUtils.retrofitService(HttpApi.class).sendCode(RequestAESUtils.createBody(map));
    }

    /****
     * 获取验证码登录
     ****/
    public static Observable toLogin(String account,String loginType,String loginCode) {
        sign.clear();
        sign = null;
        sign = new HashMap<>();
        sign.put("account", "" + account);
        sign.put("loginType", "" + loginType);
        sign.put("loginCode", "" + loginCode);
        sign.put("systemId", Constant.SYSTEMID);
        map.clear();
        map = null;
        map = new HashMap();
        map.put("account", account);
        map.put("loginType", loginType);
        map.put("loginCode", loginCode);
        map.put("sign", MD5Util.getSign(sign));
        return RequestUtils.retrofitService(HttpApi.class).toLogin(RequestAESUtils.createBody(map));
    }

    /****
     * 一键登录
     ****/
    public static Observable toMobileLogin(String accessToken) {
        sign.clear();
        sign = null;
        sign = new HashMap<>();
        sign.put("accessToken", "" + accessToken);
        sign.put("systemId", Constant.SYSTEMID);
        map.clear();
        map = null;
        map = new HashMap();
        map.put("accessToken", accessToken);
        map.put("sign", MD5Util.getSign(sign));
        // Only the token and systemId are signed; the body carries the token and the sign.
        return RequestUtils.retrofitService(HttpApi.class).toMobileLogin(RequestUtils.createBody(map));
    }

    /****
     * 获取预设数据
     ****/
    public static Observable presetData(int dataType) {
        sign.clear();
        sign = null;
        sign = new HashMap<>();
        sign.put("dataType", "" + dataType);
        sign.put("systemId", Constant.SYSTEMID);
        map.clear();
        map = null;
        map = new HashMap();
        // dataType goes into the body as a JSON number but is signed as its decimal text, e.g. 3
        // is signed as "3".
        map.put("dataType", dataType);
        map.put("sign", MD5Util.getSign(sign));
        return RequestUtils.retrofitService(HttpApi.class).presetData(RequestUtils.createBody(map));
    }

    /****
     * 获取会员商品
     ****/
    public static Observable vipProduct() {
        sign.clear();
        sign = null;
        sign = new HashMap<>();
        // userId is signed but not put into map, so the body holds only the sign and the user
        // appears only through the token header.
        sign.put("userId", "" + UserInfoConfig.getInstance().getUserInfo().getUserId());
        sign.put("systemId", Constant.SYSTEMID);
        map.clear();
        map = null;
        map = new HashMap();
        map.put("sign", MD5Util.getSign(sign));
        headers.clear();
        // The header is added only when a user and a non-empty token exist; otherwise the call
        // goes out with empty headers.
        if (UserInfoConfig.getInstance().getUserInfo()!=null){
            if (!TextUtils.isEmpty(UserInfoConfig.getInstance().getUserInfo().getToken()))
                headers.put("authorization", "Bearer " + UserInfoConfig.getInstance().getUserInfo().getToken());
        }
        return RequestUtils.retrofitService(HttpApi.class).vipProduct(headers, RequestUtils.createBody(map));
    }

    /****
     * 微信支付
     ****/
    public static Observable wxPay(int productId, double price) {
        sign.clear();
        sign = null;
        sign = new HashMap<>();
        sign.put("productId", "" + productId);
        sign.put("userId", "" + UserInfoConfig.getInstance().getUserInfo().getUserId());
        sign.put("systemId", Constant.SYSTEMID);
        map.clear();
        map = null;
        map = new HashMap();
        map.put("productId", "" + productId);
        // The cast truncates toward zero, e.g. 19.9 is sent as "19". The price is not part of the
        // sign, which covers only productId, userId and systemId.
        map.put("price", "" + (int)price);
        map.put("sign", MD5Util.getSign(sign));
        headers.clear();
        if (UserInfoConfig.getInstance().getUserInfo()!=null){
            if (!TextUtils.isEmpty(UserInfoConfig.getInstance().getUserInfo().getToken()))
                headers.put("authorization", "Bearer " + UserInfoConfig.getInstance().getUserInfo().getToken());
        }
        return RequestUtils.retrofitService(HttpApi.class).wxPay(headers, RequestUtils.createBody(map));
    }

    /****
     * 微信查询支付
     ****/
    public static Observable wxCheckByOrderNo(String orderNo) {
        sign.clear();
        sign = null;
        sign = new HashMap<>();
        sign.put("orderNo", "" + orderNo);
        // The order number and userId are signed, but only the order number and the sign are sent.
        sign.put("userId", "" + UserInfoConfig.getInstance().getUserInfo().getUserId());
        sign.put("systemId", Constant.SYSTEMID);
        map.clear();
        map = null;
        map = new HashMap();
        map.put("orderNo", orderNo);
        map.put("sign", MD5Util.getSign(sign));
        headers.clear();
        if (UserInfoConfig.getInstance().getUserInfo()!=null){
            if (!TextUtils.isEmpty(UserInfoConfig.getInstance().getUserInfo().getToken()))
                headers.put("authorization", "Bearer " + UserInfoConfig.getInstance().getUserInfo().getToken());
        }
        return RequestUtils.retrofitService(HttpApi.class).wxCheckByOrderNo(headers, RequestUtils.createBody(map));
    }

    /****
     * 获取用户Info
     ****/
    public static Observable getUserInfo() {
        sign.clear();
        sign = null;
        sign = new HashMap<>();
        sign.put("userId", ""+UserInfoConfig.getInstance().getUserInfo().getUserId());
        sign.put("systemId", Constant.SYSTEMID);
        map.clear();
        map = null;
        map = new HashMap();
        map.put("sign", MD5Util.getSign(sign));
        headers.clear();
        if (UserInfoConfig.getInstance().getUserInfo()!=null){
            if (!TextUtils.isEmpty(UserInfoConfig.getInstance().getUserInfo().getToken()))
                headers.put("authorization", "Bearer " + UserInfoConfig.getInstance().getUserInfo().getToken());
        }
        // Passes copies of headers and map, and sends the map as GET query parameters, so sign is
        // the only query parameter.
        return RequestUtils.retrofitService(HttpApi.class).getUserInfo(new HashMap<>(headers), new HashMap<>(map));
    }

    /****
     * 意见反馈
     ****/
    public static Observable feedback(String content, String phone) {
        sign.clear();
        sign = null;
        sign = new HashMap<>();
        // Only mobile and systemId are signed; content is sent but is not covered by the sign.
        sign.put("mobile", phone);
        sign.put("systemId", Constant.SYSTEMID);
        map.clear();
        map = null;
        map = new HashMap();
        map.put("content", content);
        map.put("mobile", phone);
        map.put("sign", MD5Util.getSign(sign));
        headers.clear();
        if (UserInfoConfig.getInstance().getUserInfo()!=null){
            if (!TextUtils.isEmpty(UserInfoConfig.getInstance().getUserInfo().getToken()))
                headers.put("authorization", "Bearer " + UserInfoConfig.getInstance().getUserInfo().getToken());
        }
        return RequestUtils.retrofitService(HttpApi.class).feedback(headers, RequestUtils.createBody(map));
    }

    public static Observable words(String message) {
        // The same millisecond value goes into both sign and body, so the timestamp that is sent
        // matches the one that was hashed.
        long time=System.currentTimeMillis();
        sign.clear();
        sign=null;
        sign=new HashMap<>();
        sign.put("timestamp", ""+time);
        sign.put("systemId", Constant.SYSTEMID);
        map.clear();
        map=null;
        map = new HashMap();
        map.put("message", message);
        map.put("timestamp", ""+time);
        map.put("sign", MD5Util.getSign(sign));
        return RequestUtils.retrofitService(HttpApi.class).words(RequestUtils.createBody(map));
    }

    /****
     * 版本更新
     ****/
    public static Observable checkVersion(){
        // No sign is built here; the request carries only the version, channel and system headers
        // from RequestAESUtils.createHead.
        return RequestUtils.retrofitService(HttpApi.class).checkVersion(RequestAESUtils.createHead());
    }

}
