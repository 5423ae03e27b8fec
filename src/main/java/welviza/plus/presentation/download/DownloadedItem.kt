/*
 * An immutable record of one downloaded entry; being a data class, it gets value equality, hashing
 * and copy.
 */
package welviza.plus.presentation.download

import welviza.plus.core.Type

data class DownloadedItem(
    val time: Long,
    val path: String,
    val type: Type,
    val id: Int,
    val pdf: Int,
    val title: String,
    val subtitle: String,
    val image: String
)
