/*
 * Stand-in server (not the real backend): the backend's data, kept in memory as Gson JSON and
 * seeded from seed.json (a class-path resource). Collections are arrays of objects keyed by "_id".
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Store {
    static final Gson GSON = new Gson();

    /** The collections (users, shops, goods, friends, groups, members, videos, lives …) and the settings. */
    public final JsonObject db;
    /** userSession (from the login's header.session) → user _id. */
    public final Map<String, String> sessions = new HashMap<>();
    /** Upload tokens handed out by /upload/uptoken. */
    public final Map<String, Long> uploadTokens = new HashMap<>();
    /** Uploaded files by key. */
    public final Map<String, byte[]> files = new HashMap<>();
    private long seq;

    Store(JsonObject db) {
        this.db = db;
    }

    static Store seed() {
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            return new Store(new JsonParser().parse(r).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    public synchronized JsonArray list(String name) {
        if (!db.has(name))
            db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    public synchronized List<JsonObject> where(String name, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(name))
            if (p.test(e.getAsJsonObject()))
                out.add(e.getAsJsonObject());
        return out;
    }

    public JsonObject find(String name, String key, String value) {
        if (value == null)
            return null;
        List<JsonObject> l = where(name, o -> value.equals(str(o, key)));
        return l.isEmpty() ? null : l.get(0);
    }

    public JsonObject byId(String name, String id) {
        return find(name, "_id", id);
    }

    public JsonObject user(String id) {
        return byId("users", id);
    }

    public JsonObject userByAccount(String account) {
        return find("users", "account", account);
    }

    public synchronized JsonObject add(String name, JsonObject o) {
        if (!o.has("_id"))
            o.addProperty("_id", newId());
        if (!o.has("addtime"))
            o.addProperty("addtime", System.currentTimeMillis() / 1000);
        list(name).add(o);
        return o;
    }

    public synchronized void remove(String name, Predicate<JsonObject> p) {
        JsonArray a = list(name);
        for (int i = a.size() - 1; i >= 0; i--)
            if (p.test(a.get(i).getAsJsonObject()))
                a.remove(i);
    }

    public synchronized String newId() {
        return String.format("%08x%016x", System.currentTimeMillis() / 1000, ++seq);
    }

    public synchronized JsonObject settings(String name) {
        return db.has(name) ? db.getAsJsonObject(name) : null;
    }

    // ---- small JSON helpers used by the handlers

    static String str(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull())
            return null;
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String str(JsonObject o, String k, String def) {
        String s = str(o, k);
        return s == null ? def : s;
    }

    static int num(JsonObject o, String k, int def) {
        try {
            String s = str(o, k);
            return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static List<String> strs(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        if (o == null || !o.has(k) || o.get(k).isJsonNull())
            return out;
        JsonElement e = o.get(k);
        if (e.isJsonArray())
            for (JsonElement x : e.getAsJsonArray())
                out.add(x.getAsString());
        else if (e.isJsonPrimitive())
            for (String s : e.getAsString().split(","))
                if (!s.trim().isEmpty())
                    out.add(s.trim());
        return out;
    }

    static boolean has(JsonObject o, String arrayKey, String value) {
        return strs(o, arrayKey).contains(value);
    }

    /** Adds value to the array arrayKey when absent, removes it when present; returns whether it is now present. */
    static boolean toggle(JsonObject o, String arrayKey, String value) {
        if (!o.has(arrayKey))
            o.add(arrayKey, new JsonArray());
        JsonArray a = o.getAsJsonArray(arrayKey);
        for (int i = 0; i < a.size(); i++)
            if (a.get(i).getAsString().equals(value)) {
                a.remove(i);
                return false;
            }
        a.add(value);
        return true;
    }

    /** A JSON object from key/value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonArray arr(List<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items)
            a.add(x instanceof JsonElement ? (JsonElement) x : GSON.toJsonTree(x));
        return a;
    }
}
