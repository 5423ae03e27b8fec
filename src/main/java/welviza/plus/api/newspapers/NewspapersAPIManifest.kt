package welviza.plus.api.newspapers

import welviza.plus.api.Category
import welviza.plus.api.NewspaperDetails
import welviza.plus.api.NewspaperPreview
import welviza.plus.api.NewspaperPublicationPreview
import welviza.plus.api.NewspaperPublisher
import welviza.plus.api.Paginated
import welviza.plus.api.Response
import welviza.plus.core.AppConfig
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Newspapers has these main operations:
 * <br>
 * a) List/search Newspaper editions<br>
 * b) Get a Newspaper edition file<br>
 */
interface NewspapersAPIManifest {
    /**
     * List Newspaper editions
     * @param page             Page number
     * *
     * @param items            Default is 18
     * *
     * @return List of published items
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
    @GET("novine/novo")
    fun getNew(@Query("page") page: Int, @Query("items") items: Int = AppConfig.Pagination.COUNT): Call<Response<Paginated<NewspaperPreview>>>

    /**
     * List Newspaper editions
     * @param page             Page number
     * *
     * @param items            Default is 18
     * *
     * @return List of published items
     * *
     * @see Response
     * *
     * @see NewspaperPreview
     * *
     * @see Paginated
     * *
     * @see Callback
     * *
     * @see Call
     */
    @GET("novine/preporuceno")
    fun getRecommended(@Query("page") page: Int, @Query("items") items: Int = AppConfig.Pagination.COUNT): Call<Response<Paginated<NewspaperPreview>>>

    /**
     * List Newspaper editions
     * @param page             Page number
     * *
     * @param items            Default is 18
     * *
     * @return List of published items
     * *
     * @see Response
     * *
     * @see NewspaperPreview
     * *
     * @see Paginated
     * *
     * @see Callback
     * *
     * @see Call
     */
    @GET("novine/promo")
    fun getPromoted(@Query("page") page: Int, @Query("items") items: Int = AppConfig.Pagination.COUNT): Call<Response<Paginated<NewspaperPreview>>>

    /**
     * List Newspaper editions of a category
     * @param categoryId       ID of the category
     * *
     * @param page             Page number
     * *
     * @param items            Default is 18
     * *
     * @return List of published items
     * *
     * @see Response
     * *
     * @see NewspaperPreview
     * *
     * @see Paginated
     * *
     * @see Callback
     * *
     * @see Call
     */
    @GET("novine/get-editions-by-category")
    fun getByCategory(@Query("id") categoryId: Int, @Query("page") page: Int, @Query("items") items: Int = AppConfig.Pagination.COUNT): Call<Response<Paginated<NewspaperPreview>>>

    /**
     * Search published Newspaper editions
     * @param term             The text/word to search for
     * *
     * @param page             Page number
     * *
     * @param items            Default is 18
     * *
     * @return List of published items
     * *
     * @see Response
     * *
     * @see NewspaperPublicationPreview
     * *
     * @see Paginated
     * *
     * @see Callback
     * *
     * @see Call
     */
    @GET("novine/pretraga")
    fun getByTerm(@Query("search") term: String, @Query("page") page: Int, @Query("items") items: Int = AppConfig.Pagination.COUNT): Call<Response<Paginated<NewspaperPublicationPreview>>>

    /**
     * Search published Newspaper editions
     * @param publisherName    The publisher to search for
     * *
     * @param page             Page number
     * *
     * @param items            Default is 18
     * *
     * @return List of published items
     * *
     * @see  Response
     * *
     * @see  NewspaperPublicationPreview
     * *
     * @see  Paginated
     * *
     * @see  Callback
     * *
     * @see  Call
     */
    @GET("novine/pretraga")
    fun getByPublisher(@Query("publisher") publisherName: String, @Query("page") page: Int, @Query("items") items: Int = AppConfig.Pagination.COUNT): Call<Response<Paginated<NewspaperPublicationPreview>>>

    /**
     * Get details of a Newspaper edition
     * @param item             ID of the Newspaper edition
     * *
     * @param items            Default is 18
     * *
     * @return Details of the item
     * *
     * @see  Response
     * *
     * @see  NewspaperDetails
     * *
     * @see  Paginated
     * *
     * @see  Callback
     * *
     * @see  Call
     */
    @GET("novine/get-publication-details")
    fun getDetails(@Query("id") item: Int, @Query("items") items: Int = AppConfig.Pagination.COUNT): Call<Response<Paginated<NewspaperDetails>>>

    /**
     * List Newspaper editions similar to the given one
     * @param page             Page number
     * *
     * @param items            Number of items per page
     * *
     * @param id               ID of the Newspaper edition
     * *
     * @return List of similar items
     * *
     * @see Response
     * *
     * @see NewspaperPreview
     * *
     * @see Paginated
     * *
     * @see Callback
     * *
     * @see Call
     */
    @GET("novine/get-similar-editions")
    fun getSimilar(@Query("page") page: Int, @Query("items") items: Int, @Query("id") id: Int): Call<Response<Paginated<NewspaperPreview>>>

    /**
     * Get newspaper publishers
     * @param page             Default is 1
     * *
     * @param items            Default is 18000
     * *
     * @return List of publishers
     * *
     * @see Response
     * *
     * @see NewspaperPublisher
     * *
     * @see Paginated
     * *
     * @see Callback
     * *
     * @see Call
     */
    @GET("novine/get-publishers-array")
    fun getPublishers(@Query("page") page: Int = 1, @Query("items") items: Int = AppConfig.Pagination.ALL): Call<Response<Paginated<NewspaperPublisher>>>

    /**
     * Get newspaper categories
     * @param page             Page number
     * *
     * @param items            Default is 18000
     * *
     * @return List of categories
     * *
     * @see Response
     * *
     * @see Category
     * *
     * @see Paginated
     * *
     * @see Callback
     * *
     * @see Call
     */
    @GET("novine/get-category-array")
    fun getCategories(@Query("page") page: Int, @Query("items") items: Int = AppConfig.Pagination.ALL): Call<Response<Paginated<Category>>>

    /**
     * List archived Newspaper editions
     * @param editionId        ID of the Newspaper
     * *
     * @param dateFrom         Start of the date range
     * *
     * @param dateUntil        End of the date range
     * *
     * @param page             Page number
     * *
     * @param items            Default is 18
     * *
     * @return List of published items
     * *
     * @see Response
     * *
     * @see NewspaperPreview
     * *
     * @see Paginated
     * *
     * @see Callback
     * *
     * @see Call
     */
    @GET("novine/get-arhiva")
    fun getArchive(@Query("id") editionId: Int, @Query("datum_od") dateFrom: String, @Query("datum_do") dateUntil: String, @Query("page") page: Int, // return list of available editions
                   @Query("items") items: Int = AppConfig.Pagination.COUNT): Call<Response<Paginated<NewspaperPreview>>>

    /**
     * A relative path with no leading slash. NewspapersAPI.getDownloadURL appends it directly
     * after the base URL, then "?id=" and the edition ID, so this resource is reached as a plain
     * URL string rather than through a Retrofit method in this interface. Changing it changes
     * every download URL built there.
     */
    companion object {
        /**
         * The APIs resource "append" to the base URL for downloading a Newspaper edition
         */
        const val DOWNLOAD_URL = "novine/get-publication"
    }
}
