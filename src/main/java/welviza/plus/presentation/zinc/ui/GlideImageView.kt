/*
 * Image view that starts a Glide load as soon as its url property is set. Relative paths become
 * https URLs on the configured API domain. Requests to that domain carry the app's UUID and
 * authorization headers, and any other host gets Glide's default headers. Images cross-fade in
 * over a placeholder, and the view is always clipped to its outline.
 */
package welviza.plus.presentation.zinc.ui

import android.content.Context
import android.net.Uri
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import welviza.plus.api.APIClient
import welviza.plus.core.AppConfig
import welviza.plus.presentation.R

class GlideImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Setting a url starts the load; null or empty skips loading but still enables outline clipping.
     */
    var url: String? = null
        set(url) {
            if (!url.isNullOrEmpty()) {
                var sanitizedURL: String = url
                // Relative paths are resolved against the API domain
                if (sanitizedURL[0] == '/') {
                    sanitizedURL = "https://" + AppConfig.environment.apiDomain + sanitizedURL
                }
                // Reading url back returns the resolved form; null or empty input leaves the
                // previous value in place.
                field = sanitizedURL
                // API headers are only sent to the API domain
                val headers: Headers = if (isApiUrl(sanitizedURL)) object : Headers {
                    // UUID and authorization are read each time this method is called, not when
                    // url is set.
                    override fun getHeaders(): Map<String, String> {
                        // A missing UUID is sent as an empty string, not left out.
                        return mapOf(
                            APIClient.Header.UUID.toString() to (APIClient.HeaderValues.uuid(context) ?: ""),
                            APIClient.Header.Authorization.toString() to APIClient.HeaderValues.authorization(
                                context
                            )
                        )
                    }
                } else Headers.DEFAULT
                val glideUrl = GlideUrl(sanitizedURL, headers)
                GlideApp
                    .with(context)
                    .load(glideUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(R.drawable.bg_image)
                    .into(this)
            }
            clipToOutline = true
        }

    private fun isApiUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        // Scheme and authority must both match, ignoring case, so an http URL or a different port
        // gets default headers.
        return uri.scheme.equals("https", ignoreCase = true) &&
            uri.authority.equals(AppConfig.environment.apiDomain, ignoreCase = true)
    }
}
