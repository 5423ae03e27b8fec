/*
 * Inflates the account menu layout into this view and wires its items. The service status item is
 * bound to the stored payment state and opens an activate or deactivate prompt. Change card and
 * change password mark their own item selected, then open their screens. Selection is exclusive
 * because activate clears all four items before selecting one. When in-app login is off, the
 * status, card and password items are removed. The confirmation dialogs sit in the companion so
 * they can be shown without a menu instance.
 */
package welviza.plus.presentation.account

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import welviza.plus.core.AppConfig
import welviza.plus.core.replaceFromConfig
import welviza.plus.core.account.User
import welviza.plus.presentation.R
import welviza.plus.presentation.account.forms.ChangePasswordActivity
import welviza.plus.presentation.account.info.CreditCardActivity
import welviza.plus.presentation.splash.SplashActivity
import welviza.plus.presentation.zinc.WebPortal
import welviza.plus.presentation.zinc.dialog.PromptDialog
import welviza.plus.presentation.zinc.ui.controls.LabeledIcon

/**
 * JvmOverloads generates the one-, two- and three-argument View constructors, so the menu can be
 * inflated from XML.
 */
class AccountTopMenu @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Attaching to this layout must happen first, because every findViewById call below looks
        // up views inside it.
        LayoutInflater.from(context).inflate(R.layout.z__menu_top_account_inner, this, true)

        // The status item only shows the state read here, so after the payment state changes a
        // caller must call refreshServiceStatus again.
        refreshServiceStatus()

        findViewById<LabeledIcon>(R.id.menuChangeCard).setOnClickListener {
            // The item is marked selected before its screen opens; deactivate is public so a
            // caller can clear the mark afterwards.
            activateChangeCard()
            CreditCardActivity.start(context)
        }
        findViewById<LabeledIcon>(R.id.menuChangePassword).setOnClickListener {
            activateChangePassword()
            ChangePasswordActivity.start(context)
        }
        findViewById<LabeledIcon>(R.id.menuLogOut).setOnClickListener {
            confirmLogOut(context)
        }

        if (!AppConfig.environment.inAppLogin) {
            findViewById<LabeledIcon>(R.id.menuServiceStatus).visibility = GONE
            findViewById<LabeledIcon>(R.id.menuChangeCard).visibility = GONE
            findViewById<LabeledIcon>(R.id.menuChangePassword).visibility = GONE
            // The separators use INVISIBLE rather than GONE, so they keep their space in the
            // layout.
            findViewById<LabeledIcon>(R.id.menuSeparator1).visibility = INVISIBLE
            findViewById<LabeledIcon>(R.id.menuSeparator2).visibility = INVISIBLE
        }
    }

    /**
     * Reads the stored user on every call and overwrites the status item's label, icon and click
     * listener, so repeated calls replace the earlier binding.
     */
    fun refreshServiceStatus() {
        if (User.read(context).paymentActive) {
            findViewById<LabeledIcon>(R.id.menuServiceStatus).setLabel(R.string.Deactivate)
            findViewById<LabeledIcon>(R.id.menuServiceStatus).setIcon(R.drawable.ic_deactivate)
            findViewById<LabeledIcon>(R.id.menuServiceStatus).setOnClickListener {
                confirmDeactivate(context)
            }
        } else {
            findViewById<LabeledIcon>(R.id.menuServiceStatus).setLabel(R.string.Activate)
            findViewById<LabeledIcon>(R.id.menuServiceStatus).setIcon(R.drawable.ic_activate)
            findViewById<LabeledIcon>(R.id.menuServiceStatus).setOnClickListener  {
                confirmActivate(context)
            }
        }
    }

    private fun activate(view: View) {
        deactivate()
        view.isSelected = true
    }

    /**
     * Clears the four menu items only; the separators are not touched.
     */
    fun deactivate() {
        findViewById<LabeledIcon>(R.id.menuServiceStatus).isSelected = false
        findViewById<LabeledIcon>(R.id.menuChangeCard).isSelected = false
        findViewById<LabeledIcon>(R.id.menuChangePassword).isSelected = false
        findViewById<LabeledIcon>(R.id.menuLogOut).isSelected = false
    }

    fun activateChangeCard() {
        activate(findViewById<LabeledIcon>(R.id.menuChangeCard))
    }

    fun activateChangePassword() {
        activate(findViewById<LabeledIcon>(R.id.menuChangePassword))
    }

    companion object {

        fun confirmLogOut(context: Context) {
            PromptDialog(
                R.string.logout_dialog_title, context.getString(R.string.logout_dialog_text), R.string.Cancel, R.string.Confirm
            ) {
                // The user is logged out before SplashActivity starts.
                User.logOut(context)
                SplashActivity.start(context)
            }.build(context)
        }

        fun confirmActivate(context: Context) {
            PromptDialog(
                R.string.Activate_service, context.getString(R.string.text_activate).replaceFromConfig(), R.string.Cancel, R.string.Confirm
            ) { WebPortal.openWebProfile(context, "aktiviraj") }.build(context)
        }

        fun confirmDeactivate(context: Context) {
            PromptDialog(
                R.string.Deactivate_service, context.getString(R.string.text_deactivate).replaceFromConfig(), R.string.Cancel, R.string.Confirm
            ) { WebPortal.openWebProfile(context, "deaktiviraj") }.build(context)
        }

    }

}
