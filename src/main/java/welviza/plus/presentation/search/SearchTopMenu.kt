/*
 * Inflates a two-item top menu into this layout and keeps at most one item selected: tapping an
 * item selects it and opens the matching publishers screen. The activate and deactivate methods
 * are public so a screen can set the highlight without a tap.
 */
package welviza.plus.presentation.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import kotlinx.android.synthetic.main.z__menu_top_search_inner.view.*

import welviza.plus.presentation.R

class SearchTopMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Passing this with attachToRoot true makes the inflated items children of this layout, so
        // menuNewspapers and menuBooks resolve only after this call and the listeners must follow
        // it.
        LayoutInflater.from(context).inflate(R.layout.z__menu_top_search_inner, this, true)

        menuNewspapers.setOnClickListener {
            activateNewspapers()
            NewspaperPublishersActivity.start(context)
        }

        menuBooks.setOnClickListener {
            activateBooks()
            BookPublishersActivity.start(context)
        }
    }

    /**
     * Clearing both items first keeps the selection exclusive, for example choosing books after
     * newspapers leaves only books selected.
     */
    private fun activate(view: View) {
        deactivate()
        view.isSelected = true
    }

    fun deactivate() {
        menuNewspapers.isSelected = false
        menuBooks.isSelected = false
    }

    fun activateNewspapers() = activate(menuNewspapers)
    fun activateBooks() = activate(menuBooks)
}
