/*
 * Base for dialog fragments whose subclasses supply the layout, style, window setup and cancel
 * rule. onCreateDialog inflates the layout into a plain Dialog and keeps the root view, which
 * findViewById then searches. An optional LifeCycleListener hears about the fragment once its
 * activity is created and again when it is destroyed, and is dropped after that. Subclasses can
 * also consult ClickUtil through canClick, and show themselves with their class name as the tag.
 */
package cn.elrivia.common.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.elrivia.common.utils.ClickUtil;

import java.lang.ref.WeakReference;

public abstract class BaseDialogFragment extends DialogFragment {


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Context is the hosting activity, and both the Dialog and the inflater are built from
        // it.
        mContext = new WeakReference<Context>(getActivity()).get();
        // Inflated with no parent, so no container applies layout params to the root; mRootView is
        // the view findViewById searches later.
        mRootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        Dialog dialog = new Dialog(mContext, getDialogStyle());
        dialog.setContentView(mRootView);// 设置布局
        // canCancel drives both outside-touch dismissal and the fragment's own cancelable flag, so
        // one answer governs taps outside and the back key.
        dialog.setCanceledOnTouchOutside(canCancel());
        setCancelable(canCancel());
        // Runs after setContentView, so the window already holds the content when subclasses
        // adjust it.
        setWindowAttributes(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mLifeCycleListener != null) mLifeCycleListener.onDialogFragmentShow(this);
    }

    @Override
    public void onDestroy() {
        if (mLifeCycleListener != null) mLifeCycleListener.onDialogFragmentHide(this);
        // Cleared after notifying, so a listener is told of a hide at most once and is not held by
        // the destroyed fragment.
        mLifeCycleListener = null;
        super.onDestroy();

    }

    protected Context mContext;
    protected View mRootView;

    protected abstract int getLayoutId();

    protected abstract int getDialogStyle();

    protected abstract void setWindowAttributes(Window window);

    protected abstract boolean canCancel();


    /**
     * Returns null until onCreateDialog has run, since mRootView is only set there.
     */
    protected <T extends View> T findViewById(int id) {
        if (mRootView != null) {
            return mRootView.findViewById(id);
        }
        return null;
    }

    private OnClickListener mOnClickListener;


    protected boolean canClick() {
        return ClickUtil.canClick();
    }

    private LifeCycleListener mLifeCycleListener;

    public void setLifeCycleListener(LifeCycleListener listener) {
        mLifeCycleListener = listener;
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }


    /**
     * The tag is the fully qualified class name, so two instances of one subclass share a tag in
     * the FragmentManager.
     */
    public void show(FragmentManager manager) {
        super.show(manager, getClass().getName());
    }

    public interface OnClickListener {
        void onConfirm();

        void onCancel();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface LifeCycleListener {
        void onDialogFragmentShow(BaseDialogFragment fragment);

        void onDialogFragmentHide(BaseDialogFragment fragment);
    }

}
