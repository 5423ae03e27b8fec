/*
 * A button that swaps between an active and an inactive icon-and-label pair according to its
 * selected state. Attributes supply both pairs, and each inactive value falls back to its active
 * one. An optional tint list colors both the label and the icon. Writing checked selects the
 * button and its two children, redraws, and reports the new value to the onChange callback. Clicks
 * flip checked only when the toggle attribute is true.
 */
package welviza.plus.presentation.zinc.ui.controls

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import kotlinx.android.synthetic.main.z__icon_button.view.*
import welviza.plus.presentation.R

class IconButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    var checked: Boolean = false
        get() {
            return isSelected
        }
        set(value) {
            field = value
            isSelected = value
            imgCover.isSelected = field
            tvLabel.isSelected = field
            redraw()
            // Fires on every assignment, including one that repeats the current value.
            action?.invoke(field)
        }
    private var activeIcon: Drawable? = null
    private var inactiveIcon: Drawable? = null
    private var activeLabel: String? = null
    private var inactiveLabel: String? = null
    private var action: ((state: Boolean) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.z__icon_button, this, true)

        val a = context.obtainStyledAttributes(attrs, R.styleable.IconButton)
        activeIcon = a.getDrawable(R.styleable.IconButton_ib_active_drawable)
        inactiveIcon = a.getDrawable(R.styleable.IconButton_ib_inactive_drawable) ?: activeIcon
        activeLabel = a.getString(R.styleable.IconButton_ib_active_label)
        inactiveLabel = a.getString(R.styleable.IconButton_ib_inactive_label) ?: activeLabel
        if (a.hasValue(R.styleable.IconButton_ib_tint_list)) {
            tvLabel.setTextColor(a.getColorStateList(R.styleable.IconButton_ib_tint_list))
            imgCover.imageTintList = a.getColorStateList(R.styleable.IconButton_ib_tint_list)
        }
        val toggle = a.getBoolean(R.styleable.IconButton_ib_toggle_state, false)
        setOnClickListener {
            if (toggle)
                checked = !checked
        }
        redraw()
        a.recycle()
    }

    private fun redraw() {
        // The children's selected flags, which checked sets, decide which pair is shown.
        imgCover.setImageDrawable(if (imgCover.isSelected) activeIcon else inactiveIcon)
        tvLabel.text = if (tvLabel.isSelected) activeLabel else inactiveLabel
    }

    fun onChange(action: ((state: Boolean) -> Unit)) {
        this.action = action
    }
}
