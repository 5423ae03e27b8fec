/*
 * Loads HTML strings into a WebView by percent-encoding them first.
 */
package rs.dalmeria.com.android.java.framework.ui;

import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebViewUtils {

    public static String encodeHTML(final String s) {
        try {
            //noinspection HardcodedFileSeparator
            return URLEncoder.encode(s, "utf-8").replaceAll("\\+", " ");
        } catch (final UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public static void setHTML(final WebView webView, final String html) {
        webView.loadData(WebViewUtils.encodeHTML(html), "text/html; charset=utf-8", "utf-8");
    }

}
