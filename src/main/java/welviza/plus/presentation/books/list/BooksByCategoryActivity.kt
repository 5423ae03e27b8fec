/*
 * Lists the book publications of one category, reading the category id from the launching intent
 * and passing it with each page number to BooksAPI.getByCategory.
 */
package welviza.plus.presentation.books.list

import android.content.Context
import welviza.plus.api.BookPublicationPreview
import welviza.plus.api.books.BooksAPI
import rs.dalmeria.com.android.java.framework.EnumKey
import rs.dalmeria.com.android.java.framework.activity.ActivityStarter

class BooksByCategoryActivity : AbstractBookPublicationsListActivity() {

    private val categoryId: Int
        get() = ActivityStarter.getInt(this, Key.CATEGORY_ID, 1)

    private enum class Key : EnumKey {
        CATEGORY_ID
    }

    override fun defineAPI(page: Int) = BooksAPI.api()
            .getByCategory(categoryId, page)

    override fun onClick(item: BookPublicationPreview, position: Int) {
        // Set before super.onClick so the base handling sees the id as text, e.g. category 7 gives
        // "7".
        myCategoryName = categoryId.toString()
        super.onClick(item, position)
    }

    companion object {
        fun start(context: Context, categoryId: Int?) {
            ActivityStarter(context, BooksByCategoryActivity::class.java)
                    .put(Key.CATEGORY_ID, categoryId)
                    .start()
        }
    }
}
