/*
 * Base adapter for BaseQuickAdapter lists where every item uses one layout, so each view holder is
 * a QuickViewHolder built from the resource id given to the constructor.
 */
package cn.elrivia.common.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.QuickViewHolder;

public abstract class BrvahAdapter<T> extends BaseQuickAdapter<T, QuickViewHolder> {
    int resId;

    public BrvahAdapter(int resId) {
        this.resId = resId;
    }

    @Override
    protected QuickViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
        // viewType is ignored, so every row inflates the same resId.
        return new QuickViewHolder(resId, parent);
    }
}
