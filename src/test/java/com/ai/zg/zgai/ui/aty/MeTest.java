package com.ai.zg.zgai.ui.aty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.ai.zg.zgai.AppTestBase;
import com.ai.zg.zgai.R;
import com.ai.zg.zgai.http.api.ApiMethods;
import com.ai.zg.zgai.login.OneKeyLoginActivity;
import com.ai.zg.zgai.ui.dialog.VersionDialog;
import com.ai.zg.zgai.user.UserInfo;
import com.ai.zg.zgai.user.UserInfoConfig;
import com.ai.zg.zgai.user.UserinfoRepo;
import com.google.gson.Gson;
import com.lt.zg.ai.SplashAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.elrivia.common.base.AppConfig;
import cn.elrivia.common.entity.BaseEntity;
import cn.elrivia.common.ui.WebViewActivity;
import cn.elrivia.common.utils.SpUtil;

/** The me tab's screens: personal centre, feedback, about and its web pages. */
public class MeTest extends AppTestBase {

    @Test
    public void personalCentreShowsTheUserAndLogsOut() {
        // Opens MainAty through splash and shows the me tab, with no user signed in.
        MainAty main = meTab();
        clickText(main, "个人中心");
        // Signed out, the row starts OneKeyLoginActivity; the check reads the application's next
        // started intent.
        assertNextStarted(OneKeyLoginActivity.class);

        // login only returns the mapped user; the next two lines keep it in memory and in the
        // repo.
        UserInfo u = login("13800000007"); // as PhoneLoginCodeAty does after a code login
        UserInfoConfig.getInstance().setUserInfo(u);
        new UserinfoRepo().save(u);
        clickText(main, "个人中心");
        GRZXAty grzx = next(main, GRZXAty.class);
        String shown = texts(grzx.getWindow().getDecorView());
        System.out.println("[GRZXAty] " + shown);
        // The profile must show the nickname, the numeric user id and a phone label.
        assertTrue(shown, shown.contains(u.getNickname()) && shown.contains("" + u.getUserId()) && shown.contains("手机号"));
        android.widget.ImageView icon = grzx.findViewById(R.id.iv_icon);
        // Waits until the avatar is no longer the default resource, so the user's image has been
        // loaded into it.
        waitFor("the avatar", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.mipmap.icon_user_avatar);

        // Logging out finishes the screen and clears both the in-memory and the saved user.
        clickText(grzx, "退出登录");
        assertTrue(grzx.isFinishing());
        assertFalse(UserInfoConfig.getInstance().getUserInfo().isLogin());
        assertFalse(new UserinfoRepo().getUserinfo().isLogin());
    }

    @Test
    public void feedbackIsSentAndThanked() {
        MainAty main = meTab();
        clickText(main, "意见反馈");
        FeedBackAty fb = next(main, FeedBackAty.class);
        ((EditText) fb.findViewById(R.id.et_input_context)).setText("回答太慢了");
        ((EditText) fb.findViewById(R.id.ed_input_phone)).setText("13800000008");
        clickText(fb, "提交");
        // The thank-you screen starts only after the server has answered the submit.
        waitFor("the thank-you screen", () -> shadowOf(fb).peekNextStartedActivity() != null);
        FeedBackEndAty end = next(fb, FeedBackEndAty.class);
        System.out.println("[FeedBackEndAty] " + texts(end.getWindow().getDecorView()));
        assertTrue(texts(end.getWindow().getDecorView()).contains("提交成功"));
        assertTrue(fb.isFinishing());
        // server keeps each feedback it received; one must carry this content and mobile.
        assertTrue(server.feedbacks().toString(), server.feedbacks().stream().anyMatch(
                f -> "回答太慢了".equals(f.get("content")) && "13800000008".equals(f.get("mobile"))));
    }

    @Test
    public void feedbackAsksForContentThenContact() {
        // Built directly, without the way through MainAty, since only the input checks are tested.
        FeedBackAty fb = Robolectric.buildActivity(FeedBackAty.class).setup().get();
        int before = server.feedbacks().size();
        ((EditText) fb.findViewById(R.id.ed_input_phone)).setText("13800000008");
        clickText(fb, "提交");
        // Contact filled but content empty gives the content toast first.
        assertEquals("请填写内容", lastToast());
        ((EditText) fb.findViewById(R.id.ed_input_phone)).setText(" ");
        ((EditText) fb.findViewById(R.id.et_input_context)).setText("内容");
        clickText(fb, "提交");
        // A lone space in the contact field still counts as missing.
        assertEquals("请填写联系方式", lastToast());
        idle();
        // Neither failed submit starts a screen or reaches the server.
        assertNull(shadowOf(fb).peekNextStartedActivity());
        assertEquals(before, server.feedbacks().size());
    }

    @Test
    public void aboutShowsTheVersionItsPagesAndTheLatestCheck() throws Exception {
        MainAty main = meTab();
        clickText(main, "关于我们");
        AboutAty about = next(main, AboutAty.class);
        System.out.println("[AboutAty] " + texts(about.getWindow().getDecorView()));
        // The version line is built from the app's version name 1.0.0.
        assertEquals("version 1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        click(about.getWindow().getDecorView(), R.id.btn_private_xieyi);
        WebViewActivity web = next(about, WebViewActivity.class);
        WebView wv = webView(web);
        ShadowWebView sw = shadowOf(wv);
        String privacy = AppConfig.HOST + "/api/text/privacy";
        // The privacy button loads HOST plus /api/text/privacy into the web view.
        assertEquals(privacy, sw.getLastLoadedUrl());
        sw.pushEntryToHistory(privacy); // the shadow keeps no history: record loads as the engine does
        WebViewClient client = sw.getWebViewClient();
        // Reads the real title from the served page, so onPageFinished gets what an engine would
        // report.
        String title = pageTitle(privacy);
        // Once the page has finished, the toolbar shows the page title and the close button is
        // gone.
        client.onPageFinished(titled(web, title), privacy);
        assertEquals("隐私政策", ((TextView) web.findViewById(cn.elrivia.common.R.id.title)).getText().toString());
        assertEquals(View.GONE, web.findViewById(cn.elrivia.common.R.id.btn_close).getVisibility());

        assertTrue(client.shouldOverrideUrlLoading(wv, "tel://4000000000"));
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        // An ordinary HOST link is loaded in the same web view.
        client.shouldOverrideUrlLoading(wv, AppConfig.HOST + "/api/text/contract");
        assertEquals(AppConfig.HOST + "/api/text/contract", sw.getLastLoadedUrl());
        sw.pushEntryToHistory(sw.getLastLoadedUrl());
        // With two pages in the history, back returns to the privacy page instead of finishing;
        // the second back finishes.
        web.onBackPressed();
        assertEquals(privacy, wv.getUrl());
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());

        click(about.getWindow().getDecorView(), R.id.btn_user_xieyi);
        assertEquals(AppConfig.HOST + "/api/text/contract", shadowOf(webView(next(about, WebViewActivity.class))).getLastLoadedUrl());

        // With the latest version code at 1, the same as the app's, the check only toasts and
        // shows no dialog; finally puts code 2 back for the other tests.
        server.setLatestVersion(1, "1.0.0", "/download/app-1.0.0.apk");
        try {
            click(about.getWindow().getDecorView(), R.id.btn_check_version);
            waitFor("the version answer", () -> "当前是最新版本".equals(lastToast()));
            assertNull(dialog(about, VersionDialog.class));
        } finally {
            server.setLatestVersion(2, "1.1.0", "/download/app-1.1.0.apk");
        }
    }

    @Test
    public void aNewerVersionIsOfferedAndOpensTheDownload() {
        server.setLatestVersion(2, "1.1.0", "/download/app-1.1.0.apk");
        AboutAty about = Robolectric.buildActivity(AboutAty.class).setup().get();
        click(about.getWindow().getDecorView(), R.id.btn_check_version);
        // Version code 2 is newer than the app's, so a VersionDialog appears showing V1.1.0.
        waitFor("the version dialog", () -> dialog(about, VersionDialog.class) != null);
        VersionDialog d = dialog(about, VersionDialog.class);
        View root = d.getDialog().getWindow().getDecorView();
        System.out.println("[VersionDialog] " + texts(root));
        assertTrue(texts(root).contains("V1.1.0"));
        // Update opens the download with ACTION_VIEW at the server's base URL plus the path and
        // closes the dialog.
        click(root, R.id.version_update_bt);
        Intent view = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.getUrl() + "/download/app-1.1.0.apk", view.getDataString());
        assertNull(dialog(about, VersionDialog.class));

        click(about.getWindow().getDecorView(), R.id.btn_check_version);
        waitFor("the version dialog again", () -> dialog(about, VersionDialog.class) != null);
        // Cancel closes the dialog and starts nothing.
        click(dialog(about, VersionDialog.class).getDialog().getWindow().getDecorView(), R.id.version_cancel_bt);
        assertNull(dialog(about, VersionDialog.class));
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void copyLinksUntitledPagesFileInputsAndTheCloseButtonWhenAllowed() {
        Context ctx = RuntimeEnvironment.getApplication();
        // A bare Activity hosts the forward call, so WebViewActivity starts without the about
        // screen.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WebViewActivity.forward(host, AppConfig.HOST + "/api/text/privacy", 1, false);
        WebViewActivity web = next(host, WebViewActivity.class);
        WebView wv = webView(web);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        ClipboardManager clip = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);

        assertTrue(client.shouldOverrideUrlLoading(wv, "copy://service@example.com"));
        assertEquals("service@example.com", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", lastToast());
        assertEquals(AppConfig.HOST + "/api/text/privacy", shadowOf(wv).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(wv, "copy://"));
        assertEquals("service@example.com", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // A page without a title leaves the toolbar title empty.
        client.onPageFinished(titled(web, null), AppConfig.HOST + "/api/text/privacy");
        assertEquals("a page without a title", "", ((TextView) web.findViewById(cn.elrivia.common.R.id.title)).getText().toString());

        // A one-element array lets the lambda below store the picked files.
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> input = files -> picked[0] = files;
        // The page's file request starts the chooser's GET_CONTENT intent for images.
        shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, input, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // Hands the picker's result back to the activity, which passes the chosen uri on to the
        // page's callback.
        shadowOf(web).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertArrayEquals("the page gets the picked file", new Uri[]{Uri.parse("content://media/1")}, picked[0]);

        // With the arguments given to forward here, the close button is usable and finishes the
        // screen.
        click(web.getWindow().getDecorView(), cn.elrivia.common.R.id.btn_close);
        assertTrue(web.isFinishing());
    }

    // ---- helpers ----

    /** A later run (protocol agreed) from SplashAty to MainAty, then the me tab. */
    private MainAty meTab() {
        // The agreement counts as accepted, so the start runs SplashAty, SPAty and then MainAty.
        SpUtil.getInstance().setBooleanValue("agreementProtocol", true);
        SplashAty splash = Robolectric.buildActivity(SplashAty.class).setup().get();
        SPAty sp = next(splash, SPAty.class);
        // SPAty starts MainAty only later, so the test waits for the start before taking it.
        waitFor("MainAty to open", () -> shadowOf(sp).peekNextStartedActivity() != null);
        MainAty main = next(sp, MainAty.class);
        ((ViewGroup) main.findViewById(R.id.tab_group)).getChildAt(2).performClick();
        // Runs the queued tab switch so the me tab is showing on return.
        idle();
        return main;
    }

    /** Logs in through the backend with an SMS code and returns the user as the app maps it. */
    private static UserInfo login(String phone) {
        ApiMethods.sendCode(phone, "1").blockingFirst();
        // Sends a code first, then logs in with the code the server recorded for this phone.
        BaseEntity e = (BaseEntity) ApiMethods.toLogin(phone, "1", server.lastCode(phone)).blockingFirst();
        return new Gson().fromJson(new Gson().toJson(e.getData()), UserInfo.class);
    }

    private static void assertNextStarted(Class<?> type) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Compares class names, so the check holds without comparing Class objects.
        assertEquals(type.getName(), i.getComponent().getClassName());
    }

    /** Clicks the shown view with that text, or its clickable parent (the rows have no ids). */
    private static void clickText(android.app.Activity a, String text) {
        View v = byText(a.getWindow().getDecorView(), text);
        assertNotNull("no shown text " + text, v);
        // Rows have no ids, so the loop climbs from the text view to the first clickable ancestor.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** A web view whose engine reports that title (null: none). */
    private static WebView titled(Context context, String title) {
        // An anonymous WebView whose getTitle returns the given value; nothing else is overridden.
        return new WebView(context) {
            @Override
            public String getTitle() {
                return title;
            }
        };
    }

    private static WebView webView(WebViewActivity web) {
        ViewGroup root = web.findViewById(cn.elrivia.common.R.id.rootView);
        // Takes the last child of rootView as the page's WebView.
        return (WebView) root.getChildAt(root.getChildCount() - 1);
    }

    /** The page's <title>, as the engine reads it from what the backend serves. */
    private static String pageTitle(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // +7 skips the length of "<title>", so "<title>X</title>" gives X.
            return html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        }
    }
}
