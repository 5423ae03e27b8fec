/*
 * Carries DownloadItem updates inside the app through LocalBroadcastManager. send puts the item
 * into an intent with a fixed action as a serializable extra, and register subscribes a receiver
 * to that action. onReceive then takes the extra back out and passes it to the callback given at
 * construction.
 */
package welviza.plus.presentation.download

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import welviza.plus.presentation.database.DownloadItem

class DownloadUpdateReceiver(val receive: (DownloadItem) -> Unit) : BroadcastReceiver() {

    private enum class Key {
        ITEM
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        (intent?.getSerializableExtra(Key.ITEM.toString()) as? DownloadItem)?.let(receive)
    }

    companion object {
        private const val FILTER = "Welviza-Plus-Download-Update"

        fun send(context: Context, item: DownloadItem) {
            val intent = Intent(FILTER)
            intent.putExtra(Key.ITEM.toString(), item)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

        fun register(context: Context, receiver: DownloadUpdateReceiver) {
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter(FILTER))
        }
    }
}
