/*
 * Locates the files of one stored newspaper and builds the list of every downloaded item under the
 * shared newspaper directory. The private Name enum supplies the info and cover file names, both
 * for the single item given by id and when scanning all item folders. Each folder's data.json is
 * parsed as newspaper data first and, if that throws, as book data. Folders that fit neither, or
 * lack data.json, are left out. The result is ordered newest first by the info file's modification
 * time.
 */
package welviza.plus.presentation.download.newspapers

import android.content.Context
import welviza.plus.api.BookDataFile
import welviza.plus.api.NewspaperDataFile
import welviza.plus.core.DateString
import welviza.plus.core.Type
import welviza.plus.presentation.download.BaseStorage
import welviza.plus.presentation.download.DownloadedItem
import java.io.File

class NewspaperStorage(override val context: Context, override val id: Int) : BaseStorage(context, Type.NEWSPAPER, id) {

    private enum class Name(val path: String) {
        INFO("data.json"),
        COVER("image.jpeg")
    }

    val infoFile: File
        get() = getCustomFile(Name.INFO.path)

    val coverImageFile: File
        get() = getCustomFile(Name.COVER.path)

    /**
     * An item counts as downloaded once its data.json exists; the cover image is not checked.
     */
    override val isDownloaded: Boolean
        get() = infoFile.exists()

    override val downloadedItems: List<DownloadedItem>
        get() {
            return mutableListOf<DownloadedItem>().also { list ->
                File(baseDirectoryPath).listFiles()?.forEach { file ->
                    try {

                        val infoFile = File("${file.path}${File.separator}${Name.INFO.path}")

                        if(infoFile.exists()) {

                            try {

                                // Any parse or field error here falls through to the book attempt
                                // below rather than dropping the folder.
                                val newspaperDataFile = NewspaperDataFile.parse(infoFile.readText())
                                list.add(
                                    DownloadedItem(
                                        time = infoFile.lastModified(),
                                        path = file.path,
                                        type = Type.NEWSPAPER,
                                        id = newspaperDataFile.publication.publication_id,
                                        pdf = newspaperDataFile.publication.pdf_id,
                                        title = newspaperDataFile.publication.name,
                                        subtitle = DateString.format(DateString.normalize(newspaperDataFile.publication.date)),
                                        image = "${file.path}${File.separator}${Name.COVER.path}"
                                    )
                                )

                            } catch (e: Exception) {
                                e.printStackTrace()

                                // Not newspaper data; try reading it as book data
                                try {
                                    val infoFile = File("${file.path}${File.separator}${Name.INFO.path}")
                                    if(infoFile.exists()) {

                                        // The pdf id is the numeric name of a subdirectory. With
                                        // several, the last one listed wins, and 0 stays when
                                        // there is none. A non-numeric name throws, and the catch
                                        // below skips the item.
                                        var pdfId = 0
                                        file.listFiles()?.forEach {
                                            if(it.isDirectory) pdfId = it.name.toInt()
                                        }

                                        val bookDataFile = BookDataFile.parse(infoFile.readText())
                                        // Book ids are negated, so a book with id 42 is listed
                                        // with id -42, while its type still reads NEWSPAPER and
                                        // the author fills the subtitle.
                                        list.add(
                                            DownloadedItem(
                                                time = infoFile.lastModified(),
                                                path = file.path,
                                                type = Type.NEWSPAPER,
                                                id = -bookDataFile.id,
                                                pdf = pdfId,
                                                title = bookDataFile.naslov,
                                                subtitle = bookDataFile.autor,
                                                image = "${file.path}${File.separator}${Name.COVER.path}"
                                            )
                                        )
                                    }
                                } catch (e1: Exception) {
                                    e1.printStackTrace()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }.sortedByDescending { it.time }
        }
}
