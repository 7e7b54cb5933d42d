package com.ai.zg.zgai.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ai.zg.zgai.R;
import com.ai.zg.zgai.ui.aty.SubscriptionAty;

/**
 * Shown when a signed-in user who is not a VIP tries to chat. spid names where it was shown (1
 * home chat, 2 skill chat) and is handed on to SubscriptionAty for its reports.
 */
public class OpenVipDialog extends CenterDialog {
    private final int spid;

    public OpenVipDialog(int spid) {
        this.spid = spid;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_open_vip;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById(R.id.btn_dialog_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SubscriptionAty.class);
                // SubscriptionAty reads spid under this key.
                intent.putExtra("spid", spid);
                startActivity(intent);
                // The dialog closes once the page is started, so coming back from SubscriptionAty
                // does not show it again.
                dismiss();
            }
        });
        findViewById(R.id.btn_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
