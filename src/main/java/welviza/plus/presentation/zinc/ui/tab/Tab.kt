/*
 * A horizontally scrolling view that inflates a single title text; make creates one and sets its
 * title and click listener in one call.
 */
package welviza.plus.presentation.zinc.ui.tab

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.HorizontalScrollView
import androidx.annotation.StringRes
import kotlinx.android.synthetic.main.z__tab.view.*
import welviza.plus.presentation.R

class Tab @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    HorizontalScrollView(context, attrs, defStyleAttr) {

    companion object {
        fun make(context: Context, @StringRes title: Int, onClickListener: OnClickListener): Tab {
            val tab = Tab(context)
            tab.set(title, onClickListener)
            return tab
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.z__tab, this, true)
    }

    // The listener is attached to the title text, not to the Tab itself, so only taps on the text
    // trigger it.
    fun set(@StringRes title: Int, onClickListener: OnClickListener) {
        txtTabTitle.text = context.getString(title)
        txtTabTitle.setOnClickListener(onClickListener)
    }
}
