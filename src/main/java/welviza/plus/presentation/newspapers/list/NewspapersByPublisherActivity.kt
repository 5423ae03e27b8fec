/*
 * Reuses the newspaper search screen but fills it with one publisher's publications. Only the data
 * source and the labels change.
 */
package welviza.plus.presentation.newspapers.list

import android.content.Context
import android.os.Bundle
import welviza.plus.api.NewspaperPublicationPreview
import welviza.plus.api.Paginated
import welviza.plus.api.Response
import welviza.plus.api.newspapers.NewspapersAPI
import welviza.plus.presentation.R
import welviza.plus.presentation.zinc.ui.Header
import retrofit2.Call
import rs.dalmeria.com.android.java.framework.EnumKey
import rs.dalmeria.com.android.java.framework.activity.ActivityStarter

/**
 * Reuses the search list, whose items are NewspaperPublicationPreview.
 */
class NewspapersByPublisherActivity : NewspapersSearchActivity() {

    companion object {
        fun start(context: Context, publisher: String?) {
            ActivityStarter(context, NewspapersByPublisherActivity::class.java)
                .put(Key.PUBLISHER, publisher)
                .start()
        }
    }

    /**
     * Read from the extras on each access. It falls back to "UNKNOWN" when none was stored, and
     * that value is then sent to the API and shown in the title.
     */
    private val publisherName
        get() = ActivityStarter.getString(this, Key.PUBLISHER, "UNKNOWN")

    /**
     * Replaces the search query with a by-publisher request for the same page number.
     */
    override fun defineAPI(page: Int): Call<Response<Paginated<NewspaperPublicationPreview>>> =
        NewspapersAPI.api().getByPublisher(publisherName, page)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the base setup sees it.
        myCategoryName = "Publisher: $publisherName"
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, once the layout holding the header is in place, and shows the
        // localized "Publisher" label followed by the name.
        findViewById<Header>(R.id.header).setTitle(getString(R.string.Publisher) + ": $publisherName")
    }

    private enum class Key : EnumKey {
        PUBLISHER
    }
}
