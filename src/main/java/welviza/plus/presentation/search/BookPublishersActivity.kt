/*
 * Lists book publishers in a grid and lets the user open one publisher's books or start a book
 * search. defineAPI supplies the request and defineLayoutManager sets the grid shape.
 * defineAdapter binds each publisher to a row showing its naziv and sets up the click. onResume
 * marks the books tab and connects the header search to BooksSearchActivity.
 */
package welviza.plus.presentation.search

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import welviza.plus.api.BookPublisher
import welviza.plus.api.Paginated
import welviza.plus.api.Response
import welviza.plus.api.books.BooksAPI
import welviza.plus.core.AppConfig
import welviza.plus.presentation.R
import welviza.plus.presentation.books.list.BooksByPublisherActivity
import welviza.plus.presentation.books.list.BooksSearchActivity
import welviza.plus.presentation.zinc.common.AbstractListActivity
import welviza.plus.presentation.zinc.ui.Header
import welviza.plus.presentation.zinc.ui.adapter.PagingAdapter
import welviza.plus.presentation.zinc.ui.adapter.ViewHolder

import retrofit2.Call

import rs.dalmeria.com.android.java.framework.activity.ActivityStarter

class BookPublishersActivity : AbstractListActivity<BookPublisher>() {
    override fun defineAPI(page: Int): Call<Response<Paginated<BookPublisher>>> {
        return BooksAPI.api().getPublishers()
    }

    override fun defineTopMenu(): Int? {
        return R.layout.z__menu_top_search
    }

    override fun defineLayoutManager(): GridLayoutManager {
        // The column count comes from the environment config. For example, a listColumnCount of 3
        // lays the publishers out in rows of three cells.
        return GridLayoutManager(this, AppConfig.environment.listColumnCount)
    }

    override fun onResume() {
        super.onResume()

        findViewById<SearchTopMenu>(R.id.menuTopSearch).activateBooks()

        // The callback's argument is passed straight to BooksSearchActivity.start. The search
        // therefore opens as a new activity rather than filtering this list.
        findViewById<Header>(R.id.header).activateSearch("") {
            BooksSearchActivity.start(this, it)
        }
    }

    override fun defineAdapter(): PagingAdapter<BookPublisher> {
        return object : PagingAdapter<BookPublisher>(R.layout.z__publisher_list_item) {
            /**
             * This id lets the adapter tell items apart. A null id stays null instead of failing,
             * while an id of 42 becomes 42L.
             */
            override fun defineUniqueId(item: BookPublisher): Long? {
                return item.id?.toLong()
            }

            override fun onBindItemViewHolder(holder: ViewHolder, item: BookPublisher, position: Int) {
                holder.itemView.apply {
                    // The same naziv that is shown here is what the click passes on. The next
                    // screen receives the publisher's name, not its id.
                    findViewById<TextView>(R.id.txtTitle).text = item.naziv

                    setOnClickListener {
                        // The qualified this refers to the activity, because inside apply a bare
                        // this would be the item view.
                        BooksByPublisherActivity.start(this@BookPublishersActivity, item.naziv)
                    }
                }
            }
        }
    }


    companion object {
        fun start(context: Context) {
            ActivityStarter(context, BookPublishersActivity::class.java).start()
        }
    }
}
