/*
 * Stand-in server (not the real backend): short videos (feed, likes, follows, collects, reports,
 * forwards, comments, publishing) and live rooms (detail, audience, subscriptions, rewards,
 * invitation ranking). Live rooms are IM AVChatRoom groups with the live _id; the audience figure
 * goes to the room's group field "allusernum" through ImLink.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.server.Gw.on;
import static standin.server.Store.num;
import static standin.server.Store.obj;
import static standin.server.Store.str;

final class MediaRoutes {
    static void register(Map<String, Gw.Route> m) {
        on(m, "/videoapi/getVideoList", MediaRoutes::feed);
        on(m, "/videoapi/getMyVideoList", MediaRoutes::myVideos);
        on(m, "/videoapi/getRecommendTags", MediaRoutes::tags);
        on(m, "/videoapi/addVideo", MediaRoutes::publish);
        on(m, "/videoapi/addFoucson", MediaRoutes::followPublisher);
        on(m, "/videoapi/doVideoPraise", r -> toggle(r, "praise", "点赞成功", "取消点赞"));
        on(m, "/videoapi/addVideoCollection", r -> toggle(r, "collect", "收藏成功", "取消收藏"));
        on(m, "/videoapi/addNoInterest", r -> toggle(r, "noInterest", "将减少此类推荐", "已恢复推荐"));
        on(m, "/videoapi/addVideoReport", r -> UserRoutes.report(r, "video", str(r.need("videos", "id"), "_id")));
        on(m, "/videoapi/getVideoSharepic", r -> obj("pic", "posters/video-" + str(r.need("videos", "id"), "_id") + ".png"));
        on(m, "/videoapi/addVideoForward", MediaRoutes::forward);
        on(m, "/videoapi/getVideoComment", MediaRoutes::comments);
        on(m, "/videoapi/addVideoComment", MediaRoutes::addComment);
        on(m, "/videoapi/doCommentPraise", MediaRoutes::praiseComment);
        on(m, "/liveapi/getClientBroadcastLiveDetail", MediaRoutes::live);
        on(m, "/liveapi/signAudience", MediaRoutes::audience);
        on(m, "/liveapi/doSubscribe", r -> {
            JsonObject anchor = r.st.user(r.s("userid"));
            if (anchor == null)
                throw new Gw.Fail(404, "主播不存在");
            return Store.toggle(anchor, "subscribers", r.uid()) ? "关注成功" : "取消关注";
        });
        on(m, "/liveapi/addLiveReward", MediaRoutes::reward);
        on(m, "/liveapi/getSharePic", r -> "posters/live-" + str(r.need("lives", "id"), "_id") + ".png");
        on(m, "/liveapi/addReport", r -> UserRoutes.report(r, "live", str(r.need("lives", "id"), "_id")));
        on(m, "/liveapi/getLiveYqRank", MediaRoutes::rank);
        on(m, "/liveapi/getMyLiveYq", MediaRoutes::myInvites);
    }

    private static JsonObject goodsData(Store st, JsonObject v) {
        JsonObject g = num(v, "relevancytype", 0) == 2 ? st.byId("solitaires", str(v, "relevancyid")) : null;
        JsonObject goods = st.byId("goods", g != null ? str(g, "goodsid") : str(v, "relevancyid"));
        if (goods == null)
            return null;
        JsonObject x = goods.deepCopy();
        if (g != null)
            x.addProperty("salecount", num(g, "salecount", 0));
        return x;
    }

    private static JsonObject row(Gw.Req r, JsonObject v, String me) {
        JsonObject u = r.st.user(str(v, "userid"));
        JsonObject shop = r.st.byId("shops", str(v, "shopid"));
        JsonObject x = v.deepCopy();
        for (String k : new String[]{"praise", "collect", "noInterest", "frienduserids"})
            x.remove(k);
        x.addProperty("video", r.srv.fileUrl(str(v, "video")));
        x.addProperty("username", str(u, "username"));
        x.addProperty("praisenum", Store.strs(v, "praise").size());
        x.addProperty("ispraise", Store.has(v, "praise", me) ? 1 : 0);
        x.addProperty("iscollection", Store.has(v, "collect", me) ? 1 : 0);
        x.addProperty("isfocus", Store.has(r.user, "focusShops", str(v, "shopid")) || Store.has(r.user, "focusUsers", str(v, "userid")) ? 1 : 0);
        x.addProperty("commentnum", r.st.where("videoComments", c -> str(v, "_id").equals(str(c, "videoid"))).size());
        x.addProperty("forwardnum", r.st.where("videos", f -> str(v, "_id").equals(str(f, "forwardOf"))).size());
        x.add("goodsdata", goodsData(r.st, v));
        x.add("shopdata", shop == null ? null : obj("logo", str(shop, "logo"), "name", str(shop, "name")));
        return x;
    }

    private static Object feed(Gw.Req r) {
        String me = r.uid();
        String type = r.s("type"), kw = r.s("keyword"), tag = r.s("tags"), first = r.s("_id");
        boolean forwards = r.i("isforward", 0) == 1;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : r.st.where("videos", v -> num(v, "status", 1) == 1 && !Store.has(v, "noInterest", me)
                && forwards == v.has("forwardOf") && Gw.matches(v, kw, "title") && (tag.isEmpty() || Store.has(v, "tags", tag))
                && ("friend".equals(type) ? UserRoutes.friendRec(r.st, me, str(v, "userid")) != null
                : !"focuson".equals(type) || Store.has(r.user, "focusShops", str(v, "shopid")) || Store.has(r.user, "focusUsers", str(v, "userid"))))) {
            if (first.equals(str(v, "_id")))
                out.add(0, row(r, v, me));
            else
                out.add(row(r, v, me));
        }
        return obj("count", out.size(), "data", Store.arr(Gw.page(out, r, 10)));
    }

    private static Object myVideos(Gw.Req r) {
        String me = r.uid();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : r.st.where("videos", v -> me.equals(str(v, "userid")) && !v.has("forwardOf"))) {
            JsonObject x = row(r, v, me);
            x.addProperty("qiniupic", str(v, "pic"));
            x.addProperty("addtime", FeedRoutes.time(num(v, "addtime", 0)));
            out.add(x);
        }
        return obj("count", out.size(), "data", Store.arr(out));
    }

    private static Object tags(Gw.Req r) {
        List<String> tags = new ArrayList<>(Store.strs(r.st.db, "videoTags"));
        for (JsonObject v : r.st.where("videos", v -> true))
            for (String t : Store.strs(v, "tags"))
                if (!tags.contains(t))
                    tags.add(t);
        int size = r.i("size", 0), from = Math.min(tags.size(), (Math.max(1, r.i("page", 1)) - 1) * Math.max(size, 0));
        return size <= 0 ? tags : tags.subList(from, Math.min(tags.size(), from + size));
    }

    private static Object publish(Gw.Req r) {
        String me = r.uid();
        if (r.s("video").isEmpty() || r.s("title").trim().isEmpty())
            throw new Gw.Fail(1, "请上传视频并填写标题");
        JsonObject shop = ShopRoutes.myShop(r);
        JsonObject v = r.st.add("videos", obj("title", r.s("title"), "pic", r.s("pic"), "video", r.s("video"), "shopid", str(shop, "_id"),
                "userid", me, "tags", Store.arr(r.list("tags")), "frienduserids", Store.arr(r.list("frienduserids")),
                "relevancytype", r.i("relevancytype", 0), "relevancyid", r.s("relevancyid"), "address", r.s("address"),
                "area", r.d.get("area"), "status", 1, "shortid", r.st.list("videos").size() + 30001));
        for (String uid : r.list("frienduserids"))
            UserRoutes.notice(r, uid, "admin", 101, str(r.me(), "username") + "在视频中提到了你", "", str(v, "_id"));
        return obj("id", str(v, "_id"));
    }

    private static Object followPublisher(Gw.Req r) {
        JsonObject v = r.need("videos", "id");
        boolean on = str(v, "shopid", "").isEmpty() ? Store.toggle(r.me(), "focusUsers", str(v, "userid"))
                : Store.toggle(r.me(), "focusShops", str(v, "shopid"));
        return on ? "关注成功" : "取消关注";
    }

    private static Object toggle(Gw.Req r, String key, String on, String off) {
        return Store.toggle(r.need("videos", "id"), key, r.uid()) ? on : off;
    }

    private static Object forward(Gw.Req r) {
        JsonObject v = r.need("videos", "id");
        String me = r.uid();
        JsonObject shop = r.st.byId("shops", r.s("shopid"));
        if (shop == null || !me.equals(str(shop, "userid")) && !Store.has(shop, "managers", me))
            throw new Gw.Fail(1, "您还没有店铺");
        JsonObject f = v.deepCopy();
        for (String k : new String[]{"_id", "addtime", "praise", "collect", "noInterest"})
            f.remove(k);
        f.addProperty("forwardOf", str(v, "_id"));
        f.addProperty("shopid", str(shop, "_id"));
        f.addProperty("userid", me);
        return obj("id", str(r.st.add("videos", f), "_id"));
    }

    private static JsonObject commentRow(Gw.Req r, JsonObject c, String me) {
        JsonObject u = r.st.user(str(c, "userid"));
        JsonObject x = c.deepCopy();
        x.remove("praise");
        x.addProperty("username", str(u, "username"));
        x.addProperty("headpic", str(u, "headpic"));
        x.addProperty("praisenum", Store.strs(c, "praise").size());
        x.addProperty("mypraise", Store.has(c, "praise", me) ? 1 : 0);
        x.addProperty("ismy", me.equals(str(c, "userid")) ? 1 : 0);
        x.addProperty("isforward", 0);
        x.addProperty("times", FeedRoutes.time(num(c, "addtime", 0)));
        return x;
    }

    private static Object comments(Gw.Req r) {
        String me = r.user == null ? "" : str(r.user, "_id");
        String vid = r.s("videoid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : r.st.where("videoComments", c -> vid.equals(str(c, "videoid")) && str(c, "commentid", "").isEmpty())) {
            List<JsonObject> replies = new ArrayList<>();
            for (JsonObject x : r.st.where("videoComments", x -> str(c, "_id").equals(str(x, "commentid"))))
                replies.add(commentRow(r, x, me));
            JsonObject row = commentRow(r, c, me);
            row.add("commentlist", obj("count", replies.size(), "data", replies, "page_html", ""));
            out.add(0, row);
        }
        return obj("data", Store.arr(Gw.page(out, r, 20)));
    }

    private static Object addComment(Gw.Req r) {
        JsonObject v = r.need("videos", "id");
        String content = r.s("content").trim();
        if (content.isEmpty())
            throw new Gw.Fail(1, "请输入评论内容");
        String parent = r.s("commentid");
        if (!parent.isEmpty() && r.st.byId("videoComments", parent) == null)
            throw new Gw.Fail(404, "评论不存在");
        JsonObject c = r.st.add("videoComments", obj("videoid", str(v, "_id"), "userid", r.uid(), "content", content,
                "foruid", r.s("foruid"), "commentid", parent));
        return obj("id", str(c, "_id"));
    }

    /** Toggles a comment like; the app also sends id "1" only to learn whether the user is logged in. */
    private static Object praiseComment(Gw.Req r) {
        String me = r.uid();
        JsonObject c = r.st.byId("videoComments", r.s("id"));
        if (c == null)
            return "1".equals(r.s("id")) ? "ok" : new Gw.Env(404, null, "评论不存在");
        return Store.toggle(c, "praise", me) ? "点赞成功" : "取消点赞";
    }

    private static JsonObject live(Gw.Req r) {
        JsonObject l = r.need("lives", "id");
        String id = str(l, "_id"), me = r.user == null ? "" : str(r.user, "_id");
        JsonObject master = r.st.user(str(l, "userid"));
        JsonObject shop = r.st.byId("shops", str(l, "shopid"));
        JsonObject x = l.deepCopy();
        for (String k : new String[]{"audienceIds", "rewards", "invites", "goods", "projects"})
            x.remove(k);
        x.addProperty("liveid", id);
        x.addProperty("ismaster", me.equals(str(l, "userid")) ? 1 : 0);
        x.addProperty("issub", Store.has(master, "subscribers", me) ? 1 : 0);
        x.addProperty("audience", Store.strs(l, "audienceIds").size());
        String base = r.srv.baseUrl().replaceFirst("^http://", "");
        x.addProperty("pushurl", "rtmp://" + base + "/live/" + id);
        x.add("viewurl", obj("flv", r.srv.baseUrl() + "/live/" + id + ".flv", "hls", r.srv.baseUrl() + "/live/" + id + ".m3u8",
                "rtmp", "rtmp://" + base + "/live/" + id, "udp", ""));
        x.add("masterinfo", obj("_id", str(master, "_id"), "account", str(master, "account"), "headpic", str(master, "headpic"),
                "username", str(master, "username")));
        x.add("shopinfo", shop == null ? null : obj("logo", str(shop, "logo"), "name", str(shop, "name"), "shortid", num(shop, "shortid", 0)));
        JsonArray goods = new JsonArray();
        if (l.has("goods"))
            for (JsonElement e : l.getAsJsonArray("goods")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject item = r.st.byId("goods", str(g, "goodsid"));
                if (item != null)
                    goods.add(obj("id", str(g, "id"), "type", num(g, "type", 1), "name", str(item, "name"), "pic", str(item, "pic"),
                            "trunprice", item.get("price"), "goodsdata", item));
            }
        x.add("goodslist", goods);
        List<JsonObject> projects = new ArrayList<>();
        for (String pid : Store.strs(l, "projects")) {
            JsonObject p = r.st.byId("projects", pid);
            if (p != null)
                projects.add(obj("id", pid, "title", str(p, "title"), "pic", str(p, "headpic"), "picUrl", str(p, "headpic"),
                        "content", str(p, "abstract", "")));
        }
        x.add("projectList", Store.arr(projects));
        if (!x.has("introshops"))
            x.add("introshops", new JsonArray());
        if (!x.has("managerlist"))
            x.add("managerlist", new JsonArray());
        return x;
    }

    /** The room's audience figure and reward ranking, written to the IM group field allusernum. */
    private static void publishAudience(Gw.Req r, JsonObject l) {
        List<JsonObject> rank = new ArrayList<>();
        JsonObject rewards = l.has("rewards") ? l.getAsJsonObject("rewards") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : rewards.entrySet()) {
            JsonObject u = r.st.userByAccount(e.getKey());
            if (u != null)
                rank.add(obj("username", str(u, "username"), "headpic", str(u, "headpic"), "num", e.getValue().getAsInt()));
        }
        rank.sort((a, b) -> Integer.compare(num(b, "num", 0), num(a, "num", 0)));
        r.im.setGroupCustom(str(l, "_id"), "allusernum",
                obj("usernum", Store.strs(l, "audienceIds").size(), "userrank", Store.arr(rank)).toString());
    }

    private static Object audience(Gw.Req r) {
        JsonObject l = r.need("lives", "id");
        String me = r.uid();
        boolean in = !"out".equals(r.s("type"));
        if (in != Store.has(l, "audienceIds", me))
            Store.toggle(l, "audienceIds", me);
        l.addProperty("peak", Math.max(num(l, "peak", 0), Store.strs(l, "audienceIds").size()));
        publishAudience(r, l);
        return obj("usernum", Store.strs(l, "audienceIds").size());
    }

    private static Object reward(Gw.Req r) {
        JsonObject l = r.need("lives", "id");
        if (!r.uid().equals(str(l, "userid")))
            throw new Gw.Fail(403, "只有主播可以设置");
        if (r.st.userByAccount(r.s("account")) == null)
            throw new Gw.Fail(404, "用户不存在");
        if (!l.has("rewards"))
            l.add("rewards", new JsonObject());
        l.getAsJsonObject("rewards").addProperty(r.s("account"), r.i("num", 0));
        publishAudience(r, l);
        return "ok";
    }

    private static JsonObject inviteRow(Store st, JsonObject u, int num, int newuser) {
        JsonObject shop = st.byId("shops", str(u, "managerShopid"));
        JsonObject parent = st.user(str(u, "parentId"));
        return obj("id", str(u, "_id"), "account", str(u, "account"), "username", str(u, "username"), "headpic", str(u, "headpic"),
                "num", num, "newuser", newuser, "parentuser", parent == null ? "" : str(parent, "username"),
                "shopinfo", shop == null ? null : obj("_id", str(shop, "_id"), "logo", str(shop, "logo"), "name", str(shop, "name"),
                        "shortid", num(shop, "shortid", 0)));
    }

    private static List<JsonObject> invites(JsonObject l) {
        List<JsonObject> out = new ArrayList<>();
        if (l.has("invites"))
            for (JsonElement e : l.getAsJsonArray("invites"))
                out.add(e.getAsJsonObject());
        return out;
    }

    private static Object rank(Gw.Req r) {
        JsonObject l = r.need("lives", "liveid");
        boolean onlyNew = "newuser".equals(r.s("type"));
        List<String> order = new ArrayList<>();
        Map<String, Integer> counts = new java.util.HashMap<>();
        for (JsonObject i : invites(l))
            if (!onlyNew || num(i, "newuser", 0) == 1) {
                String inviter = str(i, "inviter");
                if (!counts.containsKey(inviter))
                    order.add(inviter);
                counts.merge(inviter, 1, Integer::sum);
            }
        List<JsonObject> out = new ArrayList<>();
        for (String uid : order) {
            JsonObject u = r.st.user(uid);
            if (u != null && Gw.matches(u, r.s("keyword"), "username", "account"))
                out.add(inviteRow(r.st, u, counts.get(uid), 0));
        }
        out.sort((a, b) -> Integer.compare(num(b, "num", 0), num(a, "num", 0)));
        return Gw.counted(out, r, 20);
    }

    private static Object myInvites(Gw.Req r) {
        JsonObject l = r.need("lives", "liveid");
        String me = r.uid();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : invites(l)) {
            JsonObject u = r.st.user(str(i, "invitee"));
            if (me.equals(str(i, "inviter")) && u != null && Gw.matches(u, r.s("keyword"), "username", "account"))
                out.add(inviteRow(r.st, u, 1, num(i, "newuser", 0)));
        }
        return Gw.counted(out, r, 20);
    }
}
