package welviza.plus.api.library

import android.app.Application
import welviza.plus.api.APIClient

/**
 * Library has these main operations:
 * <br>
 * a) List user's items<br>
 * b) Add an item<br>
 * c) Delete an item<br>
 *
 * Items can be either Books or Newspaper editions
 *
 * @see welviza.plus.api.library.LibraryAPIManifest
 */
class LibraryAPI(application: Application, apiList: Class<LibraryAPIManifest>) : APIClient<LibraryAPIManifest>(application, apiList) {

    /**
     * api() casts the stored instance to a non-null type, so calling it before any LibraryAPI is
     * constructed throws.
     */
    companion object {
        /**
         * invoke Library API client
         *
         * @see LibraryAPIManifest
         */
        fun api(): LibraryAPIManifest = mySingletonInstance?.apiList as LibraryAPIManifest

        /**
         * A reference to this singleton instance
         *
         * @see LibraryAPI.api
         */
        private var mySingletonInstance: LibraryAPI? = null
    }

    /**
     * On the end of the constructor leave these line as part it!
     */
    init {
        // A later LibraryAPI replaces this one; api() always returns the most recently constructed
        // client.
        mySingletonInstance = this
    }
}
