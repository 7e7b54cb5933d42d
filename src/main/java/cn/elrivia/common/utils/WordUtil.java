/*
 * Resolves string resources through the application-wide context, so callers need none.
 */
package cn.elrivia.common.utils;

import cn.elrivia.common.base.BaseAppContext;

public class WordUtil {

    public static String getString(int res) {
        return BaseAppContext.sInstance.getString(res);
    }
}
