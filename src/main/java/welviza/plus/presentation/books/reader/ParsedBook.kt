/*
 * Loads a downloaded book by inflating its stored archive through SafeZIP with BookEncoder and
 * reading the entries one by one, in archive order. A "data.json" entry fills the metadata fields
 * and the id. The entry named after the current text-size prefix supplies the pages, the footnotes
 * keyed by id, and the table-of-contents entries taken from title parts. Any failure is only
 * printed, so the object keeps whatever was filled before it. Timer calls bracket each stage for
 * profiling.
 */
package welviza.plus.presentation.books.reader

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

import net.minidev.json.JSONArray
import net.minidev.json.JSONObject
import net.minidev.json.JSONValue

import welviza.plus.presentation.books.reader.size.TextSizeManager
import welviza.plus.presentation.books.reader.toc.ToC
import welviza.plus.presentation.download.SafeZIP
import welviza.plus.presentation.download.books.BookEncoder
import welviza.plus.presentation.download.books.BookStorage
import welviza.plus.presentation.zinc.common.BaseActivity
import welviza.plus.presentation.zinc.toHTML

import rs.dalmeria.com.android.java.framework.data.Record
import rs.dalmeria.com.android.java.framework.data.RecordSet
import rs.dalmeria.com.android.java.framework.utils.Timer

class ParsedBook {
    var id = -1
        private set
    private var mName: String? = null
    private var mAuthor: String? = null
    private var mDescription: String? = null
    private var mPreview: String? = null
    private var mPublisher: String? = null
    private var mYear: String? = null
    val tableOfContents = ToC()
    private val mFootnotes = Record()
    var pages: List<RecordSet> = ArrayList()
        private set

    /**
     * The passed id, or 0 when it is null, chooses the storage location. A later "data.json" entry
     * replaces this id with the one stored in the book metadata.
     */
    constructor(activity: BaseActivity, id: Int?) {
        // Only the entry whose name is the saved text-size prefix plus ".json" is parsed for
        // content. All other entries apart from "data.json" are skipped.
        val dataFile = getDataFile(activity)
        this.id = id ?: 0
        val storage = BookStorage(activity, this.id)
        val zip = SafeZIP(storage.parsedFile, BookEncoder()).inflate()
        try {
            var entry: ZipEntry? = null
            Timer.start("Book parsing")
            // Each pass fetches the next entry, and the loop ends at the first null, so the entry
            // always refers to the stream's current entry.
            while (run {
                        val nextEntry = zip.nextEntry
                        if (nextEntry != null) entry = nextEntry
                        nextEntry != null
                    } && entry != null) {
                Timer.startLoop("Book data.json")
                if (entry!!.name == "data.json") {
                    extractData(zip)
                    continue
                }
                Timer.endLoop("Book data.json")
                Timer.startLoop("Book extract")
                if (entry!!.name == dataFile) {
                    Timer.startLoop("Book deflate content")
                    val bookData = extractFromZipEntry(zip)
                    Timer.endLoop("Book deflate content")
                    Timer.startLoop("Page parsing")
                    pages = parsePages(bookData)
                    Timer.endLoop("Page parsing")
                    Timer.startLoop("Book footnotes")
                    val footnotes = bookData.getRecordSet("footnotes")
                    for (footnote in footnotes) {
                        // Footnotes are keyed by their "id" value, so a later footnote with the
                        // same id overwrites the earlier one.
                        mFootnotes[footnote["id"]] = footnote.getObject("content")
                    }
                    Timer.endLoop("Book footnotes")
                    Timer.startLoop("Book table of contents")
                    // Table-of-contents page numbers are 1-based: a title part found in pages[0]
                    // is registered as page 1.
                    pages.indices.forEach { index ->
                        for (part in pages[index]) {
                            if (part["type"] == BookSection.TITLE.toString()) {
                                tableOfContents.add(part.get("content").toHTML(), index + 1)
                            }
                        }
                    }
                    Timer.endLoop("Book table of contents")
                }
                Timer.endLoop("Book extract")
            }
            Timer.close("Book parsing")
            Timer.printLoops()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The stream is closed whether parsing succeeded or not.
            try {
                zip.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun extractData(zip: ZipInputStream) {
        val data = extractFromZipEntry(zip)
        mPreview = data["preview"]
        mDescription = data["opis"]
        // This overwrites the id that was given to the constructor.
        id = data.getInt("id")
        mName = data["naslov"]
        mAuthor = data["autor"]
        mPublisher = data["publisher_name"]
        mYear = data["godina"]
    }

    val name: String get() {
        return mName ?: ""
    }

    @Throws(IOException::class)
    private fun extractFromZipEntry(zip: ZipInputStream): Record {
        val outStream = ByteArrayOutputStream()
        val buffer = ByteArray(4048)
        var length: Int
        while (zip.read(buffer, 0, buffer.size).also { length = it } >= 0) {
            outStream.write(buffer, 0, length)
        }
        Timer.start("json")
        val json = JSONValue.parse(String(outStream.toByteArray(), StandardCharsets.UTF_8)) as JSONObject
        Timer.close("json")
        Timer.start("record")
        val record = Record(json)
        Timer.close("record")
        return record
    }

    private fun getDataFile(activity: BaseActivity): String {
        return TextSizeManager.read(activity).prefix + ".json"
    }

    private fun parsePages(record: Record): List<RecordSet> {
        val pages: MutableList<RecordSet> = ArrayList()
        // "pages" must be an array of arrays, and each inner array becomes one page's RecordSet.
        val pageArrays = record.getObject("pages") as JSONArray
        for (pageObj in pageArrays) {
            val page = pageObj as JSONArray
            pages.add(RecordSet(page))
        }
        return pages
    }

    fun getFootnote(footnoteId: String): String {
        // A single leading "#" is removed, so "#fn3" and "fn3" look up the same footnote.
        val id = if (footnoteId.substring(0, 1) == "#") footnoteId.substring(1) else footnoteId
        return mFootnotes.get(id)
    }

}
