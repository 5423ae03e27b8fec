/*
 * Shows the signed-in user's account screen: onCreate fetches user data from the account API into
 * a pending container, stores it through the user object, then renders service status, next charge
 * date, a notification toggle, theme buttons and links to remote text pages. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, only raises a refresh flag. onResume reads
 * that flag to choose between reloading from the API and re-rendering. show takes the user from
 * User.read, not from the response, so fresh data appears only after load has written it.
 */
package welviza.plus.presentation.account

import android.content.BroadcastReceiver
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import welviza.plus.api.Response
import welviza.plus.api.account.AccountAPI
import welviza.plus.api.helper.OnError
import welviza.plus.api.helper.OnSuccess
import welviza.plus.core.account.User
import welviza.plus.core.account.status.AccountStatus
import welviza.plus.core.account.status.MustBeLoggedIn
import welviza.plus.presentation.R
import welviza.plus.presentation.account.login.AbstractLoginActivity
import welviza.plus.presentation.text.TextActivity
import welviza.plus.presentation.zinc.ThemeManager
import welviza.plus.presentation.zinc.api.APIHelper
import welviza.plus.presentation.zinc.api.APIResult
import welviza.plus.presentation.zinc.common.BaseActivity
import welviza.plus.presentation.zinc.ui.Header
import welviza.plus.presentation.zinc.ui.MainMenu
import welviza.plus.presentation.zinc.ui.Span
import welviza.plus.presentation.zinc.ui.controls.CheckBox
import welviza.plus.presentation.zinc.ui.controls.IconButton
import welviza.plus.presentation.zinc.ui.pending.PendingContainer
import rs.dalmeria.com.android.java.framework.activity.ActivityStarter
import rs.dalmeria.com.android.java.framework.debug.LogCat
import rs.dalmeria.com.android.java.framework.string.SpannableBuilder
import rs.dalmeria.com.android.java.framework.utils.BroadcastUtil

class MyAccountActivity: BaseActivity() {

    companion object {

        fun start(context: Context) {
            ActivityStarter(context, MyAccountActivity::class.java).start()
        }

    }

    /**
     * Passes MustBeLoggedIn a lambda that opens the login screen.
     */
    override var myAccountStatusHandler: AccountStatus = MustBeLoggedIn {
        AbstractLoginActivity.start(this)
    }

    /**
     * A getter, so every use calls AccountAPI.api() again instead of caching one instance.
     */
    val api get() = AccountAPI.api()

    override fun defineLayout(): Int {
        return R.layout.act__my_account
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This generic title can be replaced with the username by showTitle.
        findViewById<Header>(R.id.header).setTitle(R.string.My_account)
        findViewById<Header>(R.id.header).hideBackButton()
        showTitle()
        findViewById<MainMenu>(R.id.menuMain).activateAccount()
        // Paired with the unregister in onDestroy; the receiver lives as long as the activity.
        MyAccountRefreshBroadcast.registerReceiver(this, myRefreshListener)
        load()
    }

    override fun onResume() {
        super.onResume()

        findViewById<AccountTopMenu>(R.id.menuTopAccount).refreshServiceStatus()
        findViewById<AccountTopMenu>(R.id.menuTopAccount).deactivate()

        // onResume also runs right after onCreate, so on first launch show renders the stored user
        // while the load from onCreate is still pending.
        if (requiresRefresh) {
            requiresRefresh = false
            load()
        } else {
            show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BroadcastUtil.unregisterSafe(this, myRefreshListener)
    }

    /**
     * Raised by the refresh broadcast and by failed loads; cleared only in onResume just before
     * reloading.
     */
    private var requiresRefresh = false
    private val myRefreshListener: BroadcastReceiver = MyAccountRefreshBroadcast.createReceiver {
        requiresRefresh = true
        LogCat.debug("@FLOW", "Will refresh my account")
    }

    private fun load() {
        val container = findViewById<PendingContainer>(R.id.pendingContainer)
        APIHelper.execute(this@MyAccountActivity, api.getUserData(), APIResult.fromPendingContainer(container, object: OnSuccess<Response<AccountAPI.UserInfo>> {
            override fun onSuccess(data: Response<AccountAPI.UserInfo>): Boolean {
                // If the response has no data or toUser yields null, nothing is written, and show
                // still renders the previously stored user.
                data.data?.toUser()?.let {
                    it.write(this@MyAccountActivity)
                }
                show()
                return true
            }
        }, object: OnError {
            override fun onError(context: Context?, responseCode: Int, message: String?, response: Any?, vararg errors: Any?) {
                // Raising the flag makes the next onResume retry the request.
                requiresRefresh = true
                // A 403 response shows the too-many-devices text; every other failure shows the
                // generic error state.
                if (responseCode == 403) {
                    findViewById<PendingContainer>(R.id.pendingContainer).showText(R.string.Too_many_devices)
                } else {
                    findViewById<PendingContainer>(R.id.pendingContainer)?.showError()
                }
            }
        }))
    }

    private fun show() {
        findViewById<AccountTopMenu>(R.id.menuTopAccount).refreshServiceStatus()
        val user = User.read(this)

        findViewById<TextView>(R.id.txtStatus)!!.let {
            it.text = SpannableBuilder()
                .append(getString(R.string.SERVICE_STATUS), Span.bold())
                .append(": ", Span.bold())
                .append(user.serviceMessage, Span.highlight(this))
                .toSpannable()
        }

        findViewById<TextView>(R.id.txtChargeDate)!!.let {
            it.text = SpannableBuilder()
                .append(getString(R.string.NEXT_CHARGE), Span.bold())
                .append(": ", Span.bold())
                .append(user.paymentMessage)
                .toSpannable()
        }

        findViewById<CheckBox>(R.id.btnNotifications)!!.let { checkBox ->
            checkBox.isActivated = user.receiveNotifications
            // The listener is attached again on every show; it sends enable or disable according
            // to the new activated state and passes an empty lambda for the result.
            findViewById<CheckBox>(R.id.btnNotifications).onChange {
                APIHelper.unsafeExecute(this@MyAccountActivity, if (it.isActivated) api.enableNotifications() else api.disableNotifications(), {})
            }
        }

        // Day / Night mode:
        val currentMode = ThemeManager.getMode(this)
        arrayListOf(
            Pair(findViewById<IconButton>(R.id.btnDayMode), ThemeManager.Mode.LIGHT),
            Pair(findViewById<IconButton>(R.id.btnNightMode), ThemeManager.Mode.DARK)
        ).forEach {
            // currentMode is captured when show runs. For example, with DARK stored, only the
            // night button is selected; tapping day saves LIGHT, starts a new instance of this
            // screen and finishes this one. Tapping the already selected mode does nothing.
            it.first.isSelected = currentMode == it.second
            it.first.setOnClickListener { _ ->
                if (it.second != currentMode) {
                    ThemeManager.setMode(this, it.second, true)
                    start(this)
                    finish()
                }
            }
        }

        findViewById<IconButton>(R.id.btnTerms).setOnClickListener {
            // Each link opens TextActivity with a title resource and a remote page key.
            TextActivity.startRemote(this, R.string.Terms_of_use, "pravilnik")
        }

        findViewById<IconButton>(R.id.btnHelp).setOnClickListener {
            TextActivity.startRemote(this, R.string.Help, "pomoc")
        }

        findViewById<IconButton>(R.id.btnContact).setOnClickListener {
            TextActivity.startRemote(this, R.string.Contact, "kontakt")
        }

        findViewById<IconButton>(R.id.btnPaymentMethods).setOnClickListener {
            TextActivity.startRemote(this, R.string.Payment_methods, "nacini")
        }
    }

    private fun showTitle() {
        // A null or empty username keeps the generic title; otherwise the username is shown, with
        // the extra flag set to true.
        if (User.getUsername(this).isNullOrEmpty()) {
            findViewById<Header>(R.id.header).setTitle(R.string.My_account)
        } else {
            findViewById<Header>(R.id.header).setTitle(User.getUsername(this) ?: "", true)
        }
    }
}
