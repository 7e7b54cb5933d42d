/*
 * Grid layout that places visible children in rows of mCount equal-width cells, left to right,
 * with itemSpaceW between columns and itemSpaceH between rows. Children that are not VISIBLE are
 * skipped and take no cell. Each row is as tall as its tallest child. onMeasure measures the
 * children before sizing the view, so onLayout can read their measured sizes.
 */
package cn.elrivia.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.elrivia.common.R;

public class AutoWrapLayout2 extends ViewGroup {
    private int mCount = 4;
    private int itemSpaceW;
    private int itemSpaceH;

    public AutoWrapLayout2(Context context) {
        this(context, null);
    }

    public AutoWrapLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Spacing falls back to 0 horizontally and 12dp vertically, read from the AutoWrapLayout
     * attributes.
     */
    public AutoWrapLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AutoWrapLayout);
        itemSpaceW = (int) array.getDimension(R.styleable.AutoWrapLayout_spaceW, dp2px(0));
        itemSpaceH = (int) array.getDimension(R.styleable.AutoWrapLayout_spaceH, dp2px(12));
        array.recycle();
    }

    public int dp2px(int dp) {
        float density = this.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int top = 0;
        int maxHeight = 0;
        // index among visible children, starting at 0
        int n = -1;
        for (int i = 0; i < getChildCount(); ++i) {
            View view = getChildAt(i);
            if (view.getVisibility() != View.VISIBLE) continue;
            n++;
            // Cell width is the width left after the gaps, divided by mCount with integer
            // division. Width 400 and itemSpaceW 12 give (400 - 36) / 4 = 91, so the third cell (n
            // % 4 = 2) starts at 91 * 2 + 24 = 206 and ends at 297.
            left = (getMeasuredWidth() - itemSpaceW * (mCount - 1)) / mCount * (n % mCount) + itemSpaceW * (n % mCount);
            int h = view.getMeasuredHeight();
            maxHeight = Math.max(h, maxHeight);
            int resLeft = left;
            int resTop = top;
            // The child is given the cell's width but keeps its own measured height.
            int resRight = (getMeasuredWidth() - itemSpaceW * (mCount - 1)) / mCount + left;
            int resBottom = top + view.getMeasuredHeight();
            // Each cell keeps its size and is offset by the left and top padding.
            view.layout(resLeft + getPaddingLeft(),
                    resTop + getPaddingTop(),
                    resRight + getPaddingLeft(),
                    resBottom + getPaddingTop());
            // After a row's last cell, the next row starts below its tallest child plus
            // itemSpaceH.
            if (n % mCount == (mCount - 1)) {
                top = top + maxHeight + itemSpaceH;
                maxHeight = 0;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec,heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec, width);
        setMeasuredDimension(width, height);
    }

    /**
     * Follows onLayout's row breaks. Four 50px children with itemSpaceH 12 give 62, since a full
     * row adds its gap; a fifth adds 50 for 112.
     */
    private int measureHeight(int heightMeasureSpec, int width) {

        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        }
        int height = 0;
        int top = 0;
        int maxHeight = 0;
        int n = -1;
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) continue;
            n++;
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            if (n % mCount == (mCount - 1)) {
                top = top + maxHeight + itemSpaceH;
                maxHeight = 0;
            }
        }
        // A partial last row adds its height here; a full one was already added with its gap.
        if (maxHeight > 0) {
            height = maxHeight + top;
        }else {
            height = top;
        }
        return height;
    }

    /**
     * Unless EXACTLY, the width is the first child's measured width, capped at the spec size, or 0
     * with no children.
     */
    private int measureWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        }
        int width = 0;
        if (getChildCount() > 0) {
            width = getChildAt(0).getMeasuredWidth();
        }
        if (width > size ) {
            width = size;
        }
        return width;
    }
}
