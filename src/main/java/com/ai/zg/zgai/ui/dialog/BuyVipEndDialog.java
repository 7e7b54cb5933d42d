package com.ai.zg.zgai.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ai.zg.zgai.R;

/**
 * Shown once a payment is confirmed: the amount paid and the date the VIP now ends.
 */
public class BuyVipEndDialog extends CenterDialog {
    private final String endDate;
    private final String money;

    /**
     * @param endDate the end date as shown, e.g. "2025-01-31"
     * @param money   the amount in yuan, e.g. "9.9"
     */
    public BuyVipEndDialog(String endDate, String money) {
        // Both are shown as given, after the ¥ sign and the label; a null value shows as the text
        // null.
        this.endDate = endDate;
        this.money = money;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_buy_vip_end;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) findViewById(R.id.tv_pay_money)).setText("¥" + money);
        ((TextView) findViewById(R.id.tv_vip_end_time)).setText("会员有效期至：" + endDate);
        // Closing only dismisses; the payment is already confirmed.
        findViewById(R.id.btn_buy_end_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
