/*
 * An action run when offline; handle returns a Boolean outcome.
 */
package welviza.plus.presentation.offline.handler

import android.content.Context

interface AbstractOfflineHandler {
    fun handle(context: Context): Boolean
}
