/*
 * Collects key/value pairs into one Bundle and picks the typed put method that matches each
 * value's runtime class, so values can be passed between pages.
 */
package cn.elrivia.common.utils;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 链式构建 Bundle：new BundleUtils().put("a", 1).put("b", "x").bundle()。
 * 按值的实际类型存放，取的时候用对应的 getInt/getString 等。
 */
public class BundleUtils {
    private final Bundle mBundle = new Bundle();

    public BundleUtils put(String key, Object value) {
        // A null value is stored as a null String under the key.
        if (value == null) {
            mBundle.putString(key, null);
        } else if (value instanceof Integer) {
            mBundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            mBundle.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            mBundle.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            mBundle.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            mBundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Short) {
            mBundle.putShort(key, (Short) value);
        } else if (value instanceof Byte) {
            mBundle.putByte(key, (Byte) value);
        } else if (value instanceof Character) {
            mBundle.putChar(key, (Character) value);
        } else if (value instanceof String) {
            mBundle.putString(key, (String) value);
        } else if (value instanceof CharSequence) {
            mBundle.putCharSequence(key, (CharSequence) value);
        } else if (value instanceof Bundle) {
            mBundle.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            mBundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            mBundle.putSerializable(key, (Serializable) value);
        } else {
            // Any other type is stored as its String.valueOf text.
            mBundle.putString(key, String.valueOf(value));
        }
        return this;
    }

    public Bundle bundle() {
        return mBundle;
    }
}
