/*
 * Adds a sideways slide-in to horizontal preview rows. It tracks a window of positions counted as
 * already on screen, and only rows bound outside that window animate in from the left or the
 * right. This happens on top of the fade entry animation from the parent classes.
 */
package welviza.plus.presentation.zinc.ui.adapter

import android.content.Context
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import welviza.plus.presentation.R

abstract class HorizontalPreviewAdapter<MODEL>(layout: Int) : FinalListAdapter<MODEL>(layout) {
    private companion object Config {
        @Deprecated(message = "Move to Gradle Config") const val alphaValue = .9f
        @Deprecated(message = "Move to Gradle Config") const val offsetX = 50f
        @Deprecated(message = "Move to Gradle Config") const val offsetY = 20f
        @Deprecated(message = "Move to Gradle Config") const val duration = 300L
        @Deprecated(message = "Move to Gradle Config") const val count = 4
    }

    private lateinit var animationFromLeft: Animation
    private lateinit var animationFromRight: Animation

    /**
     * The window starts as positions 0 to count (0 to 4).
     */
    private var leftmostItem: Int = 0
    private var rightmostItem: Int = count

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        initAnimations(holder.itemView.context)

        // Binding below the window means scrolling back left, so the row slides in from the left,
        // slightly faded and lowered.
        if (position < leftmostItem) {
            leftmostItem = position
            holder.itemView.alpha = alphaValue
            holder.itemView.translationX = -offsetX
            holder.itemView.translationY = offsetY
            holder.itemView.animate().setDuration(duration).translationX(0f).translationY(0f).alpha(1f)
        }

        // Binding past the window means scrolling right. Binding position 5 first sets rightmost
        // to 5 and then, below, leftmost to 1.
        if (position > rightmostItem) {
            rightmostItem = position
            holder.itemView.alpha = alphaValue
            holder.itemView.translationX = offsetX
            holder.itemView.translationY = offsetY
            holder.itemView.animate().setDuration(duration).translationX(0f).translationY(0f).alpha(1f)
        }

        // Both checks keep the window at most count wide around the bound position. Binding 0
        // after 5 makes rightmost 0 + 4 = 4.
        if (position + count < rightmostItem) {
            rightmostItem = position + count
        }

        if (position - count > leftmostItem) {
            leftmostItem = position - count
        }
    }

    /**
     * Both animations are loaded once, with the context of the first bound row.
     */
    private fun initAnimations(context: Context) {
        if (!this::animationFromLeft.isInitialized || !this::animationFromRight.isInitialized) {
            animationFromLeft = AnimationUtils.loadAnimation(context, R.anim.horizontal_preview_item_left)
            animationFromRight = AnimationUtils.loadAnimation(context, R.anim.horizontal_preview_item_right)
        }
    }
}
