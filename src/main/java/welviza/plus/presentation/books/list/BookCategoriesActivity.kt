/*
 * Shows the book categories as a paged list: the base list activity asks defineAPI for each page,
 * the anonymous PagingAdapter sorts and binds the returned categories, and tapping a row opens
 * BooksByCategoryActivity for that category's id. The header search is set to books once in
 * onCreate, while the menu highlights are reapplied in onResume.
 */
package welviza.plus.presentation.books.list

import android.content.Context
import android.os.Bundle
import kotlinx.android.synthetic.main.z__category_list_item.view.*
import welviza.plus.api.Category
import welviza.plus.api.books.BooksAPI
import welviza.plus.core.Type
import welviza.plus.presentation.R
import welviza.plus.presentation.books.BooksTopMenu
import welviza.plus.presentation.offline.handler.AbstractOfflineHandler
import welviza.plus.presentation.offline.handler.OfflineBookLibrary
import welviza.plus.presentation.zinc.common.AbstractListActivity
import welviza.plus.presentation.zinc.ui.Header
import welviza.plus.presentation.zinc.ui.MainMenu
import welviza.plus.presentation.zinc.ui.adapter.PagingAdapter
import welviza.plus.presentation.zinc.ui.adapter.ViewHolder
import rs.dalmeria.com.android.java.framework.activity.ActivityStarter

class BookCategoriesActivity : AbstractListActivity<Category>(false) {

    override var myOfflineHandler: AbstractOfflineHandler = OfflineBookLibrary()

    override fun defineTopMenu() = R.layout.z__menu_top_books

    override fun defineAPI(page: Int) = BooksAPI.api()
            .getCategories(page)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Header>(R.id.header).activateSearch(Type.BOOK)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on creation, so the Books and Categories entries are
        // highlighted again whenever the screen returns to the foreground.
        findViewById<MainMenu>(R.id.menuMain).activateBooks()
        findViewById<BooksTopMenu>(R.id.menuTopBooks).activateCategories()
    }

    companion object {
        fun start(context: Context) {
            ActivityStarter(context, BookCategoriesActivity::class.java)
                    .start()
        }
    }

    override fun defineAdapter(): PagingAdapter<Category> = object : PagingAdapter<Category>(R.layout.z__category_list_item) {
        // A category with a null id gets a null unique id.
        override fun defineUniqueId(item: Category) = item.id?.toLong()

        override fun onBindItemViewHolder(holder: ViewHolder, item: Category, position: Int) {
            holder.itemView.apply {
                imgCover.url = item.image
                txtTitle.text = item.name
                // The id is passed as it is, so a null id reaches BooksByCategoryActivity.start
                // unchanged.
                setOnClickListener { BooksByCategoryActivity.start(this@BookCategoriesActivity, item.id) }
            }
        }

        // Categories are displayed by their configured order
        override fun addItems(newItems: List<Category>) {
            // Only the incoming page is sorted, and rows from earlier pages stay ahead of it, so
            // order 1 on page two still comes after order 9 on page one.
            super.addItems(newItems.sortedBy { it.order })
        }
    }

}
