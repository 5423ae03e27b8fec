/*
 * Inflates the promo slide layout and fills its image and text from the img and text XML
 * attributes. Each is applied only when the attribute is present; otherwise the layout's own
 * content stays.
 */
package welviza.plus.presentation.zinc.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import welviza.plus.presentation.R

class PromoSlide @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.z__promo_slide, this, true)
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.PromoSlide)

        if (styledAttrs.hasValue(R.styleable.PromoSlide_img))
            findViewById<ImageView>(R.id.img).setImageDrawable(styledAttrs.getDrawable(R.styleable.PromoSlide_img))

        if (styledAttrs.hasValue(R.styleable.PromoSlide_text))
            findViewById<TextView>(R.id.txt).text = styledAttrs.getString(R.styleable.PromoSlide_text)

        // Returns the TypedArray for reuse; it must come after every read, since the array cannot
        // be used once recycled.
        styledAttrs.recycle()
    }

}
