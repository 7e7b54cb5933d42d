/*
 * Application subclass that sets its own static instance and initializes ARouter after the base
 * class has run its onCreate.
 */
package cn.elrivia.common.base;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 清单里登记的 Application。友盟统计要等用户同意协议后才在 SPAty 里初始化，这里不做。
 */
public class AppContext extends BaseAppContext {

    public static AppContext sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // RouteUtils 的跳转依赖 ARouter
        ARouter.init(this);
    }
}
