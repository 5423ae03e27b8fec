/*
 * Paging adapter with the footer row switched off, so it shows only its items.
 */
package welviza.plus.presentation.zinc.ui.adapter

abstract class FinalListAdapter<MODEL>(layout: Int): PagingAdapter<MODEL>(layout) {
    override fun getPaginationEnabled() = false
}
