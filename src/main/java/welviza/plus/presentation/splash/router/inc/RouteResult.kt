/*
 * Outcome of a route: whether to restart, plus an optional context action.
 */
package welviza.plus.presentation.splash.router.inc

import android.content.Context

class RouteResult(val restartApp: Boolean, val action: ((Context) -> Unit)? = null)
