/*
 * Serializable text record whose three nullable fields all default to null.
 */
package welviza.plus.api

import java.io.Serializable

data class Text(
    val os: String? = null,
    val stranica: String? = null,
    val content: String? = null,
) : Serializable
