/*
 * Runs the home chat tab: a reversed RecyclerView shows the stored "chat_home" messages, the
 * preset question cards and a header, and the text box sends questions to the AI. init wires every
 * listener and the repository observer, so it must run before loadData, which fills the preset
 * cards from saved JSON. A typed question passes a login check, a VIP check and a sensitive-word
 * request before AIHttp streams the reply into the list; a preset card instead types out its
 * stored answer on a timer. The send button's enabled state is the busy flag shared by sending,
 * preset cards and long presses, and sendTime and endTime carry timing from question to answer for
 * the analytics events.
 */
package com.ai.zg.zgai.ui.vh;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrivia.common.base.AbsViewHolder;
import cn.elrivia.common.base.BaseActivity;
import cn.elrivia.common.entity.BaseEntity;
import cn.elrivia.common.http.ApiSubscribe;
import cn.elrivia.common.http.ObserverOnNextListener;
import cn.elrivia.common.utils.BundleUtils;
import cn.elrivia.common.utils.RxTime;
import cn.elrivia.common.utils.SpUtil;
import cn.elrivia.common.utils.ToastUtil;

import com.ai.zg.zgai.Entity.ChatEntity;
import com.ai.zg.zgai.Entity.DefaultQEntity;
import com.ai.zg.zgai.R;
import com.ai.zg.zgai.db.ChatRepository;
import com.ai.zg.zgai.event.EventUtil;
import com.ai.zg.zgai.http.api.ApiMethods;
import com.ai.zg.zgai.login.OneKeyLoginActivity;
import com.ai.zg.zgai.ui.adapter.BottomAdapter;
import com.ai.zg.zgai.ui.adapter.ChatAdapter;
import com.ai.zg.zgai.ui.adapter.HeaderAdapter;
import com.ai.zg.zgai.ui.adapter.HomeDefaultQuestionAdapter;
import com.ai.zg.zgai.ui.dialog.LongClickDialog;
import com.ai.zg.zgai.ui.dialog.OpenVipDialog;
import com.ai.zg.zgai.ui.dialog.ProtocolDialog;
import com.ai.zg.zgai.user.UserInfoConfig;
import com.ai.zg.zgai.zhipu.AIHttp;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.QuickAdapterHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class HomeVH extends AbsViewHolder {
    EditText et_input_msg;
    View btn_send_msg;
    RecyclerView rv_home_list;
    /**
     * adapter holds the preset question cards and chatAdapter the messages; helper joins them with
     * a BottomAdapter and the header into the one adapter the list uses.
     */
    HomeDefaultQuestionAdapter adapter;
    ChatAdapter chatAdapter;
    QuickAdapterHelper helper;

    public HomeVH(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vh_home;
    }

    @Override
    public void init() {
        et_input_msg = findViewById(R.id.et_input_msg);
        btn_send_msg = findViewById(R.id.btn_send_msg);
        rv_home_list = findViewById(R.id.rv_home_list);

        // reverseLayout true puts position 0 at the bottom, so the newest message, which is always
        // inserted at index 0, sits just above the input, and scrolling to position 0 shows the
        // latest content.
        rv_home_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, true));
        adapter = new HomeDefaultQuestionAdapter();
        // Only the first entry of a card's item list is played, so each card must hold at least
        // one entry for get(0) to succeed.
        adapter.addOnItemChildClickListener(R.id.btn_to_question, new BaseQuickAdapter.OnItemChildClickListener<DefaultQEntity>() {
            @Override
            public void onItemClick(BaseQuickAdapter<DefaultQEntity, ?> adapter, View view, int position) {
                addFree(adapter.getItem(position).item.get(0).question, adapter.getItem(position).item.get(0).answer);

                EventUtil.getInstance().report("chateva_homepage_act", new BundleUtils().put("act", 1).put("act_title", adapter.getItem(position).title).bundle());
            }
        });

        chatAdapter = new ChatAdapter();

        // The header is declared in the layout but must be detached from its parent first, because
        // a View can have only one parent and HeaderAdapter places it inside the list.
        View headerView = findViewById(R.id.fl_header);
        ViewGroup parent = (ViewGroup) headerView.getParent();
        parent.removeView(headerView);
        HeaderAdapter headerAdapter = new HeaderAdapter(headerView);
        // Before-adapters come ahead of the chat items and after-adapters follow them, so in the
        // reversed layout BottomAdapter shows below the newest message while the preset cards and
        // then the header stack above the oldest one.
        helper = new QuickAdapterHelper.Builder(chatAdapter).build();
        helper.addBeforeAdapter(new BottomAdapter());
        helper.addAfterAdapter(adapter);
        helper.addAfterAdapter(headerAdapter);
        rv_home_list.setAdapter(helper.getAdapter());
        // With no item animator, the many notifyItemChanged(0) calls made while a reply streams in
        // redraw the row directly instead of animating every chunk.
        rv_home_list.setItemAnimator(null);
        // Every change to the repository's "chat_home" list replaces the adapter contents, bound
        // to the activity's lifecycle; mContext must therefore be a BaseActivity, as it is cast
        // here and for each dialog and runOnUiThread call.
        ChatRepository.getInstance().getChatFromType("chat_home").observe((BaseActivity) mContext, list -> {
            chatAdapter.submitList(list);
        });

        chatAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener<ChatEntity>() {
            @Override
            public boolean onLongClick(BaseQuickAdapter<ChatEntity, ?> adapter, View view, int position) {
                // While a reply is pending the send button is disabled, and long presses then do
                // nothing, so the list is not edited while its newest rows are still being
                // written.
                if (!btn_send_msg.isEnabled()) return false;

                final int[] location = new int[2];
                view.getLocationOnScreen(location);
                ChatEntity chatEntity = adapter.getItem(position);

                // The dialog receives the pressed row's screen x, y, width and height so it can be
                // placed against that row, along with the message role; copy, delete and
                // multi-select come back through the callback.
                LongClickDialog longClickDialog = new LongClickDialog();
                longClickDialog.role = chatEntity.role;
                longClickDialog.setLocation(new int[]{location[0], location[1], view.getWidth(), view.getHeight()});
                longClickDialog.setCallBack(new LongClickDialog.CallBack() {
                    @Override
                    public void onCopy() {
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Concatenating "" turns the text into a String, so a null text is copied
                        // as the word null.
                        cmb.setPrimaryClip(ClipData.newPlainText("Label", chatEntity.text + ""));
                        ToastUtil.show("复制成功");
                    }

                    @Override
                    public void onDelete() {
                        // Deletion here only sets the flag and writes the message back through
                        // updateChat; the list changes when the observer delivers the repository's
                        // update.
                        chatEntity.isDelete = true;
                        ChatRepository.getInstance().updateChat(chatEntity);

                        ToastUtil.show("已删除");
                    }

                    @Override
                    public void onMultiple() {
                        // Multi-select mode redraws every row and swaps the input bar for the
                        // delete and cancel bar.
                        chatAdapter.showMultiple = true;
                        chatAdapter.notifyDataSetChanged();
                        findViewById(R.id.ll_msg_multiple).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_input_msg).setVisibility(View.GONE);
                    }
                });
                longClickDialog.show(((BaseActivity) mContext).getSupportFragmentManager(), ProtocolDialog.class.getName());

                return false;
            }
        });

        findViewById(R.id.btn_msg_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects every row whose isDelete flag is set and writes them back in one
                // updateChat call; an empty selection still sends an empty list and shows the
                // toast.
                List<ChatEntity> deleteList = new ArrayList<>();
                for (ChatEntity item : chatAdapter.getItems()) {
                    if (item.isDelete) {
                        deleteList.add(item);
                    }
                }
                findViewById(R.id.ll_msg_multiple).setVisibility(View.GONE);
                findViewById(R.id.ll_input_msg).setVisibility(View.VISIBLE);
                chatAdapter.showMultiple = false;
                ChatRepository.getInstance().updateChat(deleteList);
                ToastUtil.show("已删除");
            }
        });

        findViewById(R.id.btn_msg_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears isDelete on every row, including flags set during this selection,
                // then leaves multi-select mode and redraws so no selection marks remain.
                for (ChatEntity item : chatAdapter.getItems()) {
                    item.isDelete = false;
                }

                findViewById(R.id.ll_msg_multiple).setVisibility(View.GONE);
                findViewById(R.id.ll_input_msg).setVisibility(View.VISIBLE);
                chatAdapter.showMultiple = false;
                chatAdapter.notifyDataSetChanged();
            }
        });

        btn_send_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending is gated in order: a logged-out user goes to the login screen, a
                // logged-in user whose is_vip is not 1 gets the VIP dialog, and only then is the
                // text read; in both blocked cases the typed text stays in the box.
                if (!UserInfoConfig.getInstance().getUserInfo().isLogin()) {
                    jumpPage(OneKeyLoginActivity.class);
                    return;
                }

                if (UserInfoConfig.getInstance().getUserInfo().getIs_vip() != 1) {
                    new OpenVipDialog(1).show(((BaseActivity) mContext).getSupportFragmentManager(), OpenVipDialog.class.getName());
                    return;
                }

                String msg = et_input_msg.getText().toString().trim();


                // Input of only whitespace trims to empty and is dropped with no event and no
                // state change.
                if (TextUtils.isEmpty(msg)) return;

                EventUtil.getInstance().report("chateva_homepage_act", new BundleUtils().put("act", 2).bundle());

                // Disabling the button marks a request in flight; each path below (sensitive word
                // found, stream finished, stream error, check refused, network failure) enables it
                // again.
                btn_send_msg.setEnabled(false);
                ChatEntity humanChatEntity = new ChatEntity(1, "chat_home");
                humanChatEntity.text = msg;
                // The question goes straight to the repository and reaches the list through the
                // observer, unlike the streamed answer, which is put into the adapter first and
                // stored only once complete.
                ChatRepository.getInstance().insertChat(humanChatEntity);
                et_input_msg.setText("");
                scrollToBottom();

                // Check the text for sensitive words before sending it to the AI
                ApiSubscribe.baseSubscribe(ApiMethods.words(msg), new ObserverOnNextListener<Map>() {

                    @Override
                    protected void onNext(BaseEntity<Map> result) {
                        // A checkCode of "has" stops the send: the newest item, at index 0, is
                        // flagged isError and stored, and no AI request is made.
                        if ("has".equals(result.getData().get("checkCode"))) {
                            btn_send_msg.setEnabled(true);
                            ChatEntity chatEntity = chatAdapter.getItem(0);
                            if (chatEntity != null) {
                                chatEntity.isError = true;
                                ChatRepository.getInstance().updateChat(chatEntity);
                            }

                            ToastUtil.show("内容包含敏感词");
                        } else {
                            // question_from 2 marks a typed question, and this call also stamps
                            // sendTime, so the response time is measured from the moment the word
                            // check passed.
                            reportQuestion(1,2,msg.length());

                            new AIHttp().send(msg, new AIHttp.CallBack() {
                                // Created lazily on the first chunk, so every chunk of this reply
                                // goes into one shared answer row and no row appears if none
                                // arrive.
                                ChatEntity answerChatEntity;

                                @Override
                                public void onAdd(String text) {
                                    ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (answerChatEntity == null) {
                                                answerChatEntity = new ChatEntity(2, "chat_home");
                                                chatAdapter.add(0, answerChatEntity);
                                                // endTime is taken at the first chunk, so
                                                // response_time measures time to first output: a
                                                // sendTime of 1000 and a first chunk at 3200 give
                                                // 2200 ms.
                                                endTime = System.currentTimeMillis();
                                            }
                                            answerChatEntity.text = answerChatEntity.text + text;
                                            // The answer row sits at adapter index 0, so each
                                            // chunk appends to it and redraws only that row.
                                            chatAdapter.notifyItemChanged(0);

                                        }
                                    });


                                }

                                @Override
                                public void onFinish() {
                                    // onFinish runs off the UI thread; the answer is persisted on
                                    // the UI thread, after the chunks posted before it are added.
                                    ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A reply with no text is answered now.
                                            if (answerChatEntity == null) endTime = System.currentTimeMillis();
                                            // Reports the final answer length, 0 when nothing
                                            // streamed; only here is the finished answer written
                                            // to the repository, and a reply with no chunks stores
                                            // nothing.
                                            reportQuestion(2,2,answerChatEntity != null ? answerChatEntity.text.length() : 0);
                                            if (answerChatEntity != null) {
                                                ChatRepository.getInstance().insertChat(answerChatEntity);
                                            }
                                            btn_send_msg.setEnabled(true);
                                        }
                                    });
                                }

                                @Override
                                public void onError() {
                                    ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            btn_send_msg.setEnabled(true);

                                            // On a stream error the newest item is flagged isError
                                            // and stored: the partial answer row if chunks
                                            // arrived, otherwise whatever item is newest.
                                            ChatEntity chatEntity = chatAdapter.getItem(0);
                                            if (chatEntity != null) {
                                                chatEntity.isError = true;
                                                ChatRepository.getInstance().updateChat(chatEntity);
                                            }
                                        }
                                    });
                                }
                            });
                        }

                    }

                    // A refused or failed check leaves the question as it is and frees the send
                    // button again.
                    @Override
                    public void onError(BaseEntity<Map> result) {
                        btn_send_msg.setEnabled(true);
                    }

                    @Override
                    public void onNetError(Throwable throwable) {
                        // The base handler runs first, then the button is freed.
                        super.onNetError(throwable);
                        btn_send_msg.setEnabled(true);
                    }
                });


            }
        });
    }

    @Override
    public void loadData() {
        // Reads the JSON list saved under "HomePresetData"; the TypeToken is needed because a
        // generic List type cannot be given as a plain class. A missing or empty string, a null
        // parse result or an empty list leaves the cards unchanged, while malformed JSON makes
        // Gson throw.
        String presetData = SpUtil.getInstance().getStringValue("HomePresetData");
        if (!TextUtils.isEmpty(presetData)) {
            List<DefaultQEntity> list = new Gson().fromJson(presetData, new TypeToken<List<DefaultQEntity>>() {
            }.getType());
            if (list != null && list.size() > 0) {
                adapter.submitList(list);
            }
        }
    }

    /**
     * Plays a preset question locally, with no network request and no login or VIP check: both
     * rows go straight into the adapter, and the repository receives them only after the whole
     * answer is typed. A tap while another reply is running shows only a wait toast.
     */
    private void addFree(String question, String context) {
        if (!btn_send_msg.isEnabled()) {
            ToastUtil.show("请等待回复后再发送");
            return;
        }

        btn_send_msg.setEnabled(false);
        ChatEntity humanChatEntity = new ChatEntity(1, "chat_home");
        humanChatEntity.text = question;
        chatAdapter.add(0, humanChatEntity);

        // The empty answer is added after the question at index 0, so it lands below the question
        // in the reversed list and later notifyItemChanged(0) calls target it.
        ChatEntity contextChatEntity = new ChatEntity(2, "chat_home");
        chatAdapter.add(0, contextChatEntity);
        scrollToBottom();
        reportQuestion(1,1,question.length());

        // Show the preset answer after a short delay, one character at a time
        RxTime timer = new RxTime();
        // Timing example: a 30-character answer starts after the 2500 ms delay and is fully shown
        // about 30 ticks × 60 ms = 1.8 s later, with one further tick to store it and stop.
        timer.timer(2500, new RxTime.RxAction() {
            @Override
            public void action(long number) {
                // endTime is set when typing starts and the answer report fires at once with the
                // full length, so a preset's response_time is about the fixed 2.5 s delay, not the
                // typing time.
                endTime = System.currentTimeMillis();
                reportQuestion(2,1,context.length());
                RxTime rxTime = new RxTime();
                rxTime.interval(60, new RxTime.RxAction() {

                    int i = 0;

                    @Override
                    public void action(long number) {
                        // RxTime ticks on the UI thread, so runOnUiThread appends the character
                        // and advances i before the next tick reads it.
                        if (i < context.length()) {
                            ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String nextChar = context.substring(i, i + 1);
                                    contextChatEntity.text = contextChatEntity.text + nextChar;
                                    chatAdapter.notifyItemChanged(0);

                                    i++;
                                }
                            });


                        } else {
                            // Storing both rows together hands the conversation to the repository;
                            // the next observer update replaces the adapter's local rows with the
                            // stored list.
                            ChatRepository.getInstance().insertChat(Arrays.asList(humanChatEntity, contextChatEntity));
                            btn_send_msg.setEnabled(true);
                            rxTime.cancel();
                        }
                    }
                });
            }
        });
    }

    private void scrollToBottom() {
        rv_home_list.scrollToPosition(0);
    }

    /**
     * sendTime is written by each question report and endTime by the answer paths, so
     * response_time pairs the latest question with the latest answer time; both are 0 until first
     * set.
     */
    long sendTime, endTime;
    /**
     * sendOrAnswer 1 sends the question event and starts the clock; any other value sends the
     * answer event with response_time = endTime - sendTime. question_from is 1 for preset cards
     * and 2 for typed questions, and text_words is a character count.
     */
    private void reportQuestion(int sendOrAnswer, int question_from, int text_words){
        if(sendOrAnswer == 1){
            sendTime = System.currentTimeMillis();
            EventUtil.getInstance().report("chateva_question_send",new BundleUtils()
                    .put("question_from",question_from)
                    .put("vip_type",UserInfoConfig.getInstance().getUserInfo().getIs_vip())
                    .put("text_words",text_words)
                    .bundle());
        }else{
            EventUtil.getInstance().report("chateva_question_answer",new BundleUtils()
                    .put("question_from",question_from)
                    .put("vip_type",UserInfoConfig.getInstance().getUserInfo().getIs_vip())
                    .put("text_words",text_words)
                    .put("response_time", endTime - sendTime)
                    .bundle());
        }
    }

    @Override
    public void onSelect() {
        super.onSelect();
        // act 1 marks the tab being shown; act 2 on leaving also sends the inherited remain value
        // as stay_time.
        EventUtil.getInstance().report("chateva_homepage_show",new BundleUtils().put("act",1).bundle());
    }

    @Override
    public void onNotSelect() {
        super.onNotSelect();
        EventUtil.getInstance().report("chateva_homepage_show",new BundleUtils().put("act",2).put("stay_time",remain).bundle());
    }
}
