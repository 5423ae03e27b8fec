package welviza.plus.presentation.account

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import rs.dalmeria.com.android.java.framework.debug.LogCat

/**
 * Tells My account that the account may have changed elsewhere (e.g. on the web portal), so it
 * reloads the user on its next resume.
 */
class MyAccountRefreshBroadcast {

    companion object {

        /**
         * The class's full name is used both as the sent action and as the receiver filter, so the
         * two always match.
         */
        private val INTENT_FILTER: String? = MyAccountRefreshBroadcast::class.qualifiedName

        fun send(context: Context) {
            LogCat.debug("@FLOW", "Refresh my account")

            // Limited to this app's own receivers.
            context.sendBroadcast(Intent(INTENT_FILTER).setPackage(context.packageName))
        }

        fun createReceiver(handler: () -> Unit): BroadcastReceiver {
            return object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    handler()
                }
            }
        }

        /**
         * Does nothing if either argument is null.
         */
        fun registerReceiver(context: Context?, receiver: BroadcastReceiver?) {
            if (context != null && receiver != null) {
                val filter = IntentFilter(INTENT_FILTER)
                // From Android 13 a receiver for app-defined actions must say whether other apps
                // may reach it; this one only listens to its own app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    context.registerReceiver(receiver, filter)
                }
            }
        }
    }
}
