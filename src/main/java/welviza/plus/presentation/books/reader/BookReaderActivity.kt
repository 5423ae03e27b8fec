/*
 * Shows a book as swipeable pages in a ViewPager, with a header for text size, theme switching and
 * a table-of-contents overlay. onCreate builds the ParsedBook and waits for the pager's first
 * layout. loadReader then hands the book to displayBook, which installs the page adapter, jumps to
 * the last visited page and sets up the TOC. After that, each page change goes through
 * showPageNumber, which saves the page, sends a ReaderEvent and briefly shows "n / total". Several
 * lateinit fields are shared across these steps, so the methods check isInitialized before using
 * them; updateItem binds one content Record to an image or text view.
 */
package welviza.plus.presentation.books.reader

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.text.style.ImageSpan
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import java.net.URLDecoder

import welviza.plus.core.Type
import welviza.plus.core.events.Event
import welviza.plus.core.reader.LastVisitedLocation
import welviza.plus.core.reader.ReaderEvent
import welviza.plus.presentation.R
import welviza.plus.presentation.books.reader.size.TextSize
import welviza.plus.presentation.books.reader.size.TextSizeDialog
import welviza.plus.presentation.books.reader.size.TextSizeManager
import welviza.plus.presentation.books.reader.toc.ToCAdapter
import welviza.plus.presentation.download.books.BookStorage
import welviza.plus.presentation.offline.handler.AbstractOfflineHandler
import welviza.plus.presentation.offline.handler.NoAction
import welviza.plus.presentation.zinc.ThemeManager
import welviza.plus.presentation.zinc.common.BaseActivity
import welviza.plus.presentation.zinc.getContentOf
import welviza.plus.presentation.zinc.toHTML
import welviza.plus.presentation.zinc.tmo.AppLoaderNew
import welviza.plus.presentation.zinc.tmo.ImageCache
import welviza.plus.presentation.zinc.ui.Header

import rs.dalmeria.com.android.java.framework.EnumKey
import rs.dalmeria.com.android.java.framework.activity.ActivityStarter
import rs.dalmeria.com.android.java.framework.activity.ActivityTransition
import rs.dalmeria.com.android.java.framework.data.Record
import rs.dalmeria.com.android.java.framework.ui.UI
import rs.dalmeria.com.android.java.framework.ui.pager.OnPageChangeListener

class BookReaderActivity : BaseActivity() {

    /**
     * Set to true by the theme option just before restart(), so the relaunched screen fades in and
     * keeps the TOC closed; it is false when the extra is absent.
     */
    private val quickLaunch
        get() = intent.getBooleanExtra(Key.QUICK_LAUNCH.toString(), false)

    override fun defineLayout() = R.layout.act__book_reader

    override fun defineTransition(): ActivityTransition =
        if (!quickLaunch) BaseActivity.ActivityTransitions.fromBottom else BaseActivity.ActivityTransitions.fadeIn

    private lateinit var myBook: ParsedBook
    /**
     * Lazy because it needs myBook.id, so it must not be read before onCreate assigns myBook.
     */
    private val myStorage by lazy { BookStorage(this, myBook.id) }
    private val myTextSize by lazy { TextSizeManager.read(this) }

    override var myOfflineHandler: AbstractOfflineHandler = NoAction()


    companion object {
        // Only BOOK_ID is put, so a normal launch reads quickLaunch as false.
        fun start(context: Context, bookId: Int) {
            ActivityStarter(context, BookReaderActivity::class.java)
                    .put(Key.BOOK_ID, bookId)
                    .start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The book id falls back to 0 when the extra is missing.
        myBook = ParsedBook(this, ActivityStarter.getInt(this, Key.BOOK_ID, 0))

        myBookPages = findViewById(R.id.pages)

        // Runs after myBook is assigned, so the isInitialized check inside headerActions passes;
        // myTOC is assigned later, but the TOC option's lambda reads it only when clicked.
        headerActions()

        myTOC = findViewById(R.id.toc)

        // Defers loading until the pager has been laid out once; the listener removes itself first
        // so loadReader runs only one time.
        myBookPages.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    myBookPages.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    loadReader()
                }
            })

        Event.Book.read(this, myBook.id)
    }

    private fun loadReader() {
        object : AppLoaderNew<ParsedBook>(this) {
            override fun defineWrapper() = findViewById<View>(R.id.reader)

            override fun onPreloaderHidden(wrapper: View) {
                UI.animateOut(wrapper, R.anim.menu_overlay_out)
            }

            /**
             * Returns the instance already built in onCreate rather than creating a new one.
             */
            override fun doInBackground() = myBook

            override fun onSuccess(result: ParsedBook?) {
                displayBook(result as ParsedBook)
            }

            /**
             * When offline, tries the same work again and turns any exception into a null result.
             */
            override fun offlineAlternative(): ParsedBook? {
                return try {
                    doInBackground()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }

            override fun requiresNetworkConnection() = false
        }
    }

    private fun headerActions() {
        myHeader = findViewById(R.id.header)
        myHeader.setTitle("")
        myHeader.addOption(R.drawable.ic_eye_opened) {
            TextSizeDialog(this).build(this)?.show()
        }

        // The icon reflects the current mode before toggling.
        val themeIcon = if (ThemeManager.getMode(this) == ThemeManager.Mode.LIGHT)
            R.drawable.ic_theme_day
        else
            R.drawable.ic_theme_night

        // Marks the intent with QUICK_LAUNCH so the restarted screen uses the fade transition and
        // hides the TOC.
        myHeader.addOption(themeIcon) {
            ThemeManager.toggle(this)
            intent.putExtra(Key.QUICK_LAUNCH.toString(), true)
            restart()
        }

        if (this::myBook.isInitialized) {
            if (myBook.tableOfContents.exists) {
                myHeaderTOC = myHeader.addOption(R.drawable.ic_navigation_books) {
                    // Toggles the overlay; the continue button is refreshed before showing so it
                    // names the latest saved page.
                    if (myTOC.visibility == View.VISIBLE) {
                        UI.animateOut(myTOC, R.anim.menu_overlay_out)
                        it.isActivated = false
                    } else {
                        refreshContinueButton()
                        UI.animateIn(myTOC, R.anim.menu_overlay_in)
                        it.isActivated = true
                    }
                }

                // Starts active unless this is a quick launch, matching the TOC visibility that
                // displayBook sets.
                myHeaderTOC.isActivated = !quickLaunch
            }
        }
    }

    private lateinit var myHeader: Header
    private lateinit var myHeaderTOC: ImageView
    private lateinit var myTOC: View
    private lateinit var myBookPages: ViewPager
    private val myCurrentPageNumber by lazy { findViewById<TextView>(R.id.numbering) }

    private fun displayBook(book: ParsedBook) {
        myBook = book

        myHeader.findViewById<TextView>(R.id.txtHeaderTitle).text = myBook.name

        val pages = book.pages
        // Each fragment gets the page entry at its position; POSITION_NONE below makes the pager
        // rebuild every page when the adapter is notified.
        myBookPages.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return BookReaderFragment().apply {
                    mContents = pages[position]
                }
            }

            override fun getCount() = pages.size

            // Forces pages to be recreated whenever the adapter is refreshed
            override fun getItemPosition(data: Any) = POSITION_NONE

            private var fragment: Fragment? = null

            override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
                if (fragment !== obj) {
                    fragment = obj as Fragment
                }

                super.setPrimaryItem(container, position, obj)
            }
        }

        // The saved page is 1-based; initialChange = true jumps silently, without saving it again
        // or closing the TOC.
        val lastReadPage = LastVisitedLocation(Type.BOOK, myBook.id).read(this)
        gotoPage(lastReadPage, true)

        if (book.tableOfContents.exists) {
            // The TOC opens on a normal start and stays hidden after a theme restart.
            myTOC.visibility = if (quickLaunch) View.GONE else View.VISIBLE

            myTOC.findViewById<RecyclerView>(R.id.tocList).apply {
                layoutManager = LinearLayoutManager(this@BookReaderActivity)
                adapter = ToCAdapter(book.tableOfContents) { item ->
                    gotoPage(item.page)
                }
            }

            refreshContinueButton()
        } else {
            myTOC.visibility = View.GONE

            // Without a TOC, the number is shown right away, which also saves the current page.
            showPageNumber()
        }

        // The header TOC icon exists only if the book had a TOC when headerActions ran.
        if (this::myHeaderTOC.isInitialized) {
            myHeaderTOC.isActivated = myTOC.visibility == View.VISIBLE
        }

        // Added after the initial jump, so restoring the saved page does not itself fire
        // showPageNumber.
        myBookPages.addOnPageChangeListener(OnPageChangeListener { showPageNumber() })
    }

    private fun refreshContinueButton() {
        val lastReadPage = LastVisitedLocation(Type.BOOK, myBook.id).read(this)

        findViewById<TextView>(R.id.btnContinueReading).apply {
            // For example, a saved page 5 gives "continue from page 5"; a saved 0 or 1 offers
            // starting at page 1.
            if (lastReadPage > 1) {
                text = getString(R.string.Continue_reading_from_page_X, lastReadPage)
                setOnClickListener { gotoPage(lastReadPage) }
            } else {
                text = getString(R.string.Start_reading)
                setOnClickListener { gotoPage(1) }
            }
        }
    }

    /**
     * Converts a 1-based page number to a pager index and clamps it: page 5 gives index 4, and
     * pages 0 and 1 both give index 0.
     */
    private fun gotoPage(pageNum: Int, initialChange: Boolean = false) {
        if (this::myBookPages.isInitialized && this::myBook.isInitialized) {
            myBookPages.setCurrentItem((pageNum - 1).coerceAtLeast(0))
        }

        // User-driven navigation shows and saves the page and closes the TOC overlay.
        if (!initialChange) {
            showPageNumber()

            if (this::myTOC.isInitialized && this::myHeaderTOC.isInitialized) {
                UI.animateOut(myTOC, R.anim.menu_overlay_out)
                myHeaderTOC.isActivated = false
            }
        }
    }

    private var myCurrentPageNumberWorker: Runnable? = null

    /**
     * Called on every page change; it is the only place that writes the reading position besides
     * resetToStart.
     */
    fun showPageNumber() {
        if (this::myBookPages.isInitialized && this::myBook.isInitialized) {
            val pageNumber = myBookPages.currentItem + 1
            LastVisitedLocation(Type.BOOK, myBook.id).write(this, pageNumber)

            ReaderEvent(
                Type.BOOK,
                myBook.id,
                myBook.id,
                myBook.name,
                pageNumber,
                myBook.pages.size
            ).send(this)

            myCurrentPageNumber.text = "$pageNumber / ${myBook.pages.size}"

            UI.animateIn(myCurrentPageNumber, android.R.anim.fade_in)

            // Cancels any pending hide so the 700 ms timer restarts: two swipes 500 ms apart keep
            // the label visible until 700 ms after the second.
            if (myCurrentPageNumberWorker != null) {
                myCurrentPageNumber.removeCallbacks(myCurrentPageNumberWorker)
                myCurrentPageNumberWorker = null
            }

            myCurrentPageNumberWorker = Runnable {
                UI.animateOut(myCurrentPageNumber, android.R.anim.fade_out)
            }

            myCurrentPageNumber.postDelayed(myCurrentPageNumberWorker, 700)
        }
    }

    fun updateItem(item: View, content: Record, textSize: TextSize) = updateItem(myBook, item, content, textSize)

    /**
     * Image records are bound into an ImageView, with an optional caption from "alt"; other
     * records are bound into a TextView. Any exception is printed, and the view is returned as far
     * as it was bound.
     */
    fun updateItem(book: ParsedBook?, item: View, content: Record, textSize: TextSize): View {
        try {
            if (content.get("type") == BookSection.IMAGE.toString()) {
                val image: ImageView

                // FrameLayout must be tested first, because it is also a ViewGroup and would
                // otherwise be expected to hold a caption child.
                if (item is FrameLayout) {
                    image = item.getChildAt(0) as ImageView
                } else if (item is ViewGroup) {
                    image = item.getChildAt(0) as ImageView
                    val label = item.getChildAt(1) as TextView

                    if (content["alt"] != null && content["alt"] != "") {
                        label.text = content["alt"].toHTML()
                        label.visibility = View.VISIBLE
                    } else {
                        label.visibility = View.GONE
                    }
                } else {
                    image = item as ImageView
                }

                val width = content.getInt("width")
                val height = content.getInt("height")
                // The stored size is applied only when both dimensions are positive; otherwise the
                // existing layout params stay.
                if (width > 0 && height > 0) {
                    image.layoutParams.height = height
                    image.layoutParams.width = width
                }

                // The record's content is URL-decoded as UTF-8 and resolved to a file in this
                // book's storage.
                ImageCache.loadImage(
                    image,
                    myStorage.getImageFile(URLDecoder.decode(content["content"], "UTF-8")).toString(),
                    false
                )
            } else if (item is TextView) {
                // The font size depends on the section type of the record.
                item.paint.textSize = textSize.getSizeForSection(this, content["type"]).toFloat()

                val html = content["content"].toHTML() as SpannableStringBuilder
                // Rewraps spans over the same range: URL links become FootnoteSpan, carrying the
                // footnote looked up by URL, and images become InlineImageSpan. URL links stay
                // plain when book is null.
                html.getSpans(0, html.length, CharacterStyle::class.java).forEach {
                    val contents = html.getContentOf(it)

                    if (it is URLSpan && book != null) {
                        html.setSpan(
                            FootnoteSpan(it, contents, book.getFootnote(it.url)),
                            html.getSpanStart(it), html.getSpanEnd(it), 0
                        )

                        html.removeSpan(it)
                    } else if (it is ImageSpan) {
                        html.setSpan(InlineImageSpan(it), html.getSpanStart(it), html.getSpanEnd(it), 0)

                        html.removeSpan(it)
                    }
                }

                // LinkMovementMethod is needed for taps on the replaced spans to reach their click
                // handling.
                item.movementMethod = LinkMovementMethod.getInstance()
                item.linksClickable = true

                item.text = html
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return item
    }

    fun resetToStart() {
        // Saving 0 makes the continue button offer "Start reading", and gotoPage clamps it to the
        // first page after the restart.
        LastVisitedLocation(Type.BOOK, myBook.id).write(this, 0)

        restart()
    }

    fun toggleControls() {
        if (areControlsVisible()) {
            hideControls()
        } else {
            showControls()
        }
    }

    /**
     * With animate false, the header is hidden at once without an animation.
     */
    fun hideControls(animate: Boolean = true) {
        if (areControlsVisible()) {
            if (animate) {
                UI.animateOut(myHeader, R.anim.hide_up)
            } else {
                myHeader.visibility = View.GONE
            }
        }
    }

    private fun showControls() {
        if (!areControlsVisible()) {
            UI.animateIn(myHeader, R.anim.show_down)
        }
    }

    /**
     * Header visibility alone decides whether the controls count as shown.
     */
    private fun areControlsVisible() = myHeader.visibility == View.VISIBLE

    /**
     * Intent extra keys for launching this screen.
     */
    private enum class Key : EnumKey {
        BOOK_ID, QUICK_LAUNCH
    }
}
