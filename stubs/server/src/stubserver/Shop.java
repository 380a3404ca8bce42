// Stand-in server for the app's backend: catalogue, cart, orders, rush buy, points mall, stores and crowdfunding.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Db.*;

final class Shop {
    private final Db db;
    Shop(Db db) { this.db = db; }

    private List<JsonObject> catalogue() { return where(db.t("products"), p -> !b(p, "pointsOnly")); }
    private List<Object> views(List<JsonObject> l, Req r) {
        List<Object> out = new ArrayList<>();
        for (JsonObject p : l) out.add(db.productView(p, r.m));
        return out;
    }
    private List<Object> sortedPage(List<JsonObject> l, Req r) {
        sort(l, r.i("orderBy", 0));
        return views(page(l, r.i("pageIndex", 0), r.i("pageSize", 10)), r);
    }
    private JsonObject saleable(int vegId) {
        JsonObject p = db.product(vegId);
        if (p == null || b(p, "pointsOnly")) throw new Fail("无此商品");
        if (saleStatus(p) == 3) throw new Fail(s(p, "name") + "已下架");
        if (saleStatus(p) == 2) throw new Fail(s(p, "name") + "已售完");
        return p;
    }
    private static void checkCount(JsonObject p, int count) {
        if (count <= 0) throw new Fail("商品数量不正确");
        if (count > i(p, "inventory")) throw new Fail(s(p, "name") + "库存不足，仅剩" + i(p, "inventory") + "件");
        if (i(p, "maxNum") > 0 && count > i(p, "maxNum")) throw new Fail("购物车单个商品最大数量不能超过" + i(p, "maxNum"));
    }

    // ---- catalogue ----
    Object categories(Req r) {
        List<Object> tops = new ArrayList<>();
        for (JsonObject c : all(db.t("categories"))) {
            List<Object> subs = new ArrayList<>();
            for (JsonObject sc : all(c.getAsJsonArray("subs")))
                subs.add(o("ID", s(sc, "ID"), "name", s(sc, "name"), "level", 2, "pId", i(c, "ID"), "image", db.img("cat" + s(sc, "ID"))));
            tops.add(o("ID", s(c, "ID"), "name", s(c, "name"), "level", 1, "pId", 0, "image", db.img("cat" + s(c, "ID")), "subProductCategoryList", subs));
        }
        return o("productCategoryList", tops);
    }

    Object byCategory(Req r) {
        String id = r.s("categoryID");
        Set<String> ids = new HashSet<>(List.of(id));
        for (JsonObject c : all(db.t("categories")))
            if (s(c, "ID").equals(id)) for (JsonObject sc : all(c.getAsJsonArray("subs"))) ids.add(s(sc, "ID"));
        return o("productList", sortedPage(where(db.t("products"), p -> !b(p, "pointsOnly") && ids.contains(s(p, "categoryID"))), r));
    }

    Object byKeyword(Req r) {
        String kw = r.s("keyWord").trim();
        List<JsonObject> l = catalogue();
        if (kw.equals("促销")) l.removeIf(p -> eff(p) == d(p, "price"));
        else if (!kw.isEmpty()) l.removeIf(p -> !(s(p, "name") + " " + s(p, "tags") + " " + categoryName(s(p, "categoryID"))).contains(kw));
        if (!kw.isEmpty() && !kw.equals("促销") && r.i("pageIndex", 0) == 0) {
            List<JsonObject> hw = where(db.t("hotWords"), h -> s(h, "keyWord").equals(kw));
            if (hw.isEmpty()) db.t("hotWords").add(o("keyWord", kw, "count", 1));
            else hw.get(0).addProperty("count", i(hw.get(0), "count") + 1);
        }
        return o("productList", sortedPage(l, r));
    }
    private String categoryName(String id) {
        for (JsonObject c : all(db.t("categories")))
            for (JsonObject sc : all(c.getAsJsonArray("subs"))) if (s(sc, "ID").equals(id)) return s(c, "name") + " " + s(sc, "name");
        return "";
    }

    Object morePromotions(Req r) {
        List<JsonObject> l = catalogue();
        l.removeIf(p -> eff(p) == d(p, "price"));
        return o("promotionList", sortedPage(l, r));
    }

    Object hotWords(Req r) {
        List<JsonObject> l = all(db.t("hotWords"));
        l.sort(Comparator.comparingInt((JsonObject h) -> -i(h, "count")));
        return o("searchList", page(l, 0, 10));
    }

    Object detail(Req r) {
        JsonObject p = db.product(r.i("vegId", 0));
        if (p == null || b(p, "pointsOnly")) throw new Fail("无此商品");
        JsonObject v = db.productView(p, r.m);
        List<Object> group = new ArrayList<>();
        if (!s(p, "group").isEmpty())
            for (JsonObject g : where(db.t("products"), x -> s(x, "group").equals(s(p, "group"))))
                group.add(o("vegID", i(g, "vegId"), "vegWeight", s(g, "weight"), "isSelect", i(g, "vegId") == i(p, "vegId") ? 1 : 0));
        v.add("groupList", tree(group));
        return o("productDetail_V_2_0", v);
    }

    // ---- cart ----
    private List<JsonObject> lines(Req r) { return where(db.t("carts"), c -> i(c, "memberId") == r.mid()); }

    Object addCart(Req r) {
        Map<Integer, Integer> add = new LinkedHashMap<>();
        for (JsonElement e : r.arr("createCartList")) {
            JsonObject x = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            add.merge(i(x, "vegID") != 0 ? i(x, "vegID") : i(x, "vegId"), i(x, "count"), Integer::sum);
        }
        if (add.isEmpty()) throw new Fail("请选择商品");
        Map<Integer, JsonObject> existing = new LinkedHashMap<>();
        for (JsonObject c : lines(r)) existing.put(i(c, "vegId"), c);
        for (Map.Entry<Integer, Integer> e : add.entrySet()) {
            if (e.getValue() <= 0) throw new Fail("商品数量不正确");
            JsonObject line = existing.get(e.getKey());
            checkCount(saleable(e.getKey()), e.getValue() + (line == null ? 0 : i(line, "count")));
        }
        for (Map.Entry<Integer, Integer> e : add.entrySet()) {
            JsonObject line = existing.get(e.getKey());
            if (line != null) line.addProperty("count", i(line, "count") + e.getValue());
            else db.t("carts").add(o("cartId", next(db.t("carts"), "cartId"), "memberId", r.mid(), "vegId", e.getKey(), "count", e.getValue()));
        }
        return okData();
    }

    Object cart(Req r) {
        List<Object> l = new ArrayList<>();
        for (JsonObject c : lines(r)) {
            JsonObject p = db.product(i(c, "vegId"));
            if (p == null) continue;
            double pp = d(p, "promotionPrice");
            l.add(o("cartId", i(c, "cartId"), "vegId", i(c, "vegId"), "name", s(p, "name"), "imageUrl", db.img("veg" + i(c, "vegId")),
                    "price", d(p, "price"), "promotionPrice", pp > 0 ? pp : null, "count", i(c, "count"), "saleStatus", saleStatus(p),
                    "isCheck", true, "quantity", cartLimit(p), "minOrderCnt", Math.max(1, i(p, "minOrderCount")),
                    "veg_sale_maxnum", i(p, "maxNum"), "Weight", s(p, "weight")));
        }
        return o("cartList", l);
    }

    /** The most that a cart line may hold: the stock, capped by the product's per-item maximum where it has one. */
    private static int cartLimit(JsonObject p) {
        return i(p, "maxNum") > 0 ? Math.min(i(p, "inventory"), i(p, "maxNum")) : i(p, "inventory");
    }

    Object editCart(Req r) {
        JsonObject line = find(db.t("carts"), "cartId", r.i("cartId", 0));
        if (line == null || i(line, "memberId") != r.mid()) throw new Fail("购物车中没有该商品");
        if (r.i("tag", 1) == 0) {
            db.t("carts").remove(line);
            return okData();
        }
        int count = r.i("count", 0);
        checkCount(db.product(i(line, "vegId")), count);
        line.addProperty("count", count);
        return okData();
    }

    private List<JsonObject> usableCoupons(Req r, double total) {
        return where(db.t("coupons"), c -> i(c, "memberId") == r.mid() && db.couponState(c) == 0 && d(c, "minMoney") <= total + 1e-6);
    }

    Object submitCart(Req r) {
        JsonObject area = db.area(r.m);
        List<Object> coupons = new ArrayList<>();
        for (JsonObject c : usableCoupons(r, r.d("totalPrice", 0))) coupons.add(db.coupon(c));
        List<String> times = new ArrayList<>();
        LocalDateTime t = LocalDate.now().atTime(12, 0), earliest = LocalDateTime.now().plusHours(2);
        while (times.size() < 3) {
            if (t.isAfter(earliest)) times.add(t.format(DM));
            t = t.getHour() == 12 ? t.withHour(18) : t.plusDays(1).withHour(12);
        }
        return o("memberID", r.mid(), "name", s(r.m, "name"), "mobile", s(r.m, "mobile"), "firstMobile", s(r.m, "mobile"),
                "address", s(r.m, "address"), "areaAddress", s(area, "address"), "areaName", s(area, "AreaName"),
                "isAM", LocalDateTime.now().getHour() < 12, "sendTimeList", times, "sumCoupons", coupons.size(),
                "memberCouponsList", page(coupons, r.i("pageIndex", 0), r.i("pageSize", 0)), "result", ok());
    }

    // ---- orders ----
    Object createOrder(Req r) {
        Map<JsonObject, Integer> take = new LinkedHashMap<>();
        for (JsonElement e : r.arr("cartList")) {
            JsonObject x = e.getAsJsonObject();
            JsonObject line = find(db.t("carts"), "cartId", i(x, "cartId"));
            if (line == null || i(line, "memberId") != r.mid()) throw new Fail("购物车商品已变化，请刷新后重试");
            take.put(line, i(x, "count") > 0 ? i(x, "count") : i(line, "count"));
        }
        if (take.isEmpty()) throw new Fail("请选择要结算的商品");
        double total = 0;
        JsonArray orderLines = new JsonArray();
        for (Map.Entry<JsonObject, Integer> e : take.entrySet()) {
            JsonObject p = saleable(i(e.getKey(), "vegId"));
            checkCount(p, e.getValue());
            total += eff(p) * e.getValue();
            orderLines.add(o("vegId", i(p, "vegId"), "count", e.getValue(), "price", d(p, "price"), "actualPrice", eff(p)));
        }
        double reduced = 0;
        JsonObject coupon = null;
        if (r.i("couponsId", 0) > 0) {
            coupon = find(db.t("coupons"), "couponsId", r.i("couponsId", 0));
            if (coupon == null || i(coupon, "memberId") != r.mid() || db.couponState(coupon) != 0) throw new Fail("优惠券不可用");
            if (d(coupon, "minMoney") > total + 1e-6) throw new Fail("订单金额未达到优惠券使用条件");
            reduced = Math.min(d(coupon, "saveMoney"), total);
        }
        db.pay(r.m, r2(total - reduced));
        if (coupon != null) coupon.addProperty("status", 1);
        for (Map.Entry<JsonObject, Integer> e : take.entrySet()) {
            JsonObject p = db.product(i(e.getKey(), "vegId"));
            p.addProperty("inventory", i(p, "inventory") - e.getValue());
            p.addProperty("totalSales", i(p, "totalSales") + e.getValue());
            db.t("carts").remove(e.getKey());
        }
        return db.newOrder(r, 1, total - reduced, reduced, orderLines);
    }

    private List<JsonObject> myOrders(Req r) {
        List<JsonObject> l = where(db.t("orders"), o -> i(o, "memberId") == r.mid());
        l.sort(Comparator.comparingInt((JsonObject o) -> -i(o, "orderId")));
        return l;
    }

    Object orders(Req r) {
        int status = r.i("status", 0);
        List<JsonObject> l = myOrders(r);
        l.removeIf(o -> status != 0 && i(o, "status") != status);
        List<Object> out = new ArrayList<>();
        for (JsonObject o : page(l, r.i("pageIndex", 0), r.i("pageSize", 10))) out.add(db.order(o));
        return o("ordersList", out);
    }

    Object orderDetail(Req r) {
        JsonObject o = find(db.t("orders"), "orderId", r.i("orderId", 0));
        if (o == null || i(o, "memberId") != r.mid()) throw new Fail("订单不存在");
        return db.order(o);
    }

    Object orderCounts(Req r) {
        List<Object> l = new ArrayList<>();
        for (int st = 1; st <= 5; st++) {
            int s = st;
            l.add(o("status", st, "num", (int) myOrders(r).stream().filter(o -> i(o, "status") == s).count()));
        }
        return o("orderStatusList", l);
    }

    // ---- points mall ----
    private JsonObject pointsView(JsonObject p, Req r) {
        JsonObject v = db.productView(p, r.m);
        v.addProperty("integral", i(p, "integral"));
        return v;
    }
    Object pointsMall(Req r) {
        List<Object> l = new ArrayList<>();
        for (JsonObject p : where(db.t("products"), p -> i(p, "integral") > 0)) l.add(pointsView(p, r));
        return o("integralBannerList", l);
    }
    private JsonObject pointsProduct(int vegId) {
        JsonObject p = db.product(vegId);
        if (p == null || i(p, "integral") <= 0) throw new Fail("无此商品");
        return p;
    }
    Object pointsDetail(Req r) {
        JsonObject v = pointsView(pointsProduct(r.i("vegId", 0)), r);
        v.addProperty("imageUrl", s(v, "imageList"));
        return o("integralProductDetail", v);
    }
    Object pointsOrder(Req r) {
        JsonObject p = pointsProduct(r.i("vegID", 0));
        int count = Math.max(1, r.i("count", 1)), coins = i(p, "integral") * count;
        if (saleStatus(p) != 1) throw new Fail("该商品暂不可兑换");
        if (count > i(p, "inventory")) throw new Fail("库存不足");
        if (d(r.m, "integral") < coins) throw new Fail("30002", "厨易币不足");
        r.m.addProperty("integral", i(r.m, "integral") - coins);
        p.addProperty("inventory", i(p, "inventory") - count);
        JsonArray lines = new JsonArray();
        lines.add(o("vegId", i(p, "vegId"), "count", count, "price", i(p, "integral"), "actualPrice", i(p, "integral")));
        return db.newOrder(r, 2, coins, 0, lines);
    }

    // ---- rush buy: sessions are placed relative to the server's start hour ----
    private LocalDateTime start(JsonObject s) { return db.hourBase.plusHours(i(s, "startOffsetHours")); }
    private LocalDateTime end(JsonObject s) { return start(s).plusHours(i(s, "hours")); }
    private int state(JsonObject s) { LocalDateTime n = LocalDateTime.now(); return n.isBefore(start(s)) ? 0 : n.isBefore(end(s)) ? 1 : 2; }
    private List<JsonObject> sessions() {
        List<JsonObject> l = all(db.t("rushBuySessions"));
        l.sort(Comparator.comparing(this::start));
        return l;
    }
    private JsonObject sessionOf(JsonObject item) { return find(db.t("rushBuySessions"), "id", i(item, "session")); }
    private int left(JsonObject item) { return i(item, "limitCount") - i(item, "purchasedCount"); }
    private JsonObject rushView(JsonObject item, boolean detail) {
        JsonObject p = db.product(i(item, "vegId")), ses = sessionOf(item);
        int st = state(ses);
        JsonObject v = db.productView(p, null);
        Object[] kv = {"rushBuyActivityID", i(item, "rushBuyActivityID"), "activityPrice", d(item, "activityPrice"),
                "startDate", start(ses).format(DT), "limitCount", i(item, "limitCount"), "purchasedCount", i(item, "purchasedCount"),
                "quantity", left(item), "isQuantity", left(item) > 0 && left(item) <= 5, "PurchaseLimitCount", i(item, "perMember"),
                "saleStatus", st == 1 && left(item) <= 0 ? 3 : st, "status", st == 1 && left(item) <= 0 ? 3 : st,
                "imageUrl", detail ? s(v, "imageList") : s(v, "image")};
        for (int k = 0; k < kv.length; k += 2) v.add((String) kv[k], tree(kv[k + 1]));
        return v;
    }
    private List<Object> rushViews(List<JsonObject> sessions) {
        List<Object> l = new ArrayList<>();
        for (JsonObject ses : sessions)
            for (JsonObject item : where(db.t("rushBuys"), x -> i(x, "session") == i(ses, "id"))) l.add(rushView(item, false));
        return l;
    }
    private JsonObject sessionAt(String startDate) {
        for (JsonObject s : sessions()) if (start(s).format(DT).equals(startDate.trim())) return s;
        return null;
    }

    Object homeRushBuy(Req r) {
        List<JsonObject> ss = sessions();
        JsonObject pick = ss.stream().filter(s -> state(s) == 1).findFirst()
                .orElse(ss.stream().filter(s -> state(s) == 0).findFirst().orElse(ss.isEmpty() ? null : ss.get(ss.size() - 1)));
        return o("RushBuyList", pick == null ? List.of() : rushViews(List.of(pick)));
    }
    Object rushTimes(Req r) {
        List<Object> l = new ArrayList<>();
        LocalDateTime today = LocalDate.now().atStartOfDay();
        for (JsonObject s : sessions())
            if (end(s).isAfter(today)) l.add(o("startDate", start(s).format(DT), "state", new String[]{"即将开始", "抢购中", "已结束"}[state(s)]));
        return o("rushBuyTimeList", l);
    }
    Object rushList(Req r) {
        JsonObject s = sessionAt(r.s("startDate"));
        return o("RushBuyList", s == null ? List.of() : rushViews(List.of(s)));
    }
    Object rushHistory(Req r) {
        JsonObject at = sessionAt(r.s("startDate"));
        LocalDateTime before = at == null ? LocalDateTime.now() : start(at);
        List<JsonObject> past = sessions();
        past.removeIf(s -> end(s).isAfter(before));
        past.sort(Comparator.comparing(this::start).reversed());
        return o("RushBuyList", rushViews(past));
    }
    private JsonObject rushItem(Req r) {
        JsonObject item = find(db.t("rushBuys"), "rushBuyActivityID", r.i("rushBuyActivityID", 0));
        if (item == null) throw new Fail("抢购活动不存在");
        return item;
    }
    Object rushDetail(Req r) { return o("rushBuyDetail", rushView(rushItem(r), true)); }
    Object rushOrder(Req r) {
        JsonObject item = rushItem(r);
        int count = Math.max(1, r.i("count", 1)), st = state(sessionOf(item));
        if (st == 0) throw new Fail("抢购尚未开始");
        if (st == 2) throw new Fail("抢购已结束");
        if (left(item) < count) throw new Fail("已抢完");
        if (!item.has("buyers")) item.add("buyers", new JsonObject());
        JsonObject buyers = item.getAsJsonObject("buyers");
        int mine = i(buyers, "" + r.mid());
        if (i(item, "perMember") > 0 && mine + count > i(item, "perMember")) throw new Fail("每人限购" + i(item, "perMember") + "件");
        double price = d(item, "activityPrice");
        db.pay(r.m, r2(price * count));
        buyers.addProperty("" + r.mid(), mine + count);
        item.addProperty("purchasedCount", i(item, "purchasedCount") + count);
        JsonArray lines = new JsonArray();
        lines.add(o("vegId", i(item, "vegId"), "count", count, "price", d(db.product(i(item, "vegId")), "price"), "actualPrice", price));
        return db.newOrder(r, 3, price * count, 0, lines);
    }

    // ---- stores ----
    private JsonObject storeOf(int id) {
        JsonObject st = find(db.t("stores"), "storeId", id);
        if (st == null) throw new Fail("店铺不存在");
        return st;
    }
    private List<JsonObject> storeProducts(int storeId) { return where(db.t("products"), p -> i(p, "storeId") == storeId && !b(p, "pointsOnly")); }
    private List<Object> storeViews(List<JsonObject> l) {
        List<Object> out = new ArrayList<>();
        for (JsonObject p : l) out.add(db.storeProduct(p));
        return out;
    }
    Object brandBanner(Req r) { return o("storeHomeImage", db.img(s(db.cfg, "brandBanner")), "recommendStoreList", brands(all(db.t("stores")))); }
    private List<Object> brands(List<JsonObject> stores) {
        List<Object> l = new ArrayList<>();
        for (JsonObject st : stores) {
            int id = i(st, "storeId");
            l.add(o("store_id", id, "store_name", s(st, "name"), "store_signatureImage", db.img("store" + id + "_sign"),
                    "store_eshopLogo", db.img("store" + id), "store_imageUrl", db.img("store" + id + "_cover"),
                    "store_choiceVegList", storeViews(page(storeProducts(id), 0, 3))));
        }
        return l;
    }
    Object brandZone(Req r) {
        List<JsonObject> stores = page(all(db.t("stores")), r.i("pageIndex", 0), r.i("pageSize", 8));
        List<Object> plain = new ArrayList<>();
        for (JsonObject st : stores)
            plain.add(db.storeFields(o("store_id", i(st, "storeId"), "store_name", s(st, "name"), "store_image", db.img("store" + i(st, "storeId") + "_cover")), i(st, "storeId")));
        return o("choiceStore_List", brands(stores), "store_List", plain);
    }
    Object store(Req r) {
        JsonObject st = storeOf(r.i("storeid", 0));
        int id = i(st, "storeId"), n = 0;
        List<Object> banners = new ArrayList<>(), cfs = new ArrayList<>();
        for (JsonObject b : all(st.getAsJsonArray("banners")))
            banners.add(o("store_bannerImage", db.img("store" + id + "_banner" + ++n), "store_bannerKeyWord", s(b, "keyWord"), "store_bannerType", i(b, "type")));
        for (JsonObject c : where(db.t("crowdfundings"), c -> i(c, "storeId") == id && !b(c, "gift"))) cfs.add(cfView(c));
        return o("store_mobileBannerList", banners, "store_crowdfundingList", cfs, "store_vegList", storeViews(storeProducts(id)));
    }
    Object storeSections(Req r) {
        JsonObject st = storeOf(r.i("storeId", 0));
        List<Object> l = new ArrayList<>();
        for (JsonObject sec : all(st.getAsJsonArray("sections")))
            l.add(o("store_sectionId", i(sec, "id"), "store_sectionName", s(sec, "name"), "store_sectionImage", db.img("section" + i(sec, "id")),
                    "store_veg_List", storeViews(page(where(db.t("products"), p -> i(p, "storeId") == i(st, "storeId") && i(p, "sectionId") == i(sec, "id")), 0, 4))));
        return o("store_section_list", l);
    }
    Object sectionList(Req r) {
        JsonObject st = storeOf(r.i("storeId", 0));
        List<Object> l = new ArrayList<>();
        for (JsonObject sec : all(st.getAsJsonArray("sections")))
            l.add(o("store_sectionId", i(sec, "id"), "store_sectionName", s(sec, "name"), "store_sectionImage", db.img("section" + i(sec, "id")), "store_id", i(st, "storeId")));
        return o("store_section_list", l);
    }
    Object storeSearch(Req r) {
        int section = r.i("store_sectionId", -1), type = r.i("storeVeg_orderType", 0);
        String kw = r.s("store_keyWord").trim();
        List<JsonObject> l = storeProducts(storeOf(r.i("storeId", 0)).get("storeId").getAsInt());
        l.removeIf(p -> (section != -1 && i(p, "sectionId") != section) || !(s(p, "name") + " " + s(p, "tags")).contains(kw));
        Comparator<JsonObject> c = type == 1 ? Comparator.comparingInt((JsonObject p) -> i(p, "totalSales"))
                : type == 2 ? Comparator.comparing((JsonObject p) -> s(p, "createDate")) : type == 3 ? Comparator.comparingDouble(Db::eff) : null;
        if (c != null) l.sort(r.i("storeVeg_orderBy", 1) == 2 ? c.reversed() : c);
        return o("store_veg_List", storeViews(page(l, r.i("pageIndex", 0), r.i("pageSize", 10))));
    }

    // ---- crowdfunding ----
    private int cfStatus(JsonObject c) { return db.day(c, "endOffsetDays").isBefore(LocalDate.now()) ? 2 : 1; }
    private float rate(JsonObject c) { return i(c, "aimCount") <= 0 ? 0 : Math.min(1f, (float) i(c, "progressCount") / i(c, "aimCount")); }
    private JsonObject cfView(JsonObject c) {
        return o("crowdfundingid", i(c, "crowdfundingId"), "crowdfundingName", s(c, "name"), "crowdfundingImage", db.img("cf" + i(c, "crowdfundingId")),
                "aimCount", i(c, "aimCount"), "progressCount", i(c, "progressCount"), "progressRate", rate(c), "status", cfStatus(c), "price", money(d(c, "price")));
    }
    private JsonObject campaign(int id) {
        JsonObject c = find(db.t("crowdfundings"), "crowdfundingId", id);
        if (c == null) throw new Fail("众筹活动不存在");
        return c;
    }
    Object crowdfundings(Req r) {
        List<Object> l = new ArrayList<>();
        for (JsonObject c : page(where(db.t("crowdfundings"), c -> !b(c, "gift")), r.i("pageIndex", 0), r.i("pageSize", 10))) l.add(cfView(c));
        return o("crowdfundingList", l);
    }
    Object crowdfundingDetail(Req r) {
        JsonObject c = campaign(r.i("crowdfundingId", 0));
        int id = i(c, "crowdfundingId");
        long days = Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), db.day(c, "endOffsetDays")));
        return db.storeFields(o("crowdfundingId", id, "crowdfundingName", s(c, "name"), "crowdfundingImage", db.images("cf" + id),
                "deliveryDate", db.day(c, "deliveryOffsetDays").format(D), "remainDate", "剩余" + days + "天", "aimCount", i(c, "aimCount"),
                "status", cfStatus(c), "price", d(c, "price"), "progressCount", i(c, "progressCount"), "progressRate", rate(c),
                "crowdfundingIntroduction", db.page("crowdfunding", id), "videoIntroduction", c.has("video") ? db.base + "/files/" + s(c, "video") : "",
                "videoIntroductionCover", c.has("video") ? db.img("cf" + id + "_video") : "",
                "farmIntroduced", s(c, "farm"), "vegId", i(c, "vegId"), "limitCount", i(c, "limitCount")), i(c, "storeId"));
    }
    Object joinCrowdfunding(Req r) {
        JsonObject c = campaign(r.i("crowdfundingId", 0));
        int count = r.i("crowdfundCount", 1), id = i(c, "crowdfundingId");
        if (cfStatus(c) == 2) throw new Fail("众筹已结束");
        if (count <= 0) throw new Fail("请选择认购份数");
        if (i(c, "limitCount") > 0 && count > i(c, "limitCount")) throw new Fail("每次最多认购" + i(c, "limitCount") + "份");
        double total = r2(d(c, "price") * count);
        db.pay(r.m, total);
        c.addProperty("progressCount", i(c, "progressCount") + count);
        String delivery = r.s("sendTime").isEmpty() ? db.day(c, "deliveryOffsetDays").format(D) : r.s("sendTime");
        db.t("crowdfundingJoins").add(o("id", next(db.t("crowdfundingJoins"), "id"), "memberId", r.mid(), "crowdfundingId", id, "count", count,
                "unitPrice", d(c, "price"), "totalPrice", total, "buyDate", now(), "deliveryDate", delivery));
        JsonArray lines = new JsonArray();
        lines.add(o("vegId", i(c, "vegId"), "name", s(c, "name"), "image", "cf" + id, "count", count, "price", d(c, "price")));
        JsonObject res = db.newOrder(r, 4, total, 0, lines);
        return o("orderId", res.get("orderId"), "orderNumber", res.get("orderNumber"));
    }
    Object myCrowdfundings(Req r) {
        List<JsonObject> joins = where(db.t("crowdfundingJoins"), j -> i(j, "memberId") == r.mid());
        joins.sort(Comparator.comparingInt((JsonObject j) -> -i(j, "id")));
        List<Object> l = new ArrayList<>();
        for (JsonObject j : page(joins, r.i("pageIndex", 0), r.i("pageSize", 10))) {
            JsonObject c = campaign(i(j, "crowdfundingId")), st = find(db.t("stores"), "storeId", i(c, "storeId"));
            l.add(o("eshoplogo", st == null ? "" : db.img("store" + i(c, "storeId")), "eshopname", s(st, "name"), "crowdfundingid", i(c, "crowdfundingId"),
                    "crowdfundingName", s(c, "name"), "crowdfundingImage", db.img("cf" + i(c, "crowdfundingId")), "totalPrice", money(d(j, "totalPrice")),
                    "unitPrice", money(d(j, "unitPrice")), "purchaseCount", i(j, "count"), "buyDate", s(j, "buyDate"),
                    "deliveryDate", s(j, "deliveryDate"), "isdealer", b(st, "isdealer"), "storeid", i(c, "storeId")));
        }
        return o("myCrowdfundingList", l);
    }
    Object giftCrowdfundings(Req r) {
        int vegId = r.i("vegID", -1);
        List<Object> l = new ArrayList<>();
        for (JsonObject c : where(db.t("crowdfundings"), c -> b(c, "gift") && (vegId == -1 || i(c, "vegId") == vegId) && cfStatus(c) == 1))
            l.add(o("CrowdfundingID", i(c, "crowdfundingId"), "CrowdfundingImage", db.img("cf" + i(c, "crowdfundingId")),
                    "CrowdfundingName", s(c, "name"), "DeliveryDate", db.day(c, "deliveryOffsetDays").format(D)));
        return o("CrowdfundingList", l);
    }
}
