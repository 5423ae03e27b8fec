/*
 * Tests for the example API client and its promise handlers against an HttpServer on the loopback
 * address and a port the system picks. The server records every request header, upper-cased, and
 * the body into sent, then answers according to the last path segment. setUp replaces
 * APIClientExample's singleton with one aimed at that server. run() sends one news request, stores
 * the handler's outcome in got under a fresh key, and polls until it appears. Host.network
 * switches the simulated connection, and tearDown clears any forced connection.
 */
package rs.dalmeria.com.android.java.framework.network;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rs.dalmeria.com.android.java.framework.data.KeyValueStorage;
import rs.dalmeria.com.android.java.framework.i18n.Polyglot;
import rs.dalmeria.com.android.java.framework.network.example.APIClientExample;
import rs.dalmeria.com.android.java.framework.network.example.APIListExample;
import rs.dalmeria.com.android.java.framework.network.example.APIListExample.ErrorResponseModel;
import rs.dalmeria.com.android.java.framework.network.example.ActivityExample;
import rs.dalmeria.com.android.java.framework.network.example.ApplicationExample;
import rs.dalmeria.com.android.java.framework.utils.UUID;
import stubs.host.Host;

/** The example client, with ApplicationExample as the app, against a loopback server: each outcome reaches its promise handler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = APIPromiseTest.FreshApplicationExample.class)
public class APIPromiseTest {

    /**
     * Built in exampleScreenPostsTheForm, where starting it is expected to post the form body
     * {"page":0}.
     */
    public static class ExampleScreen extends ActivityExample {}

    /** ApplicationExample as a new process starts it: no locale, storage or client left by an earlier test. */
    public static class FreshApplicationExample extends ApplicationExample {
        @Override
        public void onCreate() {
            // These resets run before super.onCreate, so ApplicationExample creates its storage
            // and client anew instead of reusing objects from an earlier test.
            Polyglot.setDefaultLocale(null);
            ReflectionHelpers.setStaticField(KeyValueStorage.class, "mSharedPreferences", null);
            ReflectionHelpers.setStaticField(KeyValueStorage.class, "mSharedPreferencesEditor", null);
            ReflectionHelpers.setStaticField(APIClientExample.class, "mSingletonInstance", null);
            super.onCreate();
        }
    }

    /**
     * got is written by promise handlers and sent by the server's thread while the test thread
     * polls them, hence concurrent maps.
     */
    private final Map<String, String> got = new ConcurrentHashMap<>();
    private final Map<String, String> sent = new ConcurrentHashMap<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // news/details/N answers {"id":N}; 404 an error body; 0 a broken body. contactForm echoes.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/", exchange -> {
            // Header names are upper-cased so lookups do not depend on how the server cases them.
            exchange.getRequestHeaders().forEach((name, values) -> sent.put(name.toUpperCase(Locale.US), values.get(0)));
            sent.put("BODY", new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            // The id is the last path segment, such as "7", "404", "0" or "contactForm".
            String id = exchange.getRequestURI().getPath().replaceAll(".*/", "");
            // For 410 the body is encoded in ISO-8859-1 and the charset is declared in
            // Content-Type; é is one byte there and two in UTF-8, so a client that ignored the
            // header would garble it.
            if (id.equals("410")) { // a text answer in another charset
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=ISO-8859-1");
                byte[] body = "{\"Message\":\"Café\"}".getBytes(ISO_8859_1);
                exchange.sendResponseHeaders(410, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
                return;
            }
            // 404 gets an error body; 0 gets a truncated {"id": that cannot parse, which leads to
            // the exception handler; any other id N gets {"id":N}, with contactForm answered as id
            // 5.
            byte[] body = (id.equals("404") ? "{\"Message\":\"No such news\"}" : id.equals("0") ? "{\"id\":"
                    : "{\"id\":" + id.replace("contactForm", "5") + "}").getBytes(UTF_8);
            // Only 404 is sent as a failure status; the broken body for 0 still arrives with 200.
            exchange.sendResponseHeaders(id.equals("404") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Port 0 at creation let the system choose, so the real port is read back here.
        String domain = "127.0.0.1:" + server.getAddress().getPort();
        // The instance below is not stored here; the tests reach it only through
        // APIClientExample.api(), after the old singleton was cleared.
        ReflectionHelpers.setStaticField(APIClientExample.class, "mSingletonInstance", null);
        // ApplicationExample's client, pointed at the loopback server instead of example.com.
        new APIClientExample(RuntimeEnvironment.getApplication(), APIListExample.class) {
            @Override public String defineDomain() { return domain; }
        };
        Host.network(true);
    }

    @After
    public void tearDown() {
        // Clears any connection forced in a test, so it cannot mask Host.network in the next one.
        NetworkStatus.resetForcedNetworkConnection();
        server.stop(0);
    }

    private String run(int newsId) throws Exception {
        // Each run adds one entry, so the current size gives a new key: "0" for the first run, "1"
        // for the next.
        String key = "" + got.size();
        AbstractAPIClient.execute(APIClientExample.api().getNewsDetails(newsId), ErrorResponseModel.class)
                .success((code, model, headers) -> got.put(key, "success " + code + " " + model.id))
                .error((code, model, headers) -> got.put(key, "error " + code + " " + model.Message))
                .exception(t -> got.put(key, "exception"))
                .noNetwork(() -> got.put(key, "no network"))
                .execute(RuntimeEnvironment.getApplication());
        // Waits up to 200 rounds of Host.settle(50) for the handler; on timeout the result is null
        // and the assertion fails.
        for (int i = 0; i < 200 && !got.containsKey(key); i++) Host.settle(50);
        return got.get(key);
    }

    @Test
    public void eachOutcomeReachesItsHandlerWithTheClientHeaders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("success 200 7", run(7));
        // The request carried the client's own headers: EXAMPLE, LOCALE, APP-UUID and CLIENT-TIME.
        assertEquals("true", sent.get("EXAMPLE"));
        assertEquals(Polyglot.getLocale(app), sent.get("LOCALE"));
        assertEquals(UUID.appPersistent(app), sent.get("APP-UUID"));
        // CLIENT-TIME is parsed in the default time zone and must be within a minute of now.
        long clientTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(sent.get("CLIENT-TIME")).getTime();
        assertTrue("CLIENT-TIME is the local 24-hour time", Math.abs(System.currentTimeMillis() - clientTime) < 60_000);

        // A 404 reaches the error handler with the body read into ErrorResponseModel.
        assertEquals("error 404 No such news", run(404));
        assertEquals("the body's own charset is kept", "error 410 Café", run(410));
        assertEquals("exception", run(0));

        // Cleared first, so an empty map afterwards proves no request reached the server.
        sent.clear();
        Host.network(false);
        assertEquals("no network", run(7));
        assertTrue("nothing is sent without a network", sent.isEmpty());
    }

    @Test
    public void exampleScreenPostsTheForm() throws Exception {
        Robolectric.buildActivity(ExampleScreen.class).setup();
        for (int i = 0; i < 200 && !sent.containsKey("BODY"); i++) {
            Host.settle(50);
        }
        // The form body arrives as JSON with page 0.
        assertEquals("{\"page\":0}", sent.get("BODY"));
    }

    @Test
    public void aCompressedBodyIsMarkedAsGzip() throws Exception {
        String domain = "127.0.0.1:" + server.getAddress().getPort();
        ReflectionHelpers.setStaticField(APIClientExample.class, "mSingletonInstance", null);
        new APIClientExample(RuntimeEnvironment.getApplication(), APIListExample.class) {
            @Override public String defineDomain() { return domain; }
            // Same loopback client as in setUp, but with request body compression turned on.
            @Override public boolean defineCompressRequestBody() { return true; }
        };
        // No handlers are attached; the test only waits for the request to reach the server.
        AbstractAPIClient.execute(APIClientExample.api().postContactForm(new APIListExample.RequestModel()), ErrorResponseModel.class)
                .execute(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 200 && !sent.containsKey("BODY"); i++) Host.settle(50);
        // The compressed request is marked with Content-Encoding gzip.
        assertEquals("gzip", sent.get("CONTENT-ENCODING"));
    }

    @Test
    public void aForcedConnectionOverridesTheSystemUntilReset() {
        Application app = RuntimeEnvironment.getApplication();
        Host.network(false);
        // The forced WIFI overrides the simulated missing network until reset, after which the
        // real state (none) is reported again.
        NetworkStatus.setForcedNetworkConnection(NetworkStatus.ConnectionType.WIFI);
        assertTrue(NetworkStatus.hasNetworkConnection(app));
        NetworkStatus.resetForcedNetworkConnection();
        assertFalse(NetworkStatus.hasNetworkConnection(app));
    }
}
