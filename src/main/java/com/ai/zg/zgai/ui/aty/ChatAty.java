/*
 * Runs one chat conversation of the intent's type. Its messages come from ChatRepository as
 * LiveData into ChatAdapter, which is shown in a reversed list so index 0 is the newest message at
 * the bottom. A send checks login and VIP state, stores the question and has the server check it
 * for sensitive words, then streams the AI answer into a new row and stores it when done. If the
 * stored conversation is empty on first load, a preset question and answer from the intent are
 * typed out on timers instead. btn_send_msg's enabled state serves as the reply-pending flag, and
 * sendTime/endTime time each answer for reports.
 */
package com.ai.zg.zgai.ui.aty;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrivia.common.base.BaseActivity;
import cn.elrivia.common.entity.BaseEntity;
import cn.elrivia.common.http.ApiSubscribe;
import cn.elrivia.common.http.ObserverOnNextListener;
import cn.elrivia.common.utils.BundleUtils;
import cn.elrivia.common.utils.RxTime;
import cn.elrivia.common.utils.ToastUtil;

import com.ai.zg.zgai.Entity.ChatEntity;
import com.ai.zg.zgai.R;
import com.ai.zg.zgai.db.ChatRepository;
import com.ai.zg.zgai.event.EventUtil;
import com.ai.zg.zgai.http.api.ApiMethods;
import com.ai.zg.zgai.login.OneKeyLoginActivity;
import com.ai.zg.zgai.ui.adapter.BottomAdapter;
import com.ai.zg.zgai.ui.adapter.ChatAdapter;
import com.ai.zg.zgai.ui.dialog.LongClickDialog;
import com.ai.zg.zgai.ui.dialog.OpenVipDialog;
import com.ai.zg.zgai.ui.dialog.ProtocolDialog;
import com.ai.zg.zgai.user.UserInfoConfig;
import com.ai.zg.zgai.zhipu.AIHttp;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.QuickAdapterHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ChatAty extends BaseActivity {
    /**
     * sendTime is set when a question is reported and endTime when its answer starts;
     * reportQuestion sends their difference as response_time, so the question must be reported
     * before the answer.
     */
    long sendTime, endTime;
    /**
     * Lets the observer start the preset exchange only on its first delivery; later emissions,
     * even empty ones, do not replay it.
     */
    boolean is_first = true;
    RecyclerView rv_chat_list;
    ChatAdapter chatAdapter;
    EditText et_input_msg;
    String type;
    View btn_send_msg;
    QuickAdapterHelper helper;

    @Override
    protected int getLayout() {
        return R.layout.aty_chat;
    }

    @Override
    protected void init() {
        setTitleText(type = getIntent().getStringExtra("type"));
        String question = getIntent().getStringExtra("question");
        String context = getIntent().getStringExtra("context");
        rv_chat_list = findViewById(R.id.rv_chat_list);
        // reverseLayout true puts adapter position 0 at the bottom, matching the code's habit of
        // inserting new messages at index 0.
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, true);
        manager.setStackFromEnd(true);
        rv_chat_list.setLayoutManager(manager);
        chatAdapter = new ChatAdapter();
        // Each emission replaces the whole list. On the first one an empty conversation starts the
        // preset exchange, and every emission scrolls to the newest message.
        ChatRepository.getInstance().getChatFromType(type).observe(mActivity, new Observer<List<ChatEntity>>() {
            @Override
            public void onChanged(List<ChatEntity> list) {
                chatAdapter.submitList(list);
                if (is_first) {
                    // question and context are the intent's preset pair and are used only here.
                    if (list.size() == 0) addFree(question, context);
                }
                scrollToBottom();
                is_first = false;
            }
        });
        helper = new QuickAdapterHelper.Builder(chatAdapter)
                .build();
        // BottomAdapter is added before chatAdapter, so it takes the lowest positions, which the
        // reversed layout draws at the bottom edge.
        helper.addBeforeAdapter(new BottomAdapter());
        rv_chat_list.setAdapter(helper.getAdapter());
        // No item animator, so the frequent notifyItemChanged(0) calls while an answer grows
        // redraw the row without running a change animation each time.
        rv_chat_list.setItemAnimator(null);
        et_input_msg = findViewById(R.id.et_input_msg);
        btn_send_msg = findViewById(R.id.btn_send_msg);
        btn_send_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard order: a logged-out user goes to login, a logged-in user whose is_vip is
                // not 1 gets the VIP dialog, and only then is the input read.
                if (!UserInfoConfig.getInstance().getUserInfo().isLogin()) {
                    jumpPage(OneKeyLoginActivity.class);
                    return;
                }
                if (UserInfoConfig.getInstance().getUserInfo().getIs_vip() != 1) {
                    new OpenVipDialog(2).show(getSupportFragmentManager(), OpenVipDialog.class.getName());
                    return;
                }
                String text = et_input_msg.getText().toString().trim();
                // Whitespace-only input trims to empty and is ignored without any message.
                if (!TextUtils.isEmpty(text)) {
                    EventUtil.getInstance().report("chateva_skillcenter_act"
                            , new BundleUtils().put("act", 2).bundle());
                    // Disabled until the check or the answer ends; each outcome below re-enables
                    // it: a sensitive-word hit, AIHttp's onFinish or onError, or the check's
                    // onError or onNetError.
                    btn_send_msg.setEnabled(false);
                    // Role 1 marks the user's question (role 2 is used for answers); it goes
                    // through the repository, so it appears once the LiveData emits.
                    ChatEntity chatEntity = new ChatEntity(1, type);
                    chatEntity.text = text;
                    ChatRepository.getInstance().insertChat(chatEntity);
                    et_input_msg.setText("");
                    scrollToBottom();
                    ApiSubscribe.baseSubscribe(ApiMethods.words(text), new ObserverOnNextListener() {
                        @Override
                        protected void onNext(BaseEntity data) {
                            // A checkCode of "has" means the text was flagged: the newest adapter
                            // item is marked isError and saved, and no AI request is made.
                            if ("has".equals(((Map) data.getData()).get("checkCode"))) {
                                btn_send_msg.setEnabled(true);
                                ChatEntity item = chatAdapter.getItem(0);
                                if (item != null) {
                                    item.isError = true;
                                    ChatRepository.getInstance().updateChat(item);
                                }
                                ToastUtil.show("内容包含敏感词");
                                EventUtil.getInstance().report("chateva_question_filter"
                                        , new BundleUtils().put("filter_from", 1).put("filter_text", text).bundle());
                            } else {
                                // question_from 2 marks a typed question, as opposed to 1 for the
                                // preset exchange in addFree.
                                reportQuestion(1, 2, text.length());
                                new AIHttp().send(text, new AIHttp.CallBack() {
                                    // Built from the first chunk and grown by later ones; it lives
                                    // only in the adapter until onFinish stores it.
                                    ChatEntity answerChatEntity;

                                    @Override
                                    public void onAdd(String text) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The first chunk creates the answer row at index 0
                                                // and sets endTime, so response_time measures the
                                                // time to the first chunk, not to the end.
                                                if (answerChatEntity == null) {
                                                    answerChatEntity = new ChatEntity(2, type);
                                                    chatAdapter.add(0, answerChatEntity);
                                                    endTime = System.currentTimeMillis();
                                                }
                                                // Each chunk is appended to the same entity, and
                                                // only row 0 is refreshed rather than the whole
                                                // list.
                                                answerChatEntity.text = answerChatEntity.text + text;
                                                chatAdapter.notifyItemChanged(0);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFinish() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // An empty reply is reported with a length
                                                // of 0 instead of failing on the null entity, and
                                                // answered now.
                                                if (answerChatEntity == null) endTime = System.currentTimeMillis();
                                                reportQuestion(2, 2, answerChatEntity == null ? 0 : answerChatEntity.text.length());
                                                if (answerChatEntity != null) {
                                                    // Saved on the UI thread, after the chunks posted
                                                    // before it have been added.
                                                    ChatRepository.getInstance().insertChat(answerChatEntity);
                                                }
                                                btn_send_msg.setEnabled(true);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                btn_send_msg.setEnabled(true);
                                                // On a streaming failure the newest item is marked
                                                // isError and saved; this is the partial answer if
                                                // any chunk arrived.
                                                ChatEntity item = chatAdapter.getItem(0);
                                                if (item != null) {
                                                    item.isError = true;
                                                    ChatRepository.getInstance().updateChat(item);
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }

                        // A refused or failed check leaves the question as it is and frees the
                        // send button again.
                        @Override
                        public void onError(BaseEntity data) {
                            btn_send_msg.setEnabled(true);
                        }

                        @Override
                        public void onNetError(Throwable throwable) {
                            super.onNetError(throwable);
                            btn_send_msg.setEnabled(true);
                        }
                    });
                }
            }
        });

        chatAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener<ChatEntity>() {
            @Override
            public boolean onLongClick(BaseQuickAdapter<ChatEntity, ?> adapter, View view, int position) {
                // Long-presses are ignored while a reply is pending, so rows cannot be deleted or
                // selected while index 0 is still changing.
                if (!btn_send_msg.isEnabled()) return false;
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                ChatEntity chatEntity = adapter.getItem(position);
                LongClickDialog longClickDialog = new LongClickDialog();
                longClickDialog.role = chatEntity.role;
                // x, y, width and height of the pressed row, so the dialog can place itself next
                // to it.
                longClickDialog.setLocation(new int[]{location[0], location[1], view.getWidth(), view.getHeight()});
                longClickDialog.setCallBack(new LongClickDialog.CallBack() {
                    @Override
                    public void onCopy() {
                        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        cm.setPrimaryClip(ClipData.newPlainText("Label", "" + chatEntity.text));
                        ToastUtil.show("复制成功");
                    }

                    @Override
                    public void onDelete() {
                        // Deletion only sets isDelete and saves the entity; the row is not removed
                        // from the adapter here.
                        chatEntity.isDelete = true;
                        ChatRepository.getInstance().updateChat(chatEntity);
                        ToastUtil.show("已删除");
                    }

                    @Override
                    public void onMultiple() {
                        // Switches the adapter into selection mode and swaps the input bar for the
                        // delete/cancel bar.
                        chatAdapter.showMultiple = true;
                        chatAdapter.notifyDataSetChanged();
                        findViewById(R.id.ll_msg_multiple).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_input_msg).setVisibility(View.GONE);
                    }
                });
                longClickDialog.show(getSupportFragmentManager(), ProtocolDialog.class.getName());
                return false;
            }
        });
        findViewById(R.id.btn_msg_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects every item flagged isDelete and saves them all in one batch update.
                List<ChatEntity> list = new ArrayList<>();
                for (ChatEntity item : chatAdapter.getItems()) {
                    if (item.isDelete) {
                        list.add(item);
                    }
                }
                findViewById(R.id.ll_msg_multiple).setVisibility(View.GONE);
                findViewById(R.id.ll_input_msg).setVisibility(View.VISIBLE);
                chatAdapter.showMultiple = false;
                ChatRepository.getInstance().updateChat(list);
                ToastUtil.show("已删除");
            }
        });
        findViewById(R.id.btn_msg_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling clears every isDelete flag in memory, then redraws the list out of
                // selection mode.
                for (ChatEntity item : chatAdapter.getItems()) {
                    item.isDelete = false;
                }
                findViewById(R.id.ll_msg_multiple).setVisibility(View.GONE);
                findViewById(R.id.ll_input_msg).setVisibility(View.VISIBLE);
                chatAdapter.showMultiple = false;
                chatAdapter.notifyDataSetChanged();
            }
        });
    }

    private void addFree(String question, String context) {
        // A preset exchange is not started while a reply is pending; the user gets a wait message
        // instead.
        if (!btn_send_msg.isEnabled()) {
            ToastUtil.show("请等待回复后再发送");
            return;
        }
        // question_from 1 marks the preset question. sendTime is taken here, so with the 2500 ms
        // delay below the reported response_time is about 2500 ms.
        reportQuestion(1, 1, question.length());
        btn_send_msg.setEnabled(false);
        ChatEntity chatEntity = new ChatEntity(1, type);
        chatEntity.text = question;
        // Both rows are added to the adapter only, with the newest at index 0, so the empty answer
        // sits below the question. They reach the repository only after typing ends.
        chatAdapter.add(0, chatEntity);
        ChatEntity contextChatEntity = new ChatEntity(2, type);
        chatAdapter.add(0, contextChatEntity);
        scrollToBottom();
        RxTime rxTime = new RxTime();
        // After 2.5 s the whole answer is reported at once, with context's full length, before any
        // character is shown.
        rxTime.timer(2500, new RxTime.RxAction() {
            @Override
            public void action(long number) {
                endTime = System.currentTimeMillis();
                reportQuestion(2, 1, context.length());
                // At one character per 33 ms tick, a 60-character answer takes about 60 × 33 ≈ 2 s
                // to appear after the 2.5 s delay.
                RxTime rxTime = new RxTime();
                // Types the preset answer out one character at a time
                rxTime.interval(33, new RxTime.RxAction() {
                    // Index of the next character to show; the tick after the last character
                    // stores both messages.
                    int i = 0;

                    @Override
                    public void action(long number) {
                        // RxTime ticks on the UI thread, so runOnUiThread appends the character
                        // and advances i before the next tick reads it.
                        if (i < context.length()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String nextChar = context.substring(i, i + 1);
                                    contextChatEntity.text = contextChatEntity.text + nextChar;
                                    chatAdapter.notifyItemChanged(0);
                                    scrollToBottom();
                                    i++;
                                }
                            });
                        } else {
                            // Once every character is shown, question and answer are stored
                            // together, the send button is freed and this interval stops. The
                            // cancel targets the inner RxTime, not the 2.5 s timer.
                            ChatRepository.getInstance().insertChat(Arrays.asList(chatEntity, contextChatEntity));
                            btn_send_msg.setEnabled(true);
                            rxTime.cancel();
                            scrollToBottom();
                        }
                    }
                });
            }
        });
    }

    private void scrollToBottom() {
        // Position 0 is the bottom edge of the reversed list, where the newest message sits.
        rv_chat_list.scrollToPosition(0);
    }

    @Override
    public void finish() {
        // Closing the chat reports act 4, paired with act 2, which is reported for each typed
        // send.
        super.finish();
        EventUtil.getInstance().report("chateva_skillcenter_act"
                , new BundleUtils().put("act", 4).bundle());
    }

    /**
     * send_or_answer 1 reports a question and stamps sendTime. Any other value reports an answer
     * with response_time = endTime - sendTime, so both stamps must be set by then.
     */
    private void reportQuestion(int send_or_answer, int question_from, int text_words) {
        if (send_or_answer == 1) {
            sendTime = System.currentTimeMillis();
            EventUtil.getInstance().report("chateva_question_send"
                    , new BundleUtils().put("question_from", question_from).put("vip_type", UserInfoConfig.getInstance().getUserInfo().getIs_vip()).put("text_words", text_words).bundle());
        } else {
            EventUtil.getInstance().report("chateva_question_answer"
                    , new BundleUtils().put("question_from", question_from).put("vip_type", UserInfoConfig.getInstance().getUserInfo().getIs_vip()).put("text_words", text_words).put("response_time", endTime - sendTime).bundle());
        }
    }
}
