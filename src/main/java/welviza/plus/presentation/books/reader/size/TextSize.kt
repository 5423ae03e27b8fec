/*
 * Maps each reader text size to a string label and five dimension resources: one each for four
 * heading levels and one for body text. The init block bundles the constructor's resource ids into
 * a Dimension. getDimenForSection picks one of those ids from a section name and falls back to the
 * content size. getSizeForSection turns that id into pixels through the context's resources, and
 * parse rebuilds a size from a stored ordinal.
 */
package welviza.plus.presentation.books.reader.size

import android.content.Context
import welviza.plus.presentation.R
import welviza.plus.presentation.books.reader.BookSection
import rs.dalmeria.com.android.java.framework.utils.EnumUtil
import java.util.Locale

enum class TextSize(val label: Int, superTitle: Int, title: Int, subTitle: Int, anotherTitle: Int, content: Int) {

    SMALL(R.string.Small_text_size,
            R.dimen.superTitle_small,
            R.dimen.title_small,
            R.dimen.subtitle_small,
            R.dimen.anotherTitle_small,
            R.dimen.content_small),

    MEDIUM(R.string.Medium_text_size,
            R.dimen.superTitle_medium,
            R.dimen.title_medium,
            R.dimen.subtitle_medium,
            R.dimen.anotherTitle_medium,
            R.dimen.content_medium),

    LARGE(R.string.Large_text_size,
            R.dimen.superTitle_large,
            R.dimen.title_large,
            R.dimen.subtitle_large,
            R.dimen.anotherTitle_large,
            R.dimen.content_large);

    /**
     * Holds dimension resource ids, not pixel values; pixels come only through getSizeForSection.
     */
    data class Dimension(val superTitle: Int,
                         val title: Int,
                         val subTitle: Int,
                         val anotherTitle: Int,
                         val content: Int)

    var dimen: Dimension

    init {
        dimen = Dimension(superTitle, title, subTitle, anotherTitle, content)
    }

    // First letter of the lower-cased constant name
    val prefix: String get() {
        // For example, MEDIUM gives "m" and LARGE gives "l".
        return toString().toLowerCase(Locale.US).substring(0, 1)
    }

    fun getSizeForSection(context: Context, section: String?): Int {
        val dimenId: Int = getDimenForSection(section)
        return context.resources.getDimensionPixelSize(dimenId)
    }

    fun getDimenForSection(section: String?): Int {
        val bookSection: BookSection? = BookSection.fromString(section)
        // A section for which BookSection.fromString returns null skips the when and gets the
        // content size.
        if (bookSection != null) {
            when (bookSection) {
                BookSection.SUPER_TITLE -> return dimen.superTitle
                BookSection.TITLE -> return dimen.title
                BookSection.SUBTITLE -> return dimen.subTitle
                BookSection.ANOTHER_TITLE -> return dimen.anotherTitle
                else -> {}
            }
        }
        // Any section not matched above, including an unrecognised one, uses the body text size.
        return dimen.content
    }

    companion object {
        fun parse(ordinal: Int?): TextSize {
            // Delegates to EnumUtil with all constants in declaration order and SMALL as the third
            // argument; ordinals written by TextSizeManager come back through here.
            return EnumUtil.parse(ordinal, values(), TextSize.SMALL)
        }
    }
}
