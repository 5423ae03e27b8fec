/*
 * Callback for a request that failed with a throwable instead of a response.
 */
package rs.dalmeria.com.android.java.framework.network.resolution;

public interface OnException {
    void onException(final Throwable t);
}
