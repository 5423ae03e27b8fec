/*
 * Pairs a route's expression string with a handler that gets its match and URI.
 */
package welviza.plus.presentation.splash.router.inc

import android.content.Context
import android.net.Uri

import kotlin.text.MatchResult

interface Route {
    fun expression(): String
    fun execute(context: Context, match: MatchResult, params: Uri): RouteResult?
}
