/*
 * Lists the Retrofit GET calls of the books service, each returning a Response that wraps a
 * Paginated list. The paths have no leading slash, so they are appended to the client's base API
 * URL. Item-count defaults come from AppConfig.Pagination: ALL for categories, a category's
 * publications and publishers, and COUNT everywhere else. DOWNLOAD_URL is not called through
 * Retrofit; BooksAPI joins it into a plain link.
 */
package welviza.plus.api.books

import welviza.plus.api.Book
import welviza.plus.api.BookPreview
import welviza.plus.api.BookPublicationPreview
import welviza.plus.api.BookPublisher
import welviza.plus.api.Category
import welviza.plus.api.Paginated
import welviza.plus.api.Response
import welviza.plus.core.AppConfig

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface BooksAPIManifest
{

    @GET("knjige/get-publications-by-category")
    fun getByCategory(
            @Query("id") categoryId: Int,
            @Query("page") page: Int,
            @Query("items") items: Int = AppConfig.Pagination.ALL
        ): Call<Response<Paginated<BookPublicationPreview>>>

    // Author, similar and publisher lists default to page 1, while the other paged calls need an
    // explicit page.
    @GET("knjige/get-publications-by-author")
    fun getByAuthor(
            @Query("author") authorName: String,
            @Query("page") page: Int = 1,
            @Query("items") items: Int = AppConfig.Pagination.COUNT
        ): Call<Response<Paginated<BookPublicationPreview>>>

    @GET("knjige/get-similar-publications")
    fun getSimilar(
            @Query("id") id: Int,
            @Query("page") page: Int = 1,
            @Query("items") items: Int = AppConfig.Pagination.COUNT
    ): Call<Response<Paginated<BookPublicationPreview>>>

    @GET("knjige/uskoro")
    fun getUpcoming(
            @Query("page") page: Int,
            @Query("items") items: Int = AppConfig.Pagination.COUNT
        ): Call<Response<Paginated<BookPreview>>>

    @GET("knjige/novo")
    fun getNew(
            @Query("page") page: Int,
            @Query("items") items: Int = AppConfig.Pagination.COUNT
        ): Call<Response<Paginated<BookPreview>>>

    @GET("knjige/preporuceno")
    fun getRecommended(
            @Query("page") page: Int,
            @Query("items") items: Int = AppConfig.Pagination.COUNT
        ): Call<Response<Paginated<BookPreview>>>

    @GET("knjige/get-category-array")
    fun getCategories(
            @Query("page") page: Int,
            @Query("items") items: Int = AppConfig.Pagination.ALL
        ): Call<Response<Paginated<Category>>>

    @GET("knjige/get-publishers-array")
    fun getPublishers(
            @Query("page") page: Int = 1,
            @Query("items") items: Int = AppConfig.Pagination.ALL
        ): Call<Response<Paginated<BookPublisher>>>

    // Even a single publication's details arrive inside the Paginated wrapper, selected by the id
    // query.
    @GET("knjige/get-publication-details")
    fun getDetails(@Query("id") item: Int): Call<Response<Paginated<Book>>>

    // Shares its endpoint with getByPublisher; the empty default publisher is still sent as
    // publisher=.
    @GET("knjige/pretraga")
    fun getByTerm(
            @Query("search") term: String,
            @Query("page") page: Int,
            @Query("publisher") publisherName: String = "",
            @Query("items") items: Int = AppConfig.Pagination.COUNT
        ): Call<Response<Paginated<BookPublicationPreview>>>

    // Same endpoint without a search term; because publisherName has a default before the required
    // page, relying on that default means passing page by name.
    @GET("knjige/pretraga")
    fun getByPublisher(
            @Query("publisher") publisherName: String = "",
            @Query("page") page: Int,
            @Query("items") items: Int = AppConfig.Pagination.COUNT
        ): Call<Response<Paginated<BookPublicationPreview>>>


    companion object
    {
        // Relative path that BooksAPI.getDownloadURL places after the base API URL, followed by
        // ?id= and the book id.
        const val DOWNLOAD_URL = "knjige/get-publication"
    }

}
