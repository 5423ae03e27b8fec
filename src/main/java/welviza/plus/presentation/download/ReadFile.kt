/*
 * Static file helpers for the download code, all placed in a companion object. They copy zip
 * entries to disk or into memory, read whole files with or without NewspaperEncoder decoding, and
 * delete or recreate directory trees. They also choose the storage root, add up the sizes of files
 * under a path and format byte counts for display.
 */
package welviza.plus.presentation.download

import android.content.Context
import android.os.Environment

import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Stack
import java.util.zip.ZipInputStream

import kotlin.math.roundToInt
import kotlin.text.Charsets

import welviza.plus.presentation.download.newspapers.NewspaperEncoder

class ReadFile {

    companion object {

        @JvmStatic
        @Throws(IOException::class)
        fun extractFile(zipIn: ZipInputStream, target: File) {
            // Creates missing parent directories so that FileOutputStream can open a target nested
            // inside folders that do not exist yet.
            target.parentFile?.mkdirs()
            val stream = BufferedOutputStream(FileOutputStream(target))
            val bytesIn = ByteArray(4048)
            var read: Int
            // Reads only the current zip entry; ZipInputStream returns -1 at the end of each
            // entry, so the caller moves to the next entry.
            while (zipIn.read(bytesIn).also { read = it } != -1) {
                stream.write(bytesIn, 0, read)
            }
            stream.close()
        }

        @JvmStatic
        fun readRaw(zipIn: ZipInputStream): ByteArray {
            // If anything fails it prints the trace and returns an empty array, so callers cannot
            // tell a failure from an empty entry.
            return try {
                val stream = ByteArrayOutputStream()
                val bytesIn = ByteArray(2024)
                var read: Int
                while (zipIn.read(bytesIn).also { read = it } != -1) {
                    stream.write(bytesIn, 0, read)
                }
                stream.close()
                stream.toByteArray()
            } catch (e: Exception) {
                e.printStackTrace()
                ByteArray(0)
            }
        }

        @JvmStatic
        fun read(zipIn: ZipInputStream): String {
            return try {
                val bytesIn = readRaw(zipIn)
                // Decodes the entry bytes as UTF-8; an empty or failed read gives an empty string.
                String(bytesIn, Charsets.UTF_8)
            } catch (e: Exception) {
                e.printStackTrace()
                String()
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun getBytes(file: File): ByteArray {
            // Reads the raw bytes first and then passes them through NewspaperEncoder.decode.
            return NewspaperEncoder().decode(getBytesNoInvert(file))
        }

        @JvmStatic
        @Throws(IOException::class)
        fun getBytesNoInvert(file: File): ByteArray {
            var input: InputStream? = null
            // The buffer is sized from the file length and filled by one read call, so the whole
            // file is held in memory.
            val result = ByteArray(file.length().toInt())
            try {
                input = FileInputStream(file)
                if (input.read(result) == -1) {
                    throw IOException("EOF reached while trying to read the whole file")
                }
            } finally {
                try {
                    input?.close()
                } catch (ignored: IOException) {
                }
            }
            return result
        }

        @JvmStatic
        fun delete(path: File) {
            if (path.isDirectory) {
                // Deletes children before their parent, because File.delete does not remove a
                // directory that still has content; a null from listFiles counts as no children.
                for (child in path.listFiles() ?: arrayOf()) {
                    delete(child)
                }
            }

            path.delete()
        }

        @JvmStatic
        fun prepareDir(dir: File) {
            // Clears any previous content so the directory starts out empty.
            delete(dir)
            dir.mkdirs()
        }

        @JvmStatic
        fun getStorageDirectory(context: Context): String {
            // Uses the app's external files directory only when storage is mounted and that
            // directory is not null; otherwise it falls back to internal filesDir.
            val dir = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() && context.getExternalFilesDir(null) != null) {
                context.getExternalFilesDir(null)!!
            } else {
                context.filesDir
            }

            return dir.path
        }

        @JvmStatic
        fun getUsedSpace(target: File): Long {
            if (target.isFile) {
                return target.length()
            }
            
            // Walks the tree with an explicit stack instead of recursion and adds up only the
            // lengths of non-directory entries.
            val stack = Stack<File>()
            stack.push(target)
            var result: Long = 0

            while (!stack.isEmpty()) {
                val file = stack.pop()
                for (next in file.listFiles() ?: arrayOf()) {
                    if (next.isDirectory) {
                        stack.push(next)
                    } else {
                        result += next.length()
                    }
                }
            }
            return result
        }

        @JvmStatic
        fun getOccupiedSpace(context: Context): Long {
            // Both operands are fixed at -1, so this always returns 0.
            return getTotalSpace(context) - getFreeSpace(context)
        }

        // Not measured; always -1.
        @JvmStatic
        fun getFreeSpace(context: Context): Long {
            return -1L
        }

        // Not measured; always -1.
        @JvmStatic
        fun getTotalSpace(context: Context): Long {
            return -1L
        }

        @JvmStatic
        fun toHumanFriendlySize(sizeInBytes: Long): String {
            // The thresholds are decimal but the divisors are binary. For example, 1_500_000 gives
            // "1.4 MB", 1_000_000 falls into the KB branch as "977 KB", and 1000 stays "1000 B".
            // The output uses the default locale's number format.
            return if (sizeInBytes > 1_000_000_000) {
                "%.2f GB".format(sizeInBytes * 1F / 1024F / 1024F / 1024F)
            } else if (sizeInBytes > 1_000_000) {
                "%.1f MB".format(sizeInBytes * 1F / 1024F / 1024F)
            } else if (sizeInBytes > 1_000) {
                "%d KB".format((sizeInBytes.toFloat() / 1024).roundToInt())
            } else {
                "$sizeInBytes B"
            }
        }
    }
}
