/*
 * Loads the themed login page in a WebView with JavaScript on and checks the URL of every finished
 * page for a token query parameter. When a token is found, it is passed to the inherited success
 * with an empty username, which logs the user in and closes the screen.
 */
package welviza.plus.presentation.account.login

import android.net.UrlQuerySanitizer
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import welviza.plus.presentation.R
import rs.dalmeria.com.android.java.framework.debug.LogCat

class LoginWebViewActivity : AbstractLoginActivity() {
    override fun defineLayout(): Int {
        return R.layout.act__login_web_view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Setup the WebView.
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).loadUrl(getLoginURL(this))
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // The web login redirects to a URL carrying the token as a query parameter.
                val sanitizer = UrlQuerySanitizer().apply {
                    // Without this setting the sanitizer returns values only for registered
                    // parameter names, so "token" would never be read.
                    allowUnregisteredParamaters = true
                    parseUrl(url)
                }
                val token = sanitizer.getValue("token")
                // Only the part before the query is logged, so the token itself never reaches the
                // log.
                LogCat.info("@WEBVIEW", "Loaded URL:", url.substringBefore('?'))
                LogCat.info("@WEBVIEW", "Token found:", if (token != null) "<present>" else "<null>")
                // Pages without a token do nothing, so login waits for whichever later page
                // carries one.
                if (null !== token)
                    loginWithToken(token)
            }
        }
    }

    private fun loginWithToken(token: String) {
        getMyPendingContainer().showProgress()
        // The web flow supplies no username, and an empty string is enough to pass success's null
        // check.
        success(token, "")
    }
}
