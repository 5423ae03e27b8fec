/*
 * Shows the user's downloaded newspaper editions and books in a grid and reloads the list each
 * time the screen resumes or is pulled to refresh. load reads the items from Storage and passes
 * them to show. show builds a fresh adapter that binds each item's cover, title and subtitle, and
 * it shows a message when the list is empty. Tapping an item opens the matching reader, unless
 * deleteStatus is active; then a confirmation prompt removes the row and deletes the item's files
 * under its path. The account status is MustBeLoggedIn, and the offline handler is NoAction.
 */
package welviza.plus.presentation.library

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import java.io.File
import kotlinx.android.synthetic.main.act__downloaded.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import welviza.plus.core.AppConfig
import welviza.plus.core.Type
import welviza.plus.core.account.status.AccountStatus
import welviza.plus.core.account.status.MustBeLoggedIn
import welviza.plus.presentation.R
import welviza.plus.presentation.account.login.AbstractLoginActivity
import welviza.plus.presentation.books.reader.BookReaderActivity
import welviza.plus.presentation.download.DownloadedItem
import welviza.plus.presentation.download.Storage
import welviza.plus.presentation.library.delete.Deletable
import welviza.plus.presentation.library.delete.DeleteStatus
import welviza.plus.presentation.newspapers.reader.EditionReaderActivity
import welviza.plus.presentation.offline.handler.AbstractOfflineHandler
import welviza.plus.presentation.offline.handler.NoAction
import welviza.plus.presentation.zinc.common.BaseActivity
import welviza.plus.presentation.zinc.dialog.PromptDialog
import welviza.plus.presentation.zinc.ui.GlideImageView
import welviza.plus.presentation.zinc.ui.adapter.FinalListAdapter
import welviza.plus.presentation.zinc.ui.adapter.ViewHolder
import rs.dalmeria.com.android.java.framework.activity.ActivityStarter

open class DownloadedActivity : BaseActivity(), Deletable {

    companion object {

        /**
         * Opens this screen through ActivityStarter with only the context and passes no extras.
         */
        fun start(context: Context) {
            ActivityStarter(context, DownloadedActivity::class.java).start()
        }
    }

    override fun defineLayout(): Int {
        return R.layout.act__downloaded
    }

    override var myOfflineHandler: AbstractOfflineHandler = NoAction()

    override val deleteStatus: DeleteStatus = DeleteStatus()

    private lateinit var myAdapter: FinalListAdapter<DownloadedItem>

    /**
     * The lambda given to MustBeLoggedIn opens the login screen from this activity.
     */
    override var myAccountStatusHandler: AccountStatus = MustBeLoggedIn {
        AbstractLoginActivity.start(this)
    }

    /**
     * The navigation highlight, the header and the refresh listener are set again on every resume.
     * The list reloads each time, so items downloaded or deleted elsewhere appear when the user
     * comes back.
     */
    override fun onResume() {
        super.onResume()

        menuMain.activateLibrary()

        menuTopLibrary.activateDownloaded()

        header.setTitle(R.string.My_library)
        header.hideBackButton()

        swipeRefresh.setOnRefreshListener {
            load()
        }

        load()
    }

    fun load() {
        // The coroutine hands the work straight back to the UI thread, so reading storage and
        // updating views both happen there, as show's view access requires.
        GlobalScope.launch {
            runOnUiThread {
                val downloads = defineDownloadedItems()

                show(downloads)
            }
        }
    }

    fun show(items: List<DownloadedItem>) {
        swipeRefresh.isRefreshing = false

        // Each call to show creates a new adapter that replaces the previous one and its items.
        // myAdapter is lateinit, so delete depends on show having run at least once.
        myAdapter = object : FinalListAdapter<DownloadedItem>(R.layout.act__abstract_list__item) {

            // The stable id comes from the item's id, so two downloads that share an id get the
            // same row id.
            override fun defineUniqueId(item: DownloadedItem): Long {
                return item.id.toLong()
            }

            override fun onBindItemViewHolder(
                holder: ViewHolder,
                item: DownloadedItem,
                position: Int
            ) {
                holder.itemView.apply{
                    val imgCover: ImageView = findViewById(R.id.imgCover)

                    // Only NEWSPAPER and BOOK items get their cover and texts bound here.
                    when (item.type) {
                        Type.NEWSPAPER, Type.BOOK -> {
                            setGrid(recyclerView, this, imgCover, 0.756)

                            findViewById<GlideImageView>(R.id.imgCover).apply {
                                // The cover is decoded at full size from the local file path in
                                // item.image. decodeFile returns null when the file can't be
                                // decoded, which leaves the view without an image.
                                setImageBitmap(BitmapFactory.decodeFile(item.image))
                            }

                            findViewById<TextView>(R.id.txtTitle).apply {
                                text = item.title
                            }

                            findViewById<TextView>(R.id.txtSubtitle).apply {
                                text = item.subtitle
                            }
                        }
                    }

                    setOnClickListener {
                        // deleteStatus.active is read at tap time, so switching delete mode
                        // changes what a tap does without rebinding the rows.
                        if (!deleteStatus.active) {
                            read(item)

                        } else {
                            // layoutPosition is the holder's current position, so it stays correct
                            // after earlier rows have been removed.
                            delete(item, holder.layoutPosition)

                        }
                    }
                }
            }


        }

        // The column count comes from the AppConfig environment and is set before the adapter is
        // attached.
        recyclerView.layoutManager =
            GridLayoutManager(this, AppConfig.environment.gridColumnCount)

        recyclerView.adapter = myAdapter

        myAdapter.setItems(items)

        swipeRefresh.isRefreshing = false

        // With no items, pendingContainer shows the empty-library text; otherwise it is hidden so
        // the grid shows.
        if (items.isEmpty()) {
            pendingContainer.showText(R.string.You_do_not_have_any_downloaded_editions_or_books)

        } else {
            pendingContainer.hide()

        }
    }

    /**
     * Newspapers open in the edition reader with their id, their pdf and a "title, subtitle"
     * label. Books open in the book reader with only their id.
     */
    open fun read(item: DownloadedItem) {
        when (item.type) {
            Type.NEWSPAPER -> EditionReaderActivity.start(
                context = this,
                id = item.id,
                pdfId = item.pdf,
                title = "${item.title}, ${item.subtitle}"
            )

            Type.BOOK -> BookReaderActivity.start(
                context = this,
                bookId = item.id
            )
        }
    }

    /**
     * The prompt text names a newspaper as "title, subtitle" and a book by its title alone.
     */
    fun delete(item: DownloadedItem, position: Int) {
        val message = when (item.type) {
            Type.NEWSPAPER -> {
                getString(R.string.Are_you_sure_you_want_to_delete_X, "${item.title}, ${item.subtitle}")
            }

            Type.BOOK -> {
                getString(R.string.Are_you_sure_you_want_to_delete_book_X, item.title)
            }
        }

        // Nothing changes until the user confirms. The action then removes the row at position
        // from the adapter's list, notifies the removal and deletes item.path recursively from
        // disk.
        PromptDialog(
            title = R.string.Delete_downloaded_item,
            message = message,
            cancelButtonLabel = R.string.Cancel,
            confirmButtonLabel = R.string.Confirm,
            action = {
                myAdapter.items.removeAt(position)
                myAdapter.notifyItemRemoved(position)

                File(item.path).deleteRecursively()
            }
        ).build(this)
    }

    /**
     * Called by load; returns every downloaded item Storage reports for this context.
     */
    fun defineDownloadedItems(): List<DownloadedItem> {
        return Storage.getAllDownloadedItems(this)
    }
}
