/*
 * Shows the fixed feedback-confirmation screen, under the same title as the feedback form.
 */
package com.ai.zg.zgai.ui.aty;

import cn.elrivia.common.base.BaseActivity;

import com.ai.zg.zgai.R;

public class FeedBackEndAty extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.aty_feeed_back_end;
    }

    @Override
    protected void init() {
        setTitleText("意见反馈");
    }
}
