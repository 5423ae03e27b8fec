/*
 * Serves as a base list screen for NewspaperPublicationPreview items, built on
 * AbstractListActivity. onCreate turns on newspaper search in the header and logs a category
 * event, and onResume highlights newspapers in the main menu. The paging adapter converts each
 * item with toNewspaperPreview, binds it into a grid cell and sends clicks to the open onClick,
 * whose default opens the detail screen.
 */
package welviza.plus.presentation.newspapers.list

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.act__abstract_list__item.view.*
import welviza.plus.api.NewspaperPublicationPreview
import welviza.plus.core.AppConfig
import welviza.plus.core.DateString
import welviza.plus.core.Type
import welviza.plus.core.events.Event
import welviza.plus.presentation.R
import welviza.plus.presentation.newspapers.details.NewspaperDetailActivity
import welviza.plus.presentation.zinc.common.AbstractListActivity
import welviza.plus.presentation.zinc.ui.Header
import welviza.plus.presentation.zinc.ui.MainMenu
import welviza.plus.presentation.zinc.ui.adapter.PagingAdapter
import welviza.plus.presentation.zinc.ui.adapter.ViewHolder

abstract class AbstractNewspaperPublicationsListActivity : AbstractListActivity<NewspaperPublicationPreview>() {

    /**
     * Read in onCreate for the category event, so an overriding subclass must have its value ready
     * by then; the default is an empty string.
     */
    open var myCategoryName = ""

    override val emptyMessage: Int = R.string.There_are_new_newspapers_to_show

    /**
     * Supplies the top menu layout id; the nullable return type lets the base class accept no
     * menu.
     */
    override fun defineTopMenu() : Int? {
        return R.layout.z__menu_top_newspapers
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<Header>(R.id.header).activateSearch(Type.NEWSPAPER)

        // Fires on every onCreate, so a recreated activity logs the event again.
        Event.Newspaper.category(this, myCategoryName)
    }

    override fun onResume() {
        super.onResume()

        // Kept in onResume so the highlight returns when the user comes back to this screen.
        findViewById<MainMenu>(R.id.menuMain).activateNewspapers()
    }

    override fun defineAdapter(): PagingAdapter<NewspaperPublicationPreview> {
        return object : PagingAdapter<NewspaperPublicationPreview>(R.layout.act__abstract_list__item) {

            override fun onBindItemViewHolder(holder: ViewHolder, item: NewspaperPublicationPreview, position: Int) {
                // Converts the item once per bind, and the fields below read from this converted
                // copy.
                val preview = item.toNewspaperPreview()
                holder.itemView.apply {
                    // Runs on every bind with the activity's recyclerView.
                    setGrid(this@AbstractNewspaperPublicationsListActivity.findViewById<RecyclerView>(R.id.recyclerView), this, imgCover, AppConfig.UI.newspaperAspectRatio)

                    imgCover.url = preview.image
                    txtTitle.text = preview.name
                    txtSubtitle.text = DateString.format(preview.date)

                    // The listener captures the position it was given at this bind.
                    setOnClickListener { onClick(item, position) }
                }
            }

            override fun defineUniqueId(item: NewspaperPublicationPreview): Long {
                // A missing id becomes 0L, so every item without an id reports the same unique id.
                return item.toNewspaperPreview().id?.toLong() ?: 0L
            }
        }
    }

    /**
     * Subclasses may override this; by default it converts the item and opens its detail screen.
     */
    open fun onClick(item: NewspaperPublicationPreview, position: Int) {
        NewspaperDetailActivity.start(this, item.toNewspaperPreview())
    }

}
