/*
 * Throttles clicks across the whole app with a single shared timestamp.
 */
package cn.elrivia.common.utils;

import android.os.SystemClock;

/**
 * 防重复点击。
 */
public class ClickUtil {
    private static final long INTERVAL = 500;
    private static long sLastClickTime;

    /**
     * 距上次放行不足 500ms 返回 false。
     */
    public static boolean canClick() {
        long now = SystemClock.uptimeMillis();
        // Example: a click allowed at 1000 and one at 1300 is refused without moving the mark, so
        // a click at 1500 is allowed.
        if (sLastClickTime != 0 && now - sLastClickTime < INTERVAL) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }
}
