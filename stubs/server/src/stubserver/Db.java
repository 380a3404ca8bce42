// Stand-in server for the app's backend: the in-memory store (seeded from seed.json), request access and the JSON views.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** A business failure: answered as {error_code, error_message}. */
final class Fail extends RuntimeException {
    /**
     * Error code sent with the message; the one-argument constructor uses 20001.
     */
    final String code;
    Fail(String code, String msg) { super(msg); this.code = code; }
    Fail(String msg) { this("20001", msg); }
}

/** One request body (lenient about numbers sent as strings) and the member named by its userId. */
final class Req {
    final JsonObject b;
    /**
     * Starts null; handlers treat it as the requesting member, and the null-safe getters read a
     * missing member as empty fields and id 0.
     */
    JsonObject m;
    Req(JsonObject b) { this.b = b; }
    String s(String k) { return Db.s(b, k); }
    boolean has(String k) { return b.has(k) && !b.get(k).isJsonNull(); }
    double d(String k, double def) {
        // Accepts JSON numbers or numeric strings, with spaces trimmed; an object, an array or
        // text that is not a number gives the default.
        try { return has(k) ? Double.parseDouble(b.get(k).getAsString().trim()) : def; } catch (RuntimeException e) { return def; }
    }
    /**
     * Truncates toward zero: "3.9" gives 3 and "-1.5" gives -1.
     */
    int i(String k, int def) { return (int) d(k, def); }
    /**
     * Only "true" in any letter case counts; "1" or "yes" is false.
     */
    boolean bool(String k) { return has(k) && b.get(k).getAsString().trim().equalsIgnoreCase("true"); }
    JsonArray arr(String k) {
        JsonElement e = b.get(k);
        try {
            // A string field is parsed as JSON text, so "[\"a\",\"b\"]" becomes an array;
            // malformed text or a non-array value gives an empty array.
            if (e != null && !e.isJsonArray() && !e.isJsonNull()) e = JsonParser.parseString(e.getAsString());
        } catch (RuntimeException x) { e = null; }
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
    /**
     * 0 when no member is set.
     */
    int mid() { return Db.i(m, "memberId"); }
}

/**
 * In-memory store and helpers shared by the handlers. Tables are the top-level arrays of the seed
 * object and are changed in place, and the static getters read fields leniently as strings,
 * numbers or booleans. Reply objects are built with o, and served images and pages are generated
 * from the stored rows.
 */
final class Db {
    /**
     * HTML escaping is off, so characters such as < and = stay literal in JSON replies.
     */
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
            DM = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"), D = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final int[] PALETTE = {0x8BC34A, 0xFF9800, 0x03A9F4, 0xE91E63, 0x9C27B0, 0x009688, 0xFFC107, 0x795548};

    /**
     * URL prefix for every image, page, file and upload link built here.
     */
    final String base;
    final JsonObject seed, cfg;
    /**
     * Fixed when the store is created; day() adds offsets to its date, so seeded coupon expiries
     * are relative to server start.
     */
    final LocalDateTime hourBase = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
    final Map<String, String> smsCodes = new HashMap<>(), smsLog = new HashMap<>();
    /**
     * Uploaded images by file name, filled by feedback chats.
     */
    final Map<String, byte[]> uploads = new HashMap<>();

    Db(JsonObject seed, String base) {
        this.seed = seed;
        this.base = base;
        this.cfg = seed.has("config") ? seed.getAsJsonObject("config") : new JsonObject();
        // Members seeded with a plain password get pwd set to its lowercase hex MD5.
        for (JsonObject m : all(t("members"))) if (m.has("password")) m.addProperty("pwd", md5(s(m, "password")));
    }

    static JsonObject loadSeed() {
        // Tries the relative paths in order and loads the first regular file found; a read failure
        // or malformed JSON still throws.
        for (String p : new String[]{"stubs/server/seed.json", "seed.json", "main/stubs/server/seed.json"}) {
            Path f = Path.of(p);
            if (Files.isRegularFile(f)) {
                try { return JsonParser.parseString(Files.readString(f, StandardCharsets.UTF_8)).getAsJsonObject(); }
                catch (IOException e) { throw new UncheckedIOException(e); }
            }
        }
        throw new IllegalStateException("seed.json not found (run from the repo root or stubs/server)");
    }

    // ---- store access ----
    JsonArray t(String name) {
        // Creates a missing table so callers can add to it; the array returned is the live table.
        if (!seed.has(name)) seed.add(name, new JsonArray());
        return seed.getAsJsonArray(name);
    }
    /**
     * A missing config section gives a fresh empty object that is not stored.
     */
    JsonObject c(String name) { return cfg.has(name) ? cfg.getAsJsonObject(name) : new JsonObject(); }
    static List<JsonObject> all(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        // The list is new but holds the stored row objects, so changing a row changes the store,
        // while sorting or removing from the list does not; a non-object element throws.
        if (a != null) for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }
    static List<JsonObject> where(JsonArray a, Predicate<JsonObject> p) { List<JsonObject> l = all(a); l.removeIf(p.negate()); return l; }
    static JsonObject find(JsonArray a, String key, long id) {
        // Compares after i's truncation, so "3" and 3.0 both match 3, and a row lacking the key
        // matches id 0.
        for (JsonElement e : a) if (i(e.getAsJsonObject(), key) == id) return e.getAsJsonObject();
        return null;
    }
    static int next(JsonArray a, String key) {
        int max = 0;
        for (JsonElement e : a) max = Math.max(max, i(e.getAsJsonObject(), key));
        // One more than the largest id, 1 for an empty table: ids 1, 2, 5 give 6.
        return max + 1;
    }
    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        // A null object, a missing key or JSON null gives ""; primitives give their text, and
        // objects or arrays give their JSON text.
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
    static double d(JsonObject o, String k) {
        // Anything that is not a number, including a boolean, reads as 0.
        try { return Double.parseDouble(s(o, k)); } catch (NumberFormatException e) { return 0; }
    }
    /**
     * The cast truncates and saturates, so 1e10 gives Integer.MAX_VALUE.
     */
    static int i(JsonObject o, String k) { return (int) d(o, k); }
    /**
     * True for a JSON true or the string "true" in any case.
     */
    static boolean b(JsonObject o, String k) { return s(o, k).equalsIgnoreCase("true"); }
    static List<Integer> ints(JsonObject o, String k) {
        List<Integer> l = new ArrayList<>();
        // A missing key gives an empty list; a value that is not an array throws.
        if (o.has(k)) for (JsonElement e : o.getAsJsonArray(k)) l.add(e.getAsInt());
        return l;
    }

    // ---- reply building ----
    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        // JSON elements pass through unchanged and lists convert element by element; anything
        // else, such as a String[], goes through Gson.
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) a.add(tree(x));
            return a;
        }
        return GSON.toJsonTree(v);
    }
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        // Arguments alternate key and value; null values are skipped, so optional keys such as
        // promotionPrice disappear from the reply rather than becoming null.
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }
    static JsonObject ok() { return o("isSuccess", true); }
    static JsonObject okData() { return o("result", ok()); }
    static <T> List<T> page(List<T> l, int off, int size) {
        // off is an item offset clamped to the list; a size of 0 or less means all the rest. With
        // 10 items, off 8 and size 5 give items 8 and 9, and off 12 gives none; the long sum
        // avoids overflow for huge sizes.
        int from = Math.max(0, Math.min(off, l.size()));
        return new ArrayList<>(l.subList(from, size <= 0 ? l.size() : (int) Math.min((long) from + size, l.size())));
    }
    /**
     * Rounds to cents: 3.14159 gives 3.14.
     */
    static double r2(double x) { return Math.round(x * 100) / 100.0; }
    /**
     * Drops trailing zeros: 5.0 gives "5" and 2.50 gives "2.5".
     */
    static String money(double x) { return BigDecimal.valueOf(r2(x)).stripTrailingZeros().toPlainString(); }
    static String now() { return LocalDateTime.now().format(DT); }
    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
    static String last6(String mobile) { return mobile.length() > 6 ? mobile.substring(mobile.length() - 6) : mobile; }
    /**
     * An empty name gives "" rather than a URL to a nameless image.
     */
    String img(String name) { return name.isEmpty() ? "" : base + "/img/" + name + ".png"; }
    String page(String kind, int id) { return base + "/page/" + kind + "/" + id; }
    LocalDate day(JsonObject o, String offsetKey) { return hourBase.toLocalDate().plusDays(i(o, offsetKey)); }

    // ---- members ----
    JsonObject member(Req r, boolean required) {
        // A non-numeric userId is treated like an unknown member.
        String uid = r.s("userId").trim();
        JsonObject m = null;
        try { if (!uid.isEmpty()) m = find(t("members"), "memberId", Long.parseLong(uid)); } catch (NumberFormatException ignored) { }
        // When required, a blank id fails with 10001, an unknown member with 10109 and a frozen
        // member with 97001; otherwise an unknown id gives null and a frozen member is still
        // returned.
        if (required && uid.isEmpty()) throw new Fail("10001", "请先登录");
        if (required && m == null) throw new Fail("10109", "用户不存在");
        if (required && b(m, "frozen")) throw new Fail("97001", "账号已冻结");
        return m;
    }
    /**
     * Never null: a member without a known area gets an empty object.
     */
    JsonObject area(JsonObject m) { JsonObject a = find(t("areas"), "AId", i(m, "areaId")); return a == null ? new JsonObject() : a; }
    JsonObject user(JsonObject m) {
        return o("memberId", i(m, "memberId"), "name", s(m, "name"), "eMail", s(m, "eMail"), "mobile", s(m, "mobile"),
                "tel", s(m, "tel"), "cardId", s(m, "cardId"), "birthday", s(m, "birthday"), "gender", !s(m, "gender").equals("false"),
                "areaName", s(area(m), "AreaName"), "address", s(m, "address"), "integral", d(m, "integral"),
                "minOrderMoney", d(cfg, "minOrderMoney"), "isEnable", !b(m, "frozen"), "money", r2(d(m, "money")),
                "sumCoupons", String.valueOf(where(t("coupons"), c -> i(c, "memberId") == i(m, "memberId") && couponState(c) == 0).size()));
    }
    void pay(JsonObject m, double amount) {
        // The 1e-6 tolerance lets a balance stored as 9.9999999 cover a payment of 10; the new
        // balance is rounded to cents.
        if (d(m, "money") + 1e-6 < amount) throw new Fail("30001", "余额不足，请先充值");
        m.addProperty("money", r2(d(m, "money") - amount));
    }

    // ---- coupons: 0 unused, 1 used, 2 expired ----
    int couponState(JsonObject c) {
        // Used takes precedence over expiry; a coupon expiring today is still unused.
        return i(c, "status") == 1 ? 1 : day(c, "expireOffsetDays").isBefore(LocalDate.now()) ? 2 : 0;
    }
    JsonObject coupon(JsonObject c) {
        long left = ChronoUnit.DAYS.between(LocalDate.now(), day(c, "expireOffsetDays"));
        double min = d(c, "minMoney");
        return o("couponsId", i(c, "couponsId"), "saveMoney", d(c, "saveMoney"),
                "couponsMark", (min > 0 ? "满" + money(min) + "减" : "立减") + money(d(c, "saveMoney")) + "元",
                "expireMark", "有效期至" + day(c, "expireOffsetDays").format(D), "couponsMemo", s(c, "couponsMemo"),
                "couponType", i(c, "couponType"), "status", couponState(c), "usingScene", s(c, "usingScene"),
                "adventday", couponState(c) == 0 && left <= 3 ? (left == 0 ? "今天过期" : left + "天后过期") : "");
    }

    // ---- products ----
    JsonObject product(int vegId) { return find(t("products"), "vegId", vegId); }
    static double eff(JsonObject p) {
        double pr = d(p, "price"), pp = d(p, "promotionPrice");
        // Price 10 with promotionPrice 12 gives 10, because a promotion counts only when it is
        // positive and lower.
        return pp > 0 && pp < pr ? pp : pr;
    }
    /**
     * Status 3 wins, then stock at or below 0 gives 2, otherwise 1.
     */
    static int saleStatus(JsonObject p) { return i(p, "status") == 3 ? 3 : i(p, "inventory") <= 0 ? 2 : 1; }
    /**
     * True only for stock from 1 to 9.
     */
    static boolean low(JsonObject p) { return i(p, "inventory") > 0 && i(p, "inventory") < 10; }
    String images(String name) { return img(name) + "," + img(name + "_2"); }
    /**
     * Adds the store fields to o and returns it; an unknown store gives an empty name and logo,
     * and isdealer is false.
     */
    JsonObject storeFields(JsonObject o, int storeId) {
        JsonObject st = find(t("stores"), "storeId", storeId);
        o.addProperty("storeid", storeId);
        o.addProperty("storename", st == null ? "" : s(st, "name"));
        o.addProperty("storelogo", st == null ? "" : img("store" + storeId));
        o.addProperty("isdealer", b(st, "isdealer"));
        return o;
    }
    /** A Product as the lists, favourites and detail read it (both image/imageUrl, minOrderCount/minOrderCnt, vegStatus/saleStatus). */
    JsonObject productView(JsonObject p, JsonObject m) {
        int id = i(p, "vegId");
        double pp = d(p, "promotionPrice");
        // promotionPrice and integral are left out when they are not positive, the video fields
        // are empty without a video, and isFavorites is false without a member.
        JsonObject o = o("vegId", id, "name", s(p, "name"), "vegName", s(p, "name"), "tags", s(p, "tags"), "weight", s(p, "weight"),
                "specification", s(p, "weight"), "image", img("veg" + id), "imageUrl", img("veg" + id), "imageList", images("veg" + id),
                "price", d(p, "price"), "promotionPrice", pp > 0 ? pp : null, "vegStatus", saleStatus(p), "saleStatus", saleStatus(p),
                "veg_saleStatus", saleStatus(p), "isInventory", low(p), "inventory", i(p, "inventory"), "quantity", i(p, "inventory"),
                "totalSales", i(p, "totalSales"), "minOrderCount", Math.max(1, i(p, "minOrderCount")), "minOrderCnt", Math.max(1, i(p, "minOrderCount")),
                "veg_sale_maxnum", i(p, "maxNum"), "flagName", s(p, "flagName"), "flagBackgroundColor", s(p, "flagBackgroundColor"),
                "flagFontColor", s(p, "flagFontColor"), "sendTime", s(cfg, "sendTime"), "h5Url", page("product", id),
                "veg_videoUrl", p.has("video") ? base + "/files/" + s(p, "video") : "", "veg_videoCover", p.has("video") ? img("veg" + id + "_video") : "",
                "integral", i(p, "integral") > 0 ? i(p, "integral") : null,
                "isFavorites", m != null && !where(t("favorites"), f -> i(f, "memberId") == i(m, "memberId") && i(f, "vegId") == id).isEmpty());
        return storeFields(o, i(p, "storeId"));
    }
    JsonObject recommend(JsonObject p) {
        int id = i(p, "vegId");
        // Unlike productView, this always sends promotionPrice (0 when there is none) and names
        // the id vegID.
        return o("vegID", id, "name", s(p, "name"), "image", img("veg" + id), "price", d(p, "price"), "promotionPrice", d(p, "promotionPrice"),
                "minOrderCount", Math.max(1, i(p, "minOrderCount")), "isInventory", low(p), "inventory", i(p, "inventory"), "tags", s(p, "tags"),
                "flagName", s(p, "flagName"), "flagBackgroundColor", s(p, "flagBackgroundColor"), "flagFontColor", s(p, "flagFontColor"));
    }
    JsonObject storeProduct(JsonObject p) {
        int id = i(p, "vegId");
        double pp = d(p, "promotionPrice");
        return o("store_vegId", id, "store_vegName", s(p, "name"), "store_vegImage", img("veg" + id), "store_vegStatus", saleStatus(p),
                "store_saleStatus", saleStatus(p), "store_vegPrice", d(p, "price"), "store_vegLabelPrice", pp > 0 ? pp : null,
                "store_vegTotalSales", i(p, "totalSales"), "store_vegWeight", s(p, "weight"), "tags", s(p, "tags"), "flagName", s(p, "flagName"),
                "flagFontColor", s(p, "flagFontColor"), "flagBackgroundColor", s(p, "flagBackgroundColor"));
    }
    static void sort(List<JsonObject> l, int orderBy) {
        // 1 sorts best sellers first, 2 by effective price from cheapest, 3 from dearest; any
        // other value compares all equal, so the vegId tie-break leaves the list in ascending id
        // order.
        Comparator<JsonObject> c = orderBy == 1 ? Comparator.comparingInt((JsonObject p) -> -i(p, "totalSales"))
                : orderBy == 2 ? Comparator.comparingDouble(Db::eff) : orderBy == 3 ? Comparator.comparingDouble((JsonObject p) -> -eff(p))
                : Comparator.comparingInt((JsonObject p) -> 0);
        l.sort(c.thenComparingInt(p -> i(p, "vegId")));
    }

    // ---- orders (types: 1 goods, 2 coins, 3 rush buy, 4 crowdfunding) ----
    JsonObject newOrder(Req r, int type, double total, double reduced, JsonArray lines) {
        JsonArray orders = t("orders");
        // The order number is today's date digits followed by the id padded to six digits, e.g. id
        // 42 gives ...000042.
        int id = next(orders, "orderId");
        JsonObject m = r.m;
        // Name, mobile and address fall back to the member's stored values when the request leaves
        // them blank.
        String name = r.s("name").isEmpty() ? s(m, "name") : r.s("name"), mobile = r.s("mobile").isEmpty() ? s(m, "mobile") : r.s("mobile");
        JsonObject o = o("orderId", id, "memberId", r.mid(), "number", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%06d", id),
                "orderType", type, "status", 1, "createDate", now(), "sendDate", r.s("sendTime"), "sendType", "", "name", name,
                "mobile", mobile, "address", r.s("address").isEmpty() ? s(m, "address") : r.s("address"),
                "money", r2(total), "reducedMoney", r2(reduced), "lines", lines);
        orders.add(o);
        return o("result", ok(), "orderId", id, "orderNumber", s(o, "number"));
    }
    JsonObject order(JsonObject o) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject l : all(o.getAsJsonArray("lines"))) {
            JsonObject p = product(i(l, "vegId"));
            // A line's actualPrice falls back to its price; the line total is actual times count,
            // so 2.5 times 3 gives 7.5.
            double actual = l.has("actualPrice") ? d(l, "actualPrice") : d(l, "price");
            // Lines may carry their own name and image; otherwise they come from the product, and
            // a missing product gives an empty name and weight.
            lines.add(o("vegID", i(l, "vegId"), "name", l.has("name") ? s(l, "name") : s(p, "name"),
                    "image", img(l.has("image") ? s(l, "image") : "veg" + i(l, "vegId")), "weight", s(p, "weight"),
                    "price", d(l, "price"), "actualPrice", actual, "count", i(l, "count"), "money", r2(actual * i(l, "count")),
                    "expressVideo", l.has("video") ? base + "/files/" + s(l, "video") : ""));
        }
        return o("orderId", i(o, "orderId"), "number", s(o, "number"), "createDate", s(o, "createDate"), "sendDate", s(o, "sendDate"),
                "sendType", s(o, "sendType"), "name", s(o, "name"), "mobile", s(o, "mobile"), "address", s(o, "address"),
                "money", d(o, "money"), "reducedMoney", d(o, "reducedMoney"), "status", i(o, "status"), "orderType", i(o, "orderType"),
                "detailList", lines);
    }

    // ---- served files: placeholder PNGs and small HTML pages ----
    static byte[] png(String name) {
        // floorMod keeps negative hash codes in range, so each name always maps to the same
        // colour; the image is a 64 by 64 square of that one colour.
        int rgb = PALETTE[Math.floorMod(name.hashCode(), PALETTE.length)], w = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        for (int y = 0; y < w; y++) {
            // Each scanline starts with PNG filter type 0 (none), followed by 64 RGB triples.
            raw.write(0);
            // write(int) keeps only the low eight bits, so the shifts emit red, green and blue.
            for (int x = 0; x < w; x++) { raw.write(rgb >> 16); raw.write(rgb >> 8); raw.write(rgb); }
        }
        // Closing the stream finishes the zlib data before z is read.
        try (DeflaterOutputStream dz = new DeflaterOutputStream(z)) { dz.write(raw.toByteArray()); } catch (IOException e) { throw new UncheckedIOException(e); }
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        // IHDR holds width and height, then bit depth 8, colour type 2 (truecolour) and zero
        // compression, filter and interlace methods.
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }
    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        // Writes the PNG chunk layout: big-endian data length, type, data, then a CRC-32 over type
        // and data.
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
    /**
     * Maps each page kind to its table, id field and title field.
     */
    private static final Map<String, String[]> PAGES = Map.of("product", new String[]{"products", "vegId", "name"},
            "article", new String[]{"articles", "id", "title"}, "news", new String[]{"news", "id", "title"},
            "about", new String[]{"about", "id", "title"}, "service", new String[]{"valueAdded", "id", "title"},
            "crowdfunding", new String[]{"crowdfundings", "crowdfundingId", "name"});
    String html(String kind, String id) {
        String[] k = PAGES.get(kind);
        JsonObject o = null;
        // An unknown kind, a non-numeric id or a missing row gives null.
        try { if (k != null) o = find(t(k[0]), k[1], Integer.parseInt(id)); } catch (NumberFormatException ignored) { }
        if (o == null) return null;
        String title = esc(s(o, k[2]));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3><p>" + esc(s(o, "body")) + "</p></body></html>";
    }
    /**
     * & is replaced first so the entities added by the later replacements are not escaped again.
     */
    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
}
