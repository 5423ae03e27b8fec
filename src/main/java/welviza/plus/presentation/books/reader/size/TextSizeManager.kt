/*
 * Stores the chosen text size as its enum ordinal under a single key in key-value storage, and
 * rebuilds it with TextSize.parse on read.
 */
package welviza.plus.presentation.books.reader.size

import android.content.Context
import rs.dalmeria.com.android.java.framework.EnumKey
import rs.dalmeria.com.android.java.framework.data.KeyValueStorage
import rs.dalmeria.com.android.java.framework.debug.LogCat

class TextSizeManager {

    private enum class Key : EnumKey {
        LS_TEXT_SIZE
    }

    companion object {
        @JvmStatic
        fun read(context: Context): TextSize {
            // The -1 third argument lies outside every ordinal.
            return TextSize.parse(KeyValueStorage.readInt(context, Key.LS_TEXT_SIZE, -1))
        }

        @JvmStatic
        fun write(context: Context, size: TextSize) {
            LogCat.info("@TEXTSIZE", "Set to", size)
            KeyValueStorage.write(context, Key.LS_TEXT_SIZE, size.ordinal)
        }
    }
}
