/*
 * Mutable, Serializable publication record with all fields nullable, which can be reduced to a
 * BookPreview.
 */
package welviza.plus.api

import java.io.Serializable

data class BookPublicationPreview (
        var id_publication:Int?,
        var naslov:String?,
        var autor:String?,
		var godina:String?,
		var url:String?,
		var date:String?,
		var image:String?,
		var publisher_name:String?,
		var category_name:String?): Serializable {

	fun toBookPreview():BookPreview{
		// naslov fills two arguments, and godina, url, date and both names are left out.
		return BookPreview(
				id_publication, naslov, naslov,
				autor, image)
	}
}
