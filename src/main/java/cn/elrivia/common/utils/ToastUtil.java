/*
 * Shows short toasts through the application-wide context, so no Activity is held; the
 * string-resource variant resolves its text first, and null or empty text shows nothing.
 */
package cn.elrivia.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.elrivia.common.base.BaseAppContext;

/**
 * 短时 Toast；非主线程调用时转到主线程显示。
 */
public class ToastUtil {

    public static void show(int res) {
        show(WordUtil.getString(res));
    }

    public static void show(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        // Matching loopers means the caller is on the main thread, where the toast can be shown at
        // once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseAppContext.sInstance, s, Toast.LENGTH_SHORT).show();
        } else {
            // Other threads post to a main-looper Handler, so the toast appears shortly after this
            // returns.
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(BaseAppContext.sInstance, s, Toast.LENGTH_SHORT).show());
        }
    }
}
