/*
 * Holds one book's metadata, with every field nullable except is_in_library; implementing
 * Serializable lets instances go through Java serialization.
 */
package welviza.plus.api

import java.io.Serializable

data class Book(
    var id: Int?,
    var naslov: String?,
    var autor: String?,
    var godina: String?,
    var url: String?,
    var date: String?,
    var image: String?,
    var impresum: LinkedHashMap<String, String>?,
    var opis: String?,
    var publisher_name: String?,
    var is_free: Boolean?,
    var is_picture_book: Boolean?,
    var is_soon: Boolean?,
    val is_in_library: Boolean
): Serializable
