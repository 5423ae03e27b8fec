/*
 * Shows each ToC entry as a RecyclerView row with its title and page number, and passes the tapped
 * entry to onClick. Rows are bound in list order straight from the shared items list, so what
 * appears is whatever that list holds at bind time.
 */
package welviza.plus.presentation.books.reader.toc

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import welviza.plus.presentation.R
import rs.dalmeria.com.android.java.framework.data.AbstractViewHolder

class ToCAdapter(
    val tableOfContents: ToC,
    val onClick: (ToC.Item) -> Unit
) : RecyclerView.Adapter<ToCAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return tableOfContents.items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The divider is hidden on the first row only, so separators appear between entries rather
        // than above the list.
        holder.hr.visibility = if (position > 0) View.VISIBLE else View.GONE
        holder.pageNum.text = tableOfContents.items[position].page.toString()
        holder.title.text = tableOfContents.items[position].title
        // The listener captures the position from this bind, and only the title text responds to
        // taps.
        holder.title.setOnClickListener {
            onClick(tableOfContents.items[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent, R.layout.book_reader__toc__item)
    }

    class ViewHolder(parent: ViewGroup, @LayoutRes layoutId: Int) : AbstractViewHolder(parent, layoutId) {
        val hr: View = itemView.findViewById(R.id.divider)
        val title: TextView = itemView.findViewById(R.id.txtTitle)
        val pageNum: TextView = itemView.findViewById(R.id.txtPageNum)
    }
}
