/*
 * Custom bottom tab made of an ImageView above a TextView. Its icons, sizes and colors come from
 * XML attributes. The constructor reads the attributes, resolves the unchecked and checked icons
 * from a resource array, builds and adds the two children, and then applies the initial checked
 * state. setChecked() later swaps the icon, text color and text size between the two states.
 */
package cn.elrivia.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.elrivia.common.R;

/**
 * 底部导航的一个 Tab：上图标下文字，竖直居中排列。
 * 属性（R.styleable.TabButton）：
 * tbn_icon_array_id 图标数组（第 0 项未选中、第 1 项选中），tbn_icon_size_w / tbn_icon_size_h 图标宽高，
 * tbn_tip 文字，tbn_text_size / tbn_text_size_checked 未选中 / 选中字号，
 * tbn_text_color_unchecked / tbn_text_color_checked 文字颜色，tbn_checked 初始是否选中。
 * 子 View 在构造时用 addView 依次加入：先图标 mImg，后文字 mText。
 */
public class TabButton extends LinearLayout {
    protected Context mContext;
    protected ImageView mImg;
    protected TextView mText;
    /**
     * Read by TabButtonGroup after inflation to find the initially checked tab.
     */
    protected boolean mChecked;

    /**
     * Screen density, used by dp2px() to convert the text margin.
     */
    private final float mScale;
    private Drawable mIconUnChecked;
    private Drawable mIconChecked;
    private float mTextSize;
    private float mTextSizeChecked;
    private int mTextColorUnChecked;
    private int mTextColorChecked;

    public TabButton(Context context) {
        this(context, null);
    }

    public TabButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mScale = context.getResources().getDisplayMetrics().density;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabButton);
        int iconArrayId = ta.getResourceId(R.styleable.TabButton_tbn_icon_array_id, 0);
        int iconW = ta.getDimensionPixelSize(R.styleable.TabButton_tbn_icon_size_w, 0);
        int iconH = ta.getDimensionPixelSize(R.styleable.TabButton_tbn_icon_size_h, 0);
        String tip = ta.getString(R.styleable.TabButton_tbn_tip);
        mTextSize = ta.getDimension(R.styleable.TabButton_tbn_text_size, 0);
        // The checked size defaults to the unchecked size, so leaving it out keeps the text size
        // unchanged on check.
        mTextSizeChecked = ta.getDimension(R.styleable.TabButton_tbn_text_size_checked, mTextSize);
        mChecked = ta.getBoolean(R.styleable.TabButton_tbn_checked, false);

        mText = new TextView(context);
        // The TextView is created before the attributes are released so its default color can
        // serve as the fallback for the unchecked color.
        int defaultColor = mText.getCurrentTextColor();
        mTextColorUnChecked = ta.getColor(R.styleable.TabButton_tbn_text_color_unchecked, defaultColor);
        // The checked color falls back to the unchecked color, so leaving it out keeps the color
        // fixed.
        mTextColorChecked = ta.getColor(R.styleable.TabButton_tbn_text_color_checked, mTextColorUnChecked);
        ta.recycle();

        if (iconArrayId != 0) {
            TypedArray icons = getResources().obtainTypedArray(iconArrayId);
            // Index 0 is the unchecked icon. With a one-item array, the checked icon reuses it;
            // with an empty array, both are 0 and no icon is loaded.
            int unCheckedRes = icons.length() > 0 ? icons.getResourceId(0, 0) : 0;
            int checkedRes = icons.length() > 1 ? icons.getResourceId(1, 0) : unCheckedRes;
            icons.recycle();
            if (unCheckedRes != 0) mIconUnChecked = ContextCompat.getDrawable(context, unCheckedRes);
            if (checkedRes != 0) mIconChecked = ContextCompat.getDrawable(context, checkedRes);
        }

        mImg = new ImageView(context);
        // A width or height of 0 (not set) falls back to WRAP_CONTENT, so the icon takes its
        // natural size.
        mImg.setLayoutParams(new LayoutParams(iconW > 0 ? iconW : LayoutParams.WRAP_CONTENT,
                iconH > 0 ? iconH : LayoutParams.WRAP_CONTENT));
        mImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With no icons at all the image is hidden, so the text alone is centered.
        if (mIconUnChecked == null && mIconChecked == null) {
            mImg.setVisibility(GONE);
        }

        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp2px(2);
        mText.setLayoutParams(textParams);
        mText.setGravity(Gravity.CENTER);
        mText.setText(tip);

        // The order of the children is fixed here: icon first, text second.
        addView(mImg);
        addView(mText);
        setChecked(mChecked);
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        Drawable icon = checked ? mIconChecked : mIconUnChecked;
        // A missing icon for a state leaves the previous drawable in place instead of clearing it.
        if (icon != null) {
            mImg.setImageDrawable(icon);
        }
        mText.setTextColor(checked ? mTextColorChecked : mTextColorUnChecked);
        float size = checked ? mTextSizeChecked : mTextSize;
        // A size of 0 means none was configured, so the TextView keeps its current size. Sizes are
        // in pixels because getDimension already converted them.
        if (size > 0) {
            mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    protected int dp2px(int dp) {
        // Rounds to the nearest pixel. Example: at density 2.75, 2 dp gives 5.5 + 0.5 = 6.0, so 6.
        return (int) (dp * mScale + 0.5f);
    }
}
