/*
 * Turns a downloaded book archive into the app's own reading package. execute reads the temporary
 * download through SafeZIP with NoEncoder and sends each entry to a destination: the info file,
 * the in-memory content, the cover, or an image file if the path stays inside the item directory.
 * If content.json was present, its sections and footnotes are laid out once per TextSize and
 * packed with data.json into the parsed file using BookEncoder. Otherwise the same download goes
 * to NewspaperParser. The temporary file is deleted at the end, but only if no IOException escapes
 * earlier.
 */
package welviza.plus.presentation.download.books

import android.content.Context

import java.io.IOException
import java.util.HashMap
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

import welviza.plus.presentation.books.reader.size.TextSize
import welviza.plus.presentation.download.ReadFile
import welviza.plus.presentation.download.SafeZIP
import welviza.plus.presentation.download.newspapers.NewspaperParser
import welviza.plus.presentation.download.security.NoEncoder

import rs.dalmeria.com.android.java.framework.data.Record
import rs.dalmeria.com.android.java.framework.data.RecordSet
import rs.dalmeria.com.android.java.framework.debug.LogCat

class BookDownload {

    companion object {
        @Throws(IOException::class)
        fun execute(context: Context?, id: Int) {
            var content: String? = null
            // A null context throws here, before any file work.
            val storage = BookStorage(context!!, id)
            val temporaryDownloadFile = storage.temporaryDownloadFile

            // Make sure everything is prepared
            ReadFile.prepareDir(storage.extractedDirPath)

            // Open stream to extract content
            val inputStream: ZipInputStream = SafeZIP(temporaryDownloadFile, NoEncoder()).inflate()

            var entry: ZipEntry? = null
            // Iterate through all entries of the zip
            while (inputStream.nextEntry.also { entry = it } != null) {
                val entryName = entry!!.name
                when (entryName) {
                    "data.json" -> ReadFile.extractFile(inputStream, storage.infoFile)
                    "content.json" -> content = ReadFile.read(inputStream)
                    "cover.jpeg" -> ReadFile.extractFile(inputStream, storage.coverImageFile)
                    "cover.jpg" -> ReadFile.extractFile(inputStream, storage.coverImageFile)
                    else -> if (isContainedEntry(entryName)) {
                        // Only entries that pass isContainedEntry are written; any other unknown
                        // entry is skipped silently.
                        ReadFile.extractFile(inputStream, storage.getImageFile(entryName))
                    }
                }

                // Close this entry
                inputStream.closeEntry()
            }

            // Whether content.json appeared decides the format: with it the book path runs,
            // without it the archive is parsed as a newspaper with the id negated.
            if (content != null) {
                extractBook(context, id, storage, content)
            } else {
                NewspaperParser(temporaryDownloadFile.absolutePath, -id).parse(context)
            }

            // Close stream
            inputStream.close()

            // Remove file
            temporaryDownloadFile.delete()
        }

        /**
         * Accepts only relative paths with no parent segments. For example, "img/a.png" passes,
         * while "/a.png", "C:/a.png" and "img/../../a.png" are rejected.
         */
        private fun isContainedEntry(name: String): Boolean {
            if (name.startsWith("/") || name.startsWith("\\") || name.contains(':')) {
                return false
            }
            return name.split('/', '\\').none { it == ".." }
        }

        /**
         * Returns the written archive, or null after logging if parsing, reading the info file or
         * deflating fails. In that case no exception reaches execute, and the temporary file is
         * still deleted.
         */
        private fun extractBook(context: Context, id: Int, storage: BookStorage, book: String): SafeZIP? {
            try {
                val bookRecord = Record(book)
                val sections = bookRecord.getRecordSet("sections")
                val footnotes = bookRecord.getRecordSet("footnotes")
                val files = parseAndWrite(context, id, sections, footnotes)
                // This reads the info file extracted during the entry loop, so a book archive
                // without data.json fails here.
                files["data.json"] = storage.infoFile.readBytes()
                val archive = SafeZIP(storage.parsedFile, BookEncoder())
                archive.deflate(files)

                return archive

            } catch (exception: java.lang.Exception) {
                exception.printStackTrace()
            }

            return null
        }

        /**
         * Builds one JSON document per TextSize, keyed by the size's prefix plus ".json". Each
         * pass gets sections.clone(), while footnotes are shared across passes.
         */
        private fun parseAndWrite(
            context: Context,
            bookId: Int,
            sections: RecordSet,
            footnotes: RecordSet
        ): HashMap<String, ByteArray> {
            val files = HashMap<String, ByteArray>()
            val sizes = TextSize.values()
            for (size in sizes) {
                val documentName = "${size.prefix}.json"
                LogCat.info("@BOOK", "Writing to", documentName)
                files[documentName] = parse(context, bookId, sections.clone(), footnotes, size, true)
            }
            return files
        }

        private fun parse(
            context: Context,
            bookId: Int,
            sections: RecordSet,
            footnotes: RecordSet?,
            textSize: TextSize,
            measure: Boolean
        ): ByteArray {
            val parsed: List<RecordSet> =
                BookParser(context, bookId, sections, textSize, measure).sections
            // Joins the pages by hand. With three pages the separator ",\n" is added after indices
            // 0 and 1 only, giving { "pages": [ p0,\np1,\np2 ], "footnotes": … }.
            val builder = StringBuilder("{ \"pages\": [ ")
            val size = parsed.size
            for (i in 0 until size) {
                builder.append(parsed[i].toJSONArray().toString())
                if (i < size - 1) {
                    builder.append(",\n")
                }
            }
            val result = builder
                .append(" ], \"footnotes\": ")
                // Make sure to transform footnotes into
                // empty JSONArray when there are no documents
                .append(
                    if (footnotes == null || footnotes.isEmpty()) "[]" else footnotes.toJSONArray()
                        .toString()
                )
                .append(" }")
            // If encoding fails, an empty byte array is stored for that size instead of throwing.
            return try {
                result.toString().toByteArray(charset("UTF-8"))
            } catch (e: Exception) {
                e.printStackTrace()
                byteArrayOf()
            }
        }
    }

}
