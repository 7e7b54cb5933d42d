/*
 * Logs at error level and splits long text so no piece is cut off by logcat.
 */
package cn.elrivia.common.utils;

import android.util.Log;

/**
 * 日志输出，过长的内容分段打印（单条 logcat 约 4000 字符上限）。
 */
public class LogUtils {
    private static final String TAG = "LogUtils";
    private static final int MAX_LENGTH = 3000;

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // A null message is logged as the text "null".
        String text = String.valueOf(msg);
        if (text.length() <= MAX_LENGTH) {
            log(tag, text);
            return;
        }
        // Example: 7000 characters print as 0–3000, 3000–6000 and 6000–7000.
        for (int start = 0; start < text.length(); start += MAX_LENGTH) {
            log(tag, text.substring(start, Math.min(text.length(), start + MAX_LENGTH)));
        }
    }

    private static void log(String tag, String text) {
        try {
            Log.e(tag, text);
        } catch (LinkageError e) {
            // 不在设备上（用 java 直接跑 main）时没有 logcat：android.util.Log 缺类或缺 native 方法
            System.err.println(tag + ": " + text);
        }
    }
}
