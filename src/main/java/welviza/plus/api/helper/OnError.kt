package welviza.plus.api.helper

import android.content.Context

/**
 * Call this callback when server returns an error message
 */
interface OnError {
    /**
     * message and response may be null; errors carries any further values.
     */
    fun onError(context: Context?, responseCode: Int, message: String?, response: Any?, vararg errors: Any?)
}
