/*
 * Declares a Retrofit GET on android/{path}, with the path argument substituted, returning a call
 * for Response<Text>.
 */
package welviza.plus.api.text

import welviza.plus.api.Response
import welviza.plus.api.Text
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface TextAPIManifest {
    @GET("android/{path}")
    fun get(
        @Path("path") path: String
    ): Call<Response<Text>>
}
