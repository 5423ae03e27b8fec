/*
 * Lists newspaper publications matching a search term passed in when the screen is started. The
 * publications list base pages through results by calling defineAPI with that term, and this
 * screen replaces the default top menu with the search one. Starting a new search from the header
 * opens another instance of this screen rather than reloading this one.
 */
package welviza.plus.presentation.newspapers.list

import android.content.Context
import android.os.Bundle
import welviza.plus.api.NewspaperPublicationPreview
import welviza.plus.api.Paginated
import welviza.plus.api.Response
import welviza.plus.api.newspapers.NewspapersAPI
import welviza.plus.core.events.Event
import welviza.plus.presentation.R
import welviza.plus.presentation.search.SearchTopMenu
import welviza.plus.presentation.zinc.ui.Header
import retrofit2.Call
import rs.dalmeria.com.android.java.framework.EnumKey
import rs.dalmeria.com.android.java.framework.activity.ActivityStarter

open class NewspapersSearchActivity : AbstractNewspaperPublicationsListActivity() {

  override var myCategoryName: String = "Search"

  private enum class Key : EnumKey { TERM }

  private val term: String
    get() = ActivityStarter.getString(this, Key.TERM, "")!!

  override fun defineTopMenu(): Int? {
    return R.layout.z__menu_top_search
  }

  override fun defineAPI(page: Int): Call<Response<Paginated<NewspaperPublicationPreview>>> {
    return NewspapersAPI.api().getByTerm(term, page)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    findViewById<Header>(R.id.header).activateSearch(term) {
      start(this, it)
    }
    // Logged in every onCreate, so a recreated screen records the same search again.
    Event.Newspaper.search(this, term)
  }

  override fun onResume() {
    super.onResume()
    findViewById<SearchTopMenu>(R.id.menuTopSearch).activateNewspapers()
  }

  companion object {

    fun start(context: Context, term: String) {
      ActivityStarter(context, NewspapersSearchActivity::class.java)
          .put(Key.TERM, term)
          .start()
    }
  }
}
