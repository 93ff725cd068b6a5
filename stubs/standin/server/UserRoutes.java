/*
 * Stand-in server (not the real backend): users, friends, friend requests, referrals, reports,
 * upload tokens and system notices.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static standin.server.Gw.on;
import static standin.server.Store.num;
import static standin.server.Store.obj;
import static standin.server.Store.str;

final class UserRoutes {
    static void register(Map<String, Gw.Route> m) {
        on(m, "/userapi/info", UserRoutes::info);
        on(m, "/userapi/getUserDetailByAccount", r -> detail(r, r.st.userByAccount(r.s("account"))));
        on(m, "/tximapi/getFriendInfo", r -> detail(r, r.st.user(r.s("userid"))));
        on(m, "/tximapi/getMyFriends", UserRoutes::friends);
        on(m, "/tximapi/searchUser", UserRoutes::search);
        on(m, "/tximapi/addFriends", UserRoutes::addFriend);
        on(m, "/tximapi/getFriendsApply", UserRoutes::applies);
        on(m, "/tximapi/doFriendsApply", UserRoutes::doApply);
        on(m, "/tximapi/updateFriendName", UserRoutes::rename);
        on(m, "/tximapi/delFriend", r -> {
            unfriend(r.st, r.uid(), r.s("userid"));
            return "ok";
        });
        on(m, "/tximapi/setFriendBlack", UserRoutes::black);
        on(m, "/tximapi/addReport", r -> report(r, r.s("type"), r.s("oid")));
        on(m, "/tximapi/getMyReServicerList", UserRoutes::referrals);
        on(m, "/upload/uptoken", r -> token(r, "standin"));
        on(m, "/tximapi/getVideoSign", r -> token(r, "vod"));
    }

    static JsonObject card(JsonObject u) {
        return obj("_id", str(u, "_id"), "account", str(u, "account"), "username", str(u, "username"), "headpic", str(u, "headpic"));
    }

    static List<JsonObject> shopsOf(Store st, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : st.where("shops", s -> uid.equals(str(s, "userid"))))
            out.add(obj("_id", str(s, "_id"), "logo", str(s, "logo"), "name", str(s, "name"), "shortid", num(s, "shortid", 0)));
        return out;
    }

    static JsonObject friendRec(Store st, String uid, String fuid) {
        List<JsonObject> l = st.where("friends", f -> uid.equals(str(f, "uid")) && fuid.equals(str(f, "fuid")));
        return l.isEmpty() ? null : l.get(0);
    }

    static void befriend(Store st, String a, String b) {
        if (friendRec(st, a, b) == null)
            st.add("friends", obj("uid", a, "fuid", b, "name", ""));
        if (friendRec(st, b, a) == null)
            st.add("friends", obj("uid", b, "fuid", a, "name", ""));
    }

    static void unfriend(Store st, String a, String b) {
        st.remove("friends", f -> a.equals(str(f, "uid")) && b.equals(str(f, "fuid")) || b.equals(str(f, "uid")) && a.equals(str(f, "fuid")));
    }

    /** A system notice: kept for the unread counter and sent to the user's IM inbox from a system sender. */
    static void notice(Gw.Req r, String toUid, String from, int msgType, String title, String jumpUrl, String id) {
        JsonObject to = r.st.user(toUid);
        if (to == null)
            return;
        r.st.add("notices", obj("userid", toUid, "from", from, "msgType", msgType, "title", title, "read", false));
        r.im.sendCustom(from, str(to, "account"), false,
                obj("msgType", msgType, "title", title, "jumpUrl", jumpUrl, "id", id).toString());
    }

    private static Object info(Gw.Req r) {
        JsonObject u = r.me().deepCopy();
        u.remove("tips");
        // the user holds the push channel that /api/operateChannel registered; the app reads its token
        if (u.has("channel"))
            u.addProperty("channel", str(u.getAsJsonObject("channel"), "channel", ""));
        JsonObject shop = r.st.byId("shops", str(u, "managerShopid"));
        u.add("lastshop", shop == null ? null : obj("_id", str(shop, "_id"), "name", str(shop, "name"),
                "paystatus", num(shop, "paystatus", 1), "shortid", num(shop, "shortid", 0)));
        return u;
    }

    /** A user as the caller sees them: friendship, remark, shops, referral marks. */
    private static Object detail(Gw.Req r, JsonObject u) {
        if (u == null)
            throw new Gw.Fail(404, "用户不存在");
        String uid = str(u, "_id");
        String me = r.user == null ? "" : str(r.user, "_id");
        JsonObject f = friendRec(r.st, me, uid);
        JsonObject o = card(u);
        o.addProperty("id", uid);
        o.addProperty("friendname", f == null || str(f, "name", "").isEmpty() ? str(u, "username") : str(f, "name"));
        o.addProperty("friendpic", str(u, "headpic"));
        o.addProperty("content", str(u, "usersign", ""));
        o.addProperty("isauth", num(u, "isauth", 0));
        o.addProperty("status", f != null ? 1 : 0);
        o.addProperty("invitationNum", str(u, "invitationNum"));
        o.addProperty("isdirect", me.equals(str(u, "parentId")) ? 1 : 0);
        o.addProperty("isfounder", num(u, "isfounder", 0));
        o.add("shops", Store.arr(shopsOf(r.st, uid)));
        return o;
    }

    private static Object friends(Gw.Req r) {
        String me = r.uid();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : r.st.where("friends", f -> me.equals(str(f, "uid")))) {
            JsonObject u = r.st.user(str(f, "fuid"));
            if (u != null)
                out.add(obj("_id", str(f, "_id"), "friendname", str(f, "name", "").isEmpty() ? str(u, "username") : str(f, "name"),
                        "friendpic", str(u, "headpic"), "frienduid", str(u, "_id"), "account", str(u, "account")));
        }
        int pending = r.st.where("friendApplies", a -> me.equals(str(a, "to")) && num(a, "status", 0) == 0).size();
        return obj("data", Store.arr(out), "newfriends", pending);
    }

    private static Object search(Gw.Req r) {
        String me = r.uid();
        String kw = r.s("keyword");
        boolean byShop = "shop".equals(r.s("searchtype"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : r.st.where("users", u -> !me.equals(str(u, "_id")))) {
            List<JsonObject> shops = shopsOf(r.st, str(u, "_id"));
            JsonObject shop = null;
            if (byShop) {
                for (JsonObject s : shops)
                    if (Gw.matches(s, kw, "name"))
                        shop = s;
                if (shop == null)
                    continue;
            } else if (!Gw.matches(u, kw, "account", "username", "mobile"))
                continue;
            else if (!shops.isEmpty())
                shop = shops.get(0);
            JsonObject f = friendRec(r.st, me, str(u, "_id"));
            out.add(obj("id", str(u, "_id"), "account", str(u, "account"), "username", str(u, "username"), "headpic", str(u, "headpic"),
                    "shopname", shop == null ? "" : str(shop, "name"), "shoplogo", shop == null ? "" : str(shop, "logo"),
                    "status", f != null ? 1 : 0, "friendname", f == null ? null : str(f, "name"), "isauth", num(u, "isauth", 0)));
        }
        return Store.arr(out);
    }

    private static Object addFriend(Gw.Req r) {
        String me = r.uid();
        JsonObject u = r.st.user(r.s("userid"));
        if (u == null)
            throw new Gw.Fail(404, "用户不存在");
        String uid = str(u, "_id");
        if (uid.equals(me) || friendRec(r.st, me, uid) != null)
            throw new Gw.Fail(1, "已经是好友");
        if (Store.has(u, "black", me))
            throw new Gw.Fail(1, "对方拒绝添加");
        if (num(u, "isauth", 0) == 0) {
            befriend(r.st, me, uid);
            return "添加成功";
        }
        r.st.remove("friendApplies", a -> me.equals(str(a, "from")) && uid.equals(str(a, "to")) && num(a, "status", 0) == 0);
        JsonObject a = r.st.add("friendApplies", obj("from", me, "to", uid, "content", r.s("content"), "status", 0));
        notice(r, uid, "friendAdmin", 105, str(r.me(), "username") + "申请添加你为好友", "", str(a, "_id"));
        return "申请已发送";
    }

    private static Object applies(Gw.Req r) {
        String me = r.uid();
        String status = r.s("status");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : r.st.where("friendApplies", a -> me.equals(str(a, "to")) && (status.isEmpty() || status.equals(str(a, "status"))))) {
            JsonObject u = r.st.user(str(a, "from"));
            out.add(obj("_id", str(a, "_id"), "content", str(a, "content"), "myname", str(u, "username"), "mypic", str(u, "headpic"),
                    "status", num(a, "status", 0), "account", str(u, "account")));
        }
        return Gw.counted(out, r, 20);
    }

    private static Object doApply(Gw.Req r) {
        JsonObject a = r.need("friendApplies", "id");
        if (!r.uid().equals(str(a, "to")))
            throw new Gw.Fail(403, "无权操作");
        int status = r.i("status", 0);
        if (status != 1 && status != 2)
            throw new Gw.Fail(1, "状态错误");
        a.addProperty("status", status);
        if (status == 1)
            befriend(r.st, str(a, "from"), str(a, "to"));
        return "ok";
    }

    private static Object rename(Gw.Req r) {
        JsonObject f = friendRec(r.st, r.uid(), r.s("userid"));
        if (f == null)
            throw new Gw.Fail(404, "不是好友");
        f.addProperty("name", r.s("name"));
        return "ok";
    }

    private static Object black(Gw.Req r) {
        JsonObject u = r.st.userByAccount(r.s("account"));
        if (u == null)
            throw new Gw.Fail(404, "用户不存在");
        JsonObject me = r.me();
        boolean on = "1".equals(r.s("status"));
        if (on != Store.has(me, "black", str(u, "_id")))
            Store.toggle(me, "black", str(u, "_id"));
        if (on)
            unfriend(r.st, str(me, "_id"), str(u, "_id"));
        return "ok";
    }

    static Object report(Gw.Req r, String type, String oid) {
        r.st.add("reports", obj("userid", r.uid(), "type", type, "oid", oid, "content", r.s("content"), "pics", r.d.get("pics")));
        return "举报成功";
    }

    private static Object referrals(Gw.Req r) {
        String me = r.uid();
        String key = "3".equals(r.s("type")) ? "teacherId" : "parentId";
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : r.st.where("users", u -> me.equals(str(u, key))))
            out.add(obj("_id", str(u, "_id"), "account", str(u, "account"), "userid", str(u, "_id"), "friendname", str(u, "username"),
                    "friendpic", str(u, "headpic"), "frienduid", str(u, "_id"), "name", str(u, "username"), "mobile", str(u, "mobile", ""),
                    "level", num(u, "level", 0), "roles", u.get("roles"), "status", friendRec(r.st, me, str(u, "_id")) != null ? 1 : 0,
                    "addtime", num(u, "addtime", 0), "contactstatus", 0));
        return Store.arr(out);
    }

    /** An upload token valid for an hour, shaped like Qiniu's (access key : sign : encoded put policy). */
    private static Object token(Gw.Req r, String prefix) {
        r.uid();
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        String policy = Base64.getUrlEncoder().encodeToString(obj("scope", "gedian", "deadline", deadline).toString().getBytes(StandardCharsets.UTF_8));
        // Unlike a real Qiniu upload token, the middle part here is a random hex UUID, not the
        // URL-safe Base64 HMAC-SHA1 of the encoded put policy signed with a secret key. The first
        // part is the fixed prefix, not an access key. So the token is accepted only because it is
        // entered in uploadTokens, which /qiniu/upload in Web checks.
        String t = prefix + ":" + UUID.randomUUID().toString().replace("-", "") + ":" + policy;
        r.st.uploadTokens.put(t, deadline * 1000);
        return t;
    }
}
