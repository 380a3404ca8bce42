// Stand-in server for the app's backend: accounts, areas, favourites, coupons, recharge and about pages.
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.Db.*;

final class Members {
    private static final SecureRandom RND = new SecureRandom();
    private final Db db;
    Members(Db db) { this.db = db; }

    private JsonObject byMobile(String mobile) {
        List<JsonObject> l = where(db.t("members"), m -> s(m, "mobile").equals(mobile));
        return l.isEmpty() ? null : l.get(0);
    }
    private static String mobile(Req r) {
        String mobile = r.s("mobile").trim();
        if (!mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号码");
        return mobile;
    }

    Object smsCode(Req r) {
        String mobile = mobile(r);
        if (byMobile(mobile) != null) throw new Fail("该手机号码已注册");
        String code = String.format("%06d", RND.nextInt(1_000_000));
        db.smsCodes.put(mobile, code);
        db.smsLog.put(mobile, code);
        System.out.println("[StubServer] SMS verification code for " + mobile + ": " + code);
        return o();
    }

    Object areas(Req r) {
        int level = r.i("level", 1), parent = level == 1 ? 0 : r.i("aid", 0);
        List<Object> l = new ArrayList<>();
        for (JsonObject a : where(db.t("areas"), a -> i(a, "level") == level && i(a, "parent") == parent))
            l.add(o("AId", i(a, "AId"), "Name", s(a, "Name"), "AreaName", a.has("AreaName") ? s(a, "AreaName") : s(a, "Name")));
        return o("areaList", l);
    }

    Object register(Req r) {
        String mobile = mobile(r), code = r.s("verificationCode").trim();
        if (byMobile(mobile) != null) throw new Fail("该手机号码已注册");
        if (code.isEmpty() || !code.equals(db.smsCodes.get(mobile))) throw new Fail("10003", "验证码错误");
        JsonObject area = find(db.t("areas"), "AId", r.i("areaId", 0));
        if (area == null || i(area, "level") != 2) throw new Fail("请选择所在小区");
        db.smsCodes.remove(mobile);
        int id = next(db.t("members"), "memberId");
        db.t("members").add(o("memberId", id, "cardId", mobile, "mobile", mobile, "pwd", md5(last6(mobile)),
                "name", "用户" + mobile.substring(7), "gender", true, "eMail", "", "tel", "", "birthday", "",
                "areaId", i(area, "AId"), "address", "", "money", 0, "integral", 0, "frozen", false));
        return o("result", ok(), "memberId", id);
    }

    Object login(Req r) {
        String name = r.s("cardId").trim();
        List<JsonObject> l = where(db.t("members"), m -> !name.isEmpty() && (s(m, "cardId").equals(name) || s(m, "mobile").equals(name)));
        if (l.isEmpty() || !s(l.get(0), "pwd").equalsIgnoreCase(r.s("password"))) throw new Fail("10002", "用户名或密码错误");
        if (b(l.get(0), "frozen")) throw new Fail("97001", "账号已冻结");
        return o("result", ok(), "user", db.user(l.get(0)));
    }

    Object info(Req r) { return o("user", db.user(r.m)); }

    Object editInfo(Req r) {
        for (String k : new String[]{"name", "tel", "eMail", "birthday"}) {
            if (!r.has(k)) continue;
            String v = r.s(k).trim();
            if (k.equals("name") && v.isEmpty()) throw new Fail("姓名不能为空");
            if (k.equals("birthday") && !v.matches("\\d{4}-\\d{2}-\\d{2}")) throw new Fail("生日格式不正确");
            r.m.addProperty(k, v);
        }
        if (r.has("gender")) r.m.addProperty("gender", r.bool("gender"));
        return okData();
    }

    Object changePassword(Req r) {
        if (!s(r.m, "pwd").equalsIgnoreCase(r.s("oldPassword"))) throw new Fail("原密码错误");
        if (r.s("newPassword").isEmpty()) throw new Fail("新密码不能为空");
        r.m.addProperty("pwd", r.s("newPassword").toLowerCase());
        return okData();
    }

    Object resetPassword(Req r) {
        String card = r.s("cardId").trim(), mobile = r.s("mobile").trim();
        List<JsonObject> l = where(db.t("members"), m -> !card.isEmpty() && (s(m, "cardId").equals(card) || s(m, "mobile").equals(card)));
        if (l.isEmpty()) throw new Fail("账号不存在");
        if (!s(l.get(0), "mobile").equals(mobile)) throw new Fail("账号与手机号码不匹配");
        l.get(0).addProperty("pwd", md5(last6(mobile)));
        return o("result", ok(), "rtnMessage", "您的密码已重置为手机号码后6位");
    }

    Object favorites(Req r) {
        List<JsonObject> favs = where(db.t("favorites"), f -> i(f, "memberId") == r.mid());
        favs.sort(Comparator.comparing((JsonObject f) -> s(f, "date")).reversed());
        List<Object> l = new ArrayList<>();
        for (JsonObject f : page(favs, r.i("indexStart", 0), r.i("indexMax", 10))) {
            JsonObject p = db.product(i(f, "vegId"));
            if (p != null) l.add(db.productView(p, r.m));
        }
        return o("productList", l);
    }

    Object addFavorite(Req r) {
        int vegId = r.i("vegId", 0);
        if (db.product(vegId) == null) throw new Fail("无此商品");
        if (where(db.t("favorites"), f -> i(f, "memberId") == r.mid() && i(f, "vegId") == vegId).isEmpty())
            db.t("favorites").add(o("memberId", r.mid(), "vegId", vegId, "date", now()));
        return okData();
    }

    Object removeFavorite(Req r) {
        int vegId = r.i("vegId", 0);
        db.t("favorites").asList().removeIf(f -> i(f.getAsJsonObject(), "memberId") == r.mid() && i(f.getAsJsonObject(), "vegId") == vegId);
        return okData();
    }

    Object coupons(Req r) {
        List<List<Object>> lists = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        for (JsonObject c : where(db.t("coupons"), c -> i(c, "memberId") == r.mid())) lists.get(db.couponState(c)).add(db.coupon(c));
        int off = r.i("pageIndex", 0), size = r.i("pageSize", 0);
        return o("noUseCouponsCount", "" + lists.get(0).size(), "usedCouponsCount", "" + lists.get(1).size(),
                "expiredCouponsCount", "" + lists.get(2).size(), "noUseCouponsList", page(lists.get(0), off, size),
                "usedCouponsList", page(lists.get(1), off, size), "expiredCouponsList", page(lists.get(2), off, size));
    }

    Object rechargeActivity(Req r) {
        JsonObject a = db.c("recharge");
        return o("descriptionStr", a.has("descriptionStr") ? s(a, "descriptionStr") : null,
                "startPrice", a.has("startPrice") ? d(a, "startPrice") : null, "vegID", i(a, "vegID"));
    }

    /** A pending recharge record: it never credits the balance (payment is the billing stand-in's job). */
    private JsonObject recharge(Req r, String channel) {
        double money = r2(r.d("money", 0));
        if (money <= 0) throw new Fail("请输入正确的充值金额");
        int id = next(db.t("recharges"), "id");
        String number = "R" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", id);
        JsonObject rec = o("id", id, "number", number, "memberId", r.mid(), "money", money, "channel", channel, "status", "待支付", "createDate", now());
        db.t("recharges").add(rec);
        return rec;
    }

    Object aliRecharge(Req r) {
        JsonObject rec = recharge(r, "alipay");
        String order = "partner=\"2088000000000000\"&out_trade_no=\"" + s(rec, "number") + "\"&subject=\"账户充值\"&total_fee=\""
                + money(d(rec, "money")) + "\"&notify_url=\"" + db.base + "/notify/alipay\"";
        return o("rechargeNumber", s(rec, "number"), "signString", order + "&sign=\"" + md5(order) + "\"&sign_type=\"MD5\"");
    }

    Object wxRecharge(Req r) {
        JsonObject rec = recharge(r, "wxpay");
        String nonce = md5(s(rec, "number")).substring(0, 16), ts = "" + System.currentTimeMillis() / 1000;
        // Here the sign is an upper-cased MD5 of "prepay", the order number, the nonce and the
        // timestamp alone, and the prepayId is made up from the order number, whereas WeChat Pay's
        // APP signature hashes the sorted request fields together with the merchant key and the
        // prepayId comes from WeChat's own order call, so a real WeChat SDK would not accept this
        // string.
        String sign = md5("prepay" + s(rec, "number") + nonce + ts).toUpperCase();
        return o("rechargeNumber", s(rec, "number"), "signString", "{\"appId\":\"wx0000stub\",\"partnerId\":\"1900000000\",\"prepayId\":\"wx"
                + s(rec, "number") + "\",\"packageValue\":\"Sign=WXPay\",\"nonceStr\":\"" + nonce + "\",\"timeStamp\":\"" + ts + "\",\"sign\":\"" + sign + "\"}");
    }

    Object about(Req r) {
        List<Object> l = new ArrayList<>();
        for (JsonObject a : all(db.t("about"))) l.add(o("newId", i(a, "id"), "title", s(a, "title"), "h5Url", db.page("about", i(a, "id"))));
        return o("aboutList", l);
    }
}
