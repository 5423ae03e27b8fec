/*
 * Shows a server-paged list in a RecyclerView grid and keeps it filled. onCreate builds the
 * adapter and layout manager from the subclass hooks and then requests page 1. The adapter's
 * pagination handler and the swipe-to-refresh listener both call load, which asks defineAPI for
 * the current page. On success, page 1 replaces the items and any later page appends to them.
 * currentPage and loadCount are shared by all loads, so a stale response is ignored and the next
 * call knows which page to request.
 */
package welviza.plus.presentation.zinc.common

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import kotlinx.android.synthetic.main.act__abstract_list.*
import welviza.plus.api.Paginated
import welviza.plus.api.Response
import welviza.plus.api.helper.OnSuccess
import welviza.plus.core.AppConfig
import welviza.plus.presentation.R
import welviza.plus.presentation.zinc.FlashMessage
import welviza.plus.presentation.zinc.api.APIHelper
import welviza.plus.presentation.zinc.api.APIResult
import welviza.plus.presentation.zinc.ui.adapter.PagingAdapter
import retrofit2.Call

abstract class AbstractListActivity<MODEL>(private val paginate: Boolean = true) : BaseActivity() {
    /**
     * Text shown in place of an empty first page; a subclass can set it to null to show the empty
     * list instead.
     */
    open val emptyMessage: Int? = R.string.The_list_is_empty
    private var currentPage = 1
    private var loadCount = 0

    override fun defineLayout() = R.layout.act__abstract_list

    @Suppress("UNCHECKED_CAST")
    fun getAdapter(): PagingAdapter<MODEL> {
        // Only valid after onCreate has assigned the adapter; before that the cast of a null
        // adapter throws.
        return recyclerView.adapter as PagingAdapter<MODEL>
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        header.hideBackButton()

        defineTopMenu()?.let {
            View.inflate(this, it, topMenuWrapper)
        }

        val adapter = defineAdapter()
        // This has to happen before the adapter is attached, because RecyclerView refuses the
        // change once the adapter has observers.
        adapter.setHasStableIds(true)

        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        recyclerView.adapter = adapter
        recyclerView.layoutManager = defineLayoutManager()

        swipeRefresh.setOnRefreshListener {
            // The pages start over, so paging that a short last page ended is on again.
            if (paginate) adapter.paginationHandler = { load() }
            load(1)
        }

        load(1)

        // Without paginate, only refresh and subclasses call load here, so page 1 is the only page
        // this class ever requests.
        if (paginate) {
            adapter.paginationHandler = {
                load()
            }
        }
    }

    protected fun load(page: Int? = null) {
        if (page != null) {
            currentPage = page
        }

        // Each call takes a new number, and the response checks it below.
        val load = ++loadCount
        APIHelper.execute(this, defineAPI(currentPage), APIResult.fromPendingContainer(pendingContainer, object : OnSuccess<Response<Paginated<MODEL>>> {
            override fun onSuccess(data: Response<Paginated<MODEL>>): Boolean {
                // Only the latest load counts: a page still pending when the list is refreshed is
                // dropped.
                if (load != loadCount) return false

                // A response that has no page body is reported as an error, and the list is left
                // as it was.
                val items = data.data?.items ?: run {
                    FlashMessage.show(this@AbstractListActivity, R.string.An_unknown_error_occurred)
                    return false
                }

                // For example, load(1) replaces the items and moves currentPage to 2; the next
                // load() requests page 2, appends it and moves on to 3.
                if (currentPage == 1) {
                    getAdapter().setItems(items)
                } else {
                    getAdapter().addItems(items)
                }

                swipeRefresh.isRefreshing = false

                // An empty first page shows the message and leaves currentPage at 1.
                if (currentPage == 1 && items.isEmpty() && emptyMessage != null) {
                    pendingContainer.showText(emptyMessage as Int)
                    return false
                }

                // the next call requests the following page
                currentPage++
                return true
            }
        }))
    }

    abstract fun defineAdapter(): PagingAdapter<MODEL>

    abstract fun defineAPI(page: Int): Call<Response<Paginated<MODEL>>>

    /**
     * The footer spans a whole row. With 3 columns, items take 1 span each and the footer takes 3.
     */
    open fun defineLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(
            this,
            AppConfig.environment.gridColumnCount, RecyclerView.VERTICAL, false)
            .apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (getAdapter().isFooter(position)) {
                        AppConfig.environment.gridColumnCount
                    } else {
                        1
                    }
                }
            }
        }
    }

    /**
     * A layout resource id to inflate into topMenuWrapper; null inflates nothing.
     */
    open fun defineTopMenu(): Int? { return null }
}
