/*
 * Immutable, Serializable publisher record; building it with no arguments gives id 0 and null
 * names.
 */
package welviza.plus.api

import java.io.Serializable

data class BookPublisher(public val id: Int? = 0,
                         public val naziv: String? = null,
                         public val pun: String? = null): Serializable
