/*
 * Gathers device details for reporting: a persistent random ID, build fields, network type and SIM
 * data. Every method catches failures and returns "" instead of throwing. The ID is stored through
 * SpUtil, and the network and SIM methods query system services from the global application
 * context.
 */
package cn.elrivia.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.elrivia.common.base.BaseAppContext;

import java.util.UUID;

/**
 * 设备信息（统计上报用）。每个方法都不抛异常：取不到时返回 ""。
 */
public class SystemUtil {
    /**
     * The preferences key under which the generated ID is kept.
     */
    private static final String KEY_UUID = "device_uuid";

    /**
     * 本机的随机 UUID，首次生成后存在 SpUtil，之后不变。
     */
    public static synchronized String getUUID() {
        try {
            String uuid = SpUtil.getInstance().getStringValue(KEY_UUID);
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                SpUtil.getInstance().setStringValue(KEY_UUID, uuid);
            }
            return uuid;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 手机厂商，如 Xiaomi。
     */
    public static String getDeviceBrand() {
        return nonNull(Build.BRAND);
    }

    /**
     * 手机型号。
     */
    public static String getSystemModel() {
        return nonNull(Build.MODEL);
    }

    /**
     * 系统版本，如 13。
     */
    public static String getSystemVersion() {
        return nonNull(Build.VERSION.RELEASE);
    }

    /**
     * 当前网络类型："WIFI"、"2G"、"3G"、"4G"、"5G"、"MOBILE"（未知制式的移动网络），无网络时 ""。
     */
    public static String getAPNType() {
        try {
            ConnectivityManager manager = (ConnectivityManager) BaseAppContext.sInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // No active network, or one that is not connected, returns "".
            if (info == null || !info.isConnected()) {
                return "";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            // Any connection other than Wi-Fi or mobile reports the platform's type name.
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return nonNull(info.getTypeName());
            }
            // Mobile subtypes are grouped by generation; any subtype not listed falls to "MOBILE".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                default:
                    return "MOBILE";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * SIM 卡运营商名称（SPN），如 "中国移动"。
     */
    public static String getSPN() {
        try {
            TelephonyManager tm = telephony();
            // A null TelephonyManager, for example on a device without telephony, gives "".
            return tm == null ? "" : nonNull(tm.getSimOperatorName());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * SIM 卡运营商代码 MCC+MNC，如 "46000"。
     */
    public static String getSIM() {
        try {
            TelephonyManager tm = telephony();
            return tm == null ? "" : nonNull(tm.getSimOperator());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * IMSI；需要 READ_PHONE_STATE，Android 10 起普通应用拿不到，此时返回 ""。
     */
    @SuppressWarnings("MissingPermission")
    public static String getIMSI() {
        try {
            TelephonyManager tm = telephony();
            // Unlike the other methods, failures here are swallowed without printing a stack
            // trace.
            return tm == null ? "" : nonNull(tm.getSubscriberId());
        } catch (Exception e) {
            // 没有权限时抛 SecurityException
            return "";
        }
    }

    /**
     * May return null when the service is unavailable; every caller checks for that.
     */
    private static TelephonyManager telephony() {
        return (TelephonyManager) BaseAppContext.sInstance.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
