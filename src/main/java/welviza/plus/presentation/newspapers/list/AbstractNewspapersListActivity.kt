/*
 * Serves as a base list screen for NewspaperPreview items, with OfflineNewspaperLibrary as its
 * offline handler. onCreate turns on newspaper search in the header and logs a category event for
 * myCategoryName, and onResume highlights newspapers in the main menu. The adapter binds each item
 * directly into a grid cell with the newspaper aspect ratio, and clicks go to the open onClick,
 * which by default opens the detail screen.
 */
package welviza.plus.presentation.newspapers.list

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.act__abstract_list__item.view.*
import welviza.plus.api.NewspaperPreview
import welviza.plus.core.AppConfig
import welviza.plus.core.DateString
import welviza.plus.core.Type
import welviza.plus.core.events.Event
import welviza.plus.presentation.R
import welviza.plus.presentation.newspapers.details.NewspaperDetailActivity
import welviza.plus.presentation.offline.handler.AbstractOfflineHandler
import welviza.plus.presentation.offline.handler.OfflineNewspaperLibrary
import welviza.plus.presentation.zinc.common.AbstractListActivity
import welviza.plus.presentation.zinc.ui.Header
import welviza.plus.presentation.zinc.ui.MainMenu
import welviza.plus.presentation.zinc.ui.adapter.PagingAdapter
import welviza.plus.presentation.zinc.ui.adapter.ViewHolder

abstract class AbstractNewspapersListActivity : AbstractListActivity<NewspaperPreview>() {

    /**
     * Read in onCreate for the category event; subclasses override it to name their category.
     */
    open var myCategoryName = ""

    override val emptyMessage: Int = R.string.There_are_new_newspapers_to_show

    /**
     * Replaces the base class handler so this list works with the offline newspaper library.
     */
    override var myOfflineHandler: AbstractOfflineHandler = OfflineNewspaperLibrary()

    override fun defineTopMenu() : Int? {
        return R.layout.z__menu_top_newspapers
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<Header>(R.id.header).activateSearch(Type.NEWSPAPER)

        // Fires on every onCreate, including when the activity is recreated.
        Event.Newspaper.category(this, myCategoryName)
    }

    override fun onResume() {
        super.onResume()

        // Kept in onResume so the highlight is restored on each return to this screen.
        findViewById<MainMenu>(R.id.menuMain).activateNewspapers()
    }

    override fun defineAdapter(): PagingAdapter<NewspaperPreview> {
        return object : PagingAdapter<NewspaperPreview>(R.layout.act__abstract_list__item) {

            override fun onBindItemViewHolder(holder: ViewHolder, item: NewspaperPreview, position: Int) {
                holder.itemView.apply {
                    // Runs on every bind with the activity's recyclerView.
                    setGrid(this@AbstractNewspapersListActivity.findViewById<RecyclerView>(R.id.recyclerView), this, imgCover, AppConfig.UI.newspaperAspectRatio)

                    // Fields come straight from the item, with no conversion step.
                    imgCover.url = item.image
                    txtTitle.text = item.name
                    txtSubtitle.text = DateString.format(item.date)

                    // The listener captures the position it was given at this bind.
                    setOnClickListener { onClick(item, position) }
                }
            }

            override fun defineUniqueId(item: NewspaperPreview): Long? {
                // A null id stays null, since this override's return type allows it.
                return item.id?.toLong()
            }
        }
    }

    open fun onClick(item: NewspaperPreview, position: Int) {
        // Subclasses may override this; by default it passes the item unchanged to the detail
        // screen.
        NewspaperDetailActivity.start(this, item)
    }

}
