/*
 * The newspaper version of the books offline screen: items come from NewspaperStorage, the empty
 * message names newspapers, and each resume selects the newspapers tab of the offline top menu.
 */
package welviza.plus.presentation.offline

import android.content.Context

import welviza.plus.presentation.R
import welviza.plus.presentation.download.DownloadedItem
import welviza.plus.presentation.download.newspapers.NewspaperStorage

import rs.dalmeria.com.android.java.framework.activity.ActivityStarter

class NewspapersOfflineActivity: AbstractOfflineActivity() {

    companion object {
        fun start(context: Context,
                  showMessage: Boolean = false) {
            // The MESSAGE extra carries showMessage, which is false unless a caller such as
            // OfflineNewspaperLibrary asks for it.
            ActivityStarter(context, NewspapersOfflineActivity::class.java)
                    .put(AbstractOfflineActivity.Key.MESSAGE, showMessage)
                    .start()
        }
    }

    override fun defineDownloadedItems(): List<DownloadedItem> =
        NewspaperStorage(this, -1).downloadedItems

    override val emptyMessage: Int =
            R.string.You_do_not_have_any_downloaded_newspapers

    override
    fun onResume() {
        super.onResume()
        findViewById<OfflineTopMenu>(R.id.menuTopOffline).activateNewspapers()
    }
}
