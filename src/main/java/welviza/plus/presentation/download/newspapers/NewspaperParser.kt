/*
 * Unpacks the zip archive at path into the newspaper storage directory for id, then deletes the
 * archive. ZipInputStream yields the entries one by one and ReadFile.extractFile writes each. Any
 * entry whose canonical path leaves that directory is skipped. When path is not a regular file,
 * nothing happens.
 */
package welviza.plus.presentation.download.newspapers

import android.content.Context
import welviza.plus.core.Type
import welviza.plus.presentation.download.ReadFile
import welviza.plus.presentation.download.Storage
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class NewspaperParser(
    val path: String,
    val id: Int
) {

    @Throws(IOException::class)
    fun parse(context: Context) {

        val zipFile = File(path)

        if(zipFile.isFile) {
            val fileName = zipFile.absolutePath
            val baseDirectory: File = Storage.getDirectory(context, Type.NEWSPAPER, id)
            // Emptying the directory first keeps files from an earlier extraction from mixing with
            // the new ones.
            ReadFile.delete(baseDirectory)
            val inputStream: InputStream = FileInputStream(fileName)
            val zipStream = ZipInputStream(inputStream)
            var zipEntry: ZipEntry?
            val basePath = baseDirectory.canonicalPath + File.separator
            try {
                while (zipStream.nextEntry.also { zipEntry = it } != null) {
                    val entryPath = baseDirectory.path + "/" + zipEntry!!.name
                    val decompressedFile = File(entryPath)
                    // Skip entries whose names point outside the target directory
                    if (!decompressedFile.canonicalPath.startsWith(basePath)) {
                        zipStream.closeEntry()
                        continue
                    }
                    ReadFile.extractFile(zipStream, decompressedFile)
                    zipStream.closeEntry()
                }
            } finally {
                // Closing in finally releases the archive even when extraction throws; the
                // exception then propagates, so the archive is not deleted.
                zipStream.close()
            }
            ReadFile.delete(zipFile)
        }
    }

}
