/*
 * Wraps one RxJava timer subscription that delivers its callbacks on the Android main thread.
 * Starting a new task cancels the current one, and cancel() ends it.
 */
package cn.elrivia.common.utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 定时器：回调都在主线程执行，可以直接改 View。一个 RxTime 同时只跑一个任务，cancel() 停止。
 */
public class RxTime {
    private Disposable mDisposable;

    /**
     * ms 毫秒后回调一次，number 为 0。
     */
    public void timer(long ms, RxAction action) {
        // Any running task is cancelled first, so a second call replaces the first.
        cancel();
        mDisposable = Observable.timer(ms, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(number -> {
                    if (action != null) action.action(number);
                }, Throwable::printStackTrace);
    }

    /**
     * 每隔 ms 毫秒回调一次，number 从 0 递增。下一次从上一次回调时起算，在主线程排队。
     */
    public void interval(long ms, RxAction action) {
        cancel();
        // Counter local to this subscription, so each interval() call numbers its callbacks from
        // 0.
        AtomicLong count = new AtomicLong();
        // Re-subscribing the timer after each tick makes the next delay start only once the
        // callback has returned.
        mDisposable = Observable.timer(ms, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .repeat()
                .map(tick -> count.getAndIncrement())
                .subscribe(number -> {
                    if (action != null) action.action(number);
                }, Throwable::printStackTrace);
    }

    /**
     * Safe to call repeatedly or when nothing is running; afterwards mDisposable is null.
     */
    public void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
    }

    public interface RxAction {
        void action(long number);
    }
}
