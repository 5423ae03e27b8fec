/*
 * Handles android/back links by logging and returning a RouteResult whose action is empty.
 */
package welviza.plus.presentation.splash.router

import android.content.Context
import android.net.Uri
import kotlin.text.MatchResult
import welviza.plus.presentation.splash.router.inc.Route
import welviza.plus.presentation.splash.router.inc.RouteResult
import rs.dalmeria.com.android.java.framework.debug.LogCat

class RouteOpen : Route {

    override fun execute(context: Context, match: MatchResult, params: Uri): RouteResult? {
        LogCat.info("@ROUTER", "Open app")

        return RouteResult(false) { }
    }

    /**
     * Since myRoutes lists RouteOpen first, this pattern is tested before the others.
     */
    override fun expression() = "android/back"
}
