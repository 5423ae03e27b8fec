/*
 * Builds one dot per page of a StaticViewPager and keeps the dots in step with it. Tapping a dot
 * selects its page, and each page change activates only the matching dot.
 */
package welviza.plus.presentation.zinc.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import welviza.plus.presentation.R
import rs.dalmeria.com.android.java.framework.ui.pager.StaticViewPager

class PagingDots @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    fun attachTo(staticViewPager: StaticViewPager) {
        // The page count is read once, so pages added later get no dot and are never covered by
        // the listener's loop.
        val count = staticViewPager.childCount

        // With no pages, no dots are added and no listener is registered.
        if (count > 0) {

            for (i in 0 until count) {
                val v = LayoutInflater.from(context).inflate(R.layout.z__paging_dot, this, false)
                addView(v)
                // Each lambda captures its own i, so dot 2 always jumps to page 2.
                v.setOnClickListener { staticViewPager.currentItem = i }
            }

            staticViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    for (i in 0 until count) {
                        getChildAt(i).isActivated = i == position
                    }
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageScrollStateChanged(state: Int) {}
            })

            // onPageSelected fires only on a change, so the current page's dot is activated here;
            // getChildAt returns null when the index is out of range, hence the safe call.
            getChildAt(staticViewPager.currentItem)?.isActivated = true
        }
    }
}
