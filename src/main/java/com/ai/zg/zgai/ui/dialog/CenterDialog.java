/*
 * Gives its dialog subclasses one window setup, so each one only supplies its layout and click
 * handling. The three overrides fix the theme, the window geometry and whether the dialog can be
 * cancelled.
 */
package com.ai.zg.zgai.ui.dialog;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.elrivia.common.base.BaseDialogFragment;
import cn.elrivia.common.utils.DpUtil;

/**
 * The app's centred dialogs: the common dialog style, 300 dp wide, cancelable unless a dialog says
 * otherwise.
 */
abstract class CenterDialog extends BaseDialogFragment {

    @Override
    protected int getDialogStyle() {
        return cn.elrivia.common.R.style.dialog;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // dp2px turns 300 dp into pixels, so the dialog keeps the same physical width at any
        // screen density, while the height follows the content.
        params.width = DpUtil.dp2px(300);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    protected boolean canCancel() {
        // A subclass returns false here to keep the dialog open on back or outside taps.
        return true;
    }
}
