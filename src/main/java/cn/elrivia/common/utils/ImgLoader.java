/*
 * Loads a URL into an ImageView with Glide, doing nothing when the context or view is missing or
 * the Activity is destroyed.
 */
package cn.elrivia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 网络图片加载（Glide）。
 */
public class ImgLoader {

    /**
     * The image is tied to the lifecycle of the given context, so passing an Activity ends loading
     * with it.
     */
    public static void display(Context context, String url, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        // 已销毁的页面 Glide 会抛异常，直接忽略
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }
}
