/*
 * Base list adapter that holds items in an ArrayList, inflates one layout per row and plays an
 * entry animation the first time each higher position is bound. setItems replaces the list, and
 * addItems appends to it with range notifications. Subclasses pick the animation through two hooks
 * and bind their own data.
 */
package welviza.plus.presentation.zinc.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.subjects.PublishSubject

abstract class BasicAdapter<MODEL>(private val layoutRes: Int) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * Exposed through onItemClick() as a stream of Int and item pairs. Nothing here pushes into
     * it.
     */
    private val onItemClick = PublishSubject.create<Pair<Int, MODEL>>()
    open fun onItemClick(): PublishSubject<Pair<Int, MODEL>> = onItemClick

    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate, and scrolling back
     * up does not replay animations.
     */
    private var lastPosition = -1
    internal var items: ArrayList<MODEL> = arrayListOf()

    open fun defineAnimation(context: Context, position: Int): Animation? = null
    open fun defineAnimationResource(): Int? = null

    /**
     * An animation resource takes precedence over defineAnimation. If both give null, nothing
     * plays.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (
                defineAnimationResource()?.let {
                    AnimationUtils.loadAnimation(holder.itemView.context, it)
                } ?: run {
                    defineAnimation(holder.itemView.context, position)
                }
                )?.let { anim ->
                if (position > lastPosition) {
                    holder.itemView.startAnimation(anim)
                    lastPosition = position
                }
            }
        }

    /**
     * Removes the whole old range before inserting. For example, 10 old items and 5 new ones give
     * a removal at 0 to 9, then an insert at 0 to 4. lastPosition is not reset here.
     */
    open fun setItems(newItems: List<MODEL>) {
        val itemCount = items.size
        items.clear()
        notifyItemRangeRemoved(0, itemCount)
        addItems(newItems)
    }

    open fun addItems(newItems: List<MODEL>) {
        // An empty list does nothing. Otherwise the range starts at the old size: 18 items plus 18
        // new ones are inserted at positions 18 to 35.
        if(newItems.isNotEmpty()) {
            val itemCount = items.size
            items.addAll(newItems)
            notifyItemRangeInserted(itemCount, newItems.size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))
    }

    override fun getItemCount(): Int = items.size

}
