/*
 * An offline handler that does nothing and always returns true.
 */
package welviza.plus.presentation.offline.handler

import android.content.Context

class NoAction: AbstractOfflineHandler {
    override fun handle(context: Context) = true
}
