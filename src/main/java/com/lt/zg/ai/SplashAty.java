/*
 * Splash activity using the activity_splash layout; on init it starts SPAty and finishes itself,
 * so it leaves the back stack.
 */
package com.lt.zg.ai;

import cn.elrivia.common.base.BaseActivity;

import com.ai.zg.zgai.ui.aty.SPAty;

/**
 * Splash 页面
 */
public class SplashAty extends BaseActivity {
    @Override
    protected void init() {
        startAty(SPAty.class);
        finish();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_splash;
    }
}
