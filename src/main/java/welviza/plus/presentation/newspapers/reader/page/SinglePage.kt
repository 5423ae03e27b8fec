/*
 * Represents one page image: getBitmap decodes the file at pagePath, subsampled to the given
 * maximum and stretched to the fixed dimension, which getDimension reports unchanged.
 */
package welviza.plus.presentation.newspapers.reader.page

import android.app.Activity
import android.graphics.Bitmap

class SinglePage(private val pagePath: String, private val dimension: Page.Dimension) : Page {

    override fun getBitmap(activity: Activity, maxWidth: Int, maxHeight: Int): Bitmap? {
        return Page.BitmapHelper(maxWidth, maxHeight).makeBitmap(pagePath, dimension)
    }

    override fun getDimension(): Page.Dimension {
        return dimension
    }
}
