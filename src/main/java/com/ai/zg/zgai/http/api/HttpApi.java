/*
 * Declares the Retrofit endpoints the app calls, each returning an RxJava Observable of
 * BaseEntity, typed with its payload where one is parsed, such as a list of SkuEntity, a
 * WxPayEntity or a VersionInfo. Most are POSTs whose JSON body arrives ready-built as a
 * RequestBody. getUserInfo and checkVersion are GETs, and getUserInfo sends its map as query
 * parameters. Endpoints with a HeaderMap parameter receive headers built by the caller, such as
 * the bearer token or the version headers.
 */
package com.ai.zg.zgai.http.api;

import cn.elrivia.common.entity.BaseEntity;

import com.ai.zg.zgai.Entity.SkuEntity;
import com.ai.zg.zgai.Entity.VersionInfo;
import com.ai.zg.zgai.Entity.WxPayEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Paths start with a slash, so Retrofit resolves them from the host root of its base URL and drops
 * any path the base URL holds.
 */
public interface HttpApi {
    /****
     * 发送短信
     ****/
    @POST("/api/login/sendCode")
    Observable<BaseEntity> sendCode(@Body RequestBody body);

    /****
     * 获取验证码登录
     ****/
    @POST("/api/login/toLogin")
    Observable<BaseEntity> toLogin(@Body RequestBody body);

    /****
     * 一键登录
     ****/
    @POST("/api/login/toMobileLogin")
    Observable<BaseEntity> toMobileLogin(@Body RequestBody body);

    /****
     * 获取预设数据
     ****/
    @POST("/api/infos/presetData")
    Observable<BaseEntity> presetData(@Body RequestBody body);

    /****
     * 获取会员商品
     ****/
    @POST("/api/user/vipProduct")
    Observable<BaseEntity<List<SkuEntity>>> vipProduct(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /****
     * 微信支付
     ****/
    @POST("/api/pay/wx")
    Observable<BaseEntity<WxPayEntity>> wxPay(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /****
     * 微信查询支付
     ****/
    @POST("/api/pay/wxCheckByOrderNo")
    Observable<BaseEntity> wxCheckByOrderNo(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /****
     * 获取用户Info
     ****/
    @GET("/api/user/infos")
    Observable<BaseEntity> getUserInfo(@HeaderMap Map<String, String> headers, @QueryMap Map<String, String> map);

    /****
     * 意见反馈
     ****/
    @POST("/api/user/feedback")
    Observable<BaseEntity> feedback(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * Takes only a body and no header map, so it is sent without an authorization header.
     */
    @POST("/api/infos/words")
    Observable<BaseEntity> words(@Body RequestBody body);

    /****
     * 版本更新
     ****/
    @GET("/api/infos/checkVersion")
    Observable<BaseEntity<VersionInfo>> checkVersion(@HeaderMap Map<String, String> headers);
}
