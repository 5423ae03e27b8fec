package welviza.plus.presentation.search

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import welviza.plus.api.NewspaperPublisher
import welviza.plus.api.Paginated
import welviza.plus.api.Response
import welviza.plus.api.newspapers.NewspapersAPI
import welviza.plus.core.AppConfig
import welviza.plus.presentation.R
import welviza.plus.presentation.newspapers.list.NewspapersByPublisherActivity
import welviza.plus.presentation.newspapers.list.NewspapersSearchActivity
import welviza.plus.presentation.zinc.common.AbstractListActivity
import welviza.plus.presentation.zinc.ui.Header
import welviza.plus.presentation.zinc.ui.adapter.PagingAdapter
import welviza.plus.presentation.zinc.ui.adapter.ViewHolder

import retrofit2.Call

import rs.dalmeria.com.android.java.framework.activity.ActivityStarter

/**
 * Lists newspaper publishers in a grid and lets the user open one publisher's newspapers or start
 * a newspaper search. defineAPI supplies the request and defineLayoutManager sets the grid shape.
 * defineAdapter binds each publisher's name to a row and sets up the click. onResume marks the
 * newspapers tab and connects the header search to NewspapersSearchActivity.
 */
class NewspaperPublishersActivity : AbstractListActivity<NewspaperPublisher>() {
    override fun defineAPI(page: Int): Call<Response<Paginated<NewspaperPublisher>>> {
        return NewspapersAPI.api().getPublishers()
    }

    override fun defineTopMenu(): Int? {
        return R.layout.z__menu_top_search
    }

    override fun defineLayoutManager(): GridLayoutManager {
        // The column count comes from the environment config. For example, a listColumnCount of 2
        // lays the publishers out in rows of two cells.
        return GridLayoutManager(this, AppConfig.environment.listColumnCount)
    }

    override fun onResume() {
        super.onResume()

        findViewById<SearchTopMenu>(R.id.menuTopSearch).activateNewspapers()
        // The callback's argument is passed straight to NewspapersSearchActivity.start. The search
        // therefore opens as a new activity rather than filtering this list.
        findViewById<Header>(R.id.header).activateSearch("") {
            NewspapersSearchActivity.start(this, it)
        }
    }

    override fun defineAdapter(): PagingAdapter<NewspaperPublisher> {
        return object : PagingAdapter<NewspaperPublisher>(R.layout.z__publisher_list_item) {
            override fun defineUniqueId(item: NewspaperPublisher): Long? {
                // Here id is read without a null check, so this method returns a Long for each
                // item. For example, an id of 7 becomes 7L.
                return item.id.toLong()
            }

            override fun onBindItemViewHolder(holder: ViewHolder, item: NewspaperPublisher, position: Int) {
                holder.itemView.apply {
                    // The same name that is shown here is what the click passes on. The next
                    // screen receives the publisher's name, not its id.
                    findViewById<TextView>(R.id.txtTitle).text = item.name

                    setOnClickListener {
                        // The qualified this refers to the activity, because inside apply a bare
                        // this would be the item view.
                        NewspapersByPublisherActivity.start(this@NewspaperPublishersActivity, item.name)
                    }
                }
            }
        }
    }


    companion object {
        /**
         * Opens this screen through ActivityStarter. No extras are passed, so the list always
         * starts from the request in defineAPI.
         */
        fun start(context: Context) {
            ActivityStarter(context, NewspaperPublishersActivity::class.java).start()
        }
    }
}
