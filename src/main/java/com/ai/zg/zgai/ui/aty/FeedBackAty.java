/*
 * Collects feedback text and a contact, sends them to the server, and on success opens
 * FeedBackEndAty and closes this screen.
 */
package com.ai.zg.zgai.ui.aty;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.elrivia.common.base.BaseActivity;
import cn.elrivia.common.entity.BaseEntity;
import cn.elrivia.common.http.ApiSubscribe;
import cn.elrivia.common.http.ObserverOnNextListener;
import cn.elrivia.common.utils.BundleUtils;
import cn.elrivia.common.utils.ToastUtil;

import com.ai.zg.zgai.R;
import com.ai.zg.zgai.event.EventUtil;
import com.ai.zg.zgai.http.api.ApiMethods;

public class FeedBackAty extends BaseActivity {
    EditText et_input_context, ed_input_phone;

    @Override
    protected int getLayout() {
        return R.layout.aty_feeed_back;
    }

    @Override
    protected void init() {
        setTitleText("意见反馈");
        et_input_context = findViewById(R.id.et_input_context);
        ed_input_phone = findViewById(R.id.ed_input_phone);
    }

    /**
     * Both fields are trimmed and must be non-empty. The content is checked first, so when both
     * are empty only its toast shows.
     */
    public void SubmitFeedbackClick(View view) {
        String context = et_input_context.getText().toString().trim();
        String phone = ed_input_phone.getText().toString().trim();
        if (TextUtils.isEmpty(context)) {
            ToastUtil.show("请填写内容");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请填写联系方式");
            return;
        }
        ApiSubscribe.baseSubscribe(ApiMethods.feedback(context, phone), new ObserverOnNextListener() {
            @Override
            protected void onNext(BaseEntity data) {
                // Only onNext moves on to the confirmation screen and closes this form.
                jumpPage(FeedBackEndAty.class);
                finish();
            }
        });
        // The event is reported as soon as the request is started, whatever its outcome, and
        // carries the feedback text and the contact.
        EventUtil.getInstance().report("chateva_feedback"
                , new BundleUtils().put("feedback", context).put("contac", phone).bundle());
    }
}
