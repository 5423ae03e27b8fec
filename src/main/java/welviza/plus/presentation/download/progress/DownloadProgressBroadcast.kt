/*
 * Carries download progress between components as system broadcasts whose action is this class's
 * qualified name. send packs type, id and progress into extras under Key names. createReceiver
 * unpacks them into a Progress for the handler. The receiver only fires once registerReceiver has
 * registered it for that same action.
 */
package welviza.plus.presentation.download.progress

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import welviza.plus.core.Type
import rs.dalmeria.com.android.java.framework.EnumKey
import rs.dalmeria.com.android.java.framework.debug.LogCat

class DownloadProgressBroadcast {

    companion object {

        private val INTENT_FILTER = DownloadProgressBroadcast::class.qualifiedName

        fun send(
            context: Context,
            type: Type?,
            id: Int?,
            progress: Int?
        ) {

            // All three values are required; if any is null, nothing is sent and an error is
            // logged instead.
            if(type != null && id != null && progress != null) {

                LogCat.debug(
                    "@DOWNLOAD",
                    "Progress broadcast",
                    "Type:", type, "Id:", id, "Progress:", progress.toString()
                )

                Intent(INTENT_FILTER).also { intent ->
                    intent.putExtra(Key.TYPE.toString(), type)
                    intent.putExtra(Key.ID.toString(), id)
                    intent.putExtra(Key.PROGRESS.toString(), progress)
                    context.sendBroadcast(intent)
                }
            }
            else LogCat.error(
                "@DOWNLOAD",
                "Bad parameters for progress broadcast",
                "Type:", type, "Id:", id, "Progress:", progress
            )
        }

        fun createReceiver(
            handler: (Progress) -> Unit
        ) = object : BroadcastReceiver() {

            override fun onReceive(context: Context, intent: Intent) {
                // Missing ints default to -1, so a negative id or progress, or a missing or
                // non-Type type, makes the receiver ignore the intent.
                val id = intent.getIntExtra(Key.ID.toString(), -1)
                val type = intent.getSerializableExtra(Key.TYPE.toString()) as? Type
                val progress = intent.getIntExtra(Key.PROGRESS.toString(), -1)
                if(type != null && id > -1 && progress > -1) handler(Progress(type, id, progress))
            }
        }

        fun registerReceiver(
            context: Context?,
            broadcastReceiver: BroadcastReceiver?
        ) {
            // A null context or receiver makes this a silent no-op.
            if(context != null && broadcastReceiver != null) context.registerReceiver(
                broadcastReceiver,
                IntentFilter(INTENT_FILTER)
            )
        }
    }

    /**
     * Sender and receiver both build extra keys from these constants' toString, so renaming one
     * changes both sides together.
     */
    private enum class Key: EnumKey { TYPE, ID, PROGRESS }

    data class Progress(
        val type: Type,
        val id: Int,
        val progress: Int
    )
}
