// Stand-in server for the app's backend: POST /X/do answers {error_code, error_message, data} from an in-memory store.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    interface Handler { Object handle(Req r); }
    private record Route(boolean member, Handler h) { }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Db db;
    private final Map<String, Route> routes = new HashMap<>();

    private void r(String path, boolean member, Handler h) { routes.put(path, new Route(member, h)); }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        db = new Db(Db.loadSeed(), "http://127.0.0.1:" + http.getAddress().getPort());
        Shop s = new Shop(db);
        Members u = new Members(db);
        Community c = new Community(db);
        boolean M = true, A = false; // M: member only (needs userId); A: anyone
        // home and start-up
        r("/getbanner/do", A, c::banners); r("/GetPromotion/do", A, c::promotions);
        r("/GetHomeLetters/do", A, c::letters); r("/GetRecommendVeg/do", A, c::recommend);
        r("/GetSubjectInformationList/do", A, c::topics); r("/GetSubjectVegList/do", A, c::topicVegs);
        r("/GetTerminalVeg/do", M, c::terminal); r("/GetDevicesInfo/do", A, c::devicesInfo);
        r("/GetDiscoverArticleList/do", A, c::articles); r("/GetDiscoverArticleDetail/do", A, c::articleDetail);
        r("/GetMemberCollectionOfArticlesList/do", M, c::myArticles);
        r("/GetCreateCollection/do", M, c::collect); r("/GetDeleteCollection/do", M, c::uncollect);
        // catalogue
        r("/GetAllCategory/do", A, s::categories); r("/GetProductByCategoryID/do", A, s::byCategory);
        r("/GetProductByKeyWord/do", A, s::byKeyword); r("/GetMorePromotion/do", A, s::morePromotions);
        r("/GetSearch/do", A, s::hotWords); r("/GetProductDetail/do", A, s::detail);
        // cart and orders
        r("/GetAddCart/do", M, s::addCart); r("/GetCart/do", M, s::cart); r("/GetEditCart/do", M, s::editCart);
        r("/GetSubmitCart/do", M, s::submitCart); r("/CreateOrder/do", M, s::createOrder);
        r("/GetOrder/do", M, s::orders); r("/GetOrderDetail/do", M, s::orderDetail);
        r("/GetOrderStatusList/do", M, s::orderCounts);
        // members
        r("/GetVerificationCode/do", A, u::smsCode); r("/GetArea/do", A, u::areas);
        r("/GetRegister/do", A, u::register); r("/GetLogin/do", A, u::login);
        r("/GetMemberInfo/do", M, u::info); r("/GetChangeMemberInfo/do", M, u::editInfo);
        r("/GetChangePassword/do", M, u::changePassword); r("/GetForgetPassword/do", A, u::resetPassword);
        r("/GetFavorites/do", M, u::favorites); r("/GetAddFavorites/do", M, u::addFavorite);
        r("/GetDeleteFavorites/do", M, u::removeFavorite); r("/GetMemberCoupons/do", M, u::coupons);
        r("/GetRechargeActivity/do", A, u::rechargeActivity); r("/GetAlirecharge/do", M, u::aliRecharge);
        r("/WXPayRecharge/do", M, u::wxRecharge); r("/GetAboutECook/do", A, u::about);
        // community
        r("/GetCommunity/do", M, c::community); r("/GetCommunityBroadcast/do", M, c::broadcasts);
        r("/GetCommunityNewsDetail/do", A, c::newsDetail); r("/GetValueAdded/do", A, c::valueAdded);
        r("/GetFeedback/do", M, c::feedbacks); r("/GetFeedBackType/do", A, c::feedbackTypes);
        r("/CreateFeedback/do", M, c::createFeedback); r("/GetFeedbackDetail/do", M, c::feedbackDetail);
        r("/CreateFeedbackChat/do", M, c::feedbackChat);
        r("/GetMutualHelpHome/do", M, c::helpHome); r("/GetMutualHelp/do", M, c::helpList);
        r("/CreateMutualHelp/do", M, c::createHelp); r("/GetMutualHelpDetail/do", M, c::helpDetail);
        r("/UpdateMutualHelpStatus/do", M, c::updateHelp);
        // crowdfunding
        r("/GetCrowdfunding/do", A, s::crowdfundings); r("/GetCrowdfundingDetail/do", A, s::crowdfundingDetail);
        r("/CreateCrowdfundingRecord/do", M, s::joinCrowdfunding); r("/GetMyCrowdfunding/do", M, s::myCrowdfundings);
        r("/GetCrowdfundingActivityList/do", A, s::giftCrowdfundings);
        // rush buy and points mall
        r("/GetHomeRushBuyList/do", A, s::homeRushBuy); r("/GetRushBuyTimeList/do", A, s::rushTimes);
        r("/GetRushBuyList/do", A, s::rushList); r("/GetRushBuyHistoryList/do", A, s::rushHistory);
        r("/GetRushBuyListDetail/do", A, s::rushDetail); r("/CreateRushBuyOrder/do", M, s::rushOrder);
        r("/GetPointsMall/do", A, s::pointsMall); r("/GetPointsMallDetail/do", A, s::pointsDetail);
        r("/CreatePointsOrder/do", M, s::pointsOrder);
        // stores
        r("/GetRecommendStore/do", A, s::brandBanner); r("/GetStore/do", A, s::brandZone);
        r("/GetHomeStoreDetail/do", A, s::store); r("/GetHomeStoreVeg/do", A, s::storeSections);
        r("/GetStoreSection/do", A, s::sectionList); r("/GetStoreVeg/do", A, s::storeSearch);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try { return new StubServer(port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }
    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return db.base; }
    public void stop() { http.stop(0); pool.shutdownNow(); }
    /** The last verification code sent to this mobile (also printed to the log), or null. */
    public String lastSmsCode(String mobile) { synchronized (db) { return db.smsLog.get(mobile); } }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server for the app's backend at " + s.baseUrl());
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Route route = routes.get(path);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (route != null) { send(ex, "application/json; charset=utf-8", api(route, body).getBytes(StandardCharsets.UTF_8)); return; }
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] out = null;
            String type = "text/html; charset=utf-8";
            synchronized (db) {
                if (path.startsWith("/img/") && name.endsWith(".png")) { out = Db.png(name.substring(0, name.length() - 4)); type = "image/png"; }
                else if (path.startsWith("/upload/")) { out = db.uploads.get(name); type = "image/jpeg"; }
                else if (path.startsWith("/files/")) { out = ("stand-in file " + name).getBytes(StandardCharsets.UTF_8); type = "application/octet-stream"; }
                else if (path.startsWith("/page/") && path.split("/").length == 4) {
                    String html = db.html(path.split("/")[2], name);
                    out = html == null ? null : html.getBytes(StandardCharsets.UTF_8);
                }
            }
            if (out == null) ex.sendResponseHeaders(404, -1);
            else send(ex, type, out);
        }
    }

    private static void send(HttpExchange ex, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
    }

    private String api(Route route, byte[] body) {
        JsonObject env = new JsonObject();
        try {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            JsonElement json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            if (!json.isJsonObject()) throw new Fail("10000", "请求格式错误");
            Req r = new Req(json.getAsJsonObject());
            Object data;
            synchronized (db) {
                r.m = db.member(r, route.member());
                data = route.h().handle(r);
            }
            env.addProperty("error_message", "");
            if (data != null) env.add("data", Db.tree(data));
        } catch (Fail f) {
            env = Db.o("error_code", f.code, "error_message", f.getMessage());
        } catch (com.google.gson.JsonParseException e) {
            env = Db.o("error_code", "10000", "error_message", "请求格式错误");
        } catch (RuntimeException e) {
            e.printStackTrace();
            env = Db.o("error_code", "50000", "error_message", "服务器内部错误");
        }
        return Db.GSON.toJson(env);
    }
}
