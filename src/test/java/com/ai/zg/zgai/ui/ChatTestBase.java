package com.ai.zg.zgai.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.ai.zg.zgai.AppTestBase;
import com.ai.zg.zgai.R;
import com.ai.zg.zgai.db.ChatDatabase;
import com.ai.zg.zgai.http.api.ApiMethods;
import com.ai.zg.zgai.ui.aty.MainAty;
import com.ai.zg.zgai.ui.aty.SPAty;
import com.ai.zg.zgai.ui.dialog.LongClickDialog;
import com.ai.zg.zgai.user.UserInfo;
import com.ai.zg.zgai.user.UserInfoConfig;
import com.ai.zg.zgai.user.UserinfoRepo;
import com.ai.zg.zgai.zhipu.AIHttp;
import com.google.gson.Gson;
import com.lt.zg.ai.SplashAty;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.elrivia.common.base.BaseAppContext;
import cn.elrivia.common.entity.BaseEntity;
import cn.elrivia.common.utils.SpUtil;

/** Steps shared by the chat tests. */
public abstract class ChatTestBase extends AppTestBase {

    /** chat.db stays open across tests (a singleton on a fixed path): each test starts empty. */
    @Before
    public void emptyChats() {
        db().execSQL("DELETE FROM chat");
    }

    protected static SupportSQLiteDatabase db() {
        // The same singleton the app uses, so rows written here are the ones the screens show.
        return ChatDatabase.getInstance(BaseAppContext.sInstance).getOpenHelper().getWritableDatabase();
    }

    /** Logs in by SMS code through the backend and keeps the user as PhoneLoginCodeAty does. */
    protected static void login(String phone) {
        // Type "1", as the phone screen sends; toLogin then takes the code the backend recorded
        // for that number.
        ApiMethods.sendCode(phone, "1").blockingFirst();
        BaseEntity e = (BaseEntity) ApiMethods.toLogin(phone, "1", server.lastCode(phone)).blockingFirst();
        UserInfo u = new Gson().fromJson(new Gson().toJson(e.getData()), UserInfo.class);
        UserInfoConfig.getInstance().setUserInfo(u);
        new UserinfoRepo().save(u);
    }

    /** A later run (protocol agreed): SplashAty, SPAty, MainAty. */
    protected static MainAty launch() {
        SpUtil.getInstance().setBooleanValue("agreementProtocol", true);
        SPAty sp = next(Robolectric.buildActivity(SplashAty.class).setup().get(), SPAty.class);
        // SPAty starts MainAty only after an asynchronous step.
        waitFor("MainAty to open", () -> shadowOf(sp).peekNextStartedActivity() != null);
        return next(sp, MainAty.class);
    }

    /** The phone loses its network, so a request fails at once. */
    protected static void offline() {
        // No active network, so requests fail before reaching the backend.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    protected static void send(FragmentActivity a, String text) {
        ((EditText) a.findViewById(R.id.et_input_msg)).setText(text);
        click(a.getWindow().getDecorView(), R.id.btn_send_msg);
    }

    /**
     * Holds the main thread while the answer streams in on AIHttp's thread, as a busy phone may. On a
     * loaded machine the stream may end before its thread is seen; the freed send button says so.
     */
    protected static void streamWhileTheUiIsBusy(View sendBtn) throws InterruptedException {
        // Either the stream's thread is seen, or the send button is free again because the stream
        // already ended.
        waitFor("the chat request", () -> chatThread() != null || sendBtn.isEnabled());
        Thread stream = chatThread();
        if (stream != null) {
            // Holds the calling main thread up to 10 s, so UI callbacks from the stream queue up
            // as on a busy phone.
            stream.join(10000);
        }
    }

    private static Thread chatThread() {
        // Looks for any thread with a frame from AIHttp or a class nested in it; null if none
        // runs.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement at : t.getStackTrace()) {
                if (at.getClassName().startsWith(AIHttp.class.getName())) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Long-presses the message and taps that button of the menu. */
    protected static void longPress(FragmentActivity a, RecyclerView list, String text, int button) {
        row(list, text).performLongClick();
        idle();
        // button is a view id in LongClickDialog.
        click(dialog(a, LongClickDialog.class).getDialog().getWindow().getDecorView(), button);
    }

    protected static void seed(String type, String... texts) {
        for (String text : texts) {
            // Each text becomes a saved question: role 1, not deleted, not failed.
            db().execSQL("INSERT INTO chat (role, text, type, isDelete, isError) VALUES (1, ?, ?, 0, 0)",
                    new Object[]{text, type});
        }
    }

    /** The rows of a type in order of saving, as "role:text:isDelete:isError". */
    protected static List<String> rows(String type) {
        List<String> out = new ArrayList<>();
        // ids grow with each insert, so ORDER BY id gives the order of saving.
        try (Cursor c = db().query("SELECT role, text, isDelete, isError FROM chat WHERE type = ? ORDER BY id",
                new Object[]{type})) {
            while (c.moveToNext()) {
                out.add(c.getInt(0) + ":" + c.getString(1) + ":" + c.getInt(2) + ":" + c.getInt(3));
            }
        }
        return out;
    }

    /** The list row that shows exactly that text, or null. */
    protected static View find(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // texts() joins with " | "; padding both sides matches whole texts only, so "ab" does
            // not match a row showing "abc".
            if ((" | " + texts(list.getChildAt(i)) + " ").contains(" | " + text + " | ")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    protected static View row(RecyclerView list, String text) {
        View row = find(list, text);
        if (row == null) {
            throw new AssertionError("no row " + text + " in " + texts(list));
        }
        return row;
    }

    /** The answer the stand-in backend streams (StubServer.chat). */
    protected static String answer(String q) {
        // Must match the backend's text exactly; q.length() counts chars, so "你好" gives 2.
        return "关于「" + q + "」：这是替代后端给出的文字，它没有接入任何模型，只是复述了你的问题。\n问题共有 "
                + q.length() + " 个字。";
    }
}
