package welviza.plus.presentation.newspapers.reader

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that fits its image to the view at zoom 1 and can be zoomed by pinching or by a
 * double tap, and panned while zoomed. A single tap is reported as a click. Zoom is relative to
 * the fitted size: 2 shows the image twice as large as it fits.
 */
class TouchImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    interface OnZoomChangedListener {
        fun onZoomChanged(zoom: Float)
    }

    /** Smallest zoom a pinch can reach. */
    var minZoom = 1f

    /** Largest zoom a pinch or a double tap can reach. */
    var maxZoom = 3f

    /** The zoom a double tap goes to; a double tap on a zoomed image goes back to minZoom. */
    var autoZoom = 2f

    /** The current zoom. Setting it keeps the image centred on the same point. */
    var zoom: Float
        get() = mZoom
        set(value) = zoomTo(value, width / 2f, height / 2f)

    private var mZoom = 1f
    private var mListener: OnZoomChangedListener? = null

    /** Position of the image's top-left corner in the view. */
    private var mTranslateX = 0f
    private var mTranslateY = 0f

    /** Cleared when a new image or size needs the image to be centred again. */
    private var mPlaced = false
    private var mAnimator: ValueAnimator? = null

    private val mScaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomTo((mZoom * detector.scaleFactor).coerceIn(minZoom, maxZoom), detector.focusX, detector.focusY)
            return true
        }
    })

    private val mGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            return performClick()
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // Zoomed out (or barely zoomed) goes to autoZoom around the tap, anything else back
            // to minZoom.
            val target = if (mZoom < (minZoom + autoZoom) / 2f) autoZoom else minZoom
            animateZoomTo(target.coerceIn(minZoom, maxZoom), e.x, e.y)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (mScaleDetector.isInProgress) return false
            mTranslateX -= distanceX
            mTranslateY -= distanceY
            applyMatrix()
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
        // A tap is a click even before the caller sets a click listener.
        isClickable = true
    }

    fun setOnZoomChangedListener(listener: OnZoomChangedListener?) {
        mListener = listener
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Also called by the ImageView constructor, before this class is initialised; mZoom is
        // still 0 then, so applyMatrix does nothing.
        mPlaced = false
        applyMatrix()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mPlaced = false
        applyMatrix()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A new touch stops a running zoom before the detectors see it: the double tap that
        // GestureDetector reports before onDown starts its own.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) mAnimator?.cancel()
        mScaleDetector.onTouchEvent(event)
        mGestureDetector.onTouchEvent(event)
        // While the image is larger than the view, drags pan it and are kept from the parent.
        if (event.actionMasked == MotionEvent.ACTION_DOWN || event.pointerCount > 1) {
            parent?.requestDisallowInterceptTouchEvent(event.pointerCount > 1)
        }
        return true
    }

    /**
     * Lets a pager know whether a horizontal drag can still pan the image: true while the zoomed
     * image has room left in that direction.
     */
    override fun canScrollHorizontally(direction: Int): Boolean {
        val imageWidth = fittedScale() * mZoom * (drawable?.intrinsicWidth ?: 0)
        if (imageWidth <= width + 1) return false
        return if (direction < 0) mTranslateX < -1f else mTranslateX + imageWidth > width + 1f
    }

    private fun animateZoomTo(target: Float, focusX: Float, focusY: Float) {
        mAnimator?.cancel()
        mAnimator = ValueAnimator.ofFloat(mZoom, target).apply {
            duration = 250
            addUpdateListener { zoomTo(it.animatedValue as Float, focusX, focusY) }
            start()
        }
    }

    /**
     * Sets the zoom, keeping the image point under (focusX, focusY) in place.
     */
    private fun zoomTo(newZoom: Float, focusX: Float, focusY: Float) {
        val oldScale = fittedScale() * mZoom
        val newScale = fittedScale() * newZoom
        if (mPlaced && oldScale > 0f && newScale > 0f) {
            mTranslateX = focusX - (focusX - mTranslateX) * newScale / oldScale
            mTranslateY = focusY - (focusY - mTranslateY) * newScale / oldScale
        }
        val changed = newZoom != mZoom
        mZoom = newZoom
        applyMatrix()
        if (changed) {
            mListener?.onZoomChanged(mZoom)
        }
    }

    /** The scale at which the whole image fits the view, i.e. zoom 1. */
    private fun fittedScale(): Float {
        val image = drawable ?: return 0f
        if (image.intrinsicWidth <= 0 || image.intrinsicHeight <= 0 || width == 0 || height == 0) return 0f
        return minOf(width.toFloat() / image.intrinsicWidth, height.toFloat() / image.intrinsicHeight)
    }

    /**
     * Builds the image matrix from zoom and position. An image smaller than the view is centred
     * on that axis; a larger one cannot be moved past its edges.
     */
    private fun applyMatrix() {
        val image = drawable
        val scale = fittedScale() * mZoom
        if (image == null || scale <= 0f) return

        val imageWidth = image.intrinsicWidth * scale
        val imageHeight = image.intrinsicHeight * scale
        if (!mPlaced) {
            mTranslateX = (width - imageWidth) / 2f
            mTranslateY = (height - imageHeight) / 2f
            mPlaced = true
        }
        mTranslateX = if (imageWidth <= width) (width - imageWidth) / 2f else mTranslateX.coerceIn(width - imageWidth, 0f)
        mTranslateY = if (imageHeight <= height) (height - imageHeight) / 2f else mTranslateY.coerceIn(height - imageHeight, 0f)

        imageMatrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate(mTranslateX, mTranslateY)
        }
    }
}
