/*
 * Reaches MainAty through StartTest with the agreement accepted and checks its tab group and
 * three-page ViewPager. Page switches, by tap or by swipe, are read back from the
 * "DataReportUtils" log. Each switch logs a show event with act 1 for the page entered, then one
 * with act 2 and stay_time for the page left. Other tests check that both preset lists are cached
 * in SpUtil and shown, and that back must be pressed twice within two seconds to finish.
 */
package com.ai.zg.zgai.ui.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.ai.zg.zgai.AppTestBase;
import com.ai.zg.zgai.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.elrivia.common.utils.SpUtil;

/** The main screen: tabs and pager, page events, the preset cache, back twice to leave. */
public class MainAtyTest extends AppTestBase {
    /**
     * The MainAty each test starts from, set in reachMainScreen.
     */
    private MainAty main;
    /**
     * The pager of main, read for the current page and swiped by swipe.
     */
    private ViewPager pager;

    @Before
    public void reachMainScreen() throws Exception {
        SpUtil.getInstance().setBooleanValue("agreementProtocol", true);
        main = StartTest.mainOpens(StartTest.launch());
        pager = main.findViewById(R.id.viewPager);
    }

    /** The events EventUtil handed to the SDK (its log line follows the call) since the last look. */
    private static List<String> events() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DataReportUtils")) {
            out.add(item.msg.replaceAll("\\s+", " "));
        }
        // Clearing the log makes each call return only the events since the previous one, so a
        // test calls events() once first to drop the start-up events.
        ShadowLog.clear();
        return out;
    }

    private static long stayTime(String event) {
        // Pulls stay_time, in milliseconds, out of a page-leave event and fails the test if it has
        // none.
        Matcher m = Pattern.compile("stay_time => (\\d+)").matcher(event);
        assertTrue(event, m.find());
        return Long.parseLong(m.group(1));
    }

    private void tapTab(int position) {
        ((ViewGroup) main.findViewById(R.id.tab_group)).getChildAt(position).performClick();
        idle();
    }

    /** A finger drags across the pager: to the left shows the next page. */
    private void swipe(boolean toLeft) {
        // To the left, the finger starts at 90% of the width and moves ten steps of 8%, ending at
        // 90 - 80 = 10%; to the right it goes from 10% to 90%, always at mid-height.
        float w = pager.getWidth(), y = pager.getHeight() / 2f, from = toLeft ? 0.9f : 0.1f, step = toLeft ? -0.08f : 0.08f;
        // Event times count from now, with moves 10 ms apart and the lift at 110 ms; one second of
        // looper time afterwards lets the page settle.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * from, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, w * (from + step * i), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, w * (from + step * 10), y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void tabsSwitchPagesByTapAndSwipeAndReportTheStay() {
        events();
        // Three seconds on the home page before leaving it, so its stay_time must be at least
        // 3000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        tapTab(1);
        assertEquals(1, pager.getCurrentItem());
        // The entered page's event comes first, then the one for the page left.
        List<String> e = events();
        assertEquals(e.toString(), 2, e.size());
        assertTrue(e.get(0), e.get(0).startsWith("chateva_skillcenter_show : ") && e.get(0).contains("act => 1"));
        assertTrue(e.get(1), e.get(1).startsWith("chateva_homepage_show : ") && e.get(1).contains("act => 2"));
        assertTrue(e.get(1), stayTime(e.get(1)) >= 3000);
        // Kept to check later that going back to this tab reuses the same view.
        View skills = main.findViewById(R.id.rv_jin_list);

        // Two seconds on the skills page gives a stay of at least 2000 but under 3000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        swipe(true);
        assertEquals(2, pager.getCurrentItem());
        e = events();
        assertEquals(e.toString(), 2, e.size());
        assertTrue(e.get(0), e.get(0).startsWith("chateva_about_show : ") && e.get(0).contains("act => 1"));
        assertTrue(e.get(1), e.get(1).startsWith("chateva_skillcenter_show : ") && e.get(1).contains("act => 2"));
        assertTrue(e.get(1), stayTime(e.get(1)) >= 2000 && stayTime(e.get(1)) < 3000);

        // A second left swipe on the last of three pages keeps page 2 and logs nothing.
        swipe(true);
        assertEquals("no page beyond the three tabs", 2, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(events().isEmpty());

        // A swipe back to page 1 and a tap to page 0 make two switches of two events each, hence
        // 4.
        swipe(false);
        tapTab(0);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(4, events().size());
        tapTab(1);
        assertSame("each page is built once", skills, main.findViewById(R.id.rv_jin_list));
        // Each page container holds one child, so revisiting tabs adds no views.
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertEquals(1, ((ViewGroup) pager.getChildAt(i)).getChildCount());
        }
    }

    @Test
    public void presetsAreCachedAndShownAlsoOnAPageBuiltLater() {
        // Waits until both SpUtil entries are non-empty before checking them.
        waitFor("both presets cached", () -> !SpUtil.getInstance().getStringValue("HomePresetData").isEmpty()
                && !SpUtil.getInstance().getStringValue("SkillPresetData").isEmpty());
        assertTrue(SpUtil.getInstance().getStringValue("HomePresetData").contains("写作助手"));
        assertTrue(SpUtil.getInstance().getStringValue("SkillPresetData").contains("写一篇短文"));
        assertTrue(texts(main.findViewById(R.id.rv_home_list)).contains("写作助手 | 帮我写一句新店开业的宣传语"));

        // The skills page is only shown now, yet it must list the cached skill preset.
        tapTab(1);
        String skills = texts(main.findViewById(R.id.rv_jin_list));
        System.out.println("[MainAty skills] " + skills);
        assertTrue(skills, skills.contains("写作 | 写一篇短文"));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws InterruptedException {
        // The first press only warns with a toast and leaves the screen open.
        main.onBackPressed();
        assertEquals("再按一次退出应用", lastToast());
        assertFalse(main.isFinishing());

        // A real 2.1 s sleep passes the two-second window, so the next press only warns again.
        Thread.sleep(2100);
        main.onBackPressed();
        assertEquals("more than 2 s later it only warns again", 2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());

        // This press comes right after the warning, inside the window, so the screen finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
