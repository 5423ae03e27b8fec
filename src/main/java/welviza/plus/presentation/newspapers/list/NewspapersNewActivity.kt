/*
 * Lists the newest newspapers page by page and marks the "new" tab of the newspapers top menu
 * whenever the screen resumes.
 */
package welviza.plus.presentation.newspapers.list

import android.content.Context
import welviza.plus.api.NewspaperPreview
import welviza.plus.api.Paginated
import welviza.plus.api.Response
import welviza.plus.api.newspapers.NewspapersAPI
import welviza.plus.presentation.R
import welviza.plus.presentation.newspapers.NewspapersTopMenu
import retrofit2.Call
import rs.dalmeria.com.android.java.framework.activity.ActivityStarter

class NewspapersNewActivity : AbstractNewspapersListActivity() {

    companion object {
        fun start(context: Context) {
            ActivityStarter(context, NewspapersNewActivity::class.java).start()
        }
    }

    override var myCategoryName: String = "New"

    override fun defineAPI(page: Int): Call<Response<Paginated<NewspaperPreview>>> = NewspapersAPI.api().getNew(page)

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, after the base class's own onResume.
        findViewById<NewspapersTopMenu>(R.id.menuTopNewspapers).activateNew()
    }

}
