/*
 * Builds a three-item newspaper top menu from an inflated layout and keeps at most one item
 * selected. A click on an item first highlights it through the shared activate step, then starts
 * the matching list activity from this view's context. The public activate and deactivate methods
 * let a host screen set or clear the highlight without a click.
 */
package welviza.plus.presentation.newspapers

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import kotlinx.android.synthetic.main.z__menu_top_newspapers_inner.view.*
import welviza.plus.presentation.R
import welviza.plus.presentation.newspapers.list.NewspaperCategoriesActivity
import welviza.plus.presentation.newspapers.list.NewspapersNewActivity
import welviza.plus.presentation.newspapers.list.NewspapersRecommendedActivity

class NewspapersTopMenu @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle) {

    init {
        // Attaches the inflated children to this layout, which must happen before the click
        // listeners below can reach menuNew, menuRecommended and menuCategories.
        LayoutInflater.from(context).inflate(R.layout.z__menu_top_newspapers_inner, this, true)

        // Highlighting happens before the new activity starts.
        menuNew.setOnClickListener {
            activateNew()
            NewspapersNewActivity.start(context)
        }

        menuRecommended.setOnClickListener {
            activateRecommended()
            NewspapersRecommendedActivity.start(context)
        }

        menuCategories.setOnClickListener {
            activateCategories()
            NewspaperCategoriesActivity.start(context)
        }

    }

    private fun activate(view: View) {
        // Clearing all three items first is what keeps at most one item selected.
        deactivate()
        view.isSelected = true
    }

    /**
     * Leaves no item selected; activate also calls it before marking the chosen view.
     */
    fun deactivate() {
        menuNew.isSelected = false
        menuRecommended.isSelected = false
        menuCategories.isSelected = false
    }

    fun activateNew() {
        activate(menuNew)
    }

    fun activateRecommended() {
        activate(menuRecommended)
    }

    fun activateCategories() {
        activate(menuCategories)
    }

}
