/*
 * Lazily created singleton over one private preferences file, with typed get and set methods for
 * strings and booleans.
 */
package cn.elrivia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.elrivia.common.base.BaseAppContext;

/**
 * SharedPreferences 存取，全局单例。
 */
public class SpUtil {
    private static final String SP_NAME = "SharedPreferences";
    /**
     * volatile, so the double-checked creation in getInstance() publishes a fully built object.
     */
    private static volatile SpUtil sInstance;
    private final SharedPreferences mSharedPreferences;

    private SpUtil() {
        // Needs BaseAppContext.sInstance to be set before the first getInstance() call.
        mSharedPreferences = BaseAppContext.sInstance.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SpUtil getInstance() {
        if (sInstance == null) {
            synchronized (SpUtil.class) {
                if (sInstance == null) {
                    sInstance = new SpUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * 没存过返回 ""。
     */
    public String getStringValue(String key) {
        return mSharedPreferences.getString(key, "");
    }

    public void setStringValue(String key, String value) {
        // apply() changes the in-memory value at once and writes it to disk in the background.
        mSharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * 没存过返回 false。
     */
    public boolean getBooleanValue(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public void setBooleanValue(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }
}
