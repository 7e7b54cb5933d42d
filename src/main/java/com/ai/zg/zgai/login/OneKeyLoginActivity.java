package com.ai.zg.zgai.login;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.elrivia.common.RouteUtils;
import cn.elrivia.common.base.BaseActivity;
import cn.elrivia.common.entity.BaseEntity;
import cn.elrivia.common.http.ApiSubscribe;
import cn.elrivia.common.http.ObserverOnNextListener;
import cn.elrivia.common.utils.BundleUtils;
import cn.elrivia.common.utils.ToastUtil;
import cn.elrivia.common.utils.WordUtil;

import com.ai.zg.zgai.Constant;
import com.ai.zg.zgai.R;
import com.ai.zg.zgai.event.EventUtil;
import com.ai.zg.zgai.eventBus.LoginEvent;
import com.ai.zg.zgai.http.api.ApiMethods;
import com.ai.zg.zgai.ui.aty.PhoneLoginAty;
import com.ai.zg.zgai.ui.dialog.ProtocolDialog;
import com.ai.zg.zgai.user.UserInfo;
import com.ai.zg.zgai.user.UserInfoConfig;
import com.ai.zg.zgai.user.UserinfoRepo;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.mobile.onekey.OneKeyAuth;

import org.greenrobot.eventbus.EventBus;

/**
 * Login page opened whenever a signed-out user needs an account. One-key login asks the carrier
 * for a token vouching for this device's number and trades it at the backend for the user; the
 * other way in is the SMS-code login of PhoneLoginAty. The close button is the title bar's
 * btn_back, which BaseActivity wires to back.
 */
@Route(path = RouteUtils.LOGIN_LOGIN_MAIN)
public class OneKeyLoginActivity extends BaseActivity {
    CheckBox cb_agree;
    TextView tv_result;
    View btn_login;

    @Override
    protected int getLayout() {
        return R.layout.aty_one_login;
    }

    @Override
    protected void init() {
        cb_agree = findViewById(R.id.cb_huiyuan);
        tv_result = findViewById(R.id.tv_result);
        // btn_confirm is declared in the common module, hence its R.
        btn_login = findViewById(cn.elrivia.common.R.id.btn_confirm);

        TextView tv_content = findViewById(R.id.tv_content);
        SpannableString spannableString = new SpannableString(WordUtil.getString(com.zalroren.reslib.R.string.ontract_privacy_protocol));
        ProtocolDialog.setUrl(mContext, spannableString, "《隐私政策》", Constant.HTML_PRIVACY);
        ProtocolDialog.setUrl(mContext, spannableString, "《用户协议》", Constant.HTML_CONTRACT);
        tv_content.setText(spannableString);
        // Without LinkMovementMethod the link spans do not react to taps; the transparent
        // highlight hides the tap flash.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setHighlightColor(Color.TRANSPARENT);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the carrier's page, nothing is asked until the agreements are ticked.
                if (!cb_agree.isChecked()) {
                    ToastUtil.show(R.string.custom_toast);
                    return;
                }
                oneKeyLogin();
            }
        });
        // This page closes as the phone page opens: an SMS login closes only the phone pages, so
        // the user then lands on the page that asked for the login, not back here.
        findViewById(R.id.tv_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpPage(PhoneLoginAty.class);
                finish();
            }
        });
    }

    /**
     * The button stays disabled while the carrier and then the backend answer, so one tap makes
     * one login.
     */
    private void oneKeyLogin() {
        btn_login.setEnabled(false);
        // Hides the last failure message while the new attempt runs.
        tv_result.setVisibility(View.GONE);
        OneKeyAuth.getToken(mContext, new OneKeyAuth.TokenCallback() {
            @Override
            public void onSuccess(String token) {
                ApiSubscribe.baseSubscribe(ApiMethods.toMobileLogin(token), new ObserverOnNextListener() {
                    @Override
                    protected void onNext(BaseEntity baseEntity) {
                        // Saved the same way as the SMS-code login: in memory, on disk, then
                        // LoginEvent so MainAty refreshes the user info.
                        UserInfo u = new Gson().fromJson(new Gson().toJson(baseEntity.getData()), UserInfo.class);
                        UserInfoConfig.getInstance().setUserInfo(u);
                        new UserinfoRepo().save(u);
                        EventBus.getDefault().post(new LoginEvent());
                        // finish only schedules the close, so the report on the next line still
                        // runs.
                        finish();
                        // Here login_type 2 is one-key login; login_result 2 marks success and 3
                        // failure, as in showFailure.
                        EventUtil.getInstance().report("chateva_login_result", new BundleUtils().put("login_type", 2).put("login_result", 2).bundle());
                    }

                    @Override
                    public void onError(BaseEntity baseEntity) {
                        // The backend refused the token: its message is shown, or the default text
                        // when it has none.
                        showFailure(baseEntity.getMsg());
                    }

                    @Override
                    public void onNetError(Throwable throwable) {
                        // The base handling still runs; the page then shows its own network
                        // message.
                        super.onNetError(throwable);
                        showFailure("网络异常，请稍后重试");
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                // The carrier gave no token; its message is shown, or the default when it is
                // empty.
                showFailure(msg);
            }
        });
    }

    /**
     * Shows why one-key login failed under the button; the button may be tried again and the
     * other-number link stays.
     */
    private void showFailure(String msg) {
        // A null or empty message falls back to the default text.
        tv_result.setText(TextUtils.isEmpty(msg) ? "一键登录失败，请使用其他手机号登录" : msg);
        tv_result.setVisibility(View.VISIBLE);
        // Re-enabled on every failure path, so a retry is always possible.
        btn_login.setEnabled(true);
        EventUtil.getInstance().report("chateva_login_result", new BundleUtils().put("login_type", 2).put("login_result", 3).bundle());
    }

    @Override
    protected boolean isBarWhite() {
        return false;
    }
}
