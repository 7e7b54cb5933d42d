/*
 * Observer that turns responses into ObserverOnNextListener callbacks. On subscribe it may show a
 * loading dialog, registers the Disposable with a BaseActivity context and replays any cached
 * copy. A BaseEntity with code 200 goes to the list or single success callback and is then cached,
 * while any other code goes to onError. Completion and errors both end in onFinish, which
 * dismisses the dialog.
 */
package cn.elrivia.common.http;

import android.app.Dialog;
import android.content.Context;

import cn.elrivia.common.base.BaseActivity;
import cn.elrivia.common.entity.BaseEntity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class ApiSubscriber<T> implements Observer<T> {
    private ObserverOnNextListener listener;
    private Dialog mLoadingDialog;

    public ApiSubscriber(ObserverOnNextListener listener) {
        this.listener = listener;
    }

      public ObserverOnNextListener getListener() {
        return listener;
    }
    @Override
    public void onSubscribe(Disposable d) {

        if (listener != null) {
            Context context = listener.getContext();
            if (listener.showLoadingDialog()) {
                // Kept in a field so onFinish can dismiss the same dialog; a null dialog is simply
                // not shown.
                mLoadingDialog = listener.createLoadingDialog();
                if (mLoadingDialog != null) {
                    mLoadingDialog.show();
                }
            }
            if (context != null && context instanceof BaseActivity) {
                ((BaseActivity) context).addDisposable(d);
            }
            // Cached data reaches the listener before the live result, so a listener with a cache
            // key can receive onNext twice for one request.
            listener.onCacheCallBack(getClass());
        }
    }

    @Override
    public void onNext(T t) {
         try {
            if (t instanceof BaseEntity) {
                 BaseEntity entity = (BaseEntity) t;
                if (entity.getCode() == 200 ) {
                     if (listener != null) {
                         // The choice rests on the runtime type of data: a List payload goes to
                         // onListNext with 0 as length, anything else to onNext(BaseEntity).
                         if ( entity.getData() instanceof List){
                             listener.onListNext(entity,0);
                         }else {
                             listener.onNext(entity);
                         }
                         listener.onCache(entity);
                    }
                }else {
                    if (listener != null) {
                        listener.onError(entity);
                    }
                }
            }else {
                // Responses not wrapped in BaseEntity go to onNext(Object) and are neither checked
                // for a code nor cached.
                if (listener != null) {
                    listener.onNext(t);
                }
            }
        } catch (Exception e) {
            // Exceptions thrown by listener callbacks are printed and swallowed here, so they
            // never reach onError.
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        //异常处理
        if (listener != null) {
            listener.onNetError(e);
        }
        onFinish();
    }

    public void onFinish() {
        try {
            // Reached from both onComplete and onError; a failure while dismissing is only
            // printed.
            if (listener != null && listener.showLoadingDialog()) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
