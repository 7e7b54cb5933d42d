package com.ai.zg.zgai.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.elrivia.common.base.BaseDialogFragment;
import cn.elrivia.common.utils.BundleUtils;
import cn.elrivia.common.utils.DpUtil;

import com.ai.zg.zgai.R;
import com.ai.zg.zgai.event.EventUtil;

/**
 * Asked when back is pressed in SubscriptionAty: stay and keep buying, or leave the page. Its
 * showing is reported as act 3 of chateva_vip_payshow with the page's spid.
 */
public class CloseVipDialog extends BaseDialogFragment {
    private final int spid;

    public CloseVipDialog(int spid) {
        this.spid = spid;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_close_vip;
    }

    @Override
    protected int getDialogStyle() {
        return cn.elrivia.common.R.style.dialog;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DpUtil.dp2px(300);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventUtil.getInstance().report("chateva_vip_payshow", new BundleUtils()
                .put("act", 3)
                .put("show_from", 1)
                .put("spid", spid)
                .bundle());
        findViewById(R.id.btn_dialog_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_dialog_close_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }
}
