/*
 * Holds the login screen behaviour shared by the native form and the web page login. start picks
 * one of the two screens from the environment config and stores the after-login Action as an
 * extra, which getMyAction reads back. Subclasses call success once they have a token and a
 * username. It logs the user in, shows a flash message, broadcasts a refresh, may open the account
 * screen, and then finishes. Failures go through showMessage, which hides the pending container
 * before the dialog appears, and users who are already logged in are sent to their account screen.
 */
package welviza.plus.presentation.account.login

import android.content.Context
import android.os.Bundle
import java.util.Locale
import welviza.plus.core.AppConfig
import welviza.plus.core.account.User
import welviza.plus.core.account.status.AccountStatus
import welviza.plus.core.account.status.MustBeLoggedOut
import welviza.plus.core.broadcast.RefreshAllActivitiesBroadcast
import welviza.plus.presentation.R
import welviza.plus.presentation.account.MyAccountActivity
import welviza.plus.presentation.zinc.FlashMessage
import welviza.plus.presentation.zinc.ThemeManager
import welviza.plus.presentation.zinc.common.BaseActivity
import welviza.plus.presentation.zinc.dialog.SimpleMessageDialog
import welviza.plus.presentation.zinc.ui.Header
import welviza.plus.presentation.zinc.ui.pending.PendingContainer
import rs.dalmeria.com.android.java.framework.EnumKey
import rs.dalmeria.com.android.java.framework.activity.ActivityStarter
import rs.dalmeria.com.android.java.framework.activity.ActivityTransition

abstract class AbstractLoginActivity : BaseActivity() {
    /**
     * Chooses what follows a successful login: CLOSE only finishes this screen, while MY_ACCOUNT
     * also opens the account screen.
     */
    enum class Action {
        CLOSE,
        MY_ACCOUNT
    }

    private enum class Key : EnumKey {
        ACTION
    }

    // Already logged-in users are sent to their account screen instead.
    override var myAccountStatusHandler: AccountStatus = MustBeLoggedOut {
        MyAccountActivity.start(this)
    }

    override fun defineTransition(): ActivityTransition {
        return ActivityTransitions.fromBottom
    }

    protected fun getMyPendingContainer(): PendingContainer {
        // Layouts may name the pending overlay with either id, and the pendingContainer id is
        // tried first.
        return findViewById<PendingContainer>(R.id.pendingContainer) ?: findViewById(R.id.webViewMask)
    }

    private fun getMyAction() : Action {
        // A missing extra, or one that is not an Action, falls back to CLOSE.
        return ActivityStarter.getSerializable(this, Key.ACTION) as? Action ?: Action.CLOSE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val header = findViewById<Header>(R.id.header)
        header.setTitle(R.string.Login)
    }

    protected fun showError() {
        showMessage(R.string.Login_failed_please_try_again)
    }

    protected fun showNoNetwork() {
        showMessage(R.string.Internet_not_available)
    }

    protected fun success(token: String?, username: String?) {
        // A null token or a null username counts as a failed login, but an empty string passes
        // this check, which the web flow relies on.
        if(null === token || null === username) showError() else {
            User.logIn(this, token, username)
            FlashMessage.show(this, getString(R.string.Login_successful))
            // The broadcast is sent before this screen finishes, so other open screens can update
            // for the logged-in state.
            RefreshAllActivitiesBroadcast.send(this)
            when(getMyAction()) {
                Action.CLOSE -> noop()
                Action.MY_ACCOUNT -> MyAccountActivity.start(this)
            }
            // finish runs for both actions, so with MY_ACCOUNT the account screen takes this
            // screen's place.
            finish()
        }
    }

    protected fun showMessage(message: Int) {
        getMyPendingContainer().hide()
        SimpleMessageDialog(R.string.Login, getString(message)).build(this)
    }

    companion object {
        fun getLoginURL(context: Context) : String {
            // The theme mode text is lowercased with Locale.US so the result does not change with
            // the device language; for example, a mode that prints as "Dark" appends "dark".
            return AppConfig.environment.webLoginURL + ThemeManager.getMode(context).toString().lowercase(Locale.US)
        }

        /**
         * JvmOverloads gives Java callers a start(context) overload that uses CLOSE.
         */
        @JvmOverloads
        fun start(context: Context?, action: Action = Action.CLOSE) {
            // Both targets extend this class, so either one reads the ACTION extra put below.
            val activityClass = if(AppConfig.environment.inAppLogin) LoginInAppActivity::class.java else LoginWebViewActivity::class.java
            ActivityStarter(context, activityClass).put(Key.ACTION, action).start()
        }
    }
}
