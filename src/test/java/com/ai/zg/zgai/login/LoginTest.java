/*
 * Drives the login screens end to end under Robolectric against server. Each test starts signed
 * out, with the one-key phone property cleared and the test registered on EventBus, so onLogin
 * counts LoginEvent posts. The OneKeyAuth.PHONE_SETTING system property decides what the one-key
 * flow gets. Unset, it ends in the no-SIM text; "555" ends in the backend refusal; the numbers
 * used here log in. The tests cover entry from the personal centre and the home send button, the
 * SMS-code screens with their links and countdown, a wrong code, and a forgotten token that logs
 * the user out on the next start.
 */
package com.ai.zg.zgai.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ai.zg.zgai.AppTestBase;
import com.ai.zg.zgai.R;
import com.ai.zg.zgai.eventBus.LoginEvent;
import com.ai.zg.zgai.http.api.ApiMethods;
import com.ai.zg.zgai.ui.aty.MainAty;
import com.ai.zg.zgai.ui.aty.PhoneLoginAty;
import com.ai.zg.zgai.ui.aty.PhoneLoginCodeAty;
import com.ai.zg.zgai.ui.aty.SPAty;
import com.ai.zg.zgai.user.UserInfo;
import com.ai.zg.zgai.user.UserInfoConfig;
import com.ai.zg.zgai.user.UserinfoRepo;
import com.google.gson.Gson;
import com.lt.zg.ai.SplashAty;
import com.mobile.onekey.OneKeyAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.elrivia.common.base.AppConfig;
import cn.elrivia.common.entity.BaseEntity;
import cn.elrivia.common.ui.WebViewActivity;
import cn.elrivia.common.utils.SpUtil;

/** Login: one-key login, the SMS-code login, and the logout on an unknown token. */
public class LoginTest extends AppTestBase {
    /**
     * Phone number that onLogin grants 30 days of VIP to when a login event arrives; null grants
     * nothing.
     */
    private String vipOnLogin;
    /**
     * LoginEvent posts seen in the current test; the tests expect 0 after failures and 1 after a
     * login.
     */
    private int loginEvents;

    @Before
    public void signedOut() {
        // Clears the in-memory user so every screen opens as signed out.
        UserInfoConfig.getInstance().setUserInfo(null);
        System.clearProperty(OneKeyAuth.PHONE_SETTING);
        // The default bus is shared, so unregister must remove this instance again after each
        // test, or it would stay subscribed.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /** Runs before MainAty hears of the login; a VIP granted here can only reach the app through its refresh. */
    @Subscribe(priority = 1)
    public void onLogin(LoginEvent e) {
        loginEvents++;
        if (vipOnLogin != null) {
            server.grantVip(vipOnLogin, 30);
        }
    }

    @Test
    public void oneKeyLoginFromThePersonalCentreSavesTheUserAndMainRefreshesIt() {
        // With the property set, the one-key flow gets this number and the login succeeds.
        System.setProperty(OneKeyAuth.PHONE_SETTING, "13800000001");
        vipOnLogin = "13800000001";
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_group)).getChildAt(2).performClick();
        // Runs the queued tab switch before the personal-centre row is searched for.
        idle();
        ((View) byText(main.getWindow().getDecorView(), "个人中心").getParent()).performClick();
        // For a signed-out user the personal-centre row opens one-key login rather than the
        // profile screen.
        OneKeyLoginActivity login = next(main, OneKeyLoginActivity.class);

        // The agreement box must be ticked first; confirming without it only toasts, as the next
        // test shows.
        click(login.getWindow().getDecorView(), R.id.cb_huiyuan);
        click(login.getWindow().getDecorView(), cn.elrivia.common.R.id.btn_confirm);
        // The activity finishes only after the login answer has come back and the user is saved.
        waitFor("one-key login", login::isFinishing);
        assertEquals(1, loginEvents);
        // is_vip only becomes 1 through the grant made in onLogin and MainAty fetching the user
        // again, so this waits until that refresh is saved.
        waitFor("the refreshed user", () -> new UserinfoRepo().getUserinfo().getIs_vip() == 1);
        UserInfo saved = new UserinfoRepo().getUserinfo();
        assertTrue(saved.isLogin());
        assertEquals("用户0001", saved.getNickname());
        assertTrue(UserInfoConfig.getInstance().getUserInfo().isLogin());
    }

    @Test
    public void failedOneKeyLoginSaysSoAndLeavesTheWayToPhoneLogin() {
        OneKeyLoginActivity login = openLoginFromHomeSend();
        View root = login.getWindow().getDecorView();
        click(root, cn.elrivia.common.R.id.btn_confirm);
        // Confirming with the agreement unticked shows only this toast and starts no request.
        assertEquals("请先阅读并同意相关协议", lastToast());

        click(root, R.id.cb_huiyuan);
        click(root, cn.elrivia.common.R.id.btn_confirm);
        TextView result = login.findViewById(R.id.tv_result);
        // signedOut cleared the phone property, so the flow reports that no SIM card was found.
        waitFor("no-SIM failure", result::isShown);
        // Prints every text on the screen to the test output.
        System.out.println("[OneKeyLoginActivity] " + texts(root));
        assertEquals("未检测到SIM卡，无法使用本机号码一键登录", result.getText().toString());

        // With "555" the next attempt ends in the backend-refusal text rather than the no-SIM one.
        System.setProperty(OneKeyAuth.PHONE_SETTING, "555");
        click(root, cn.elrivia.common.R.id.btn_confirm);
        waitFor("backend refusal", () -> result.getText().toString().equals("一键登录失败，请使用验证码登录"));
        // After a failure the confirm button works again, no user is saved and no LoginEvent was
        // posted.
        assertTrue(login.findViewById(cn.elrivia.common.R.id.btn_confirm).isEnabled());
        assertFalse(new UserinfoRepo().getUserinfo().isLogin());
        assertEquals(0, loginEvents);

        // tv_phone leaves one-key login: this screen finishes and phone login starts.
        click(root, R.id.tv_phone);
        assertTrue(login.isFinishing());
        next(login, PhoneLoginAty.class);
    }

    @Test
    public void smsCodeLoginWithLinksCountdownAndResend() {
        OneKeyLoginActivity login = openLoginFromHomeSend();
        click(login.getWindow().getDecorView(), R.id.tv_phone);
        PhoneLoginAty phone = next(login, PhoneLoginAty.class);
        View root = phone.getWindow().getDecorView();
        System.out.println("[PhoneLoginAty] " + texts(root));

        byText(root, "获取验证码").performClick();
        idle();
        // With the phone field empty, the code button only toasts.
        assertEquals("请输入手机号", lastToast());

        TextView content = phone.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // The agreement line holds exactly two clickable spans, privacy first and contract second,
        // and each starts WebViewActivity with its url in the "url" extra.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(content);
        assertEquals(AppConfig.HOST + "/api/text/privacy", next(phone, WebViewActivity.class).getIntent().getStringExtra("url"));
        links[1].onClick(content);
        assertEquals(AppConfig.HOST + "/api/text/contract", next(phone, WebViewActivity.class).getIntent().getStringExtra("url"));

        ((EditText) phone.findViewById(R.id.ed_input_phone)).setText("13800000002");
        byText(root, "获取验证码").performClick();
        // The code screen is started only after the server answers the code request, so the test
        // waits for a started activity before taking it.
        waitFor("the code screen", () -> shadowOf(phone).peekNextStartedActivity() != null);
        PhoneLoginCodeAty code = next(phone, PhoneLoginCodeAty.class);
        assertEquals("13800000002", code.getIntent().getStringExtra("account"));
        // The code the server sent to this phone; it is kept to show that resending gives a new
        // one.
        String first = server.lastCode("13800000002");
        System.out.println("[PhoneLoginCodeAty] " + texts(code.getWindow().getDecorView()));

        TextView time = code.findViewById(R.id.tv_code_time);
        // Idling advances the main looper's clock, so the 60 s countdown takes no real time; after
        // 2 s it reads 59 and the view stays disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("59", time.getText().toString());
        assertFalse(time.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // After 62 s in all, the countdown is over: the view offers to resend and is enabled
        // again.
        assertEquals("重新发送", time.getText().toString());
        assertTrue(time.isEnabled());

        // Resending asks the server for a new code, and the view disables once the new countdown
        // starts.
        time.performClick();
        waitFor("the resent code", () -> !time.isEnabled());
        String second = server.lastCode("13800000002");
        assertFalse(second.equals(first));
        // 40 s after the resend the view is still disabled; 22 s more, 62 in all, ends the
        // restarted countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertFalse("the countdown runs 60 s again", time.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(22));
        assertEquals("重新发送", time.getText().toString());

        ((EditText) code.findViewById(R.id.et_input_code)).setText(second);
        byText(code.getWindow().getDecorView(), "登录").performClick();
        waitFor("code login", code::isFinishing);
        assertTrue(phone.isFinishing());
        assertEquals(1, loginEvents);
        assertTrue(new UserinfoRepo().getUserinfo().isLogin());
        assertEquals("用户0002", UserInfoConfig.getInstance().getUserInfo().getNickname());
    }

    @Test
    public void wrongCodeShowsTheErrorText() {
        OneKeyLoginActivity login = openLoginFromHomeSend();
        click(login.getWindow().getDecorView(), R.id.tv_phone);
        PhoneLoginAty phone = next(login, PhoneLoginAty.class);
        ((EditText) phone.findViewById(R.id.ed_input_phone)).setText("13800000004");
        byText(phone.getWindow().getDecorView(), "获取验证码").performClick();
        waitFor("the code screen", () -> shadowOf(phone).peekNextStartedActivity() != null);
        // The controller is kept, not just the activity, so the test can drive the screen to
        // destroy below.
        ActivityController<PhoneLoginCodeAty> screen = nextScreen(phone, PhoneLoginCodeAty.class);
        PhoneLoginCodeAty code = screen.get();

        String right = server.lastCode("13800000004");
        ((EditText) code.findViewById(R.id.et_input_code)).setText(right.equals("000000") ? "111111" : "000000");
        byText(code.getWindow().getDecorView(), "登录").performClick();
        // A wrong code shows tv_code_msg, keeps the screen open and saves no user.
        waitFor("the code error", () -> code.findViewById(R.id.tv_code_msg).isShown());
        assertFalse(code.isFinishing());
        assertFalse(new UserinfoRepo().getUserinfo().isLogin());

        TextView time = code.findViewById(R.id.tv_code_time);
        // Destroys the screen mid-countdown; 3 s of looper time afterwards must leave the text as
        // it was, so the timer stops with the activity.
        screen.pause().stop().destroy();
        String left = time.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("the countdown ends with the screen", left, time.getText().toString());
    }

    @Test
    public void refreshWithAForgottenTokenLogsOut() {
        // Logs in through ApiMethods with a one-key token for 13800000003, without the screens,
        // and saves the user as a later run would find it.
        BaseEntity answer = (BaseEntity) ApiMethods.toMobileLogin("onekey:13800000003").blockingFirst();
        // Turning getData() into JSON and parsing it again maps whatever object it holds onto
        // UserInfo.
        UserInfo user = new Gson().fromJson(new Gson().toJson(answer.getData()), UserInfo.class);
        new UserinfoRepo().save(user);
        // With the agreement already accepted, SplashAty goes on to SPAty and then MainAty.
        SpUtil.getInstance().setBooleanValue("agreementProtocol", true);
        // The server drops the token, so the user refresh MainAty makes on start is refused.
        assertTrue(server.forgetToken(user.getToken()));

        SplashAty splash = Robolectric.buildActivity(SplashAty.class).setup().get();
        SPAty sp = next(splash, SPAty.class);
        waitFor("MainAty to open", () -> shadowOf(sp).peekNextStartedActivity() != null);
        MainAty main = next(sp, MainAty.class);
        // The refusal clears the saved user and the in-memory user and toasts that the login has
        // expired.
        waitFor("the logout", () -> !new UserinfoRepo().getUserinfo().isLogin());
        assertTrue(ShadowToast.showedToast("登录已失效，请重新登录")); // the analytics SDK may toast too
        assertFalse(UserInfoConfig.getInstance().getUserInfo().isLogin());

        ((ViewGroup) main.findViewById(R.id.tab_group)).getChildAt(2).performClick();
        idle();
        ((View) byText(main.getWindow().getDecorView(), "个人中心").getParent()).performClick();
        // After the logout the personal-centre row leads to one-key login again.
        next(main, OneKeyLoginActivity.class);
    }

    /**
     * Starts MainAty signed out and taps the home send button, which opens one-key login; three
     * tests begin here.
     */
    private OneKeyLoginActivity openLoginFromHomeSend() {
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        click(main.getWindow().getDecorView(), R.id.btn_send_msg);
        return next(main, OneKeyLoginActivity.class);
    }
}
