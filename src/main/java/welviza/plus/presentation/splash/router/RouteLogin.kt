/*
 * Handles login links after broadcasting a refresh of all activities. With a token query parameter
 * it logs in at once and returns an action that shows a success flash message. Otherwise it
 * returns an action that opens the login screen.
 */
package welviza.plus.presentation.splash.router

import android.content.Context
import android.net.Uri
import kotlin.text.MatchResult
import welviza.plus.core.account.User
import welviza.plus.core.broadcast.RefreshAllActivitiesBroadcast
import welviza.plus.presentation.R
import welviza.plus.presentation.account.login.AbstractLoginActivity
import welviza.plus.presentation.splash.router.inc.Route
import welviza.plus.presentation.splash.router.inc.RouteResult
import welviza.plus.presentation.zinc.FlashMessage
import rs.dalmeria.com.android.java.framework.debug.LogCat

class RouteLogin : Route {
    override fun execute(context: Context, match: MatchResult, params: Uri): RouteResult? {
        // Implicitly refresh all activities
        RefreshAllActivitiesBroadcast.send(context)

        // A token in the query means direct login, otherwise open the login page
        val token = params.getQueryParameter("token")

        // An empty token still counts as present here, unlike in RouteRegister.
        if(token != null) {
            LogCat.info("@ROUTER", "Direct login detected")
            User.logIn(context = context, token = token, username = null)

            return RouteResult(false) {
                FlashMessage.show(context, R.string.You_have_been_successfully_logged_in)
            }
        }

        LogCat.info("@ROUTER", "Login page")

        return RouteResult(false) {
            AbstractLoginActivity.start(context)
        }
    }

    /**
     * Matches android/login or pristup after the domain; a query string such as ?token=abc stays
     * readable through params.
     */
    override fun expression() = "(?:android/login|pristup)"
}
