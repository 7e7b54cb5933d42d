/*
 * Opens app screens through ARouter by building a route from a path string, optionally attaching
 * Bundle extras, then calling navigation.
 */
package cn.elrivia.common;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

public class RouteUtils {

    /**
     * Path constants for jump or jumpVales, which must match paths registered with ARouter.
     */
    public static final String LOGIN_LOGIN_MAIN = "/login/login_main";
    public static final String LOGIN_LOGIN_2 = "/login/login_2";

    public static final String MAIN_MAIN = "/main/main";

    public static void jump(String  str){
        ARouter.getInstance().build(str).navigation();
    }

    public static void jumpVales(String path,Bundle bundle){
        ARouter.getInstance().build(path).with(bundle).navigation();
    }
}
