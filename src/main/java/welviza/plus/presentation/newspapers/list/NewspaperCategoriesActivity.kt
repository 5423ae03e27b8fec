/*
 * Shows the newspaper categories as a paged list. The base list activity asks defineAPI for each
 * page, and the anonymous PagingAdapter renders each category's cover and name. Tapping a row
 * opens NewspapersByCategoryActivity for that category's id. The main menu and the newspapers top
 * menu are marked in onResume, so the marking is reapplied each time the screen returns to the
 * foreground.
 */
package welviza.plus.presentation.newspapers.list

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import welviza.plus.api.Category
import welviza.plus.api.Paginated
import welviza.plus.api.Response
import welviza.plus.api.newspapers.NewspapersAPI
import welviza.plus.core.Type
import welviza.plus.presentation.R
import welviza.plus.presentation.newspapers.NewspapersTopMenu
import welviza.plus.presentation.zinc.common.AbstractListActivity
import welviza.plus.presentation.zinc.ui.GlideImageView
import welviza.plus.presentation.zinc.ui.Header
import welviza.plus.presentation.zinc.ui.MainMenu
import welviza.plus.presentation.zinc.ui.adapter.PagingAdapter
import welviza.plus.presentation.zinc.ui.adapter.ViewHolder
import retrofit2.Call
import rs.dalmeria.com.android.java.framework.activity.ActivityStarter

class NewspaperCategoriesActivity : AbstractListActivity<Category>(false) {

    companion object {
        fun start(context: Context) {
            ActivityStarter(context, NewspaperCategoriesActivity::class.java).start()
        }
    }

    /**
     * Inflates the newspapers top menu, whose categories tab onResume activates.
     */
    override fun defineTopMenu() = R.layout.z__menu_top_newspapers

    /**
     * The page number comes from the base list activity and is passed unchanged to the categories
     * endpoint.
     */
    override fun defineAPI(page: Int): Call<Response<Paginated<Category>>> = NewspapersAPI.api().getCategories(page)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Header>(R.id.header).activateSearch(Type.NEWSPAPER)
    }

    override fun onResume() {
        super.onResume()
        findViewById<MainMenu>(R.id.menuMain).activateNewspapers()
        findViewById<NewspapersTopMenu>(R.id.menuTopNewspapers).activateCategories()
    }

    override fun defineAdapter(): PagingAdapter<Category> =
        object : PagingAdapter<Category>(R.layout.z__category_list_item) {

            // A category without an id yields a null unique id rather than a number.
            override fun defineUniqueId(item: Category): Long? = item.id?.toLong()

            override fun onBindItemViewHolder(holder: ViewHolder, item: Category, position: Int) {
                holder.itemView.apply {
                    findViewById<GlideImageView>(R.id.imgCover).url = item.image
                    findViewById<TextView>(R.id.txtTitle).text = item.name
                    setOnClickListener {
                        // Passes the category's id as it stands, so a null id reaches
                        // NewspapersByCategoryActivity, which falls back to category 1.
                        NewspapersByCategoryActivity.start(this@NewspaperCategoriesActivity, item.id)
                    }
                }
            }

            // Sorting by order covers only the incoming batch, so each page is ordered on its own.
            // Items already in the adapter are not reordered against later pages.
            override fun addItems(newItems: List<Category>) {
                super.addItems(newItems.sortedBy { it.order })
            }
        }
}
