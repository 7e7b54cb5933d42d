/*
 * Covers the app's start path from SplashAty through SPAty to MainAty, on a first run and on a
 * later one. launch builds SplashAty and follows it to SPAty; mainOpens waits until SPAty has
 * started another activity and follows that as MainAty. The first-run test refuses the protocol
 * dialog, launches again, checks that each link in the dialog text opens WebViewActivity on the
 * expected server path, then agrees and reaches the main screen and its skill tab. The later-run
 * test stores a logged-in user and the agreement flag beforehand and checks that the user is
 * loaded, refreshed from the server at start, and logged out once its token stops working.
 */
package com.ai.zg.zgai.ui.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ai.zg.zgai.AppTestBase;
import com.ai.zg.zgai.R;
import com.ai.zg.zgai.eventBus.LoginEvent;
import com.ai.zg.zgai.http.api.ApiMethods;
import com.ai.zg.zgai.ui.dialog.ProtocolDialog;
import com.ai.zg.zgai.user.UserInfo;
import com.ai.zg.zgai.user.UserInfoConfig;
import com.ai.zg.zgai.user.UserinfoRepo;
import com.google.gson.Gson;
import com.lt.zg.ai.SplashAty;
import com.umeng.commonsdk.UMConfigure;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.elrivia.common.base.Constants;
import cn.elrivia.common.entity.BaseEntity;
import cn.elrivia.common.ui.WebViewActivity;
import cn.elrivia.common.utils.SpUtil;

/** The start: SplashAty, SPAty and its protocol dialog, then the main screen. */
public class StartTest extends AppTestBase {

    /** Launches the app and follows SplashAty to SPAty. */
    static SPAty launch() {
        // setup() takes SplashAty through create, start and resume, which is what lets it start
        // SPAty for next to pick up.
        return next(Robolectric.buildActivity(SplashAty.class).setup().get(), SPAty.class);
    }

    static MainAty mainOpens(SPAty sp) {
        // peekNextStartedActivity leaves the intent in place, so next can still take it
        // afterwards.
        waitFor("MainAty to open", () -> shadowOf(sp).peekNextStartedActivity() != null);
        return next(sp, MainAty.class);
    }

    @Test
    public void firstRunAgreesToTheProtocolAndReachesTheMainScreen() {
        SPAty refused = launch();
        click(dialog(refused, ProtocolDialog.class).getDialog().getWindow().getDecorView(), R.id.btn_no);
        assertTrue("refusing leaves the app", refused.isFinishing());
        // Refusing stores no agreement and starts nothing, so the following launch is still a
        // first run and shows the dialog again.
        assertFalse(SpUtil.getInstance().getBooleanValue("agreementProtocol"));
        assertNull(shadowOf(refused).getNextStartedActivity());

        SPAty sp = launch();
        ProtocolDialog dialog = dialog(sp, ProtocolDialog.class);
        assertNotNull("first run shows the protocol dialog again", dialog);
        View window = dialog.getDialog().getWindow().getDecorView();
        System.out.println("[SPAty] " + texts(window));
        TextView content = window.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        StringBuilder pages = new StringBuilder();
        // Each clickable span is clicked in turn and the intent it starts is taken from the
        // application, so the next span's check sees only its own intent. The pages string
        // collects the link text, then the URL with the server's base turned into a space, then a
        // space, giving for example 《用户协议》 /api/text/contract followed by a space.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(content);
            Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            pages.append(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)))
                    .append(page.getStringExtra(Constants.URL).replace(server.getUrl(), " ")).append(' ');
        }
        assertTrue(pages.toString(), pages.toString().contains("《用户协议》 /api/text/contract ")
                && pages.toString().contains("《隐私政策》 /api/text/privacy "));
        // Analytics stays uninitialised while the dialog is open and is only set up by agreeing.
        assertFalse(UMConfigure.getInitStatus());

        click(window, R.id.btn_yes);
        assertTrue(SpUtil.getInstance().getBooleanValue("agreementProtocol"));
        assertTrue("agreeing initialises analytics", UMConfigure.getInitStatus());
        MainAty main = mainOpens(sp);

        ViewPager pager = main.findViewById(R.id.viewPager);
        // The main screen's pager holds three pages.
        assertEquals(3, pager.getAdapter().getCount());
        waitFor("the home presets", () -> main.findViewById(R.id.rv_home_list) != null
                && texts(main.findViewById(R.id.rv_home_list)).contains("写作助手"));
        View home = main.findViewById(R.id.rv_home_list);
        System.out.println("[MainAty] " + texts(main.getWindow().getDecorView()));
        assertTrue(home.isShown());
        ((ViewGroup) main.findViewById(R.id.tab_group)).getChildAt(1).performClick();
        // Tapping the second tab must bring the skill list into view, checked by isShown and not
        // just by its existence.
        waitFor("the skill presets", () -> main.findViewById(R.id.rv_jin_list) != null
                && main.findViewById(R.id.rv_jin_list).isShown());
        System.out.println("[MainAty, skills] " + texts(main.findViewById(R.id.rv_jin_list)));
    }

    @Test
    public void laterRunLoadsTheStoredUserAndRefreshesIt() {
        String phone = "13700000009";
        // Logs in through the real API calls against the test server, reading back the code it
        // sent, so the stored user holds a token the server knows.
        ApiMethods.sendCode(phone, "1").blockingFirst();
        BaseEntity login = (BaseEntity) ApiMethods.toLogin(phone, "1", server.lastCode(phone)).blockingFirst();
        // The login data is turned into a UserInfo by writing it to JSON and reading it back with
        // Gson.
        UserInfo stored = new Gson().fromJson(new Gson().toJson(login.getData()), UserInfo.class);
        new UserinfoRepo().save(stored);
        SpUtil.getInstance().setBooleanValue("agreementProtocol", true);
        server.grantVip(phone, 30); // bought elsewhere since: the stored user is not VIP yet

        SPAty sp = launch();
        assertNull("no protocol dialog on later runs", dialog(sp, ProtocolDialog.class));
        // At start the stored user is loaded into UserInfoConfig, as its token shows.
        assertEquals(stored.getToken(), UserInfoConfig.getInstance().getUserInfo().getToken());
        assertTrue(UMConfigure.getInitStatus());
        MainAty main = mainOpens(sp);
        // The stored copy is read again on each poll; is_vip 1 there proves the start-up refresh
        // saved the server's newer user, and the nickname check shows UserInfoConfig was updated
        // too.
        waitFor("the user refreshed at start", () -> new UserinfoRepo().getUserinfo().getIs_vip() == 1);
        assertEquals("用户0009", UserInfoConfig.getInstance().getUserInfo().getNickname());
        System.out.println("[user] " + new Gson().toJson(new UserinfoRepo().getUserinfo()));
        System.out.println("[MainAty] " + texts(main.getWindow().getDecorView()));

        server.forgetToken(stored.getToken()); // the login has expired: 8888 on the next refresh
        // LoginEvent brings another refresh; with the token forgotten it must log the user out in
        // both the stored copy and UserInfoConfig and show the expiry toast.
        EventBus.getDefault().post(new LoginEvent());
        waitFor("the refresh after LoginEvent", () -> !new UserinfoRepo().getUserinfo().isLogin());
        assertEquals("登录已失效，请重新登录", lastToast());
        assertFalse(UserInfoConfig.getInstance().getUserInfo().isLogin());
    }
}
