/*
 * Stand-in server (not the real backend): IM groups and their members (member records: idtype
 * 1 owner / 2 manager / 3 member, status 0 applied / 1 joined / 2 refused). Every change also goes
 * to the IM side through ImLink (group id = IM group id).
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static standin.server.Gw.on;
import static standin.server.Store.num;
import static standin.server.Store.obj;
import static standin.server.Store.str;

/**
 * register maps each group path to a handler. member() returns the first record for a group and
 * user, and joined() returns the records with status 1. group() treats a missing group and a
 * dissolved group (status 0) alike as 404. rank() accepts the caller only with a joined record
 * whose idtype is at most the bound: 1 for owner only, 2 for owner or manager, 3 for any member.
 * records() applies that check per listed record's group and refuses owner records. join() either
 * adds a joined record or re-joins an existing one, keeping the lower idtype, so an owner never
 * drops to member. members() first copies pending IM join applications into status-0 records, then
 * filters by idtype, status and keyword, and sorts owners first.
 */
final class GroupRoutes {
    static void register(Map<String, Gw.Route> m) {
        on(m, "/tximapi/addImGroup", GroupRoutes::create);
        on(m, "/tximapi/getMyJoinGroup", GroupRoutes::myGroups);
        on(m, "/tximapi/getMyAllGroupIds", GroupRoutes::kinds);
        on(m, "/tximapi/getGroupDetail", GroupRoutes::detail);
        on(m, "/tximapi/updateGroupInfo", GroupRoutes::update);
        on(m, "/tximapi/updateMyGroupSetup", GroupRoutes::mySetup);
        on(m, "/tximapi/addGroupNotice", GroupRoutes::notice);
        on(m, "/tximapi/cancelGroup", GroupRoutes::dissolve);
        on(m, "/tximapi/rebackGroup", GroupRoutes::leave);
        on(m, "/tximapi/getGroupMember", GroupRoutes::members);
        on(m, "/tximapi/doMemberApply", GroupRoutes::doApply);
        on(m, "/tximapi/addGroupManager", GroupRoutes::managers);
        on(m, "/tximapi/delGroupMember", GroupRoutes::remove);
        on(m, "/tximapi/forbidUser", GroupRoutes::forbid);
        on(m, "/tximapi/batchAddGroupUser", GroupRoutes::batchAdd);
        on(m, "/tximapi/addHxGroupGoods", GroupRoutes::recommendGoods);
    }

    static JsonObject member(Store st, String gid, String uid) {
        List<JsonObject> l = st.where("members", x -> gid.equals(str(x, "groupid")) && uid.equals(str(x, "userid")));
        return l.isEmpty() ? null : l.get(0);
    }

    private static List<JsonObject> joined(Store st, String gid) {
        return st.where("members", x -> gid.equals(str(x, "groupid")) && num(x, "status", 0) == 1);
    }

    private static JsonObject group(Gw.Req r, String key) {
        JsonObject g = r.st.byId("groups", r.s(key));
        if (g == null || num(g, "status", 1) == 0)
            throw new Gw.Fail(404, "群不存在");
        return g;
    }

    /** The caller's joined member record, at least of the given rank (1 owner, 2 manager, 3 member). */
    private static JsonObject rank(Gw.Req r, String gid, int atMost) {
        JsonObject x = member(r.st, gid, r.uid());
        if (x == null || num(x, "status", 0) != 1 || num(x, "idtype", 3) > atMost)
            throw new Gw.Fail(403, "没有权限");
        return x;
    }

    private static String account(Store st, String uid) {
        return str(st.user(uid), "account");
    }

    private static void join(Gw.Req r, String gid, String uid, int idtype) {
        JsonObject x = member(r.st, gid, uid);
        JsonObject u = r.st.user(uid);
        if (u == null)
            return;
        if (x == null)
            r.st.add("members", obj("groupid", gid, "userid", uid, "idtype", idtype, "status", 1, "shutup", 0, "applycontent", "",
                    "username", str(u, "username"), "closemsg", 2, "istop", 2));
        else {
            x.addProperty("status", 1);
            x.addProperty("idtype", Math.min(idtype, num(x, "idtype", 3)));
        }
    }

    private static Object create(Gw.Req r) {
        String me = r.uid();
        String name = r.s("name");
        if (name.isEmpty())
            throw new Gw.Fail(1, "请输入群名称");
        JsonObject g = r.st.add("groups", obj("name", name, "pic", r.s("pic"), "type", 1, "userid", me,
                "joinverfiry", r.i("joinverfiry", 0), "shutup", 0, "notice", obj("_id", r.st.newId(), "content", ""),
                "authority", "", "status", 1, "office", 0));
        String gid = str(g, "_id");
        join(r, gid, me, 1);
        List<String> accounts = new ArrayList<>();
        for (String uid : r.list("friends"))
            if (!uid.equals(me) && r.st.user(uid) != null) {
                join(r, gid, uid, 3);
                accounts.add(account(r.st, uid));
            }
        r.im.createGroup(gid, "Public", name, r.srv.fileUrl(r.s("pic")), str(r.me(), "account"), accounts);
        return obj("id", gid);
    }

    private static Object myGroups(Gw.Req r) {
        String me = r.uid();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : r.st.where("members", x -> me.equals(str(x, "userid")) && num(x, "status", 0) == 1)) {
            JsonObject g = r.st.byId("groups", str(x, "groupid"));
            if (g == null || num(g, "status", 1) == 0 || !Gw.matches(g, r.s("keyword"), "name"))
                continue;
            JsonObject last = g.has("lastmsg") ? g.getAsJsonObject("lastmsg") : obj("content", "", "time", "");
            out.add(obj("_id", str(g, "_id"), "name", str(g, "name"), "pic", str(g, "pic"), "type", num(g, "type", 1),
                    "usernum", joined(r.st, str(g, "_id")).size(), "lastmsg", last));
        }
        return Store.arr(out);
    }

    private static Object kinds(Gw.Req r) {
        String me = r.uid();
        List<String> office = new ArrayList<>(), hx = new ArrayList<>();
        for (JsonObject x : r.st.where("members", x -> me.equals(str(x, "userid")) && num(x, "status", 0) == 1)) {
            JsonObject g = r.st.byId("groups", str(x, "groupid"));
            if (g == null || num(g, "status", 1) == 0)
                continue;
            if (num(g, "office", 0) == 1)
                office.add(str(g, "_id"));
            if (num(g, "type", 1) == 3)
                hx.add(str(g, "_id"));
        }
        return obj("office", office, "hx", hx);
    }

    private static JsonObject row(Store st, JsonObject x) {
        JsonObject u = st.user(str(x, "userid"));
        JsonObject g = st.byId("groups", str(x, "groupid"));
        boolean muted = num(x, "shutup", 0) == 1 && num(x, "shutupuntil", Integer.MAX_VALUE) > System.currentTimeMillis() / 1000;
        return obj("_id", str(x, "_id"), "account", str(u, "account"), "userid", str(x, "userid"),
                "username", str(x, "username", str(u, "username")), "headpic", str(u, "headpic"), "idtype", num(x, "idtype", 3),
                "status", num(x, "status", 0), "shutup", muted ? 1 : 0, "applycontent", str(x, "applycontent", ""),
                "groupid", str(x, "groupid"), "groupdata", g == null ? null : obj("name", str(g, "name"), "pic", str(g, "pic")));
    }

    private static Object detail(Gw.Req r) {
        JsonObject g = group(r, "id");
        String gid = str(g, "_id");
        String me = r.user == null ? "" : str(r.user, "_id");
        JsonObject mine = member(r.st, gid, me);
        List<JsonObject> all = joined(r.st, gid), managers = new ArrayList<>(), members = new ArrayList<>();
        for (JsonObject x : all) {
            JsonObject u = r.st.user(str(x, "userid"));
            JsonObject c = obj("_id", str(x, "_id"), "headpic", str(u, "headpic"), "username", str(x, "username", str(u, "username")),
                    "account", str(u, "account"));
            members.add(c);
            if (num(x, "idtype", 3) == 2)
                managers.add(c);
        }
        JsonObject master = r.st.user(str(g, "userid"));
        JsonObject d = g.deepCopy();
        d.remove("goods");
        d.addProperty("ismaster", me.equals(str(g, "userid")) ? 1 : 0);
        d.add("userid", obj("$oid", str(g, "userid")));
        d.add("masterinfo", obj("_id", str(master, "_id"), "headpic", str(master, "headpic"), "username", str(master, "username")));
        d.add("memberlist", obj("count", members.size(), "data", members, "page_html", ""));
        d.add("managerlist", obj("count", managers.size(), "data", managers, "page_html", ""));
        d.addProperty("usernum", all.size());
        d.add("myinfo", mine == null || num(mine, "status", 0) != 1 ? null : obj("_id", str(mine, "_id"), "idtype", num(mine, "idtype", 3),
                "closemsg", num(mine, "closemsg", 2), "istop", num(mine, "istop", 2), "username", str(mine, "username"),
                "headpic", str(r.user, "headpic")));
        return d;
    }

    private static Object update(Gw.Req r) {
        JsonObject g = group(r, "groupid");
        String gid = str(g, "_id");
        rank(r, gid, 2);
        String name = null, pic = null;
        for (String k : new String[]{"name", "pic", "joinverfiry", "shutup", "authority"})
            if (r.d.has(k))
                g.add(k, r.d.get(k));
        if (r.d.has("name"))
            name = r.s("name");
        if (r.d.has("pic"))
            pic = r.s("pic");
        if (name != null || pic != null)
            r.im.modifyGroup(gid, name, pic == null ? null : r.srv.fileUrl(pic), null);
        if (r.d.has("shutup"))
            r.im.setGroupCustom(gid, "shutup", r.s("shutup"));
        return "ok";
    }

    private static Object mySetup(Gw.Req r) {
        JsonObject x = rank(r, group(r, "groupid").get("_id").getAsString(), 3);
        for (String k : new String[]{"username", "closemsg", "istop"})
            if (!r.s(k).isEmpty())
                x.add(k, r.d.get(k));
        return "ok";
    }

    private static Object notice(Gw.Req r) {
        JsonObject g = group(r, "groupid");
        rank(r, str(g, "_id"), 2);
        g.add("notice", obj("_id", r.st.newId(), "title", r.s("title"), "content", r.s("content"), "pic", r.s("pic")));
        r.im.modifyGroup(str(g, "_id"), null, null, r.s("content"));
        return "ok";
    }

    private static Object dissolve(Gw.Req r) {
        JsonObject g = group(r, "groupid");
        String gid = str(g, "_id");
        rank(r, gid, 1);
        g.addProperty("status", 0);
        r.st.remove("members", x -> gid.equals(str(x, "groupid")));
        r.im.dismissGroup(gid);
        return "ok";
    }

    private static Object leave(Gw.Req r) {
        String gid = str(group(r, "groupid"), "_id");
        JsonObject x = rank(r, gid, 3);
        if (num(x, "idtype", 3) == 1)
            throw new Gw.Fail(1, "群主不能退群，请解散群");
        r.st.remove("members", y -> y == x);
        r.im.removeMember(gid, str(r.me(), "account"));
        return "ok";
    }

    private static Object members(Gw.Req r) {
        String me = r.uid();
        String gid = r.s("groupid"), idtype = r.s("idtype"), status = r.s("status"), kw = r.s("keyword");
        List<String> groups = new ArrayList<>();
        if (gid.isEmpty()) {
            for (JsonObject x : r.st.where("members", x -> me.equals(str(x, "userid")) && num(x, "status", 0) == 1 && num(x, "idtype", 3) <= 2))
                groups.add(str(x, "groupid"));
        } else
            groups.add(gid);
        for (String g : groups)
            for (Map.Entry<String, String> a : r.im.joinApplications(g).entrySet()) {
                JsonObject u = r.st.userByAccount(a.getKey());
                if (u != null && member(r.st, g, str(u, "_id")) == null)
                    r.st.add("members", obj("groupid", g, "userid", str(u, "_id"), "idtype", 3, "status", 0, "shutup", 0,
                            "applycontent", a.getValue(), "username", str(u, "username"), "closemsg", 2, "istop", 2));
            }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : r.st.where("members", x -> groups.contains(str(x, "groupid"))
                && (idtype.isEmpty() || idtype.equals(str(x, "idtype"))) && (status.isEmpty() || status.equals(str(x, "status"))))) {
            JsonObject row = row(r.st, x);
            if (Gw.matches(row, kw, "username", "account"))
                out.add(row);
        }
        out.sort((a, b) -> Integer.compare(num(a, "idtype", 3), num(b, "idtype", 3)));
        JsonObject d = Gw.counted(out, r, 20);
        JsonObject mine = gid.isEmpty() ? null : member(r.st, gid, me);
        d.add("myinfo", mine == null ? null : obj("_id", str(mine, "_id"), "idtype", num(mine, "idtype", 3)));
        return d;
    }

    private static Object doApply(Gw.Req r) {
        JsonObject x = r.need("members", "id");
        String gid = str(x, "groupid");
        rank(r, gid, 2);
        int status = r.i("status", 0);
        if (num(x, "status", 0) != 0 || status != 1 && status != 2)
            throw new Gw.Fail(1, "申请已处理");
        x.addProperty("status", status);
        JsonObject g = r.st.byId("groups", gid);
        if (status == 1)
            r.im.addMembers(gid, Collections.singletonList(account(r.st, str(x, "userid"))));
        else
            r.im.removeMember(gid, account(r.st, str(x, "userid")));
        UserRoutes.notice(r, str(x, "userid"), "groupAdmin", 101,
                (status == 1 ? "你已加入群 " : "群主拒绝了你的入群申请 ") + str(g, "name"), "", gid);
        return "ok";
    }

    private static List<JsonObject> records(Gw.Req r, int atMost) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : r.list("ids")) {
            JsonObject x = r.st.byId("members", id);
            if (x == null)
                continue;
            rank(r, str(x, "groupid"), atMost);
            if (num(x, "idtype", 3) == 1)
                throw new Gw.Fail(403, "不能操作群主");
            out.add(x);
        }
        return out;
    }

    private static Object managers(Gw.Req r) {
        int idtype = r.i("idtype", 3) == 2 ? 2 : 3;
        for (JsonObject x : records(r, 1)) {
            x.addProperty("idtype", idtype);
            r.im.setRole(str(x, "groupid"), account(r.st, str(x, "userid")), idtype == 2 ? 300 : 200);
        }
        return "ok";
    }

    private static Object remove(Gw.Req r) {
        for (JsonObject x : records(r, 2)) {
            r.st.remove("members", y -> y == x);
            r.im.removeMember(str(x, "groupid"), account(r.st, str(x, "userid")));
        }
        return "ok";
    }

    private static Object forbid(Gw.Req r) {
        boolean on = r.i("shutup", 0) == 1;
        long seconds = on ? Math.max(60, r.i("shutuptime", 600)) : 0;
        for (JsonObject x : records(r, 2)) {
            x.addProperty("shutup", on ? 1 : 0);
            x.addProperty("shutupuntil", System.currentTimeMillis() / 1000 + seconds);
            r.im.mute(str(x, "groupid"), account(r.st, str(x, "userid")), seconds);
        }
        return "ok";
    }

    private static Object batchAdd(Gw.Req r) {
        String gid = str(group(r, "groupid"), "_id");
        rank(r, gid, 3);
        List<String> accounts = new ArrayList<>();
        for (String uid : r.list("userids")) {
            JsonObject x = member(r.st, gid, uid);
            if (r.st.user(uid) == null || x != null && num(x, "status", 0) == 1)
                continue;
            join(r, gid, uid, 3);
            accounts.add(account(r.st, uid));
        }
        if (!accounts.isEmpty())
            r.im.addMembers(gid, accounts);
        return obj("count", accounts.size());
    }

    private static Object recommendGoods(Gw.Req r) {
        JsonObject g = group(r, "groupid");
        rank(r, str(g, "_id"), 2);
        if (num(g, "type", 1) != 3)
            throw new Gw.Fail(1, "只有互销群可以推荐商品");
        JsonObject goods = ShopRoutes.goods(r.st, r.s("goodsid"));
        if (goods == null)
            throw new Gw.Fail(404, "商品不存在");
        if (!Store.has(g, "goods", str(goods, "_id")))
            Store.toggle(g, "goods", str(goods, "_id"));
        return "推荐成功";
    }
}
