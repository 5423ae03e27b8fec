/*
 * Base screen for account info pages: onCreate fills a header, an optional main title, a body text
 * with clickable links and an optional action button, each from an overridable define hook.
 * Subclasses change a page by overriding hooks; header and main title both fall back to the string
 * of defineTitle().
 */
package welviza.plus.presentation.account.info

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import kotlinx.android.synthetic.main.act__account_info.*
import welviza.plus.presentation.R
import welviza.plus.presentation.zinc.common.BaseActivity

open class AbstractAccountInfoActivity :
    BaseActivity() {

    override fun defineLayout() = R.layout.act__account_info

    override fun defineTransition() = ActivityTransitions.fromBottom

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        header.setTitle(defineHeaderTitle())
        txtText.text = defineText()
        // LinkMovementMethod makes link spans in the text clickable; the transparent highlight
        // keeps a tapped link from being tinted.
        txtText.movementMethod = LinkMovementMethod.getInstance()
        txtText.setHighlightColor(Color.TRANSPARENT)
        // A null main title hides txtTitle; any non-null value is shown.
        defineMainTitle()?.let {
            txtTitle.text = it
            txtTitle.visibility = View.VISIBLE
        } ?: run {
            txtTitle.visibility = View.GONE
        }
        // The pair holds the button's string resource and its click callback; null hides the
        // button.
        defineAction()?.let { action ->
            btnAction.visibility = View.VISIBLE
            btnAction.text = getString(action.first)
            btnAction.setOnClickListener {
                action.second.invoke()
            }
        } ?: run {
            btnAction.visibility = View.GONE
        }
    }

    open fun defineTitle() = R.string.empty

    open fun defineHeaderTitle(): String = getString(defineTitle())

    open fun defineMainTitle() : CharSequence? = getString(defineTitle())

    open fun defineText() : CharSequence = ""

    open fun defineAction() : Pair<Int, () -> Unit>? = null

}
