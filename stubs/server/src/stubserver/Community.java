// Stand-in server for the app's backend: start-up and home content, articles, community news, feedback and mutual help.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import static stubserver.Db.*;

/**
 * Request handlers for the content and community endpoints. Each takes a parsed Req and returns a
 * reply tree built with Db.o, and each business error is thrown as Fail. All state lives in the
 * shared Db's seed tables, which the handlers read and change in place, so a change is seen by
 * every later request until the process ends.
 */
final class Community {
    private final Db db;
    Community(Db db) { this.db = db; }

    /**
     * Maps product ids to recommendation views in input order and skips ids that have no product,
     * so the result can be shorter than the input.
     */
    private List<Object> recs(List<Integer> vegIds) {
        List<Object> l = new ArrayList<>();
        for (int id : vegIds) { JsonObject p = db.product(id); if (p != null) l.add(db.recommend(p)); }
        return l;
    }
    /**
     * Builds banner or promotion tiles from a seed table; a row with no image gets an empty
     * imageUrl, because Db.img returns "" for an empty name.
     */
    private List<Object> tiles(String table) {
        List<Object> l = new ArrayList<>();
        for (JsonObject b : all(db.t(table))) l.add(o("clientType", i(b, "clientType"), "keyWord", s(b, "keyWord"), "imageUrl", db.img(s(b, "image"))));
        return l;
    }

    // ---- start-up and home ----
    Object banners(Req r) { return o("bannerList", tiles("banners")); }
    Object promotions(Req r) { return o("promotionList", tiles("promotions")); }
    Object letters(Req r) { return o("homeLettersList", all(db.t("letters"))); }

    /**
     * Lists only products flagged recommend and not pointsOnly, in seed order.
     */
    Object recommend(Req r) {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject p : all(db.t("products"))) if (b(p, "recommend") && !b(p, "pointsOnly")) ids.add(i(p, "vegId"));
        // page takes an item offset, not a page number: with 20 ids, pageIndex 8 and pageSize 8
        // give items 8 to 15.
        return o("recommendVegList", page(recs(ids), r.i("pageIndex", 0), r.i("pageSize", 8)));
    }
    /**
     * Each topic carries at most its first four recommended products, whatever paging the request
     * asks for.
     */
    Object topics(Req r) {
        List<Object> l = new ArrayList<>();
        for (JsonObject t : all(db.t("topics")))
            l.add(o("ID", i(t, "id"), "title", s(t, "title"), "image", db.img("topic" + i(t, "id")), "description", s(t, "description"),
                    "subjectVegList", page(recs(ints(t, "vegIds")), 0, 4)));
        return o("subjectInfomationList", l);
    }
    Object topicVegs(Req r) {
        // A missing subjectID reads as 0, which only matches a topic stored with id 0 or with no
        // id at all.
        JsonObject t = find(db.t("topics"), "id", r.i("subjectID", 0));
        if (t == null) throw new Fail("专题不存在");
        return o("subjectVegList", page(recs(ints(t, "vegIds")), r.i("pageIndex", 0), r.i("pageSize", 8)));
    }
    Object terminal(Req r) {
        // With no member, or a member without a known area, db.area returns an empty object, whose
        // blank serial number fails on the next line.
        JsonObject a = db.area(r.m);
        if (s(a, "serialnumber").isEmpty()) throw new Fail("您所在的小区暂无厨易站");
        List<Object> vegs = new ArrayList<>();
        for (int id : ints(a, "terminalVegs")) {
            JsonObject p = db.product(id);
            // Ids in terminalVegs with no product are dropped rather than failing the reply.
            if (p == null) continue;
            JsonObject v = db.productView(p, r.m);
            // The effective price is the promotion price only when it is positive and below the
            // list price: price 10 with promotionPrice 8 gives 8 and a label, while promotionPrice
            // 0 gives 10 and no label.
            v.addProperty("DiscountPrice", eff(p));
            v.addProperty("DiscountLabel", eff(p) < d(p, "price") ? "特价" : "");
            vegs.add(v);
        }
        // statusCout and stateDesc carry the same terminalStatus text.
        return o("serialnumber", s(a, "serialnumber"), "areaId", i(a, "AId"), "areaName", s(a, "AreaName"),
                "statusCout", s(a, "terminalStatus"), "stateDesc", s(a, "terminalStatus"), "terminalVegList", vegs);
    }
    /**
     * The member is optional here; only a known member who is frozen fails, with code 97001.
     */
    Object devicesInfo(Req r) {
        if (r.m != null && b(r.m, "frozen")) throw new Fail("97001", "账号已冻结");
        JsonObject v = db.c("version"), home = db.c("homeAd"), second = db.c("splashAd");
        return o("result", ok(), "hasNewVersion", newer(r.s("appVersion"), s(v, "version")), "downloadUrl", db.base + s(v, "downloadPath"),
                "descriptionStr", s(v, "description"), "homeAdvertisementImageUrl", db.img(s(home, "image")),
                "homeAdvertisementClientType", i(home, "clientType"), "homeAdvertisementClientKeyword", s(home, "keyWord"),
                "secondAdvertisementImageUrl", db.img(s(second, "image")), "secondAdvertisementClientType", i(second, "clientType"),
                "secondAdvertisementClientKeyword", s(second, "keyWord"));
    }
    /** True when the app's version is known and older than the newest one. */
    private static boolean newer(String app, String newest) {
        // r.s yields "" for a missing field, so a request without appVersion never reports a new
        // version.
        if (app.isBlank() || newest.isBlank()) return false;
        String[] a = app.split("\\."), n = newest.split("\\.");
        // Missing parts count as 0, so "1.2" against "1.2.0" is not newer, while "1.2" against
        // "1.10" compares 2 with 10 and is.
        for (int k = 0; k < Math.max(a.length, n.length); k++) {
            int x = k < a.length ? num(a[k]) : 0, y = k < n.length ? num(n[k]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }
    /**
     * Strips every non-digit, so "3beta" gives 3; an empty or over-long result throws
     * NumberFormatException and gives 0.
     */
    private static int num(String s) { try { return Integer.parseInt(s.replaceAll("\\D", "")); } catch (NumberFormatException e) { return 0; } }

    // ---- articles and member collections ----
    private boolean collected(Req r, int articleId) {
        // Without a member nothing counts as collected; otherwise it looks for a collection row
        // matching both the member and the article.
        return r.m != null && !where(db.t("collections"), c -> i(c, "memberId") == r.mid() && i(c, "articleId") == articleId).isEmpty();
    }
    private JsonObject article(Req r) {
        // A missing articleID reads as 0 and normally fails as not found.
        JsonObject a = find(db.t("articles"), "id", r.i("articleID", 0));
        if (a == null) throw new Fail("文章不存在");
        return a;
    }
    Object articles(Req r) {
        List<JsonObject> l = all(db.t("articles"));
        // Sorts newest first by comparing publishDate as text, which orders correctly only for
        // fixed-width dates such as yyyy-MM-dd HH:mm:ss.
        l.sort(Comparator.comparing((JsonObject a) -> s(a, "publishDate")).reversed());
        List<Object> out = new ArrayList<>();
        for (JsonObject a : page(l, r.i("pageIndex", 0), r.i("pageSize", 8)))
            out.add(o("ID", i(a, "id"), "title", s(a, "title"), "subjectName", s(a, "subjectName"), "image", db.img("article" + i(a, "id")),
                    "viewCount", i(a, "viewCount"), "publishDate", s(a, "publishDate"), "summary", s(a, "summary"), "isCollection", collected(r, i(a, "id"))));
        return o("discoverArticleList", out);
    }
    Object articleDetail(Req r) {
        JsonObject a = article(r);
        // find returns the stored row itself, so each detail request raises the stored view count
        // by one.
        a.addProperty("viewCount", i(a, "viewCount") + 1);
        return o("content", db.page("article", i(a, "id")), "discoverArticleVegList", recs(ints(a, "vegIds")));
    }
    Object myArticles(Req r) {
        List<JsonObject> l = where(db.t("collections"), c -> i(c, "memberId") == r.mid());
        // Newest collection first by descending collection id, not by article date.
        l.sort(Comparator.comparingInt((JsonObject c) -> -i(c, "id")));
        List<Object> out = new ArrayList<>();
        for (JsonObject c : page(l, r.i("pageIndex", 0), r.i("pageSize", 8))) {
            // An article that no longer exists still gives a row: the null-safe getters give ""
            // and 0, articleStatus is 0 and the collection's own date is shown.
            JsonObject a = find(db.t("articles"), "id", i(c, "articleId"));
            out.add(o("ID", i(c, "id"), "articleID", i(c, "articleId"), "articleTitle", s(a, "title"), "articleSubjectName", s(a, "subjectName"),
                    "articleImage", a == null ? "" : db.img("article" + i(a, "id")), "articleViewCount", i(a, "viewCount"),
                    "articlePublishDate", a == null ? s(c, "date") : s(a, "publishDate"), "articleSummary", s(a, "summary"),
                    "articleStatus", a == null ? 0 : 1, "isCollection", true));
        }
        return o("memberCollectionOfArticlesList", out);
    }
    Object collect(Req r) {
        int id = i(article(r), "id");
        // Collecting an article twice adds only one row; article(r) has already checked that the
        // article exists.
        if (!collected(r, id)) db.t("collections").add(o("id", next(db.t("collections"), "id"), "memberId", r.mid(), "articleId", id, "date", now()));
        return okData();
    }
    Object uncollect(Req r) {
        int id = r.i("articleID", 0);
        // asList is a live view of the stored array, so removeIf deletes from the store; it
        // removes every matching row, and the reply is success even when nothing matched.
        db.t("collections").asList().removeIf(c -> i(c.getAsJsonObject(), "memberId") == r.mid() && i(c.getAsJsonObject(), "articleId") == id);
        return okData();
    }

    // ---- community news, broadcasts, value-added services ----
    private List<JsonObject> visibleBroadcasts(Req r, int type) {
        // Type 1 broadcasts are shown in every area, other types only in the member's area; a type
        // of 0 disables the type filter.
        int area = i(r.m, "areaId");
        List<JsonObject> l = where(db.t("broadcasts"), b -> (i(b, "type") == 1 || i(b, "areaId") == area) && (type == 0 || i(b, "type") == type));
        l.sort(Comparator.comparing((JsonObject b) -> s(b, "date")).reversed());
        return l;
    }
    private List<Object> broadcastViews(List<JsonObject> l) {
        List<Object> out = new ArrayList<>();
        for (JsonObject b : l)
            out.add(o("communityBroadcast_id", i(b, "id"), "broadcast_title", s(b, "title"), "broadcast_content", s(b, "content"),
                    "broadcast_createDate", s(b, "date"), "broadcast_areaId", i(b, "areaId"), "broadcast_type", i(b, "type")));
        return out;
    }
    /**
     * News with areaId 0 is shown in every area; paging uses indexStart as an item offset.
     * communityBroadcast_sum counts all visible broadcasts, while the list carries at most two.
     */
    Object community(Req r) {
        JsonObject area = db.area(r.m);
        List<JsonObject> bs = visibleBroadcasts(r, 0), news = where(db.t("news"), n -> i(n, "areaId") == 0 || i(n, "areaId") == i(area, "AId"));
        news.sort(Comparator.comparing((JsonObject n) -> s(n, "date")).reversed());
        List<Object> nv = new ArrayList<>();
        for (JsonObject n : page(news, r.i("indexStart", 0), r.i("indexMax", 10)))
            nv.add(o("communityNews_id", i(n, "id"), "news_title", s(n, "title"), "news_summary", s(n, "summary"), "news_image", db.img("news" + i(n, "id"))));
        // the app appends each page's broadcasts, so only the first page carries them
        return o("communityBroadcast_list", broadcastViews(r.i("indexStart", 0) == 0 ? page(bs, 0, 2) : List.of()), "communityBroadcast_sum", bs.size(),
                "communityBroadcast_areaImage", db.img("area" + i(area, "AId")), "communityBroadcast_firstConten", s(area, "notice"), "communityNews_list", nv);
    }
    /**
     * Returns every matching broadcast without paging; broadcast_type 0 or missing lists all
     * types.
     */
    Object broadcasts(Req r) {
        return o("communityBroadcast_list", broadcastViews(visibleBroadcasts(r, r.i("broadcast_type", 0))),
                "communityBroadcast_areaImage", db.img("area" + i(r.m, "areaId")));
    }
    Object newsDetail(Req r) {
        // A missing communityNews_id reads as 0 and normally fails as not found.
        JsonObject n = find(db.t("news"), "id", r.i("communityNews_id", 0));
        if (n == null) throw new Fail("资讯不存在");
        return o("communityNews_id", i(n, "id"), "news_title", s(n, "title"), "news_createDate", s(n, "date"), "news_content", db.page("news", i(n, "id")),
                "news_image", db.img("news" + i(n, "id")), "news_summary", s(n, "summary"));
    }
    /**
     * Image and page URLs are derived from each row's id, and the page URL is served by Db.html.
     */
    Object valueAdded(Req r) {
        List<Object> l = new ArrayList<>();
        for (JsonObject v : all(db.t("valueAdded")))
            l.add(o("valueAdded_id", i(v, "id"), "valueAdded_title", s(v, "title"), "valueAdded_image", db.img("service" + i(v, "id")), "valueAdded_url", db.page("service", i(v, "id"))));
        return o("valueAdded_list", l);
    }

    // ---- feedback (service centre) ----
    private JsonObject ticket(Req r) {
        // Also checks ownership: another member's ticket fails with the same not-found message as
        // a missing one.
        JsonObject f = find(db.t("feedbacks"), "feedbackID", r.i("feedbackID", 0));
        if (f == null || i(f, "memberId") != r.mid()) throw new Fail("问题不存在");
        return f;
    }
    /**
     * An unknown type id gives an empty name, because s tolerates the null from find.
     */
    private String typeName(int id) { return s(find(db.t("feedbackTypes"), "feedbackTypeID", id), "feedbackTypeName"); }
    Object feedbacks(Req r) {
        // findType 1 lists closed tickets; any other value, including a missing one, lists the
        // tickets that are not closed.
        boolean closed = r.i("findType", 0) == 1;
        List<JsonObject> mine = where(db.t("feedbacks"), f -> i(f, "memberId") == r.mid()), l = new ArrayList<>(mine);
        // Keeps a ticket only when its closed state matches the requested one.
        l.removeIf(f -> s(f, "status").equals("已关闭") != closed);
        l.sort(Comparator.comparingInt((JsonObject f) -> -i(f, "feedbackID")));
        List<Object> out = new ArrayList<>();
        for (JsonObject f : page(l, r.i("indexStart", 0), r.i("indexMax", 10)))
            out.add(o("feedbackID", i(f, "feedbackID"), "feedbackContent", s(f, "content"), "feedbackTypeID", i(f, "feedbackTypeID"),
                    "feedbackTypeName", typeName(i(f, "feedbackTypeID")), "createDate", s(f, "createDate"), "status", s(f, "status"), "isReply", b(f, "isReply")));
        // replyCount is taken over all of the member's tickets, not just the filtered page.
        return o("service_telephone", s(db.cfg, "serviceTelephone"), "replyCount", (int) mine.stream().filter(f -> s(f, "status").equals("新回复")).count(), "feedbackList", out);
    }
    Object feedbackTypes(Req r) { return o("feedbackTypeList", all(db.t("feedbackTypes"))); }
    Object createFeedback(Req r) {
        // Validation order: blank content first, then an unknown or missing type id.
        if (r.s("feedbackContent").isBlank()) throw new Fail("请输入问题描述");
        if (find(db.t("feedbackTypes"), "feedbackTypeID", r.i("feedbackTypeID", 0)) == null) throw new Fail("请选择问题类型");
        List<String> files = new ArrayList<>();
        // fileUrl may be a JSON array or a string holding one (see Req.arr); null entries are
        // dropped and the rest are stored comma-joined.
        for (JsonElement e : r.arr("fileUrl")) if (!e.isJsonNull()) files.add(e.getAsString());
        db.t("feedbacks").add(o("feedbackID", next(db.t("feedbacks"), "feedbackID"), "memberId", r.mid(), "feedbackTypeID", r.i("feedbackTypeID", 0),
                "content", r.s("feedbackContent").trim(), "createDate", now(), "status", "处理中", "isReply", false, "fileUrl", String.join(",", files),
                "closeDate", "", "chats", new JsonArray()));
        return okData();
    }
    Object feedbackDetail(Req r) {
        JsonObject f = ticket(r);
        // Opening a ticket that has a new reply sets it back to processing, which lowers the
        // replyCount shown in feedbacks.
        if (s(f, "status").equals("新回复")) f.addProperty("status", "处理中");
        List<Object> chats = new ArrayList<>();
        for (JsonObject c : all(f.getAsJsonArray("chats")))
            chats.add(o("chatContent", s(c, "chatContent"), "chatCreateDate", s(c, "chatCreateDate"), "feedbackChatType", i(c, "feedbackChatType"), "contentType", i(c, "contentType")));
        String files = s(f, "fileUrl");
        return o("feedbackContent", s(f, "content"), "feedbackTypeID", i(f, "feedbackTypeID"), "createDate", s(f, "createDate"), "fileUrl", files,
                "imageUrls", files.isEmpty() ? new String[0] : files.split(","), "feedbackChatList", chats, "closeDate", s(f, "closeDate"));
    }
    Object feedbackChat(Req r) {
        JsonObject f = ticket(r);
        // contentType 2 means chatContent is a Base64 image; any other value is stored as text
        // with contentType 1.
        int type = r.i("contentType", 1);
        String content = r.s("chatContent");
        if (content.isBlank()) throw new Fail("请输入内容");
        JsonArray chats = f.getAsJsonArray("chats");
        if (type == 2) {
            byte[] bytes;
            // The MIME decoder tolerates line breaks in the Base64 text; malformed input and input
            // that decodes to nothing both fail.
            try { bytes = Base64.getMimeDecoder().decode(content); } catch (IllegalArgumentException e) { throw new Fail("图片格式不正确"); }
            if (bytes.length == 0) throw new Fail("图片格式不正确");
            // The name uses the ticket id and the chat count plus one, e.g. fb7_3.jpg for the
            // third chat of ticket 7, and the stored content becomes its upload URL.
            String name = "fb" + i(f, "feedbackID") + "_" + (chats.size() + 1) + ".jpg";
            db.uploads.put(name, bytes);
            content = db.base + "/upload/" + name;
        }
        // A new message on a closed ticket reopens it and clears its close date.
        if (s(f, "status").equals("已关闭")) { f.addProperty("status", "处理中"); f.addProperty("closeDate", ""); }
        chats.add(o("chatContent", content, "chatCreateDate", now(), "feedbackChatType", 1, "contentType", type == 2 ? 2 : 1));
        // The automatic acknowledgement is added only while the ticket has no service-side (type
        // 2) chat, that is, on the first message; it also marks the ticket as newly replied.
        if (where(chats, c -> i(c, "feedbackChatType") == 2).isEmpty()) {
            chats.add(o("chatContent", "您好，您的问题已收到，客服会尽快为您处理。", "chatCreateDate", now(), "feedbackChatType", 2, "contentType", 1));
            f.addProperty("status", "新回复");
            f.addProperty("isReply", true);
        }
        return okData();
    }

    // ---- mutual help: 1 waiting, 2 helping, 3 done, 4/99 cancelled ----
    private String nameOf(int memberId) { return s(find(db.t("members"), "memberId", memberId), "name"); }
    private JsonObject helpRequest(JsonObject h) {
        return o("mutualHelp_id", i(h, "id"), "mutualHelp_sponsorName", nameOf(i(h, "sponsorId")), "mutualHelp_helperName", nameOf(i(h, "helperId")),
                "mutualHelp_date", s(h, "date"), "mutualHelp_startDate", s(h, "startDate"), "mutualHelp_helpingDate", s(h, "helpingDate"),
                "mutualHelp_requestMatters", s(h, "matters"), "mutualHelp_requestDescription", s(h, "description"), "mutualHelp_status", i(h, "status"));
    }
    private List<Object> helpViews(List<JsonObject> l) {
        // Sorts the given list in place, newest id first.
        l.sort(Comparator.comparingInt((JsonObject h) -> -i(h, "id")));
        List<Object> out = new ArrayList<>();
        for (JsonObject h : l) out.add(helpRequest(h));
        return out;
    }
    /**
     * Builds three lists: requests the member is helping with (status 2), the member's own
     * requests that are still open (status 1 or 2), and waiting requests from other members in the
     * same area. Only the third list is paged.
     */
    Object helpHome(Req r) {
        int me = r.mid(), area = i(r.m, "areaId");
        return o("mutualHelp_areaImage", db.img("area" + area), "isRelease", true,
                "myHelp_list", helpViews(where(db.t("mutualHelps"), h -> i(h, "helperId") == me && i(h, "status") == 2)),
                "myRequest_list", helpViews(where(db.t("mutualHelps"), h -> i(h, "sponsorId") == me && i(h, "status") <= 2)),
                "mutualHelp_list", page(helpViews(where(db.t("mutualHelps"), h -> i(h, "areaId") == area && i(h, "sponsorId") != me && i(h, "status") == 1)),
                        r.i("pageIndex", 0), r.i("pageSize", 10)));
    }
    Object helpList(Req r) {
        // mutualHelp_operator 2, the default, lists the member's requests as sponsor; any other
        // value lists the ones they help with.
        boolean sponsor = r.i("mutualHelp_operator", 2) == 2;
        int st = r.i("mutualHelp_status", 0), me = r.mid();
        List<JsonObject> l = where(db.t("mutualHelps"), h -> i(h, sponsor ? "sponsorId" : "helperId") == me);
        // Status filter: 0 keeps all, 1 keeps waiting and helping (up to 2), 4 keeps both cancel
        // codes 4 and 99, and any other value keeps only exact matches, so 3 keeps only finished
        // requests.
        l.removeIf(h -> { int x = i(h, "status"); return st == 1 ? x > 2 : st == 4 ? x != 4 && x != 99 : st != 0 && x != st; });
        l.sort(Comparator.comparingInt((JsonObject h) -> -i(h, "id")));
        List<Object> out = new ArrayList<>();
        for (JsonObject h : page(l, r.i("pageIndex", 0), r.i("pageSize", 10)))
            out.add(o("mutualHelp_id", i(h, "id"), "mutualHelp_operatorName", nameOf(i(h, sponsor ? "helperId" : "sponsorId")),
                    "mutualHelp_requestMatters", s(h, "matters"), "mutualHelp_requestDescription", s(h, "description"),
                    "mutualHelp_status", i(h, "status"), "mutualHelp_startDate", s(h, "startDate"), "mutualHelp_date", s(h, "date")));
        return o("mutualHelp_list", out);
    }
    /**
     * Sets the status and appends a schedule entry naming the acting member; this schedule is the
     * history that helpDetail returns.
     */
    private void step(JsonObject h, int status, JsonObject who) {
        h.addProperty("status", status);
        h.getAsJsonArray("schedule").add(o("schedule_date", now(), "schedule_status", status, "schedule_memberName", s(who, "name")));
    }
    Object createHelp(Req r) {
        String matters = r.s("help_requestMatters").trim();
        if (matters.isEmpty()) throw new Fail("请输入求助事项");
        // Length is counted in UTF-16 chars after trimming.
        if (matters.length() > 50) throw new Fail("求助事项不能超过50个字");
        // The dates are only checked as present, not parsed or ordered.
        if (r.s("help_startDate").isBlank() || r.s("help_endDate").isBlank()) throw new Fail("请选择求助时间");
        JsonArray images = new JsonArray();
        for (JsonElement e : r.arr("help_requestImage")) if (!e.isJsonNull()) images.add(e.getAsString());
        JsonObject h = o("id", next(db.t("mutualHelps"), "id"), "areaId", i(r.m, "areaId"), "sponsorId", r.mid(), "helperId", 0,
                "matters", matters, "description", r.s("help_requestDescription"), "startDate", r.s("help_startDate"),
                "endDate", r.s("help_endDate"), "date", now(), "images", images, "schedule", new JsonArray());
        // step runs before the row is stored, so every new request starts with one schedule entry
        // of status 1; helperId 0 means no helper yet.
        step(h, 1, r.m);
        db.t("mutualHelps").add(h);
        return o("IsSuccess", true);
    }
    private JsonObject help(Req r) {
        JsonObject h = find(db.t("mutualHelps"), "id", r.i("mutualHelp_id", 0));
        if (h == null) throw new Fail("求助信息不存在");
        return h;
    }
    Object helpDetail(Req r) {
        JsonObject h = help(r), sponsor = find(db.t("members"), "memberId", i(h, "sponsorId"));
        boolean mine = i(h, "sponsorId") == r.mid();
        List<String> images = new ArrayList<>();
        for (JsonElement e : h.getAsJsonArray("images")) images.add(e.getAsString());
        return o("mutualHelp_id", i(h, "id"), "mutualHelp_date", s(h, "date"), "mutualHelp_startDate", s(h, "startDate"), "mutualHelp_endDate", s(h, "endDate"),
                "mutualHelp_requestMatters", s(h, "matters"), "mutualHelp_requestDescription", s(h, "description"),
                "mutualHelp_sponsorName", s(sponsor, "name"), "mutualHelp_sponsorMobile", s(sponsor, "mobile"), "mutualHelp_status", i(h, "status"),
                "mutualHelp_requestImage", images, "mutualHelp_schedule_list", h.getAsJsonArray("schedule"),
                "isRelease", mine && i(h, "status") > 2, "mutualHelp_isSponsor", mine);
    }
    Object updateHelp(Req r) {
        JsonObject h = help(r);
        // Operations: 2 takes on a request, 3 confirms it done and 99 cancels it; the operation
        // code itself becomes the new status.
        int op = r.i("mutualHelp_operation", 0), st = i(h, "status");
        boolean sponsor = i(h, "sponsorId") == r.mid();
        // For taking a request, the self-help check runs before the status checks, so a sponsor
        // always gets that message first.
        if (op == 2) {
            if (sponsor) throw new Fail("不能帮助自己发起的求助");
            if (st == 2) throw new Fail("他人已去帮忙");
            if (st != 1) throw new Fail("该求助已结束");
            h.addProperty("helperId", r.mid());
            h.addProperty("helpingDate", now());
        } else if (op == 3) {
            if (!sponsor) throw new Fail("只有发起人才能确认完成");
            if (st != 2) throw new Fail("该求助还没有人帮忙");
        } else if (op == 99) {
            if (!sponsor) throw new Fail("只有发起人才能取消求助");
            // Cancelling is allowed while waiting or helping and stores status 99.
            if (st != 1 && st != 2) throw new Fail("该求助已结束");
        } else throw new Fail("不支持的操作");
        step(h, op, r.m);
        return o("IsSuccess", true);
    }
}
