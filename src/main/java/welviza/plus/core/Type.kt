/*
 * Marks content as a newspaper or a book, and is Serializable for Java serialization.
 */
package welviza.plus.core

import java.io.Serializable

enum class Type : Serializable
{
	NEWSPAPER,
	BOOK
}
