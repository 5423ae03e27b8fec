/*
 * Generic envelope pairing a success flag and error with optional data.
 */
package welviza.plus.api

import java.io.Serializable

data class Response<MODEL>(
    val success: Boolean,
    val error: String?,
    val data: MODEL?,
    val meta: Meta?,
) : Serializable
