/*
 * Works out where downloads live on disk and collects the list of downloaded items. Paths sit
 * under the app's external files directory, in a hidden ".data" root with one lowercase folder per
 * Type, and each item is keyed by its integer id. Listing is handed to the storage class for each
 * type, and the results are merged newest first.
 */
package welviza.plus.presentation.download

import android.content.Context

import java.io.File
import java.util.Locale

import welviza.plus.core.Type
import welviza.plus.presentation.download.books.BookStorage
import welviza.plus.presentation.download.newspapers.NewspaperStorage

open class Storage {

    companion object {

        private const val DS = "/"

        /**
         * Root download directory
         *
         * @param context
         * @return path
         */
        @JvmStatic
        fun getBaseDirectory(context: Context): String {
            return context.getExternalFilesDir(null)?.absolutePath + DS + ".data" + DS
        }

        /**
         * Download directory for the given type
         *
         * @param type
         * @return path
         */
        @JvmStatic
        fun getBaseDirectory(context: Context, type: Type): String {
            // For Type.BOOK this gives "<root>/.data/book/", always ending with the separator so
            // an id or file name can be appended directly.
            return getBaseDirectory(context) + type.toString().lowercase(Locale.US) + DS
        }

        @JvmStatic
        fun getDownloadFile(context: Context, type: Type, id: Int): File {
            // The download file, e.g. "download-7", sits beside the item's own directory "7"
            // rather than inside it.
            val path = "${getBaseDirectory(context, type)}download-$id"
            return File(path)
        }

        @JvmStatic
        fun getDirectory(context: Context, type: Type, id: Int): File {
            return File(getBaseDirectory(context, type) + id)
        }

        fun getDownloadedItems(context: Context, type: Type): List<DownloadedItem> {
            val storage: BaseStorage = when (type) {
                // The id -1 is only a placeholder here, since only the storage's listing of all
                // items is used.
                Type.NEWSPAPER -> NewspaperStorage(context, -1)
                Type.BOOK -> BookStorage(context, -1)
            }
            // Sorting by the negated time orders the items newest first.
            return storage.downloadedItems.sortedBy { -it.time }
        }

        fun getAllDownloadedItems(context: Context): List<DownloadedItem> {
            val newspapers = getDownloadedItems(context, Type.NEWSPAPER)
            val books = getDownloadedItems(context, Type.BOOK)

            // Each list is already sorted, but the concatenation has to be sorted again to
            // interleave newspapers and books by time.
            return (newspapers + books).sortedBy { -it.time }
        }

    }

}
