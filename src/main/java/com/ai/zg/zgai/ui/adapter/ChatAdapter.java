/*
 * Binds chat messages into one two-sided row layout and supports a multi-select mode for picking
 * messages. Each bind shows the right or left bubble by role and fills its text. The check box or
 * a tap on the whole row toggles the entity's isDelete flag, so selection lives in the entities,
 * not in the adapter. The showMultiple flag only affects check-box visibility at bind time, so the
 * list must be rebound after it changes.
 */
package com.ai.zg.zgai.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import cn.elrivia.common.ui.adapter.BrvahAdapter;

import com.ai.zg.zgai.Entity.ChatEntity;
import com.ai.zg.zgai.R;
import com.chad.library.adapter.base.viewholder.QuickViewHolder;

public class ChatAdapter extends BrvahAdapter<ChatEntity> {
    /**
     * Read only inside onBindViewHolder, so rows already bound keep their old check-box visibility
     * until they are rebound.
     */
    public boolean showMultiple = false;

    public ChatAdapter() {
        super(R.layout.item_home_question);
    }

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder quickViewHolder, int position, ChatEntity chatEntity) {
        // Role 1 uses the right-hand bubble, with the error icon driven by isError; any other role
        // value falls to the left-hand branch.
        if(chatEntity.role == 1){//right
            quickViewHolder.getView(R.id.view_context_right).setVisibility(View.VISIBLE);
            quickViewHolder.getView(R.id.view_context_left).setVisibility(View.GONE);
            quickViewHolder.setText(R.id.text_right, chatEntity.text);
            quickViewHolder.setVisible(R.id.iv_error, chatEntity.isError);
        }else{
            quickViewHolder.getView(R.id.view_context_right).setVisibility(View.GONE);
            quickViewHolder.getView(R.id.view_context_left).setVisibility(View.VISIBLE);
            quickViewHolder.setText(R.id.tv_msg_context_left, chatEntity.text);

            // A left message with null or empty text is treated as still pending, so the loading
            // indicator shows; once text arrives, a rebind hides it.
            if(TextUtils.isEmpty(chatEntity.text)){
                quickViewHolder.getView(R.id.ll_msg_loading).setVisibility(View.VISIBLE);
            }else{
                quickViewHolder.getView(R.id.ll_msg_loading).setVisibility(View.GONE);
            }
        }

        CheckBox checkBox = quickViewHolder.getView(R.id.msg_check_box);
        // Checked state is restored from the entity on every bind, because holders are recycled
        // across items.
        checkBox.setChecked(chatEntity.isDelete);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity is flipped first and the box is then re-synced to it, so the entity
                // stays the source of truth after the box's own toggle.
                chatEntity.isDelete = !chatEntity.isDelete;
                checkBox.setChecked(chatEntity.isDelete);
            }
        });

        quickViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps toggle the same flag as the check box, even when the box is hidden
                // because showMultiple is false.
                chatEntity.isDelete = !chatEntity.isDelete;
                checkBox.setChecked(chatEntity.isDelete);
            }
        });

        checkBox.setVisibility(showMultiple ? View.VISIBLE : View.GONE);
    }
}
