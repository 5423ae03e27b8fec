/*
 * Lists the newspapers in one category. The category id arrives as a start extra and is passed,
 * with the page, to the by-category endpoint. The id is also written into myCategoryName before
 * the base setup runs.
 */
package welviza.plus.presentation.newspapers.list

import android.content.Context
import android.os.Bundle
import welviza.plus.api.NewspaperPreview
import welviza.plus.api.Paginated
import welviza.plus.api.Response
import welviza.plus.api.newspapers.NewspapersAPI
import retrofit2.Call
import rs.dalmeria.com.android.java.framework.EnumKey
import rs.dalmeria.com.android.java.framework.activity.ActivityStarter

class NewspapersByCategoryActivity : AbstractNewspapersListActivity() {

    companion object {
        fun start(context: Context, categoryId: Int?) {
            ActivityStarter(context, NewspapersByCategoryActivity::class.java)
                .put(Key.CATEGORY_ID, categoryId)
                .start()
        }
    }

    /**
     * Re-read from the extras on each access. It falls back to 1 when no id was stored.
     */
    private val categoryId: Int
        get() = ActivityStarter.getInt(this, Key.CATEGORY_ID, 1)

    override fun defineAPI(page: Int): Call<Response<Paginated<NewspaperPreview>>> =
        NewspapersAPI.api().getByCategory(categoryId, page)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the base setup sees the id as the category name, e.g. "7"
        // for category 7.
        myCategoryName = categoryId.toString()
        super.onCreate(savedInstanceState)
    }

    private enum class Key : EnumKey {
        CATEGORY_ID
    }
}
