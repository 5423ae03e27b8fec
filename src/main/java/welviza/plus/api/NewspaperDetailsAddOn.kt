package welviza.plus.api

import java.io.Serializable

/**
 * Serializable because NewspaperDetails holds a list of these.
 */
data class NewspaperDetailsAddOn(

    /**
     * Id of the attachment
     */
    val id: Int,

    /**
     * Url to the attachment image
     */
    val image: String?
) : Serializable
