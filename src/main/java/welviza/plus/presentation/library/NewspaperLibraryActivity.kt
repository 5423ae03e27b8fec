/*
 * Lists the signed-in user's library newspapers, page by page, on top of the shared
 * newspapers-list base, with the library top menu above the list. A broadcast receiver is
 * registered in onCreate and unregistered in onDestroy. It sets a flag when newspaper library
 * content changes, and onResume restarts the list once that flag is set. While delete mode is on,
 * tapping an item opens a confirmation instead. Confirming removes the row from the adapter at
 * once, then sends the removal to the server, and the list is restarted if that call reports
 * failure.
 */
package welviza.plus.presentation.library

import android.content.BroadcastReceiver
import android.content.Context
import android.os.Bundle

import welviza.plus.api.NewspaperPreview
import welviza.plus.api.Paginated
import welviza.plus.api.Response
import welviza.plus.api.library.LibraryAPI
import welviza.plus.core.Type
import welviza.plus.core.account.status.AccountStatus
import welviza.plus.core.account.status.MustBeLoggedIn
import welviza.plus.presentation.R
import welviza.plus.presentation.account.login.AbstractLoginActivity
import welviza.plus.presentation.library.delete.Deletable
import welviza.plus.presentation.library.delete.DeleteStatus
import welviza.plus.presentation.newspapers.list.AbstractNewspapersListActivity
import welviza.plus.presentation.offline.handler.AbstractOfflineHandler
import welviza.plus.presentation.offline.handler.OfflineNewspaperLibrary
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

class NewspaperLibraryActivity : AbstractNewspapersListActivity(), Deletable {

	companion object {
		fun start(context: Context) {
			ActivityStarter(context, NewspaperLibraryActivity::class.java).start()
		}
	}

	/**
	 * If there is any change to the library, we want to refresh this list
	 * and force a reload
	 */
	private var myRefresh = false

	/**
	 * Shared with LibraryTopMenu, which toggles it through the Deletable interface, and read by
	 * onClick on every tap to choose between opening and deleting.
	 */
	override val deleteStatus = DeleteStatus()

	override var myCategoryName: String = "Library"

	override val emptyMessage: Int = R.string.Use__Add_to_library__to_add_the_edition_to_your_favorites

	override var myOfflineHandler: AbstractOfflineHandler = OfflineNewspaperLibrary()

	override var myAccountStatusHandler: AccountStatus = MustBeLoggedIn {
		AbstractLoginActivity.start(this@NewspaperLibraryActivity)
	}

	override fun defineAPI(page: Int): Call<Response<Paginated<NewspaperPreview>>> = LibraryAPI.api().listNewspapers(page)

	override fun defineTopMenu(): Int? = R.layout.z__menu_top_library

	/**
	 * Other types broadcast on the same channel are ignored, so only newspaper changes mark this
	 * list for reload.
	 */
	private val myRefreshListener: BroadcastReceiver = LibraryRefreshBroadcast.createReceiver { type ->
		if(type == Type.NEWSPAPER) {
			myRefresh = true
			LogCat.debug("@FLOW", "Will refresh for type", type)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		LibraryRefreshBroadcast.registerReceiver(this, myRefreshListener)
	}

	override fun onResume() {
		super.onResume()

		// Re-applied on every resume because tapping another tab in this screen's top menu selects
		// that tab here before its screen opens, so returning would otherwise show the wrong tab.
		findViewById<MainMenu>(R.id.menuMain).activateLibrary()
		findViewById<LibraryTopMenu>(R.id.menuTopLibrary).activateNewspapers()
		findViewById<Header>(R.id.header).setTitle(R.string.My_library)

		if(myRefresh) {
			restart()
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		BroadcastUtil.unregisterSafe(this, myRefreshListener)
	}

	override fun onClick(item: NewspaperPreview, position: Int) {
		val status = deleteStatus.active

		// While delete mode is on, tapping asks to remove the item instead of opening it. Its
		// current index is used: positions bound earlier go stale once a row is removed.
		if(!status) super.onClick(item, position)
		else delete(item, getAdapter().items.indexOf(item))
	}

	fun delete(item: NewspaperPreview, position: Int) {
		PromptDialog(
				R.string.My_library,
				getString(R.string.Remove_this_item_from_library),
				R.string.Cancel,
				R.string.Confirm, {

			fun removeItem() {
				// The row is removed locally before the request is sent, so it disappears at once;
				// when the list becomes empty, the empty-state text replaces it.
				getAdapter().items.removeAt(position)
				getAdapter().notifyItemRemoved(position)

				if(getAdapter().items.size == 0) {
					findViewById<PendingContainer>(R.id.pendingContainer).showText(emptyMessage)
				}
			}

			removeItem()

			// item.id is asserted non-null here. The callback receives a success flag, and false
			// shows an error message and restarts the list.
			APIHelper.unsafeExecute(this, LibraryAPI.api().removeNewspaper(item.id!!)) { status ->
				if(!status) {
					FlashMessage.show(this, R.string.An_unknown_error_occurred)
					restart()
				}

			}

		}).build(this)
	}

}
