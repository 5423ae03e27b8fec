/*
 * Lists new books page by page from BooksAPI.getNew under the category name "New".
 */
package welviza.plus.presentation.books.list

import android.content.Context
import welviza.plus.api.books.BooksAPI
import welviza.plus.presentation.R
import welviza.plus.presentation.books.BooksTopMenu
import rs.dalmeria.com.android.java.framework.activity.ActivityStarter

class BooksNewActivity : AbstractBooksListActivity() {
    override var myCategoryName: String = "New"

    override fun defineAPI(page: Int) = BooksAPI.api().getNew(page)

    companion object {
        fun start(context: Context) {
            ActivityStarter(context, BooksNewActivity::class.java)
                    .start()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on each resume so the new-books tab is highlighted again when the screen comes
        // back to the foreground.
        findViewById<BooksTopMenu>(R.id.menuTopBooks).activateNew()
    }
}
