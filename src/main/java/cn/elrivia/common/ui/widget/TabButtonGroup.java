/*
 * Bottom navigation bar that collects its direct TabButton children after inflation and keeps
 * exactly one checked. A tap passes through the optional Listener, moves the bound ViewPager and
 * updates the checked tab. A page change from swiping comes back through mPageChangeListener and
 * updates the tabs the same way. The tab list, the pager and the listener are shared by these
 * paths.
 */
package cn.elrivia.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏：子 View 中的 TabButton 按顺序就是第 0、1、2… 个 Tab，同一时刻只有一个选中。
 * setViewPager 后，点 Tab 切换页面，页面切换（包括滑动）同步选中的 Tab。
 */
public class TabButtonGroup extends LinearLayout {
    /**
     * Holds only direct TabButton children, in layout order; other child views get no index.
     */
    private final List<TabButton> mTabs = new ArrayList<>();
    private ViewPager mViewPager;
    private Listener mListener;

    /**
     * A single listener instance, so setViewPager() can later remove exactly what it added.
     */
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setCurPosition(position);
        }
    };

    public TabButtonGroup(Context context) {
        this(context, null);
    }

    public TabButtonGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabButtonGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int checked = -1;
        // Positions count TabButtons only. Example: children [TabButton, View, TabButton] give
        // positions 0 and 1.
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof TabButton) {
                final int position = mTabs.size();
                TabButton tab = (TabButton) child;
                mTabs.add(tab);
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTabClick(position);
                    }
                });
                // Only the first tab marked checked wins; any later ones are unchecked by
                // setCurPosition().
                if (checked < 0 && tab.mChecked) {
                    checked = position;
                }
            }
        }
        // 布局里没有标记 tbn_checked 时默认选中第一个
        setCurPosition(checked < 0 ? 0 : checked);
    }

    private void onTabClick(int position) {
        // 监听可以拦下这次点击：不切换，也不回调 onClick
        if (mListener != null && !mListener.canClick(position)) {
            return;
        }
        if (mViewPager != null) {
            // Switches without animation; the pager's onPageSelected may then call setCurPosition
            // as well, which gives the same result.
            mViewPager.setCurrentItem(position, false);
        }
        setCurPosition(position);
        if (mListener != null) {
            mListener.onClick(position);
        }
    }

    private void setCurPosition(int position) {
        // An out-of-range position, such as a pager with more pages than tabs, leaves the current
        // selection unchanged.
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setChecked(i == position);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // Unhooks the previous pager so it no longer drives this group.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageChangeListener);
            // Syncs the tabs to the pager's current page right away.
            setCurPosition(viewPager.getCurrentItem());
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        /**
         * 返回 false 时拦下对第 position 个 Tab 的点击。
         */
        boolean canClick(int position);

        void onClick(int position);
    }
}
