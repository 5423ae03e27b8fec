/*
 * Stores each newly built AppAPI in a static slot, which api() reads to return its AppAPIManifest
 * service.
 */
package welviza.plus.api.app

import android.app.Application

import welviza.plus.api.APIClient

class AppAPI(application: Application, apiList: Class<AppAPIManifest>) : APIClient<AppAPIManifest>(application, apiList)
{
    init
    {
        mySingletonInstance = this
    }


    companion object
    {

        private var mySingletonInstance: AppAPI? = null


        // Needs an AppAPI to have been constructed first.
        fun api(): AppAPIManifest
        {
            return mySingletonInstance?.getAPIList() as AppAPIManifest
        }

    }

}
