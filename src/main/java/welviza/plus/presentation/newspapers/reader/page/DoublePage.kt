/*
 * Builds a two-page spread bitmap for the newspaper reader. getBitmap wraps the requested maximum
 * size in a BitmapHelper and passes this page's two paths and per-page dimension to mergeBitmaps.
 * mergeBitmaps paints the background and draws each page into its half. The reported dimension is
 * twice the page width at the same height.
 */
package welviza.plus.presentation.newspapers.reader.page

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas

import androidx.core.content.ContextCompat

import welviza.plus.presentation.R

/**
 * Combines two page images into one spread. A null path, or a page file that gives no bitmap,
 * leaves that half showing only the background colour.
 */
class DoublePage(
    val leftPagePath: String?,
    val rightPagePath: String?,
    private val dimension: Page.Dimension
) : Page {

    override fun getBitmap(activity: Activity, maxWidth: Int, maxHeight: Int): Bitmap {
        return mergeBitmaps(
            activity,
            Page.BitmapHelper(maxWidth, maxHeight),
            leftPagePath,
            rightPagePath,
            dimension
        )
    }

    // Two pages side by side
    override fun getDimension(): Page.Dimension {
        // For pages of 600x800 this reports 1200x800, the same size that mergeBitmaps creates.
        return Page.Dimension(dimension.width * 2, dimension.height)
    }

    /**
     * Locks on this DoublePage, so merges on the same instance run one at a time.
     */
    @Synchronized
    fun mergeBitmaps(
        activity: Activity,
        helper: Page.BitmapHelper,
        leftPage: String?,
        rightPage: String?,
        pageDimension: Page.Dimension
    ): Bitmap {
        val width = pageDimension.width
        return Bitmap.createBitmap(
            pageDimension.width * 2,
            pageDimension.height,
            helper.config
        ).also { bitmap ->
            val canvas = Canvas(bitmap)
            // The fill comes first so that any page drawn afterwards covers it.
            canvas.drawColor(
                ContextCompat.getColor(
                    activity, R.color.background
                )
            )

            if (leftPage != null) {
                val pageBitmap: Bitmap? = helper.makeBitmap(leftPage, pageDimension)
                if (pageBitmap != null) canvas.drawBitmap(pageBitmap, 0f, 0f, null)
            }

            if (rightPage != null) {
                val pageBitmap: Bitmap? = helper.makeBitmap(rightPage, pageDimension)
                // makeBitmap stretches each page to exactly pageDimension, so the right page
                // starts at x = width and the two halves meet with no gap or overlap.
                if (pageBitmap != null) canvas.drawBitmap(pageBitmap, width.toFloat(), 0f, null)
            }
            System.gc()
        }
    }
}
