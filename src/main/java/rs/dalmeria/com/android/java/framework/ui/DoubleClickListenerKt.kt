/*
 * Installs a DoubleClickListener wrapping action as the view's click listener; the timed variant
 * also passes interval.
 */
@file:JvmName("DoubleClickListenerKt")

package rs.dalmeria.com.android.java.framework.ui

import android.view.View

fun View.setOnDoubleClickListener(action: (View) -> Unit) {
    setOnClickListener(DoubleClickListener(action))
}

fun View.setTimedOnDoubleClickListener(interval: Long, action: (View) -> Unit) {
    setOnClickListener(DoubleClickListener(action, interval))
}
