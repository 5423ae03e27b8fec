/*
 * Credit card info screen on the info base: the header uses Credit_card, the main title
 * Payment_changes, the body the credit card text with config values substituted, and the action
 * button opens the web profile.
 */
package welviza.plus.presentation.account.info

import android.content.Context
import welviza.plus.core.replaceFromConfig
import welviza.plus.presentation.R
import welviza.plus.presentation.zinc.WebPortal
import rs.dalmeria.com.android.java.framework.activity.ActivityStarter
import rs.dalmeria.com.android.java.framework.string.SpannableBuilder

class CreditCardActivity :
    AbstractAccountInfoActivity() {


    override fun defineTitle() = R.string.Credit_card

    override fun defineMainTitle(): String {
        return getString(R.string.Payment_changes)
    }


    /**
     * The string passes through replaceFromConfig and is then wrapped by SpannableBuilder, so the
     * base screen receives a spannable.
     */
    override fun defineText(): CharSequence = getString(R.string.text_credit_card)
        .let {
            it.replaceFromConfig()
        }
        .let {
            SpannableBuilder().append(it).toSpannable()
        }

    override fun defineAction(): Pair<Int, () -> Unit>? {
        // Open_website labels the button; tapping it opens the profile on the web portal with this
        // activity as context.
        return Pair(R.string.Open_website) {
            WebPortal.openWebProfile(this)
        }
    }

    companion object {
        fun start(context: Context) {
            ActivityStarter(context, CreditCardActivity::class.java).start()
        }
    }

}
