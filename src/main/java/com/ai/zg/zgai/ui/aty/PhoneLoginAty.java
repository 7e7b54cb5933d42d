/*
 * Is the first step of phone login: the user enters a number, GetCodeClick asks the server for an
 * SMS code, and only on success it opens PhoneLoginCodeAty with the trimmed number as "account".
 * init also turns the agreement text into a string with two clickable titles; setUrl finds each
 * title and attaches a span that opens the privacy or contract page in WebViewActivity. The code
 * screen removes this one after a successful login.
 */
package com.ai.zg.zgai.ui.aty;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.elrivia.common.RouteUtils;
import cn.elrivia.common.base.AppConfig;
import cn.elrivia.common.base.BaseActivity;
import cn.elrivia.common.entity.BaseEntity;
import cn.elrivia.common.http.ApiSubscribe;
import cn.elrivia.common.http.ObserverOnNextListener;
import cn.elrivia.common.ui.WebViewActivity;
import cn.elrivia.common.utils.BundleUtils;
import cn.elrivia.common.utils.ToastUtil;
import cn.elrivia.common.utils.WordUtil;

import com.ai.zg.zgai.Constant;
import com.ai.zg.zgai.R;
import com.ai.zg.zgai.http.api.ApiMethods;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = RouteUtils.LOGIN_LOGIN_2)
public class PhoneLoginAty extends BaseActivity {
    EditText ed_input_phone;


    @Override
    protected int getLayout() {
        return R.layout.aty_phone_login;
    }

    @Override
    protected void init() {
        ed_input_phone=findViewById(R.id.ed_input_phone);
        // The close icon is tinted black.
        setImageTitle(R.mipmap.icon_close).setImageTintList(ColorStateList.valueOf(getColor(com.zalroren.reslib.R.color.text_black)));
        TextView tv_content = findViewById(R.id.tv_content);
        final String text = WordUtil.getString(com.zalroren.reslib.R.string.ontract_privacy_protocol);
        SpannableString spannableString = new SpannableString(text);
        // urlType "1" opens the privacy page and "2" the contract page. A title missing from the
        // string leaves the text plain.
        setUrl(spannableString,"《隐私政策》","1");
        setUrl(spannableString,"《用户协议》","2");
        tv_content.setText(spannableString);
        // LinkMovementMethod lets the ClickableSpans receive taps, and the transparent highlight
        // removes the pressed background.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setHighlightColor(Color.TRANSPARENT);
    }
    public void GetCodeClick(View v){
        final String account = ed_input_phone.getText().toString().trim();
        // An empty number after trimming only shows a prompt, and no request is sent.
        if(TextUtils.isEmpty(account)){
            ToastUtil.show("请输入手机号");
            return;
        }

        ApiSubscribe.baseSubscribe(ApiMethods.sendCode(account, "1"), new ObserverOnNextListener() {
            @Override
            protected void onNext(BaseEntity baseEntity) {
                jumpPage(PhoneLoginCodeAty.class,new BundleUtils().put("account",account).bundle());
            }
        });
    }
    private void setUrl(SpannableString spannableString,String item,String urlType ){
        // Only the first occurrence of item is linked. indexOf returns -1 when it is absent, and
        // then no span is set.
        int sAt = spannableString.toString().trim().indexOf(item);
        if (sAt >= 0) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Links take the primary color with no underline.
                    ds.setColor(mContext.getColor(com.zalroren.reslib.R.color.colorPrimary));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    if (urlType.equals("1")){
                        WebViewActivity.forward(mContext, AppConfig.HOST + Constant.HTML_PRIVACY);
                    }else if (urlType.equals("2")){
                        WebViewActivity.forward(mContext, AppConfig.HOST + Constant.HTML_CONTRACT);
                    }
                }
            }, sAt, sAt + item.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }


    @Override
    protected boolean isBarWhite() {
        return false;
    }

}
