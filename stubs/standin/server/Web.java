/*
 * Stand-in server (not the real backend): the HTTP routes. /ajax/getResult (the gateway), the login
 * page's part (/standin/login), the push-channel registration, page HTML, the platform calls
 * (unread and cart counters, pay order, legacy upload, store map), the upload token consumers
 * (/qiniu/upload, /vod/upload) and /files/ (uploaded bytes, or a generated image for image keys).
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import static standin.server.Store.num;
import static standin.server.Store.obj;
import static standin.server.Store.str;

final class Web implements HttpHandler {
    private final StandInServer srv;
    private final Store st;

    Web(StandInServer srv) {
        this.srv = srv;
        this.st = srv.store();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] raw = ex.getRequestBody().readAllBytes();
            JsonObject q = form(ex.getRequestURI().getRawQuery());
            JsonObject body = path.endsWith("/upload") ? new JsonObject() : parse(raw);
            JsonObject data = body.has("data") && body.get("data").isJsonPrimitive() ? parse(body.get("data").getAsString().getBytes(StandardCharsets.UTF_8)) : new JsonObject();
            if (path.equals("/ajax/getResult"))
                json(ex, 200, srv.gw().handle(str(body, "requestUri"), Gw.requestData(body), user(ex, body)));
            else if (path.equals("/ajax/projectGuide"))
                json(ex, 200, srv.gw().handle("projectGuide", new JsonObject(), user(ex, body)));
            else if (path.equals("/standin/login"))
                login(ex, body);
            else if (path.equals("/api/operateChannel"))
                channel(ex, body);
            else if (path.equals("/qiniu/upload"))
                qiniu(ex, q, raw);
            else if (path.equals("/vod/upload"))
                vod(ex, q, raw);
            else if (path.startsWith("/files/"))
                file(ex, path.substring(7));
            else if (path.equals("/upload/index"))
                uploadIndex(ex, data);
            else if (path.endsWith("/modulerpc/getUnRead"))
                counter(ex, body, "notices");
            else if (path.endsWith("/apirpc/getCartNum"))
                counter(ex, body, "cart");
            else if (data.has("orderNum"))
                pay(ex, body, data);
            else if (data.has("latitudeMax"))
                storeMap(ex, data);
            else if (ex.getRequestMethod().equals("GET") && (path.startsWith("/pages/") || path.startsWith("/p/")))
                page(ex, path);
            else
                json(ex, 404, obj("code", 404, "errorMessage", "not found: " + path));
        } catch (RuntimeException e) {
            json(ex, 500, obj("code", 500, "errorMessage", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    // ---- request and response helpers

    /** A JSON body, or a form-encoded one (fields as strings). */
    private static JsonObject parse(byte[] raw) {
        String s = new String(raw, StandardCharsets.UTF_8).trim();
        try {
            return s.startsWith("{") ? new JsonParser().parse(s).getAsJsonObject() : form(s);
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static JsonObject form(String s) {
        JsonObject o = new JsonObject();
        if (s == null || s.isEmpty())
            return o;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            o.addProperty(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return o;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void json(HttpExchange ex, int status, JsonElement o) throws IOException {
        send(ex, status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The user of a session value (the JSON header.session, its userSession or clientKey). */
    JsonObject userOf(String session) {
        if (session == null || session.isEmpty())
            return null;
        String key = session;
        if (session.trim().startsWith("{"))
            try {
                key = str(new JsonParser().parse(session).getAsJsonObject(), "userSession");
            } catch (RuntimeException e) {
                return null;
            }
        synchronized (st) {
            return st.user(st.sessions.get(key));
        }
    }

    private JsonObject user(HttpExchange ex, JsonObject body) {
        JsonObject u = userOf(ex.getRequestHeaders().getFirst("session"));
        if (u == null)
            u = userOf(str(body, "clientKey"));
        return u;
    }

    // ---- login and push channel

    private void login(HttpExchange ex, JsonObject body) throws IOException {
        JsonObject u = st.userByAccount(str(body, "account"));
        if (u == null) {
            json(ex, 404, obj("code", 404, "errorMessage", "账号不存在"));
            return;
        }
        String uid = str(u, "_id"), account = str(u, "account");
        String userSession = UUID.randomUUID().toString().replace("-", ""), clientKey = UUID.randomUUID().toString().replace("-", "");
        JsonObject shop = st.byId("shops", str(u, "managerShopid"));
        synchronized (st) {
            st.sessions.put(userSession, uid);
            st.sessions.put(clientKey, uid);
        }
        String session = obj("clientKey", clientKey, "manageShopId", str(shop, "_id", ""), "manageShopShortId", str(shop, "shortid", ""),
                "userSession", userSession, "visitShopShortId", str(shop, "shortid", "")).toString();
        srv.im().ensureUser(account, str(u, "username"), srv.fileUrl(str(u, "headpic")));
        json(ex, 200, obj("header", obj("content-type", "application/json", "isWeixin", "0", "isWeixinMini", "0", "session", session,
                        "xzAppId", str(st.settings("app"), "xzAppId", "")),
                "imData", obj("_id", uid, "account", account, "headpic", str(u, "headpic"), "imstatus", num(u, "imstatus", 1),
                        "username", str(u, "username"), "usersign", srv.im().userSig(account))));
    }

    private void channel(HttpExchange ex, JsonObject body) throws IOException {
        JsonObject u = user(ex, body);
        if (u == null) {
            json(ex, 200, Gw.envelope(1001, null, "您还未登陆"));
            return;
        }
        synchronized (st) {
            u.add("channel", obj("channel", str(body, "channel", ""), "from", str(body, "from", ""), "type", str(body, "type", "")));
        }
        // the app's later platform calls (the toolbar counts) carry the session as a cookie
        String key = UUID.randomUUID().toString().replace("-", "");
        synchronized (st) {
            st.sessions.put(key, str(u, "_id"));
        }
        ex.getResponseHeaders().add("Set-Cookie", "session=" + key + "; Path=/");
        json(ex, 200, Gw.envelope(0, obj("userid", str(u, "_id"), "channel", str(body, "channel", "")), ""));
    }

    // ---- pages and platform calls

    private void page(HttpExchange ex, String path) throws IOException {
        String p = path.startsWith("/p/") ? "/pages/" + path.substring(3) : path;
        String title = str(st.settings("pages"), p);
        if (title == null)
            title = p.substring(p.lastIndexOf('/') + 1);
        String html = "<!--<appset>" + obj("title", title) + "</appset>-->\n<div class=\"page\" data-path=\"" + p + "\">\n  <h3>"
                + title + "</h3>\n</div>\n";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The user of a platform call: the session header, else clientKey, else the user id sent as loginUid. */
    private JsonObject platformUser(HttpExchange ex, JsonObject body) {
        JsonObject u = user(ex, body);
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (u == null && cookie != null)
            for (String c : cookie.split(";\\s*"))
                if (c.startsWith("session="))
                    u = userOf(c.substring(8));
        return u != null ? u : st.user(str(body, "loginUid", str(body, "userid")));
    }

    private void counter(HttpExchange ex, JsonObject body, String what) throws IOException {
        JsonObject u = platformUser(ex, body);
        int n = 0;
        synchronized (st) {
            if (u != null && what.equals("notices"))
                n = st.where("notices", x -> str(u, "_id").equals(str(x, "userid")) && !x.get("read").getAsBoolean()).size();
            else if (u != null && u.has("cart"))
                for (JsonElement e : u.getAsJsonArray("cart"))
                    n += num(e.getAsJsonObject(), "num", 0);
        }
        json(ex, 200, obj("code", 0, "data", n));
    }

    /** Creates the order unpaid and answers what the pay SDK would be handed. */
    private void pay(HttpExchange ex, JsonObject body, JsonObject data) throws IOException {
        String order = str(data, "orderNum", ""), type = str(data, "paytypes", "");
        JsonObject u = platformUser(ex, body);
        if (order.isEmpty() || !List.of("alipay", "weixin", "unionpay").contains(type)) {
            json(ex, 200, obj("code", 1, "errorMessage", "订单参数错误"));
            return;
        }
        synchronized (st) {
            st.remove("payOrders", o -> order.equals(str(o, "orderNum")));
            st.add("payOrders", obj("orderNum", order, "amount", str(data, "reamount", ""), "resources", str(data, "resources", ""),
                    "paytype", type, "userid", str(u, "_id"), "status", "unpaid"));
        }
        String nonce = UUID.randomUUID().toString().replace("-", "");
        // These are not what the real pay SDKs are handed. WeChat Pay's app parameters include an
        // appid and are signed over all fields with the merchant key (MD5 or HMAC-SHA256), while
        // this sign is only a SHA-1 of order plus nonce, and prepayid is just "wx" plus the order
        // number. Alipay's order string carries app_id, method, biz_content and an RSA signature,
        // while this one is a short unsigned string.
        JsonElement payData = type.equals("weixin")
                ? obj("partnerid", "standin", "prepayid", "wx" + order, "noncestr", nonce, "package", "Sign=WXPay",
                "sign", sha1(order + nonce), "timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                : new com.google.gson.JsonPrimitive(type.equals("alipay")
                ? "out_trade_no=" + order + "&total_amount=" + str(data, "reamount", "") + "&trade_status=WAIT_BUYER_PAY"
                : "tn=" + order);
        json(ex, 200, obj("code", 0, "data", payData));
    }

    private void uploadIndex(HttpExchange ex, JsonObject data) throws IOException {
        String key = str(data, "key", "");
        boolean known;
        synchronized (st) {
            known = st.files.containsKey(key);
            if (known)
                st.add("uploads", obj("key", key, "name", str(data, "name", ""), "size", str(data, "size", ""),
                        "type", str(data, "type", ""), "userid", str(data, "userid", "")));
        }
        if (!known) {
            json(ex, 200, obj("code", "1", "errorMessage", "文件不存在"));
            return;
        }
        String src = srv.fileUrl(key);
        json(ex, 200, obj("code", "0", "data", obj("fileId", st.newId(), "src", src, "file", key, "thumb", src)));
    }

    private void storeMap(HttpExchange ex, JsonObject data) throws IOException {
        double n = Double.parseDouble(str(data, "latitudeMax", "90")), s = Double.parseDouble(str(data, "latitudeMin", "-90"));
        double e = Double.parseDouble(str(data, "longitudeMax", "180")), w = Double.parseDouble(str(data, "longitudeMin", "-180"));
        double lat = Double.parseDouble(str(data, "lat", "0")), lng = Double.parseDouble(str(data, "lng", "0"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject shop : st.where("shops", x -> x.has("lat") && x.has("lng"))) {
            double a = shop.get("lat").getAsDouble(), b = shop.get("lng").getAsDouble();
            if (a >= s && a <= n && b >= w && b <= e)
                out.add(obj("lat", a, "lng", b, "name", str(shop, "name"), "address", str(shop, "address", ""), "picture", str(shop, "logo"),
                        "detailUrl", "/pages/shop/index/index?id=" + str(shop, "shortid")));
        }
        out.sort((x, y) -> Double.compare(dist(x, lat, lng), dist(y, lat, lng)));
        // a "storeMap" setting {"pageSize": n} pages the answer: the nearest n stores, count still all of them
        int page = num(st.settings("storeMap"), "pageSize", out.size());
        json(ex, 200, obj("code", 0, "data", obj("count", out.size(), "data", out.subList(0, Math.min(page, out.size())))));
    }

    private static double dist(JsonObject o, double lat, double lng) {
        double a = o.get("lat").getAsDouble() - lat, b = o.get("lng").getAsDouble() - lng;
        return a * a + b * b;
    }

    // ---- uploads and files

    private void qiniu(HttpExchange ex, JsonObject q, byte[] raw) throws IOException {
        // Qiniu's form upload sends token, key and the file as multipart/form-data fields. This
        // stub reads token and key from the query string and stores the whole raw request body as
        // the file.
        String token = str(q, "token", ""), key = str(q, "key", "");
        synchronized (st) {
            Long until = st.uploadTokens.get(token);
            if (until == null || until < System.currentTimeMillis()) {
                json(ex, 401, obj("error", "bad token"));
                return;
            }
            if (key.isEmpty())
                key = "upload/" + st.newId();
            st.files.put(key, raw);
        }
        // Qiniu answers hash with its own URL-safe Base64 etag. This stub returns the plain hex
        // SHA-1 of the stored bytes instead.
        json(ex, 200, obj("key", key, "hash", sha1(raw)));
    }

    private void vod(HttpExchange ex, JsonObject q, byte[] raw) throws IOException {
        String name = str(q, "name", "video.mp4").replaceAll("[^A-Za-z0-9._-]", "_");
        String key = "vod/" + st.newId() + "-" + name;
        synchronized (st) {
            st.files.put(key, raw);
        }
        json(ex, 200, obj("url", srv.fileUrl(key)));
    }

    private void file(HttpExchange ex, String key) throws IOException {
        byte[] b;
        synchronized (st) {
            b = st.files.get(key);
        }
        String k = key.toLowerCase();
        boolean image = k.matches(".*\\.(png|jpe?g|gif|webp)$");
        if (b != null)
            send(ex, 200, image ? "image/" + k.substring(k.lastIndexOf('.') + 1).replace("jpg", "jpeg") : type(k), b);
        else if (image)
            send(ex, 200, "image/png", placeholder(key));
        else
            json(ex, 404, obj("error", "no such file"));
    }

    private static String type(String key) {
        return key.endsWith(".mp4") ? "video/mp4" : key.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    /** A small solid-colour PNG whose colour follows the key. */
    static byte[] placeholder(String key) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((key.hashCode() & 0xffff) / 65535f, 0.45f, 0.9f);
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 64; x++)
                img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String sha1(Object in) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(in instanceof byte[] ? (byte[]) in : in.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d)
                sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
