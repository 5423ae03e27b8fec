/*
 * Stores each new TextAPI statically so api() returns the latest one's apiList as TextAPIManifest;
 * before any construction, the null cast throws.
 */
package welviza.plus.api.text

import android.app.Application
import welviza.plus.api.APIClient

class TextAPI(application: Application, apiList: Class<TextAPIManifest>) :
    APIClient<TextAPIManifest>(application, apiList) {
    companion object { // Singleton
        private var mySingletonInstance: TextAPI? = null

        fun api(): TextAPIManifest { return mySingletonInstance?.apiList as TextAPIManifest }
    }

    init {
        mySingletonInstance = this
    }
}
