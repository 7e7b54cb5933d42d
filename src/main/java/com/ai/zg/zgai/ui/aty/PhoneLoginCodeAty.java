package com.ai.zg.zgai.ui.aty;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrivia.common.base.BaseActivity;
import cn.elrivia.common.entity.BaseEntity;
import cn.elrivia.common.http.ApiSubscribe;
import cn.elrivia.common.http.ObserverOnNextListener;
import cn.elrivia.common.utils.BundleUtils;
import cn.elrivia.common.utils.RxTime;

import com.ai.zg.zgai.R;
import com.ai.zg.zgai.event.EventUtil;
import com.ai.zg.zgai.eventBus.LoginEvent;
import com.ai.zg.zgai.http.api.ApiMethods;
import com.ai.zg.zgai.user.UserInfo;
import com.ai.zg.zgai.user.UserInfoConfig;
import com.ai.zg.zgai.user.UserinfoRepo;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * Is the second login step: it shows the number the code went to, runs a resend countdown, and
 * sends account and code in toLogin. A successful login replaces the current UserInfo and persists
 * it, hands PhoneLoginAty.class to delActivity, posts a LoginEvent for MainAty, and finishes.
 * rxTime holds the live countdown; startTime, the resend click and onDestroy all share it.
 */
public class PhoneLoginCodeAty extends BaseActivity {
    EditText et_input_code;
    TextView tv_code_msg;
    TextView tv_code_time;
    TextView tv_phone;
    String account;
    int codeTime;
    RxTime rxTime;

    @Override
    protected int getLayout() {
        return R.layout.aty_phone_login_code;
    }

    @Override
    protected void init() {
        // The number set by PhoneLoginAty is shown and reused for both resend and login.
        account = getIntent().getStringExtra("account");
        et_input_code=findViewById(R.id.et_input_code);
        tv_code_msg=findViewById(R.id.tv_code_msg);
        tv_code_time=findViewById(R.id.tv_code_time);
        tv_phone=findViewById(R.id.tv_phone);
        tv_phone.setText("验证码已通过短信发送至" + account);
        ImageView btn_back=findViewById(cn.elrivia.common.R.id.btn_back);
        btn_back.setImageTintList(ColorStateList.valueOf(getColor(com.zalroren.reslib.R.color.text_black)));
        tv_code_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only after the server accepts a resend is the button disabled and the countdown
                // restarted; a failed request leaves the button as it was.
                ApiSubscribe.baseSubscribe(ApiMethods.sendCode(account, "1"), new ObserverOnNextListener() {
                    @Override
                    protected void onNext(BaseEntity baseEntity) {
                        tv_code_time.setEnabled(false);
                        startTime();
                    }
                });
            }
        });
        startTime();
    }

    /**
     * Each call stops the previous countdown and starts a new one from 60. Once codeTime reaches
     * 0, later ticks keep showing "重新发送" and re-enabling the button.
     */
    private void startTime(){
        // Trace: the first tick shows 60 and lowers codeTime to 59, so numbers run from 60 down to
        // 1 over 60 ticks, and the 61st tick shows "重新发送".
        codeTime=60;
        if (rxTime != null) rxTime.cancel();
        rxTime = new RxTime();
        rxTime.interval(1000, new RxTime.RxAction() {
            @Override
            public void action(long number) {
                if (codeTime == 0) {
                    tv_code_time.setText("重新发送");
                    tv_code_time.setEnabled(true);
                } else {
                    tv_code_time.setText(codeTime+"");
                    codeTime--;
                }
            }
        });
    }

    public void toLogin(View v){
        String code = et_input_code.getText().toString().trim();
        // An empty code returns with no message and no request.
        if(TextUtils.isEmpty(code)){
            return;
        }
        ApiSubscribe.baseSubscribe(ApiMethods.toLogin(account, "1", code), new ObserverOnNextListener() {
            @Override
            protected void onNext(BaseEntity baseEntity) {
                // Unlike MainAty's merge, the whole returned user becomes the current one.
                UserInfo u= new Gson().fromJson(new Gson().toJson(baseEntity.getData()), UserInfo.class);
                UserInfoConfig.getInstance().setUserInfo(u);
                new UserinfoRepo().save(u);
                delActivity(PhoneLoginAty.class);
                // MainAty's onLoginEvent reacts to this by fetching the profile again.
                EventBus.getDefault().post(new LoginEvent());
                finish();
                // login_type is 1 here; login_result is 2 on success and 3 on error.
                EventUtil.getInstance().report("chateva_login_result",new BundleUtils().put("login_type", 1).put("login_result", 2).bundle());
            }
            @Override
            public void onError(BaseEntity baseEntity) {
                // A failed login shows the error line, and the code field keeps its text.
                tv_code_msg.setVisibility(View.VISIBLE);
                EventUtil.getInstance().report("chateva_login_result",new BundleUtils().put("login_type", 1).put("login_result", 3).bundle());
            }
        });
    }

    @Override
    protected boolean isBarWhite() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // The countdown ends with the screen.
        if (rxTime != null) rxTime.cancel();
        super.onDestroy();
    }

}
