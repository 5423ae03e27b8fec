/*
 * Lists the user's library books a page at a time through LibraryAPI, with offline handling by
 * OfflineBookLibrary. A receiver registered in onCreate and unregistered in onDestroy flags
 * book-type library changes, and onResume calls restart() when that flag is set. While
 * deleteStatus is active, tapping a row opens a confirmation prompt instead of the default click.
 * Confirming removes the row from the adapter first, then calls the removal API and calls
 * restart() if that call fails.
 */
package welviza.plus.presentation.library

import android.content.BroadcastReceiver
import android.content.Context
import android.os.Bundle

import welviza.plus.api.BookPublicationPreview
import welviza.plus.api.Paginated
import welviza.plus.api.Response
import welviza.plus.api.library.LibraryAPI
import welviza.plus.core.Type
import welviza.plus.core.account.status.AccountStatus
import welviza.plus.core.account.status.MustBeLoggedIn
import welviza.plus.presentation.R
import welviza.plus.presentation.account.login.AbstractLoginActivity
import welviza.plus.presentation.books.list.AbstractBookPublicationsListActivity
import welviza.plus.presentation.library.delete.Deletable
import welviza.plus.presentation.library.delete.DeleteStatus
import welviza.plus.presentation.offline.handler.AbstractOfflineHandler
import welviza.plus.presentation.offline.handler.OfflineBookLibrary
import welviza.plus.presentation.zinc.FlashMessage
import welviza.plus.presentation.zinc.api.APIHelper
import welviza.plus.presentation.zinc.dialog.PromptDialog
import welviza.plus.presentation.zinc.ui.Header
import welviza.plus.presentation.zinc.ui.MainMenu
import welviza.plus.presentation.zinc.ui.pending.PendingContainer

import retrofit2.Call

import rs.dalmeria.com.android.java.framework.activity.ActivityStarter
import rs.dalmeria.com.android.java.framework.debug.LogCat
import rs.dalmeria.com.android.java.framework.utils.BroadcastUtil

class BooksLibraryActivity : AbstractBookPublicationsListActivity(), Deletable {
    override var myCategoryName: String = "Library"
    /**
     * Called with a page number and returns the Retrofit call for that page of library books.
     */
    override fun defineAPI(page: Int): Call<Response<Paginated<BookPublicationPreview>>> {
        return LibraryAPI.api().listBooks(page)
    }

    override var myOfflineHandler: AbstractOfflineHandler = OfflineBookLibrary()
    override val deleteStatus: DeleteStatus = DeleteStatus()
    override val emptyMessage: Int = R.string.Use__Add_to_library__to_add_the_book_to_your_favorites

    /**
     * Its callback opens the login screen through AbstractLoginActivity.start.
     */
    override var myAccountStatusHandler: AccountStatus = MustBeLoggedIn {
        AbstractLoginActivity.start(this)
    }

    /**
     * Set only by myRefreshListener and read in onResume, so a change that arrives while the
     * screen is hidden is applied when it returns.
     */
    private var myRefresh = false

    /**
     * Ignores every type except Type.BOOK and only sets the flag, so the list reloads on the next
     * resume rather than at once.
     */
    private val myRefreshListener: BroadcastReceiver = LibraryRefreshBroadcast.createReceiver {
        if (it == Type.BOOK) {
            myRefresh = true

            LogCat.debug("@FLOW", "Will refresh for type", it)
        }
    }

    override fun defineTopMenu(): Int? {
        return R.layout.z__menu_top_library
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered in onCreate rather than onResume, so broadcasts still arrive while the
        // activity is paused.
        LibraryRefreshBroadcast.registerReceiver(this, myRefreshListener)
    }

    override fun onResume() {
        super.onResume()

        // Re-applied on every resume to highlight the library tab and the books sub-tab and to set
        // the header title.
        findViewById<MainMenu>(R.id.menuMain).activateLibrary()
        findViewById<LibraryTopMenu>(R.id.menuTopLibrary).activateBooks()
        findViewById<Header>(R.id.header).setTitle(R.string.My_library)

        if (myRefresh) {
            restart()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        BroadcastUtil.unregisterSafe(this, myRefreshListener)
    }

    override fun onClick(item: BookPublicationPreview, position: Int) {
        val active = deleteStatus.active
        if (!active) {
            super.onClick(item, position)
        } else {
            // The row's current index: positions bound earlier go stale once a row is removed.
            delete(item, getAdapter().items.indexOf(item))
        }
    }

    /**
     * Nothing changes until Confirm. The action removes the row at position locally before the
     * server replies. With rows [A,B,C] and position 1, B is removed and C moves to index 1.
     */
    fun delete(item: BookPublicationPreview, position: Int) {
        PromptDialog(
            title = R.string.My_library,
            message = getString(R.string.Remove_this_item_from_library),
            cancelButtonLabel = R.string.Cancel,
            confirmButtonLabel = R.string.Confirm,
            action = {
                getAdapter().items.removeAt(position)
                getAdapter().notifyItemRemoved(position)

                if (getAdapter().items.size == 0) {
                    // Removing the last row shows emptyMessage in place of the list.
                    findViewById<PendingContainer>(R.id.pendingContainer).showText(emptyMessage)
                }

                APIHelper.unsafeExecute(this, LibraryAPI.api().removeBook(item.id_publication!!)) {
                    // The callback gets a success flag. The row is already gone locally, so on
                    // failure the user sees an error and restart() is called.
                    if (!it) {
                        FlashMessage.show(this, R.string.An_unknown_error_occurred)

                        restart()
                    }
                }
            }
        ).build(this)
    }

    companion object {
        /**
         * Convenience entry point that launches this activity from any Context.
         */
        fun start(context: Context) {
            ActivityStarter(context, BooksLibraryActivity::class.java).start()
        }
    }
}
