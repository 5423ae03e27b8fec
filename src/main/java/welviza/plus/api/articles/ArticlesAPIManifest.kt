/*
 * Declares the Retrofit calls for listing article previews by category and for loading one
 * article's details.
 */
package welviza.plus.api.articles

import welviza.plus.api.ArticleDetails
import welviza.plus.api.ArticlePreview

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ArticlesAPIManifest
{
    // A null categoryId drops the cat parameter.
    @GET("listtexts")
    fun getList(@Query("cat") categoryId: Int?): Call<List<ArticlePreview>>

    @GET("itemtext/")
    fun getArticle(@Query("item") item: Int): Call<ArticleDetails>

}
