/*
 * Unregisters any number of receivers, skipping nulls and swallowing the IllegalArgumentException
 * Android throws for a receiver that is not registered.
 */
package rs.dalmeria.com.android.java.framework.utils

import android.content.BroadcastReceiver
import android.content.Context

class BroadcastUtil {

    companion object {

        fun unregisterSafe(context: Context, vararg receivers: BroadcastReceiver?) {
            // Each receiver is handled separately, so one failure does not stop the rest.
            receivers.forEach { receiver ->
                if (receiver != null) {
                    try {
                        context.unregisterReceiver(receiver)
                    } catch (ignored: IllegalArgumentException) {
                    }
                }
            }
        }
    }
}
