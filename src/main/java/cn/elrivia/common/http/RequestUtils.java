/*
 * Builds one shared Retrofit instance on first use and creates service interfaces from it. It also
 * wraps parameter maps as JSON request bodies.
 */
package cn.elrivia.common.http;

import cn.elrivia.common.base.AppConfig;

import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 请求工具：根地址为 AppConfig.HOST，Gson 解析，RxJava2 返回 Observable。
 */
public class RequestUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static Retrofit sRetrofit;

    /**
     * Synchronized, so concurrent first calls build only one client; later calls reuse it.
     */
    private static synchronized Retrofit retrofit() {
        if (sRetrofit == null) {
            // Connecting may take up to 15 seconds; reading and writing get 60 seconds each.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
            // Retrofit 要求 baseUrl 以 "/" 结尾；接口里的 "/api/..." 是绝对路径，从主机根开始拼
            String baseUrl = AppConfig.HOST.endsWith("/") ? AppConfig.HOST : AppConfig.HOST + "/";
            // Gson parses response bodies, and the RxJava2 adapter lets service methods return
            // Observable and similar types.
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return sRetrofit;
    }

    public static <T> T retrofitService(Class<T> service) {
        return retrofit().create(service);
    }

    /**
     * 把参数转成 JSON 请求体。
     */
    public static RequestBody createBody(Map map) {
        // Each call uses a new default Gson, so the map is serialized with default settings.
        return RequestBody.create(JSON, new Gson().toJson(map));
    }
}
