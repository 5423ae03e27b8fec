/*
 * Lists recommended newspapers: the abstract list base fetches each page of results through
 * defineAPI and shows them under the "Recommended" category, while this screen highlights its own
 * tab in the newspapers top menu.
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

class NewspapersRecommendedActivity : AbstractNewspapersListActivity() {

  override var myCategoryName: String = "Recommended"

  override fun defineAPI(page: Int): Call<Response<Paginated<NewspaperPreview>>> {
    return NewspapersAPI.api().getRecommended(page)
  }

  override fun onResume() {
    super.onResume()
    // Runs on every resume, not just creation, so the Recommended tab is highlighted again after
    // returning from another screen.
    findViewById<NewspapersTopMenu>(R.id.menuTopNewspapers).activateRecommended()
  }

  companion object {

    fun start(context: Context) {
      ActivityStarter(context, NewspapersRecommendedActivity::class.java).start()
    }
  }
}
