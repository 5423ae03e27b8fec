/*
 * Immutable, Serializable edition record made only of nullable strings, which asPreview turns into
 * a NewspaperPreview by parsing the publication id to Int.
 */
package welviza.plus.api

import java.io.Serializable

import rs.dalmeria.com.android.java.framework.debug.LogCat

data class Edition (
        val broj: String? = null,
        val datum: String? = null,
        val novina: String? = null,
        val link: String? = null,
        val idPublication: String? = null,
		val nplusLink: String? = null,
		val image: String? = null): Serializable {

    fun asPreview(): NewspaperPreview {
        var idPublicationInt: Int? = null
        try{
            // A null id is thrown on purpose, so both null and non-numeric ids such as "12a" end
            // up in the catch and get logged.
            idPublicationInt = this.idPublication?.let{ Integer.parseInt(it) } ?: throw Exception("Unable to parse publication id: ${this.idPublication}")
        }catch (e: Exception){
            // After logging, the id stays null and the preview is still built.
            LogCat.error("Unable to get the id of the publication", e)
        }
        return NewspaperPreview(
                idPublicationInt,
                this.novina,
				datum,
				image)
    }
}
