/*
 * Generic mutable page of results; counters default to zero, items to null.
 */
package welviza.plus.api

import java.io.Serializable
import java.util.ArrayList

data class Paginated<MODEL>(
    var count: Int? = 0,
    var page_number: Int? = 0,
    var page_items: Int? = 0,
    var items: ArrayList<MODEL>? = null,
) : Serializable
