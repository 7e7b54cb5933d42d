/*
 * Supplies one fixed row for a RecyclerView. Each holder inflates item_bottom_null, and binding is
 * empty, so what the row shows never depends on its String item.
 */
package com.ai.zg.zgai.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ai.zg.zgai.R;
import com.chad.library.adapter.base.BaseSingleItemAdapter;
import com.chad.library.adapter.base.viewholder.QuickViewHolder;

public class BottomAdapter extends BaseSingleItemAdapter<String, QuickViewHolder> {
    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_bottom_null, parent);
    }

    /**
     * The String item is ignored, so nothing is rebound when the holder is reused.
     */
    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder holder, String item) {

    }
}
