package welviza.plus.presentation.splash.router

import android.content.Context
import android.net.Uri
import kotlin.text.MatchResult
import welviza.plus.presentation.books.details.BookDetailActivity
import welviza.plus.presentation.splash.router.inc.Route
import welviza.plus.presentation.splash.router.inc.RouteResult
import rs.dalmeria.com.android.java.framework.debug.LogCat

class RouteBookDetails : Route {
    override fun execute(context: Context, match: MatchResult, params: Uri): RouteResult? {
        val id = match.groups[1]?.value?.toInt()

        // id should never be null because of REGEX, but if something goes wrong, the app should not crash
        if(id != null) {
            LogCat.info("@ROUTER", "Starting book details", id)

            return RouteResult(false) {
                BookDetailActivity.start(context, id)
            }
        }

        return null
    }

    override fun expression() = "knjiga/([0-9]+)/"
}
