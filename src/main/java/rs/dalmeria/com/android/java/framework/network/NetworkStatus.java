/*
 * Works out the device's connection type, with a process-wide static override.
 * getNetworkConnection returns the forced type whenever one is set. Otherwise it scans the
 * ConnectivityManager's network list for a connected WIFI or MOBILE entry and falls back to
 * UNKNOWN. hasNetworkConnection treats only WIFI and MOBILE as connected. The override stays in
 * effect until resetForcedNetworkConnection clears it.
 */
package rs.dalmeria.com.android.java.framework.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import rs.dalmeria.com.android.java.framework.debug.LogCat;

public class NetworkStatus {

    /**
     * Null means no override.
     */
    private static ConnectionType mForcedConnectionType = null;

    //---------------------------------------------------------------------------------------------

    public enum ConnectionType {
        UNKNOWN,
        /**
         * The detection below never returns NONE; only a forced value yields it.
         */
        NONE,
        MOBILE,
        WIFI,
        ;
    }

    //---------------------------------------------------------------------------------------------

    public static boolean hasNetworkConnection(Context context) {
        ConnectionType connectionType = getNetworkConnection(context);
        // UNKNOWN and NONE both count as no connection.
        return connectionType == ConnectionType.MOBILE || connectionType == ConnectionType.WIFI;
    }

    public static void setForcedNetworkConnection(ConnectionType connectionType) {
        LogCat.info("Forced network connection:", connectionType);
        mForcedConnectionType = connectionType;
    }

    public static void resetForcedNetworkConnection() {
        LogCat.info("Removed forced network connection");
        mForcedConnectionType = null;
    }

    public static ConnectionType getNetworkConnection(Context context) {

        if (mForcedConnectionType != null) {
            LogCat.warning("Network connection type read from forced value:", mForcedConnectionType);
            return mForcedConnectionType;
        }

        try {
            if (context != null) {

                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                if (connectivityManager != null) {
                    NetworkInfo[] info = connectivityManager.getAllNetworkInfo();

                    // The first connected WIFI or MOBILE entry in array order wins, and other
                    // network types are ignored; a null array throws and is caught below.
                    for (NetworkInfo anInfo : info) {
                        if (anInfo.getTypeName().equalsIgnoreCase("WIFI"))
                            if (anInfo.isConnected())
                                return ConnectionType.WIFI;
                        if (anInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                            if (anInfo.isConnected())
                                return ConnectionType.MOBILE;
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // Reached for a null context, a missing service, any exception, or no connected WIFI or
        // MOBILE network.
        return ConnectionType.UNKNOWN;
    }

    //---------------------------------------------------------------------------------------------

}
