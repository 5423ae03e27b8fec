/*
 * The promo home screen, with a header, texts replaced from config, a login button and a pager
 * that turns its own pages. The account status handler is built with a callback that starts
 * ArticlesActivity. loop keeps one pending Runnable on the pager at a time: each call cancels the
 * previous one and posts a new one for 4000 ms later.
 */
package welviza.plus.presentation.promo

import android.content.Context
import android.os.Bundle

import androidx.viewpager.widget.ViewPager

import kotlinx.android.synthetic.main.act__promo.*

import welviza.plus.core.replaceAllTextsFromConfig
import welviza.plus.core.Type
import welviza.plus.core.account.status.AccountStatus
import welviza.plus.core.account.status.MustBeLoggedOut
import welviza.plus.presentation.R
import welviza.plus.presentation.account.login.AbstractLoginActivity
import welviza.plus.presentation.articles.ArticlesActivity
import welviza.plus.presentation.zinc.common.BaseActivity
import welviza.plus.presentation.zinc.ui.Header
import welviza.plus.presentation.zinc.ui.MainMenu

import rs.dalmeria.com.android.java.framework.activity.ActivityStarter

class PromoActivity: BaseActivity() {

	override
	var myAccountStatusHandler: AccountStatus =
			MustBeLoggedOut { ArticlesActivity.start(this) }

	override
	fun defineLayout(): Int =
			R.layout.act__promo

	override
	fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		findViewById<Header>(R.id.header).hideBackButton()
		findViewById<Header>(R.id.header).activateSearch(Type.NEWSPAPER)

		root.replaceAllTextsFromConfig()

		pagingDotsGroup.attachTo(staticViewPager)

		btnReadForFree.setOnClickListener {
			AbstractLoginActivity.start(this, AbstractLoginActivity.Action.MY_ACCOUNT)
		}

		// Starts the timer without turning a page. Any page selection, whether by timer or by
		// swipe, restarts it, so each page stays up a full 4000 ms.
		loop(showNext = false)
		staticViewPager?.addOnPageChangeListener(
				object: ViewPager.SimpleOnPageChangeListener() {
					override
					fun onPageSelected(position: Int) {
						loop(showNext = false)
					}
		})
	}

	var mAutoPager: Runnable? = null

	private
	fun loop(showNext: Boolean = true) {
		if (staticViewPager == null) return

		mAutoPager?.let {
			staticViewPager?.removeCallbacks(it)
		}

		mAutoPager = Runnable {
			loop(true)
		}
		staticViewPager?.postDelayed(mAutoPager, 4000)

		if (showNext)
			// Wraps back to the first page: with currentItem 2 and childCount 3, (2 + 1) % 3 gives
			// 0.
			staticViewPager?.currentItem = (staticViewPager.currentItem + 1) % staticViewPager.childCount
	}

	override
	fun onResume() {
		super.onResume()
		findViewById<MainMenu>(R.id.menuMain).activateHome()
		findViewById<PromoTopMenu>(R.id.menuTopPromo).deactivate()
	}

	companion object {
		fun start(context: Context?) =
			context?.let { ActivityStarter(it, PromoActivity::class.java).start() }
	}
}
