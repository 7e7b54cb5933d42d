package com.ai.zg.zgai.ui.dialog;

import android.os.Bundle;
import android.view.View;

import cn.elrivia.common.utils.BundleUtils;

import com.ai.zg.zgai.R;
import com.ai.zg.zgai.event.EventUtil;

/**
 * Asked when back is pressed in SubscriptionAty: stay and keep buying, or leave the page. Its
 * showing is reported as act 3 of chateva_vip_payshow with the page's spid.
 */
public class CloseVipDialog extends CenterDialog {
    private final int spid;

    public CloseVipDialog(int spid) {
        this.spid = spid;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_close_vip;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reported each time the dialog's activity is created, so a re-created dialog reports
        // again.
        EventUtil.getInstance().report("chateva_vip_payshow", new BundleUtils()
                .put("act", 3)
                .put("show_from", 1)
                .put("spid", spid)
                .bundle());
        findViewById(R.id.btn_dialog_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Staying only closes the dialog; SubscriptionAty stays open.
                dismiss();
            }
        });
        findViewById(R.id.btn_dialog_close_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog may already be detached; then getActivity() is null and only the
                // dialog closes.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }
}
