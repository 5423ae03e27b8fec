package welviza.plus.api.library

import welviza.plus.api.BookPublicationPreview
import welviza.plus.api.NewspaperPreview
import welviza.plus.api.Paginated
import welviza.plus.api.Response
import welviza.plus.core.AppConfig
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Library has these main operations:
 * <br>
 * a) List user's items<br>
 * b) Adds an item<br>
 * c) Delete an item<br>
 *
 * Items can be either Books or Newspaper editions
 */
interface LibraryAPIManifest {
    /**
     * Lists saved items of type Book.
     * *
     * @param page     Page number
     * *
     * @param items    Default is 18
     * *
     * @return List of saved items
     * *
     * @see BookPublicationPreview
     * *
     * @see Response
     * *
     * @see Paginated
     * *
     * @see Callback
     * *
     * @see Call
     */
    @GET("user/get-biblioteka-knjige")
    fun listBooks(@Query("page") page: Int, @Query("items") items: Int = AppConfig.Pagination.COUNT): Call<Response<Paginated<BookPublicationPreview>>>

    /**
     * Lists saved items of type Newspaper edition.
     * *
     * @param page     Page number
     * *
     * @param items    Default is 18
     * *
     * @return List of saved items
     * *
     * @see NewspaperPreview
     * *
     * @see Response
     * *
     * @see Paginated
     * *
     * @see Callback
     * *
     * @see Call
     */
    @GET("user/get-biblioteka-novine")
    fun listNewspapers(@Query("page") page: Int, @Query("items") items: Int = AppConfig.Pagination.COUNT): Call<Response<Paginated<NewspaperPreview>>>

    /**
     * Saves an item of type Book
     * *
     * @param id ID of the Book
     * *
     * @return The response
     * *
     * @see Response
     * *
     * @see Callback
     * *
     * @see Call
     */
    @FormUrlEncoded
    @POST("user/add-biblioteka-knjige")
    fun addBook(@Field("id_publication") id: Int): Call<Response<Unit>>

    /**
     * Saves an item of type Newspaper edition
     * *
     * @param id   ID of the Newspaper edition
     * *
     * @return The response
     * *
     * @see Response
     * *
     * @see Callback
     * *
     * @see Call
     */
    @FormUrlEncoded
    @POST("user/add-biblioteka-novine")
    fun addNewspaper(@Field("id_publication") id: Int): Call<Response<Unit>>

    /**
     * Deletes an item of type Book
     * *
     * @param id       ID of the Book
     * *
     * @return The response
     * *
     * @see Response
     * *
     * @see Callback
     * *
     * @see Call
     */
    @DELETE("user/remove-biblioteka-knjige")
    fun removeBook(@Query("id_publication") id: Int): Call<Response<Unit>>

    /**
     * Deletes an item of type Newspaper edition
     * *
     * @param id       ID of the Newspaper edition
     * *
     * @return The response
     * *
     * @see Response
     * *
     * @see Callback
     * *
     * @see Call
     */
    @DELETE("user/remove-biblioteka-novine")
    fun removeNewspaper(@Query("id_publication") id: Int): Call<Response<Unit>>
}
