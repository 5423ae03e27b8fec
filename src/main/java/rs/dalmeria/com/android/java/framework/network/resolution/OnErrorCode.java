/*
 * Callback for a response whose status marks an error, with the parsed error model.
 */
package rs.dalmeria.com.android.java.framework.network.resolution;

import okhttp3.Headers;

public interface OnErrorCode<ERROR> {
    void onErrorCode(int statusCode, final ERROR errorModel, Headers responseHeaders);
}
