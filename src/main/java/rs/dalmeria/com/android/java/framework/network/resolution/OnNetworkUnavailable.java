/*
 * Callback for the case where no network is available.
 */
package rs.dalmeria.com.android.java.framework.network.resolution;

public interface OnNetworkUnavailable {
    void onNetworkUnavailable();
}
