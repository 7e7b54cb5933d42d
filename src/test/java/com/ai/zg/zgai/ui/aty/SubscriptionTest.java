/*
 * Exercises the subscription screen end to end: opening it from each buy entry, placing a WeChat
 * Pay order, and checking that order when a screen is resumed. startLoggedIn logs in through the
 * API, marks the protocol agreed, launches the splash and keeps MainAty's controller in mainCtl.
 * follow starts whichever activity the app last asked for, pausing MainAty first, and open uses it
 * after tapping a buy button and waiting for the three products. Tests then pause and resume the
 * SubscriptionAty controller, or destroy it and resume MainAty, to run the order check, and read
 * the stored order number, the saved user, the server's record and log lines to see what that
 * check did.
 */
package com.ai.zg.zgai.ui.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ai.zg.zgai.AppTestBase;
import com.ai.zg.zgai.R;
import com.ai.zg.zgai.http.api.ApiMethods;
import com.ai.zg.zgai.ui.dialog.BuyVipEndDialog;
import com.ai.zg.zgai.ui.dialog.CloseVipDialog;
import com.ai.zg.zgai.ui.dialog.OpenVipDialog;
import com.ai.zg.zgai.user.UserInfo;
import com.ai.zg.zgai.user.UserinfoRepo;
import com.google.gson.Gson;
import com.lt.zg.ai.SplashAty;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.time.LocalDate;
import java.util.Map;

import cn.elrivia.common.entity.BaseEntity;
import cn.elrivia.common.ui.WebViewActivity;
import cn.elrivia.common.utils.SpUtil;

/** Subscription: SubscriptionAty, its WeChat Pay order and the order check on return. */
public class SubscriptionTest extends AppTestBase {
    /**
     * Set by startLoggedIn, paused by follow whenever another activity is brought up, and resumed
     * by tests that return to the main screen.
     */
    private ActivityController<MainAty> mainCtl;
    private MainAty main;

    /** The "bought" line loops for ever; frames then come only as the clock moves (waitFor). */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Logs in by SMS code as PhoneLoginCodeAty does (user saved), then starts the app. */
    private void startLoggedIn(String phone) {
        // The code is requested, read back from the server and used to log in, and the returned
        // user is saved before launch so SPAty finds a logged-in user.
        ApiMethods.sendCode(phone, "1").blockingFirst();
        BaseEntity login = (BaseEntity) ApiMethods.toLogin(phone, "1", server.lastCode(phone)).blockingFirst();
        new UserinfoRepo().save(new Gson().fromJson(new Gson().toJson(login.getData()), UserInfo.class));
        SpUtil.getInstance().setBooleanValue("agreementProtocol", true);
        SplashAty splash = Robolectric.buildActivity(SplashAty.class).setup().get();
        SPAty sp = next(splash, SPAty.class);
        waitFor("MainAty to open", () -> shadowOf(sp).peekNextStartedActivity() != null);
        // mainCtl is still null on this first call, since JUnit builds a new instance for each
        // test, so follow pauses nothing here.
        mainCtl = follow(MainAty.class);
        main = mainCtl.get();
    }

    /** Starts the activity the app asked for, keeping its controller (the one left is paused). */
    private <T extends Activity> ActivityController<T> follow(Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each started activity can be
        // followed only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        if (mainCtl != null) {
            mainCtl.pause();
        }
        // The activity is built from the app's own intent, so extras such as spid reach it as they
        // would on a device.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        idle();
        return c;
    }

    /** Taps a buy button of the home page or (switching to it) the me page. */
    private ActivityController<SubscriptionAty> open(int button) {
        if (button == R.id.btn_home_buy) { // above the presets: scroll up to it
            waitFor("the presets", () -> main.findViewById(R.id.rv_home_list) != null
                    && texts(main.findViewById(R.id.rv_home_list)).contains("写作助手"));
            RecyclerView home = main.findViewById(R.id.rv_home_list);
            home.smoothScrollToPosition(home.getAdapter().getItemCount() - 1);
        } else {
            ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        }
        // The button is looked up on each poll, since the page holding it may not be built or
        // shown until the scroll or page change settles.
        waitFor("the buy button", () -> main.findViewById(button) != null && main.findViewById(button).isShown());
        click(main.getWindow().getDecorView(), button);
        ActivityController<SubscriptionAty> c = follow(SubscriptionAty.class);
        waitFor("the products", () -> rv(c.get()).getChildCount() == 3);
        return c;
    }

    private static String vipLine(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_vip_time)).getText().toString();
    }

    private static RecyclerView rv(Activity a) {
        return a.findViewById(R.id.rv_vip_sku_list);
    }

    private static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static void buy(Activity sub) {
        click(sub.getWindow().getDecorView(), R.id.tv_buy);
    }

    private static String storedOrder() {
        return SpUtil.getInstance().getStringValue("wx_pay_order_no");
    }

    /** Log lines of that tag holding that text: the real WeChat SDK's and EventUtil's reports. */
    private static long logs(String tag, String text) {
        // Counts the entries of that tag whose message contains the text; a count taken before and
        // after an action gives how many such lines the action added.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    private static void back(Activity a) {
        // Back is sent as a down and an up event, as a real key press would be; idle then lets any
        // dialog it opens appear before the caller looks.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void buyingFromTheMePageStoresTheOrderSendsThePayRequestAndFindsItUnpaid() {
        startLoggedIn("13900007001");
        ActivityController<SubscriptionAty> c = open(R.id.btn_to_buy_vip_me_1);
        SubscriptionAty sub = c.get();
        // The me page's first button opens the screen with spid 3, which buy later stores as
        // pay_spid "3".
        assertEquals(3, sub.getIntent().getIntExtra("spid", 0));
        String s = screen(sub);
        System.out.println("[SubscriptionAty] " + s);
        assertTrue(s, s.contains("用户7001 | 您暂时还不是会员"));
        assertTrue(s, s.contains("月度会员 | ¥19.9 | ¥39 | 0.64元/天 | 年度会员 | ¥99 | ¥199 | 0.27元/天 | 终身会员 | ¥199 | ¥399"));
        RecyclerView rv = rv(sub);
        // Equal tops for the first and third cards and a larger left for the second show the three
        // products laid out side by side in one row.
        assertEquals(rv.getChildAt(0).getTop(), rv.getChildAt(2).getTop());
        assertTrue(rv.getChildAt(1).getLeft() > rv.getChildAt(0).getLeft());
        // The first product is selected on opening: its title is dark and the others are white.
        assertEquals(Color.parseColor("#FF333333"), title(rv, 0).getCurrentTextColor());
        assertEquals(Color.WHITE, title(rv, 1).getCurrentTextColor());
        View msg = sub.findViewById(R.id.ov_buy_user_msg);
        // The bought line counts as shown once it is visible and its translation has dropped below
        // the list width, that is, it has begun to slide in.
        waitFor("the bought line", () -> msg.getVisibility() == View.VISIBLE && msg.getTranslationX() < rv.getWidth());
        // The pattern wants a masked user name of four stars and four digits and a two-digit
        // minute count.
        assertTrue(((TextView) sub.findViewById(R.id.tv_buy_user_msg)).getText().toString().matches("用户\\*{4}\\d{4}于\\d{2}分钟前开通会员"));

        // Tapping the second card moves the selection, so the title colours swap.
        rv.getChildAt(1).performClick();
        waitFor("the second product selected", () -> title(rv, 1).getCurrentTextColor() == Color.parseColor("#FF333333"));
        assertEquals(Color.WHITE, title(rv, 0).getCurrentTextColor());

        // Ticks the agreement box; without it buy makes no order, as the unticked-agreement test
        // shows.
        click(sub.getWindow().getDecorView(), R.id.cb_huiyuan);
        long sent = logs("MicroMsg.SDK.WXApiImplV10", "sendReq");
        buy(sub);
        waitFor("the order", () -> !storedOrder().isEmpty());
        assertEquals(server.lastOrderNo(), storedOrder());
        assertEquals("3", SpUtil.getInstance().getStringValue("pay_spid"));
        // Exactly one more sendReq line under the WeChat SDK's tag means buy handed one pay
        // request to it.
        assertEquals("the pay request went to the WeChat SDK", sent + 1, logs("MicroMsg.SDK.WXApiImplV10", "sendReq"));

        // back from WeChat: the order is checked, found unpaid, reported and forgotten
        String order = storedOrder();
        // Pausing and resuming the controller is what runs the order check.
        c.pause().resume();
        waitFor("the check", () -> storedOrder().isEmpty());
        // The unpaid result is reported once, together with the order it belongs to.
        assertEquals(1, logs("DataReportUtils", "pay_result => NOTPAY"));
        assertTrue(logs("DataReportUtils", "order_id => " + order) > 0);
        assertNull(dialog(sub, BuyVipEndDialog.class));
        assertEquals(0, new UserinfoRepo().getUserinfo().getIs_vip());
        // The server's record is unchanged as well as the saved user.
        assertEquals(0, server.userByPhone("13900007001").get("is_vip"));
    }

    private static TextView title(RecyclerView rv, int i) {
        return rv.getChildAt(i).findViewById(R.id.tv_title);
    }

    @Test
    public void aPaidOrderRefreshesTheUserAndShowsBuyVipEndDialog() {
        startLoggedIn("13900007002");
        // a non-VIP's question on the home chat offers the subscription
        waitFor("the home page", () -> main.findViewById(R.id.btn_send_msg) != null && main.findViewById(R.id.btn_send_msg).isShown());
        // Sending as a non-VIP offers OpenVipDialog rather than sending, and its buy button leads
        // to the subscription screen.
        click(main.getWindow().getDecorView(), R.id.btn_send_msg);
        waitFor("OpenVipDialog", () -> dialog(main, OpenVipDialog.class) != null);
        OpenVipDialog open = dialog(main, OpenVipDialog.class);
        click(open.getDialog().getWindow().getDecorView(), R.id.btn_dialog_buy);
        ActivityController<SubscriptionAty> c = follow(SubscriptionAty.class);
        SubscriptionAty sub = c.get();
        // Opened from the dialog the screen gets spid 1, as from the home buy button, against 3
        // from the me page.
        assertEquals(1, sub.getIntent().getIntExtra("spid", 0));
        waitFor("the products", () -> rv(sub).getChildCount() == 3);
        click(sub.getWindow().getDecorView(), R.id.cb_huiyuan);
        buy(sub);
        waitFor("the order", () -> !storedOrder().isEmpty());
        // markPaid returns true only for an order the server knows, so this also confirms the
        // stored number is a real order.
        assertTrue(server.markPaid(storedOrder()));

        c.pause().resume();
        waitFor("BuyVipEndDialog", () -> dialog(sub, BuyVipEndDialog.class) != null);
        // A non-VIP buying the monthly product ends up 31 days from today; the same 31 days are
        // added onto an existing end in the back-key test.
        String end = LocalDate.now().plusDays(31).toString();
        String d = texts(dialog(sub, BuyVipEndDialog.class).getDialog().getWindow().getDecorView());
        System.out.println("[BuyVipEndDialog] " + d + " / " + vipLine(sub));
        assertTrue(d, d.contains("¥19.9 | 会员有效期至：" + end));
        UserInfo saved = new UserinfoRepo().getUserinfo();
        assertEquals(1, saved.getIs_vip());
        assertTrue(saved.getVip_end_time().startsWith(end));
        // The screen's VIP line is refreshed in place to the new end date.
        assertEquals("VIP会员：" + end + "到期", vipLine(sub));
        assertTrue(storedOrder().isEmpty());
        assertEquals(1, logs("DataReportUtils", "pay_result => SUCCESS"));
    }

    @Test
    public void anUntickedAgreementMakesNoOrderAndItsLinkOpensItsPage() {
        startLoggedIn("13900007003");
        SubscriptionAty sub = open(R.id.btn_home_buy).get();
        assertEquals(1, sub.getIntent().getIntExtra("spid", 0));
        // The last server order and the stored order are kept so the test can show that buy
        // changed neither.
        String before = server.lastOrderNo(), stored = storedOrder();
        buy(sub);
        assertEquals("请先同意会员协议", lastToast());
        // Half a second of wall-clock time is let pass, so an order request sent in the background
        // would have reached the server before the numbers are compared.
        long t = System.currentTimeMillis() + 500;
        waitFor("half a second", () -> System.currentTimeMillis() > t);
        assertEquals(before, server.lastOrderNo());
        assertEquals(stored, storedOrder());

        click(sub.getWindow().getDecorView(), R.id.tv_huiyuanxieyi);
        WebViewActivity page = follow(WebViewActivity.class).get();
        android.view.ViewGroup root = page.findViewById(cn.elrivia.common.R.id.rootView);
        // The WebView is taken as the last child of the page's root view.
        android.webkit.WebView web = (android.webkit.WebView) root.getChildAt(root.getChildCount() - 1);
        assertEquals(server.getUrl() + "/api/text/authorization", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theProductListIsCachedAndShownWhenTheBackendRefuses() {
        startLoggedIn("13900007004");
        ActivityController<SubscriptionAty> c = open(R.id.btn_to_buy_vip_me_2);
        // Opening the screen saved the product list under sku_list, with three entries in its data
        // list.
        Map cached = new Gson().fromJson(SpUtil.getInstance().getStringValue("sku_list"), Map.class);
        assertEquals(3, ((java.util.List) cached.get("data")).size());
        // The first screen is finished and destroyed and MainAty resumed, so the second open
        // builds a new SubscriptionAty.
        c.get().finish();
        c.pause().stop().destroy();
        mainCtl.resume();

        // With the token forgotten the server refuses the product request, so the products shown
        // next can only come from the cache.
        server.forgetToken(new UserinfoRepo().getUserinfo().getToken());
        SubscriptionAty again = open(R.id.btn_to_buy_vip_me_1).get();
        System.out.println("[SubscriptionAty, cached list] " + screen(again));
        assertTrue(screen(again).contains("月度会员 | ¥19.9"));
    }

    @Test
    public void backAsksToStayUnlessLifetimeAndLeavingLetsMainAtyCheckTheOrder() {
        server.grantVip("13900007005", 30);
        startLoggedIn("13900007005");
        ActivityController<SubscriptionAty> c = open(R.id.btn_to_buy_vip_me_2);
        SubscriptionAty sub = c.get();
        // A VIP granted 30 days sees the end date in the line rather than the non-member text.
        assertEquals("VIP会员：" + LocalDate.now().plusDays(30) + "到期", vipLine(sub));
        click(sub.getWindow().getDecorView(), R.id.cb_huiyuan);
        buy(sub);
        waitFor("the order", () -> !storedOrder().isEmpty());

        // A VIP that is not lifetime is asked to stay when leaving with back.
        back(sub);
        CloseVipDialog close = dialog(sub, CloseVipDialog.class);
        assertNotNull(close);
        System.out.println("[CloseVipDialog] " + texts(close.getDialog().getWindow().getDecorView()));
        assertTrue(texts(close.getDialog().getWindow().getDecorView()).contains("残忍离开 | 继续开通"));
        // Choosing to continue closes the dialog and keeps the screen open.
        click(close.getDialog().getWindow().getDecorView(), R.id.btn_dialog_buy);
        waitFor("the dialog to go", () -> dialog(sub, CloseVipDialog.class) == null);
        assertFalse(sub.isFinishing());
        // The screen's own back button leads to the same dialog as the back key.
        click(sub.getWindow().getDecorView(), cn.elrivia.common.R.id.btn_back);
        close = dialog(sub, CloseVipDialog.class);
        click(close.getDialog().getWindow().getDecorView(), R.id.btn_dialog_close_);
        assertTrue(sub.isFinishing());

        // paid meanwhile: the main screen checks the stored order when it comes back
        assertTrue(server.markPaid(storedOrder()));
        c.pause().stop().destroy();
        mainCtl.resume();
        waitFor("BuyVipEndDialog on the main screen", () -> dialog(main, BuyVipEndDialog.class) != null);
        // The 30 days granted plus the 31 days bought give an end 61 days from today.
        String end = LocalDate.now().plusDays(61).toString();
        assertTrue(texts(dialog(main, BuyVipEndDialog.class).getDialog().getWindow().getDecorView()).contains("¥19.9 | 会员有效期至：" + end));
        assertTrue(new UserinfoRepo().getUserinfo().getVip_end_time().startsWith(end));
        assertTrue(storedOrder().isEmpty());
    }

    @Test
    public void aLifetimeVipLeavesWithoutBeingAsked() {
        // Zero days here makes a lifetime member, as the VIP line checked below shows.
        server.grantVip("13900007006", 0);
        startLoggedIn("13900007006");
        SubscriptionAty sub = open(R.id.btn_to_buy_vip_me_2).get();
        assertEquals("终身会员", vipLine(sub));
        back(sub);
        // A lifetime member gets no stay dialog: back finishes the screen at once.
        assertNull(dialog(sub, CloseVipDialog.class));
        assertTrue(sub.isFinishing());
    }
}
