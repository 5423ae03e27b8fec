/*
 * Serializable publication record that can be reduced to a NewspaperPreview.
 */
package welviza.plus.api

import java.io.Serializable

data class NewspaperPublicationPreview(
    val name: String,
    val id_edition: Int,
    val opis: String,
    val publisher: String,
    val id_publication: Int,
    val date: String,
    val id: Int,
    val image: String,
) : Serializable {
    fun toNewspaperPreview(): NewspaperPreview {
        // Uses id_publication rather than id; opis, publisher and id_edition are dropped.
        return NewspaperPreview(id_publication, name, date, image)
    }
}
