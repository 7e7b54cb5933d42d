/*
 * Shows the static about tab from vh_me with no setup and only reports analytics: act 1 when the
 * tab is shown, and act 2 with the inherited remain value as stay_time when it is left.
 */
package com.ai.zg.zgai.ui.vh;

import android.content.Context;
import android.view.ViewGroup;

import cn.elrivia.common.base.AbsViewHolder;
import cn.elrivia.common.utils.BundleUtils;

import com.ai.zg.zgai.R;
import com.ai.zg.zgai.event.EventUtil;

public class MeVH extends AbsViewHolder {
    public MeVH(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vh_me;
    }

    @Override
    public void init() {

    }

    @Override
    public void onSelect() {
        super.onSelect();
        EventUtil.getInstance().report("chateva_about_show",new BundleUtils().put("act",1).bundle());
    }

    @Override
    public void onNotSelect() {
        super.onNotSelect();
        EventUtil.getInstance().report("chateva_about_show",new BundleUtils().put("act",2).put("stay_time",remain).bundle());
    }
}
