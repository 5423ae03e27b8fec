/*
 * Defines a reader page that can render itself as a bitmap and report its size, plus a helper that
 * turns an image file into a fitted bitmap. In makeBitmap, decodeBitmap reads the file's bytes and
 * a bounds-only decode measures them. The sample size is then chosen, and a second decode produces
 * the bitmap, which scaleBitmap stretches when a dimension is given.
 */
package welviza.plus.presentation.newspapers.reader.page

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint

import java.io.File
import java.io.IOException

import welviza.plus.presentation.download.ReadFile

import rs.dalmeria.com.android.java.framework.utils.DisplayUtil

interface Page {

    fun getBitmap(activity: Activity, maxWidth: Int, maxHeight: Int): Bitmap?
    fun getDimension(): Dimension?

    data class Dimension(val width: Int, val height: Int)

    class BitmapHelper(private val maxWidth: Int, private val maxHeight: Int) {

        // RGB_565 stores 2 bytes per pixel and no alpha. The same config is used for decoding, for
        // scaling and for the DoublePage canvas.
        val config: Bitmap.Config
            get() = Bitmap.Config.RGB_565

        @Synchronized
        fun makeBitmap(path: String, dimension: Dimension?): Bitmap? {
            val options = BitmapFactory.Options()
            options.inPreferredConfig = config
            options.inMutable = true
            options.inJustDecodeBounds = true

            // A null or empty path, or a file that cannot be read, gives no bitmap.
            val bytes: ByteArray = decodeBitmap(path) ?: return null
            // With inJustDecodeBounds set, this call returns no bitmap but fills outWidth and
            // outHeight, which the sample-size calculation reads along with maxWidth and
            // maxHeight.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)

            options.inSampleSize =
                DisplayUtil.calculateInSampleSize(options, maxWidth, maxHeight)
            // This must be cleared before the real decode, or the next call would again only
            // measure the image.
            options.inJustDecodeBounds = false

            // With a dimension, the result is stretched to exactly that size. Without one, it
            // keeps the sampled size. Bytes that are no image give no bitmap.
            return if (dimension != null) {
                val decoded: Bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options) ?: return null
                scaleBitmap(decoded, dimension.width, dimension.height, config)
            } else
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        }

        fun scaleBitmap(
            bitmap: Bitmap, newWidth: Int, newHeight: Int,
            configuration: Bitmap.Config?
        ): Bitmap {
            val scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, configuration!!)

            // A 500x700 decode stretched to 600x800 gives a scaleX of 1.2 and a scaleY of about
            // 1.143. Because the two ratios differ, the aspect ratio is not kept.
            val scaleX = newWidth.toFloat() / bitmap.width
            val scaleY = newHeight.toFloat() / bitmap.height
            val pivotX = 0f
            val pivotY = 0f

            val scaleMatrix = Matrix()
            scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY)

            val canvas = Canvas(scaledBitmap)
            canvas.setMatrix(scaleMatrix)
            canvas.drawBitmap(bitmap, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
            return scaledBitmap
        }

        @Synchronized
        fun decodeBitmap(path: String?): ByteArray? {
            var result: ByteArray? = null
            path?.takeIf { it != "" }?.also {
                try {
                    // Only an IOException is caught and turned into a null result; any other
                    // exception from reading propagates.
                    result = ReadFile.getBytes(File(path))
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return result
        }
    }
}
