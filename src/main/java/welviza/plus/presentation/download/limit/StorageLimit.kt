/*
 * Runs an action only when fewer downloaded items of a type exist than the configured maximum, and
 * otherwise offers deletions first.
 */
package welviza.plus.presentation.download.limit

import android.content.Context
import welviza.plus.core.AppConfig
import welviza.plus.core.Type
import welviza.plus.presentation.download.Storage

class StorageLimit {
    companion object {
        fun getCount(context: Context, type: Type) = Storage.getDownloadedItems(context, type).size

        fun isReached(context: Context, type: Type) = getCount(context, type) >= AppConfig.environment.maximumNumberOf(type)

        fun makeRoomFor(context: Context, type: Type, action: () -> Unit) {
            if(isReached(context, type)) {
                QuickDeleteDialog(context, type) {
                    // The limit is checked again after each deletion. With a maximum of 5 and 6
                    // items, deleting one leaves 5, so the dialog reappears; deleting two leaves
                    // 4, and the action runs.
                    makeRoomFor(context, type, action)
                }.build(context)
            } else {
                action()
            }
        }
    }
}
