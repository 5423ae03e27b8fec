/*
 * Shows one book's detail screen: it starts from a preview or a bare id, fetches the full book,
 * and then fills the cover, the title, the library toggle and two horizontal lists of related
 * titles. Download broadcasts, progress broadcasts and onResume all lead into refreshState.
 * refreshState reads the stored download item and the local files, and picks the single label and
 * action of the main button. myBook is set only after the details request succeeds, so every path
 * that reads it first checks isInitialized. Until then the button stays hidden.
 */
package welviza.plus.presentation.books.details

import android.content.BroadcastReceiver
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import welviza.plus.api.Book
import welviza.plus.api.BookPreview
import welviza.plus.api.BookPublicationPreview
import welviza.plus.api.Paginated
import welviza.plus.api.Response
import welviza.plus.api.books.BooksAPI
import welviza.plus.api.helper.OnSuccess
import welviza.plus.api.library.LibraryAPI
import welviza.plus.core.Type
import welviza.plus.core.account.User
import welviza.plus.core.events.Event
import welviza.plus.presentation.R
import welviza.plus.presentation.account.AccountTopMenu
import welviza.plus.presentation.account.login.AbstractLoginActivity
import welviza.plus.presentation.books.reader.BookReaderActivity
import welviza.plus.presentation.database.DB
import welviza.plus.presentation.database.DownloadItem
import welviza.plus.presentation.download.Download
import welviza.plus.presentation.download.DownloadPermission
import welviza.plus.presentation.download.DownloadUpdateReceiver
import welviza.plus.presentation.download.books.BookStorage
import welviza.plus.presentation.download.limit.StorageLimit
import welviza.plus.presentation.download.newspapers.NewspaperStorage
import welviza.plus.presentation.download.progress.DownloadProgressBroadcast
import welviza.plus.presentation.library.LibraryRefreshBroadcast
import welviza.plus.presentation.newspapers.reader.EditionReaderActivity
import welviza.plus.presentation.offline.handler.AbstractOfflineHandler
import welviza.plus.presentation.offline.handler.OfflineBookLibrary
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
import rs.dalmeria.com.android.java.framework.EnumKey
import rs.dalmeria.com.android.java.framework.activity.ActivityStarter
import rs.dalmeria.com.android.java.framework.activity.ActivityTransition
import rs.dalmeria.com.android.java.framework.debug.LogCat
import rs.dalmeria.com.android.java.framework.permissions.PermissionHelper

/**
 * myBook is lateinit and stays unset until a details response arrives; myPreview is always set in
 * onCreate unless the screen finishes first.
 */
class BookDetailActivity : BaseActivity() {
  private lateinit var myPreview: BookPreview
  private lateinit var myBook: Book
  /**
   * Set when the user cancels a running download, so the failure state that the cancel produces is
   * not reported as an error; it is cleared once that failure has been handled.
   */
  private var isUserCanceled = false
  override var myOfflineHandler: AbstractOfflineHandler = OfflineBookLibrary()
  override fun defineTransition(): ActivityTransition = ActivityTransitions.fromBottom
  override fun defineLayout() = R.layout.act__books_details

  companion object {
    /**
     * Opens the screen from a preview that is already known, so its cover and name can show before
     * the details arrive.
     */
    fun start(context: Context, book: BookPreview) = ActivityStarter(
        context, BookDetailActivity::class.java
    ).put(Key.PREVIEW, book).start()

    /**
     * Opens the screen from an id alone; onCreate gives this form precedence over a preview.
     */
    fun start(context: Context, bookId: Int) = ActivityStarter(
        context, BookDetailActivity::class.java
    ).put(Key.ID, bookId).start()
  }

  private enum class Key : EnumKey {
    PREVIEW, ID,
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // An id of 0 means none was passed. In that case the serialized preview is used, and the cast
    // throws if neither extra was given.
    val id = ActivityStarter.getInt(this, Key.ID, 0)
    myPreview = if (id != 0) {
      // A placeholder preview built from the id alone; the real data comes from the details
      // request.
      BookPreview(id, "", "", null)
    } else {
      ActivityStarter.getSerializable(this, Key.PREVIEW) as BookPreview
    }
    // Everything below uses myPreview.id with !!, so a null id must end the screen here.
    if (myPreview.id == null) {
      finish()
      return
    }

    // Both receivers are registered before the first load, so any download update that arrives
    // while loading still reaches refreshState.
    DownloadUpdateReceiver.register(this, myDownloadReceiver)
    DownloadProgressBroadcast.registerReceiver(this, myDownloadProgressReceiver)

    // The retry button reruns the whole load, including the placeholder cover and title.
    findViewById<PendingContainer>(R.id.pendingContainer).onTryAgain = ::load
    load()

    Event.Book.details(this, myPreview.id!!)
  }

  override fun onResume() {
    super.onResume()

    val main = findViewById<MainMenu>(R.id.menuMain)
    main.activateBooks()

    // The download state is reread on every resume, because a download may have changed while the
    // screen was in the background.
    refreshStateFromDatabase()
  }

  /**
   * Shows the preview's cover and name at once, then asks for the book details. The result goes
   * through the pending container, which shows progress and errors for the request. The Boolean
   * return value lets the function serve as the onTryAgain callback.
   */
  private fun load(): Boolean {
    val img = findViewById<GlideImageView>(R.id.imgCover)
    img.url = myPreview.image

    val header = findViewById<Header>(R.id.header)
    header.setTitle(myPreview.displayName ?: "")

    val call = BooksAPI.api().getDetails(myPreview.id!!)
    APIHelper.execute(
        this,
        call,
        APIResult.fromPendingContainer(findViewById(R.id.pendingContainer),
            object : OnSuccess<Response<Paginated<Book>>> { override fun onSuccess(data: Response<Paginated<Book>>): Boolean {
              // Only the first item of the paginated response is used. A null or empty page
              // becomes show(null), which shows an error.
              val book = data.data?.items?.firstOrNull()
              show(book)
              return book != null
            }})
    )

    return true
  }

  /**
   * Called only from the details callback. It fills the screen from the full book, wires the
   * buttons, starts the two related-list requests and finally refreshes the download button.
   */
  private fun show(book: Book?) {
    if (book == null) {
      findViewById<PendingContainer>(R.id.pendingContainer)?.showError("Book not received")
      return
    }

    findViewById<PendingContainer>(R.id.pendingContainer).hide()
    // From here on, myBook is initialized, which unlocks getDownloadItem, the download permission
    // handler and refreshState.
    myBook = book

    findViewById<GlideImageView>(R.id.imgCover).url = myBook.image
    findViewById<Header>(R.id.header).setTitle(myBook.naslov ?: "")

    findViewById<LinearLayout>(R.id.btnDescription).setOnClickListener {
      TextActivity.start(this, myBook.naslov, TextActivity.Format.html(myBook.opis))
    }

    findViewById<LinearLayout>(R.id.btnImpressum).setOnClickListener {
      BookImpressumActivity.start(this, myBook)
    }

    findViewById<CheckBox>(R.id.btnAddToLibrary).also {
      it.isActivated = myBook.is_in_library
      // The branch reads isActivated as the new state: activated means add, otherwise remove. The
      // favorite event is sent only on add.
      it.onChange {
        if (User.isLoggedIn(this))
        {
          val call = if (it.isActivated) {
            Event.Book.favorite(this, myBook.id!!)
            LibraryAPI.api().addBook(myBook.id!!)
          } else
            LibraryAPI.api().removeBook(myBook.id!!)

          // The toggle is disabled while the request runs, so a second tap cannot send a
          // conflicting add or remove.
          findViewById<CheckBox>(R.id.btnAddToLibrary).also {
            it.isEnabled = false
          }

          APIHelper.unsafeExecute(this, call) { success: Boolean ->
            findViewById<CheckBox>(R.id.btnAddToLibrary).isEnabled = true
            // The library screens hear of the change once it is made.
            if (success) LibraryRefreshBroadcast.send(this, Type.BOOK)
            // On failure the toggle is flipped back to match the server. For example, a failed add
            // turns the toggle off again.
            if (!success) {
              findViewById<CheckBox>(R.id.btnAddToLibrary).isActivated =
                  !findViewById<CheckBox>(R.id.btnAddToLibrary).isActivated
              FlashMessage.show(this, R.string.An_unknown_error_occurred)
            }
          }
        } else {
          // undo UI
          it.isActivated = false

          AbstractLoginActivity.start(this)
        }
      }
    }

    // Related lists reuse the same pending container as the details request.
    if (myBook.id != null) {
      val call = BooksAPI.api().getSimilar(myBook.id!!)
      APIHelper.execute(
          this,
          call,
          APIResult.fromPendingContainer(findViewById(R.id.pendingContainer),
              object : OnSuccess<Response<Paginated<BookPublicationPreview>>> { override fun onSuccess(data: Response<Paginated<BookPublicationPreview>>): Boolean {
                // The current book is removed from the similar list by comparing each
                // id_publication with its id.
                setSimilar(data.data?.items?.filter { it.id_publication != myBook.id })
                return true
              }})
      )
    }

    if (myBook.autor != null) {
      val call = BooksAPI.api().getByAuthor(myBook.autor!!, 1)
      APIHelper.execute(
          this,
          call,
          APIResult.fromPendingContainer(findViewById(R.id.pendingContainer),
              object : OnSuccess<Response<Paginated<BookPublicationPreview>>> { override fun onSuccess(data: Response<Paginated<BookPublicationPreview>>): Boolean {
                setFromSameAuthors(data.data?.items?.filter { it.id_publication != myBook.id })
                return true
              }})
      )
    }

    // The first refresh that can see myBook; earlier refreshes only hid the button.
    refreshStateFromDatabase()
  }

  /**
   * Looks up the stored download record for this book. It returns null if myBook is not set yet,
   * if no record exists, or if the database read throws. refreshStateFromDatabase calls it off the
   * main thread.
   */
  fun getDownloadItem(): DownloadItem? {
    try {
      if (::myBook.isInitialized) {
        return DB.getDatabase(this).downloadItemDAO()
            .getByData(Type.BOOK, myBook.id!!)
      }
    } catch (e: Exception) {
      LogCat.error("@DB", "Unable to read the download item from the database")
      e.printStackTrace()
    }

    return null
  }

  /**
   * Created when the activity is constructed. On grant, it frees storage for a book through
   * StorageLimit and then starts the download. A grant that comes before myBook is set does
   * nothing, and a denial does nothing either.
   */
  private val myStorageWritePermission = DownloadPermission(
      this, object : PermissionHelper.PermissionStatusHandler {
    override fun onGranted() {
      if (::myBook.isInitialized) {
        StorageLimit.makeRoomFor(
            this@BookDetailActivity,
            Type.BOOK
        ) {
          // The title is read with !!, so a book without naslov throws here.
          Download.download(
              this@BookDetailActivity,
              Type.BOOK,
              myBook.id!!,
              myBook.naslov!!,
              myBook.image
          )
        }
      }
    }

    override fun onDenied() {}
  })

  /**
   * Broadcast updates pass notify = true, so completion and failure messages appear only for live
   * events, not when state is reread on resume.
   */
  private val myDownloadReceiver = DownloadUpdateReceiver {
    LogCat.debug("@UPDATE", "Received update", it)
    refreshState(it, true)
  }
  /**
   * Each progress broadcast carries no item here; the record is reread from the database to update
   * the percentage.
   */
  private val myDownloadProgressReceiver: BroadcastReceiver =
      DownloadProgressBroadcast.createReceiver { refreshStateFromDatabase() }

  /**
   * The database read runs on a coroutine in GlobalScope, which is not tied to this activity. The
   * result is applied on the UI thread.
   */
  private fun refreshStateFromDatabase() {
    GlobalScope.launch {
      val item = getDownloadItem()
      runOnUiThread {
        refreshState(item)
      }
    }
  }

  /**
   * Checks are made in priority order, and each one that returns fixes the button. The order is:
   * guest with a paid book, then inactive service with a paid book, then a running download, then
   * a failed download, then a downloaded book, then a stored edition. If none applies, the label
   * stays at "Download and read" (or "Soon").
   */
  private fun refreshState(downloadItem: DownloadItem?, notify: Boolean = false) {
    findViewById<RelativeLayout>(R.id.downloadProgress).visibility = View.GONE
    // A label of 0 hides the button, so it stays hidden until myBook is loaded.
    setAction(0, R.style.button) {}

    if (::myBook.isInitialized) {
      setAction(R.string.Download_and_read, R.style.button) {
        myStorageWritePermission.request(null)
      }

      if (!User.isLoggedIn(this)) {
        // Only an explicit false counts as paid; a null is_free lets the guest through, just as a
        // free book does.
        if (myBook.is_free == false) {
          setAction(R.string.Login_and_read, R.style.button) { AbstractLoginActivity.start(this) }
          return
        }
      }

      // The same holds for the service: only an explicit false for serviceActive blocks a paid
      // book.
      if (User.read(this).serviceActive == false) {
        if (myBook.is_free == false) {
          setAction(R.string.Activate_and_read, R.style.button) { AccountTopMenu.confirmActivate(this) }
          return
        }
      }

      findViewById<CheckBox>(R.id.btnAddToLibrary).visibility = View.VISIBLE
      if (myBook.is_soon == true) {
        // No action is given, so setAction shows "Soon" disabled and hides the library toggle.
        setAction(R.string.Soon, R.style.button)
        findViewById<CheckBox>(R.id.btnAddToLibrary).visibility = View.GONE
      }

      // A record for a different key is ignored, and the code falls through to the file checks.
      if (downloadItem != null && downloadItem.key == myBook.id) {
        if (downloadItem.isRunning) {
          findViewById<TextView>(R.id.txtProgress).text =
              "${downloadItem.value.coerceIn(0, 99)}%"
          findViewById<RelativeLayout>(R.id.downloadProgress).visibility = View.VISIBLE
          setAction(R.string.CancelDownload, R.style.buttonSecondary) {
            isUserCanceled = true
            Download.cancel(this, downloadItem)
          }
          return
        }
        if (downloadItem.hasFailed) {
          // The dialog appears only for a live failure that the user did not cause by canceling.
          // After a cancel, the flag is reset here, so a later failure is reported.
          if (notify && !isUserCanceled) {
            val message = getString(R.string.An_error_occurred_during_download_please_try_again)
            SimpleMessageDialog(R.string.Error, message).build(this)
          }
          isUserCanceled = false
          setAction(R.string.Download_and_read, R.style.button) {
            myStorageWritePermission.request(null)
          }
          return
        }
        // A finished record does not return; the file checks below then choose the "Read" action.
        if (downloadItem.hasFinished && notify) {
          FlashMessage.show(this, getString(R.string.Download_complete_X, downloadItem.title))
        }
      }

      // A downloaded book opens in the book reader.
      if (BookStorage(this, myBook.id!!).isDownloaded) {
        setAction(R.string.Read, R.style.button) {
          BookReaderActivity.start(this, myBook.id!!)
        }
        return
      }

      // the book may also be stored as an edition under its negated id
      val storage = NewspaperStorage(this, -myBook.id!!)
      // A book with id 42 is looked up as edition storage -42. The edition number comes from the
      // last subdirectory in listing order; it stays 0 if there is none. A directory name that is
      // not an integer makes toInt throw.
      if (storage.extractedDirPath.exists()) {
        var edition = 0
        storage.extractedDirPath.listFiles()?.forEach {
          if (it.isDirectory) {
            edition = it.name.toInt()
          }
        }
        setAction(R.string.Read, R.style.button) {
          EditionReaderActivity.start(this, -myBook.id!!, edition, myBook.naslov)
        }
      }
    }
  }

  /**
   * Resets the main button and then applies a label, action and background. A label of 0 leaves
   * the button INVISIBLE with no listener, so its layout space is kept. A null action shows the
   * label with the button disabled.
   */
  private fun setAction(
      label: Int, style: Int, action: (() -> Unit)? = null
  ) {
    findViewById<TextView>(R.id.btnAction).text = ""
    findViewById<TextView>(R.id.btnAction).visibility = View.INVISIBLE
    findViewById<TextView>(R.id.btnAction).setOnClickListener(null)
    if (label != 0) {
      findViewById<TextView>(R.id.btnAction).visibility = View.VISIBLE
      findViewById<TextView>(R.id.btnAction).setText(label)
      findViewById<TextView>(R.id.btnAction).isEnabled = action != null
      findViewById<TextView>(R.id.btnAction).setOnClickListener {
        action?.invoke()
      }
    }

    // The background is swapped only on API 23 and above; older versions keep whatever background
    // the button already has.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (style == R.style.buttonSecondary) {
        findViewById<TextView>(R.id.btnAction).setBackgroundResource(R.drawable.bg_button_alt)
      } else {
        findViewById<TextView>(R.id.btnAction).setBackgroundResource(R.drawable.bg_button_primary)
      }
    }
  }

  /**
   * Fills the similar-titles row; a null or empty list leaves those views untouched. Tapping an
   * item opens another detail screen for it.
   */
  private fun setSimilar(list: List<BookPublicationPreview>?) {
    if (!list.isNullOrEmpty()) {
      findViewById<TextView>(R.id.txtSimilar).visibility = View.VISIBLE
      findViewById<RecyclerView>(R.id.listSimilar).visibility = View.VISIBLE

      findViewById<RecyclerView>(R.id.listSimilar).layoutManager =
          LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

      findViewById<RecyclerView>(R.id.listSimilar).adapter =
          object : HorizontalPreviewAdapter<BookPublicationPreview>(R.layout.z__preview_item_small) {
            // Items are identified by id_publication; a null id gives a null unique id.
            override fun defineUniqueId(item: BookPublicationPreview) = item.id_publication?.toLong()

            override fun onBindItemViewHolder(holder: ViewHolder, item: BookPublicationPreview, position: Int) {
              with(holder.itemView) {
                findViewById<GlideImageView>(R.id.imgCover).url = item.image
                findViewById<TextView>(R.id.txtTitle).text = item.naslov
                findViewById<TextView>(R.id.txtDate).text = item.autor
                findViewById<TextView>(R.id.txtTitle).maxLines = 2
                findViewById<TextView>(R.id.txtTitle).minLines = 2
                setOnClickListener { BookDetailActivity.start(this@BookDetailActivity, item.toBookPreview()) }
              }
            }
          }

      (findViewById<RecyclerView>(R.id.listSimilar).adapter as PagingAdapter<BookPublicationPreview>).setItems(
          list
      )
    }
  }

  /**
   * Fills the same-author row in the same way as setSimilar, with the items already filtered
   * against the current book.
   */
  private fun setFromSameAuthors(list: List<BookPublicationPreview>?) {
    if (!list.isNullOrEmpty()) {
      findViewById<TextView>(R.id.txtFromSameAuthor).visibility = View.VISIBLE
      findViewById<RecyclerView>(R.id.listFromSameAuthor).visibility = View.VISIBLE

      findViewById<RecyclerView>(R.id.listFromSameAuthor).layoutManager =
          LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

      findViewById<RecyclerView>(R.id.listFromSameAuthor).adapter =
          object : HorizontalPreviewAdapter<BookPublicationPreview>(R.layout.z__preview_item_small) {
            override fun defineUniqueId(item: BookPublicationPreview) = item.id_publication?.toLong()

            override fun onBindItemViewHolder(holder: ViewHolder, item: BookPublicationPreview, position: Int) {
              with(holder.itemView) {
                findViewById<GlideImageView>(R.id.imgCover).url = item.image
                findViewById<TextView>(R.id.txtTitle).text = item.naslov
                findViewById<TextView>(R.id.txtDate).text = item.autor
                findViewById<TextView>(R.id.txtTitle).minLines = 2
                findViewById<TextView>(R.id.txtTitle).maxLines = 2
                setOnClickListener { BookDetailActivity.start(this@BookDetailActivity, item.toBookPreview()) }
              }
            }
          }

      (findViewById<RecyclerView>(R.id.listFromSameAuthor).adapter as PagingAdapter<BookPublicationPreview>).setItems(
          list
      )
    }
  }
}
