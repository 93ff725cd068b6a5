/*
 * Stand-in server (not the real backend): app settings (home tip, update config, project guide),
 * projects and the community feed (dynamics with praise and comments), activities, marketing
 * materials and tutorials.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static standin.server.Gw.on;
import static standin.server.Store.num;
import static standin.server.Store.obj;
import static standin.server.Store.str;

/**
 * register maps each request path to a handler through Gw.on, and the handlers read Store
 * collections and shape the JSON the client gets. Read handlers deep-copy a record before adding
 * derived fields, so the stored record keeps its raw form. Those fields include author name and
 * picture, and counts such as joinnum and praisenum that replace the joiner or praise id lists.
 * The dynamics list filters by gettype, type and cityname, and sorts newest addtime first. It
 * formats times with time(), flags ismy, ispraise and isfocus for the caller, and attaches comment
 * rows and the infoData that info() resolves per type. Praise, delete and comment change the
 * stored dynamic in place, and lists are paged through Gw.counted or Gw.page with the size given
 * there.
 */
final class FeedRoutes {
    static void register(Map<String, Gw.Route> m) {
        on(m, "/admin/getHomeTips", r -> r.st.settings("homeTip"));
        on(m, "/set/get", FeedRoutes::appSet);
        on(m, "projectGuide", r -> obj("isagent", num(r.me(), "isagent", 0)));
        on(m, "/projectapi/getTopProject", FeedRoutes::topProject);
        on(m, "/projectapi/getProjectList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : r.st.where("projects", p -> true))
                out.add(project(r.st, p));
            return Gw.counted(out, r, 0);
        });
        on(m, "/projectapi/getDynamicList", FeedRoutes::dynamics);
        on(m, "/projectapi/checkFocus", r -> Store.strs(r.me(), "focusShops").isEmpty()
                ? new Gw.Env(404, 0, "没有关注") : new Gw.Env(200, Store.strs(r.me(), "focusShops").size(), "ok"));
        on(m, "/projectapi/getFocusShops", FeedRoutes::focusShops);
        on(m, "/projectapi/setDynamicPraise", FeedRoutes::praise);
        on(m, "/projectapi/deleteDynamic", r -> {
            delete(r);
            return new Gw.Env(200, null, "删除成功");
        });
        on(m, "/projectapi/delMyDynamic", r -> {
            delete(r);
            return "删除成功";
        });
        on(m, "/projectapi/addDynamicComments", r -> comment(r, r.s("id")));
        on(m, "/userapi/addUsermsgReply", r -> {
            JsonObject c = comment(r, r.s("infoid"));
            return new Gw.Env(200, obj("reply", str(c, "content"), "_id", str(c, "_id"), "headpic", str(c, "headpic"),
                    "nickname", str(c, "username")), "评论成功");
        });
        on(m, "/activityapi/getActivityList", FeedRoutes::activities);
        on(m, "/materialapi/getMaterialList", r -> materials(r, false));
        on(m, "/materialapi/getMyMaterialList", r -> materials(r, true));
        on(m, "/help/getHelpList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : r.st.where("tutorials", t -> r.s("categorytitle").isEmpty() || r.s("categorytitle").equals(str(t, "categorytitle"))))
                out.add(obj("_id", str(t, "_id"), "title", str(t, "title")));
            return Gw.counted(out, r, 0);
        });
    }

    /** The update config; apkUrl is given without a scheme, on this server. */
    private static Object appSet(Gw.Req r) {
        JsonObject set = r.st.settings("appSet").deepCopy();
        set.addProperty("apkUrl", r.srv.baseUrl().replaceFirst("^https?://", "") + "/" + str(set, "apkUrl"));
        return obj("appSet", set);
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    private static JsonObject project(Store st, JsonObject p) {
        JsonObject master = st.user(str(p, "userid"));
        JsonObject x = p.deepCopy();
        x.addProperty("content", str(p, "abstract", ""));
        x.addProperty("mastername", str(master, "username"));
        x.addProperty("masterpic", str(master, "headpic"));
        x.addProperty("joinnum", Store.strs(p, "joiners").size());
        x.remove("joiners");
        return x;
    }

    private static Object topProject(Gw.Req r) {
        List<JsonObject> top = r.st.where("projects", p -> num(p, "top", 0) == 1);
        if (top.isEmpty())
            return null;
        JsonObject x = project(r.st, top.get(0));
        JsonObject a = r.st.byId("activities", str(top.get(0), "activityid"));
        x.add("activity", a == null ? null : obj("_id", str(a, "_id"), "title", str(a, "title"), "beginDate", str(a, "beginDate")));
        return x;
    }

    private static JsonObject commentRow(Store st, JsonObject c, String me) {
        JsonObject u = st.user(str(c, "userid"));
        long t = num(c, "addtime", 0);
        return obj("_id", str(c, "_id"), "content", str(c, "content"), "userid", str(c, "userid"), "username", str(u, "username"),
                "headpic", str(u, "headpic"), "ismy", me.equals(str(c, "userid")) ? 1 : 0, "addtime", t, "timestap", time(t));
    }

    /** What a dynamic points at (goods, solitaire, activity/meeting, live), with its shop. */
    private static JsonElement info(Store st, JsonObject d) {
        String type = str(d, "type", ""), id = str(d, "infoid", "");
        JsonObject o = null;
        switch (type) {
            case "goods":
                o = st.byId("goods", id);
                break;
            case "solitaire":
                JsonObject j = st.byId("solitaires", id);
                if (j != null) {
                    JsonObject g = st.byId("goods", str(j, "goodsid"));
                    o = j.deepCopy();
                    o.add("goodsInfo", g);
                    if (g != null) {
                        o.addProperty("name", str(g, "name"));
                        o.addProperty("pic", str(g, "pic"));
                        o.addProperty("shortid", num(g, "shortid", 0));
                    }
                }
                break;
            case "activity":
            case "meeting":
                o = st.byId("activities", id);
                if (o != null) {
                    o = o.deepCopy();
                    o.addProperty("joinnum", Store.strs(o, "joiners").size());
                    o.remove("joiners");
                }
                break;
            case "live":
                o = st.byId("lives", id);
                break;
            default:
        }
        if (o == null)
            return null;
        JsonObject x = o.deepCopy();
        JsonObject shop = st.byId("shops", str(o, "shopid", str(d, "shopid")));
        x.add("shopdata", shop == null ? null : obj("_id", str(shop, "_id"), "logo", str(shop, "logo"), "name", str(shop, "name"),
                "shortid", num(shop, "shortid", 0)));
        return x;
    }

    private static Object dynamics(Gw.Req r) {
        String me = r.user == null ? "" : str(r.user, "_id");
        String get = r.s("gettype"), type = r.s("type"), city = r.s("cityname");
        List<String> focus = Store.strs(r.user, "focusShops");
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> src = r.st.where("dynamics", d -> ("recommend".equals(get) ? num(d, "recommend", 0) == 1
                : "project".equals(get) ? !str(d, "projectid", "").isEmpty()
                : "focus".equals(get) ? focus.contains(str(d, "shopid")) : true)
                && (type.isEmpty() || type.equals(str(d, "type"))) && (city.isEmpty() || city.equals(str(d, "cityname"))));
        src.sort((a, b) -> Integer.compare(num(b, "addtime", 0), num(a, "addtime", 0)));
        for (JsonObject d : src) {
            JsonObject u = r.st.user(str(d, "userid"));
            JsonObject shop = r.st.byId("shops", str(d, "shopid"));
            List<JsonObject> comments = new ArrayList<>();
            if (d.has("comments"))
                for (JsonElement c : d.getAsJsonArray("comments"))
                    comments.add(commentRow(r.st, c.getAsJsonObject(), me));
            JsonObject x = d.deepCopy();
            x.remove("praise");
            x.addProperty("addtime", time(num(d, "addtime", 0)));
            x.addProperty("username", str(u, "username"));
            x.addProperty("headpic", str(u, "headpic"));
            x.addProperty("shopshortid", str(shop, "shortid", ""));
            x.addProperty("ismy", me.equals(str(d, "userid")) ? 1 : 0);
            x.addProperty("ispraise", Store.has(d, "praise", me) ? 1 : 0);
            x.addProperty("praisenum", Store.strs(d, "praise").size());
            x.addProperty("isfocus", me.equals(str(d, "userid")) || focus.contains(str(d, "shopid")) ? 1 : 0);
            x.add("comments", Store.arr(comments));
            x.add("infoData", info(r.st, d));
            out.add(x);
        }
        return Gw.counted(out, r, 10);
    }

    private static Object focusShops(Gw.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : Store.strs(r.me(), "focusShops")) {
            JsonObject s = r.st.byId("shops", id);
            if (s == null)
                continue;
            List<JsonObject> posts = r.st.where("dynamics", d -> id.equals(str(d, "shopid")));
            out.add(obj("_id", id, "shopid", id, "shopname", str(s, "name"), "shoplogo", str(s, "logo"), "shopshortid", num(s, "shortid", 0),
                    "isfocus", 1, "num", posts.size(), "title", posts.isEmpty() ? null : str(posts.get(posts.size() - 1), "content")));
        }
        return Gw.counted(out, r, 10);
    }

    private static Object praise(Gw.Req r) {
        JsonObject d = r.need("dynamics", "id");
        boolean on = Store.toggle(d, "praise", r.uid());
        return new Gw.Env(200, obj("count", Store.strs(d, "praise").size()), on ? "点赞成功" : "取消点赞");
    }

    private static void delete(Gw.Req r) {
        JsonObject d = r.need("dynamics", "id");
        if (!r.uid().equals(str(d, "userid")))
            throw new Gw.Fail(403, "只能删除自己的动态");
        r.st.remove("dynamics", x -> x == d);
    }

    private static JsonObject comment(Gw.Req r, String dynamicId) {
        JsonObject d = r.st.byId("dynamics", dynamicId);
        if (d == null)
            throw new Gw.Fail(404, "动态不存在");
        String content = r.s("content").trim();
        if (content.isEmpty())
            throw new Gw.Fail(1, "请输入评论内容");
        JsonObject c = obj("_id", r.st.newId(), "userid", r.uid(), "content", content, "addtime", System.currentTimeMillis() / 1000);
        if (!d.has("comments"))
            d.add("comments", new JsonArray());
        d.getAsJsonArray("comments").add(c);
        return commentRow(r.st, c, r.uid());
    }

    private static Object activities(Gw.Req r) {
        String me = r.user == null ? "" : str(r.user, "_id");
        String type = r.s("type");
        boolean recommend = "1".equals(r.s("recommend"));
        if (!type.isEmpty())
            r.me();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : r.st.where("activities", a -> (!recommend || num(a, "recommend", 0) == 1)
                && ("join".equals(type) ? Store.has(a, "joiners", me) : !"my".equals(type) || me.equals(str(a, "userid"))))) {
            JsonObject x = a.deepCopy();
            x.addProperty("joinnum", String.valueOf(Store.strs(a, "joiners").size()));
            x.remove("joiners");
            out.add(x);
        }
        return obj("data", Store.arr(Gw.page(out, r, 10)));
    }

    private static Object materials(Gw.Req r, boolean mine) {
        String me = mine ? r.uid() : "";
        String status = r.s("status"), type = r.s("type");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : r.st.where("materials", m -> (!mine || me.equals(str(m, "userid")))
                && (status.isEmpty() || status.equals(str(m, "status"))) && (type.isEmpty() || type.equals(str(m, "type"))))) {
            JsonObject u = r.st.user(str(m, "userid"));
            JsonObject x = m.deepCopy();
            x.addProperty("username", str(u, "username"));
            x.addProperty("headpic", str(u, "headpic"));
            out.add(x);
        }
        JsonObject d = Gw.counted(out, r, 0);
        d.addProperty("verify", true);
        return d;
    }
}
