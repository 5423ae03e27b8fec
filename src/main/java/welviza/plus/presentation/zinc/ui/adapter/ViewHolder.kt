/*
 * Plain holder around an item view, used by these adapters.
 */
package welviza.plus.presentation.zinc.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
