/*
 * Base callback for ApiSubscriber whose defaults do nothing: no loading dialog, no cache key,
 * empty success and error handlers, and network errors that are only printed. A subclass that
 * returns a non-empty getCacheKey has each successful BaseEntity stored as JSON in SpUtil. That
 * copy is replayed through the same onListNext or onNext path when the next request subscribes.
 * The subclass's type argument decides how the cached JSON is parsed back.
 */
package cn.elrivia.common.http;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import cn.elrivia.common.base.GsonType;
import cn.elrivia.common.entity.BaseEntity;
import cn.elrivia.common.utils.SpUtil;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import retrofit2.adapter.rxjava2.HttpException;

public abstract class ObserverOnNextListener<T> {

    private Context mContext;

    public ObserverOnNextListener() {
    }

    public ObserverOnNextListener(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean showLoadingDialog() {
        return false;
    }

    public Dialog createLoadingDialog() {
        return null;
    }

    /**
     * 返回的Data字段是一个List时的回调
     *
     * @param object
     * @param length 调用时传入0
     */
    protected void onListNext(BaseEntity<T> object, int length) {
        // List responses fall through to the single-entity onNext by default, so a subclass can
        // override just one of the two.
        onNext(object);
    }


    protected void onNext(BaseEntity<T> object) {
    }

    protected void onNext(Object object) {
    }

    public void onError(BaseEntity<T> object) {
    }

    public void onNetError(Throwable throwable) {
        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            String message = exception.getMessage();
            if ("HTTP 401 Unauthorized".equals(message)) {
            }
        }
        throwable.printStackTrace();
    }

    /**
     * 缓存的key，为空时不缓存
     *
     * @return
     */
    public String getCacheKey() {
        return "";
    }

    protected void onCache(BaseEntity<T> object) {
        // An empty key, the default, turns off both saving here and replay in onCacheCallBack.
        if (!TextUtils.isEmpty(getCacheKey()))
            SpUtil.getInstance().setStringValue(getCacheKey(), new Gson().toJson(object));
    }

    protected void onCacheCallBack(Class tclass) {
        try {

            if (!TextUtils.isEmpty(getCacheKey())) {
                String json = SpUtil.getInstance().getStringValue(getCacheKey());
                BaseEntity object = null;
                // For new ObserverOnNextListener<User>() {} this is ObserverOnNextListener<User>,
                // so [User] goes to GsonType together with BaseEntity.class; a subclass with no
                // type argument falls back to raw BaseEntity.
                Type clazType = getClass().getGenericSuperclass();
                if (clazType instanceof ParameterizedType) {
                    Type[] type = ((ParameterizedType) clazType).getActualTypeArguments();
                    object = new Gson().fromJson(json, new GsonType(BaseEntity.class, type));
                } else {
                    object = new Gson().fromJson(json, BaseEntity.class);
                }
                // A null parse result fires no callback.
                if (object != null) {
                    if (object.getData() instanceof List) {
                        onListNext(object, 0);
                    } else {
                        onNext(object);
                    }
                }
            }
        } catch (Exception e) {
            // Parse or callback failures are printed and swallowed, so a bad cache entry does not
            // stop onSubscribe from finishing.
            e.printStackTrace();
        }
    }
}
