/*
 * Stand-in for the carrier's one-key login SDK (the sign-in service that reads the phone number
 * of the SIM in this device and vouches for it with a token), which can't be had here. The
 * device's number is the setting "onekey.phone" (a System property); with no setting the device
 * acts as a phone without a SIM and the request fails. The token is "onekey:<phone>", which the
 * stand-in backend's /api/login/toMobileLogin turns back into the number.
 */
package com.mobile.onekey;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class OneKeyAuth {
    public static final String PHONE_SETTING = "onekey.phone";
    public static final String TOKEN_PREFIX = "onekey:";

    private OneKeyAuth() {
    }

    /**
     * Answers on the main thread, later, as the SDK does after asking the carrier: onSuccess with
     * the token, or onFailure with the reason.
     */
    public static void getToken(Context context, TokenCallback callback) {
        final String phone = System.getProperty(PHONE_SETTING);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(phone)) {
                    callback.onFailure("未检测到SIM卡，无法使用本机号码一键登录");
                } else {
                    callback.onSuccess(TOKEN_PREFIX + phone.trim());
                }
            }
        });
    }

    public interface TokenCallback {
        void onSuccess(String token);

        void onFailure(String msg);
    }
}
