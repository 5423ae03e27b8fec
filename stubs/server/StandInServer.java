package stubs.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers, which cannot be reached from here. One HTTPS server answers, by
 * the Host header, for:
 * <ul>
 * <li>api.portal-b.example: version check at "/", the API under "/v/1/" (every endpoint of
 * welviza/plus/api/**&#47;*APIManifest.kt, plus the downloads novine/ and knjige/get-publication),
 * and placeholder images under "/images/";</li>
 * <li>articles.example: listtexts and itemtext/;</li>
 * <li>web-login.example: the web login form; good credentials redirect to
 * https://www.portal-b.example/android/login?token=...;</li>
 * <li>www.portal-b.example: the web portal pages the app opens (android/{path}, registration,
 * profile with activate/deactivate and card, item pages, and an outbox of sent mails).</li>
 * </ul>
 * Everything is computed from data.json and in-memory state (tokens, devices, libraries, notices,
 * passwords). Users without a current serviceUntil are unpaid, so paid items are refused with
 * NO_ACTIVE_SERVICE.
 */
public final class StandInServer implements AutoCloseable {
    static final String API = "api.portal-b.example", ARTICLES = "articles.example",
            LOGIN = "web-login.example", WWW = "www.portal-b.example";
    static final int FREE_NEWSPAPERS = 1, FREE_BOOKS = 17, DEFAULT_ITEMS = 18;
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd.MM.yyyy.");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Map<String, Object> data;
    private final Map<String, Map<String, Object>> tokens = new HashMap<>();
    private final List<String> outbox = new ArrayList<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile Map<String, Object> appOverride;

    // ---------------------------------------------------------------- start, stop, settings

    /** Starts the server; keystore null serves plain HTTP (for quick local checks). Port 0 picks a free port. */
    public static StandInServer start(int port, Path dataFile, Path keystore, char[] password) throws Exception {
        System.setProperty("java.awt.headless", "true");
        // Binds to the loopback address only, so only programs on this machine can reach the
        // server, whatever host names they resolve to it.
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        HttpServer server;
        if (keystore == null) {
            server = HttpServer.create(address, 50);
        } else {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keystore)) { ks.load(in, password); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(address, 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server = https;
        }
        // data.json is read once into mutable maps and never written back. Registrations, issued
        // tokens, added or removed devices, changed passwords, and library and notice changes all
        // live in memory and are lost when the server stops.
        @SuppressWarnings("unchecked")
        Map<String, Object> data = (Map<String, Object>) Json.parse(Files.readString(dataFile, UTF_8));
        StandInServer s = new StandInServer(server, data);
        server.createContext("/", s::handle);
        server.setExecutor(s.executor);
        server.start();
        return s;
    }

    private StandInServer(HttpServer server, Map<String, Object> data) {
        this.server = server;
        this.data = data;
        for (Map<String, Object> u : maps(data, "users")) {
            for (Object t : list(u, "tokens")) tokens.put(t.toString(), u);
            for (Map<String, Object> d : maps(u, "devices")) d.putIfAbsent("allowed", 1L);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    @Override public void close() { stop(); }

    /**
     * The version the version check announces. Default: data.json "app", overridden by the system
     * properties standin.app.version / standin.app.mandatory / standin.app.message, overridden by
     * this call (version null goes back to the default).
     */
    public void setAppVersion(String version, String message, boolean mandatory) {
        appOverride = version == null ? null : Json.obj("version", version, "message", message, "mandatory", mandatory);
    }

    /** The mails the stand-in has "sent" (password reset), newest last. */
    public synchronized List<String> outbox() { return new ArrayList<>(outbox); }

    public static void main(String[] args) throws Exception {
        int port = 443;
        Path dataFile = Path.of("stubs/server/data.json"), keystore = Path.of("target/stand-in/server.p12");
        String password = "changeit";
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--data": dataFile = Path.of(args[++i]); break;
                case "--keystore": keystore = Path.of(args[++i]); break;
                case "--password": password = args[++i]; break;
                case "--http": keystore = null; break;
                default:
                    System.err.println("usage: StandInServer [--port 443] [--data stubs/server/data.json]"
                            + " [--keystore target/stand-in/server.p12] [--password changeit] [--http]");
                    System.exit(2);
            }
        }
        StandInServer s = start(port, dataFile, keystore, password.toCharArray());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("[stand-in] " + (keystore == null ? "http" : "https") + " on 127.0.0.1:" + s.port()
                + " for " + API + ", " + ARTICLES + ", " + LOGIN + ", " + WWW + " (data " + dataFile + ")");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** An answer: JSON, HTML, a zip or an image; location makes it a redirect. */
    record Res(int code, String type, byte[] body, String location) {}

    /** An API error: the body is {"success":false,"error":error,"data":data,"meta":null}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final String error;
        final Object data;
        Fail(int code, String error) { this(code, error, null); }
        Fail(int code, String error, Object data) { super(error); this.code = code; this.error = error; this.data = data; }
    }

    /** A request: query and form fields together in p. */
    static final class Req {
        final String method, host, path, body;
        final HttpExchange ex;
        final Map<String, String> p = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String h = Objects.toString(ex.getRequestHeaders().getFirst("Host"), "");
            host = h.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            path = ex.getRequestURI().getPath();
            body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            fields(ex.getRequestURI().getRawQuery());
            if (Objects.toString(header("Content-Type"), "").startsWith("application/x-www-form-urlencoded")) fields(body);
        }

        private void fields(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
                p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }

        String header(String name) { return ex.getRequestHeaders().getFirst(name); }
        String get(String k) { return Objects.toString(p.get(k), "").trim(); }
        int num(String k, int def) {
            try { return Integer.parseInt(get(k)); } catch (NumberFormatException e) { return def; }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        String what = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI();
        try {
            Req r = new Req(ex);
            if (r.host.equals(API) && r.path.startsWith("/images/")) res = image(r.path);
            else synchronized (this) {
                switch (r.host) {
                    case API: res = api(r); break;
                    case ARTICLES: res = articles(r); break;
                    case LOGIN: res = webLogin(r); break;
                    case WWW: case "portal-b.example": res = portal(r); break;
                    default: res = html(404, page("Nepoznat host", "<p>Ovaj server ne služi " + esc(r.host) + ".</p>", false));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = json(500, Json.obj("success", false, "error", "SERVER_ERROR", "data", String.valueOf(e), "meta", null));
        }
        if (res.location() != null) ex.getResponseHeaders().set("Location", res.location());
        ex.getResponseHeaders().set("Content-Type", res.type());
        ex.sendResponseHeaders(res.code(), res.body().length == 0 ? -1 : res.body().length);
        try (var out = ex.getResponseBody()) { out.write(res.body()); }
        System.out.println("[stand-in] " + what + " -> " + res.code() + " " + res.body().length + "B");
    }

    static Res json(int code, Object o) { return new Res(code, "application/json; charset=utf-8", Json.write(o).getBytes(UTF_8), null); }
    static Res html(int code, String s) { return new Res(code, "text/html; charset=utf-8", s.getBytes(UTF_8), null); }
    static Res redirect(String url) { return new Res(302, "text/html; charset=utf-8", ("<a href=\"" + esc(url) + "\">dalje</a>").getBytes(UTF_8), url); }
    static Map<String, Object> ok(Object data) { return Json.obj("success", true, "error", null, "data", data, "meta", null); }

    // ---------------------------------------------------------------- API host

    private Res api(Req r) {
        try {
            if (r.path.equals("/")) {
                Map<String, Object> meta = appMeta();
                Map<String, Object> text = Json.obj("os", "android", "stranica", "verzija", "content", meta.get("message"));
                return json(200, Json.obj("success", true, "error", null, "data", text, "meta", meta));
            }
            if (!r.path.startsWith("/v/1/")) throw new Fail(404, "NOT_FOUND");
            Object out = call(r, r.path.substring("/v/1/".length()));
            return out instanceof Res ? (Res) out : json(200, ok(out));
        } catch (Fail f) {
            return json(f.code, Json.obj("success", false, "error", f.error, "data", f.data, "meta", null));
        }
    }

    private Map<String, Object> appMeta() {
        if (appOverride != null) return appOverride;
        Map<String, Object> app = map(data, "app");
        return Json.obj(
                "version", System.getProperty("standin.app.version", str(app, "version")),
                "message", System.getProperty("standin.app.message", str(app, "message")),
                "mandatory", Boolean.parseBoolean(System.getProperty("standin.app.mandatory", String.valueOf(bool(app, "mandatory")))));
    }

    private Object call(Req r, String p) {
        if (p.startsWith("android/") && r.method.equals("GET")) {
            Map<String, Object> page = map(map(data, "pages"), p.substring("android/".length()));
            if (page == null) throw new Fail(404, "NOT_FOUND");
            return Json.obj("os", "android", "stranica", p.substring(8), "content", str(page, "html"));
        }
        switch (r.method + " " + p) {
            // account
            case "POST auth/login": return login(r);
            case "POST auth/register": return register(r.get("email"), r.get("password"), r);
            case "POST auth/reset": return resetPassword(r.get("email"));
            case "POST user/change-password": return changePassword(r);
            case "GET user/get-user": return userInfo(who(r, true));
            case "DELETE user/remove-device": return removeDevices(r);
            case "POST user/add-edition-notice": return mark(who(r, true), "notices", titleId(r.num("id_edition", 0)), true);
            case "DELETE user/remove-edition-notice": return mark(who(r, true), "notices", titleId(r.num("id_edition", 0)), false);
            case "POST user/modify-notice": who(r, true).put("notice", 1L); return null;
            case "DELETE user/remove-notice": who(r, true).put("notice", 0L); return null;
            // library
            case "GET user/get-biblioteka-knjige": {
                Map<String, Object> me = who(r, true);
                return page(r, filter(maps(data, "books"), b -> has(me, "libraryBooks", id(b))), this::bookPublicationPreview);
            }
            case "GET user/get-biblioteka-novine": {
                Map<String, Object> me = who(r, true);
                List<Issue> issues = list(me, "libraryNewspapers").stream().map(o -> issue(((Number) o).intValue()))
                        .filter(Objects::nonNull).collect(Collectors.toList());
                return page(r, issues, this::newspaperPreview);
            }
            case "POST user/add-biblioteka-knjige": return mark(who(r, true), "libraryBooks", bookId(r.num("id_publication", 0)), true);
            case "DELETE user/remove-biblioteka-knjige": return mark(who(r, true), "libraryBooks", r.num("id_publication", 0), false);
            case "POST user/add-biblioteka-novine": return mark(who(r, true), "libraryNewspapers", issueId(r.num("id_publication", 0)), true);
            case "DELETE user/remove-biblioteka-novine": return mark(who(r, true), "libraryNewspapers", r.num("id_publication", 0), false);
            // newspapers
            case "GET novine/novo": who(r, false); return page(r, latest(t -> true), this::newspaperPreview);
            case "GET novine/preporuceno": who(r, false); return page(r, latest(t -> bool(t, "recommended")), this::newspaperPreview);
            case "GET novine/promo": who(r, false); return page(r, latest(t -> bool(t, "promo")), this::newspaperPreview);
            case "GET novine/get-editions-by-category": {
                who(r, false);
                int category = r.num("id", 0);
                return page(r, latest(t -> has(t, "categories", category)), this::newspaperPreview);
            }
            case "GET novine/pretraga": {
                who(r, false);
                String term = lower(r.get("search")), publisher = r.get("publisher");
                return page(r, latest(t -> matches(term, str(t, "name"), str(t, "description"), publisherName(t))
                        && (publisher.isEmpty() || publisher.equalsIgnoreCase(publisherName(t)))), this::newspaperPublicationPreview);
            }
            case "GET novine/get-publication-details": {
                Map<String, Object> me = who(r, false);
                Issue i = issue(r.num("id", 0));
                return page(r, i == null ? List.<Issue>of() : List.of(i), x -> newspaperDetails(x, me));
            }
            case "GET novine/get-similar-editions": {
                who(r, false);
                Map<String, Object> t = byId(maps(data, "newspapers"), r.num("id", 0));
                if (t == null) return page(r, List.of(), this::newspaperPreview);
                List<Issue> similar = latest(o -> o != t && !Collections.disjoint(list(o, "categories"), list(t, "categories")));
                if (similar.isEmpty()) similar = latest(o -> o != t && Objects.equals(o.get("publisher"), t.get("publisher")));
                return page(r, similar, this::newspaperPreview);
            }
            case "GET novine/get-publishers-array": who(r, false); return page(r, maps(data, "newspaperPublishers"),
                    x -> Json.obj("id", x.get("id"), "name", x.get("name"), "title", x.get("title")));
            case "GET novine/get-category-array": who(r, false); return page(r, sortedCategories("newspaperCategories"), x -> category(x, "kategorije-novina"));
            case "GET novine/get-arhiva": {
                who(r, false);
                Map<String, Object> t = byId(maps(data, "newspapers"), r.num("id", 0));
                LocalDate from = date(r.get("datum_od"), LocalDate.MIN), until = date(r.get("datum_do"), LocalDate.MAX);
                List<Issue> issues = t == null ? List.of() : filter(issuesOf(t), i -> !i.date.isBefore(from) && !i.date.isAfter(until));
                return page(r, issues, this::newspaperPreview);
            }
            case "GET novine/get-publication": return newspaperArchive(r);
            // books
            case "GET knjige/novo": who(r, false); return page(r, books(b -> !bool(b, "soon")), this::bookPreview);
            case "GET knjige/preporuceno": who(r, false); return page(r, books(b -> bool(b, "recommended") && !bool(b, "soon")), this::bookPreview);
            case "GET knjige/uskoro": who(r, false); return page(r, books(b -> bool(b, "soon")), this::bookPreview);
            case "GET knjige/get-publications-by-category": {
                who(r, false);
                int category = r.num("id", 0);
                return page(r, books(b -> has(b, "categories", category)), this::bookPublicationPreview);
            }
            case "GET knjige/get-publications-by-author": {
                who(r, false);
                String author = r.get("author");
                return page(r, books(b -> author.equalsIgnoreCase(str(b, "autor"))), this::bookPublicationPreview);
            }
            case "GET knjige/get-similar-publications": {
                who(r, false);
                Map<String, Object> me = byId(maps(data, "books"), r.num("id", 0));
                if (me == null) return page(r, List.of(), this::bookPublicationPreview);
                List<Object> kinds = filter(list(me, "categories"), c -> ((Number) c).intValue() != FREE_BOOKS);
                return page(r, books(b -> b != me && !Collections.disjoint(list(b, "categories"), kinds)), this::bookPublicationPreview);
            }
            case "GET knjige/get-category-array": who(r, false); return page(r, sortedCategories("bookCategories"), x -> category(x, "kategorije-knjiga"));
            case "GET knjige/get-publishers-array": who(r, false); return page(r, maps(data, "bookPublishers"),
                    x -> Json.obj("id", x.get("id"), "naziv", x.get("naziv"), "pun", x.get("pun")));
            case "GET knjige/get-publication-details": {
                Map<String, Object> me = who(r, false);
                Map<String, Object> b = byId(maps(data, "books"), r.num("id", 0));
                return page(r, b == null ? List.<Map<String, Object>>of() : List.of(b), x -> book(x, me));
            }
            case "GET knjige/pretraga": {
                who(r, false);
                String term = lower(r.get("search")), publisher = r.get("publisher");
                return page(r, books(b -> matches(term, str(b, "naslov"), str(b, "autor"), str(b, "opis"))
                        && (publisher.isEmpty() || publisher.equalsIgnoreCase(bookPublisher(b)))), this::bookPublicationPreview);
            }
            case "GET knjige/get-publication": return bookArchive(r);
            default: throw new Fail(404, "NOT_FOUND");
        }
    }

    // ---------------------------------------------------------------- users, tokens, devices

    /**
     * The user of the Authorization: Bearer token. No token: null, or NEED_AUTHENTICATED_USER when
     * required. An unknown token always gives NEED_AUTHENTICATED_USER (the app logs out). Then the
     * UUID header must be one of the user's devices, or is added while fewer than maxDevices.
     */
    private Map<String, Object> who(Req r, boolean required) { return who(r, required, true); }

    private Map<String, Object> who(Req r, boolean required, boolean checkDevice) {
        String auth = Objects.toString(r.header("Authorization"), "");
        String token = auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        if (token.isEmpty() || token.equals("null")) {
            if (required) throw new Fail(401, "NEED_AUTHENTICATED_USER");
            return null;
        }
        Map<String, Object> u = tokens.get(token);
        if (u == null) throw new Fail(401, "NEED_AUTHENTICATED_USER");
        if (bool(u, "disabled")) throw new Fail(401, "USER_DISABLED");
        if (checkDevice) admitDevice(u, r);
        return u;
    }

    private void admitDevice(Map<String, Object> u, Req r) {
        String uuid = Objects.toString(r.header("UUID"), "").trim();
        if (uuid.isEmpty()) throw new Fail(403, "UUID_NOT_ALLOWED");
        List<Map<String, Object>> devices = maps(u, "devices");
        if (devices.stream().anyMatch(d -> uuid.equals(d.get("uuid")))) return;
        Map<String, Object> device = Json.obj("uuid", uuid,
                "allowed", 1L,
                "device_name", r.get("device_name").isEmpty() ? r.header("CLIENT-DEVICE") : r.get("device_name"),
                "device_os", Objects.toString(r.header("CLIENT-OS"), "Android"),
                "device_os_version", r.header("CLIENT-OS-VERSION"));
        if (devices.size() < num(data, "maxDevices")) {
            list(u, "devices").add(device);
            System.out.println("[stand-in] device " + uuid + " added for " + str(u, "email"));
            return;
        }
        device.put("allowed", 0L);
        List<Object> all = new ArrayList<>(devices);
        all.add(device);
        throw new Fail(403, bool(u, "immutableDevices") ? "TOO_MANY_IMMUTABLE_DEVICES" : "TOO_MANY_DEVICES", Json.obj("uuids", all));
    }

    private Map<String, Object> user(String email) {
        return maps(data, "users").stream().filter(u -> email.equalsIgnoreCase(str(u, "email"))).findFirst().orElse(null);
    }

    /**
     * Tokens never expire and are never removed here: each login, web login or registration adds
     * one more to the user's list, and every token in the data file stays valid.
     */
    private String issueToken(Map<String, Object> u) {
        String token = "t" + Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        list(u, "tokens").add(token);
        tokens.put(token, u);
        return token;
    }

    /** The user for a web or API login, or the error string that refuses it. */
    private Object authenticate(String email, String password) {
        Map<String, Object> u = user(email);
        if (u == null) return "INVALID_USERNAME";
        if (!password.equals(str(u, "password"))) return "INVALID_PASSWORD";
        if (bool(u, "disabled")) return "USER_DISABLED";
        return u;
    }

    private Object login(Req r) {
        Object who = authenticate(r.get("email"), r.get("password"));
        if (who instanceof String) throw new Fail(401, (String) who);
        @SuppressWarnings("unchecked") Map<String, Object> u = (Map<String, Object>) who;
        String token = issueToken(u);
        try {
            admitDevice(u, r);   // a full device list is answered on the next request (TOO_MANY_DEVICES)
        } catch (Fail ignored) { }
        return Json.obj("token", token, "uuid", list(u, "devices"));
    }

    private Object register(String email, String password, Req r) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || user(email) != null) throw new Fail(401, "INVALID_USERNAME");
        if (password.length() < 6) throw new Fail(401, "INVALID_PASSWORD");
        Map<String, Object> u = Json.obj("email", email, "password", password, "tokens", new ArrayList<>(), "notice", 1L,
                "devices", new ArrayList<>(), "libraryNewspapers", new ArrayList<>(), "libraryBooks", new ArrayList<>(), "notices", new ArrayList<>());
        list(data, "users").add(u);
        String token = issueToken(u);
        if (r != null) try { admitDevice(u, r); } catch (Fail ignored) { }
        return Json.obj("token", token, "uuid", list(u, "devices"));
    }

    private Object resetPassword(String email) {
        Map<String, Object> u = user(email);
        if (u == null) throw new Fail(401, "INVALID_USERNAME");
        // No mail is sent. The new password goes only to the outbox list, which outbox() and the
        // portal's /outbox page show, and to standard output, even though the answer tells the app
        // it was mailed.
        String password = "nova-" + (100000 + random.nextInt(900000));
        u.put("password", password);
        outbox.add("To: " + email + "\nSubject: Nova lozinka\n\nVaša nova lozinka je: " + password);
        System.out.println("[stand-in] mail to " + email + ": new password " + password);
        return Json.obj("response_message", "Nova lozinka je poslata na adresu " + email + ".");
    }

    private Object changePassword(Req r) {
        Map<String, Object> u = who(r, true);
        // The text the app compares with (AccountAPI.Error.ChangePassword.WRONG_OLD_PASSWORD).
        if (!r.get("password").equals(str(u, "password"))) throw new Fail(400, "Wrong old password");
        if (r.get("new_password").length() < 6) throw new Fail(400, "INVALID_PASSWORD");
        u.put("password", r.get("new_password"));
        return null;
    }

    private Object removeDevices(Req r) {
        Map<String, Object> u = who(r, true, false);
        if (bool(u, "immutableDevices")) throw new Fail(403, "TOO_MANY_IMMUTABLE_DEVICES", Json.obj("uuids", list(u, "devices")));
        List<String> gone = new ArrayList<>();
        Object body = r.body.isBlank() ? Map.of() : Json.parse(r.body);
        for (Map<String, Object> item : maps(body instanceof Map ? cast(body) : new HashMap<>(), "items")) gone.add(str(item, "uuid"));
        list(u, "devices").removeIf(d -> gone.contains(str(cast(d), "uuid")));
        try { admitDevice(u, r); } catch (Fail ignored) { }
        List<Map<String, Object>> devices = maps(u, "devices");
        return Json.obj("count", devices.size(), "page_number", 1, "page_items", devices.size(), "items", devices);
    }

    private static LocalDate serviceUntil(Map<String, Object> u) { return date(str(u, "serviceUntil"), null); }

    private static boolean active(Map<String, Object> u) {
        LocalDate until = serviceUntil(u);
        return until != null && !until.isBefore(LocalDate.now());
    }

    private Object userInfo(Map<String, Object> u) {
        LocalDate until = serviceUntil(u);
        boolean active = active(u);
        return Json.obj(
                "servis_status", active,
                "servis_date", until == null ? "" : until.toString(),
                "servis_message", active ? "Aktivna do " + until.format(SHOWN) : "Nije aktivna. Pretplatu aktivirate na portalu " + WWW + ".",
                "placanje_status", active,
                "placanje_date", active ? until.toString() : "",
                "placanje_message", active ? "Sledeća naplata " + until.format(SHOWN) : "Nema zakazanih plaćanja.",
                "notice", num(u, "notice"));
    }

    /** Adds (on) or removes an id in one of the user's id lists (library, notices). */
    private Object mark(Map<String, Object> u, String key, int id, boolean on) {
        List<Object> ids = list(u, key);
        ids.removeIf(o -> ((Number) o).intValue() == id);
        if (on) ids.add((long) id);
        return null;
    }

    private static boolean has(Map<String, Object> m, String key, int id) {
        return list(m, key).stream().anyMatch(o -> ((Number) o).intValue() == id);
    }

    private int titleId(int id) { if (byId(maps(data, "newspapers"), id) == null) throw new Fail(400, "INVALID_ID"); return id; }
    private int bookId(int id) { if (byId(maps(data, "books"), id) == null) throw new Fail(400, "INVALID_ID"); return id; }
    private int issueId(int id) { if (issue(id) == null) throw new Fail(400, "INVALID_ID"); return id; }

    // ---------------------------------------------------------------- newspapers

    /** One issue of a newspaper title: id = title id * 100 + n, n = 1 the newest (today). */
    record Issue(int id, Map<String, Object> title, LocalDate date, int number) {}

    /**
     * Issues are not stored but computed on each call, dated back from today, so issue ids stay
     * the same while their dates move with the calendar. For example, title 3 with issues 2 and
     * interval 7 gives issue 301, dated today and numbered 2, and issue 302, dated a week ago and
     * numbered 1.
     */
    private List<Issue> issuesOf(Map<String, Object> t) {
        int count = num(t, "issues"), interval = Math.max(1, num(t, "interval"));
        List<Issue> out = new ArrayList<>();
        for (int n = 1; n <= count; n++)
            out.add(new Issue(id(t) * 100 + n, t, LocalDate.now().minusDays((long) (n - 1) * interval), count - n + 1));
        return out;
    }

    private Issue issue(int id) {
        Map<String, Object> t = byId(maps(data, "newspapers"), id / 100);
        List<Issue> issues = t == null ? List.of() : issuesOf(t);
        int n = id % 100;
        return n >= 1 && n <= issues.size() ? issues.get(n - 1) : null;
    }

    /** The newest issue of every title that passes, newest first. */
    private List<Issue> latest(Predicate<Map<String, Object>> which) {
        return maps(data, "newspapers").stream().filter(which).map(this::issuesOf).filter(l -> !l.isEmpty()).map(l -> l.get(0))
                .sorted(Comparator.comparing(Issue::date).reversed().thenComparing(Issue::id)).collect(Collectors.toList());
    }

    private String publisherName(Map<String, Object> t) {
        Map<String, Object> p = byId(maps(data, "newspaperPublishers"), num(t, "publisher"));
        return p == null ? "" : str(p, "name");
    }

    private static String cover(Issue i) { return "/images/novine/" + i.id + ".jpg"; }

    private Map<String, Object> newspaperPreview(Issue i) {
        return Json.obj("id", i.id, "name", str(i.title, "name"), "date", i.date.toString(), "image", cover(i));
    }

    private Map<String, Object> newspaperPublicationPreview(Issue i) {
        return Json.obj("name", str(i.title, "name"), "id_edition", id(i.title), "opis", str(i.title, "description"),
                "publisher", publisherName(i.title), "id_publication", i.id, "date", i.date.toString(), "id", i.id, "image", cover(i));
    }

    private Map<String, Object> newspaperDetails(Issue i, Map<String, Object> u) {
        List<Object> addOns = new ArrayList<>();
        for (int k = 1; k <= num(i.title, "addons"); k++)
            addOns.add(Json.obj("id", i.id * 10 + k, "image", "/images/dodatak/" + (i.id * 10 + k) + ".jpg"));
        return Json.obj("name", str(i.title, "name"), "id_edition", id(i.title),
                "opis", str(i.title, "description") + "<p>Broj " + i.number + ", " + i.date.format(SHOWN) + "</p>",
                "id_publication", i.id, "date", i.date.toString(), "id", i.id, "image", cover(i), "dodaci", addOns,
                "is_free", has(i.title, "categories", FREE_NEWSPAPERS),
                "is_notified", u != null && has(u, "notices", id(i.title)),
                "is_in_library", u != null && has(u, "libraryNewspapers", i.id));
    }

    private Map<String, Object> edition(Issue i) {
        String link = "https://" + WWW + "/novina/" + i.id + "/";
        return Json.obj("broj", String.valueOf(i.number), "datum", i.date.toString(), "novina", str(i.title, "name"),
                "link", link, "idPublication", String.valueOf(i.id), "nplusLink", link, "image", cover(i));
    }

    /** Free items download for anyone; others need a logged-in user with an active service. */
    private void requireAccess(Req r, boolean free) {
        if (free) return;
        if (!active(who(r, true))) throw new Fail(403, "NO_ACTIVE_SERVICE");
    }

    /**
     * The edition archive NewspaperParser unpacks into newspaper/{id}/: data.json
     * (NewspaperDataFile), image.jpeg (cover), {pdf_id}/pages/NNN.jpg (NovEncoder-encoded, read by
     * the reader through ReadFile.getBytes) and {pdf_id}/thumbs/NNN.jpg (plain), and the same for
     * every add-on id. pdf_id is the issue id (the app opens NewspaperDetails.id).
     */
    private Object newspaperArchive(Req r) {
        Issue i = issue(r.num("id", 0));
        if (i == null) throw new Fail(404, "NOT_FOUND");
        requireAccess(r, has(i.title, "categories", FREE_NEWSPAPERS));
        String name = str(i.title, "name");
        Map<String, byte[]> zip = new LinkedHashMap<>();
        zip.put("data.json", Json.write(Json.obj("publication", Json.obj("edition_id", id(i.title), "publication_id", i.id,
                "name", name, "date", i.date.toString(), "published", i.date.toString(), "number", String.valueOf(i.number),
                "pdf_id", i.id, "aspect_ratio", 0.756, "cover_aspect_ratio", 0.756,
                "desc", str(i.title, "description")))).getBytes(UTF_8));
        zip.put("image.jpeg", coverImage(i));
        pages(zip, String.valueOf(i.id), num(i.title, "pages"), i.id, name + ", " + i.date.format(SHOWN));
        for (int k = 1; k <= num(i.title, "addons"); k++) pages(zip, String.valueOf(i.id * 10 + k), 4, i.id * 10 + k, name + ", dodatak " + k);
        // Every download builds the whole archive again from freshly drawn images; unlike the
        // /images/ covers, nothing here is cached.
        return new Res(200, "application/zip", Content.zip(zip), null);
    }

    private static void pages(Map<String, byte[]> zip, String dir, int count, int seed, String caption) {
        for (int p = 1; p <= count; p++) {
            String file = String.format("%03d.jpg", p);
            zip.put(dir + "/pages/" + file, Content.novEncode(Content.jpeg(756, 1000, seed + p, String.valueOf(p), caption)));
            zip.put(dir + "/thumbs/" + file, Content.jpeg(76, 100, seed + p, String.valueOf(p), ""));
        }
    }

    private byte[] coverImage(Issue i) {
        return Content.jpeg(378, 500, i.id, i.date.format(DateTimeFormatter.ofPattern("dd.MM.")), str(i.title, "name"));
    }

    // ---------------------------------------------------------------- books

    private List<Map<String, Object>> books(Predicate<Map<String, Object>> which) {
        return maps(data, "books").stream().filter(which)
                .sorted(Comparator.comparing((Map<String, Object> b) -> str(b, "date")).reversed()).collect(Collectors.toList());
    }

    private String bookPublisher(Map<String, Object> b) {
        Map<String, Object> p = byId(maps(data, "bookPublishers"), num(b, "publisher"));
        return p == null ? "" : str(p, "naziv");
    }

    private String bookCategory(Map<String, Object> b) {
        for (Object c : list(b, "categories")) {
            Map<String, Object> cat = byId(maps(data, "bookCategories"), ((Number) c).intValue());
            if (cat != null && id(cat) != FREE_BOOKS) return str(cat, "name");
        }
        return "";
    }

    private static String bookImage(Map<String, Object> b) { return "/images/knjige/" + id(b) + ".jpg"; }
    private static String bookURL(Map<String, Object> b) { return "https://" + WWW + "/knjiga/" + id(b) + "/"; }

    private Map<String, Object> bookPreview(Map<String, Object> b) {
        return Json.obj("id", id(b), "name", str(b, "naslov"), "naslov", str(b, "naslov"), "autor", str(b, "autor"), "image", bookImage(b));
    }

    private Map<String, Object> bookPublicationPreview(Map<String, Object> b) {
        return Json.obj("id_publication", id(b), "naslov", str(b, "naslov"), "autor", str(b, "autor"), "godina", str(b, "godina"),
                "url", bookURL(b), "date", str(b, "date"), "image", bookImage(b), "publisher_name", bookPublisher(b), "category_name", bookCategory(b));
    }

    private Map<String, Object> book(Map<String, Object> b, Map<String, Object> u) {
        return Json.obj("id", id(b), "naslov", str(b, "naslov"), "autor", str(b, "autor"), "godina", str(b, "godina"),
                "url", bookURL(b), "date", str(b, "date"), "image", bookImage(b), "impresum", map(b, "impresum"), "opis", str(b, "opis"),
                "publisher_name", bookPublisher(b), "is_free", has(b, "categories", FREE_BOOKS), "is_picture_book", num(b, "pictures") > 0,
                "is_soon", bool(b, "soon"), "is_in_library", u != null && has(u, "libraryBooks", id(b)));
    }

    /**
     * The book archive BookDownload unpacks: data.json (BookDataFile), cover.jpeg, and either
     * content.json (sections for BookParser: h2 author, h1 chapter titles for the table of
     * contents, p paragraphs with a footnote link, img, blockquote, code page breaks; footnotes by
     * id) with its images at the root (they land in img/), or, for a picture book, no
     * content.json but image.jpeg and {id}/pages (encoded) and {id}/thumbs for NewspaperParser.
     */
    private Object bookArchive(Req r) {
        Map<String, Object> b = byId(maps(data, "books"), r.num("id", 0));
        if (b == null) throw new Fail(404, "NOT_FOUND");
        if (bool(b, "soon")) throw new Fail(403, "NOT_YET_PUBLISHED");
        requireAccess(r, has(b, "categories", FREE_BOOKS));
        Map<String, byte[]> zip = new LinkedHashMap<>();
        zip.put("data.json", Json.write(Json.obj("id", id(b), "novina", null, "naslov", str(b, "naslov"), "autor", str(b, "autor"),
                "godina", str(b, "godina"), "url", bookURL(b), "date", str(b, "date"), "image", bookImage(b),
                "impresum", map(b, "impresum"), "opis", str(b, "opis"), "publisher_name", bookPublisher(b),
                "is_free", has(b, "categories", FREE_BOOKS))).getBytes(UTF_8));
        byte[] cover = bookCover(b);
        zip.put("cover.jpeg", cover);
        if (num(b, "pictures") > 0) {
            zip.put("image.jpeg", cover);
            pages(zip, String.valueOf(id(b)), num(b, "pictures"), id(b) * 7, str(b, "naslov"));
        } else {
            List<Object> sections = new ArrayList<>();
            sections.add(Json.obj("type", "h2", "content", str(b, "autor")));
            int c = 0;
            for (Map<String, Object> chapter : maps(b, "chapters")) {
                if (c++ > 0) sections.add(Json.obj("type", "code", "content", ""));
                sections.add(Json.obj("type", "h1", "content", str(chapter, "title")));
                String image = "slika-" + c + ".jpg";
                zip.put(image, Content.jpeg(600, 400, id(b) * 11 + c, String.valueOf(c), str(chapter, "title")));
                sections.add(Json.obj("type", "img", "content", image));
                if (!str(chapter, "quote").isEmpty()) sections.add(Json.obj("type", "blockquote", "content", str(chapter, "quote")));
                for (Object text : list(chapter, "paragraphs")) sections.add(Json.obj("type", "p", "content", text));
            }
            List<Object> footnotes = new ArrayList<>();
            Map<String, Object> notes = map(b, "footnotes");
            if (notes != null) notes.forEach((k, v) -> footnotes.add(Json.obj("id", k, "content", v)));
            zip.put("content.json", Json.write(Json.obj("sections", sections, "footnotes", footnotes)).getBytes(UTF_8));
        }
        return new Res(200, "application/zip", Content.zip(zip), null);
    }

    private static byte[] bookCover(Map<String, Object> b) { return Content.jpeg(378, 500, id(b) * 5, str(b, "naslov"), str(b, "autor")); }

    // ---------------------------------------------------------------- categories, images

    private List<Map<String, Object>> sortedCategories(String key) {
        return maps(data, key).stream().sorted(Comparator.comparingInt(c -> num(c, "order"))).collect(Collectors.toList());
    }

    private static Map<String, Object> category(Map<String, Object> c, String kind) {
        return Json.obj("id", id(c), "name", str(c, "name"), "order", num(c, "order"), "image", "/images/" + kind + "/" + id(c) + ".jpg");
    }

    /** /images/{novine|dodatak|knjige|kategorije-novina|kategorije-knjiga|tekstovi}/{id}.jpg, made once and kept. */
    private Res image(String path) {
        // Images are placeholders drawn on the first request for a path and kept for the server's
        // life. A path that names nothing gives a 404 page on every request, because
        // computeIfAbsent stores nothing when the function returns null.
        byte[] jpeg = images.computeIfAbsent(path, p -> {
            String[] parts = p.split("/");
            if (parts.length != 4 || !parts[3].matches("\\d+\\.jpg")) return null;
            int id = Integer.parseInt(parts[3].replace(".jpg", ""));
            synchronized (this) {
                switch (parts[2]) {
                    case "novine": { Issue i = issue(id); return i == null ? null : coverImage(i); }
                    case "dodatak": { Issue i = issue(id / 10); return i == null ? null : Content.jpeg(378, 500, id, "Dodatak", str(i.title, "name")); }
                    case "knjige": { Map<String, Object> b = byId(maps(data, "books"), id); return b == null ? null : bookCover(b); }
                    case "kategorije-novina": case "kategorije-knjiga": {
                        Map<String, Object> c = byId(maps(data, parts[2].endsWith("novina") ? "newspaperCategories" : "bookCategories"), id);
                        return c == null ? null : Content.jpeg(400, 300, id * 3, str(c, "name"), "");
                    }
                    case "tekstovi": {
                        Map<String, Object> a = byId(maps(data, "articles"), id);
                        return a == null ? null : Content.jpeg(800, 450, id * 13, str(a, "nadnaslov"), str(a, "title"));
                    }
                    default: return null;
                }
            }
        });
        return jpeg == null ? html(404, page("Nema slike", "", false)) : new Res(200, "image/jpeg", jpeg, null);
    }

    // ---------------------------------------------------------------- articles host

    private Res articles(Req r) {
        switch (r.path) {
            case "/listtexts": {
                int category = r.num("cat", 0);
                return json(200, maps(data, "articles").stream().filter(a -> category == 0 || num(a, "category") == category)
                        .sorted(Comparator.comparingInt(a -> -id(a))).map(a -> Json.obj("id", id(a), "title", str(a, "title"),
                                "image", "/images/tekstovi/" + id(a) + ".jpg", "novina", articleNewspaper(a), "nadNaslov", str(a, "nadnaslov")))
                        .collect(Collectors.toList()));
            }
            case "/itemtext/": case "/itemtext": {
                Map<String, Object> a = byId(maps(data, "articles"), r.num("item", 0));
                if (a == null) return json(404, Json.obj("success", false, "error", "NOT_FOUND", "data", null, "meta", null));
                Map<String, Object> t = byId(maps(data, "newspapers"), num(a, "newspaper"));
                Issue latest = t == null || issuesOf(t).isEmpty() ? null : issuesOf(t).get(0);
                return json(200, Json.obj("id", id(a), "title", str(a, "title"), "image", "/images/tekstovi/" + id(a) + ".jpg",
                        "novina", articleNewspaper(a), "nadnaslov", str(a, "nadnaslov"), "teaser", str(a, "teaser"),
                        "slika_ili_teaser", "slika", "telo_teksta", str(a, "body"), "prvi_dodatni_teaser", a.get("extraTeaser"),
                        "dodatna_slika", null, "treci_dodatni_teaser", null, "izdanje", latest == null ? null : edition(latest)));
            }
            default: return json(404, Json.obj("success", false, "error", "NOT_FOUND", "data", null, "meta", null));
        }
    }

    private String articleNewspaper(Map<String, Object> a) {
        Map<String, Object> t = byId(maps(data, "newspapers"), num(a, "newspaper"));
        return t == null ? "" : str(t, "name");
    }

    // ---------------------------------------------------------------- web login host

    /** GET /?os=android&theme=light|dark: the form; POST /prijava: on success 302 to .../android/login?token=. */
    private Res webLogin(Req r) {
        boolean dark = r.get("theme").equals("dark");
        if (r.method.equals("POST") && (r.path.equals("/prijava") || r.path.equals("/"))) {
            Object who = authenticate(r.get("email"), r.get("password"));
            if (who instanceof Map) return redirect("https://" + WWW + "/android/login?token=" + issueToken(cast(who)));
            String why = who.equals("USER_DISABLED") ? "Nalog je blokiran." : "Pogrešna e-pošta ili lozinka.";
            return html(200, loginForm(r, dark, why));
        }
        if (r.method.equals("GET") && r.path.equals("/")) return html(200, loginForm(r, dark, null));
        return html(404, page("Nema stranice", "<p>Stranica ne postoji.</p>", dark));
    }

    private static String loginForm(Req r, boolean dark, String error) {
        return page("Prijava", (error == null ? "" : "<p class=\"error\">" + esc(error) + "</p>")
                + "<form method=\"post\" action=\"/prijava\">"
                + "<input type=\"hidden\" name=\"os\" value=\"" + esc(r.get("os")) + "\">"
                + "<input type=\"hidden\" name=\"theme\" value=\"" + esc(r.get("theme")) + "\">"
                + "<label>E-pošta <input type=\"email\" name=\"email\" value=\"" + esc(r.get("email")) + "\"></label>"
                + "<label>Lozinka <input type=\"password\" name=\"password\"></label>"
                + "<button type=\"submit\">Prijavi se</button></form>"
                + "<p><a href=\"https://" + WWW + "/registracija/step3?app=android\">Registracija</a></p>", dark);
    }

    // ---------------------------------------------------------------- web portal host

    private Res portal(Req r) {
        boolean dark = r.get("theme").equals("dark");
        String p = r.path;
        if (p.equals("/")) return html(200, page("Portal", "<ul><li><a href=\"/registracija/step3\">Registracija</a></li>"
                + "<li><a href=\"/android/pravilnik\">Pravila korišćenja</a></li><li><a href=\"/outbox\">Poslata pošta</a></li></ul>", dark));
        if (p.startsWith("/android/")) {
            String name = p.substring("/android/".length()).replaceAll("/$", "");
            Map<String, Object> page = map(map(data, "pages"), name);
            if (page != null) return html(200, page(str(page, "title"), str(page, "html"), dark));
            if (List.of("login", "back", "registration-successful").contains(name))
                return html(200, page("Povratak u aplikaciju", "<p>Gotovo. Vratite se u aplikaciju.</p>", dark));
        }
        if (p.startsWith("/registracija")) {
            if (r.method.equals("POST")) {
                try {
                    Map<String, Object> token = cast(register(r.get("email"), r.get("password"), null));
                    return redirect("https://" + WWW + "/android/registration-successful?token=" + token.get("token"));
                } catch (Fail f) {
                    return html(200, registrationForm(r, dark, f.error.equals("INVALID_PASSWORD")
                            ? "Lozinka mora imati bar 6 znakova." : "Adresa nije ispravna ili je već registrovana."));
                }
            }
            return html(200, registrationForm(r, dark, null));
        }
        if (p.equals("/token") || p.equals("/deaktiviraj")) return profile(r, dark);
        if (p.matches("/novina/\\d+/?")) {
            Issue i = issue(Integer.parseInt(p.replaceAll("\\D", "")));
            if (i != null) return html(200, page(str(i.title, "name"), str(i.title, "description")
                    + "<p>Broj " + i.number + ", " + i.date.format(SHOWN) + "</p><p>Čitajte u aplikaciji.</p>", dark));
        }
        if (p.matches("/knjiga/\\d+/?")) {
            Map<String, Object> b = byId(maps(data, "books"), Integer.parseInt(p.replaceAll("\\D", "")));
            if (b != null) return html(200, page(str(b, "naslov"), "<p>" + esc(str(b, "autor")) + "</p>" + str(b, "opis") + "<p>Čitajte u aplikaciji.</p>", dark));
        }
        if (p.equals("/outbox")) return html(200, page("Poslata pošta", outbox.isEmpty() ? "<p>Nema poruka.</p>"
                : outbox.stream().map(m -> "<pre>" + esc(m) + "</pre>").collect(Collectors.joining()), dark));
        return html(404, page("Nema stranice", "<p>Stranica ne postoji.</p>", dark));
    }

    private static String registrationForm(Req r, boolean dark, String error) {
        return page("Registracija", (error == null ? "" : "<p class=\"error\">" + esc(error) + "</p>")
                + "<form method=\"post\" action=\"/registracija\">"
                + "<label>E-pošta <input type=\"email\" name=\"email\" value=\"" + esc(r.get("email")) + "\"></label>"
                + "<label>Lozinka <input type=\"password\" name=\"password\"></label>"
                + "<button type=\"submit\">Registruj se</button></form>", dark);
    }

    /** /token?token=&akcija=aktiviraj|deaktiviraj: the profile, the service, the card; POST /deaktiviraj ends the service. */
    private Res profile(Req r, boolean dark) {
        Map<String, Object> u = tokens.get(r.get("token"));
        if (u == null) return html(401, page("Sesija je istekla", "<p>Prijavite se ponovo u aplikaciji.</p>", dark));
        StringBuilder b = new StringBuilder("<p>Nalog: " + esc(str(u, "email")) + "</p>");
        if (r.method.equals("POST") && r.path.equals("/deaktiviraj")) {
            u.remove("serviceUntil");
            b.append("<p>Pretplata je otkazana.</p>");
        }
        b.append("<p>Pretplata: ").append(esc(str(cast(userInfo(u)), "servis_message"))).append("</p>");
        switch (r.get("akcija")) {
            case "aktiviraj":
                // Activation only shows the payment methods page and changes nothing. serviceUntil
                // is never set anywhere in this class; POST /deaktiviraj only removes it. So a
                // user without a current serviceUntil in data.json stays unpaid.
                b.append("<h2>Aktivacija</h2>").append(str(map(map(data, "pages"), "nacini"), "html"))
                        .append("<p>Na ovom serveru plaćanje nije moguće, pa pretplata ostaje neaktivna.</p>");
                break;
            case "deaktiviraj":
                b.append("<h2>Deaktivacija</h2><form method=\"post\" action=\"/deaktiviraj\">")
                        .append("<input type=\"hidden\" name=\"token\" value=\"").append(esc(r.get("token"))).append("\">")
                        .append("<button type=\"submit\">Otkaži pretplatu</button></form>");
                break;
            default:
                // The card section is fixed text: no card can be saved or shown by this server.
                b.append("<h2>Platna kartica</h2><p>Nema sačuvane kartice.</p>");
        }
        return html(200, page("Moj nalog", b.toString(), dark));
    }

    private static String page(String title, String body, boolean dark) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:1.5em;"
                + (dark ? "background:#222;color:#eee" : "background:#fff;color:#222")
                + "}label{display:block;margin:.5em 0}.error{color:#c33}</style></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------- small helpers

    /** One page of items as Paginated: count (all), page_number, page_items (page size), items. */
    private static <T> Map<String, Object> page(Req r, List<T> all, Function<T, Object> as) {
        int size = r.num("items", DEFAULT_ITEMS), number = Math.max(1, r.num("page", 1));
        if (size <= 0) size = DEFAULT_ITEMS;
        int from = (int) Math.min(all.size(), (long) (number - 1) * size), to = (int) Math.min(all.size(), (long) from + size);
        return Json.obj("count", all.size(), "page_number", number, "page_items", size,
                "items", all.subList(from, to).stream().map(as).collect(Collectors.toList()));
    }

    private static <T> List<T> filter(List<T> l, Predicate<T> p) { return l.stream().filter(p).collect(Collectors.toList()); }
    private static boolean matches(String term, String... texts) {
        for (String t : texts) if (lower(t).contains(term)) return true;
        return false;
    }
    private static String lower(String s) { return s == null ? "" : s.toLowerCase(Locale.ROOT); }
    private static LocalDate date(String s, LocalDate otherwise) {
        try { return LocalDate.parse(s); } catch (Exception e) { return otherwise; }
    }
    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @SuppressWarnings("unchecked") private static <T> T cast(Object o) { return (T) o; }
    private static String str(Map<String, Object> m, String k) { return m == null || m.get(k) == null ? "" : m.get(k).toString(); }
    private static int num(Map<String, Object> m, String k) { return m.get(k) instanceof Number ? ((Number) m.get(k)).intValue() : 0; }
    private static int id(Map<String, Object> m) { return num(m, "id"); }
    private static boolean bool(Map<String, Object> m, String k) { return Boolean.TRUE.equals(m.get(k)); }
    private static Map<String, Object> map(Map<String, Object> m, String k) { return m == null ? null : cast(m.get(k)); }
    private static List<Object> list(Map<String, Object> m, String k) {
        if (!(m.get(k) instanceof List)) m.put(k, new ArrayList<>());
        return cast(m.get(k));
    }
    private static List<Map<String, Object>> maps(Map<String, Object> m, String k) { return cast(list(m, k)); }
    private static Map<String, Object> byId(List<Map<String, Object>> l, int id) {
        return l.stream().filter(x -> id(x) == id).findFirst().orElse(null);
    }
}
