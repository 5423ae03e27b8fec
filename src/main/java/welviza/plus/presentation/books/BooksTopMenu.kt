/*
 * A row of four labeled icons that open the new, recommended, upcoming and category book lists.
 * Selection is exclusive: each activate function goes through activate, which clears all four
 * icons before selecting one, so at most one icon is selected. Screens can call the public
 * activate functions or deactivate to show which list they are without any click. The upcoming
 * icon is hidden when the environment config turns upcoming books off.
 */
package welviza.plus.presentation.books

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import welviza.plus.core.AppConfig
import welviza.plus.presentation.R
import welviza.plus.presentation.books.list.BookCategoriesActivity
import welviza.plus.presentation.books.list.BooksComingSoonActivity
import welviza.plus.presentation.books.list.BooksNewActivity
import welviza.plus.presentation.books.list.BooksRecommendedActivity
import welviza.plus.presentation.zinc.ui.controls.LabeledIcon

class BooksTopMenu @JvmOverloads constructor(
		context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

	init {
		// Passing true attaches the inflated children to this LinearLayout, so the findViewById
		// calls below search the inflated icons.
		LayoutInflater.from(context).inflate(R.layout.z__menu_top_books_inner, this, true)

		findViewById<LabeledIcon>(R.id.menuNew).setOnClickListener {
			// Selection is set on this menu before the target screen is started.
			activateNew()
			BooksNewActivity.start(context)
		}

		findViewById<LabeledIcon>(R.id.menuRecommended).setOnClickListener {
			activateRecommended()
			BooksRecommendedActivity.start(context)
		}

		findViewById<LabeledIcon>(R.id.menuUpcoming).setOnClickListener {
			activateUpcoming()
			BooksComingSoonActivity.start(context)
		}

		findViewById<LabeledIcon>(R.id.menuCategories).setOnClickListener {
			activateCategories()
			BookCategoriesActivity.start(context)
		}

		// GONE rather than INVISIBLE, so the hidden icon takes no space in the row; its click
		// listener stays set but cannot be tapped.
		if (!AppConfig.environment.showUpcomingBooks) findViewById<LabeledIcon>(R.id.menuUpcoming).visibility = View.GONE
	}

	private fun activate(view: View) {
		// Clearing all four first keeps selection exclusive; for example, activateNew followed by
		// activateCategories leaves only menuCategories selected.
		deactivate()

		view.isSelected = true
	}

	fun deactivate() {
		findViewById<LabeledIcon>(R.id.menuNew).isSelected = false
		findViewById<LabeledIcon>(R.id.menuRecommended).isSelected = false
		findViewById<LabeledIcon>(R.id.menuUpcoming).isSelected = false
		findViewById<LabeledIcon>(R.id.menuCategories).isSelected = false
	}

	fun activateNew() {
		activate(findViewById<LabeledIcon>(R.id.menuNew))
	}

	fun activateRecommended() {
		activate(findViewById<LabeledIcon>(R.id.menuRecommended))
	}

	fun activateUpcoming() {
		activate(findViewById<LabeledIcon>(R.id.menuUpcoming))
	}

	fun activateCategories() {
		activate(findViewById<LabeledIcon>(R.id.menuCategories))
	}
}
