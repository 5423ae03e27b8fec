/*
 * Turns ViewPager callbacks into one action on page selection, filtered by the last reported
 * scroll state.
 */
package rs.dalmeria.com.android.java.framework.ui.pager

import androidx.viewpager.widget.ViewPager

class OnPageChangeListener(val action: (Int) -> Unit) : ViewPager.OnPageChangeListener {

    /**
     * Null until a scroll state arrives, and again after each selection.
     */
    private var newState: Int? = null

    override fun onPageScrollStateChanged(state: Int) {
        newState = state
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    // Only reports selections reached through a settling scroll
    override fun onPageSelected(position: Int) {
        val newState = this.newState
        if (newState != null && newState == ViewPager.SCROLL_STATE_SETTLING) {
            action(position)
        }
        // Reset so that a later selection fires only if another settling state is reported first.
        this.newState = null
    }
}
