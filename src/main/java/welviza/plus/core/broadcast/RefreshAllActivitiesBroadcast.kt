package welviza.plus.core.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import rs.dalmeria.com.android.java.framework.debug.LogCat

/**
 * Asks every open screen to refresh, e.g. after a login, a logout or a visit to the web portal.
 */
class RefreshAllActivitiesBroadcast {

    companion object {

        /**
         * The class's full name is used both as the sent action and as the receiver filter, so the
         * two always match.
         */
        private val INTENT_FILTER: String? = RefreshAllActivitiesBroadcast::class.qualifiedName

        fun send(context: Context) {
            LogCat.debug("@FLOW", "Refresh all activities")

            // Limited to this app's own receivers.
            val intent = Intent(INTENT_FILTER).setPackage(context.packageName)

            context.sendBroadcast(intent)
        }

        /**
         * Builds the receiver and registers it on the given context at once. The caller keeps it
         * and unregisters it (BroadcastUtil.unregisterSafe) when done.
         */
        fun createReceiver(context: Context, handler: () -> Unit): BroadcastReceiver {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    handler()
                }
            }

            val filter = IntentFilter(INTENT_FILTER)
            // From Android 13 a receiver for app-defined actions must say whether other apps may
            // reach it; this one only listens to its own app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(receiver, filter)
            }

            return receiver
        }
    }
}
