/*
 * Keeps a zip archive on disk in encoded form. deflate builds the archive in memory from a map of
 * entry path to bytes, passes it through the encoder and overwrites the file. inflate reads the
 * whole file, decodes it and returns a ZipInputStream over the bytes held in memory.
 */
package welviza.plus.presentation.download

import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.HashMap
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

import rs.dalmeria.com.android.java.framework.data.ByteArrayEncoder

class SafeZIP(private val file: File, private val decoder: ByteArrayEncoder) {

    fun inflate(): ZipInputStream {
        return ZipInputStream(ByteArrayInputStream(read()))
    }

    @Throws(IOException::class)
    fun deflate(files: HashMap<String, ByteArray>) {
        val stream = ByteArrayOutputStream()
        val zip = ZipOutputStream(stream)
        // HashMap iteration has no fixed order, so the entry order in the archive can differ from
        // the order of insertion.
        for ((path, content) in files) {
            val entry = ZipEntry(path)
            zip.putNextEntry(entry)
            zip.write(content, 0, content.size)
            zip.closeEntry()
        }

        try {
            // Closing finishes the zip's central directory before the buffered bytes are taken; a
            // failure here is ignored.
            zip.close()
        } catch (e: IOException) {
        }
        write(stream)
    }

    private fun write(data: ByteArrayOutputStream) {
        // The old file is removed first, and the new content is written in a single call.
        file.delete()
        val stream = BufferedOutputStream(FileOutputStream(file))
        try {
            stream.write(decoder.encode(data.toByteArray()))
        } finally {
            try {
                stream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

    }

    private fun read(): ByteArray {
        var input: InputStream? = null
        // The whole file goes into one buffer sized from its length and is filled by a single read
        // before it is decoded.
        val result = ByteArray(file.length().toInt())
        try {
            input = FileInputStream(file)
            if (input.read(result) == -1) {
                throw IOException("EOF reached while trying to read the whole raw file")
            }
        } finally {
            try {
                input?.close()
            } catch (ignored: IOException) {
            }
        }

        return decoder.decode(result)
    }
}
