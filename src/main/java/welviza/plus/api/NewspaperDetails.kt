package welviza.plus.api

import java.io.Serializable

/**
 * Only the three flags are non-null. Callers must handle a missing name, id, image or dodaci.
 * id_edition and id are separate properties.
 */
data class NewspaperDetails(
    /**
     * Name of the publication
     */
    val name: String?,

    /**
     * Id of this edition
     */
    val id_edition: Int?,

    /**
     * Description of this edition
     */
    val opis: String?,

    /**
     * Id of the publication
     */
    val id_publication: Int?,

    /**
     * Date when this edition was published
     */
    val date: String?,

    /**
     * Id of this edition
     */
    val id: Int?,

    /**
     * Url to the edition cover image
     */
    val image: String?,

    /**
     * List of attachments of this edition
     */
    val dodaci: List<NewspaperDetailsAddOn>?,

    /**
     * Whether this edition is free
     */
    val is_free: Boolean,

    /**
     * Whether the user is notified for new editions of this publication
     */
    val is_notified: Boolean,

    /**
     * Whether this edition is in the user's library
     */
    val is_in_library: Boolean
) : Serializable
