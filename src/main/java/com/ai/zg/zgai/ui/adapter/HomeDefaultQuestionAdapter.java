/*
 * Renders default question cards. Each row shows the entity's title, the first entry of its
 * question list, and its img_logo loaded by ImgLoader into iv_icon.
 */
package com.ai.zg.zgai.ui.adapter;

import androidx.annotation.NonNull;

import cn.elrivia.common.ui.adapter.BrvahAdapter;
import cn.elrivia.common.utils.ImgLoader;

import com.ai.zg.zgai.Entity.DefaultQEntity;
import com.ai.zg.zgai.R;
import com.chad.library.adapter.base.viewholder.QuickViewHolder;

public class HomeDefaultQuestionAdapter extends BrvahAdapter<DefaultQEntity> {
    public HomeDefaultQuestionAdapter() {
        super(R.layout.item_home_default_question);
    }

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder quickViewHolder, int position, DefaultQEntity defaultQEntity) {
        quickViewHolder.setText(R.id.tv_title, defaultQEntity.title);
        // Only index 0 of the item list is shown, and get(0) throws on an empty list, so every
        // entity needs at least one question.
        quickViewHolder.setText(R.id.tv_question, defaultQEntity.item.get(0).question);
        ImgLoader.display(getContext(), defaultQEntity.img_logo, quickViewHolder.getView(R.id.iv_icon));
    }
}
