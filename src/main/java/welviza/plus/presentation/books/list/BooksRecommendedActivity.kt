/*
 * Lists recommended books page by page from BooksAPI.getRecommended under the category name
 * "Recommended".
 */
package welviza.plus.presentation.books.list

import android.content.Context
import welviza.plus.api.books.BooksAPI
import welviza.plus.presentation.R
import welviza.plus.presentation.books.BooksTopMenu
import rs.dalmeria.com.android.java.framework.activity.ActivityStarter

class BooksRecommendedActivity : AbstractBooksListActivity() {

    override var myCategoryName: String = "Recommended"

    override fun defineAPI(page: Int) = BooksAPI.api().getRecommended(page)

    companion object {
        fun start(context: Context) {
            ActivityStarter(context, BooksRecommendedActivity::class.java)
                    .start()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on each resume so the recommended tab is highlighted again when the screen
        // comes back to the foreground.
        findViewById<BooksTopMenu>(R.id.menuTopBooks).activateRecommended()
    }
}
