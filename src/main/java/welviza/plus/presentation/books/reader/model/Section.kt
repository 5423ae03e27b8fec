package welviza.plus.presentation.books.reader.model

import welviza.plus.presentation.books.reader.BookSection

/**
 * Object containing all details of a section part.
 *
 * @param type Section type
 * @param content Content of the section
 * @param position In-Section position
 * @param serialized Serialized representation of section
 *
 * @constructor Create new section instance.
 */
data class Section(var type: BookSection, var content: String, var position: Int, val serialized: String)
