/*
 * Turns an incoming URL into a RouteResult by testing the routes in myRoutes, in list order,
 * against the configured domain. The first route whose pattern is found gets the match and the
 * parsed Uri. Its result is returned even when null, so later routes are not tried.
 */
package welviza.plus.presentation.splash.router

import android.content.Context
import android.net.Uri
import kotlin.text.Regex
import welviza.plus.core.AppConfig
import welviza.plus.presentation.splash.router.inc.Route
import welviza.plus.presentation.splash.router.inc.RouteResult
import rs.dalmeria.com.android.java.framework.debug.LogCat

class IntentRouter {

    companion object {
        val myRoutes: List<Route> by lazy {
            listOf(RouteOpen(), RouteLogin(), RouteRegister(), RouteBookDetails(), RouteNewspaperDetails())
        }

        fun parse(context: Context, url: String?): RouteResult?
        {
            val rootUrl = "^.+://(?:www\\.)?${AppConfig.environment.domain}"

            // This can not work with null
            if(url == null) return null;

            LogCat.debug("@ROUTER", "Parsing", url)

            val params = Uri.parse(url)

            myRoutes.forEach {
                val fullExpression = "$rootUrl/${it.expression()}"
                val result = Regex(fullExpression).find(url)

                if(result !== null) {
                    return it.execute(context, result, params)
                }
            }

            LogCat.info("@ROUTER", "No activity found");

            return null
        }
    }
}
