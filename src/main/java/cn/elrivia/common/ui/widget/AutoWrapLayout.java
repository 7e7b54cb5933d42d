/*
 * Flow layout that turns a list of items into one inflated chip per item, places the chips left to
 * right and starts a new row when the next one would pass the measured width. Selection is shown
 * by switching chips between on and off colors, in single or multiple choice mode. setLayoutId
 * must come before setData, since nothing is inflated while the id is 0. setData rebuilds every
 * child and drops any selection. Clicks and selectStr both go through selectView, which does
 * nothing unless a choice mode is on.
 */
package cn.elrivia.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elrivia.common.R;

import java.util.ArrayList;
import java.util.List;

public class AutoWrapLayout extends ViewGroup {
    /**
     * The items shown, one child per item in the same order once a layout id is set, so a data
     * index is also a child index.
     */
    List datas = new ArrayList();
    /**
     * Items chosen in multiple-choice mode, kept in step with selectViews.
     */
    List selects = new ArrayList();
    List<View> selectViews = new ArrayList();
    private int itemSpaceW;
    private int itemSpaceH;
    private int onBackColor;
    private int unBackColor;
    private int onTextColor;
    private int unTextColor;
    private boolean isSingleChoice = false;
    private boolean isMultipleChoice = false;
    /**
     * The chip chosen in single-choice mode, or null.
     */
    OvalTextView selectView;
    protected int mLayoutResId;

    public AutoWrapLayout(Context context) {
        this(context, null);
    }

    public AutoWrapLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Spacing falls back to 16dp horizontally and 10dp vertically, and colors to library colors
     * for the on and off states; the TypedArray is recycled once read.
     */
    public AutoWrapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AutoWrapLayout);
        itemSpaceW = (int) array.getDimension(R.styleable.AutoWrapLayout_spaceW, dp2px(16));
        itemSpaceH = (int) array.getDimension(R.styleable.AutoWrapLayout_spaceH, dp2px(10));
        onBackColor = array.getColor(R.styleable.AutoWrapLayout_on_back_color, getContext().getColor(com.zalroren.reslib.R.color.global2));
        unBackColor = array.getColor(R.styleable.AutoWrapLayout_un_back_color, getContext().getColor(com.zalroren.reslib.R.color.global6));
        onTextColor = array.getColor(R.styleable.AutoWrapLayout_on_text_color, getContext().getColor(com.zalroren.reslib.R.color.colorPrimary));
        unTextColor = array.getColor(R.styleable.AutoWrapLayout_un_text_color, getContext().getColor(com.zalroren.reslib.R.color.global4));
        array.recycle();
    }

    /**
     * Rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5, while 10dp
     * gives 15.5, so 15.
     */
    public int dp2px(int dp) {
        float density = this.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }

    /**
     * Uses the sizes from onMeasure. With width 300, itemSpaceW 16 and three 100px children, they
     * start at 0 and 116, and the third would end at 332, so it moves to x 0 on a row that begins
     * below the first row's tallest child plus itemSpaceH.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int top = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); ++i) {
            View view = getChildAt(i);
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            // As in measureHeight, the child that wraps starts the new row's height.
            if (left + w > getMeasuredWidth()) {
                top = top + maxHeight + itemSpaceH;
                left = 0;
                maxHeight = h;
            }
            maxHeight = Math.max(h, maxHeight);
            int resLeft = left;
            int resTop = top;
            int resRight = left + view.getMeasuredWidth();
            int resBottom = top + view.getMeasuredHeight();
            // Each child keeps its size and is offset by the left and top padding.
            view.layout(resLeft + getPaddingLeft(),
                    resTop + getPaddingTop(),
                    resRight + getPaddingLeft(),
                    resBottom + getPaddingTop());
            left += (w + itemSpaceW);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first because both helpers read their measured sizes; the height
        // needs the final width to know where rows break.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec,heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec, width);
        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY returns the given size; otherwise rows break as in onLayout. Three 100px-wide,
     * 40px-high children in width 300 with spacing 16 and 10: left goes 100, 216, then 332 breaks
     * the row, so top becomes 50 and the result is 50 + 40 = 90. With no children it is 0.
     */
    private int measureHeight(int heightMeasureSpec, int width) {

        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        }
        int height = 0;
        int left = 0;
        int top = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            // The gap counts only after the first child of a row.
            int w = left == 0 ? child.getMeasuredWidth() : child.getMeasuredWidth() + itemSpaceW;
            left += w;
            if (left > width ) {
                top = top + maxHeight + itemSpaceH;
                maxHeight = child.getMeasuredHeight();
                left = child.getMeasuredWidth();
            }
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        if (left > 0) {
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

    /**
     * Null becomes an empty list. The list itself is kept, and every child is rebuilt, which
     * clears any selection.
     */
    public void setData(List list) {
        if (list == null) list = new ArrayList();
        datas = list;
        notification();
    }

    /**
     * Matches by equals, so the first equal item is chosen; a value not in the list gives -1,
     * which selectView ignores.
     */
    public void selectStr(String value) {
        int index = datas.indexOf(value);
        selectView(index);
    }

    /**
     * Must be called before setData or notification, since nothing is inflated while the id is 0.
     * Returns this for chaining.
     */
    public AutoWrapLayout setLayoutId(int layoutId) {
        mLayoutResId = layoutId;
        return this;
    }

    public void notification() {
        loadView();
    }

    /**
     * Each item is inflated without a parent and needs an OvalTextView with id text1, which shows
     * the item's string form in the off colors.
     */
    private void loadView() {
        removeAllViews();
        selects.clear();
        selectViews.clear();
        selectView = null;
        for (Object item : datas) {
            if (mLayoutResId != 0) {
                View root = LayoutInflater.from(getContext()).inflate(mLayoutResId, null);
                OvalTextView textView = root.findViewById(R.id.text1);
                textView.setText(item + "");
                textView.setBackColor(unBackColor);
                textView.setTextColor(unTextColor);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // The item's own place, also among equal values.
                            listener.onItemClick(item, indexOfChild(root));
                        }
                        selectView(indexOfChild(root));
                    }
                });
                addView(root);
            }
        }
    }

    /**
     * Out-of-range positions do nothing, and so does every position when neither mode is on. The
     * child itself is cast to OvalTextView, so the inflated root must be one.
     */
    public void selectView(int position) {
        if (position < 0 || position >= datas.size()) return;
        View view = getChildAt(position);
        Object selected = datas.get(position);
        // Tapping the current chip keeps it on; another chip turns the old one off and this one
        // on.
        if (isSingleChoice) {
            if (selectView == view) return;
            if (selectView != null) {
                selectView.setBackColor(unBackColor);
                selectView.setTextColor(unTextColor);
            }
            selectView = (OvalTextView) view;
            selectView.setBackColor(onBackColor);
            selectView.setTextColor(onTextColor);
        } else if (isMultipleChoice) {
            OvalTextView itemView = (OvalTextView) view;
            int index = selectViews.indexOf(view);
            if (index >= 0) {
                selectViews.remove(view);
                selects.remove(selected);
                itemView.setBackColor(unBackColor);
                itemView.setTextColor(unTextColor);
            } else {
                selectViews.add(view);
                selects.add(selected);
                itemView.setBackColor(onBackColor);
                itemView.setTextColor(onTextColor);
            }
        }
    }

    /**
     * If both modes are on, single choice wins, since selectView checks it first.
     */
    public void setSingleChoice(boolean singleChoice) {
        isSingleChoice = singleChoice;
    }

    public void setMultipleChoice(boolean multipleChoice) {
        isMultipleChoice = multipleChoice;
    }

    /**
     * Text of the single-choice chip, or null when none is chosen.
     */
    public String getTagText() {
        if (selectView != null) {
            return selectView.getText().toString();
        }
        return null;
    }

    public String getTags() {
        String tag = "";
        for (Object object : selects) {

        }
        return tag + ",";
    }

    public interface OnItemClickListener {
        void onItemClick(Object obj, int position);
    }

    /**
     * Gets the item and its child index before the selection changes.
     */
    OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
