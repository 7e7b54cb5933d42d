/*
 * Registers the app with the WeChat OpenSDK and sends payment requests through one shared static
 * IWXAPI. regToWx must run first, since both pay methods call sendReq on the api field it sets. It
 * also listens for WeChat's refresh broadcast and re-registers the app id when it arrives.
 * pay(WxPayEntity) copies the order fields into a PayReq.
 */
package com.ai.zg.zgai;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ai.zg.zgai.Entity.WxPayEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXUtils {
    public static IWXAPI api;

    public void regToWx(Activity activity) {
        // Each call replaces the static api and registers another receiver on the given activity.
        api = WXAPIFactory.createWXAPI(activity, Constant.APP_ID, true);
        api.registerApp(Constant.APP_ID);
        // Re-register whenever WeChat asks apps to refresh
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WXUtils.api.registerApp(Constant.APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    public void pay() {
        PayReq req = new PayReq();
        req.appId = Constant.APP_ID;
        req.partnerId = "YOUR_PARTNER_ID";
        req.prepayId = "YOUR_PREPAY_ID";
        // The WeChat app-pay protocol expects this fixed package value.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = "fd97a8802b8a11eeb79611a6d811df53";
        req.timeStamp = "1690358645";
        req.sign = "YOUR_SIGN";
        api.sendReq(req);
    }

    /**
     * Every order field comes from wpe, so a null entity throws NullPointerException before
     * anything is sent.
     */
    public void pay(WxPayEntity wpe) {
        PayReq req = new PayReq();
        req.appId = Constant.APP_ID;
        req.partnerId = wpe.partnerid;
        req.prepayId = wpe.prepayid;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = wpe.noncestr;
        req.timeStamp = wpe.timestamp;
        req.sign = wpe.sign;
        api.sendReq(req);
    }
}
