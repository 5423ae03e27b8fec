/*
 * Shows a paged list of promoted newspapers on the shared newspaper list screen, under the same
 * promo top menu as the free lists. Unlike those lists, it sends no category id and does not set a
 * category name, so the base class's value is used.
 */
package welviza.plus.presentation.promo.lists

import android.content.Context

import welviza.plus.api.NewspaperPreview
import welviza.plus.api.Paginated
import welviza.plus.api.Response
import welviza.plus.api.newspapers.NewspapersAPI
import welviza.plus.core.account.status.AccountStatus
import welviza.plus.core.account.status.MustBeLoggedOut
import welviza.plus.presentation.R
import welviza.plus.presentation.articles.ArticlesActivity
import welviza.plus.presentation.newspapers.list.AbstractNewspapersListActivity
import welviza.plus.presentation.promo.PromoTopMenu
import welviza.plus.presentation.zinc.ui.MainMenu

import retrofit2.Call

import rs.dalmeria.com.android.java.framework.activity.ActivityStarter

class PromoNewspapersActivity : AbstractNewspapersListActivity() {
    /**
     * The block opens ArticlesActivity. MustBeLoggedOut decides when the block is run.
     */
    override var myAccountStatusHandler: AccountStatus = MustBeLoggedOut {
        ArticlesActivity.start(this)
    }

    override fun defineAPI(page: Int): Call<Response<Paginated<NewspaperPreview>>> {
        // Only the page number goes to the server. Which newspapers count as promoted is decided
        // by getPromoted.
        return NewspapersAPI.api().getPromoted(page)
    }

    override fun defineTopMenu(): Int? {
        return R.layout.z__menu_top_promo
    }

    override fun onResume() {
        super.onResume()

        // The highlights are set again on every resume, so the promo-newspapers tab stays marked
        // when the user returns to this screen.
        findViewById<MainMenu>(R.id.menuMain).activateHome()
        findViewById<PromoTopMenu>(R.id.menuTopPromo).activatePromoNewspapers()
    }

    companion object {
        fun start(context: Context) {
            ActivityStarter(context, PromoNewspapersActivity::class.java).start()
        }
    }
}
