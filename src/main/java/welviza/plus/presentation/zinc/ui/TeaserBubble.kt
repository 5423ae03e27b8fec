/*
 * A card that teases one newspaper edition, showing its cover, title and formatted date, and
 * opening the detail screen on tap. It starts hidden, and set() fills it in and reveals it.
 */
package welviza.plus.presentation.zinc.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import welviza.plus.api.Edition
import welviza.plus.core.DateString
import welviza.plus.presentation.R
import welviza.plus.presentation.newspapers.details.NewspaperDetailActivity

class TeaserBubble @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CardView(context, attrs, defStyleAttr) {

    // Runs from the init block below, so every constructor overload inflates the layout into this
    // card and starts it as GONE.
    private fun init(context: Context) {
        setCardBackgroundColor(ContextCompat.getColor(context, R.color.translucent))
        LayoutInflater.from(context).inflate(R.layout.z__teaser, this, true)
        visibility = View.GONE
    }

    fun set(edition: Edition) {
        findViewById<GlideImageView>(R.id.imgCover).url = edition.image
        findViewById<TextView>(R.id.txtTeaserTitle).text = edition.novina
        findViewById<TextView>(R.id.txtTeaserDate).text = DateString.format(edition.datum)

        val preview = edition.asPreview()
        // The whole card and the read button open the same preview.
        setOnClickListener { NewspaperDetailActivity.start(context, preview) }
        findViewById<TextView>(R.id.btnRead).setOnClickListener { NewspaperDetailActivity.start(context, preview) }

        // The bubble becomes visible only when the preview has an id. Otherwise it keeps its
        // current visibility.
        preview.id?.let {
            visibility = View.VISIBLE
        }
    }

    init {
        init(context)
    }
}
