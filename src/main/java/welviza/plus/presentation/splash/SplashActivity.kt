/*
 * Shows the splash layout, clears the download item table, and from onResume waits a fixed delay
 * before routing to the next screen. A separate thread fetches the latest app version and only
 * stores it in myLatestVersion, and the timer thread reads that field when the delay ends. If a
 * version was stored, routing goes through the update parser with proceed as its callback;
 * otherwise proceed runs directly. onStop sets myCancelNextScreen, so a pending timer finishes the
 * activity instead of routing. When the activity is not the task root, the version check and the
 * delay are skipped and routing happens at once.
 */
package welviza.plus.presentation.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.net.HttpURLConnection
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import welviza.plus.api.Error
import welviza.plus.api.Meta
import welviza.plus.api.Response
import welviza.plus.api.app.AppAPI
import welviza.plus.core.AppConfig
import welviza.plus.core.account.User
import welviza.plus.presentation.R
import welviza.plus.presentation.articles.ArticlesActivity
import welviza.plus.presentation.database.DB
import welviza.plus.presentation.offline.handler.AbstractOfflineHandler
import welviza.plus.presentation.offline.handler.NoAction
import welviza.plus.presentation.promo.lists.PromoNewspapersActivity
import welviza.plus.presentation.splash.router.IntentRouter
import welviza.plus.presentation.splash.version.AppVersionHandler
import welviza.plus.presentation.zinc.common.BaseActivity

import rs.dalmeria.com.android.java.framework.activity.ActivityStarter
import rs.dalmeria.com.android.java.framework.activity.ActivityTransition
import rs.dalmeria.com.android.java.framework.app_update.AppUpdateModel
import rs.dalmeria.com.android.java.framework.app_update.AppUpdateParser
import rs.dalmeria.com.android.java.framework.debug.LogCat
import rs.dalmeria.com.android.java.framework.network.AbstractAPIClient

class SplashActivity : BaseActivity() {

    override val allowMessage = false

    protected override fun defineTransition(): ActivityTransition = BaseActivity.ActivityTransitions.fadeIn

    private var myCancelNextScreen: Boolean = false

    override fun defineLayout(): Int = R.layout.act__splash

    private var myLatestVersion: AppUpdateModel? = null

    private var myTimer: Timer? = null

    override var myOfflineHandler: AbstractOfflineHandler = NoAction()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The truncate runs in a background coroutine on every create, before the task-root check,
        // so it also happens when the splash is opened on top of an existing task.
        GlobalScope.launch {
            DB.getDatabase(this@SplashActivity).downloadItemDAO().truncate()
        }

        // Without the root check, a non-root splash would also fetch the version, but onResume
        // routes it at once and would never use the result.
        if (!isTaskRoot) return

        // The result only sets myLatestVersion. If the request finishes after the timer fires, the
        // update check is skipped for this launch.
        val thread = Thread {
            // Check current version before we get to anything else
            AbstractAPIClient
                .execute(AppAPI.api().getVersion(), Error::class.java)
                .success { code, data, headers ->
                    if (code < HttpURLConnection.HTTP_MULT_CHOICE) {
                        try {
                            // A failed cast throws into the catch below, so a malformed body
                            // leaves myLatestVersion null instead of crashing the thread.
                            data as Response<*>

                            val meta = data.meta as Meta

                            myLatestVersion = AppUpdateModel(meta.version, meta.message, meta.mandatory)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            skipVersionCheck("Unable to parse the version")
                        }
                    } else {
                        skipVersionCheck("Bad response code: $code")
                    }
                }
                .error { _, _, _ ->
                    skipVersionCheck("Network error")
                }
                .exception {
                    it.printStackTrace()
                    skipVersionCheck("Network exception")
                }
                .noNetwork {
                    skipVersionCheck("No network")
                }
                .execute(this@SplashActivity)
        }

        // Start the check
        thread.start()
    }

    /**
     * Every failure path only logs, leaving myLatestVersion null, so the timer routes without an
     * update prompt.
     */
    private fun skipVersionCheck(reason: String) {
        LogCat.warning("@VERSION", "Check skipped:", reason)
    }

    override fun onResume() {
        super.onResume()

        if (!isTaskRoot) {
            proceed()
            return
        }

        // This is reset on each resume, so returning after onStop schedules a fresh attempt; the
        // timer of an earlier resume is cancelled, so only this one routes.
        myCancelNextScreen = false
        myTimer?.cancel()
        myTimer = Timer("SettingUp", false)
        // The timer thread is non-daemon. The UI work inside runs through runOnUiThread because
        // run executes on the timer's own thread.
        myTimer?.schedule(object : TimerTask() {
            override fun run() {
                if (!myCancelNextScreen) {

                    if (myLatestVersion != null) {
                        runOnUiThread {
                            // Routing is handed to the update parser with proceed as the handler's
                            // callback, so the next screen depends on that handler calling it.
                            AppUpdateParser.parse(this@SplashActivity, myLatestVersion, AppVersionHandler {
                                proceed()
                            })
                        }
                    } else {
                        runOnUiThread { proceed() }
                    }

                } else {
                    // The activity was stopped before the delay ended, so it closes without
                    // opening any screen.
                    finish()
                }
            }
        }, AppConfig.UI.splashScreenDuration)
    }

    private fun proceed() {
        // Handle intent after version check
        val data = intent?.data?.toString()
        val route = IntentRouter.parse(this, data)

        // A home screen is opened when the splash is root, when no route matched, or when the
        // route asks for a restart. For example, a link opened inside a running task with
        // restartApp false only runs the route's action.
        if (isTaskRoot || route == null || route.restartApp) {
            if (User.isLoggedIn(this)) {
                ArticlesActivity.start(this)
            } else {
                PromoNewspapersActivity.start(this)
            }
        }

        route?.action?.invoke(this)

        // Finishing keeps the splash out of the back stack after it routes.
        finish()
    }

    override fun onStop() {
        super.onStop()

        myCancelNextScreen = true
    }

    companion object {
        fun start(context: Context) {
            // NEW_TASK together with CLEAR_TASK makes the splash the only activity in its task, so
            // isTaskRoot is true and the full version-check path runs.
            ActivityStarter(context, SplashActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .start()
        }
    }
}
