/*
 * Stand-in for the app's backend (AppConfig.HOST), which can't be had here: the in-memory state
 * of StubServer (users, SMS codes, tokens, orders, feedback) and the data it reads from files in
 * stubs/data (presets1.json, presets2.json, products.json, words.txt, version.json, *.png).
 * Nothing is kept across runs.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class StubStore {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** vip_end_time of a lifetime VIP: the app cuts the first 10 characters of it after a payment. */
    static final LocalDateTime FOREVER_END = LocalDateTime.of(2099, 12, 31, 23, 59, 59);

    static final class User {
        final int id;
        final String phone;
        String nickname;
        LocalDateTime vipStart, vipEnd;
        boolean forever;

        User(int id, String phone) {
            this.id = id; this.phone = phone;
            this.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        }

        boolean isVip() {
            return forever || (vipEnd != null && vipEnd.isAfter(LocalDateTime.now()));
        }
    }

    static final class Order {
        final String orderNo;
        final User user;
        final JsonObject product;
        final int totalFen;
        boolean paid;

        Order(String orderNo, User user, JsonObject product, int totalFen) {
            this.orderNo = orderNo; this.user = user; this.product = product; this.totalFen = totalFen;
        }
    }

    final Path dataDir;
    final JsonArray presets1, presets2, products;
    final List<String> words = new ArrayList<>();
    volatile JsonObject version;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Map<String, String>> feedbacks = new ArrayList<>();
    private int nextUserId = 10001, nextOrder = 1;

    StubStore(Path dataDir) {
        this.dataDir = dataDir;
        Gson gson = new Gson();
        presets1 = gson.fromJson(read("presets1.json"), JsonArray.class);
        presets2 = gson.fromJson(read("presets2.json"), JsonArray.class);
        products = gson.fromJson(read("products.json"), JsonArray.class);
        version = gson.fromJson(read("version.json"), JsonObject.class);
        for (String line : read("words.txt").split("\n")) {
            String w = line.trim();
            if (!w.isEmpty() && !w.startsWith("#")) words.add(w);
        }
    }

    private String read(String name) {
        try {
            return Files.readString(dataDir.resolve(name), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("stand-in backend data missing: " + dataDir.resolve(name), e);
        }
    }

    /** The SMS gateway's stand-in: a fresh 6-digit code, printed where a tester reads it. */
    synchronized String newCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        System.out.println("[SMS] code for " + phone + ": " + code);
        return code;
    }

    synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Checks the code; a right one is used up. */
    synchronized boolean useCode(String phone, String code) {
        if (code == null || code.isEmpty() || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    synchronized User userByPhone(String phone, boolean create) {
        User u = usersByPhone.get(phone);
        if (u == null && create) {
            u = new User(nextUserId++, phone);
            usersByPhone.put(phone, u);
        }
        return u;
    }

    synchronized String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, u);
        return token;
    }

    synchronized User userByToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    synchronized boolean forgetToken(String token) {
        return usersByToken.remove(token) != null;
    }

    /** The user as the app's UserInfo reads it. */
    synchronized Map<String, Object> userJson(User u, String token, String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        boolean vip = u.isVip();
        m.put("userId", u.id);
        m.put("user_id", u.id); // both spellings: UserInfo maps user_id
        m.put("token", token);
        m.put("nickname", u.nickname);
        m.put("icon", base + "/static/avatar.png");
        m.put("mobile", u.phone);
        m.put("is_vip", vip ? 1 : 0);
        m.put("vip_start_time", vip && u.vipStart != null ? TIME.format(u.vipStart) : "");
        m.put("vip_end_time", vip ? TIME.format(u.forever ? FOREVER_END : u.vipEnd) : "");
        m.put("is_forever_vip", u.forever ? 1 : 0);
        return m;
    }

    /** Makes the user VIP for so many days from now (or from the end of a running VIP); days <= 0: for good. */
    synchronized void grantVip(User u, int days) {
        LocalDateTime now = LocalDateTime.now();
        if (!u.isVip()) {
            u.vipStart = now;
            u.vipEnd = now;
        }
        if (days <= 0) {
            u.forever = true;
            u.vipEnd = FOREVER_END;
        } else if (!u.forever) {
            u.vipEnd = u.vipEnd.plusDays(days);
        }
    }

    JsonObject product(String id) {
        for (JsonElement e : products) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    synchronized Order newOrder(User u, JsonObject product) {
        String no = "ZG" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format("%04d", nextOrder++);
        int fen = (int) Math.round(product.get("price").getAsDouble() * 100);
        Order o = new Order(no, u, product, fen);
        orders.put(no, o);
        System.out.println("[PAY] order " + no + " for user " + u.id + ", " + fen + " fen, unpaid");
        return o;
    }

    synchronized Order order(String orderNo) {
        return orders.get(orderNo);
    }

    synchronized String lastOrderNo() {
        String last = null;
        for (String no : orders.keySet()) last = no;
        return last;
    }

    /** Marks an order paid once and gives its user the product's VIP (chang 1: for good). */
    synchronized boolean markPaid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null) return false;
        if (!o.paid) {
            o.paid = true;
            boolean forever = o.product.has("chang") && o.product.get("chang").getAsInt() == 1;
            grantVip(o.user, forever ? 0 : Integer.parseInt(o.product.get("days").getAsString().trim()));
        }
        return true;
    }

    synchronized void addFeedback(Map<String, String> f) {
        feedbacks.add(f);
        System.out.println("[FEEDBACK] " + f);
    }

    synchronized List<Map<String, String>> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    boolean hasWord(String message) {
        for (String w : words) if (message != null && message.contains(w)) return true;
        return false;
    }
}
