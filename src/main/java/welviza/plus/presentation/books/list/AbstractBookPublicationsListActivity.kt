/*
 * Base screen for book lists whose items are BookPublicationPreview. It fills in
 * AbstractListActivity's book settings: the books top menu layout, the empty-list message, the
 * offline book library handler, and a paging adapter that shows each item as a cover cell.
 * onCreate switches the header search to book mode and reports a category event using
 * myCategoryName, which subclasses override. onResume marks the books entry in the main menu again
 * each time the screen comes back. Tapping a cell calls onClick, which subclasses may override and
 * which opens book details by default.
 */
package welviza.plus.presentation.books.list

import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import welviza.plus.api.BookPublicationPreview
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

/**
 * Base for book lists whose items arrive as BookPublicationPreview; every item is converted with
 * toBookPreview before it is shown or opened.
 */
abstract class AbstractBookPublicationsListActivity : AbstractListActivity<BookPublicationPreview>() {

	/**
	 * Read in onCreate right after super.onCreate, so a subclass must have its value ready by
	 * then; it is empty by default.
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

	override fun defineAdapter(): PagingAdapter<BookPublicationPreview> {
		return object : PagingAdapter<BookPublicationPreview>(R.layout.act__abstract_list__item) {

			override fun defineUniqueId(item: BookPublicationPreview): Long {
				// A preview with a null id maps to 0.
				return item.toBookPreview().id?.toLong() ?: 0
			}

			override fun onBindItemViewHolder(holder: ViewHolder, item: BookPublicationPreview, position: Int) {
				val book = item.toBookPreview()

				holder.itemView.run {
					// Inside run the receiver is the item view, so the qualified this@ is needed
					// to look up the activity's RecyclerView rather than search the cell.
					setGrid(this@AbstractBookPublicationsListActivity.findViewById<RecyclerView>(R.id.recyclerView), this, findViewById<GlideImageView>(R.id.imgCover), AppConfig.UI.bookAspectRatio)

					findViewById<GlideImageView>(R.id.imgCover).url = book.image
					findViewById<TextView>(R.id.txtTitle).text = book.displayName
					findViewById<TextView>(R.id.txtSubtitle).text = book.autor

					setOnClickListener {
						// The qualified call lets a subclass's onClick override receive the raw
						// publication item and its adapter position.
						this@AbstractBookPublicationsListActivity.onClick(item, position)
					}
				}
			}
		}
	}

	open fun onClick(item: BookPublicationPreview, position: Int) {
		BookDetailActivity.start(this, item.toBookPreview())
	}
}
