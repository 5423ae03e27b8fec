/*
 * Shows one newspaper's details screen and keeps its single action button in step with login,
 * subscription and download state. onCreate builds a preview from an id or a passed preview, then
 * load() shows it and requests full details, and show() fills the screen, wires the notification
 * and library toggles, lists add-ons and requests similar titles. myPreview is replaced whenever
 * showPreview runs, and myNewspaper is set only once details arrive, so most members check it
 * before use. Download broadcasts, onResume and show() all end in refreshState, which rebuilds the
 * button from the stored download item and the presence of downloaded data.
 */
package welviza.plus.presentation.newspapers.details

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.io.File

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import welviza.plus.api.NewspaperDetails
import welviza.plus.api.NewspaperDetailsAddOn
import welviza.plus.api.NewspaperPreview
import welviza.plus.api.Paginated
import welviza.plus.api.Response
import welviza.plus.api.helper.OnSuccess
import welviza.plus.api.newspapers.NewspapersAPI
import welviza.plus.api.account.AccountAPI
import welviza.plus.api.library.LibraryAPI
import welviza.plus.core.DateString
import welviza.plus.core.Type
import welviza.plus.core.account.User
import welviza.plus.core.events.Event
import welviza.plus.presentation.R
import welviza.plus.presentation.account.AccountTopMenu
import welviza.plus.presentation.account.login.AbstractLoginActivity
import welviza.plus.presentation.database.DB
import welviza.plus.presentation.database.DownloadItem
import welviza.plus.presentation.download.Download
import welviza.plus.presentation.download.DownloadPermission
import welviza.plus.presentation.download.DownloadUpdateReceiver
import welviza.plus.presentation.download.Storage
import welviza.plus.presentation.download.limit.StorageLimit
import welviza.plus.presentation.download.progress.DownloadProgressBroadcast
import welviza.plus.presentation.library.LibraryRefreshBroadcast
import welviza.plus.presentation.newspapers.list.NewspapersArchiveActivity
import welviza.plus.presentation.newspapers.reader.EditionReaderActivity
import welviza.plus.presentation.offline.handler.AbstractOfflineHandler
import welviza.plus.presentation.offline.handler.OfflineNewspaperLibrary
import welviza.plus.presentation.text.TextActivity
import welviza.plus.presentation.zinc.FlashMessage
import welviza.plus.presentation.zinc.api.APIHelper
import welviza.plus.presentation.zinc.api.APIResult
import welviza.plus.presentation.zinc.common.BaseActivity
import welviza.plus.presentation.zinc.dialog.SimpleMessageDialog
import welviza.plus.presentation.zinc.ui.GlideImageView
import welviza.plus.presentation.zinc.ui.Header
import welviza.plus.presentation.zinc.ui.MainMenu
import welviza.plus.presentation.zinc.ui.adapter.HorizontalPreviewAdapter
import welviza.plus.presentation.zinc.ui.adapter.PagingAdapter
import welviza.plus.presentation.zinc.ui.adapter.ViewHolder
import welviza.plus.presentation.zinc.ui.controls.CheckBox
import welviza.plus.presentation.zinc.ui.pending.PendingContainer

import retrofit2.Call

import rs.dalmeria.com.android.java.framework.EnumKey
import rs.dalmeria.com.android.java.framework.activity.ActivityStarter
import rs.dalmeria.com.android.java.framework.activity.ActivityTransition
import rs.dalmeria.com.android.java.framework.debug.LogCat
import rs.dalmeria.com.android.java.framework.permissions.PermissionHelper
import rs.dalmeria.com.android.java.framework.utils.BroadcastUtil

class NewspaperDetailActivity : BaseActivity(), ActivityCompat.OnRequestPermissionsResultCallback {
    private lateinit var myPreview: NewspaperPreview
    /**
     * Stays uninitialized until show() receives a non-null result. The permission handler,
     * refreshState, getDownloadItem and isDownloaded test ::myNewspaper.isInitialized first, so
     * calls made before details arrive do nothing or return a neutral value.
     */
    private lateinit var myNewspaper: NewspaperDetails
    override var myOfflineHandler: AbstractOfflineHandler = OfflineNewspaperLibrary()
    /**
     * Set when the user taps cancel, so the failed state reported after a cancel does not raise
     * the error dialog. refreshState clears it after it handles one failed state.
     */
    private var isUserCanceled = false

    /**
     * After storage permission is granted, this starts the newspaper download through
     * StorageLimit.makeRoomFor, keyed by id_publication and titled with name. Both values are
     * dereferenced with !!, so they must be non-null. A denial does nothing, and the button keeps
     * its label.
     */
    private val myStorageWritePermission = DownloadPermission(
        this,
        object : PermissionHelper.PermissionStatusHandler {
            override fun onGranted() {
                // The grant can arrive before details have loaded; in that case no download
                // starts.
                if (::myNewspaper.isInitialized) {
                    StorageLimit.makeRoomFor(this@NewspaperDetailActivity, Type.NEWSPAPER) {
                        Download.download(
                            this@NewspaperDetailActivity,
                            Type.NEWSPAPER,
                            myNewspaper.id_publication!!,
                            myNewspaper.name!!,
                            myNewspaper.image
                        )
                    }
                }
            }

            override fun onDenied() {}
        }
    )

    /**
     * Live updates pass notify = true, so the "complete" flash and the failure dialog appear only
     * for these, never for database reads.
     */
    private val myDownloadReceiver = DownloadUpdateReceiver {
        LogCat.debug("@UPDATE", "Received update", it)
        refreshState(it, true)
    }

    /**
     * The progress broadcast's payload is ignored; the current state is always read back from the
     * database.
     */
    private val myDownloadProgressReceiver = DownloadProgressBroadcast.createReceiver {
        refreshStateFromDatabase()
    }

    override fun defineTransition(): ActivityTransition {
        return ActivityTransitions.fromBottom
    }

    override fun defineLayout(): Int {
        return R.layout.act__newspapers_details
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 0 means no id was passed. start(context, id) yields a placeholder preview with empty
        // name and date and no image, which load() replaces once details arrive. Otherwise the
        // serialized preview from start(context, preview) is used.
        val id = ActivityStarter.getInt(this, Key.ID, 0)
        myPreview = if (id != 0) {
            NewspaperPreview(id, "", "", null)
        } else {
            ActivityStarter.getSerializable(this, Key.PREVIEW) as NewspaperPreview
        }

        // Without an id nothing can be requested, so the screen closes before any receiver is
        // registered.
        if (myPreview.id == null) {
            finish()
            return
        }

        // Registered before the first load so no update is missed; both are unregistered in
        // onDestroy.
        DownloadUpdateReceiver.register(this, myDownloadReceiver)
        DownloadProgressBroadcast.registerReceiver(this, myDownloadProgressReceiver)

        findViewById<PendingContainer>(R.id.pendingContainer).onTryAgain = {
            load()
        }
        load()

        // Logged with the preview id, which may be the placeholder's id if details have not loaded
        // yet.
        Event.Newspaper.details(this, myPreview.id!!)
    }

    override fun onResume() {
        super.onResume()
        findViewById<MainMenu>(R.id.menuMain).activateNewspapers()
        // Re-reads download state each time the screen returns, for example after reading or
        // downloading elsewhere.
        refreshStateFromDatabase()
    }

    override fun onDestroy() {
        super.onDestroy()
        BroadcastUtil.unregisterSafe(this, myDownloadReceiver, myDownloadProgressReceiver)
    }

    /**
     * Shows the preview first so the cover and header can appear before the request finishes. For
     * the id-only placeholder this shows nothing, because showPreview needs an image. Always
     * returns true, whatever the request's outcome.
     */
    private fun load(): Boolean {
        showPreview(myPreview)

        APIHelper.execute(
            this,
            NewspapersAPI.api().getDetails(myPreview.id!!),
            APIResult.fromPendingContainer(
                findViewById<PendingContainer>(R.id.pendingContainer),
                object : OnSuccess<Response<Paginated<NewspaperDetails>>> {
                    override fun onSuccess(data: Response<Paginated<NewspaperDetails>>): Boolean {
                        // Details arrive as a paginated list, and only the first item is used. A
                        // missing body or an empty list shows the error in show(), which stays.
                        val newspaper = data.data?.items?.firstOrNull()
                        show(newspaper)
                        return newspaper != null
                    }
                }
            )
        )

        return true
    }

    /**
     * A null result puts an error in the pending container and leaves myNewspaper unset. Otherwise
     * myNewspaper is assigned before any listener or refresh is wired, because they all depend on
     * it.
     */
    private fun show(newspaper: NewspaperDetails?) {
        if (newspaper == null) {
            findViewById<PendingContainer?>(R.id.pendingContainer)?.showError("Newspaper not received")
            return
        }

        findViewById<PendingContainer>(R.id.pendingContainer).hide()

        myNewspaper = newspaper
        // Rebuilds the preview from the details, so the header and the similar-title filter use
        // the real name, date and image rather than the placeholder values.
        showPreview(
            NewspaperPreview(
                myNewspaper.id,
                myNewspaper.name,
                myNewspaper.date,
                myNewspaper.image
            )
        )

        findViewById<LinearLayout>(R.id.btnDescription).setOnClickListener {
            TextActivity.start(this, newspaper.name, TextActivity.Format.html(newspaper.opis))
        }

        findViewById<LinearLayout>(R.id.btnArchive).setOnClickListener {
            NewspapersArchiveActivity.start(this, newspaper)
        }

        // The initial state comes from the server's is_notified flag.
        findViewById<CheckBox>(R.id.btnNotification).setActivated(myNewspaper.is_notified)
        // A logged-in user's toggle sends add or remove according to the new state, keyed by
        // id_edition. Only the add is logged as an event. A logged-out user gets the box unchecked
        // again and is sent to login.
        findViewById<CheckBox>(R.id.btnNotification).onChange {
            if (User.isLoggedIn(this)) {
                val request: Call<Response<Unit>> = if (it.isActivated()) {
                    Event.Newspaper.notify(this, myNewspaper.id!!)
                    AccountAPI.api().addNotificationForNewspaper(myNewspaper.id_edition!!)
                } else {
                    AccountAPI.api().removeNotificationForNewspaper(myNewspaper.id_edition!!)
                }

                // Disabled until the request answers, so a second tap cannot send a conflicting
                // request.
                findViewById<CheckBox>(R.id.btnNotification).setEnabled(false)
                APIHelper.unsafeExecute(this, request) { success ->
                    findViewById<CheckBox>(R.id.btnNotification).setEnabled(true)
                    if (success) {
                        FlashMessage.show(
                            this,
                            if (it.isActivated()) R.string.Added_to_the_notification_list
                            else R.string.Removed_from_the_notification_list
                        )
                    } else {
                        // On failure the current state is flipped, which undoes the user's toggle.
                        findViewById<CheckBox>(R.id.btnNotification).setActivated(
                            !findViewById<CheckBox>(R.id.btnNotification).isActivated()
                        )
                        FlashMessage.show(this, R.string.An_unknown_error_occurred)
                    }
                }
            } else {
                it.setActivated(false)
                AbstractLoginActivity.start(this)
            }
        }

        // Library
        findViewById<CheckBox>(R.id.btnAddToLibrary).setActivated(myNewspaper.is_in_library)
        // Same flow as notifications, but keyed by id_publication and with no flash on success.
        findViewById<CheckBox>(R.id.btnAddToLibrary).onChange {
            if (User.isLoggedIn(this)) {
                val request: Call<Response<Unit>> = if (it.isActivated()) {
                    Event.Newspaper.favorite(this, myNewspaper.id!!)
                    LibraryAPI.api().addNewspaper(myNewspaper.id_publication!!)
                } else {
                    LibraryAPI.api().removeNewspaper(myNewspaper.id_publication!!)
                }

                // Same pattern as notifications: disable during the request, and revert the
                // checkbox on failure. The library screens hear of the change once it is made.
                findViewById<CheckBox>(R.id.btnAddToLibrary).setEnabled(false)
                // Inside this callback, it is the success flag, not the checkbox; the checkbox is
                // looked up again by id.
                APIHelper.unsafeExecute(this, request) {
                    findViewById<CheckBox>(R.id.btnAddToLibrary).setEnabled(true)
                    if (it) {
                        LibraryRefreshBroadcast.send(this, Type.NEWSPAPER)
                    } else {
                        findViewById<CheckBox>(R.id.btnAddToLibrary).setActivated(
                            !findViewById<CheckBox>(R.id.btnAddToLibrary).isActivated()
                        )
                        FlashMessage.show(this, R.string.An_unknown_error_occurred)
                    }
                }
            } else {
                it.setActivated(false)
                AbstractLoginActivity.start(this)
            }
        }

        // Add-ons come with the details, so their list is filled without a separate request.
        setAddOns(newspaper.dodaci)

        // Asks for page 1 with 20 items of titles similar to id_edition. The current newspaper's
        // id is removed here, and setSimilar filters again by the preview's id and name.
        APIHelper.execute(
            this,
            NewspapersAPI.api().getSimilar(1, 20, myNewspaper.id_edition!!),
            APIResult.fromPendingContainer(
                findViewById<PendingContainer>(R.id.pendingContainer),
                object : OnSuccess<Response<Paginated<NewspaperPreview>>> {
                    override fun onSuccess(data: Response<Paginated<NewspaperPreview>>): Boolean {
                        setSimilar(
                            data.data?.items?.filter { it.id != myNewspaper.id }
                        )
                        return true
                    }
                }
            )
        )

        // Earlier refreshes from onCreate and onResume ran before myNewspaper was set and left the
        // button hidden, so the state is rebuilt now that details exist.
        refreshStateFromDatabase()
    }

    /**
     * Looks up the stored download by Type.NEWSPAPER and id_publication. It returns null before
     * details load, when no row exists, or when the query throws; a throw is logged. It queries
     * the database directly, so refreshStateFromDatabase calls it off the main thread.
     */
    internal fun getDownloadItem(): DownloadItem? {
        try {
            if (::myNewspaper.isInitialized) {
                return DB.getDatabase(this).downloadItemDAO()
                    .getByData(Type.NEWSPAPER, myNewspaper.id_publication!!)
            }
        } catch (e: Exception) {
            LogCat.error("@DB", "Unable to read the download item from the database")
            e.printStackTrace()
        }
        return null
    }

    private fun refreshStateFromDatabase() {
        // The database is read on a background coroutine, and the view update is posted back to
        // the UI thread with runOnUiThread.
        GlobalScope.launch {
            val item = getDownloadItem()
            runOnUiThread { refreshState(item) }
        }
    }

    /**
     * Starts by hiding the progress and the button, then picks one state. Not logged in and not
     * free gives "Login and read". Logged in without an active service and not free gives
     * "Activate and read". Otherwise a matching download item decides: running shows progress and
     * Cancel, failed shows Download again, and finished falls through. Last, an existing data.json
     * makes the button Read, replacing "Download and read".
     */
    private fun refreshState(downloadItem: DownloadItem?, notify: Boolean = false) {
        findViewById<RelativeLayout>(R.id.downloadProgress).visibility = View.GONE
        setAction(0) {}

        if (::myNewspaper.isInitialized) {
            setAction(R.string.Download_and_read) {
                myStorageWritePermission.request(null)
            }

            if (User.isLoggedIn(this) || myNewspaper.is_free) {
                if (User.read(this).serviceActive || myNewspaper.is_free) {
                    if (downloadItem != null) {
                        // An item stored for another publication is ignored, and the file check
                        // below decides.
                        if (downloadItem.key == myNewspaper.id_publication) {
                            if (downloadItem.isRunning) {
                                findViewById<TextView>(R.id.txtProgress).text =
                                    "${downloadItem.value.coerceIn(0, 99)}%"
                                findViewById<RelativeLayout>(R.id.downloadProgress).visibility =
                                    View.VISIBLE
                                setAction(R.string.CancelDownload) {
                                    isUserCanceled = true
                                    Download.cancel(this, downloadItem)
                                }
                                return
                            } else if (downloadItem.hasFailed) {
                                // Shown only for a live broadcast (notify) and not after the
                                // user's own cancel, so reopening the screen on an old failure
                                // stays silent.
                                if (notify && !isUserCanceled) {
                                    SimpleMessageDialog(
                                        R.string.Error,
                                        getString(R.string.An_error_occurred_during_download_please_try_again)
                                    ).build(this)
                                }
                                // Cleared so a later genuine failure is reported again.
                                isUserCanceled = false
                                setAction(R.string.Download_and_read) {
                                    myStorageWritePermission.request(null)
                                }
                                return
                            } else if (downloadItem.hasFinished) {
                                if (notify) {
                                    FlashMessage.show(
                                        this,
                                        getString(R.string.Download_complete_X, downloadItem.title)
                                    )
                                }
                            }
                        }
                    }

                    // A data.json in the newspaper's storage directory counts as a complete
                    // download; isDownloaded uses the same test.
                    if (File("${Storage.getDirectory(this, Type.NEWSPAPER, myNewspaper.id_publication!!).path}/data.json").exists()) {
                        setAction(R.string.Read) {
                            EditionReaderActivity.start(
                                this,
                                myNewspaper.id_publication,
                                myNewspaper.id,
                                getHeaderTitle()
                            )
                        }
                    }
                } else {
                    setAction(R.string.Activate_and_read) {
                        AccountTopMenu.confirmActivate(this)
                    }
                }
            } else {
                setAction(R.string.Login_and_read) {
                    AbstractLoginActivity.start(this)
                }
            }
        }
    }

    /**
     * Used by add-on clicks: add-ons open only once the whole edition's data.json is on disk.
     */
    internal fun isDownloaded(): Boolean {
        if (::myNewspaper.isInitialized) {
            return File("${Storage.getDirectory(this, Type.NEWSPAPER, myNewspaper.id_publication!!).path}/data.json").exists()
        }

        return false
    }

    /**
     * Each call first clears text, listener and visibility. INVISIBLE keeps the button's layout
     * space. A label of 0 leaves it hidden, and a null action shows the label with no click
     * handler.
     */
    private fun setAction(label: Int, action: (() -> Unit)? = null) {
        findViewById<TextView>(R.id.btnAction).setText("")
        findViewById<TextView>(R.id.btnAction).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.btnAction).setOnClickListener(null)

        if (label != 0) {
            findViewById<TextView>(R.id.btnAction).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnAction).setText(label)
            if (action != null) {
                findViewById<TextView>(R.id.btnAction).setOnClickListener {
                    action()
                }
            }
        }
    }

    /**
     * A null or empty list returns at once, so the add-on header and list are never made visible.
     * A tap opens the reader on the edition's publication with the add-on's id when the edition is
     * downloaded, and shows a message otherwise.
     */
    private fun setAddOns(list: List<NewspaperDetailsAddOn>?) {
        if (list.isNullOrEmpty()) {
            return
        }

        findViewById<TextView>(R.id.txtAddOns).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.listAddOns).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.listAddOns).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.listAddOns).adapter =
            object : PagingAdapter<NewspaperDetailsAddOn>(R.layout.z__preview_addon) {
                override fun defineUniqueId(item: NewspaperDetailsAddOn): Long {
                    return item.id.toLong()
                }

                override fun onBindItemViewHolder(
                    holder: ViewHolder,
                    item: NewspaperDetailsAddOn,
                    position: Int
                ) {
                    holder.itemView.run {
                        findViewById<GlideImageView>(R.id.imgCover).url = item.image

                        setOnClickListener {
                            if (isDownloaded()) {
                                EditionReaderActivity.start(
                                    this@NewspaperDetailActivity,
                                    myNewspaper.id_publication,
                                    item.id,
                                    getAddOnTitle()
                                )
                            } else FlashMessage.show(
                                this@NewspaperDetailActivity,
                                R.string.Reading_of_add_ons_is_available_after_you_download_the_complete_edition
                            )
                        }
                    }
                }
            }
        (findViewById<RecyclerView>(R.id.listAddOns).adapter as PagingAdapter<NewspaperDetailsAddOn>).setItems(
            list
        )
    }

    /**
     * Drops any item that matches the current preview by id or by name. For example, an item with
     * a different id but the same name is removed. With nothing left, the similar section stays
     * untouched.
     */
    private fun setSimilar(list: List<NewspaperPreview>?) {
        val filtered = list?.filter { it.id != myPreview.id && it.name != myPreview.name }
        if (filtered.isNullOrEmpty()) {
            return
        }

        findViewById<TextView>(R.id.txtSimilar).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.listSimilar).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.listSimilar).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.listSimilar).adapter =
            object : HorizontalPreviewAdapter<NewspaperPreview>(R.layout.z__preview_item_small) {
                override fun defineUniqueId(item: NewspaperPreview): Long? {
                    // A null id gives a null unique id.
                    return item.id?.toLong()
                }

                override fun onBindItemViewHolder(
                    holder: ViewHolder,
                    item: NewspaperPreview,
                    position: Int
                ) {
                    holder.itemView.run {
                        findViewById<GlideImageView>(R.id.imgCover).url = item.image
                        findViewById<TextView>(R.id.txtTitle).setText(item.name)
                        findViewById<TextView>(R.id.txtDate).setText(DateString.format(item.date))
                        setOnClickListener {
                            // Calls the companion start with a preview, opening another detail
                            // screen for the tapped title.
                            start(this@NewspaperDetailActivity, item)
                        }
                    }
                }
            }
        (findViewById<RecyclerView>(R.id.listSimilar).adapter as PagingAdapter<NewspaperPreview>).setItems(
            filtered
        )
    }

    /**
     * The preview is always stored, but cover and header change only when the activity is alive
     * and the preview has an image. A preview without an image, such as the id-only placeholder,
     * leaves the header title unchanged too.
     */
    private fun showPreview(preview: NewspaperPreview) {
        myPreview = preview

        if (!isDestroyed && myPreview.image != null) {
            findViewById<GlideImageView>(R.id.imgCover).url = myPreview.image
            findViewById<Header>(R.id.header).setTitle(getHeaderTitle())
        }
    }

    /**
     * Gives "name, formatted date", or an empty string when no preview is set or its name is null.
     * Used for the header and as the reader's title.
     */
    private fun getHeaderTitle(): String {
        return if (::myPreview.isInitialized) {
            myPreview.name?.let {
                "${myPreview.name}, ${DateString.format(myPreview.date)}"
            } ?: ""
        } else ""
    }

    /**
     * Gives "name, " plus the localized add-on label, or an empty string under the same conditions
     * as getHeaderTitle.
     */
    internal fun getAddOnTitle(): String {
        return if (::myPreview.isInitialized) {
            myPreview.name?.let {
                "${myPreview.name}, ${getString(R.string.Add_on)}"
            } ?: ""
        } else ""
    }

    companion object {
        /**
         * Passes the whole preview, so the cover and title can show before details load.
         */
        fun start(context: Context, newspaper: NewspaperPreview) {
            ActivityStarter(context, NewspaperDetailActivity::class.java)
                .put(Key.PREVIEW, newspaper)
                .start()
        }

        /**
         * Passes only the id. onCreate prefers a non-zero ID over PREVIEW, so 0 falls back to a
         * serialized preview.
         */
        fun start(context: Context, newspaperId: Int) {
            ActivityStarter(context, NewspaperDetailActivity::class.java)
                .put(Key.ID, newspaperId)
                .start()
        }
    }

    /**
     * Extra keys read back in onCreate through ActivityStarter.
     */
    private enum class Key : EnumKey {
        PREVIEW, ID
    }
}
