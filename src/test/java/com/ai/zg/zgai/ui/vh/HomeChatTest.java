/*
 * Drives the home chat screen end to end under Robolectric against the backend behind the server
 * field. Each test sets up login, VIP state or seeded history, launches MainAty, acts through the
 * views, and checks both the list and rows("chat_home"), which reads back the stored chat rows.
 * Each row string is type:text:flag:flag. Type 1 is a question and 2 an answer; the first flag
 * turns 1 on a soft delete and the second on a flagged or failed message. Sending, word checks and
 * answers finish on later looper turns, so results are awaited with waitFor rather than asserted
 * at once.
 */
package com.ai.zg.zgai.ui.vh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ai.zg.zgai.R;
import com.ai.zg.zgai.login.OneKeyLoginActivity;
import com.ai.zg.zgai.ui.ChatTestBase;
import com.ai.zg.zgai.ui.aty.MainAty;
import com.ai.zg.zgai.ui.aty.SubscriptionAty;
import com.ai.zg.zgai.ui.dialog.LongClickDialog;
import com.ai.zg.zgai.ui.dialog.OpenVipDialog;

import org.junit.Test;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Home chat (HomeVH) and its message actions, run from SplashAty. */
public class HomeChatTest extends ChatTestBase {

    @Test
    public void vipTypesAQuestionAndTheStreamedAnswerIsShownAndSaved() throws Exception {
        // Thirty days of VIP from now lets the send pass the login and VIP checks that
        // sendNeedsALoginThenVip exercises.
        server.grantVip("13800000101", 30);
        login("13800000101");
        MainAty main = launch();
        View sendBtn = main.findViewById(R.id.btn_send_msg);
        // Checked before the main looper runs: on a loaded machine the whole answer may land in one idle().
        ((EditText) main.findViewById(R.id.et_input_msg)).setText("你好吗");
        sendBtn.performClick();
        assertFalse("no second send while answering", sendBtn.isEnabled());
        streamWhileTheUiIsBusy(sendBtn);
        // Both the button and the second stored row are awaited, since either alone does not show
        // that the answer is complete and saved.
        waitFor("the answer", () -> sendBtn.isEnabled() && rows("chat_home").size() == 2);
        // The question row comes first, then the answer the answer helper builds from that
        // question; both flags stay 0 because nothing was flagged or deleted.
        assertEquals(List.of("1:你好吗:0:0", "2:" + answer("你好吗") + ":0:0"), rows("chat_home"));
        assertTrue(texts(main.findViewById(R.id.rv_home_list)).startsWith(answer("你好吗") + " | 你好吗 | "));
    }

    @Test
    public void sendNeedsALoginThenVip() {
        // With no login yet, the send opens the one-key login screen instead of sending.
        MainAty main = launch();
        send(main, "你好");
        next(main, OneKeyLoginActivity.class);

        // This user is logged in but never granted VIP, so the send shows OpenVipDialog, whose buy
        // button starts SubscriptionAty with spid 1.
        login("13800000102");
        send(main, "你好");
        click(dialog(main, OpenVipDialog.class).getDialog().getWindow().getDecorView(), R.id.btn_dialog_buy);
        Intent buy = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscriptionAty.class.getName(), buy.getComponent().getClassName());
        assertEquals(1, buy.getIntExtra("spid", 0));
        // Neither blocked send stored the question.
        assertTrue(rows("chat_home").isEmpty());
    }

    /** HomeVH marks the newest list row, so the backend answers 300 ms late here, as over a network. */
    @Test
    public void aFlaggedQuestionAndAChatErrorAreMarked() {
        server.grantVip("13800000103", 30);
        login("13800000103");
        MainAty main = launch();
        View sendBtn = main.findViewById(R.id.btn_send_msg);
        // One thread, so the delayed io jobs also run one at a time, in the order they were
        // scheduled.
        ScheduledExecutorService network = Executors.newSingleThreadScheduledExecutor();
        // Every job given to the io scheduler starts 300 ms after it is scheduled and off the main
        // looper, so the UI sees each backend reply arrive late.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(job -> network.schedule(job, 300, TimeUnit.MILLISECONDS)));
        try {
            send(main, "说说赌博");
            // The question holds a listed word, so the check answers has: the question is stored
            // with the second flag 1 and no answer row is stored.
            waitFor("the word check", () -> sendBtn.isEnabled() && rows("chat_home").equals(List.of("1:说说赌博:0:1")));
            assertEquals("内容包含敏感词", lastToast());
            waitFor("the mark", () -> row(main.findViewById(R.id.rv_home_list), "说说赌博").findViewById(R.id.iv_error).isShown());

            // From here the chat call answers event:error, so the next question gets no answer and
            // is marked like the flagged one.
            server.setChatError(true);
            send(main, "今天天气");
            waitFor("the failed answer", sendBtn::isEnabled);
        } finally {
            // Undone in finally so that a failed wait leaves neither the chat error nor the 300 ms
            // io delay to later code; null restores RxJava's default io scheduler.
            server.setChatError(false);
            RxJavaPlugins.setIoSchedulerHandler(null);
            network.shutdown();
        }
        // Checked once the delay is gone: two questions, both with the second flag 1, and no
        // answer row for the failed chat.
        waitFor("the newest row marked", () -> rows("chat_home").equals(List.of("1:说说赌博:0:1", "1:今天天气:0:1")));

        // With the backend unreachable the word check itself fails, and the send button must not
        // stay disabled.
        offline();
        send(main, "离线时问");
        assertTrue("a failed word check frees the send button", sendBtn.isEnabled());
    }

    @Test
    public void aPresetIsTypedOutThenSaved() {
        MainAty main = launch();
        RecyclerView list = main.findViewById(R.id.rv_home_list);
        // The presets arrive from the backend after launch, so the cards are awaited before use.
        waitFor("the presets", () -> find(list, "翻译") != null);
        View card = row(list, "翻译");
        assertTrue(texts(card).startsWith("翻译 | 把“早上好”翻译成英文 | "));
        // The logo is loaded from its address later, so its drawable becomes a BitmapDrawable only
        // after a wait.
        waitFor("the logo", () -> ((ImageView) card.findViewById(R.id.iv_icon)).getDrawable() instanceof BitmapDrawable);

        card.findViewById(R.id.btn_to_question).performClick();
        // A second preset started while the first is being answered is refused with a toast.
        row(list, "写作助手").findViewById(R.id.btn_to_question).performClick();
        assertEquals("请等待回复后再发送", lastToast());
        // At 2499 ms after the click no typed text shows yet. By 2560 ms the first character is
        // there, and 60 ms later the second. Typing therefore starts about 2.5 s in and adds the
        // next character within 60 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2499));
        assertFalse(texts(list).contains("（"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(61));
        row(list, "（");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        row(list, "（替");
        // Nothing is stored while the answer is still being typed out.
        assertTrue("saved once typed out", rows("chat_home").isEmpty());

        waitFor("the answer", () -> main.findViewById(R.id.btn_send_msg).isEnabled() && rows("chat_home").size() == 2);
        // This answer text comes from the preset data, not from the backend's streamed chat
        // answer.
        assertEquals(List.of("1:把“早上好”翻译成英文:0:0", "2:（替代后端的示例数据）Good morning.:0:0"), rows("chat_home"));
    }

    @Test
    public void historyNewestAtTheBottomAndLongPressCopiesAndDeletes() {
        // Four stored turns go into chat_home. The UPDATE soft-deletes one, and the 写作 seed
        // belongs to another chat, so the list must show neither.
        seed("chat_home", "旧问题", "旧回答", "删掉的", "新问题");
        db().execSQL("UPDATE chat SET isDelete = 1 WHERE text = ?", new Object[]{"删掉的"});
        seed("写作", "别处的");
        MainAty main = launch();
        RecyclerView list = main.findViewById(R.id.rv_home_list);
        waitFor("the history", () -> find(list, "新问题") != null);
        assertTrue(find(list, "删掉的") == null && find(list, "别处的") == null);
        // Screen Y grows downward, so the older question sitting higher means the newest row is at
        // the bottom.
        assertTrue("newest at the bottom", row(list, "旧问题").getY() < row(list, "新问题").getY());

        longPress(main, list, "旧回答", R.id.btn_copy);
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("旧回答", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", lastToast());

        View question = row(list, "旧问题");
        question.performLongClick();
        // Lets the long click's dialog show before it is looked up.
        idle();
        Window menu = dialog(main, LongClickDialog.class).getDialog().getWindow();
        int[] at = new int[2];
        question.getLocationOnScreen(at);
        int statusBar = main.getResources().getDimensionPixelSize(
                main.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertEquals(Gravity.TOP | Gravity.START, menu.getAttributes().gravity);
        // For example, with the row's top at 600 px on screen, a 24 px status bar and a 150 px
        // tall menu, y must be 426, so the menu's bottom edge meets the row's top.
        assertEquals("just above the message", at[1], statusBar + menu.getAttributes().y + menu.getDecorView().getHeight());
        click(menu.getDecorView(), R.id.btn_delete);
        // get(0) is the oldest stored row. The soft delete sets its first flag to 1 and drops the
        // row from the list while it stays in the table.
        waitFor("the soft delete", () -> rows("chat_home").get(0).equals("1:旧问题:1:0") && find(list, "旧问题") == null);
        assertEquals("已删除", lastToast());

        // Starting a preset answer puts the screen into answering, and while it answers a long
        // press must open no menu.
        row(list, "写作助手").findViewById(R.id.btn_to_question).performClick();
        row(list, "新问题").performLongClick();
        idle();
        assertNull("no actions while answering", dialog(main, LongClickDialog.class));
    }

    @Test
    public void multiSelectDeletesTheTickedOrCancels() {
        seed("chat_home", "一", "二", "三");
        MainAty main = launch();
        RecyclerView list = main.findViewById(R.id.rv_home_list);
        waitFor("the history", () -> find(list, "三") != null);
        View bar = main.findViewById(R.id.ll_msg_multiple);

        // Choosing multi-select shows a tick box on each row and swaps the input bar for the
        // multi-select bar.
        longPress(main, list, "二", R.id.btn_multiple);
        waitFor("the tick boxes", () -> row(list, "一").findViewById(R.id.msg_check_box).isShown());
        assertTrue(bar.isShown() && !main.findViewById(R.id.ll_input_msg).isShown());
        row(list, "一").findViewById(R.id.msg_check_box).performClick();
        // Cancel must clear the tick and hide the boxes and the bar, or the next round would start
        // with 一 already ticked.
        click(main.getWindow().getDecorView(), R.id.btn_msg_cancle);
        waitFor("the ticks cleared", () -> {
            CheckBox box = row(list, "一").findViewById(R.id.msg_check_box);
            return !box.isChecked() && !box.isShown() && !bar.isShown();
        });
        assertTrue(main.findViewById(R.id.ll_input_msg).isShown());

        longPress(main, list, "二", R.id.btn_multiple);
        waitFor("the tick boxes", () -> row(list, "一").findViewById(R.id.msg_check_box).isShown());
        row(list, "一").findViewById(R.id.msg_check_box).performClick();
        // Clicking a row in this mode ticks it, just like its box.
        row(list, "三").performClick();
        click(main.getWindow().getDecorView(), R.id.btn_msg_delete);
        // Only the two ticked rows are soft-deleted; 二, the row the menu was opened on, keeps flag
        // 0 because it was never ticked.
        waitFor("the ticked rows deleted", () -> rows("chat_home").equals(List.of("1:一:1:0", "1:二:0:0", "1:三:1:0")));
        waitFor("the list", () -> find(list, "三") == null && find(list, "一") == null);
        assertFalse(bar.isShown() || row(list, "二").findViewById(R.id.msg_check_box).isShown());
    }
}
