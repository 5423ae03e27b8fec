/*
 * Extension helpers for rich text: one turns an HTML string into styled text, the other returns
 * the characters a given span covers.
 */
package welviza.plus.presentation.zinc

import android.text.Spannable
import android.text.Spanned
import android.text.style.CharacterStyle

import androidx.core.text.HtmlCompat

fun String.toHTML(): Spanned {
    // Empty paragraphs and the whitespace around them are removed before parsing, so they add no
    // blank gaps.
    return HtmlCompat.fromHtml(
        this
            .replace(
                Regex(
                    "\\s*<p>\\s*</p>\\s*",
                    setOf(RegexOption.MULTILINE, RegexOption.IGNORE_CASE)
                ),
                ""
            ),
        HtmlCompat.FROM_HTML_MODE_LEGACY
    )
}

fun Spannable.getContentOf(span: CharacterStyle):String {
    return substring(getSpanStart(span) until getSpanEnd(span))
}
