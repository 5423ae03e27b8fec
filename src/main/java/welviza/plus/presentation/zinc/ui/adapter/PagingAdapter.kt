/*
 * Extends the basic adapter with an optional footer row that requests the next page. The footer is
 * present while a pagination handler is set and there are items. Binding it calls the handler
 * once, guarded by a loading flag, and addItems clears that flag. A short or empty page drops the
 * handler, which ends paging. It also sizes grid cells and gives rows a fade-and-rise entry
 * animation.
 */
package welviza.plus.presentation.zinc.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.random.Random
import welviza.plus.core.AppConfig
import welviza.plus.presentation.R
import welviza.plus.presentation.zinc.ui.PaginationFooterItem
import rs.dalmeria.com.android.java.framework.network.NetworkStatus

abstract class PagingAdapter<MODEL>(private val layout: Int) : BasicAdapter<MODEL>(layout) {

    enum class ItemType { ITEM, PAGINATION }

    /**
     * Paging is enabled exactly while a handler is set, unless a subclass overrides this.
     */
    protected open fun getPaginationEnabled(): Boolean = paginationHandler != null

    abstract fun defineUniqueId(item: MODEL): Long?

    override fun getItemId(position: Int): Long {
        // Gives -1 for the footer position or for items without an id.
        return if (items.size > position) defineUniqueId(items[position]) ?: -1 else -1
    }

    /**
     * Invoked when the footer is bound. It is set to null once a page comes back short.
     */
    open var paginationHandler: (() -> Unit)? = null

    override fun addItems(newItems: List<MODEL>) {
        super.addItems(newItems)
        loading = false
        // An empty or incomplete page means there is nothing more to load
        if (newItems.isEmpty() || newItems.size % AppConfig.Pagination.COUNT != 0) {
            paginationHandler = null
        }
    }

    /**
     * With no items there is no footer, so binding never triggers the handler.
     */
    override fun getItemCount(): Int = if (getPaginationEnabled() && items.size != 0) items.size + 1 else items.size

    abstract fun onBindItemViewHolder(holder: ViewHolder, item: MODEL, position: Int)

    /**
     * Stops repeated binds of the footer from firing the handler again before the page arrives.
     */
    private var loading = false
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        when (isFooter(position)) {
            true -> handlePagination(holder)
            false -> onBindItemViewHolder(holder, items[position], position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when {
            // Footer rows get a PaginationFooterItem instead of the inflated item layout.
            viewType == ItemType.PAGINATION.ordinal -> buildPaginationViewHolder(parent)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            isFooter(position) -> ItemType.PAGINATION.ordinal
            else -> ItemType.ITEM.ordinal
        }
    }

    /**
     * Does nothing unless a GridLayoutManager is set. Width is the list width divided by the
     * column count minus both side paddings. For example, 1080 / 3 - 2 * 8 = 344, and an aspect
     * ratio of 1.5 makes the image 229 tall.
     */
    fun setGrid(recyclerView: RecyclerView, cell: View, image: ImageView, aspectRatio: Double) {
        if (recyclerView.layoutManager !is GridLayoutManager) return

        val padding = recyclerView.context.resources.getDimensionPixelSize(R.dimen.padding)
        val width = recyclerView.width / AppConfig.environment.gridColumnCount - padding * 2
        val layoutParams = RecyclerView.LayoutParams(width, RecyclerView.LayoutParams.WRAP_CONTENT).apply {
            marginEnd = padding
            marginStart = padding
            topMargin = padding
            bottomMargin = padding
        }
        cell.layoutParams = layoutParams

        // The params class must match the image's parent layout.
        image.layoutParams = if (image.parent is RelativeLayout) {
            RelativeLayout.LayoutParams(width, (width / aspectRatio).toInt())
        } else {
            LinearLayout.LayoutParams(width, (width / aspectRatio).toInt())
        }
    }

    private fun buildPaginationViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(PaginationFooterItem(parent.context))
    }

    private fun handlePagination(holder: ViewHolder) {
        // Footer positions are always built by buildPaginationViewHolder, so this cast holds.
        val footer = holder.itemView as PaginationFooterItem
        if (!getPaginationEnabled()) {
            footer.hide()
            return
        }

        // Without a connection, loading stays false, so the next bind of the footer tries again.
        if (!NetworkStatus.hasNetworkConnection(footer.context)) {
            footer.showNoNetwork()
        } else if (!loading) {
            loading = true
            footer.showLoading()
            paginationHandler?.invoke()
        }
    }

    /**
     * Depends on getItemCount adding the footer as the last position.
     */
    fun isFooter(position: Int) = getPaginationEnabled() && position == itemCount - 1

    /**
     * Random durations keep rows loaded together from moving in lockstep.
     */
    override fun defineAnimation(context: Context, position: Int): Animation? =
        AnimationSet(false).apply {
            addAnimation(AlphaAnimation(0.0f, 1.0f).apply {
                duration = Random.nextLong(200L, 300L)
            })
            addAnimation(TranslateAnimation(0f, 0f, 150f, 0f).apply {
                duration = Random.nextLong(250L, 400L)
            })
        }

}
