package welviza.plus.api

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

/**
 * Book metadata read from a JSON document.
 */
data class BookDataFile(
    val id: Int,
    val novina: Int?,
    val naslov: String,
    val autor: String,
    val godina: String?,
    val url: String?,
    val date: String?,
    val image: String,
    val impresum: HashMap<String, String>?,
    val opis: String?,
    val publisher_name: String?,
    val is_free: Boolean?
) {
    companion object {
        /**
         * Parses JSON content into a BookDataFile object.
         * @param json The JSON string content
         * @return Parsed BookDataFile object
         * @throws com.google.gson.JsonSyntaxException if JSON is invalid
         */
        fun parse(json: String): BookDataFile {
            val gson = GsonBuilder().create()
            // Gson fills fields by reflection, bypassing Kotlin null checks, so a missing key
            // leaves even naslov or image null. JSON keys must match property names exactly, e.g.
            // publisher_name.
            return gson.fromJson(json, object : TypeToken<BookDataFile>() {}.type)
        }
    }
}
