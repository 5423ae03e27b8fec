/*
 * Custom view that inflates the bullet layout into itself and fills its text from the XML bullet
 * attribute, or from code through make.
 */
package welviza.plus.presentation.zinc.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import welviza.plus.presentation.R

class BulletItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.z__bullet, this, true)
        // With no bullet attribute, getString returns null and the text stays empty.
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.BulletItem)
        findViewById<TextView>(R.id.bulletText).text = styledAttrs.getString(R.styleable.BulletItem_bullet)
        // The typed array must be recycled after reading; nothing may read styledAttrs after this.
        styledAttrs.recycle()
    }

    companion object {
        fun make(context: Context, text: String): BulletItem {
            // Built without attrs, so the text is set from code here.
            val bulletItem = BulletItem(context)
            bulletItem.findViewById<TextView>(R.id.bulletText).text = text
            return bulletItem
        }
    }

}
