/*
 * Base class for screens. onCreate sets up the status bar, content and back button, then calls
 * init() and loadData() in that order. A static list of live instances lets exit() and
 * delActivity() finish screens from anywhere. Every lifecycle event is forwarded to the registered
 * LifeCycleListeners, such as AbsViewHolder. On destroy it notifies the listeners, drops them,
 * disposes the subscriptions and removes itself from the live list.
 */
package cn.elrivia.common.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.elrivia.common.R;
import cn.elrivia.common.interfaces.LifeCycleListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 基类。onCreate 里依次：状态栏、setContentView(getLayout())、标题栏、init()、loadData()。
 * 标题栏来自布局里 include 的 view_top_title：R.id.title 为标题文字，R.id.btn_back 为返回按钮。
 */
public abstract class BaseActivity extends AppCompatActivity {

    // 当前存活（未销毁）的页面，供 exit()/delActivity() 使用
    private static final List<BaseActivity> sActivities = new ArrayList<>();

    protected Context mContext;
    protected BaseActivity mActivity;

    /**
     * Holds every subscription passed to addDisposable(); it is disposed once in onDestroy.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Listeners are notified in the order they were added; duplicates are rejected in
     * addLifeCycleListener().
     */
    private final List<LifeCycleListener> mLifeCycleListeners = new ArrayList<>();

    protected abstract int getLayout();

    protected abstract void init();

    /**
     * init() 之后调用，子类在这里请求数据。
     */
    protected void loadData() {
    }

    /**
     * true：白色状态栏；false：状态栏透明，露出窗口背景。两种都用深色状态栏图标。
     */
    protected boolean isBarWhite() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // The screen joins the live list before init() runs and leaves it only in onDestroy.
        sActivities.add(this);
        setStatusBar();
        int layout = getLayout();
        // A layout of 0 skips setContentView, for subclasses that set their content some other
        // way; the title bar lookup then finds nothing.
        if (layout != 0) {
            setContentView(layout);
        }
        // Must come after setContentView, because it searches the page's own content for the back
        // button.
        initTitleBar();
        init();
        loadData();
        // Runs after init() and loadData(), so a view holder that subscribes during init() still
        // receives onCreate.
        for (LifeCycleListener listener : listeners()) {
            listener.onCreate();
        }
    }

    private void setStatusBar() {
        Window window = getWindow();
        window.setStatusBarColor(isBarWhite() ? Color.WHITE : Color.TRANSPARENT);
        // The dark-icon flag exists only from API 23; below that the status bar keeps the
        // platform's default icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void initTitleBar() {
        View back = findInContent(R.id.btn_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * 只在页面自己的布局里找，避免撞上窗口装饰里的同名 id。
     */
    private <T extends View> T findInContent(int id) {
        // android.R.id.content is the container that holds the page layout, so the search skips
        // the window decor.
        View content = findViewById(android.R.id.content);
        if (content == null) {
            return null;
        }
        return content.findViewById(id);
    }

    public void setTitleText(String title) {
        TextView titleView = findInContent(R.id.title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 换掉标题栏返回按钮的图标，返回该按钮（布局里没有时为 null）。
     */
    public ImageView setImageTitle(int resId) {
        ImageView back = findInContent(R.id.btn_back);
        if (back != null) {
            back.setImageResource(resId);
        }
        return back;
    }

    public void startAty(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void jumpPage(Class<?> cls) {
        jumpPage(cls, null);
    }

    public void jumpPage(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 关闭所有打开的页面。
     */
    public static void exit() {
        // Iterates over a copy, so removal from sActivities in onDestroy cannot disturb the loop.
        for (BaseActivity activity : new ArrayList<>(sActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭打开着的指定类的页面。
     */
    public static void delActivity(Class<?> cls) {
        for (BaseActivity activity : new ArrayList<>(sActivities)) {
            // Compares exact classes, so instances of subclasses of cls are not finished.
            if (activity.getClass() == cls && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 请求的订阅随页面销毁一起取消；销毁后再加入的会被立即取消。
     */
    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            mDisposables.add(disposable);
        }
    }

    public void addLifeCycleListener(LifeCycleListener listener) {
        // Null and already-registered listeners are ignored, so no listener is called twice for
        // one event.
        if (listener != null && !mLifeCycleListeners.contains(listener)) {
            mLifeCycleListeners.add(listener);
        }
    }

    // 拷贝一份再遍历，回调里增删监听不受影响
    private List<LifeCycleListener> listeners() {
        return new ArrayList<>(mLifeCycleListeners);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifeCycleListener listener : listeners()) {
            listener.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (LifeCycleListener listener : listeners()) {
            listener.onReStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (LifeCycleListener listener : listeners()) {
            listener.onResume();
        }
    }

    @Override
    protected void onPause() {
        // In pause, stop and destroy the listeners run before super, the mirror of start and
        // resume, where super runs first.
        for (LifeCycleListener listener : listeners()) {
            listener.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        for (LifeCycleListener listener : listeners()) {
            listener.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        for (LifeCycleListener listener : listeners()) {
            listener.onDestroy();
        }
        // Clearing the listeners and disposing the subscriptions here stops callbacks after the
        // screen is gone.
        mLifeCycleListeners.clear();
        mDisposables.dispose();
        sActivities.remove(this);
        super.onDestroy();
    }
}
