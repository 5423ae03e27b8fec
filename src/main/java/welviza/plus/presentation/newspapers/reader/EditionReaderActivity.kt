/*
 * Shows a downloaded newspaper or book edition as swipeable page images read from storage, with
 * one page per pager item in portrait and, in landscape, a lone first page followed by pairs.
 * onCreate reads the id, pdf id and title extras: a positive id means a newspaper, and any other
 * value means a book keyed by the id's absolute value. It then builds the thumbnail strip and the
 * page list from the edition's thumbs and pages folders and hands the list to a reader adapter.
 * Each page change reports reader events and briefly shows a page counter, while taps, drags and
 * the back button show or hide the header and footer. The reading position is restored after the
 * pages are built and is stored again in onDestroy.
 */
package welviza.plus.presentation.newspapers.reader

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import java.io.File

import kotlin.math.abs
import kotlin.math.ceil

import welviza.plus.core.Type
import welviza.plus.core.events.Event
import welviza.plus.core.reader.LastVisitedLocation
import welviza.plus.core.reader.ReaderEvent
import welviza.plus.presentation.R
import welviza.plus.presentation.download.ReadFile
import welviza.plus.presentation.download.Storage
import welviza.plus.presentation.newspapers.reader.legacy.CustomViewPager
import welviza.plus.presentation.newspapers.reader.page.DoublePage
import welviza.plus.presentation.newspapers.reader.page.Page
import welviza.plus.presentation.newspapers.reader.page.SinglePage
import welviza.plus.presentation.offline.handler.AbstractOfflineHandler
import welviza.plus.presentation.offline.handler.NoAction
import welviza.plus.presentation.zinc.FlashMessage
import welviza.plus.presentation.zinc.ThemeManager
import welviza.plus.presentation.zinc.common.BaseActivity
import welviza.plus.presentation.zinc.ui.HeaderDark

import rs.dalmeria.com.android.java.framework.EnumKey
import rs.dalmeria.com.android.java.framework.activity.ActivityStarter
import rs.dalmeria.com.android.java.framework.activity.ActivityTransition
import rs.dalmeria.com.android.java.framework.debug.LogCat
import rs.dalmeria.com.android.java.framework.ui.UI
import rs.dalmeria.com.android.java.framework.utils.DisplayUtil

class EditionReaderActivity:BaseActivity()
{

    private lateinit var mHeader: HeaderDark
    private lateinit var mFooter: View
    private lateinit var myPager: CustomViewPager
    /**
     * Raw id extra: positive for a newspaper, otherwise a book whose id is its absolute value; it
     * is -1 when the extra is absent.
     */
    private var mId = 0
    private var mPdfId = 0
    private var mUserScrolled = false
    /**
     * Edition folder path ending in a separator, so subfolder names are appended to it directly.
     */
    private var mPath: String? = null
    /**
     * Pending fade-out of the page counter, kept so that a newer page change can cancel it.
     */
    private var mPageNumberFadeOut: Runnable? = null
    override var myOfflineHandler: AbstractOfflineHandler = NoAction()
    override fun defineLayout() = R.layout.act__reader
    protected override val myTheme: ThemeManager.Mode = ThemeManager.Mode.DARK
    /**
     * Size of the first page image, reused for every page because only one file is measured.
     */
    private var myPageDimension : Page.Dimension? = null
    override fun defineTransition(): ActivityTransition = BaseActivity.ActivityTransitions.fromBottom
    private val myTitle get() = ActivityStarter.getString(this,Key.TITLE,"")
    /**
     * Newspapers keep their position per pdf id, books per absolute book id.
     */
    private val myLastLocation get() = if (mId > 0) LastVisitedLocation(Type.NEWSPAPER,mPdfId) else LastVisitedLocation(Type.BOOK,abs(mId))
    private val myPages = ArrayList<Page>()

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(FIRST_RUN,false)
    }



    override fun onCreate(savedInstanceState: Bundle?)
    {
        if (savedInstanceState != null) {
            // Emptying the bundle before super.onCreate leaves the framework no saved fragment or
            // view state to restore, so pages come only from the file build below. The bundle
            // itself stays non-null, which the recreation check further down relies on.
            savedInstanceState.clear()
        }
        super.onCreate(savedInstanceState)

        mId     = ActivityStarter.getInt(this,Key.ID,-1)
        mPdfId  = ActivityStarter.getInt(this,Key.PDF,-1)

        if (mId > 0)
        {
            Event.Newspaper.read(this, mId)
        }
        else
        {
            Event.Book.read(this, abs (mId))
        }

        // Both kinds look up the directory with Type.NEWSPAPER and the raw, possibly negative, id;
        // the path ends with the pdf id folder.
        mPath       = Storage.getDirectory(this, Type.NEWSPAPER, mId).path + File.separator + mPdfId + File.separator

       
        myPager     = findViewById(R.id.pager)
        mFooter     = findViewById(R.id.footer)
        mHeader     = findViewById(R.id.header)

        mHeader.setTitle(ActivityStarter.getString(this, Key.TITLE, ""))
        showControls()

        // From Lollipop on, the status bar is drawn opaque in the reader's dark color, and all
        // system UI visibility flags are reset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.readerBackgroundDark)
            window.decorView.systemUiVisibility = 0
        }

        LogCat.error(savedInstanceState?.getBoolean(FIRST_RUN,true))

        // On recreation the controls are hidden at once without animation; on first launch they
        // stay shown and are briefly held against hiding.
        if (savedInstanceState != null)
        {
            hideControls(false)
        }
        else
        {
            makeControlsFixed()
        }

        // Any failure while building thumbnails or pages shows a generic error and closes the
        // reader.
        try
        {
            buildNavigationThumbnails()
            buildPagesFromFilesystem()

            object : EditionReaderAdapter<Page>(this@EditionReaderActivity, findViewById(R.id.pager), myPages)
            {
                // Set when a drag starts, so only a page change caused by a swipe hides the
                // controls; jumps made with setCurrentItem leave them as they are.
                var hideControls = false

                override fun onPageChanged(position: Int, totalPages: Int) {
                    showProperPageNumber()
                    if (hideControls) {
                        hideControls()
                    }
                    hideControls = false
                }

                override fun getFragment(record: Page, position: Int): Fragment = EditionReaderFragment().setPage(record)
                override fun onPageScrollState(state: Int) {
                    mUserScrolled = true
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        hideControls = true
                    }
                }

            }


            // Runs after myPages is filled, because the landscape item index depends on the
            // pairing built above.
            scrollToLastVisitedPage()

            findViewById<View>(R.id.reader_progress).visibility = View.GONE

        }
        catch (e: Exception)
        {
            FlashMessage.show(this, R.string.An_unknown_error_occurred)
            e.printStackTrace()
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Computes the same index that onDestroy stores, but only writes it to the debug log.
        val item = myPager.currentItem
        val page = if (item > 0 && isLandscape()) item*2-1 else item
        LogCat.debug("$currentPageKey: $page")
    }

    override fun onDestroy() {
        super.onDestroy()
        val item = myPager.currentItem
        // Stores the 0-based index of the left page of the current pair in landscape, e.g. item 3
        // → 5, and 0 for the lone first page. This is the inverse of scrollToLastVisitedPage.
        val page = if (item > 0 && isLandscape()) item*2-1 else item
        myLastLocation.write(this,page)
    }

    /**
     * Turns a stored 0-based page index into a pager item. In landscape, item k holds indexes 2k-1
     * and 2k, so 5 → ceil(2.5) = 3 and 6 → 3, while 0 stays 0.
     */
    private fun scrollToLastVisitedPage() {
        var where = myLastLocation.read(this)
        if (isLandscape()) where = ceil(where/2.0).toInt()
        myPager.setCurrentItem(where, false)
        
    }


    /**
     * Fills myPages from the pages folder; a missing or empty folder leaves the list empty. Files
     * are ordered by their path strings.
     */
    private fun buildPagesFromFilesystem()
    {
        val directory = File("$mPath$DIR_PAGES")
        val files = directory.listFiles()

        if (files != null && files.size > 1)
        {
            files.sortBy { it.path }
        }

        if (files != null)
        {
            var counter = 0
            val lastPage = files.size
            while (counter < lastPage)
            {
                // Only the first file is decoded for its size; later pages reuse that size.
                if (myPageDimension == null) myPageDimension = getImageDimension(files[counter].absolutePath)
                if (isLandscape().not())
                {
                    val path = files[counter].absolutePath
                    myPages.add(SinglePage(path,myPageDimension!!))
                }
                else
                {
                    // In landscape the first page stands alone, the rest are shown in pairs
                    if (counter == 0)
                    {
                        val firstPagePath = files[counter].absolutePath
                        // The first file goes in the second path slot, with null before it.
                        myPages.add(DoublePage(null,firstPagePath,myPageDimension!!))
                    }
                    else
                    {
                        val leftPagePath = files[counter].absolutePath
                        // A pair consumes two files, hence the extra increment below. An odd file
                        // left at the end gets a null partner, e.g. 4 files → (null,f0), (f1,f2),
                        // (f3,null).
                        val rightPagePath = if (counter+1 < lastPage) files[counter+1].absolutePath else null
                        myPages.add(DoublePage(leftPagePath,rightPagePath,myPageDimension!!))
                        counter++

                    }

                }
                counter++
            }
        }





        LogCat.debug(myPages)
    }




    /**
     * Adds one thumbnail per file in the thumbs folder, numbered from 0 in path order.
     */
    private fun buildNavigationThumbnails()
    {
        val thumbnailsPath = "$mPath$DIR_THUMBNAILS${File.separator}"
        val directory = File(thumbnailsPath)
        val files = directory.listFiles()

        if (files != null && files.size > 1)
        {
            files.sortBy { it.path }
        }

        if (files != null)
        {
            var counter = 0
            for (file in files) {
                inflateNavigationThumbnail(counter, file)
                counter++
            }
        }
    }

    private fun inflateNavigationThumbnail(pageNumber: Int, file: File) {
        val container = findViewById<ViewGroup>(R.id.navPages)

        try
        {
            val image = layoutInflater.inflate(R.layout.act__reader__inner_image, null) as ImageView

            // A gap before each odd index groups the strip as 0 | 1 2 | 3 4, matching the
            // landscape pairs.
            if (pageNumber % 2 != 0) {
                image.setPadding(resources.getDimensionPixelSize(R.dimen.padding), 0, 0, 0)
            }
            image.setOnClickListener {
                // Blocks hiding for a moment so the controls stay on screen through the jump.
                makeControlsFixed()
                // Maps a 0-based page to its pager item. In landscape, (n+1)/2 sends 0 → 0, 1 and
                // 2 → 1, and 3 and 4 → 2.
                val where = if (isLandscape()) (pageNumber+1)/2 else pageNumber
                myPager.setCurrentItem(where, false)
            }
            val bytes = ReadFile.getBytesNoInvert(file)
            val thumbnail = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            image.setImageBitmap(thumbnail)
            container.addView(image)
        }
        catch (e: java.lang.Exception)
        {
            // An unreadable thumbnail is logged and left out of the strip.
            e.printStackTrace()
        }
    }

    /**
     * Blocks hideControls for 600 ms; the release is posted on the header's message queue.
     */
    private fun makeControlsFixed() {
        mAllowControlHide = false

        mHeader.postDelayed({ mAllowControlHide = true }, 600)
    }

    /**
     * False while makeControlsFixed is holding the controls on screen.
     */
    private var mAllowControlHide = true
    /**
     * Controls are shown only when fling is enabled on the pager and the controls are hidden.
     * Every other case goes to hideControls, which may still do nothing if hiding is blocked.
     */
    fun toggleControls() {
        if (myPager.isFlingEnabled && !areControlsVisible())
        {
            showControls()
        }
        else
        {
            hideControls()
        }
    }

    /**
     * Acts only when both bars are visible and hiding is not blocked; without animation the bars
     * are simply set to GONE.
     */
    fun hideControls(animate: Boolean = true)
    {
        if (mAllowControlHide && areControlsVisible())
        {
            if (animate)
            {
                UI.animateOut(mHeader, R.anim.hide_up)
                UI.animateOut(mFooter, R.anim.hide_down)
            }
            else
            {
                mHeader.visibility = View.GONE
                mFooter.visibility = View.GONE
            }
        }
    }

    /**
     * Animates both bars in unless both are already visible.
     */
    private fun showControls() {
        if (areControlsVisible().not())
        {
            UI.animateIn(mHeader, R.anim.show_down)
            UI.animateIn(mFooter, R.anim.show_up)
        }
    }

    private fun areControlsVisible()
            = mHeader.visibility == View.VISIBLE && mFooter.visibility == View.VISIBLE

    /**
     * Landscape counts two pages per item after the first, plus one when the last item has a
     * right-hand page, e.g. 10 files → 6 items → (6-1)*2 = 10, 11 files → 6 items → (6-1)*2+1 = 11.
     */
    private val totalPages
            get() = (if (isLandscape()) ((myPages.size  - 1 )*2 +
                    (if ((myPages.lastOrNull() as? DoublePage)?.rightPagePath != null) 1 else 0)) else myPages.size ).coerceAtLeast(0)

    /**
     * 1-based number of the first page on screen. Landscape item k shows pages 2k and 2k+1, so
     * item 3 → 6; item 0 gives 0, which is raised to 1. Portrait uses item+1.
     */
    private val currentPage
            get() = (if (isLandscape()) (myPager.currentItem*2) else (myPager.currentItem+1)).coerceAtLeast(1)

    private val currentPageText get() = getString(R.string.page_X_of_Y, currentPage, totalPages)

    fun getScreenWidth() = DisplayUtil.getScreenWidth(this)
    fun getScreenHeight() = DisplayUtil.getScreenHeight(this)

    /**
     * inJustDecodeBounds fills only outWidth and outHeight, so no bitmap is allocated, though the
     * whole file is still read into memory.
     */
    private fun getImageDimension(path: String): Page.Dimension
    {
        val file = File(path)
        val bytes = ReadFile.getBytes(file)
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        return Page.Dimension(options.outWidth,options.outHeight)
    }

    /**
     * Back first hides visible controls and closes the reader only once they are hidden. While
     * hiding is blocked, back does nothing.
     */
    override fun onBackPressed() {
        if (areControlsVisible()) {
            toggleControls()
        } else {
            super.onBackPressed()
        }
    }

    private val currentPageKey: String
        /**
         * Empty when there is no pdf id.
         */
        private get() = if (mPdfId != 0) "${mPdfId}_$CURRENT_PAGE" else ""

    /**
     * The fling state set here is what toggleControls checks before showing the controls.
     */
    fun enableFlingOnPager() {
        myPager.enableFling()
    }

    fun disableFlingOnPager() {
        myPager.disableFling()
    }


    /**
     * Reports the visible page, or both pages of a landscape pair, then briefly shows the page
     * counter.
     */
    private fun showProperPageNumber()
    {
        // An id of 0 sends no reader events, but the counter still updates.
        if (mId != 0)
        {
            val type = if (mId > 0) Type.NEWSPAPER else Type.BOOK

            var event = ReaderEvent(type,abs(mId), abs(mPdfId), myTitle,  currentPage, totalPages)
            event.send(this)

            // In landscape the right-hand page of the pair is reported as well
            if (isLandscape() && currentPage != 1 && currentPage < totalPages)
            {
                // Skipped for the lone first page and for a final pair with no right page. With 10
                // files the last item shows page 10 of 10, so no page 11 is sent; with 11 files,
                // page 11 is sent.
                event = ReaderEvent(type,abs(mId), abs(mPdfId), myTitle,  currentPage+1, totalPages)
                event.send(this)

            }

        }


        val txtCurrentPageNumber = findViewById<TextView>(R.id.txtCurrentPageNumber)
        txtCurrentPageNumber.text = currentPageText

        if (txtCurrentPageNumber.visibility == View.GONE)
        {
            UI.animateIn(txtCurrentPageNumber, android.R.anim.fade_in)
        }
        else
        {
            txtCurrentPageNumber.visibility = View.VISIBLE
        }

        // Cancelling the earlier fade-out and posting a new one keeps the counter visible for 2.2
        // s after the last page change.
        if (mPageNumberFadeOut != null)
        {
            txtCurrentPageNumber.removeCallbacks(mPageNumberFadeOut)
        }

        mPageNumberFadeOut =  Runnable {
            UI.animateOut(txtCurrentPageNumber, android.R.anim.fade_out)
            mPageNumberFadeOut = null
        }

        txtCurrentPageNumber.postDelayed(mPageNumberFadeOut, 2200)

    }


    companion object
    {
        private const val    CURRENT_PAGE       = "current_page"
        private const val    FIRST_RUN          = "FIRST_RUN"
        private const val DIR_PAGES = "pages"
        private const val DIR_THUMBNAILS = "thumbs"

        private enum class Key: EnumKey
        {
            ID,PDF,TITLE
        }

        // A positive id opens a newspaper and any other value a book; the title is shown in the
        // header.
        fun start(context: Context?, id: Int?, pdfId: Int?, title: String?)
        {
            ActivityStarter(context,EditionReaderActivity::class.java)
                    .put(Key.ID,id)
                    .put(Key.PDF,pdfId)
                    .put(Key.TITLE,title)
                    .start()
        }

    }

}
