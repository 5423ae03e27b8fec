/*
 * Configures an AbstractAPIClient for articles with a fixed domain, SSL on, version 0, no
 * request-body compression, and an API base equal to the plain base URL. Construction stores the
 * instance for api(), and defineHeaders attaches an app UUID to each request, plus a bearer token
 * when a user is logged in.
 */
package welviza.plus.api.articles

import android.app.Application
import android.content.Context

import java.util.HashMap

import welviza.plus.api.APIClient
import welviza.plus.core.account.User

import okhttp3.Request

import rs.dalmeria.com.android.java.framework.EnumKey
import rs.dalmeria.com.android.java.framework.network.AbstractAPIClient
import rs.dalmeria.com.android.java.framework.utils.UUID

class ArticlesAPI(application: Application, apiList: Class<ArticlesAPIManifest>) : AbstractAPIClient<ArticlesAPIManifest>(application, apiList)
{
    init
    {
        mySingletonInstance = this
    }


    override fun defineCompressRequestBody(): Boolean
    {
        return false
    }

    override fun defineDomain(): String
    {
        return "articles.example"
    }

    override fun defineHeaders(request: Request): MutableMap<EnumKey, String>
    {
        val map = HashMap<EnumKey, String>()
        // Falls back to an empty UUID header value when no persistent id is available.
        map[APIClient.Header.UUID] = UUID.appPersistent(context) ?: ""

        // Only logged-in users get Authorization; for example, token abc gives "Bearer abc".
        if (User.isLoggedIn(context)) map[APIClient.Header.Authorization] = "Bearer ${User.getToken(context)}"

        return map
    }

    override fun defineUseSSL(): Boolean
    {
        return true
    }

    override fun defineVersion(): Int
    {
        return 0
    }

    override fun defineBaseAPIURL(): String
    {
        return defineBaseURL()
    }


    companion object
    {
        private var mySingletonInstance: ArticlesAPI? = null


        fun api(): ArticlesAPIManifest
        {
            return mySingletonInstance?.getAPIList() as ArticlesAPIManifest
        }

    }
}
