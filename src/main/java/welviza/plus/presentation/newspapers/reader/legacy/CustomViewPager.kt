package welviza.plus.presentation.newspapers.reader.legacy

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * The edition reader's pager. Swiping between pages can be switched off while a page is zoomed,
 * so that drags pan the page instead of turning it.
 */
class CustomViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    /**
     * Page changes as ViewPager reports them; the scroll states are ViewPager's SCROLL_STATE_*.
     */
    interface OnPageChangeListener : ViewPager.OnPageChangeListener

    /** False while swiping is switched off; setCurrentItem still works. */
    var isFlingEnabled = true
        private set

    fun enableFling() {
        isFlingEnabled = true
    }

    fun disableFling() {
        isFlingEnabled = false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!isFlingEnabled) return false
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // ViewPager can lose track of a pointer when a child handles a pinch.
            false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!isFlingEnabled) return false
        return try {
            super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }
    }
}
