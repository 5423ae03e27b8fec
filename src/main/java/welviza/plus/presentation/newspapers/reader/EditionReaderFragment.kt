/*
 * Shows one newspaper page as a zoomable image inside the reader activity. setPage must be called
 * before the fragment creates its view or starts, because myPage is lateinit and both steps read
 * it. onAttach takes the screen size from the activity. The view setup connects zoom and tap
 * events to the activity's fling and control toggles. Every onStart decodes the page bitmap at the
 * screen size on a background thread.
 */
package welviza.plus.presentation.newspapers.reader

import android.app.Activity
import android.graphics.Bitmap
import android.opengl.GLES20
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import welviza.plus.presentation.R
import welviza.plus.presentation.newspapers.reader.page.Page

class EditionReaderFragment : Fragment() {

  internal lateinit var myImage: TouchImageView
  internal var mScreenWidth: Int = 0
  internal var mScreenHeight: Int = 0
  internal lateinit var myPage: Page
  private val myPageDimension by lazy { myPage.getDimension()!! }
  private var mTask: AsyncTask<Void, Bitmap, Bitmap>? = null
  private var bitmap: Bitmap? = null

  internal val myActivity: EditionReaderActivity?
    get() = activity as EditionReaderActivity?

  fun getBitmap(): Bitmap? {
    return bitmap
  }

  override fun onAttach(activity: Activity) {
    super.onAttach(activity)
    if (activity is EditionReaderActivity) {
      // Only an EditionReaderActivity host supplies the sizes; otherwise they stay 0.
      mScreenWidth = activity.getScreenWidth()
      mScreenHeight = activity.getScreenHeight()
    }
  }

  fun setPage(page: Page): EditionReaderFragment {
    myPage = page
    return this
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(R.layout.act__reader__inner, null)
    myImage = view.findViewById<TouchImageView>(R.id.image)
    if (myActivity == null) return view
    if (myActivity!!.isLandscape()) {
      // Fall back to software rendering when the page may not fit in a GPU texture
      val maxTextureSize = IntArray(1)
      GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0)
      // For example, with a 4096 limit, a page 2048 wide gives 4096 <= 4096, so the image switches
      // to a software layer; at width 2047 it keeps hardware rendering.
      if (maxTextureSize[0] <= myPageDimension.width * 2) {
        myImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
      }
    }
    retainInstance = false
    // Starting and minimum zoom are both 0.9999, so the page opens fully zoomed out, with 5x as
    // the ceiling.
    myImage.zoom = DEFAULT_ZOOM
    myImage.minZoom = DEFAULT_ZOOM
    myImage.maxZoom = 5f
    myImage.autoZoom = 3f
    myImage.setOnZoomChangedListener(object : TouchImageView.OnZoomChangedListener {

      override fun onZoomChanged(zoom: Float) {
        // Zoom at or below 1.2, including the default 0.9999, lets the pager fling; at 1.5
        // flinging is turned off. Controls are hidden on every zoom change either way.
        if (zoom <= 1.2) {
          if (myActivity != null) myActivity!!.enableFlingOnPager()
        } else {
          if (myActivity != null) myActivity!!.disableFlingOnPager()
        }
        if (myActivity != null) myActivity!!.hideControls()
      }
    })
    myImage.setOnClickListener(object : View.OnClickListener {

      override fun onClick(view: View) {
        if (myActivity != null) myActivity!!.toggleControls()
      }
    })
    return view
  }

  override fun onDestroyView() {
    myImage.setImageDrawable(null)
    bitmap = null
    if (mTask != null) {
      if (!mTask!!.isCancelled) {
        mTask!!.cancel(true)
      }
    }
    super.onDestroyView()
    System.gc()
  }

  override fun onStart() {
    super.onStart()
    // Runs on each start, so coming back to the page decodes its bitmap again.
    startLoadingImage()
  }

  fun startLoadingImage() {
    // Kept for the thread: the fragment loses its activity when the screen goes while decoding.
    val reader = myActivity ?: return
    // The bitmap is produced off the main thread. Only setImageBitmap is posted back to the UI
    // thread, and only while the fragment still has its view.
    Thread(Runnable {
      val imageBitmap = myPage.getBitmap(reader, mScreenWidth, mScreenHeight)
      reader.runOnUiThread(Runnable {
        if (view != null) myImage.setImageBitmap(imageBitmap)
      })
    }).start()
  }

  companion object {
    const val DEFAULT_ZOOM = 0.9999f
  }

}
