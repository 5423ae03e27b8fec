/*
 * Shows one of three states inside an inflated layout: a progress indicator, an error text with an
 * optional retry button, or a no-network message with a button that opens the offline newspapers
 * screen. Each state first runs hideChildren, which makes the container visible and hides every
 * child, then reveals its own child. All view changes go through the hosting Activity's
 * runOnUiThread, so calls made from other threads run in call order. hide fades the container out
 * over 200 ms.
 */
package welviza.plus.presentation.zinc.ui.pending

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.StringRes
import kotlinx.android.synthetic.main.z__progress_container.view.*
import welviza.plus.presentation.R
import welviza.plus.presentation.offline.NewspapersOfflineActivity
import welviza.plus.presentation.zinc.FlashMessage
import rs.dalmeria.com.android.java.framework.animation.HideOnCompleteAnimationListener
import rs.dalmeria.com.android.java.framework.debug.LogCat
import rs.dalmeria.com.android.java.framework.network.NetworkStatus

class PendingContainer
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.z__progress_container, this, true)
        // The offline button is made visible only by showNoNetwork.
        btnShowOffline?.let { it.setOnClickListener { NewspapersOfflineActivity.start(context) } }
    }

    // Retry callback: the retry button appears only if this is set when showText runs, and a true
    // result switches back to the progress state.
    var onTryAgain: (() -> Boolean)? = null

    /** Show progress bar */
    fun showProgress() {
        hideChildren()
        runOnUiThread { progress.visibility = View.VISIBLE }
    }

    fun showNoNetwork() {
        showText(R.string.Internet_not_available)
        // Queued after the work showText queues, so the offline button is revealed after
        // hideChildren has hidden it.
        runOnUiThread { btnShowOffline.visibility = View.VISIBLE }
    }

    /** Show error */
    fun showError(vararg error: Any?) {
        showText(R.string.An_unknown_error_occurred)
        LogCat.error("PendingContainer error", *error)
        // Every argument goes to the log, and any that are Throwables also have their stack traces
        // printed.
        error.filterIsInstance<Throwable>().forEach { it.printStackTrace() }
    }

    /** Show text in container */
    fun showText(@StringRes text: Int) {
        showText(context.getString(text))
    }

    /** Show text in container */
    fun showText(text: String) {
        runOnUiThread {
            clearAnimation()
            hideChildren()
            error.visibility = View.VISIBLE
            error.text = text
            onTryAgain?.let {
                tryAgain.visibility = View.VISIBLE
                tryAgain.setOnClickListener {
                    // Without a connection the callback is skipped and only a flash message is
                    // shown.
                    if (NetworkStatus.hasNetworkConnection(context)) {
                        if (onTryAgain?.invoke() == true) {
                            showProgress()
                        }
                    } else {
                        FlashMessage.show(
                            context,
                            R.string.Internet_still_not_available)
                    }
                }
            }
        }
    }

    /** Fade out and hide the container */
    fun hide() {
        runOnUiThread {
            animate()
                .alpha(0f)
                .setDuration(200)
                .setListener(HideOnCompleteAnimationListener(this))
                .start()
        }
    }

    /** Hide all children */
    internal fun hideChildren() {
        runOnUiThread {
            visibility = View.VISIBLE
            progress.visibility = View.GONE
            btnShowOffline.visibility = View.GONE
            tryAgain.visibility = View.GONE
            error.visibility = View.GONE
        }
    }

    // If the context is not an Activity, the action is dropped and nothing changes.
    private fun runOnUiThread(action: () -> Unit) {
        ((context as? Activity)?.runOnUiThread(action))
    }
}
