/*
 * Works out the backend root address once, when the class loads. A non-blank "app.host" system
 * property wins; otherwise serverHost is pulled out of the build config string. The result is
 * trimmed and stripped of trailing slashes. If neither source yields a host, the thrown exception
 * makes class initialization fail.
 */
package cn.elrivia.common.base;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 后台地址配置。
 */
public class AppConfig {

    /**
     * 后台根地址，不带结尾的 "/"（调用方直接拼 "/api/..."）。
     * 系统属性 app.host 优先（运行、测试时指向本机的替身服务），否则取构建配置 CONFIG 里的 serverHost。
     */
    public static final String HOST = resolveHost();

    private static String resolveHost() {
        String host = System.getProperty("app.host");
        // A property made only of spaces counts as absent and falls back to the build config.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(host.trim())) {
            host = parseServerHost(com.lt.zg.ai.BuildConfig.CONFIG);
        }
        host = host.trim();
        // Strips every trailing slash, so a host ending in "//" also loses both.
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }

    /**
     * CONFIG 形如 "[isRelease:true, serverHost:https://a.b, serverHost2:https://c.d]"。
     */
    private static String parseServerHost(String config) {
        // The key must follow "[", a comma or whitespace, and the value runs to the next comma,
        // "]" or whitespace. So "serverHost2:" never matches.
        Matcher matcher = Pattern.compile("(?:^|[\\[,\\s])serverHost:([^,\\]\\s]+)").matcher(config);
        if (matcher.find()) {
            return matcher.group(1);
        }
        throw new IllegalStateException("serverHost missing in BuildConfig.CONFIG: " + config);
    }
}
