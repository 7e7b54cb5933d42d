/*
 * Adds a small pill-shaped bar under a tab button's text label and keeps both in step with the
 * checked state. When checked, the label turns bold and the bar shows; otherwise the label is
 * normal and the bar is hidden.
 */
package cn.elrivia.common.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TabButton2 extends TabButton {
    OvalTextView indicator;

    public TabButton2(Context context) {
        this(context, null);
    }

    public TabButton2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabButton2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Repeats the checked-state styling once inflation has added the label and the bar.
        if (mText != null) {
            mText.setTypeface(Typeface.defaultFromStyle(mChecked ? Typeface.BOLD : Typeface.NORMAL));
        }
        if (indicator != null) {
            indicator.setVisibility(mChecked ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public void addView(View child) {
        // The bar is created only when the child being added is mText and is added right after it.
        // It is 48x2 dp with a 3 dp top margin, a single radius of 50 and a fixed pale fill.
        super.addView(child);
        if (child == mText) {
            indicator = new OvalTextView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp2px(48), dp2px(2));//固定宽高
            params.topMargin = dp2px(3);
            indicator.setLayoutParams(params);
            indicator.setAllRadius(50);
            indicator.setBackColor(Color.parseColor("#FFBAE3E0"));//设置底色
            super.addView(indicator);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (mText != null) {
            mText.setTypeface(Typeface.defaultFromStyle(mChecked ? Typeface.BOLD : Typeface.NORMAL));
        }
        if (indicator != null) {
            // INVISIBLE rather than GONE keeps the bar's space, so toggling the state does not
            // shift the label.
            indicator.setVisibility(mChecked ? VISIBLE : INVISIBLE);
        }
    }
}
