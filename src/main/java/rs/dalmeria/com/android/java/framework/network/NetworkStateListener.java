/*
 * Receiver that reacts to each broadcast only by logging the current connection type; it keeps no
 * state.
 */
package rs.dalmeria.com.android.java.framework.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import rs.dalmeria.com.android.java.framework.debug.LogCat;

/**
  * Broadcast receiver that logs the current network connection type.
  */
public class NetworkStateListener extends BroadcastReceiver {

    public static final String NETWORK_INTENT = "EXTRA_NETWORK_INTENT";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Goes through getNetworkConnection, so any forced type set in NetworkStatus is what gets
        // logged.
        LogCat.verbose("@NETWORK", "Connection type changed to", NetworkStatus.getNetworkConnection(context));
    }

}
