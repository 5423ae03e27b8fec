/*
 * Reuses the book search screen but fetches pages by publisher name instead of by term, with the
 * name carried in the launching intent.
 */
package welviza.plus.presentation.books.list

import android.content.Context
import android.os.Bundle
import welviza.plus.api.books.BooksAPI
import welviza.plus.presentation.R
import welviza.plus.presentation.zinc.ui.Header
import rs.dalmeria.com.android.java.framework.EnumKey
import rs.dalmeria.com.android.java.framework.activity.ActivityStarter

class BooksByPublisherActivity : BooksSearchActivity() {
    private val publisherName
        get() = ActivityStarter.getString(this, Key.PUBLISHER, "UNKNOWN")

    private enum class Key : EnumKey {
        PUBLISHER
    }

    override fun defineAPI(page: Int) = BooksAPI.api()
            .getByPublisher(publisherName, page)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the value is already in place during the inherited
        // setup; publisher "Delta" gives "Publisher: Delta".
        myCategoryName = "Publisher: $publisherName"
        super.onCreate(savedInstanceState)
        // Runs after the inherited onCreate, so this title is set after the search header has been
        // activated there.
        findViewById<Header>(R.id.header).setTitle("${getString(R.string.Publisher)}: $publisherName")
    }

    companion object {
        fun start(context: Context, publisher: String?) {
            ActivityStarter(context, BooksByPublisherActivity::class.java)
                    .put(Key.PUBLISHER, publisher)
                    .start()
        }
    }
}
