/*
 * Renders DefaultQEntity rows in the item_jin_list layout. The title goes to the type label, descs
 * to the title line, and img_logo to the icon via ImgLoader.
 */
package com.ai.zg.zgai.ui.adapter;

import androidx.annotation.NonNull;

import cn.elrivia.common.ui.adapter.BrvahAdapter;
import cn.elrivia.common.utils.ImgLoader;

import com.ai.zg.zgai.Entity.DefaultQEntity;
import com.ai.zg.zgai.R;
import com.chad.library.adapter.base.viewholder.QuickViewHolder;

public class JinAdapter extends BrvahAdapter<DefaultQEntity> {
    public JinAdapter() {
        super(R.layout.item_jin_list);
    }

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder quickViewHolder, int position, DefaultQEntity jinEntity) {
        // Unlike the home question adapter, nothing from the item list is read here, so entities
        // without questions bind normally.
        quickViewHolder.setText(R.id.tv_type, jinEntity.title);
        quickViewHolder.setText(R.id.tv_title, jinEntity.descs);
        ImgLoader.display(getContext(), jinEntity.img_logo, quickViewHolder.getView(R.id.iv_icon));
    }
}
