/*
 * Hosts the tabbed article list, with one tab and one ViewPager2 page per ArticleCategory, both
 * built in enum declaration order. Each page is an ArticlesFragment for its category. A tab tap
 * moves the pager to that category's ordinal, and a page change activates the matching tab, so the
 * two stay in step in both directions. Each resume marks the main menu's home entry active. The
 * account-status handler's block opens the promo newspapers screen.
 */
package welviza.plus.presentation.articles

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import welviza.plus.core.account.status.AccountStatus
import welviza.plus.core.account.status.MustBeLoggedIn
import welviza.plus.presentation.R
import welviza.plus.presentation.promo.PromoActivity
import welviza.plus.presentation.promo.lists.PromoNewspapersActivity
import welviza.plus.presentation.zinc.common.BaseActivity
import welviza.plus.presentation.zinc.ui.Header
import welviza.plus.presentation.zinc.ui.MainMenu
import welviza.plus.presentation.zinc.ui.tab.TabsWrapper

import rs.dalmeria.com.android.java.framework.activity.ActivityStarter

class ArticlesActivity : BaseActivity() {

    override var myAccountStatusHandler: AccountStatus = MustBeLoggedIn {
        PromoNewspapersActivity.start(this)
    }

    override fun defineLayout() = R.layout.act__articles

    override fun onResume() {
        super.onResume()
        findViewById<MainMenu>(R.id.menuMain)
            .activateHome()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<Header>(R.id.header)
            .setTitle(R.string.Articles)
        findViewById<Header>(R.id.header)
            .hideBackButton()

        // Tab index equals ordinal because tabs are appended in values() order. For example,
        // tapping the third tab, Sport, sets currentItem to 2.
        ArticleCategory.values().forEach { category ->
            findViewById<TabsWrapper>(R.id.tabs)
                .append(this, category.title) { findViewById<ViewPager2>(R.id.viewPager).currentItem = category.ordinal }
        }

        findViewById<ViewPager2>(R.id.viewPager).adapter =
            object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
                // Count and position both come from values(), so page 2 is the Sport fragment,
                // matching tab 2.
                override fun getItemCount(): Int = ArticleCategory.values().size
                override fun createFragment(position: Int) =
                    ArticlesFragment.newInstance(ArticleCategory.values()[position])
            }

        findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // Keeps the tab strip in step when the user swipes between pages.
            override fun onPageSelected(position: Int) {
                findViewById<TabsWrapper>(R.id.tabs).activate(position)
            }
        })
    }

    companion object {
        fun start(context: Context?) = context?.let { ActivityStarter(it, ArticlesActivity::class.java).start() }
        /**
         * Opens PromoActivity, not this activity, in a new task that clears the existing one. With
         * a null context, both starters skip the launch and return null.
         */
        fun startAsRoot(context: Context?) = context?.let {
            ActivityStarter(it, PromoActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .start()
        }
    }
}
