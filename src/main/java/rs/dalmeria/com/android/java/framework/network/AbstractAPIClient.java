package rs.dalmeria.com.android.java.framework.network;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rs.dalmeria.com.android.java.framework.EnumKey;
import rs.dalmeria.com.android.java.framework.debug.LogCat;
import rs.dalmeria.com.android.java.framework.i18n.Polyglot;
import rs.dalmeria.com.android.java.framework.utils.BuildUtil;
import rs.dalmeria.com.android.java.framework.utils.UUID;

/**
  * An abstract Retrofit framework API layer that should lay "behind" any particular
  * API realization.
  *
  * @param <API> The interface where each of the API methods must be enlisted with API specific definition
  *
  */
@SuppressWarnings("WeakerAccess")
public abstract class AbstractAPIClient<API> {

    /**
     * Header names come from these constants through normalizeHeaderName, e.g. REQUEST_UUID
     * becomes REQUEST-UUID.
     */
    private enum HEADER implements EnumKey {
        LOCALE,
        REQUEST_UUID,
        APP_UUID,
        APP_VERSION,
        APP_BUILD,
        FRAMEWORK_VERSION,
        CLIENT_OS,
        CLIENT_OS_VERSION,
        CLIENT_DEVICE,
        CLIENT_TIME,
        DEBUG,
        ;
    }

    private final Application mApplication;
    private final API mAPIList;

    //---------------------------------------------------------------------------------------------

    public AbstractAPIClient(Application application, Class<API> apiClass) {
        // Must be assigned before the Retrofit build below, because defineCache reads the context
        // through it.
        mApplication = application;
        // Built in the constructor, so subclass overrides of the define methods run before the
        // subclass's own fields are set. They must not rely on those fields.
        mAPIList =
            new Retrofit.Builder()
                .baseUrl(defineBaseAPIURL())
                .client(getHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(defineGSON()))
                .build()
                .create(apiClass)
        ;
    }

    //---------------------------------------------------------------------------------------------

    /**
     * Promise like Retrofit Call execution.
     */
    public static <MODEL, ERROR> APIPromise<MODEL, ERROR> execute(Call<MODEL> call, Class<ERROR> errorsModel) {
        // Only wraps the call. Nothing is sent until execute(Context) is called on the promise.
        return new APIPromise<>(call, errorsModel);
    }

    /**
     * A place from where API list is available.
     */
    public API getAPIList() {
        return mAPIList;
    }

    //---------------------------------------------------------------------------------------------

    /**
     * Returns http client with interceptor attached to this client. Adds caching if required.
     */
    private OkHttpClient getHttpClient() {
        // This single interceptor adds headers, logs and optionally gzips every request.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .addInterceptor(new LogCatInterceptor())
            ;
        Cache cache = defineCache();
        // A null cache leaves the client without response caching.
        if (cache != null)
            builder.cache(cache);
        return builder.build();
    }

    /**
     * Defines request header with global and request specific headers.
     */
    protected Headers buildHeaders(Request codeRequest) {

        Headers.Builder builder = new Headers.Builder();

        String appPersistentUUID = UUID.appPersistent(getContext());
        String appVersion = BuildUtil.Companion.getCodeName(getContext());

        // Headers.Builder.add rejects null values, so Polyglot must be initialised or hold a
        // stored locale. The null fallbacks below exist for the same reason.
        builder
            .add(normalizeHeaderName(HEADER.LOCALE), Polyglot.getLocale(getContext()))
            .add(normalizeHeaderName(HEADER.REQUEST_UUID), UUID.generate())
            .add(normalizeHeaderName(HEADER.APP_UUID), appPersistentUUID != null ? appPersistentUUID : "")
            .add(normalizeHeaderName(HEADER.APP_BUILD), "release")
            .add(normalizeHeaderName(HEADER.APP_VERSION), appVersion != null ? appVersion : "0.0.0")
            .add(normalizeHeaderName(HEADER.CLIENT_OS), "Android")
            .add(normalizeHeaderName(HEADER.CLIENT_OS_VERSION), "" + Build.VERSION.SDK_INT)
            .add(normalizeHeaderName(HEADER.CLIENT_DEVICE), Build.MANUFACTURER + " " + Build.MODEL)
            .add(normalizeHeaderName(HEADER.CLIENT_TIME), defineDefaultTimeFormatter().format(new Date()))
        ;

        if (isDebugMode())
            builder
                .add(normalizeHeaderName(HEADER.DEBUG), "true")
        ;

        // Request-specific headers are appended after the global ones without normalizing. A
        // repeated name yields two values rather than a replacement.
        for (Map.Entry<EnumKey,String> headerPair : defineHeaders(codeRequest).entrySet())
            builder.add(headerPair.getKey().toString(), headerPair.getValue());

        return builder.build();
    }

    // Header names are normalized to upper case, with dashes in place of underscores and spaces.

    private String normalizeHeaderName(EnumKey keyWord) {
        // Locale.US keeps upper-casing independent of the device language. For example, "app
        // version" becomes "APP-VERSION".
        return keyWord.toString().trim().toUpperCase(Locale.US).replace("_", "-").replace(" ", "-");
    }

    private String normalizeHeaderName(String keyWord) {
        return keyWord.trim().toUpperCase(Locale.US).replace("_", "-").replace(" ", "-");
    }

    /**
     * Wraps the request body into a gzip compressed body of unknown length.
     */
    private RequestBody gzip(final RequestBody body) {

        // Length -1 makes OkHttp send the compressed body chunked, since its size is not known in
        // advance.
        return new RequestBody() {

            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing the gzip sink is what writes the gzip trailer.
                gzipSink.close();
            }

            @Override
            public long contentLength() {
                return -1;
            }

        };

    }

    /**
     * Request logger interface.
     */
    public interface Logger {
        void logRequest(String requestUUID, Request request);
        void logResponse(String requestUUID, int code, Headers headers, String body);
    }

    /**
     * Interceptor that adds headers to each request, optionally compresses its body and logs requests and responses.
     */
    public class LogCatInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {

            /** Setup logger. */
            final Logger logger = isDebugMode() ? defineLogger() : null;

            /** Decode original request and prepare request builder. */
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder();

            /** Add headers to the request builder. */
            Headers headers = buildHeaders(request);
            // Replaces every header of the original request. Headers the caller set must be
            // returned again by defineHeaders, which receives the original request for this.
            requestBuilder.headers(headers);

            /** In case of debug mode, add XDEBUG_SESSION_START query parameter. */
            if (isDebugMode())
                requestBuilder.url(request.url().newBuilder().addQueryParameter("XDEBUG_SESSION_START", "PHPSTORM").build());

            /** Log request */
            String requestUUID = headers.get(normalizeHeaderName(HEADER.REQUEST_UUID));
            // Logged before gzip replaces the body, so logs show the uncompressed body.
            if (logger != null)
                logger.logRequest(requestUUID, requestBuilder.build());

            // The method is reapplied with the wrapped body. The content type carries over through
            // the wrapper.
            if (defineCompressRequestBody() && request.body() != null)
                requestBuilder.header("Content-Encoding", "gzip").method(request.method(), gzip(request.body()));

            /** Perform sending of the request. */
            Response response = chain.proceed(requestBuilder.build());

            /** Decode response code, headers and body, s.t. body source available only once, replace with new response required. */
            int responseCode = response.code();
            headers = response.headers();
            // The whole body is read into memory here even without a logger. bytes() consumes it,
            // so the response must be rebuilt below.
            ResponseBody body = response.body();

            /** Decode body to string. */
            byte[] responseBodyBytes = body != null ? body.bytes() : null;
            String responseBodyString = responseBodyBytes != null ? new String(responseBodyBytes) : null;

            /** Log response. */
            if (logger != null)
                logger.logResponse(requestUUID, responseCode, headers, responseBodyString);

            /** Restore response body with stream, received from the same bytes, and return. */
            return responseBodyBytes != null
                ? response.newBuilder().body(ResponseBody.create(body.contentType(), responseBodyBytes)).build()
                : response
            ;

        }

    }

    protected Context getContext() {
        return mApplication.getApplicationContext();
    }

    //---------------------------------------------------------------------------------------------

    public static String getStringBodyFromRequest(Request request) {

        RequestBody body = request.body();

        if (body != null) {
            try {
                Buffer requestBuffer = new Buffer();
                body.writeTo(requestBuffer);
                String requestString = requestBuffer.readUtf8();
                // An empty string and a null body both log as "/empty body/".
                return requestString.equals("") ? "/empty body/" : requestString;
            } catch (Exception e) {
                e.printStackTrace();
                return "/unable to decode the body of the request/";
            }
        } else
            return "/empty body/";
    }

    public static String getStringBodyFromResponseBody(ResponseBody body) {
        try {
            return body != null ? new String(body.bytes()) : "/empty body/";
        } catch (IOException e) {
            e.printStackTrace();
            return "/unable to decode body of the response/";
        }
    }

    //---------------------------------------------------------------------------------------------

    /**
     * Debug mode switch; debug header, debug query parameter and logging are used only when it is on.
     */
    private boolean isDebugMode() {
        return false;
    }

    /**
     * Should define the domain name that would be used to launch requests by this client.
     * If defineUseSSL returns true, https protocol will be used. Otherwise, http will be used.
     */
    public abstract String defineDomain();
    public abstract int defineVersion();
    public abstract boolean defineUseSSL();
    public abstract boolean defineCompressRequestBody();
    public abstract Map<EnumKey,String> defineHeaders(Request codeRequest);

    public String defineBaseURL() { return (defineUseSSL() ? "https" : "http") + "://" + defineDomain() + "/"; }
    public String defineBaseAPIURL() { return defineBaseURL() + "api/v" + defineVersion() + "/"; }

    protected String defineDefaultTimeFormat() { return "yyyy-MM-dd HH:mm:ss"; }

    /**
     * 15 MB cache in the application cache directory.
     */
    protected Cache defineCache() {
        // 15 * 1024 * 1024 = 15,728,640 bytes. A null context means no cache.
        return getContext() != null ? new Cache(getContext().getCacheDir(), 15 * 1024 * 1024) : null;
    }

    public static Gson defineGSON() {
        // A new instance per call. serializeNulls writes null fields explicitly instead of
        // omitting them.
        return new GsonBuilder().serializeNulls().create();
    }

    protected SimpleDateFormat defineDefaultTimeFormatter() {
        // A new formatter per call, since SimpleDateFormat is not thread-safe. Times are in the
        // device's default time zone.
        return new SimpleDateFormat(defineDefaultTimeFormat(), Locale.US);
    }

    //---------------------------------------------------------------------------------------------

    /**
      * Defines simplified logger interface.
      */
    protected Logger defineLogger() {
        return new Logger() {

            private String shortUUID(String requestUUID) {
                // requestUUID must have at least 8 characters, or substring throws.
                return "[" + requestUUID.substring(0, 8) + "]";
            }

            @Override
            public void logRequest(String requestUUID, Request request) {
                String shortUUID = shortUUID(requestUUID);
                // %1$4s pads to width 4, so "GET" becomes " GET" and lines up with "HEAD" and
                // codes such as " 200".
                LogCat.info("@API", "out", String.format("%1$4s", request.method().toUpperCase()), shortUUID, request.url());
                LogCat.verbose("@API", "out", "HEAD", shortUUID, "\n" + request.headers());
                LogCat.verbose("@API", "out", "BODY", shortUUID, getStringBodyFromRequest(request));
            }

            @Override
            public void logResponse(String requestUUID, int code, Headers headers, String body) {
                String shortUUID = shortUUID(requestUUID);
                LogCat.verbose("@API", "in ", "HEAD", shortUUID, "\n" + headers);
                LogCat.verbose("@API", "in ", String.format("%1$4s", code), shortUUID, body);
            }

        };
    }

    //---------------------------------------------------------------------------------------------

}
