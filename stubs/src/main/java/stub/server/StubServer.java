/*
 * Stand-in for the app's backend (AppConfig.HOST), which can't be had here. It answers only what
 * the app calls (every method of com.ai.zg.zgai.http.api.HttpApi, AIHttp's /api/infos/chat and the
 * three text pages of Constant), on 127.0.0.1, with its state in memory and its data read from
 * stubs/data. JSON answers are {code, msg, data} as BaseEntity reads them (200 is success).
 * There is no SMS gateway, no WeChat Pay and no model behind it: the SMS code is printed, orders
 * stay unpaid until a test calls markPaid, and the chat answer is a plain text made from the question.
 *
 * Settings (system properties): stub.port (0 = any free port; main's default 8080), stub.data
 * (data folder, default stubs/data), stub.appSecret (the secret MD5Util signs with, default
 * Constant.APPSECRET's value), stub.chatDelayMs (pause between streamed pieces, default 30).
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    static final String SYSTEM_ID = "zhugeai"; // Constant.SYSTEMID
    static final int OK = 200, BAD_PARAM = 4001, BAD_CODE = 4002, BAD_SIGN = 4003, NOT_FOUND = 4004,
            BAD_ONEKEY = 4005, LOGIN_EXPIRED = 8888;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final String secret = System.getProperty("stub.appSecret", "YOUR_WX_APP_SECRET");
    private final long chatDelayMs = Long.getLong("stub.chatDelayMs", 30);
    private final StubStore store;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private volatile boolean chatError;

    private StubServer(int port, Path dataDir) throws IOException {
        store = new StubStore(dataDir);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0: any free one) with the data of stub.data. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port, Paths.get(System.getProperty("stub.data", "stubs/data")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The address to give AppConfig.HOST. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public static void main(String[] args) {
        StubServer s = start(Integer.getInteger("stub.port", 8080));
        System.out.println("Stand-in backend (not the real one) listening on " + s.getUrl());
    }

    // ---- controls for tests (plain Java, not reachable over HTTP) ----

    /** Marks the order paid and makes its user VIP for the product's days (or for good). */
    public boolean markPaid(String orderNo) { return store.markPaid(orderNo); }

    /** The number of the order made last, or null. */
    public String lastOrderNo() { return store.lastOrderNo(); }

    /** When on, /api/infos/chat answers event:error. */
    public void setChatError(boolean on) { chatError = on; }

    /** The SMS code sent last to this phone (null when none or already used). */
    public String lastCode(String phone) { return store.lastCode(phone); }

    /** Each feedback stored: content, mobile, userId ("" when sent without a known token). */
    public List<Map<String, String>> feedbacks() { return store.feedbacks(); }

    /** Replaces the latest version that checkVersion compares with. */
    public void setLatestVersion(int versionCode, String version, String downloadUrl) {
        JsonObject v = store.version.deepCopy();
        v.addProperty("versionCode", versionCode);
        v.addProperty("version", version);
        v.addProperty("downloadUrl", downloadUrl);
        store.version = v;
    }

    /** That phone's user as UserInfo reads it (token null), or null when it never logged in. */
    public Map<String, Object> userByPhone(String phone) {
        StubStore.User u = store.userByPhone(phone, false);
        return u == null ? null : store.userJson(u, null, getUrl());
    }

    /** Makes a user (created if new) VIP for so many days; days <= 0 makes it VIP for good. */
    public void grantVip(String phone, int days) { store.grantVip(store.userByPhone(phone, true), days); }

    /** Forgets a token, so the next call with it answers 8888. */
    public boolean forgetToken(String token) { return store.forgetToken(token); }

    // ---- HTTP ----

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if ("GET".equals(method) && path.startsWith("/static/")) {
                file(ex, path.substring("/static/".length()));
                return;
            }
            if ("GET".equals(method) && path.startsWith("/api/text/")) {
                page(ex, path.substring("/api/text/".length()));
                return;
            }
            if ("GET".equals(method) && path.startsWith("/download/")) {
                send(ex, 200, "text/plain; charset=utf-8",
                        "Stand-in backend: no real APK is served here.\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            switch (method + " " + path) {
                case "POST /api/login/sendCode": sendCode(ex, body(ex)); break;
                case "POST /api/login/toLogin": toLogin(ex, body(ex)); break;
                case "POST /api/login/toMobileLogin": toMobileLogin(ex, body(ex)); break;
                case "POST /api/infos/presetData": presetData(ex, body(ex)); break;
                case "GET /api/user/infos": userInfo(ex); break;
                case "POST /api/user/vipProduct": vipProduct(ex, body(ex)); break;
                case "POST /api/pay/wx": wxPay(ex, body(ex)); break;
                case "POST /api/pay/wxCheckByOrderNo": wxCheck(ex, body(ex)); break;
                case "POST /api/user/feedback": feedback(ex, body(ex)); break;
                case "POST /api/infos/words": words(ex, body(ex)); break;
                case "POST /api/infos/chat": chat(ex, body(ex)); break;
                case "GET /api/infos/checkVersion": checkVersion(ex); break;
                default: send(ex, 404, "text/plain; charset=utf-8", ("no such call: " + method + " " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                reply(ex, 500, "stand-in backend error: " + e, null);
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private void sendCode(HttpExchange ex, JsonObject b) throws IOException {
        String account = str(b, "account");
        if (!signOk(ex, str(b, "sign"), "account", account, "loginType", str(b, "loginType"))) return;
        if (!account.matches("1\\d{10}")) { reply(ex, BAD_PARAM, "手机号格式不正确", null); return; }
        store.newCode(account);
        reply(ex, OK, "验证码已发送", null);
    }

    private void toLogin(HttpExchange ex, JsonObject b) throws IOException {
        String account = str(b, "account"), code = str(b, "loginCode");
        if (!signOk(ex, str(b, "sign"), "account", account, "loginType", str(b, "loginType"), "loginCode", code)) return;
        if (!store.useCode(account, code)) { reply(ex, BAD_CODE, "验证码错误", null); return; }
        login(ex, account);
    }

    private void toMobileLogin(HttpExchange ex, JsonObject b) throws IOException {
        String token = str(b, "accessToken");
        if (!signOk(ex, str(b, "sign"), "accessToken", token)) return;
        // The one-key sign-in stand-in hands out "onekey:<phone>".
        if (!token.matches("onekey:1\\d{10}")) { reply(ex, BAD_ONEKEY, "一键登录失败，请使用验证码登录", null); return; }
        login(ex, token.substring("onekey:".length()));
    }

    private void login(HttpExchange ex, String phone) throws IOException {
        StubStore.User u = store.userByPhone(phone, true);
        reply(ex, OK, "登录成功", store.userJson(u, store.newToken(u), base(ex)));
    }

    private void presetData(HttpExchange ex, JsonObject b) throws IOException {
        String type = str(b, "dataType");
        if (!signOk(ex, str(b, "sign"), "dataType", type)) return;
        JsonArray src = "1".equals(type) ? store.presets1 : "2".equals(type) ? store.presets2 : null;
        if (src == null) { reply(ex, BAD_PARAM, "dataType 只能是 1 或 2", null); return; }
        JsonArray list = src.deepCopy();
        for (JsonElement e : list) { // logos are files of this server
            JsonObject o = e.getAsJsonObject();
            o.addProperty("img_logo", base(ex) + "/static/" + o.get("img_logo").getAsString());
        }
        reply(ex, OK, "success", gson.toJson(list)); // data is a JSON string: MainAty casts it to String
    }

    private void userInfo(HttpExchange ex) throws IOException {
        StubStore.User u = user(ex);
        if (u == null) return;
        if (!signOk(ex, query(ex).getOrDefault("sign", ""), "userId", "" + u.id)) return;
        reply(ex, OK, "success", store.userJson(u, bearer(ex), base(ex)));
    }

    private void vipProduct(HttpExchange ex, JsonObject b) throws IOException {
        StubStore.User u = user(ex);
        if (u == null || !signOk(ex, str(b, "sign"), "userId", "" + u.id)) return;
        reply(ex, OK, "success", store.products);
    }

    private void wxPay(HttpExchange ex, JsonObject b) throws IOException {
        StubStore.User u = user(ex);
        String productId = str(b, "productId");
        if (u == null || !signOk(ex, str(b, "sign"), "productId", productId, "userId", "" + u.id)) return;
        JsonObject product = store.product(productId);
        if (product == null) { reply(ex, NOT_FOUND, "商品不存在", null); return; }
        StubStore.Order o = store.newOrder(u, product);
        reply(ex, OK, "success", Map.of("order_no", o.orderNo, "appid", "YOUR_WX_APP_ID", "partnerid", "stub-partner",
                "prepayid", "wx_stub_" + o.orderNo, "noncestr", UUID.randomUUID().toString().replace("-", ""),
                "timestamp", "" + System.currentTimeMillis() / 1000, "package", "Sign=WXPay",
                "packageValue", "Sign=WXPay", "sign", md5("stand-in:" + o.orderNo)));
    }

    private void wxCheck(HttpExchange ex, JsonObject b) throws IOException {
        StubStore.User u = user(ex);
        String orderNo = str(b, "orderNo");
        if (u == null || !signOk(ex, str(b, "sign"), "orderNo", orderNo, "userId", "" + u.id)) return;
        StubStore.Order o = store.order(orderNo);
        if (o == null || o.user != u) { reply(ex, NOT_FOUND, "订单不存在", null); return; }
        reply(ex, OK, "success", Map.of("out_trade_no", o.orderNo, "trade_state", o.paid ? "SUCCESS" : "NOTPAY",
                "amount", Map.of("total", o.totalFen)));
    }

    private void feedback(HttpExchange ex, JsonObject b) throws IOException {
        String content = str(b, "content"), mobile = str(b, "mobile");
        if (!signOk(ex, str(b, "sign"), "mobile", mobile)) return;
        if (content.isEmpty() || mobile.isEmpty()) { reply(ex, BAD_PARAM, "请填写内容和联系方式", null); return; }
        StubStore.User u = store.userByToken(bearer(ex));
        store.addFeedback(Map.of("content", content, "mobile", mobile, "userId", u == null ? "" : "" + u.id));
        reply(ex, OK, "提交成功", null);
    }

    private void words(HttpExchange ex, JsonObject b) throws IOException {
        if (!signOk(ex, str(b, "sign"), "timestamp", str(b, "timestamp"))) return;
        reply(ex, OK, "success", Map.of("checkCode", store.hasWord(str(b, "message")) ? "has" : "no"));
    }

    /** Streams event:add / data: lines, then event:finish, as AIHttp.get reads them. */
    private void chat(HttpExchange ex, JsonObject b) throws IOException, InterruptedException {
        if (!signOk(ex, str(b, "sign"), "timestamp", str(b, "timestamp"))) return; // AIHttp takes a {..} line as an error
        ex.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        if (chatError) {
            write(out, "event:error\ndata:stand-in backend: chat error switched on by a test\n\n");
            return;
        }
        String q = str(b, "message");
        String answer = "关于「" + q + "」：这是替代后端给出的文字，它没有接入任何模型，只是复述了你的问题。\n"
                + "问题共有 " + q.codePointCount(0, q.length()) + " 个字。";
        int[] cps = answer.codePoints().toArray();
        for (int i = 0; i < cps.length; ) {
            if (cps[i] == '\n') { // two empty data lines make a line break
                write(out, "event:add\ndata:\ndata:\n\n");
                i++;
                continue;
            }
            int end = i;
            while (end < cps.length && end < i + 4 && cps[end] != '\n') end++;
            write(out, "event:add\ndata:" + new String(cps, i, end - i) + "\n\n");
            i = end;
            Thread.sleep(chatDelayMs);
        }
        write(out, "event:finish\n\n");
    }

    private void checkVersion(HttpExchange ex) throws IOException {
        JsonObject latest = store.version;
        int mine;
        try {
            mine = Integer.parseInt(String.valueOf(ex.getRequestHeaders().getFirst("version_code")).trim());
        } catch (NumberFormatException e) {
            mine = 0; // no version header: the caller is taken as older than any version
        }
        JsonObject d = latest.deepCopy();
        boolean newer = latest.get("versionCode").getAsInt() > mine;
        d.addProperty("updateInstall", newer ? 1 : 2);
        String url = latest.get("downloadUrl").getAsString();
        d.addProperty("downloadUrl", url.startsWith("http") ? url : base(ex) + url);
        reply(ex, OK, newer ? "有新版本" : "当前是最新版本", d);
    }

    private void page(HttpExchange ex, String name) throws IOException {
        Map<String, String> titles = Map.of("privacy", "隐私政策", "contract", "用户协议", "authorization", "会员服务协议");
        String title = titles.get(name);
        if (title == null) { send(ex, 404, "text/plain; charset=utf-8", "no such page".getBytes(StandardCharsets.UTF_8)); return; }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h1>" + title + "</h1>"
                + "<p>这是替代后端提供的占位页面，不是正式的" + title + "。</p>"
                + "<p>联系邮箱：<a href=\"copy://service@example.com\">service@example.com</a>（点按复制）</p>"
                + "<p>客服电话：<a href=\"tel://4000000000\">400-000-0000</a></p>"
                + "<p>另见：<a href=\"/api/text/privacy\">隐私政策</a> · <a href=\"/api/text/contract\">用户协议</a>"
                + " · <a href=\"/api/text/authorization\">会员服务协议</a></p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex, String name) throws IOException {
        Path p = store.dataDir.resolve(name);
        if (!name.matches("[a-z0-9_]+\\.png") || !Files.isRegularFile(p)) {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "image/png", Files.readAllBytes(p));
    }

    // ---- helpers ----

    /** The user of the "authorization: Bearer <token>" header; answers 8888 and gives null when unknown. */
    private StubStore.User user(HttpExchange ex) throws IOException {
        StubStore.User u = store.userByToken(bearer(ex));
        if (u == null) reply(ex, LOGIN_EXPIRED, "登录已失效，请重新登录", null);
        return u;
    }

    private static String bearer(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("authorization");
        return h != null && h.startsWith("Bearer ") ? h.substring(7).trim() : null;
    }

    /** Checks the sign as MD5Util.getSign makes it (systemId added); answers 4003 when wrong. */
    private boolean signOk(HttpExchange ex, String sign, String... kv) throws IOException {
        TreeMap<String, String> m = new TreeMap<>();
        m.put("systemId", SYSTEM_ID);
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        StringBuilder s = new StringBuilder(secret);
        m.forEach((k, v) -> s.append(k).append(v));
        if (md5(s.append(secret).toString()).equalsIgnoreCase(sign)) return true;
        reply(ex, BAD_SIGN, "签名错误", null);
        return false;
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", x));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject body(HttpExchange ex) throws IOException {
        String s = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        JsonObject o = s.isEmpty() ? null : gson.fromJson(s, JsonObject.class);
        return o == null ? new JsonObject() : o;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> m = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Where this server is as the caller reached it (for logo, avatar and download addresses). */
    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + getPort() : host);
    }

    private void reply(HttpExchange ex, int code, String msg, Object data) throws IOException {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (data != null) m.put("data", data);
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(m).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static void write(OutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
