/*
 * Carries a library refresh signal for one content Type through a system broadcast. send puts the
 * type into an intent whose action is this class's qualified name. createReceiver wraps a handler
 * that reads the type back out, and registerReceiver subscribes a receiver to that same action, so
 * senders and receivers both need these helpers to match.
 */
package welviza.plus.presentation.library

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import welviza.plus.core.Type
import rs.dalmeria.com.android.java.framework.EnumKey
import rs.dalmeria.com.android.java.framework.debug.LogCat

class LibraryRefreshBroadcast {

    companion object {

        /**
         * Used as both the intent action and the filter action; qualifiedName is nullable in
         * Kotlin.
         */
        private val INTENT_FILTER: String? = LibraryRefreshBroadcast::class.qualifiedName

        fun send(context: Context, type: Type?) {
            // A null type sends nothing.
            if (type != null) {
                LogCat.debug("@FLOW", "Refresh library for", type)

                val intent = Intent(INTENT_FILTER).apply {
                    putExtra(Key.TYPE.toString(), type)
                }

                context.sendBroadcast(intent)
            }
        }

        fun createReceiver(handler: (type: Type) -> Unit): BroadcastReceiver {
            return object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // The safe cast skips intents that lack a Type extra or hold another kind of
                    // value.
                    val type = intent.getSerializableExtra(Key.TYPE.toString()) as? Type

                    if (type != null) {
                        handler(type)
                    }
                }
            }
        }

        /**
         * If either argument is null, nothing is registered.
         */
        fun registerReceiver(context: Context?, receiver: BroadcastReceiver?) {
            if (context != null && receiver != null) {
                context.registerReceiver(receiver, IntentFilter(INTENT_FILTER))
            }
        }

    }

    enum class Key : EnumKey {
        TYPE
    }

}
