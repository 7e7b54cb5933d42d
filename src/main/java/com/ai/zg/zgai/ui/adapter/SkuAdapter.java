/*
 * Shows purchasable SKU cards as a single-choice list and reports the chosen one. Binding uses the
 * select index to style the matching position as highlighted and every other row as outlined. The
 * click handler moves that index and redraws all rows. getSelect reads the same index, so it
 * returns the last tapped card, or the first card before any tap.
 */
package com.ai.zg.zgai.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.elrivia.common.ui.adapter.BrvahAdapter;
import cn.elrivia.common.ui.widget.OvalLinearLayout;

import com.ai.zg.zgai.Entity.SkuEntity;
import com.ai.zg.zgai.R;
import com.chad.library.adapter.base.viewholder.QuickViewHolder;

public class SkuAdapter extends BrvahAdapter<SkuEntity> {
    /**
     * Position of the chosen card. It starts at 0, so the first item is pre-selected, and it is
     * not reset when the data changes.
     */
    int select = 0;

    public SkuAdapter() {
        super(R.layout.item_sku);
    }

    @Nullable
    public SkuEntity getSelect() {
        return getItem(select);
    }

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder quickViewHolder, int position, SkuEntity skuEntity) {
        // whole prices are shown without a decimal part
        String price = skuEntity.price + "";
        // A price equal to its int cast is printed from the int, so 30.0 becomes "30" while 29.9
        // keeps its decimal; price_old gets the same treatment below.
        if (skuEntity.price == (int) skuEntity.price) {
            price = (int) skuEntity.price + "";
        }
        String price_old = skuEntity.price_old + "";
        if (skuEntity.price_old == (int) skuEntity.price_old) {
            price_old = (int) skuEntity.price_old + "";
        }

        quickViewHolder.setText(R.id.tv_title, skuEntity.name);
        quickViewHolder.setText(R.id.tv_price, "¥" + price);
        quickViewHolder.setText(R.id.tv_price_old, "¥" + price_old);
        // price_by_days is appended as is, without the whole-number trimming applied to the two
        // prices above.
        quickViewHolder.setText(R.id.tv_price_by_days, skuEntity.price_by_days + "元/天");

        TextView tvTitle = quickViewHolder.getView(R.id.tv_title);
        TextView tvPrice = quickViewHolder.getView(R.id.tv_price);
        TextView tvOldprice = quickViewHolder.getView(R.id.tv_price_old);
        TextView tvSinglePrice = quickViewHolder.getView(R.id.tv_price_by_days);

        OvalLinearLayout llSkuRoot = quickViewHolder.getView(R.id.ol_sku_root);

        // Both branches set every colour, so a recycled holder never keeps the other state's
        // styling.
        if (select == position) {
            llSkuRoot.setBackColor(Color.parseColor("#FFF2C580"), Color.parseColor("#FFF0EAD1"), 0);
            llSkuRoot.setStrokeColor(Color.TRANSPARENT);
            tvTitle.setTextColor(Color.parseColor("#FF333333"));
            tvPrice.setTextColor(Color.parseColor("#FFD43030"));
            tvOldprice.setTextColor(Color.parseColor("#66000000"));
            // The foreground tint is copied from the text colours just set, so any foreground on
            // the old price follows its text colour in each state.
            tvOldprice.setForegroundTintList(tvOldprice.getTextColors());
            tvSinglePrice.setTextColor(Color.parseColor("#FFD43030"));
        } else {
            llSkuRoot.setBackColor(Color.TRANSPARENT);
            llSkuRoot.setStrokeColor(Color.parseColor("#FFF2C580"));
            tvTitle.setTextColor(Color.parseColor("#FFFFFFFF"));
            tvPrice.setTextColor(Color.parseColor("#FFE6D27C"));
            tvOldprice.setTextColor(Color.parseColor("#99FFFFFF"));
            tvOldprice.setForegroundTintList(tvOldprice.getTextColors());
            tvSinglePrice.setTextColor(Color.parseColor("#CCFFFFFF"));
        }

        llSkuRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the bound position, and notifyDataSetChanged rebinds every
                // row, so the old and new selections restyle together and the captured positions
                // are refreshed.
                select = position;
                notifyDataSetChanged();
            }
        });
    }
}
