/*
 * Drives the skill tab of the main screen through to a skill's chat screen and checks both what is
 * shown and what is stored for that skill. openSkill is the shared path: it taps the second tab,
 * waits until the skill list holds a row with the given text, taps that row and takes the activity
 * started from it as a ChatAty. The first test opens a skill with no history and expects its
 * preset question to be asked and the question and answer to be saved under the skill's name. The
 * second seeds history under several keys and expects only the opened skill's rows, in order and
 * with no preset replay, and then a new exchange appended to them.
 */
package com.ai.zg.zgai.ui.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ai.zg.zgai.R;
import com.ai.zg.zgai.ui.ChatTestBase;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

/** The skill centre (JinVH) and its chat screen (ChatAty), run from SplashAty. */
public class SkillChatTest extends ChatTestBase {

    /**
     * The skill list is looked up again on each poll, because it can be null until the tab's page
     * is built; both the null check and the row search must pass before the row is tapped.
     */
    private static ChatAty openSkill(MainAty main, String type) {
        ((ViewGroup) main.findViewById(R.id.tab_group)).getChildAt(1).performClick();
        idle();
        waitFor("the skills", () -> main.findViewById(R.id.rv_jin_list) != null
                && find(main.findViewById(R.id.rv_jin_list), type) != null);
        row(main.findViewById(R.id.rv_jin_list), type).performClick();
        return next(main, ChatAty.class);
    }

    @Test
    public void openingASkillPlaysItsPresetAndSavesIt() {
        MainAty main = launch();
        ChatAty chat = openSkill(main, "编程");
        View card = row(main.findViewById(R.id.rv_jin_list), "编程");
        assertEquals("编程 | 解释一段代码 |", texts(card));
        // The logo arrives after the card is drawn, so the test waits until the icon holds a
        // BitmapDrawable rather than checking it at once.
        waitFor("the logo", () -> ((ImageView) card.findViewById(R.id.iv_icon)).getDrawable() instanceof BitmapDrawable);

        // The chat screen's text starts with the back label and then the skill name, so the tapped
        // skill's name reaches the title bar.
        assertTrue(texts(chat.getWindow().getDecorView()).startsWith("返回 | 编程 | "));
        RecyclerView list = chat.findViewById(R.id.rv_chat_list);
        waitFor("the preset question", () -> find(list, "Java 里 final 是什么意思？") != null);
        // An enabled send button alone could be read before both rows are saved, so the stored row
        // count is waited on as well.
        waitFor("the answer", () -> chat.findViewById(R.id.btn_send_msg).isEnabled() && rows("编程").size() == 2);
        // In freshly saved rows the question carries 1 in its first field and the answer 2; the
        // answer text is the one the test server returns for this preset.
        assertEquals(List.of("1:Java 里 final 是什么意思？:0:0", "2:（替代后端的示例数据）final 修饰的变量赋值后不能再改。:0:0"),
                rows("编程"));
        // The saved answer must also be shown as a row of the chat list, not only stored.
        row(list, "（替代后端的示例数据）final 修饰的变量赋值后不能再改。");
    }

    @Test
    public void eachSkillKeepsItsOwnHistoryAndDoesNotReplayIt() throws Exception {
        // History is seeded under this skill, under another skill and under the home chat key, so
        // the test can show that only the first is loaded.
        seed("编程", "先前的问题", "先前的回答");
        seed("写作", "写作的问题");
        seed("chat_home", "首页的问题");
        server.grantVip("13800000201", 30);
        login("13800000201");
        ChatAty chat = openSkill(launch(), "编程");
        RecyclerView list = chat.findViewById(R.id.rv_chat_list);
        waitFor("the history", () -> find(list, "先前的回答") != null);
        // Seeded rows keep their stored order on screen: the question sits above its answer.
        assertTrue(row(list, "先前的问题").getY() < row(list, "先前的回答").getY());
        // Five seconds of main-looper time are run first, so a preset that was going to be sent
        // would have shown up before its absence is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull("no replay", find(list, "Java 里 final 是什么意思？"));
        assertTrue(find(list, "写作的问题") == null && find(list, "首页的问题") == null);

        View sendBtn = chat.findViewById(R.id.btn_send_msg);
        send(chat, "再问一个");
        streamWhileTheUiIsBusy(sendBtn);
        waitFor("the answer", () -> sendBtn.isEnabled() && rows("编程").size() == 4);
        // The seeded rows keep their stored form, and the new question and its answer are appended
        // after them, four rows in all.
        assertEquals(List.of("1:先前的问题:0:0", "1:先前的回答:0:0", "1:再问一个:0:0", "2:" + answer("再问一个") + ":0:0"),
                rows("编程"));

        // With the network off the send fails at its word check, and the button must come back
        // enabled rather than stay locked.
        offline();
        send(chat, "离线时问");
        assertTrue("a failed word check frees the send button", sendBtn.isEnabled());
    }
}
