package rs.dalmeria.com.android.java.framework.ui

import android.os.SystemClock
import android.view.View

/**
 * Runs the action on the second of two clicks that come within the interval (milliseconds); a
 * single click does nothing. After a double click the next click starts a new pair.
 */
class DoubleClickListener @JvmOverloads constructor(
    private val action: (View) -> Unit,
    private val interval: Long = DEFAULT_INTERVAL
) : View.OnClickListener {

    private var lastClick = 0L

    override fun onClick(view: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClick != 0L && now - lastClick <= interval) {
            lastClick = 0L
            action(view)
        } else {
            lastClick = now
        }
    }

    companion object {
        /** Android's double-tap timeout. */
        const val DEFAULT_INTERVAL = 300L
    }
}
