/*
 * Converts dp to pixels, rounding to nearest, with the application's display density. Example:
 * density 3 and 10 dp give 30.5, so 30.
 */
package cn.elrivia.common.utils;

import cn.elrivia.common.base.BaseAppContext;

public class DpUtil {

    public static int dp2px(int dp) {
        // Needs BaseAppContext.sInstance to be set already, which happens in the Application's
        // onCreate.
        float scale = BaseAppContext.sInstance.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
