/*
 * Serializable book preview whose fields all default to null.
 */
package welviza.plus.api

import java.io.Serializable

data class BookPreview(
    var id: Int? = null,
    var name: String? = null,
    var naslov: String? = null,
    var autor: String? = null,
    var image: String? = null
): Serializable {
    /**
     * Uses name, else naslov; null when both are null.
     */
    val displayName: String?
        get() = name ?: naslov
}
