/*
 * Supplies ready-made text spans for styling parts of a string: bold, slightly smaller text, three
 * colours from resources, and a tappable span. Each call returns a new span object.
 */
package welviza.plus.presentation.zinc.ui

import android.content.Context
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.core.content.res.ResourcesCompat
import welviza.plus.presentation.R

class Span {
    companion object {
        fun bold() = StyleSpan(Typeface.BOLD)
        fun small() = RelativeSizeSpan(0.85f)
        /**
         * Colours are resolved against a fresh, empty theme from the context's resources rather
         * than the context's own theme.
         */
        fun dim(context: Context) = ForegroundColorSpan(ResourcesCompat.getColor(context.resources, R.color.text_color_dark, context.resources.newTheme()))
        fun link(context: Context) = ForegroundColorSpan(ResourcesCompat.getColor(context.resources, R.color.blue, context.resources.newTheme()))
        fun highlight(context: Context) = ForegroundColorSpan(ResourcesCompat.getColor(context.resources, R.color.colorAccent, context.resources.newTheme()))

        /**
         * The action receives the context captured here, not one derived from the tapped view.
         */
        fun click(context: Context, action: (context: Context) -> Unit): ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                action(context)
            }

            override fun updateDrawState(drawState: TextPaint) {
                super.updateDrawState(drawState)
                // The parent sets the link colour and underline first, and then only the underline
                // is turned off.
                drawState.isUnderlineText = false
            }
        }
    }
}
