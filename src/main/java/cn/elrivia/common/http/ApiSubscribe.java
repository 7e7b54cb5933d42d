/*
 * Subscribes a request Observable to an ApiSubscriber built from an optional listener, and
 * delivers the results on the Android main thread. When the network is reported unavailable, it
 * skips the request and hands an UnknownHostException straight to the subscriber.
 */
package cn.elrivia.common.http;

import cn.elrivia.common.base.BaseAppContext;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownHostException;

public class ApiSubscribe {

    public static void baseSubscribe(Observable observable) {
        baseSubscribe(observable, (ObserverOnNextListener) null);
    }

    public static void baseSubscribe(Observable observable, ObserverOnNextListener observerOnNextListener) {
        baseSubscribe(observable, new ApiSubscriber(observerOnNextListener));
    }

    private static void baseSubscribe(Observable observable, ApiSubscriber observer) {
        if (!NetworkUtils.isNetworkAvalible(BaseAppContext.sInstance)) {
            if (observer != null) {
                // onSubscribe never runs on this path, so no loading dialog or cached data
                // appears; only onNetError and onFinish are reached.
                observer.onError(new UnknownHostException());
            }
            return;
        }

        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {

                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
        }).subscribe(observer);
    }
}
