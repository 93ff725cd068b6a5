/*
 * Stand-in server (not the real backend): the API gateway /ajax/getResult. The body is the envelope
 * {requestSystem, requestUri, requestData (JSON text or object)}; the answer is
 * {code, data, errorMessage}. The user is the one whose login session came in the "session" header.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Gw {
    interface Route {
        Object run(Req r);
    }

    /** An answer with a code other than 0. */
    static final class Env {
        final int code;
        final Object data;
        final String msg;

        Env(int code, Object data, String msg) {
            this.code = code;
            this.data = data;
            this.msg = msg;
        }
    }

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class Req {
        final StandInServer srv;
        final Store st;
        final ImLink im;
        final JsonObject d;
        final JsonObject user;

        Req(StandInServer srv, JsonObject d, JsonObject user) {
            this.srv = srv;
            this.st = srv.store();
            this.im = srv.im();
            this.d = d;
            this.user = user;
        }

        JsonObject me() {
            if (user == null)
                throw new Fail(1001, "您还未登陆");
            return user;
        }

        String uid() {
            return Store.str(me(), "_id");
        }

        String s(String k) {
            return Store.str(d, k, "");
        }

        int i(String k, int def) {
            return Store.num(d, k, def);
        }

        List<String> list(String k) {
            return Store.strs(d, k);
        }

        /** The object of a collection named by a request key, or a failure. */
        JsonObject need(String coll, String key) {
            JsonObject o = st.byId(coll, s(key));
            if (o == null)
                throw new Fail(404, "记录不存在");
            return o;
        }
    }

    final Map<String, Route> routes = new HashMap<>();
    private final StandInServer srv;

    Gw(StandInServer srv) {
        this.srv = srv;
        UserRoutes.register(routes);
        GroupRoutes.register(routes);
        ShopRoutes.register(routes);
        FeedRoutes.register(routes);
        MediaRoutes.register(routes);
    }

    JsonObject handle(String uri, JsonObject data, JsonObject user) {
        Route route = routes.get(uri == null ? "" : uri.toLowerCase());
        if (route == null)
            return envelope(404, JsonNull.INSTANCE, "unknown requestUri " + uri);
        try {
            synchronized (srv.store()) {
                Object out = route.run(new Req(srv, data, user));
                if (out instanceof Env) {
                    JsonObject e = envelope(((Env) out).code, ((Env) out).data, ((Env) out).msg);
                    e.addProperty("msg", ((Env) out).msg);
                    return e;
                }
                return envelope(0, out, "");
            }
        } catch (Fail f) {
            return envelope(f.code, JsonNull.INSTANCE, f.getMessage());
        }
    }

    static void on(Map<String, Route> m, String uri, Route r) {
        m.put(uri.toLowerCase(), r);
    }

    static JsonObject envelope(int code, Object data, String msg) {
        return Store.obj("code", code, "data", data, "errorMessage", msg);
    }

    /** requestData arrives as JSON text (native callers) or as an object (some pages). */
    static JsonObject requestData(JsonObject body) {
        JsonElement e = body.get("requestData");
        if (e == null || e.isJsonNull())
            return new JsonObject();
        if (e.isJsonObject())
            return e.getAsJsonObject();
        try {
            JsonElement p = new JsonParser().parse(e.getAsString());
            return p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException ex) {
            return new JsonObject();
        }
    }

    /** One page of a list: page numbers start at 1 (0 is read as 1); size 0 means all. */
    static List<JsonObject> page(List<JsonObject> all, Req r, int defSize) {
        int size = r.i("size", defSize);
        int page = Math.max(1, r.i("page", 1));
        if (size <= 0)
            return all;
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static JsonObject counted(List<JsonObject> all, Req r, int defSize) {
        return Store.obj("count", all.size(), "data", Store.arr(page(all, r, defSize)), "page_html", "");
    }

    static boolean matches(JsonObject o, String keyword, String... keys) {
        if (keyword == null || keyword.isEmpty())
            return true;
        for (String k : keys)
            if (Store.str(o, k, "").contains(keyword))
                return true;
        return false;
    }
}
