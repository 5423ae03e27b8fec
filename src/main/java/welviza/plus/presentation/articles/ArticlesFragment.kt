/*
 * Shows a grid of article previews for one category, loaded from the articles API. When the view
 * is created it sets up the grid and adapter, wires the retry action and starts a load. Each load
 * runs on its own thread and passes the result to append, showError or the no-network state of the
 * pending container. Tapping an item opens the article details screen.
 */
package welviza.plus.presentation.articles

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import java.net.HttpURLConnection

import kotlin.random.Random

import kotlinx.android.synthetic.main.act__articles__list.view.*
import kotlinx.android.synthetic.main.act__articles__list_item.view.*

import welviza.plus.api.ArticlePreview
import welviza.plus.api.Error
import welviza.plus.api.articles.ArticlesAPI
import welviza.plus.core.AppConfig
import welviza.plus.presentation.R
import welviza.plus.presentation.zinc.common.BaseFragment
import welviza.plus.presentation.zinc.toHTML
import welviza.plus.presentation.zinc.ui.adapter.PagingAdapter
import welviza.plus.presentation.zinc.ui.adapter.ViewHolder

import rs.dalmeria.com.android.java.framework.debug.LogCat
import rs.dalmeria.com.android.java.framework.network.AbstractAPIClient
import rs.dalmeria.com.android.java.framework.network.NetworkStatus

class ArticlesFragment(category: ArticleCategory = ArticleCategory.All): BaseFragment() {

    // The category travels in the arguments, which the system gives back when it recreates the
    // fragment through the no-argument constructor.
    init {
        arguments = Bundle().apply { putInt(CATEGORY, category.ordinal) }
    }

    /**
     * Stored as the enum ordinal, so reordering ArticleCategory entries changes which category a
     * saved fragment restores.
     */
    val category: ArticleCategory get() = ArticleCategory.values()[requireArguments().getInt(CATEGORY)]

    override fun defineLayout(): Int = R.layout.act__articles__list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().listArticles.layoutManager = GridLayoutManager(context, AppConfig.environment.listColumnCount)
        requireView().listArticles.adapter = adapter
        // Returns true only when a connection exists and a new load was started; otherwise it
        // shows a toast and returns false.
        requireView().pendingContainer.onTryAgain = {
            if(NetworkStatus.hasNetworkConnection(context)) {
                loadNext()
                true
            } else {
                Toast.makeText(context, R.string.Internet_still_not_available, Toast.LENGTH_SHORT).show()
                false
            }
        }
        loadNext()
    }

    /**
     * Every call starts a new thread and requests the whole list for category.id.
     */
    private fun loadNext() = Thread {
        AbstractAPIClient.execute(ArticlesAPI.api().getList(category.id), Error::class.java)
            .success { code, body, _ ->
                if(code < HttpURLConnection.HTTP_MULT_CHOICE)
                    append(body)
                else showError("HTTP code under 300", "code:", code)
            }.error { code, error, _ ->
                showError("HTTP error code", code, error)
            }.exception {
                showError(it.localizedMessage)
            }.noNetwork {
                // The view may be gone by the time the request finishes, so every view access here
                // is null-safe.
                view?.pendingContainer?.showNoNetwork()
            }.execute(context)
    }.start()

    var adapter = object: PagingAdapter<ArticlePreview>(R.layout.act__articles__list_item) {

        override fun defineUniqueId(item: ArticlePreview): Long {
            // Uses the article id as the item's unique id.
            return item.id.toLong()
        }

        override fun onBindItemViewHolder(holder: ViewHolder, item: ArticlePreview, position: Int) {
            val itemView = holder.itemView
            itemView.imgCover.url = item.image
            itemView.txtTitle.text = item.title?.toHTML()
            itemView.txtIntro.text = item.nadNaslov?.toHTML()
            itemView.setOnClickListener {
                // Passes the category title, resolved from its string resource, to the details
                // screen.
                ArticleDetailsActivity.start(itemView.context, item.id, itemView.context.getString(category.title))
            }
        }

        override fun defineAnimation(context: Context, position: Int): Animation {
            // With false, each child animation keeps its own interpolator: a fade of 200 to 299 ms
            // and a slide up from 200 px below of 200 to 499 ms, both random per item.
            val animSet = AnimationSet(false)
            animSet.addAnimation(AlphaAnimation(0f, 1f).apply {
                duration = Random.nextLong(200, 300) })
            animSet.addAnimation(TranslateAnimation(0F, 0F, 200F, 0F).apply {
                duration = Random.nextLong(200, 500) })
            return animSet
        }
    }

    internal fun append(list: List<ArticlePreview>?) {
        // A null body is ignored, so the pending state stays as it was.
        if(list == null) return
        // The pending container is hidden only before the first batch; later batches are just
        // added.
        if(adapter.itemCount == 0 && view?.pendingContainer != null) {
            requireView().pendingContainer.hide()
        }
        adapter.addItems(list)
    }

    /**
     * The same arguments go to both the log and the error display.
     */
    internal fun showError(vararg error: Any?) {
        LogCat.error(*error)
        view?.pendingContainer?.showError(*error)
    }

    companion object {
        private const val CATEGORY = "CATEGORY"

        fun newInstance(category: ArticleCategory): ArticlesFragment {
            return ArticlesFragment(category)
        }
    }

}
