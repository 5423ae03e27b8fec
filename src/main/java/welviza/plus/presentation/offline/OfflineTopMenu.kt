/*
 * A two-tab switch between the newspaper and book offline screens. A tab click first marks that
 * tab as selected, then starts its screen and finishes the hosting activity, so one offline screen
 * takes the place of the other. The screens also call the public activate methods from onResume so
 * the right tab shows after returning.
 */
package welviza.plus.presentation.offline

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import welviza.plus.presentation.R
import welviza.plus.presentation.zinc.ui.controls.LabeledIcon

class OfflineTopMenu
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0): LinearLayout(context, attrs, defStyle) {

    init {
        LayoutInflater.from(context).inflate(R.layout.z__menu_top_offline_inner, this, true)

        findViewById<LabeledIcon>(R.id.menuNewspapers).setOnClickListener {
            activateNewspapers()
            // The host is finished right after the start, and the cast on the next line throws
            // ClassCastException unless the view's context is an Activity.
            NewspapersOfflineActivity.start(context)
            (context as Activity).finish()
        }
        findViewById<LabeledIcon>(R.id.menuBooks).setOnClickListener {
            activateBooks()
            BooksOfflineActivity.start(context)
            (context as Activity).finish()
        }
    }

    private
    // Clears both tabs before selecting one, so at most one tab is shown as selected.
    fun activate(view: View) {
        deactivate()
        view.isSelected = true
    }

    private
    fun deactivate() {
        findViewById<LabeledIcon>(R.id.menuNewspapers).isSelected = false
        findViewById<LabeledIcon>(R.id.menuBooks).isSelected = false
    }

    fun activateNewspapers() =
            activate(findViewById(R.id.menuNewspapers))

    fun activateBooks() =
            activate(findViewById(R.id.menuBooks))
}
