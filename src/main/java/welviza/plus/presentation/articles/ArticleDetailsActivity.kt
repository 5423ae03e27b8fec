/*
 * Shows one article in full. onCreate reads an article id and a category label from the launch
 * extras, requests the article once, and fills the header, texts, cover image and teaser bubble
 * from the response. Responses with code 300 or more, HTTP errors, exceptions and null bodies all
 * end in showError, which logs the details and puts the pending container into its error state.
 * Having no network shows the container's no-network state instead. start writes the two extras
 * that onCreate reads back.
 */
package welviza.plus.presentation.articles

import android.content.Context
import android.os.Bundle
import android.widget.TextView

import java.net.HttpURLConnection

import welviza.plus.api.ArticleDetails
import welviza.plus.api.Error
import welviza.plus.api.articles.ArticlesAPI
import welviza.plus.core.account.status.AccountStatus
import welviza.plus.core.account.status.MustBeLoggedIn
import welviza.plus.core.events.Event
import welviza.plus.presentation.R
import welviza.plus.presentation.zinc.toHTML
import welviza.plus.presentation.zinc.common.BaseActivity
import welviza.plus.presentation.zinc.ui.GlideImageView
import welviza.plus.presentation.zinc.ui.Header
import welviza.plus.presentation.zinc.ui.TeaserBubble
import welviza.plus.presentation.zinc.ui.pending.PendingContainer

import rs.dalmeria.com.android.java.framework.EnumKey
import rs.dalmeria.com.android.java.framework.activity.ActivityStarter
import rs.dalmeria.com.android.java.framework.debug.LogCat
import rs.dalmeria.com.android.java.framework.network.AbstractAPIClient

class ArticleDetailsActivity : BaseActivity() {
    override fun defineLayout() = R.layout.act__article_details
    override fun defineTransition() = ActivityTransitions.fromBottom
    private var mArticleId: Int = 0
    private var mCategoryName: String = ""

    override var myAccountStatusHandler: AccountStatus = MustBeLoggedIn {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the extras are missing, the id falls back to 0 and the category to an empty string,
        // so the request then asks for article 0.
        mArticleId = ActivityStarter.getInt(this, Key.ID, 0)
        mCategoryName = ActivityStarter.getString(this, Key.CATEGORY, "")
        Event.Articles.details(this, mArticleId)
        load()
    }

    private fun load() {
        // A success callback with code 300 or more is still treated as a failure, and its body is
        // read as an Error message.
        AbstractAPIClient.execute(ArticlesAPI.api().getArticle(mArticleId), Error::class.java)
            .success { code, response, _ ->
                if (code < HttpURLConnection.HTTP_MULT_CHOICE) show(response as? ArticleDetails)
                else showError(Error.getErrorString(response), "HTTP code under 300", "code:", code)
            }
            .error { code, error, _ -> showError(Error.getErrorString(error), "HTTP error code", code, error) }
            .exception { showError(it.localizedMessage) }
            .noNetwork { findViewById<PendingContainer>(R.id.pendingContainer).showNoNetwork() }
            .execute(this)
    }

    /**
     * A null argument is reported as an error rather than shown. That includes a body that the as?
     * cast could not turn into ArticleDetails.
     */
    private fun show(article: ArticleDetails?) {
        if (article != null) {
            findViewById<PendingContainer>(R.id.pendingContainer).hide()
            // The header shows the issue's newspaper name, or an empty title when the issue or the
            // name is absent.
            findViewById<Header>(R.id.header)
                .setTitle(article.izdanje?.novina ?: "")

            findViewById<TextView>(R.id.txtCategory).text = mCategoryName
            findViewById<TextView>(R.id.txtOverTitle).text = article.nadnaslov?.toHTML()
            findViewById<TextView>(R.id.txtTitle).text = article.title?.toHTML()
            findViewById<TextView>(R.id.txtTeaser).text = article.teaser?.toHTML()
            findViewById<GlideImageView>(R.id.imgCover).url = article.image
            findViewById<TextView>(R.id.txtText).text = article.telo_teksta?.toHTML()

            // The teaser bubble is only filled when an issue is present; otherwise it keeps
            // whatever the layout gave it.
            if (article.izdanje != null) findViewById<TeaserBubble>(R.id.teaser).set(article.izdanje!!)
        } else showError("No response")
    }

    /**
     * Takes any mix of values, so callers can pass a message, a label and a code together; all of
     * them are logged.
     */
    private fun showError(vararg error: Any?) {
        LogCat.error(*error)
        // The ?. skips the error state if the view lookup returns null.
        findViewById<PendingContainer>(R.id.pendingContainer)?.showError()
    }

    /**
     * start and onCreate both use these keys, so the extras are written and read under the same
     * names.
     */
    private enum class Key : EnumKey { ID, CATEGORY }

    companion object {
        fun start(context: Context, articleId: Int, category: String) {
            ActivityStarter(context, ArticleDetailsActivity::class.java)
                .put(Key.CATEGORY, category)
                .put(Key.ID, articleId)
                .start()
        }
    }
}
