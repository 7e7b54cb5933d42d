/*
 * Application base class that records itself in sInstance during onCreate so shared helpers can
 * reach a global Context.
 */
package cn.elrivia.common.base;

import android.app.Application;

/**
 * Application 基类：公共模块通过 sInstance 拿到全局 Context。
 */
public class BaseAppContext extends Application {

    public static BaseAppContext sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
