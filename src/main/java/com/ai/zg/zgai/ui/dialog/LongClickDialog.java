package com.ai.zg.zgai.ui.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.elrivia.common.base.BaseDialogFragment;

import com.ai.zg.zgai.R;

/**
 * Copy / delete / multi-select menu for a long-pressed message, floated next to it: above the
 * message when it fits, otherwise below it, with the arrow pointing at the message. role is the
 * message's role: the user's own messages (1) sit on the right, so the menu and its arrow line up
 * with the right edge; any other role lines up with the left edge.
 */
public class LongClickDialog extends BaseDialogFragment {
    /**
     * Read when the window is placed, so set it before the dialog is shown.
     */
    public int role;
    private int[] mLocation;
    private CallBack mCallBack;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_long_click;
    }

    /**
     * Not dimmed: the message stays plainly visible beside the menu.
     */
    @Override
    protected int getDialogStyle() {
        return cn.elrivia.common.R.style.dialog2;
    }

    /**
     * Places the window at the message given by setLocation, in screen pixels. Without a location
     * the menu is centred.
     */
    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // A missing or short array cannot give x, y, width and height.
        if (mLocation == null || mLocation.length < 4) {
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            return;
        }
        int x = mLocation[0], y = mLocation[1], w = mLocation[2], h = mLocation[3];
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int statusBar = statusBarHeight();

        View top = findViewById(R.id.view_top);
        View bottom = findViewById(R.id.view_bottom);
        // Measured with one arrow shown; both arrows are the same size.
        top.setVisibility(View.GONE);
        bottom.setVisibility(View.VISIBLE);
        // AT_MOST with the screen size lets the WRAP_CONTENT menu find its own size before the
        // window is laid out.
        mRootView.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
        int menuW = mRootView.getMeasuredWidth();
        int menuH = mRootView.getMeasuredHeight();

        int menuY;
        // Example: a message at y = 500, a menu 200 tall and a status bar 60 high give 300 >= 60,
        // so the menu sits at 300.
        if (y - menuH >= statusBar) {
            // Above the message, arrow at the bottom pointing down.
            menuY = y - menuH;
        } else {
            // No room above: below the message, arrow at the top pointing up.
            top.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.GONE);
            menuY = y + h;
        }
        // A message taller than the screen leaves no room either side; keep the menu on screen.
        menuY = Math.max(statusBar, Math.min(menuY, dm.heightPixels - menuH));

        // Example for role 1: x = 600, w = 400 and menuW = 300 give 700, which on a 1080-wide
        // screen stays under the limit of 780.
        int menuX = role == 1 ? x + w - menuW : x;
        menuX = Math.max(0, Math.min(menuX, dm.widthPixels - menuW));
        int arrowGravity = role == 1 ? Gravity.END : Gravity.START;
        ((LinearLayout.LayoutParams) top.getLayoutParams()).gravity = arrowGravity;
        ((LinearLayout.LayoutParams) bottom.getLayoutParams()).gravity = arrowGravity;

        params.gravity = Gravity.TOP | Gravity.START;
        params.x = menuX;
        // The dialog window is laid out below the status bar, while the location is on screen.
        params.y = menuY - statusBar;
        window.setAttributes(params);
    }

    private int statusBarHeight() {
        // Looked up by name among the platform resources; 0 when there is no such dimen, and the
        // menu is then placed as if there were no status bar.
        int resId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? mContext.getResources().getDimensionPixelSize(resId) : 0;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each button closes the menu first and then reports; with no callback set it only closes.
        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallBack != null) mCallBack.onCopy();
            }
        });
        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallBack != null) mCallBack.onDelete();
            }
        });
        findViewById(R.id.btn_multiple).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallBack != null) mCallBack.onMultiple();
            }
        });
    }

    /**
     * @param location x and y of the message's top-left corner on screen, then its width and
     *                 height
     */
    public void setLocation(int[] location) {
        mLocation = location;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {
        void onCopy();

        void onDelete();

        void onMultiple();
    }
}
