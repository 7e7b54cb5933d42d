/*
 * Vertical, horizontally centered container that DTRadioGroup uses as one tab; its checked state
 * comes from the tbn_checked attribute and is kept as a flag.
 */
package cn.elrivia.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import cn.elrivia.common.R;

public class DTRadioButton extends LinearLayout {
    boolean mChecked;
    Context mContext;

    public DTRadioButton(Context context) {
        this(context, null);
    }

    public DTRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DTRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TabButton);
        mChecked = array.getBoolean(R.styleable.TabButton_tbn_checked, false);
        array.recycle();
    }

    @Override
    protected void onFinishInflate() {
        // Set after inflation, so these override any orientation or gravity from XML.
        super.onFinishInflate();
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Only records the flag; nothing is redrawn here.
     */
    public void setChecked(boolean checked) {
        mChecked = checked;
    }
}
