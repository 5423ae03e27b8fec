/*
 * Serializable publisher record whose defaults allow construction with no arguments.
 */
package welviza.plus.api

import java.io.Serializable

data class NewspaperPublisher(
    val id: Int = 0,
    val name: String? = null,
    val title: String? = null,
) : Serializable
