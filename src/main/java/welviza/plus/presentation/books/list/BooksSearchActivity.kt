/*
 * Lists the books that match a search term taken from the launching intent, fetching each page
 * with BooksAPI.getByTerm, and lets the header start a new search. BooksByPublisherActivity
 * extends it and replaces defineAPI with a lookup by publisher.
 */
package welviza.plus.presentation.books.list

import android.content.Context
import android.os.Bundle
import welviza.plus.api.books.BooksAPI
import welviza.plus.core.events.Event
import welviza.plus.presentation.R
import welviza.plus.presentation.search.SearchTopMenu
import welviza.plus.presentation.zinc.ui.Header
import rs.dalmeria.com.android.java.framework.EnumKey
import rs.dalmeria.com.android.java.framework.activity.ActivityStarter

open class BooksSearchActivity : AbstractBookPublicationsListActivity() {

    private val term: String
        get() = ActivityStarter.getString(this, Key.TERM, "")

    override var myCategoryName: String = "Search"

    override fun defineTopMenu() = R.layout.z__menu_top_search

    override fun defineAPI(page: Int) = BooksAPI.api()
            .getByTerm(term, page)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback calls this companion's start, so a search entered here always opens a new
        // BooksSearchActivity, even from a subclass.
        findViewById<Header>(R.id.header).activateSearch(term, { start(this, it) })
        // Records the search event with the current term each time onCreate runs.
        Event.Book.search(this, term)
    }

    override fun onResume() {
        super.onResume()
        findViewById<SearchTopMenu>(R.id.menuTopSearch).activateBooks()
    }

    companion object {
        fun start(context: Context, term: String) {
            ActivityStarter(context, BooksSearchActivity::class.java)
                    .put(Key.TERM, term)
                    .start()
        }
    }

    private enum class Key : EnumKey {
        TERM
    }
}
