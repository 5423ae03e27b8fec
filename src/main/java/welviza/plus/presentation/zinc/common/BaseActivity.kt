/*
 * Sets up the common lifecycle for the app's activities. onCreate refreshes the device flags in
 * AppConfig, chooses the enter animation, sets the layout and registers a receiver for global
 * refresh broadcasts. Each onResume then runs a fixed chain: refresh the config, check the
 * network, restart if a refresh was requested, check the account status, listen for connectivity,
 * refresh the menu and show any postponed message. A failed network or account check, or a pending
 * refresh, returns early, so the later steps are skipped on that resume. Every lifecycle callback
 * records its state, and isRunning reads that state.
 */
package welviza.plus.presentation.zinc.common

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import welviza.plus.core.AppConfig
import welviza.plus.core.account.status.AccountStatus
import welviza.plus.core.account.status.NoAction
import welviza.plus.core.broadcast.RefreshAllActivitiesBroadcast
import welviza.plus.presentation.R
import welviza.plus.presentation.offline.handler.AbstractOfflineHandler
import welviza.plus.presentation.offline.handler.OfflineNewspaperLibrary
import welviza.plus.presentation.zinc.FlashMessage
import welviza.plus.presentation.zinc.PostponedMessage
import welviza.plus.presentation.zinc.ThemeManager
import welviza.plus.presentation.zinc.tmo.UsableScreen
import welviza.plus.presentation.zinc.ui.MainMenu
import rs.dalmeria.com.android.java.framework.activity.ActivityLifecycle
import rs.dalmeria.com.android.java.framework.activity.ActivityTransition
import rs.dalmeria.com.android.java.framework.debug.LogCat
import rs.dalmeria.com.android.java.framework.dialog.DialogManager
import rs.dalmeria.com.android.java.framework.input.KeyboardHelper
import rs.dalmeria.com.android.java.framework.network.NetworkStateListener
import rs.dalmeria.com.android.java.framework.network.NetworkStatus
import rs.dalmeria.com.android.java.framework.utils.BroadcastUtil
import rs.dalmeria.com.android.java.framework.utils.ConfigUtil

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Collects the dialogs passed to registerDialog, so that onDestroy can dismiss them together.
     */
    private val myDialogManager = DialogManager()
    /**
     * When execute returns true, onResume finishes the activity. Subclasses can swap in another
     * handler.
     */
    open var myAccountStatusHandler: AccountStatus = NoAction()
    /**
     * Runs from onResume when there is no connection, and its result decides whether onResume goes
     * on.
     */
    open var myOfflineHandler: AbstractOfflineHandler = OfflineNewspaperLibrary()
    protected open val myTheme: ThemeManager.Mode? = null
    open val isRunning: Boolean get() = lifeCycleState.isRunning

    private var myGlobalRefreshListener: BroadcastReceiver? = null
    private var mActivityTransition: ActivityTransition? = null
    private var mLifeCycleState = ActivityLifecycle.UNKNOWN
    /**
     * When false, onResume does not show postponed messages.
     */
    protected open val allowMessage: Boolean = true
    /**
     * Set by the global refresh broadcast and cleared by the next onResume, which then restarts
     * the activity.
     */
    private var myRefreshRequested = false
    private val lifeCycleState get() = mLifeCycleState

    object ActivityTransitions {
        val fadeIn = ActivityTransition(
            R.anim.fade_in, R.anim.none,
            R.anim.fade_out, R.anim.none)
        @JvmField
        val fromBottom = ActivityTransition(
            R.anim.activity_bottom_front, R.anim.activity_bottom_back,
            R.anim.activity_down_front, R.anim.activity_down_back)
        val fromRight = ActivityTransition(
            R.anim.activity_next_front, R.anim.activity_next_back,
            R.anim.activity_prev_front, R.anim.activity_prev_back
        )
    }

    /**
     * Registered in onResume and unregistered in onPause, both only on API 24 and above.
     */
    private var mNetworkStateListener: NetworkStateListener? = NetworkStateListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        // These flags are refreshed before anything else in onCreate reads AppConfig, including
        // subclass code such as a grid layout manager that reads gridColumnCount.
        AppConfig.updateFromContext(
            ConfigUtil.getBool(R.string.__landscape, this),
            ConfigUtil.getBool(R.string.__tablet, this),
            ConfigUtil.getBool(R.string.__largeTablet, this),
        )

        super.onCreate(savedInstanceState)
        setLifeCycleState(ActivityLifecycle.CREATED)

        // mActivityTransition only controls whether defineTransition's animations run.
        // noTransition clears it, so finish then skips the outgoing animation.
        mActivityTransition = getTransition()

        if (mActivityTransition != null) {
            defineTransition()?.incoming?.apply(this)
        }

        val layout = defineLayout()
        // The default defineLayout returns -1, so no content view is set unless a subclass returns
        // a real layout.
        if (layout > 0) {
            setContentView(layout)
        }

        // The receiver only sets the flag. The restart waits for the next onResume, so an activity
        // in the background is not rebuilt while it is hidden.
        myGlobalRefreshListener = RefreshAllActivitiesBroadcast.createReceiver(this) {
            LogCat.debug("@FLOW", "Global refresh accepted for " + localClassName)
            requestRefreshOnNextResume()
        }

        UsableScreen.updateFromActivity(this)
        KeyboardHelper.hide(this)
    }

    override fun onResume() {
        // The same flags are read again because the configuration may have changed while the
        // activity was away.
        AppConfig.updateFromContext(
            ConfigUtil.getBool(R.string.__landscape, this),
            ConfigUtil.getBool(R.string.__tablet, this),
            ConfigUtil.getBool(R.string.__largeTablet, this),
        )

        super.onResume()
        setLifeCycleState(ActivityLifecycle.RESUMED)

        // When offline, the handler's result decides the outcome; false ends onResume here, before
        // the receivers and the menu are touched.
        if (!checkNetwork()) {
            return
        }

        // The flag is consumed once; restart relaunches the same intent and finishes this
        // instance.
        if (myRefreshRequested) {
            myRefreshRequested = false
            restart()
            return
        }

        if (myAccountStatusHandler.execute(this)) {
            finish()
            return
        }

        // Since Android 7.0, this connectivity broadcast reaches only receivers registered at
        // runtime, which is why the registration happens here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(mNetworkStateListener, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }

        // Not every layout contains the main menu, so the lookup may return null.
        val menu: MainMenu? = findViewById(R.id.menuMain)
        menu?.refresh()

        if (allowMessage) {
            PostponedMessage.showIfAny(this)
        }
    }

    override fun onStart() {
        super.onStart()
        setLifeCycleState(ActivityLifecycle.STARTED)
    }

    fun requestRefreshOnNextResume() {
        LogCat.verbose("@FLOW", "Refresh requested for " + localClassName)
        myRefreshRequested = true
    }

    override fun onPause() {
        super.onPause()
        setLifeCycleState(ActivityLifecycle.PAUSED)

        // onResume can return before it registers the listener, and unregisterReceiver throws for
        // a receiver that is not registered; the catch absorbs that case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mNetworkStateListener?.let {
                try {
                    unregisterReceiver(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        setLifeCycleState(ActivityLifecycle.STOPPED)
    }

    override fun onDestroy() {
        super.onDestroy()
        setLifeCycleState(ActivityLifecycle.DESTROYED)
        // Closes registered dialogs so they do not outlive the activity's window.
        myDialogManager.dismissAll()
        BroadcastUtil.unregisterSafe(this, myGlobalRefreshListener)
    }

    override fun finish() {
        super.finish()

        // The outgoing animation is skipped after noTransition has cleared mActivityTransition.
        if (mActivityTransition != null) {
            defineTransition()?.outgoing?.apply(this)
        }
    }

    fun isLandscape() = AppConfig.environment.isLandscape

    @LayoutRes
    open fun defineLayout() = /* not-set */ -1

    fun registerDialog(dialog: Dialog) {
        myDialogManager.register(dialog)
    }

    fun invalidate(@StringRes message: Int) {
        FlashMessage.show(this, message)
    }

    /**
     * Brings up the keyboard for the given field before the message is shown.
     */
    fun invalidate(edit: EditText, @StringRes message: Int) {
        KeyboardHelper.show(edit)
        invalidate(message)
    }

    fun restart() {
        // The SKIP extra tells the new instance, through getTransition, to use fadeIn.
        // noTransition also cancels the animation for this switch.
        startActivity(intent.putExtras(noTransition()))
        finish()
    }

    private fun setLifeCycleState(status: ActivityLifecycle) {
        // Without a base context, the state is recorded as UNKNOWN rather than as the given
        // status.
        mLifeCycleState = if (baseContext != null) {
            status
        } else {
            ActivityLifecycle.UNKNOWN
        }
        
        if (status == ActivityLifecycle.RESUMED) {
            LogCat.verbose("@ACT", mLifeCycleState.toString(), javaClass.canonicalName)
        }
    }

    fun noTransition(): Bundle {
        // Also clears this activity's own transition, so its following finish runs without the
        // outgoing animation.
        mActivityTransition = null
        @Suppress("DEPRECATION")
        overridePendingTransition(0, 0)
        // tells the started activity to skip its own transition
        return Bundle().apply {
            putBoolean("ActivityTransition::SKIP", true)
        }
    }

    private fun getTransition(): ActivityTransition? {
        // Launches that carry the SKIP flag get a non-null transition no matter what the subclass
        // defines.
        return if (intent.getBooleanExtra("ActivityTransition::SKIP", false)) {
            ActivityTransitions.fadeIn
        } else {
            defineTransition()
        }
    }

    /**
     * Returning null turns off both the incoming and the outgoing animation.
     */
    protected open fun defineTransition(): ActivityTransition? {
        return ActivityTransitions.fadeIn
    }

    private fun checkNetwork(): Boolean {
        return if (!NetworkStatus.hasNetworkConnection(this)) {
            LogCat.warning("@FLOW", "No network connection is being handled")
            myOfflineHandler.handle(this)
        } else {
            true
        }
    }

    protected open fun noop() {
        // nothing to do
    }
}
