/*
 * Checks connectivity, treating every case where the state cannot be read as connected.
 */
package cn.elrivia.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态。
 */
public class NetworkUtils {

    /**
     * 当前是否有已连接的网络。查不到网络状态（如缺少权限）时按有网处理，让请求自己去失败。
     */
    public static boolean isNetworkAvalible(Context context) {
        // A null context also counts as connected, so callers carry on and let the request fail on
        // its own.
        if (context == null) {
            return true;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return true;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            // A network that exists but is not connected (for example, still connecting) returns
            // false.
            return info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
}
