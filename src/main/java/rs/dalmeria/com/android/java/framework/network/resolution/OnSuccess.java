/*
 * Callback for a successful response, with its status code, parsed model and headers.
 */
package rs.dalmeria.com.android.java.framework.network.resolution;

import okhttp3.Headers;

public interface OnSuccess<MODEL> {
    void onSuccess(final int statusCode, final MODEL responseModel, Headers responseHeaders);
}
