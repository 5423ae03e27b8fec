package welviza.plus.api

import java.io.Serializable

/**
 * Null defaults allow a no-argument constructor and filling fields later.
 */
data class NewspaperPreview(

    /**
     * Id of the edition
     */
    var id: Int? = null,

    /**
     * Name of the publication
     */
    var name: String? = null,

    /**
     * Date when the edition was published
     */
    var date: String? = null,

    /**
     * Image of the edition
     */
    var image: String? = null
) : Serializable
