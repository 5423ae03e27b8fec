/*
 * Base class for the HTTP clients, supplying the settings AbstractAPIClient asks for. These are
 * the domain of the current AppConfig environment, SSL, uncompressed request bodies, a "v/1/" API
 * path and version 0. It also builds the headers for each request.
 */
package welviza.plus.api

import android.app.Application
import android.content.Context
import welviza.plus.core.AppConfig
import welviza.plus.core.account.User
import okhttp3.Request
import rs.dalmeria.com.android.java.framework.EnumKey
import rs.dalmeria.com.android.java.framework.network.AbstractAPIClient
import rs.dalmeria.com.android.java.framework.utils.UUID

abstract class APIClient<M>(application: Application, apiList: Class<M>) : AbstractAPIClient<M>(application, apiList) {
    override fun defineDomain() = AppConfig.environment.apiDomain
    override fun defineUseSSL() = true
    override fun defineCompressRequestBody() = false
    override fun defineBaseAPIURL() = defineBaseURL() + "v/1/"
    override fun defineHeaders(request: Request): Map<EnumKey, String> {
        val headerValues: MutableMap<EnumKey, String> = HashMap()
        // A null UUID becomes an empty string, so every request carries a UUID entry.
        headerValues[Header.UUID] = HeaderValues.uuid(context) ?: ""
        // Only logged-in users send the Authorization header, built as "Bearer " followed by the
        // stored token.
        if (User.isLoggedIn(context)) {
            headerValues[Header.Authorization] = HeaderValues.authorization(context)
        }
        return headerValues
    }
    override fun defineVersion() = 0

    class HeaderValues {
        companion object {
            fun uuid(context: Context): String? {
                return UUID.appPersistent(context)
            }

            fun authorization(context: Context): String {
                return "Bearer " + User.getToken(context)
            }
        }
    }

    enum class Header : EnumKey {
        UUID, Authorization;
    }
}
