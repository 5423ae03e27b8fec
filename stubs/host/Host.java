package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StandInServer;

/**
 * Stand-in for the parts of a phone that Robolectric does not run: the network state, Android's
 * DownloadManager (which only records requests there), the browser behind a WebView (which loads
 * nothing there) and the screen. Used by the start command and the tests; the app's code is not
 * changed for it. Needs the JVM options of build/app/pom.xml (hosts file and trust store).
 */
public final class Host {

    private static StandInServer server;
    private static final Set<DownloadManager.Request> handledDownloads = new HashSet<>();

    private Host() {}

    /**
     * Starts the server stand-in on port 443 once per Robolectric sandbox. Each sandbox (for
     * instance another graphics mode) loads its own copy of these classes: the server a test of
     * another sandbox started is stopped first, so that the port is free.
     */
    public static synchronized StandInServer server() throws Exception {
        Object running = System.getProperties().get("stand-in.server");
        if (server == null || running != server) {
            if (running instanceof AutoCloseable) ((AutoCloseable) running).close();
            Path dir = Path.of(System.getProperty("stand-in.dir", "target/stand-in"));
            server = StandInServer.start(443, Path.of(System.getProperty("stand-in.data", "stubs/server/data.json")),
                    dir.resolve("server.p12"), "changeit".toCharArray());
            System.getProperties().put("stand-in.server", server);
        }
        return server;
    }

    /**
     * Wi-Fi connected or no network at all, as the system reports it with type names. Also lets
     * DownloadManager ids start at 1, as on a phone (Robolectric starts at 0, which the app's
     * download receiver takes for a missing id).
     */
    public static void network(boolean connected) {
        if (ReflectionHelpers.<Long>getStaticField(ShadowDownloadManager.class, "queueCounter") < 0) {
            ReflectionHelpers.setStaticField(ShadowDownloadManager.class, "queueCounter", 0L);
        }
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = info(ConnectivityManager.TYPE_WIFI, "WIFI", connected);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        shadowOf(manager).setActiveNetworkInfo(connected ? wifi : null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Android's DownloadManager numbers downloads from 1; Robolectric's (reset for each test) from 0.
        if (ReflectionHelpers.<Long>getStaticField(ShadowDownloadManager.class, "queueCounter") < 0) {
            ReflectionHelpers.setStaticField(ShadowDownloadManager.class, "queueCounter", 0L);
        }
    }

    private static NetworkInfo info(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /**
     * Does the system's part of each download enqueued since the last call: fetches it with its
     * headers into its destination, marks it successful (or failed on an HTTP error) and sends
     * DOWNLOAD_COMPLETE. Returns the HTTP codes, one a download.
     */
    public static List<Integer> completeDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        List<Integer> codes = new ArrayList<>();
        for (long id = 0, seen = 0; seen < manager.getRequestCount(); id++) {
            DownloadManager.Request request = manager.getRequest(id);
            if (request == null) continue;
            seen++;
            if (!handledDownloads.add(request)) continue;
            ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
            HttpURLConnection connection = (HttpURLConnection) new URL(shadow.getUri().toString()).openConnection();
            for (Pair<String, String> header : shadow.getRequestHeaders()) {
                connection.addRequestProperty(header.first, header.second);
            }
            int code = connection.getResponseCode();
            codes.add(code);
            if (code < 300) {
                File file = new File(shadow.getDestination().getPath());
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    long size = in.transferTo(out);
                    shadow.setTotalSize(size);
                    shadow.setBytesSoFar(size);
                }
                shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } else {
                shadow.setStatus(DownloadManager.STATUS_FAILED);
            }
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            shadowOf(Looper.getMainLooper()).idle();
        }
        return codes;
    }

    /**
     * Acts as the browser of a login WebView: loads the page the app asked for, posts its form
     * with the given credentials, and hands the page it ends on to the app's WebViewClient.
     * Returns that page's URL.
     */
    public static String webLogin(WebView webView, String email, String password) throws Exception {
        String page = shadowOf(webView).getLastLoadedUrl();
        String html = new String(open(page).getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(html);
        String target = new URL(new URL(page), action.find() ? action.group(1) : "").toString();
        HttpURLConnection post = open(target);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.getOutputStream().write(("email=" + URLEncoder.encode(email, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        String location = post.getResponseCode() / 100 == 3 ? post.getHeaderField("Location") : target;
        shadowOf(webView).getWebViewClient().onPageFinished(webView, location);
        shadowOf(Looper.getMainLooper()).idle();
        return location;
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        return connection;
    }

    /** Lets background work of the app finish: runs the main looper for about this long. */
    public static void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown on an activity's screen, in view order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts shown under this view (visible text views with text), in view order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Draws the activity's window into a PNG file (needs Robolectric's native graphics). */
    public static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Cross-fades (Glide's covers) time themselves from the first draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
