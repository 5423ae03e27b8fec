/*
 * Opens web pages through an ACTION_VIEW intent with the app's context appended to the query, then
 * broadcasts a refresh to all activities. The path and profile helpers build the address from the
 * configured web domain.
 */
package welviza.plus.presentation.zinc

import android.content.Context
import android.content.Intent
import android.net.Uri

import java.util.Locale

import welviza.plus.core.AppConfig
import welviza.plus.core.account.User
import welviza.plus.core.broadcast.RefreshAllActivitiesBroadcast
import welviza.plus.presentation.account.MyAccountRefreshBroadcast

import rs.dalmeria.com.android.java.framework.debug.LogCat

class WebPortal {

    companion object {

        fun openURL(context: Context, url: String) {
            // For example, "page?id=1" becomes "page?id=1&app=android&theme=dark" when the current
            // mode is DARK.
            val separator = if (url.contains("?")) "&" else "?"
            val theme = ThemeManager.getMode(context).toString().lowercase(Locale.US)
            val customizedUrl = "$url${separator}app=android&theme=$theme"
            // The query may carry the session token, so it is kept out of the log
            LogCat.info("@WEB",customizedUrl.substringBefore("?"))
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(customizedUrl)))
            RefreshAllActivitiesBroadcast.send(context)
        }

        fun openWebPath(context: Context, path: String) {
            openURL(context,"https://${AppConfig.environment.webDomain}/$path")
        }

        fun openWebProfile(context: Context, action: String? = null) {
            MyAccountRefreshBroadcast.send(context)
            // Because this path already has a query, openURL joins its extras with "&"; action is
            // sent as akcija when it is given.
            openWebPath(
                context,
                "token?token=${User.getToken(context)}" + if (action != null) "&akcija=$action" else ""
            )
        }
    }
}
