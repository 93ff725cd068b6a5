/*
 * Stand-in server (not the real backend): shops the user owns or manages, their goods (kind "own",
 * "supply" = supply goods, "sales" = consignment), categories, articles, group-buy (solitaire)
 * lists, followed shops and the user's quick replies.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.server.Gw.on;
import static standin.server.Store.num;
import static standin.server.Store.obj;
import static standin.server.Store.str;

final class ShopRoutes {
    static void register(Map<String, Gw.Route> m) {
        on(m, "/shopapi/getManagerShop", ShopRoutes::managed);
        on(m, "/shopapi/getShopBasicinfo", ShopRoutes::basic);
        on(m, "/shopapi/getCommonlyTips", r -> r.me().has("tips") ? r.me().get("tips") : new JsonArray());
        on(m, "/shopapi/addCommonlyTips", ShopRoutes::addTip);
        on(m, "/shopapi/delCommonlyTips", ShopRoutes::delTip);
        on(m, "/shopapi/getShopSolitaireList", ShopRoutes::solitaires);
        on(m, "/shopapi/getShopGoodsList", r -> goodsList(r, "own", false));
        on(m, "/shopapi/getMyShopGoods", r -> goodsList(r, "own", true));
        on(m, "/supplyapi/getMyShopSupplyGoods", r -> goodsList(r, "supply", true));
        on(m, "/supplyapi/getSupplyGoodsList", r -> goodsList(r, "sales", true));
        on(m, "/shopapi/getMShopGoodsCategory", r -> categories(r, "goodsCategories"));
        on(m, "/shopapi/getMShopArticleCategory", r -> categories(r, "articleCategories"));
        on(m, "/shopapi/getMyShopArticle", ShopRoutes::articles);
        on(m, "/vshopapi/getGoodsDetail", ShopRoutes::goodsDetail);
        on(m, "/Supplyapi/getMyGoodsDetail", ShopRoutes::goodsDetail);
        on(m, "/shopapi/getShopArticleDetail", ShopRoutes::articleDetail);
        on(m, "/vshopapi/addShopFoucson", ShopRoutes::follow);
        on(m, "/tximapi/getShopUserList", ShopRoutes::shopUsers);
    }

    /** Goods by _id or shortid. */
    static JsonObject goods(Store st, String id) {
        JsonObject g = st.byId("goods", id);
        return g != null ? g : st.find("goods", "shortid", id);
    }

    static JsonObject goodsCard(Store st, JsonObject g) {
        JsonObject shop = st.byId("shops", str(g, "shopid"));
        JsonObject c = g.deepCopy();
        c.addProperty("id", str(g, "_id"));
        c.addProperty("shopname", str(shop, "name"));
        c.addProperty("shoplogo", str(shop, "logo"));
        JsonObject cat = st.byId("goodsCategories", str(g, "goodsCategoryId"));
        c.addProperty("goodsCategoryName", str(cat, "title", ""));
        return c;
    }

    /** The shop the user works in: the one named by the request, else the managed shop, else the first own shop. */
    static JsonObject myShop(Gw.Req r) {
        String uid = r.uid();
        JsonObject s = r.st.byId("shops", r.s("shopId").isEmpty() ? r.s("shopid") : r.s("shopId"));
        if (s == null)
            s = r.st.byId("shops", str(r.me(), "managerShopid"));
        if (s == null) {
            List<JsonObject> own = r.st.where("shops", x -> uid.equals(str(x, "userid")));
            s = own.isEmpty() ? null : own.get(0);
        }
        if (s == null || !uid.equals(str(s, "userid")) && !Store.has(s, "managers", uid))
            throw new Gw.Fail(1, "您还没有店铺");
        return s;
    }

    private static JsonObject shopRow(JsonObject s, int identity) {
        return obj("_id", str(s, "_id"), "shopid", str(s, "_id"), "shopname", str(s, "name"), "shoplogo", str(s, "logo"),
                "shortid", num(s, "shortid", 0), "identity", identity, "status", num(s, "status", 1),
                "paystatus", num(s, "paystatus", 1), "paytime", num(s, "paytime", 0), "shopendtime", str(s, "shopendtime", ""));
    }

    private static Object managed(Gw.Req r) {
        String uid = r.uid();
        List<JsonObject> my = new ArrayList<>(), manage = new ArrayList<>();
        for (JsonObject s : r.st.where("shops", s -> Gw.matches(s, r.s("content"), "name"))) {
            if (uid.equals(str(s, "userid")))
                my.add(shopRow(s, 1));
            else if (Store.has(s, "managers", uid))
                manage.add(shopRow(s, 2));
        }
        return obj("my", my, "manage", manage);
    }

    private static Object basic(Gw.Req r) {
        JsonObject s = r.st.byId("shops", r.s("shopid"));
        if (s == null)
            throw new Gw.Fail(404, "店铺不存在");
        return obj("_id", str(s, "_id"), "name", str(s, "name"), "logo", str(s, "logo"), "shortid", num(s, "shortid", 0),
                "islogin", r.user == null ? 0 : 1);
    }

    private static Object addTip(Gw.Req r) {
        String c = r.s("content").trim();
        if (c.isEmpty() || c.length() > 200)
            throw new Gw.Fail(1, "常用语为1到200个字");
        JsonObject me = r.me();
        if (Store.strs(me, "tips").size() >= 15)
            throw new Gw.Fail(1, "最多添加15条常用语");
        if (!Store.has(me, "tips", c))
            Store.toggle(me, "tips", c);
        return "ok";
    }

    private static Object delTip(Gw.Req r) {
        if (!Store.has(r.me(), "tips", r.s("content")))
            throw new Gw.Fail(404, "常用语不存在");
        Store.toggle(r.me(), "tips", r.s("content"));
        return "ok";
    }

    private static Object solitaires(Gw.Req r) {
        String shopid = str(myShop(r), "_id");
        String type = r.s("type"), kw = r.s("keyword");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject j : r.st.where("solitaires", j -> shopid.equals(str(j, "shopid")) && (type.isEmpty() || type.equals(str(j, "type"))))) {
            JsonObject g = r.st.byId("goods", str(j, "goodsid"));
            if (!kw.isEmpty() && (g == null || !Gw.matches(g, kw, "name")))
                continue;
            JsonObject c = j.deepCopy();
            c.add("goodsdata", g == null ? null : obj("_id", str(g, "_id"), "name", str(g, "name"), "pic", str(g, "pic"),
                    "price", g.get("price"), "shortid", num(g, "shortid", 0)));
            c.add("soid", obj("$oid", str(j, "_id")));
            out.add(c);
        }
        return Gw.counted(out, r, 0);
    }

    private static Object goodsList(Gw.Req r, String kind, boolean filtered) {
        String shopid = str(myShop(r), "_id");
        String cat = r.s("goodsCategoryId"), status = filtered ? r.s("status") : "", kw = r.s("keyword");
        List<JsonObject> all = r.st.where("goods", g -> shopid.equals(str(g, "shopid")) && kind.equals(str(g, "kind", "own")));
        List<JsonObject> out = new ArrayList<>();
        int online = 0;
        for (JsonObject g : all) {
            if (num(g, "status", 1) == 1)
                online++;
            if ((cat.isEmpty() || cat.equals(str(g, "goodsCategoryId"))) && (status.isEmpty() || status.equals(str(g, "status")))
                    && Gw.matches(g, kw, "name"))
                out.add(goodsCard(r.st, g));
        }
        JsonObject d = Gw.counted(out, r, 0);
        d.addProperty("online", online);
        d.addProperty("offline", all.size() - online);
        return d;
    }

    private static Object categories(Gw.Req r, String coll) {
        String shopid = str(myShop(r), "_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : r.st.where(coll, c -> shopid.equals(str(c, "shopid")))) {
            JsonObject x = c.deepCopy();
            x.addProperty("id", str(c, "_id"));
            out.add(x);
        }
        return Store.arr(Gw.page(out, r, 0));
    }

    private static Object articles(Gw.Req r) {
        String shopid = str(myShop(r), "_id");
        String cat = r.s("goodsCategoryId"), status = r.s("status");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : r.st.where("articles", a -> shopid.equals(str(a, "shopid")) && (cat.isEmpty() || cat.equals(str(a, "categoryId")))
                && (status.isEmpty() || status.equals(str(a, "status"))) && Gw.matches(a, r.s("keyword"), "title"))) {
            JsonObject x = a.deepCopy();
            x.addProperty("id", str(a, "_id"));
            out.add(x);
        }
        return Gw.counted(out, r, 0);
    }

    private static Object goodsDetail(Gw.Req r) {
        JsonObject g = goods(r.st, r.s("id"));
        if (g == null)
            throw new Gw.Fail(404, "商品不存在");
        return goodsCard(r.st, g);
    }

    private static Object articleDetail(Gw.Req r) {
        JsonObject a = r.need("articles", "id");
        a.addProperty("viewnum", num(a, "viewnum", 0) + 1);
        JsonObject x = a.deepCopy();
        x.addProperty("id", str(a, "_id"));
        x.addProperty("categoryid", str(a, "categoryId"));
        x.addProperty("categoryname", str(r.st.byId("articleCategories", str(a, "categoryId")), "title", ""));
        JsonObject shop = r.st.byId("shops", str(a, "shopid"));
        x.add("shopinfo", obj("logo", str(shop, "logo"), "name", str(shop, "name")));
        x.add("userid", obj("$oid", str(shop, "userid")));
        return x;
    }

    /** People of my shop by relation (1 distributors, 2 customers, 3 suppliers), less those already in the group. */
    private static Object shopUsers(Gw.Req r) {
        String shopid = str(myShop(r), "_id"), type = r.s("type"), gid = r.s("groupid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : r.st.where("shopUsers", x -> shopid.equals(str(x, "shopid")) && (type.isEmpty() || type.equals(str(x, "type"))))) {
            JsonObject u = r.st.user(str(x, "userid"));
            JsonObject m = gid.isEmpty() ? null : GroupRoutes.member(r.st, gid, str(x, "userid"));
            if (u != null && (m == null || num(m, "status", 0) != 1))
                out.add(obj("_id", str(u, "_id"), "userid", str(u, "_id"), "account", str(u, "account"), "friendname", str(u, "username"),
                        "friendpic", str(u, "headpic"), "frienduid", str(u, "_id")));
        }
        return Store.arr(Gw.page(out, r, 0));
    }

    /** Toggles following a shop: 800 = now followed, 0 = no longer followed, 801 = no such shop. */
    private static Object follow(Gw.Req r) {
        JsonObject s = r.st.byId("shops", r.s("id"));
        if (s == null)
            return new Gw.Env(801, null, "请选择您要关注的供应商");
        boolean on = Store.toggle(r.me(), "focusShops", str(s, "_id"));
        return on ? new Gw.Env(800, null, "关注成功") : "已取消关注";
    }
}
