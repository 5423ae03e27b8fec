/*
 * Serializable category record whose four mutable fields all default to null.
 */
package welviza.plus.api

import java.io.Serializable

data class Category(
		var id:Int? = null,
		var name:String? = null,
		var order:Int? = null,
		var image:String? = null): Serializable {}
