/*
 * Holds the last constructed BooksAPI for static access: api() returns its Retrofit service, and
 * getDownloadURL builds direct links from its base API URL.
 */
package welviza.plus.api.books

import android.app.Application

import welviza.plus.api.APIClient

class BooksAPI(application: Application, apiList: Class<BooksAPIManifest>) : APIClient<BooksAPIManifest>(application, apiList)
{

    init
    {
        mySingletonInstance = this
    }


    companion object
    {

        private var mySingletonInstance: BooksAPI? = null


        fun api(): BooksAPIManifest
        {
            return mySingletonInstance?.getAPIList() as BooksAPIManifest
        }

        // For id 7, the result is the base API URL followed by knjige/get-publication?id=7.
        fun getDownloadURL(id: Int): String
        {
            return "${mySingletonInstance?.defineBaseAPIURL()}${BooksAPIManifest.DOWNLOAD_URL}?id=$id"
        }

    }

}
