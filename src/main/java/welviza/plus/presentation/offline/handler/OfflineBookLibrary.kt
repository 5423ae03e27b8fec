/*
 * An offline handler that opens the books offline screen with its message flag set, then returns
 * false.
 */
package welviza.plus.presentation.offline.handler

import android.content.Context

import welviza.plus.presentation.offline.BooksOfflineActivity

class OfflineBookLibrary: AbstractOfflineHandler {
    override
    fun handle(context: Context): Boolean {
        BooksOfflineActivity.start(context, true)
        return false
    }
}
