package welviza.plus.presentation.zinc.ui.controls

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class SquareRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    // The width spec is used for both dimensions to keep the layout square.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Any height from the layout is ignored, so a view 120dp wide is also 120dp tall.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
