/*
 * Configures the base API client for the APIListExample endpoints and keeps the first instance in
 * a static field, so callers can reach the endpoints through api() without holding the client. It
 * supplies one fixed header, returns false for request body compression and for SSL, and returns 1
 * as the version.
 */
package rs.dalmeria.com.android.java.framework.network.example;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import rs.dalmeria.com.android.java.framework.EnumKey;
import rs.dalmeria.com.android.java.framework.network.AbstractAPIClient;

public class APIClientExample extends AbstractAPIClient<APIListExample> {

    private static APIClientExample mSingletonInstance;

    public enum HEADER implements EnumKey {EXAMPLE}

    public APIClientExample(final Application application, final Class<APIListExample> apiClass) {
        super(application, apiClass);
        // Later instances leave the stored one in place, so api() keeps using the first client.
        if (mSingletonInstance == null) {
            mSingletonInstance = this;
        }
    }

    public static APIListExample api() {
        // Throws a NullPointerException until a client has been constructed.
        return mSingletonInstance.getAPIList();
    }

    @Override
    public Map<EnumKey, String> defineHeaders(final Request request) {
        Map<EnumKey, String> headersEnumMap = new HashMap<>();
        headersEnumMap.put(HEADER.EXAMPLE, "true");
        return headersEnumMap;
    }

    @Override
    public boolean defineCompressRequestBody() {
        return false;
    }

    @Override
    public String defineDomain() {
        return "example.com";
    }

    @Override
    public boolean defineUseSSL() {
        return false;
    }

    @Override
    public int defineVersion() {
        return 1;
    }

}
