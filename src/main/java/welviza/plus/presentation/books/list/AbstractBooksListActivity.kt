/*
 * Base screen for book lists whose items are BookPreview and are shown and opened without
 * conversion. It supplies AbstractListActivity with the books top menu, the empty-list message,
 * the offline book library handler, and a paging adapter that fills a cover cell with the image,
 * display name and author. onCreate puts the header search in book mode and reports a category
 * event with myCategoryName. onResume marks the books entry in the main menu again each time the
 * screen returns. onClick is the override point for taps and opens book details by default.
 */
package welviza.plus.presentation.books.list

import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import welviza.plus.api.BookPreview
import welviza.plus.core.AppConfig
import welviza.plus.core.Type
import welviza.plus.core.events.Event
import welviza.plus.presentation.R
import welviza.plus.presentation.books.details.BookDetailActivity
import welviza.plus.presentation.offline.handler.AbstractOfflineHandler
import welviza.plus.presentation.offline.handler.OfflineBookLibrary
import welviza.plus.presentation.zinc.common.AbstractListActivity
import welviza.plus.presentation.zinc.ui.GlideImageView
import welviza.plus.presentation.zinc.ui.Header
import welviza.plus.presentation.zinc.ui.MainMenu
import welviza.plus.presentation.zinc.ui.adapter.PagingAdapter
import welviza.plus.presentation.zinc.ui.adapter.ViewHolder

abstract class AbstractBooksListActivity : AbstractListActivity<BookPreview>() {

	/**
	 * Subclasses override this; its value is used once, in onCreate after super.onCreate, and is
	 * empty by default.
	 */
	open var myCategoryName: String = ""

	override val emptyMessage: Int = R.string.There_are_new_books_to_show

	override var myOfflineHandler: AbstractOfflineHandler = OfflineBookLibrary()

	override fun defineTopMenu(): Int? {
		return R.layout.z__menu_top_books
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		findViewById<Header>(R.id.header).activateSearch(Type.BOOK)

		Event.Book.category(this, myCategoryName)
	}

	override fun onResume() {
		super.onResume()

		findViewById<MainMenu>(R.id.menuMain).activateBooks()
	}

	override fun defineAdapter(): PagingAdapter<BookPreview> {
		return object : PagingAdapter<BookPreview>(R.layout.act__abstract_list__item) {

			override fun defineUniqueId(item: BookPreview): Long {
				// An item with a null id gets 0 as its unique id.
				return item.id?.toLong() ?: 0
			}

			override fun onBindItemViewHolder(holder: ViewHolder, item: BookPreview, position: Int) {
				holder.itemView.run {
					// The activity qualifier is required because, inside run, findViewById would
					// search the item view instead of the activity.
					setGrid(this@AbstractBooksListActivity.findViewById<RecyclerView>(R.id.recyclerView), this, findViewById<GlideImageView>(R.id.imgCover), AppConfig.UI.bookAspectRatio)

					findViewById<GlideImageView>(R.id.imgCover).url = item.image
					findViewById<TextView>(R.id.txtTitle).text = item.displayName
					findViewById<TextView>(R.id.txtSubtitle).text = item.autor

					setOnClickListener {
						// Calling through the activity keeps subclass onClick overrides in effect
						// for every bound cell.
						this@AbstractBooksListActivity.onClick(item, position)
					}
				}
			}
		}
	}

	open fun onClick(item: BookPreview, position: Int) {
		BookDetailActivity.start(this, item)
	}
}
