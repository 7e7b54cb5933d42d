/*
 * Wraps one caller-supplied View as the single row of a RecyclerView adapter; binding does
 * nothing, so the view shows whatever state the caller gives it.
 */
package com.ai.zg.zgai.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseSingleItemAdapter;

public class HeaderAdapter extends BaseSingleItemAdapter<String,HeaderAdapter.VH> {
    View view;

    public HeaderAdapter(View v) {
        super();
        view = v;
    }

    @Override
    protected VH onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        // Every call wraps the same View instance rather than inflating a new one, so this adapter
        // can back only one holder.
        return new VH(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull VH holder, String item) {

    }

    /**
     * A plain holder with no view lookups, since binding is empty.
     */
    class VH extends RecyclerView.ViewHolder{

        public VH(@NonNull View itemView) {
            super(itemView);
        }
    }
}
