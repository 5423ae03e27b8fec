/*
 * Handles the link that follows registration, after broadcasting a refresh of all activities. A
 * non-blank token logs the user in, keeping the stored username, and returns a success flash
 * action. Without one, the user is logged out, a welcome message is stored through
 * PostponedMessage, and the returned action opens the login screen.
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
import welviza.plus.presentation.zinc.PostponedMessage
import rs.dalmeria.com.android.java.framework.debug.LogCat

class RouteRegister : Route {
    override fun execute(context: Context, match: MatchResult, params: Uri): RouteResult? {
        // Implicitly refresh all activities
        RefreshAllActivitiesBroadcast.send(context)

        val token = params.getQueryParameter("token")

        // Blank tokens such as "  " count as missing, and logIn receives the trimmed value.
        if(token != null && token.trim() != "") {
            // If there is a token -> log in
            LogCat.info("@ROUTER", "Registration successful", "With token")
            User.logIn(context = context, token = token.trim(), username = User.getUsername(context))

            return RouteResult(false) {
                FlashMessage.show(context, R.string.You_have_been_successfully_logged_in)
            }
        } else {
            // If there is NO token -> log out -> go to login
            LogCat.info("@ROUTER", "Registration successful", "No token")
            User.logOut(context)

            // The message is stored now, before the result action opens the login screen.
            PostponedMessage.set(
                context,
                R.string.Welcome,
                R.string.Your_registration_has_been_successful__Please_login
            )

            return RouteResult(false) {
                AbstractLoginActivity.start(context)
            }
        }
    }

    override fun expression() = "android/registration-successful"
}
