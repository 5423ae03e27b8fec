/*
 * A row of library tabs (downloaded, newspapers, books) plus a delete button, inflated into this
 * LinearLayout. Tapping a tab marks it selected and starts that tab's screen. Tapping delete
 * toggles delete mode on the hosting activity when that activity is Deletable. Selection is shown
 * only through each view's isSelected flag, and library screens call the matching activate method
 * on resume to mark their own tab.
 */
package welviza.plus.presentation.library

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import kotlinx.android.synthetic.main.z__menu_top_library_inner.view.*

import welviza.plus.presentation.R
import welviza.plus.presentation.library.delete.Deletable

class LibraryTopMenu @JvmOverloads constructor(
		context: Context,
		attrs: AttributeSet? = null,
		defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

	init {
		// Inflation has to come first, because the synthetic view references used below only
		// resolve once these children are attached to this layout.
		LayoutInflater.from(context).inflate(R.layout.z__menu_top_library_inner, this, true)

		menuDownloaded.setOnClickListener {
			activateDownloaded()
			DownloadedActivity.start(context)
		}

		menuNewspapers.setOnClickListener {
			activateNewspapers()
			NewspaperLibraryActivity.start(context)
		}

		menuBooks.setOnClickListener {
			activateBooks()
			BooksLibraryActivity.start(context)
		}

		menuDelete.setOnClickListener {
			// When the hosting context is not Deletable the delete button does nothing; otherwise
			// its highlight follows the value returned by toggle.
			if(context is Deletable) {
				if(context.deleteStatus.toggle()) {
					activateDelete()
				}
				else {
					deactivateDelete()
				}
			}
		}

	}

	private fun activate(view: View) {
		// Clears all four, so exactly one tab is selected; delete is selected again beside it while
		// the hosting screen's delete mode is on. activateDelete clears nothing.
		deactivate()
		view.isSelected = true
		menuDelete.isSelected = (context as? Deletable)?.deleteStatus?.active == true
	}

	fun deactivate() {
		menuDownloaded.isSelected = false
		menuNewspapers.isSelected = false
		menuBooks.isSelected = false
		menuDelete.isSelected = false
	}

	fun activateDownloaded() {
		activate(menuDownloaded)
	}

	fun activateNewspapers() {
		activate(menuNewspapers)
	}

	fun activateBooks() {
		activate(menuBooks)
	}

	fun activateDelete() {
		menuDelete.isSelected = true
	}

	fun deactivateDelete() {
		menuDelete.isSelected = false
	}


}
