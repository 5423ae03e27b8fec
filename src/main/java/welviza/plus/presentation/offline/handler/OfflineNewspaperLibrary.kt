/*
 * An offline handler that opens the newspapers offline screen with its message flag set, then
 * returns false.
 */
package welviza.plus.presentation.offline.handler

import android.content.Context

import welviza.plus.presentation.offline.NewspapersOfflineActivity

class OfflineNewspaperLibrary: AbstractOfflineHandler {
    override
    fun handle(context: Context): Boolean {
        NewspapersOfflineActivity.start(context, true)
        return false
    }
}
