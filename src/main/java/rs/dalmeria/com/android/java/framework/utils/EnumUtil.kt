/*
 * Maps a nullable ordinal to an enum constant, falling back to default when the ordinal is null or
 * out of range.
 */
package rs.dalmeria.com.android.java.framework.utils

class EnumUtil {

    companion object {

        @JvmStatic
        fun <ENUM> parse(ordinal: Int?, values: Array<ENUM>, default: ENUM): ENUM =
            when (ordinal) {
                in values.indices -> values[ordinal!!]
                else -> default
            }
    }
}
