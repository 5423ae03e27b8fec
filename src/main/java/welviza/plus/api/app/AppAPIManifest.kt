/*
 * Declares one Retrofit GET that returns a Response-wrapped Text, and its leading slash targets
 * the host root.
 */
package welviza.plus.api.app

import welviza.plus.api.Response
import welviza.plus.api.Text

import retrofit2.Call
import retrofit2.http.GET

interface AppAPIManifest
{

    @GET("/")
    fun getVersion(): Call<Response<Text>>

}
