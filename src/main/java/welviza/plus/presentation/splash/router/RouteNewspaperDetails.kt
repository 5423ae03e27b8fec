package welviza.plus.presentation.splash.router

import android.content.Context
import android.net.Uri
import kotlin.text.MatchResult
import welviza.plus.presentation.newspapers.details.NewspaperDetailActivity
import welviza.plus.presentation.splash.router.inc.Route
import welviza.plus.presentation.splash.router.inc.RouteResult
import rs.dalmeria.com.android.java.framework.debug.LogCat

class RouteNewspaperDetails : Route {
    override fun execute(context: Context, match: MatchResult, params: Uri): RouteResult? {
        val id = match.groups[1]?.value?.toInt()

        // id should never be null because of REGEX, but if something goes wrong, the app should not crash
        if(id != null) {
            LogCat.info("@ROUTER", "Starting newspaper details", id)

            return RouteResult(false) {
                NewspaperDetailActivity.start(context, id)
            }
        }

        return null
    }

    override fun expression() = "novina/([0-9]+)/"
}
