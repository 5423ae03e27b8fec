/*
 * Footer for paged lists that shows one of three status views: loading, no network or error. Each
 * show method hides all three first, so exactly one status is visible after any show call.
 */
package welviza.plus.presentation.zinc.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import welviza.plus.presentation.R

class PaginationFooterItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.z__pagination_list_footer, this, true)
    }

    fun showLoading() {
        hideAll()
        findViewById<View>(R.id.statusLoading).visibility = View.VISIBLE
    }

    fun showNoNetwork() {
        hideAll()
        findViewById<TextView>(R.id.statusNoNetwork).visibility = View.VISIBLE
    }

    fun showError() {
        hideAll()
        findViewById<TextView>(R.id.statusError).visibility = View.VISIBLE
    }

    /**
     * Hides the whole footer, and no show method makes it visible again, so after this the show
     * methods change only hidden children.
     */
    fun hide() {
        visibility = View.GONE
    }

    private fun hideAll() {
        findViewById<View>(R.id.statusLoading).visibility = View.GONE
        findViewById<TextView>(R.id.statusNoNetwork).visibility = View.GONE
        findViewById<TextView>(R.id.statusError).visibility = View.GONE
    }
}
