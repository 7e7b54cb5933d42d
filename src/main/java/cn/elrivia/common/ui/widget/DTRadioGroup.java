/*
 * Tab bar of DTRadioButton children: each child is tagged with its index, and a click moves the
 * checked position, which a listener can veto and which a ViewPager follows when one is set.
 */
package cn.elrivia.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class DTRadioGroup extends LinearLayout implements View.OnClickListener {
    Listener listener;

    public DTRadioGroup(Context context) {
        this(context, null);
    }

    public DTRadioGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DTRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ViewPager mViewPager;
    private DTRadioButton[] mTabButtons;
    private int mCurPosition;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every child is cast to DTRadioButton, so any other child type fails here; the tag holds
        // the index that onClick reads.
        int count = getChildCount();
        if (count > 0) {
            mTabButtons = new DTRadioButton[count];
            for (int i = 0; i < count; i++) {
                View tab = getChildAt(i);
                tab.setTag(i);
                tab.setOnClickListener(this);
                mTabButtons[i] = (DTRadioButton) tab;
            }
        }
    }

    /**
     * mCurPosition starts at 0, so asking for the current position, 0 included at first, changes
     * nothing. The position must be a valid index into mTabButtons.
     */
    public void setCurPosition(int position) {
        if (position == mCurPosition) {
            return;
        }
        mTabButtons[mCurPosition].setChecked(false);
        mTabButtons[position].setChecked(true);
        mCurPosition = position;
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position, false);
        }
    }


    /**
     * canClick can stop the change; listener.onClick still runs when the tab was already current.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null) {
            if (listener != null) {
                if (!listener.canClick((Integer) tag)) return;
            }
            setCurPosition((Integer) tag);
            if (listener != null) {
                listener.onClick((Integer) tag);
            }
        }

    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        boolean canClick(int index);
        void onClick(int index);
    }
}
