package welviza.plus.api.newspapers

import android.app.Application
import welviza.plus.api.APIClient

/**
 * Newspapers has these main operations:
 * <br>
 * a) List/search Newspaper editions<br>
 * b) Get a Newspaper edition file<br>
 *
 * @see welviza.plus.api.newspapers.NewspapersAPIManifest
 */
class NewspapersAPI(application: Application, apiList: Class<NewspapersAPIManifest>) : APIClient<NewspapersAPIManifest>(application, apiList) {

    /**
     * Both members read the last NewspapersAPI constructed, so one must be constructed before
     * either is called.
     */
    companion object {
        /**
         * invoke Newspapers API client
         *
         * @see NewspapersAPIManifest
         */
        fun api(): NewspapersAPIManifest = mySingletonInstance?.apiList as NewspapersAPIManifest

        /**
         * Builds the URL to download a Newspaper edition file from
         * @param id             ID of the Newspaper to download
         * *
         * @return Download URL
         */
        fun getDownloadURL(id: Int): String = buildString {
            // No separator is inserted, so the base URL and DOWNLOAD_URL are joined as-is, e.g. id
            // 42 gives <base>novine/get-publication?id=42.
            append(mySingletonInstance?.defineBaseAPIURL())
            append(NewspapersAPIManifest.DOWNLOAD_URL)
            append('?')
            append("id=")
            append(id)
        }

        /**
         * A reference to this singleton instance
         *
         * @see NewspapersAPI.api
         */
        private var mySingletonInstance: NewspapersAPI? = null
    }

    /**
     * On the end of the constructor register this instance as the singleton
     */
    init {
        // Every construction re-registers, so the newest instance wins.
        mySingletonInstance = this
    }
}
