/*
 * An icon with a text label, both configured from XML attributes and changeable later by resource
 * id. A tint list, when given, colors both. Selection is passed to the two children so their
 * state-dependent colors and drawables follow it.
 */
package welviza.plus.presentation.zinc.ui.controls

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import kotlinx.android.synthetic.main.z__labeled_icon.view.*
import welviza.plus.presentation.R

class LabeledIcon @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.z__labeled_icon, this, true)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LabeledIcon)
        if (typedArray.hasValue(R.styleable.LabeledIcon_li_text_size)) {
            // Reading the dimension as whole pixels rounds it. The 0 default is never used because
            // hasValue guards it.
            val textSize = typedArray.getDimensionPixelSize(R.styleable.LabeledIcon_li_text_size, 0)
            tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        }
        tvLabel.text = typedArray.getString(R.styleable.LabeledIcon_li_text)
        ivIcon.setImageDrawable(typedArray.getDrawable(R.styleable.LabeledIcon_li_icon))
        if (typedArray.hasValue(R.styleable.LabeledIcon_li_tint_list)) {
            tvLabel.setTextColor(typedArray.getColorStateList(R.styleable.LabeledIcon_li_tint_list))
            ivIcon.imageTintList = typedArray.getColorStateList(R.styleable.LabeledIcon_li_tint_list)
        }
        typedArray.recycle()
        // This is set after the attributes are read, so it replaces any background given in XML.
        background = ResourcesCompat.getDrawable(resources, R.color.transparent, null)
    }

    fun setIcon(icon: Int) {
        ivIcon.setImageResource(icon)
    }

    fun setLabel(@StringRes text: Int) {
        tvLabel.setText(text)
    }

    /**
     * Because super is not called, the layout's own selected flag stays unchanged. Only the label
     * and icon switch state and get redrawn.
     */
    override fun setSelected(selected: Boolean) {
        tvLabel.isSelected = selected
        ivIcon.isSelected = selected
        tvLabel.invalidate()
        ivIcon.invalidate()
    }
}
