package welviza.plus.api

import java.io.Serializable

/**
 * Serializable, so every property must stay serializable too.
 */
data class Meta(
    /**
     * App version supported by the API
     */
    val version: String,

    /**
     * App update message
     */
    val message: String,

    /**
     * Whether this update is mandatory, or can be skipped by the user
     */
    val mandatory: Boolean
) : Serializable
