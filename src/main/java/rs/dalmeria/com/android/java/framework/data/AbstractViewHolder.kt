/*
 * Base RecyclerView holder that inflates layoutId using parent's context without attaching the
 * view to parent.
 */
package rs.dalmeria.com.android.java.framework.data

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class AbstractViewHolder(parent: ViewGroup, layoutId: Int) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
)
