/*
 * Shows the consent text with its two bracketed titles turned into links, then waits for a choice
 * between the two buttons. onActivityCreated builds the linked text through setUrl, which is
 * public and static so other screens can link their own text the same way. The yes button writes
 * the flag to SpUtil before it dismisses and before it calls the CallBack given to setCallBack, so
 * a callback that reads the flag already sees true.
 */
package com.ai.zg.zgai.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.elrivia.common.base.AppConfig;
import cn.elrivia.common.ui.WebViewActivity;
import cn.elrivia.common.utils.SpUtil;
import cn.elrivia.common.utils.WordUtil;

import com.ai.zg.zgai.Constant;
import com.ai.zg.zgai.R;

/**
 * First-run consent. It cannot be dismissed: agreeing stores "agreementProtocol" and calls back
 * onYES, refusing closes the activity that showed it, which leaves the app.
 */
public class ProtocolDialog extends CenterDialog {
    private CallBack mCallBack;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_protocol;
    }

    @Override
    protected boolean canCancel() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView tv_content = findViewById(R.id.tv_content);
        // The resource text must contain the two bracketed titles exactly as written below; a
        // title that is missing from it gets no link, because setUrl's search finds nothing and
        // adds no span.
        SpannableString spannableString = new SpannableString(WordUtil.getString(com.zalroren.reslib.R.string.service_contract_privacy_protocol));
        setUrl(mContext, spannableString, "《隐私政策》", Constant.HTML_PRIVACY);
        setUrl(mContext, spannableString, "《用户协议》", Constant.HTML_CONTRACT);
        tv_content.setText(spannableString);
        // ClickableSpan only reacts to taps when the TextView has LinkMovementMethod; without this
        // line the titles are coloured but do nothing.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        // Without a transparent highlight, a tapped link would flash a background behind its text.
        tv_content.setHighlightColor(Color.TRANSPARENT);

        findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored first, so whatever onYES starts finds consent already
                // recorded.
                SpUtil.getInstance().setBooleanValue("agreementProtocol", true);
                dismiss();
                if (mCallBack != null) {
                    mCallBack.onYES();
                }
            }
        });
        findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // getActivity() is null once the fragment is detached; in that case only the
                // dialog closes.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Every occurrence of item opens the page at path on the backend (also OneKeyLoginActivity's links).
     */
    public static void setUrl(Context context, SpannableString spannableString, String item, String path) {
        String text = spannableString.toString();
        // Each search starts just past the previous match, so matches do not overlap; a
        // six-character title found at index 3 is searched for again from index 9.
        for (int at = text.indexOf(item); at >= 0; at = text.indexOf(item, at + item.length())) {
            // SPAN_EXCLUSIVE_EXCLUSIVE covers exactly the title's characters, so text typed next
            // to them would not join the link.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // The default link colour is replaced with the primary colour and the default
                    // underline is removed.
                    ds.setColor(context.getColor(com.zalroren.reslib.R.color.colorPrimary));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    // The host and path are joined as plain strings, so the path must bring any
                    // separator that the host lacks.
                    WebViewActivity.forward(context, AppConfig.HOST + path);
                }
            }, at, at + item.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {
        void onYES();
    }
}
