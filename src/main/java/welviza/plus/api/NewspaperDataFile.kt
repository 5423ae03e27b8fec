/*
 * Holds one edition's publication data and parses it from JSON text with Gson.
 */
package welviza.plus.api

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.io.Serializable

data class NewspaperDataFile(
    /**
     * Publication data
     */
    val publication: NewspaperDataFilePublication
) : Serializable {
    companion object {
        fun parse(json: String): NewspaperDataFile {
            // Gson matches JSON keys to property names exactly, such as edition_id.
            return GsonBuilder()
                .create()
                .fromJson(json, object : TypeToken<NewspaperDataFile>() {}.type)
        }
    }
}
