/*
 * A horizontal strip that holds Tab views in tabsList; append adds each new tab at the end, so tab
 * positions follow append order, and activate marks one position as active.
 */
package welviza.plus.presentation.zinc.ui.tab

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.HorizontalScrollView
import androidx.annotation.StringRes
import androidx.core.view.children
import kotlinx.android.synthetic.main.z__tabs_wrapper.view.*
import welviza.plus.presentation.R

class TabsWrapper @JvmOverloads
constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) :
    HorizontalScrollView(context, attr, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.z__tabs_wrapper, this, true)
    }

    /** Append tab. */
    fun append(context: Context, @StringRes title: Int, onClickListener: OnClickListener) {
        tabsList.addView(Tab.make(context, title, onClickListener))
    }

    // Clears every tab's activated state, then sets it on the tab at position; for example, with
    // three tabs activate(1) leaves only the second active, while an out-of-range position leaves
    // none active.
    fun activate(position: Int) {
        tabsList.children.forEach { it.isActivated = false }
        tabsList.getChildAt(position)?.let { it.isActivated = true }
        invalidate()
        requestLayout()
    }
}
