/*
 * Ordered table-of-contents entries, each a title and page number; exists turns true after the
 * first add.
 */
package welviza.plus.presentation.books.reader.toc

import java.util.ArrayList

class ToC {

    data class Item(val title: CharSequence, val page: Int)

    val items = ArrayList<Item>()

    val exists: Boolean
        get() = items.size > 0

    fun add(title: CharSequence, page: Int) = items.add(Item(title, page))
}
