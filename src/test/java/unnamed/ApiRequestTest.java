/*
 * Runs the category load end to end against a local HTTP server started per test: each test stores
 * that server's address as the apiPath preference, calls CategoryApi.loadCategories, then runs the
 * Robolectric main looper until the callback has logged two events. The server's handler saves the
 * request method, URI and body in received, so a test can check what was sent as well as how the
 * reply was parsed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mirolia.model.result.CategoryListResult;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CategoryApi -> ModelRequest -> RequestQueue -> HTTP on 127.0.0.1 -> callback on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    private HttpServer server;
    private String received;
    private final List<String> events = new ArrayList<>();

    private void serve(String reply) throws IOException {
        final byte[] body = reply.getBytes("UTF-8");
        // Port 0 lets the system choose a free port, which getAddress reads back for the apiPath.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) bytes.write(b);
            received = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + bytes.toString("UTF-8");
            // The length passed is the byte count of the UTF-8 body, not the string length; the
            // Chinese text takes three bytes per character.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        setApiPath("http://127.0.0.1:" + server.getAddress().getPort());
    }

    private void setApiPath(String path) {
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putString("apiPath", path);
    }

    private void loadCategories() throws InterruptedException {
        CategoryApi.loadCategories(new CategoryApi.CategoryCallback() {
            public void onCategoriesStart() { events.add("start"); }
            public void onCategoriesLoaded(CategoryListResult r) { events.add("loaded " + r.data.productCategoryList.get(0).name); }
            public void onCategoriesFailed(String error) { events.add("failed " + error); }
        });
        // Two events means the start event plus one outcome. The loop checks up to 500 times, 20
        // ms apart, about ten seconds in all, and idles the main looper each time so posted
        // callbacks run. If nothing arrives it just returns, and the assertion that follows shows
        // what is missing.
        for (int i = 0; i < 500 && events.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void categoriesArriveParsed() throws Exception {
        serve("{\"error_code\":null,\"data\":{\"productCategoryList\":[{\"ID\":\"1\",\"name\":\"蔬菜\",\"pId\":0}]}}");
        loadCategories();
        assertEquals("[start, loaded 蔬菜]", events.toString());
        assertEquals(true, received.startsWith("POST /GetAllCategory/do {"));
        assertEquals(true, received.contains("\"deviceSystem\":\"Android\""));
    }

    @Test
    public void errorCodeGivesServerMessage() throws Exception {
        serve("{\"error_code\":\"10001\",\"error_message\":\"请先登录\"}");
        loadCategories();
        assertEquals("[start, failed 请先登录]", events.toString());
    }

    @Test
    public void noServerGivesFixedMessage() throws Exception {
        // Nothing normally listens on port 1 on the loopback address, so the request fails and the
        // callback gets its fixed failure message.
        setApiPath("http://127.0.0.1:1");
        loadCategories();
        assertEquals("[start, failed 获取分类失败]", events.toString());
    }
}
