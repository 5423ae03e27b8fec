/*
 * A three-tab menu for the free magazine, free book and free newspaper lists. A tab click marks
 * that tab as selected and starts its list activity. Unlike the offline menu, it does not finish
 * the host activity.
 */
package welviza.plus.presentation.promo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import welviza.plus.presentation.R
import welviza.plus.presentation.promo.lists.FreeBooksActivity
import welviza.plus.presentation.promo.lists.FreeNewspapersActivity
import welviza.plus.presentation.promo.lists.PromoNewspapersActivity
import welviza.plus.presentation.zinc.ui.controls.LabeledIcon

class PromoTopMenu
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0): LinearLayout(context, attrs, defStyle) {

    init {
        LayoutInflater.from(context).inflate(R.layout.z__menu_top_promo_inner, this, true)

        findViewById<LabeledIcon>(R.id.menuFreeMagazines).setOnClickListener {
            activatePromoNewspapers()
            PromoNewspapersActivity.start(context)
        }
        findViewById<LabeledIcon>(R.id.menuFreeBooks).setOnClickListener {
            activateFreeBooks()
            FreeBooksActivity.start(context)
        }
        findViewById<LabeledIcon>(R.id.menuFreeNewspapers).setOnClickListener {
            activateFreeNewspapers()
            FreeNewspapersActivity.start(context)
        }
    }

    private
    // Clears all three tabs first, so at most one is selected at a time.
    fun activate(view: View) {
        deactivate()
        view.isSelected = true
    }

    // Public so that a screen belonging to no tab, such as PromoActivity on resume, can leave all
    // three unselected.
    fun deactivate() {
        findViewById<LabeledIcon>(R.id.menuFreeMagazines).isSelected = false
        findViewById<LabeledIcon>(R.id.menuFreeBooks).isSelected = false
        findViewById<LabeledIcon>(R.id.menuFreeNewspapers).isSelected = false
    }

    // The magazines tab id maps to PromoNewspapersActivity.
    fun activatePromoNewspapers() = activate(findViewById(R.id.menuFreeMagazines))
    fun activateFreeBooks() = activate(findViewById(R.id.menuFreeBooks))
    fun activateFreeNewspapers() = activate(findViewById(R.id.menuFreeNewspapers))
}
