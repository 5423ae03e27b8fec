/*
 * Lists downloaded books on the shared offline screen. AbstractOfflineActivity takes the items
 * from defineDownloadedItems and the text for an empty list from emptyMessage. Each time this
 * screen resumes, it marks the books tab of the offline top menu as selected.
 */
package welviza.plus.presentation.offline

import android.content.Context

import welviza.plus.presentation.R
import welviza.plus.presentation.download.DownloadedItem
import welviza.plus.presentation.download.books.BookStorage

import rs.dalmeria.com.android.java.framework.activity.ActivityStarter

class BooksOfflineActivity: AbstractOfflineActivity() {

    companion object {
        /**
         * showMessage defaults to false, and OfflineBookLibrary passes true.
         */
        fun start(context: Context,
                  showMessage: Boolean = false) {
            ActivityStarter(context, BooksOfflineActivity::class.java)
                    .put(AbstractOfflineActivity.Key.MESSAGE, showMessage)
                    .start()
        }
    }

    override
    fun defineDownloadedItems(): List<DownloadedItem> =
        BookStorage(this, -1).downloadedItems

    override
    val emptyMessage: Int =
            R.string.You_do_not_have_any_downloaded_books

    override
    fun onResume() {
        super.onResume()
        findViewById<OfflineTopMenu>(R.id.menuTopOffline).activateBooks()
    }
}
