/*
 * Shows a paged list of books from the free-books category, reusing the shared book list screen.
 * This class supplies only the request, the promo top menu, the menu highlights and the rule for
 * logged-in users. defineAPI turns a page number into a request for that one category.
 */
package welviza.plus.presentation.promo.lists

import android.content.Context

import welviza.plus.api.BookPublicationPreview
import welviza.plus.api.Paginated
import welviza.plus.api.Response
import welviza.plus.api.books.BooksAPI
import welviza.plus.core.AppConfig
import welviza.plus.core.account.status.AccountStatus
import welviza.plus.core.account.status.MustBeLoggedOut
import welviza.plus.presentation.R
import welviza.plus.presentation.articles.ArticlesActivity
import welviza.plus.presentation.books.list.AbstractBookPublicationsListActivity
import welviza.plus.presentation.promo.PromoTopMenu
import welviza.plus.presentation.zinc.ui.MainMenu

import retrofit2.Call

import rs.dalmeria.com.android.java.framework.activity.ActivityStarter

class FreeBooksActivity : AbstractBookPublicationsListActivity() {
    override var myCategoryName = "Free"
    /**
     * The block opens ArticlesActivity. MustBeLoggedOut decides when the block is run.
     */
    override var myAccountStatusHandler: AccountStatus = MustBeLoggedOut {
        ArticlesActivity.start(this)
    }

    override fun defineAPI(page: Int): Call<Response<Paginated<BookPublicationPreview>>> {
        // The category id is fixed in AppConfig, so only the page changes between requests. For
        // example, page 2 asks for the second page of the same category.
        return BooksAPI.api().getByCategory(AppConfig.Hardcoded.Category.FREE_BOOKS.id, page)
    }

    override fun defineTopMenu(): Int? {
        return R.layout.z__menu_top_promo
    }

    override fun onResume() {
        super.onResume()

        // The highlights are set again on every resume, so both menus match this screen after the
        // user comes back from another activity.
        findViewById<MainMenu>(R.id.menuMain).activateHome()
        findViewById<PromoTopMenu>(R.id.menuTopPromo).activateFreeBooks()
    }

    companion object {
        fun start(context: Context) {
            ActivityStarter(context, FreeBooksActivity::class.java).start()
        }
    }
}
