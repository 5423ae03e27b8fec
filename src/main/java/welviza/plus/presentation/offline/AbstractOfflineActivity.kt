/*
 * Base screen that lists downloaded newspapers and books in a grid, with subclasses supplying the
 * items and the empty-list message. onCreate and onResume both stop early for a logged-out user,
 * so the list is set up only when someone is logged in. onResume wires swipe-to-refresh and calls
 * load, which posts defineDownloadedItems and show to the UI thread. show rebuilds the adapter,
 * sorts the items and toggles the empty message. Tapping an item opens the matching reader, while
 * back or Try again either ends the process, stays while offline, or refreshes other screens and
 * closes.
 */
package welviza.plus.presentation.offline

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import kotlin.system.exitProcess

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import welviza.plus.core.AppConfig
import welviza.plus.core.Type
import welviza.plus.core.account.User
import welviza.plus.core.broadcast.RefreshAllActivitiesBroadcast
import welviza.plus.presentation.R
import welviza.plus.presentation.books.reader.BookReaderActivity
import welviza.plus.presentation.download.DownloadedItem
import welviza.plus.presentation.newspapers.reader.EditionReaderActivity
import welviza.plus.presentation.offline.handler.AbstractOfflineHandler
import welviza.plus.presentation.offline.handler.NoAction
import welviza.plus.presentation.zinc.FlashMessage
import welviza.plus.presentation.zinc.common.BaseActivity
import welviza.plus.presentation.zinc.dialog.SimpleMessageDialog
import welviza.plus.presentation.zinc.ui.Header
import welviza.plus.presentation.zinc.ui.adapter.FinalListAdapter
import welviza.plus.presentation.zinc.ui.adapter.ViewHolder
import welviza.plus.presentation.zinc.ui.pending.PendingContainer

import rs.dalmeria.com.android.java.framework.EnumKey
import rs.dalmeria.com.android.java.framework.activity.ActivityStarter
import rs.dalmeria.com.android.java.framework.network.NetworkStatus

abstract class AbstractOfflineActivity : BaseActivity() {

    protected enum class Key: EnumKey{
        MESSAGE
    }

    override var myOfflineHandler: AbstractOfflineHandler = NoAction()

    override fun defineLayout(): Int = R.layout.act__offline

    /**
     * String resource shown in the pending container when defineDownloadedItems returns no items.
     */
    abstract val emptyMessage: Int
    abstract fun defineDownloadedItems(): List<DownloadedItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!User.isLoggedIn(this)) {
            findViewById<TextView>(R.id.txtNoUser).visibility = View.VISIBLE
            return
        }
        // The dialog appears only when the starter passed MESSAGE as true; when it is absent, the
        // value defaults to false.
        if (ActivityStarter.getBoolean(this, Key.MESSAGE, false)) {
            val message = getString(R.string.Until_Internet_connection_is_reestablished__you_will_only_have_access_to_already_downloaded_items_)
            SimpleMessageDialog(R.string.Internet_not_available, message).build(this)?.show()
        }
    }

    override fun onResume() {
        super.onResume()

        findViewById<Header>(R.id.header).setTitle(R.string.Downloaded)
        findViewById<Header>(R.id.header).hideBackButton()

        if (!User.isLoggedIn(this)) {
            findViewById<Header>(R.id.header).setTitle(R.string.Internet_not_available)
            return
        }

        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            load()
        }
        load()
    }

    fun load() {
        // The coroutine only posts to the UI thread, so defineDownloadedItems itself runs on the
        // main thread along with show.
        GlobalScope.launch {
            runOnUiThread {
                show(defineDownloadedItems())
            }
        }
    }

    fun show(items: List<DownloadedItem>) {
        // Clears the spinner started by a swipe refresh, since a swipe calls load again.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false

        // A new adapter is built on each show call and replaces the previous one below.
        val adapter = object : FinalListAdapter<DownloadedItem>(R.layout.act__abstract_list__item) {

            override fun defineUniqueId(item: DownloadedItem): Long {
                return item.id.toLong()
            }

            override fun onBindItemViewHolder(
                holder: ViewHolder,
                item: DownloadedItem,
                position: Int
            ) {
                val itemView = holder.itemView

                val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                val imgCover = itemView.findViewById<ImageView>(R.id.imgCover)

                // Only NEWSPAPER and BOOK items get a cover, text and click handler; any other
                // type leaves the row unbound.
                when (item.type) {
                    Type.NEWSPAPER, Type.BOOK -> {
                        setGrid(recyclerView, itemView, imgCover, 0.756)
                        // decodeFile reads the cover at full size. If item.image cannot be
                        // decoded, it yields null and the cover stays empty.
                        itemView.findViewById<ImageView>(R.id.imgCover).setImageBitmap(BitmapFactory.decodeFile(item.image))
                        itemView.findViewById<TextView>(R.id.txtTitle).text = item.title
                        itemView.findViewById<TextView>(R.id.txtSubtitle).text = item.subtitle
                        itemView.setOnClickListener {
                            defineOnClickAction(item)
                        }
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            GridLayoutManager(this, AppConfig.environment.gridColumnCount)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Newest downloads first
        adapter.setItems(items.sortedWith(compareBy<DownloadedItem> {- it.time}))


        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false

        // The check uses the list passed to show, which has the same size as the sorted copy given
        // to the adapter.
        if (items.isEmpty()) {
            findViewById<PendingContainer>(R.id.pendingContainer).showText(emptyMessage)
        } else {
            findViewById<PendingContainer>(R.id.pendingContainer).hide()
        }

        // Try again goes through onBackPressed, so it follows the same login and network rules.
        findViewById<TextView>(R.id.btnTryAgain).setOnClickListener {
            onBackPressed()
        }
    }

    open fun defineOnClickAction(item: DownloadedItem) {
        when (item.type){
            Type.NEWSPAPER -> {
                // The reader title joins the title and subtitle with a comma and a space, for
                // example "Daily, Monday".
                EditionReaderActivity.start(
                    this,
                    item.id,
                    item.pdf,
                    "${item.title}, ${item.subtitle}"
                )
            }
            Type.BOOK -> {
                BookReaderActivity.start(this, item.id)
            }
        }
    }

    override fun onBackPressed() {
        // For a logged-out user, the task is moved to the back and the process ends with status 12
        // instead of the activity finishing.
        if(!User.isLoggedIn(this)){
            moveTaskToBack(true)
            exitProcess(12)
        } else if (!NetworkStatus.hasNetworkConnection(this)) {
            FlashMessage.show(this, R.string.Internet_still_not_available)
        } else {
            // Other activities are told to refresh before this one finishes, once a connection is
            // present.
            RefreshAllActivitiesBroadcast.send(this)
            finish()
        }
    }
}
