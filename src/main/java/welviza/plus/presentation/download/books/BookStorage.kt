/*
 * Resolves one book's files inside its id directory: the parsed package "book.zip", "info.json"
 * and "cover.jpeg". It also lists every downloaded book by scanning the book base directory. Each
 * listed item is built from its info file.
 */
package welviza.plus.presentation.download.books

import android.content.Context

import java.io.File
import java.nio.charset.Charset

import welviza.plus.api.BookDataFile
import welviza.plus.core.Type
import welviza.plus.presentation.download.BaseStorage
import welviza.plus.presentation.download.DownloadedItem

class BookStorage(override val context: Context, override val id: Int) :
    BaseStorage(context, Type.BOOK, id) {

    private enum class Name(val path: String) {
        BOOK("book.zip"),
        INFO("info.json"),
        COVER("cover.jpeg")
    }


    val parsedFile: File
        get() = getCustomFile(Name.BOOK.path)

    val infoFile: File
        get() = getCustomFile(Name.INFO.path)

    val coverImageFile: File
        get() = getCustomFile(Name.COVER.path)


    /**
     * Only the parsed package is checked, so a book counts as downloaded even if its info or cover
     * file is missing.
     */
    override val isDownloaded: Boolean
        get() = parsedFile.exists()

    override val downloadedItems: List<DownloadedItem>
        get() {
            val result = ArrayList<DownloadedItem>()
            // listFiles returns null when the base directory does not exist yet, which leaves the
            // result empty.
            File(baseDirectoryPath).listFiles()?.forEach { item: File ->
                try {
                    val book = File("${item.path}${File.separator}${Name.BOOK.path}")
                    val info = File("${item.path}${File.separator}${Name.INFO.path}")
                    // A folder is listed only if it holds both the package and the info file. Any
                    // read or parse error is logged and that folder is skipped.
                    if (book.exists() && info.exists()) {
                        val data = BookDataFile.parse(info.readText(Charset.forName("UTF-8")))
                        // The time comes from the info file's modification time, and data.id fills
                        // two fields. The cover path is set whether or not the cover file exists.
                        result.add(
                            DownloadedItem(
                                info.lastModified(),
                                item.path, Type.BOOK, data.id, data.id, data.naslov, data.autor,
                                "${item.path}${File.separator}${Name.COVER.path}"
                            )
                        )
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Newest first, matching the order used by Storage.
            return result.sortedBy { -it.time }
        }
}
