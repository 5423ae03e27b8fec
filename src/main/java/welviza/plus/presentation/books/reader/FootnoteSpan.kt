/*
 * Renders footnote links in a fixed orange colour with no underline. Tapping one opens a simple
 * message dialog with the footnote's title as the heading and its description, converted to HTML,
 * as the body. The span keeps the URL of the span it replaces, or an empty URL if that one has
 * none.
 */
package welviza.plus.presentation.books.reader

import android.graphics.Color
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View

import welviza.plus.presentation.R
import welviza.plus.presentation.zinc.dialog.SimpleMessageDialog
import welviza.plus.presentation.zinc.toHTML

class FootnoteSpan(originalSpan: URLSpan, val title: String, val description: String) : URLSpan(originalSpan.url ?: "") {

    override fun updateDrawState(drawState: TextPaint) {
        super.updateDrawState(drawState)
        drawState.isUnderlineText = false
        drawState.color = Color.parseColor("#ff9c6c")
    }

    private fun getDialogTitle(): String {
        return title
    }

    private fun getDialogText(): CharSequence {
        return "${description.toHTML()}"
    }

    /**
     * The dialog is built from the tapped view's context, and the title is set before the dialog
     * is built.
     */
    override fun onClick(widget: View) {
        SimpleMessageDialog(R.string.empty, getDialogText())
                .setTitle(getDialogTitle())
                .build(widget.context)
    }

}
