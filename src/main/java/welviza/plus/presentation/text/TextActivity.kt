/*
 * Shows a titled text screen. Static text from the launch extras goes into a link-enabled
 * TextView. When an API name is given instead, the text is fetched through TextAPI and its HTML is
 * rendered in a WebView styled from theme colours. start and startRemote write the extras that the
 * open getters read back, so subclasses can override the getters to supply their own title, text
 * or call.
 */
package welviza.plus.presentation.text

import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View

import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat

import kotlin.text.Regex
import kotlin.text.RegexOption

import kotlinx.android.synthetic.main.act__text.*

import welviza.plus.api.Response
import welviza.plus.api.Text
import welviza.plus.api.helper.OnSuccess
import welviza.plus.api.text.TextAPI
import welviza.plus.presentation.R
import welviza.plus.presentation.zinc.FlashMessage
import welviza.plus.presentation.zinc.api.APIHelper
import welviza.plus.presentation.zinc.api.APIResult
import welviza.plus.presentation.zinc.common.BaseActivity

import retrofit2.Call

import rs.dalmeria.com.android.java.framework.EnumKey
import rs.dalmeria.com.android.java.framework.activity.ActivityStarter
import rs.dalmeria.com.android.java.framework.activity.ActivityTransition
import rs.dalmeria.com.android.java.framework.ui.Color
import rs.dalmeria.com.android.java.framework.ui.WebViewUtils

open class TextActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        val headerTitle: String? = getHeaderTitle()
        val text: CharSequence? = getText()

        // finish() does not stop this method, so setup below still runs; that is why the title
        // falls back to an empty string.
        if (headerTitle == null || text == null) finish()

        header.setTitle(headerTitle ?: "")

        txtDescription.setLinksClickable(true)
        txtDescription.setClickable(true)
        txtDescription.setMovementMethod(LinkMovementMethod.getInstance())
        txtDescription.text = text

        // Only a non-null call triggers a remote load. Otherwise the local text stays visible.
        getAPI()?.let { call ->
            loadFromAPI(call)
        }
    }

    open fun getHeaderTitle(): String? = ActivityStarter.getString(this, Key.TITLE, null)
    open fun getText(): CharSequence? = ActivityStarter.getCharSequence(this, Key.TEXT, null)
    open fun getAPI(): Call<Response<Text>>? = ActivityStarter.getString(this, Key.API, null)?.let {  name ->
        TextAPI.api().get(name)
    }

    private fun loadFromAPI(call: Call<Response<Text>>) {

        // Showing an empty page first swaps the TextView for a blank WebView before the request
        // runs.
        showHTML("")
        pendingContainer.visibility = View.VISIBLE
        APIHelper.execute(this, call, APIResult.fromPendingContainer(pendingContainer, object: OnSuccess<Response<Text>> {
            override fun onSuccess(data: Response<Text>): Boolean {
                // Content present renders it and returns true. A missing response body or content
                // shows a generic error and returns false.
                data.data?.content?.let { content ->
                    showHTML(content)
                    return true
                } ?: run {
                    FlashMessage.show(this@TextActivity, R.string.An_unknown_error_occurred)
                    return false
                }
            }
        }))
    }

    private fun showHTML(html: String) {
        txtDescription.visibility = View.GONE
        txtWebView.visibility = View.VISIBLE


        val backgroundColor = Color.fromColorResourceId(this, R.color.background).toCSS()
        val foregroundColor = Color.fromColorResourceId(this, R.color.text_color).toCSS()
        val accentColor = Color.fromColorResourceId(this, R.color.colorAccent).toCSS()

        // Halves-and-more the pixel dimension for CSS, e.g. a 40 px dimension gives font-size
        // 16.0px.
        val fontSize = resources.getDimension(R.dimen.p) / 2.5

        // The style block is prepended to the body HTML, so it applies to every page this screen
        // renders.
        val css = "" +
            "<style>" +
                "body { background: ${backgroundColor}; color: ${foregroundColor}; font-size: ${fontSize}px; }" +
                "a, a:visited, a:hover { color: $accentColor; -webkit-tap-highlight-color: transparent !important; }" +
            "</style>"

        WebViewUtils.setHTML(txtWebView, css + html)
    }

    companion object {
        fun start(context: Context, title: String?, text: CharSequence?) {
            ActivityStarter(context, TextActivity::class.java)
                .put(Key.TITLE, title)
                .put(Key.TEXT, text)
                .start()
        }

        fun startRemote(context: Context, @StringRes title: Int, api: String) {
            ActivityStarter(context, TextActivity::class.java)
                .put(Key.TITLE, context.getString(title))
                .put(Key.TEXT, "")
                .put(Key.API, api)
                .start()
        }
    }

    class Format {
        companion object {
            /**
             * Null input yields an empty CharSequence rather than null.
             */
            fun html(html: String?): CharSequence {
                return if (html != null) {
                    // Strips empty paragraphs with their surrounding whitespace before parsing,
                    // e.g. "<p>a</p>\n<P> </P>" becomes "<p>a</p>".
                    Regex("\\s*<p>\\s*</p>\\s*", setOf(RegexOption.MULTILINE, RegexOption.IGNORE_CASE)).replace(html, "").let { formatted ->
                        HtmlCompat.fromHtml(formatted, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    }
                }
                else ""
            }
        }
    }

    /**
     * Extra keys shared by the starters in the companion and the getters above. Being private,
     * they are written only through start or startRemote.
     */
    private enum class Key: EnumKey {
        TITLE,
        TEXT,
        API,
    }

    override fun defineLayout(): Int = R.layout.act__text

    override fun defineTransition(): ActivityTransition = ActivityTransitions.fromBottom
}
