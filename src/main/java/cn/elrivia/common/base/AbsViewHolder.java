/*
 * Base class for a page block (such as one home tab). It inflates its layout into mContentView
 * without attaching it, then runs init(); the owner attaches it with addToParent() and drives it
 * with setSelected(). Selecting starts a visibility clock. Once the block is registered with a
 * BaseActivity, onPause and onResume stop and restart that clock, so time with the Activity in the
 * background is left out. The clock fields are shared by the selection and lifecycle callbacks,
 * and onNotSelect() publishes the summed milliseconds into remain for subclasses.
 */
package cn.elrivia.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elrivia.common.interfaces.LifeCycleListener;

/**
 * 页面块（如首页各 Tab）：构造时把 getLayoutId() 填充成 mContentView（不挂到 parent）并调用 init()。
 * setSelected 切换选中状态，离开时 remain 为本次在页面上停留的毫秒数（页面所在 Activity 不在前台的时间不算）。
 */
public abstract class AbsViewHolder implements LifeCycleListener {

    protected Context mContext;
    protected ViewGroup mParentView;
    protected View mContentView;

    /**
     * 本次停留时长（毫秒），在 onNotSelect() 里算好。
     */
    protected long remain;

    /**
     * Current selection state; setSelected() compares against it so repeated calls with the same
     * value fire no callback.
     */
    private boolean mSelected;
    private long mShowStart;   // 本段可见的开始时刻，0 表示未在计时
    private long mShowTotal;   // 之前各段可见时长之和

    /**
     * getLayoutId() and init() run here, inside the superclass constructor, before any subclass
     * field initializer has run. Inflation comes first so that init() can already use
     * findViewById().
     */
    public AbsViewHolder(Context context, ViewGroup parentView) {
        mContext = context;
        mParentView = parentView;
        mContentView = LayoutInflater.from(context).inflate(getLayoutId(), parentView, false);
        init();
    }

    protected abstract int getLayoutId();

    protected abstract void init();

    public void loadData() {
    }

    /**
     * The getParent() check makes repeat calls harmless, because adding a view that already has a
     * parent would throw.
     */
    public void addToParent() {
        if (mParentView != null && mContentView != null && mContentView.getParent() == null) {
            mParentView.addView(mContentView);
        }
    }

    /**
     * 把自己登记到所在的 BaseActivity，接收 onResume/onPause/onDestroy 等生命周期。
     */
    public void subscribeActivityLifeCycle() {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).addLifeCycleListener(this);
        }
    }

    /**
     * 只在状态变化时回调 onSelect()/onNotSelect()。
     */
    public void setSelected(boolean selected) {
        if (selected == mSelected) {
            return;
        }
        mSelected = selected;
        if (selected) {
            onSelect();
        } else {
            onNotSelect();
        }
    }

    /**
     * 开始计时；子类覆盖时先调 super。
     */
    public void onSelect() {
        // Every selection starts a fresh measurement, so time from earlier selections never leaks
        // into remain.
        mShowTotal = 0;
        remain = 0;
        mShowStart = SystemClock.elapsedRealtime();
    }

    /**
     * 算出 remain；子类覆盖时先调 super，再使用 remain。
     */
    public void onNotSelect() {
        // Closes the running segment first. Example: selected at 1000 and paused at 4000 (3000
        // ms), resumed at 10000 and unselected at 12000 (2000 ms), so remain is 5000.
        pauseCount();
        remain = mShowTotal;
        mShowTotal = 0;
    }

    private void pauseCount() {
        // A start of 0 means no segment is open, so a second pause or an unselected block adds
        // nothing.
        if (mShowStart != 0) {
            mShowTotal += SystemClock.elapsedRealtime() - mShowStart;
            mShowStart = 0;
        }
    }

    public <T extends View> T findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public void jumpPage(Class<?> cls) {
        jumpPage(cls, null);
    }

    public void jumpPage(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // A non-Activity context has no task to launch into, so the new-task flag is needed for
        // startActivity to work.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    /**
     * 由宿主 Activity 转发的页面结果，子类按需处理。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onReStart() {
    }

    @Override
    public void onResume() {
        // 回到前台且仍选中时继续计时
        if (mSelected && mShowStart == 0) {
            mShowStart = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onPause() {
        // Only a selected block has an open segment to close; lifecycle events never start or stop
        // the clock of an unselected block.
        if (mSelected) {
            pauseCount();
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
