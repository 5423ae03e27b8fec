/*
 * A tappable row with an icon and a label, inflated from its own layout and styled from XML
 * attributes. The checked state is the view's activated flag. Each click flips it only while
 * mutable is true, then calls the one listener registered through onChange. Setting isActivated
 * from code notifies nobody.
 */
package welviza.plus.presentation.zinc.ui.controls

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import kotlinx.android.synthetic.main.z__checkbox.view.*
import welviza.plus.presentation.R

class CheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    private var myOnChangeListener: ((checkBox: CheckBox) -> Unit)? = null
    var value: String = ""
    val isChecked get() = isActivated
    var mutable: Boolean = true
        set(value) {
            field = value
            // A read-only box drops its icon, and GONE also frees the icon's space.
            imgIcon.visibility = if (value) View.VISIBLE else View.GONE
        }
    var label: CharSequence?
        get() {
            return txtLabel.text
        }
        set(value) {
            // A null label shows a fallback string resource instead of empty text.
            txtLabel.text = value ?: context.getString(R.string.Unknown_device)
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.z__checkbox, this, true)

        val a = context.obtainStyledAttributes(attrs, R.styleable.CheckBox)
        if (a.hasValue(R.styleable.CheckBox_cbIcon))
            imgIcon.setImageDrawable(a.getDrawable(R.styleable.CheckBox_cbIcon))
        else
            imgIcon.setImageResource(R.drawable.ic_check)

        if (a.hasValue(R.styleable.CheckBox_cbLabel))
            txtLabel.text = a.getString(R.styleable.CheckBox_cbLabel)

        if (a.hasValue(R.styleable.CheckBox_cbFontSize)) {
            // getDimension already converts dp or sp to pixels, so the size is applied in px. The
            // 16f default is never used because hasValue guards it.
            txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.CheckBox_cbFontSize, 16f))
        }

        if (a.hasValue(R.styleable.CheckBox_cbFontBold) && a.getBoolean(R.styleable.CheckBox_cbFontBold, false))
            txtLabel.setTypeface(null, Typeface.BOLD)

        // Recycle only after every attribute is read, because the array is unusable afterwards.
        a.recycle()

        setOnClickListener {
            if (mutable) {
                isActivated = !isActivated
                myOnChangeListener?.invoke(this)
            }
        }
    }

    fun onChange(onChangeListener: ((checkBox: CheckBox) -> Unit)) {
        myOnChangeListener = onChangeListener
    }
}
