package com.ai.zg.zgai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import cn.elrivia.common.utils.SpUtil;
import com.ai.zg.zgai.user.UserInfoConfig;
import com.umeng.commonsdk.UMConfigure;
import org.greenrobot.eventbus.EventBus;

import stub.server.StubServer;

/**
 * Runs the app as a user meets it: launched from SplashAty under Robolectric, against the stand-in
 * backend of stubs/ (started once, on a free port, before AppConfig reads app.host).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startBackend() {
        // @BeforeClass runs per test class; the static guard keeps one server for the whole JVM.
        if (server == null) {
            // Port 0 lets the system choose a free port.
            server = StubServer.start(0);
            System.setProperty("app.host", server.getUrl());
        }
    }

    /**
     * Each test is a new app process on a phone with its storage mounted (ChatDatabase keeps chat.db
     * only then): the app's singletons would otherwise keep the previous test's SharedPreferences
     * (SpUtil), user, EventBus subscribers and the analytics SDK's init state in this JVM.
     */
    @Before
    public void freshProcess() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (Field f : new Field[]{SpUtil.class.getDeclaredField("sInstance"), EventBus.class.getDeclaredField("defaultInstance"),
                UMConfigure.class.getDeclaredField("isInit"), UMConfigure.class.getDeclaredField("isFinish")}) {
            f.setAccessible(true);
            // Boolean fields get false, since setting null on a primitive field throws
            // IllegalArgumentException; the others get null, so the next use builds a new
            // instance.
            f.set(null, f.getType() == boolean.class ? (Object) false : null);
        }
        // Starts every test signed out.
        UserInfoConfig.getInstance().setUserInfo(null);
    }

    /**
     * Lets the answers still in flight (a refresh after a login, say) land in the test that asked
     * for them, not in the next one.
     */
    @After
    public void settle() throws InterruptedException {
        // About half a second of real time for background replies to post, each round running what
        // they posted.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work (network, timers) go on and the main looper run until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier done) {
        // Ten-second limit; the condition is checked after each idle, so one already true returns
        // at once.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // idleFor moves the looper clock 50ms so delayed posts come due; the sleep lets real
            // threads such as network progress.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /** Builds and starts the next activity that the given one started. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextScreen(from, type).get();
    }

    /** As next, but hands back the controller, for a test that closes the screen itself. */
    protected static <T extends Activity> ActivityController<T> nextScreen(Activity from, Class<T> type) {
        // Takes the intent off the queue, so each call sees the following start; a different class
        // fails here instead of building the wrong screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        // Built from the started intent, so its extras reach the screen.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        idle();
        return screen;
    }

    /** The dialog fragment of that type that the activity shows, or null. */
    protected static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        // Only this activity's own fragments; child fragments are not searched.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(View root, int id) {
        View v = root.findViewById(id);
        if (v == null) {
            // Resource ids are ints, shown in hex.
            throw new AssertionError("no view " + Integer.toHexString(id));
        }
        v.performClick();
        idle();
    }

    /** The shown text view that reads exactly that text, or null. */
    protected static TextView byText(View v, String text) {
        // isShown also checks ancestors, so hidden subtrees are never matched.
        if (!v.isShown()) {
            return null;
        }
        // Depth-first and exact: the first matching view wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = byText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The visible texts of a screen, as a user reads them. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        // INVISIBLE and GONE views are skipped together with their children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Texts end with " | "; trim removes only the trailing space, so "a | b | " reads "a |
            // b |".
            sb.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
