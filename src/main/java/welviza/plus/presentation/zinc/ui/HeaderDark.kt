/*
 * Builds the dark header from the z__header_dark layout. It has the same back button, version long
 * press and three middle modes as Header: a title, a custom layout or a search box. Whichever of
 * setTitle, setCustomView or activateSearch runs last decides which area shows. It has no
 * accent-color title and no option icons.
 */
package welviza.plus.presentation.zinc.ui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

import kotlinx.android.synthetic.main.z__header_dark.view.*

import welviza.plus.core.AppConfig
import welviza.plus.core.Type
import welviza.plus.presentation.R
import welviza.plus.presentation.search.BookPublishersActivity
import welviza.plus.presentation.search.NewspaperPublishersActivity
import welviza.plus.presentation.zinc.dialog.SimpleMessageDialog

import rs.dalmeria.com.android.java.framework.input.KeyboardHelper
import rs.dalmeria.com.android.java.framework.utils.BuildUtil

class HeaderDark @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

	init {
		orientation = HORIZONTAL
		// Attaching to this view makes the synthetic accessors below resolve, so the listeners
		// must be set after this call.
		LayoutInflater.from(context).inflate(R.layout.z__header_dark, this, true)

		btnHeaderBack.setOnClickListener {
			(context as? Activity)?.finish()
		}

		imgHeaderIcon.setOnLongClickListener {
			SimpleMessageDialog(R.string.Application_version, "${AppConfig.environment.appName} v${BuildUtil.getCodeName(context)}").build(context)
			return@setOnLongClickListener true
		}
	}

	fun setTitle(@StringRes title: Int) {
		setTitle(context.getString(title))
	}

	/**
	 * No color is set here, so the title keeps whatever color it already has.
	 */
	fun setTitle(title: String) {
		txtHeaderTitle.visibility = VISIBLE
		custom.visibility = GONE
		search.visibility = GONE

		txtHeaderTitle.text = title
	}

	fun hideBackButton() {
		btnHeaderBack.visibility = GONE
	}

	fun showBackButton() {
		btnHeaderBack.visibility = VISIBLE
	}

	/**
	 * Each call adds another child to custom. The return value is the custom container, not the
	 * inflated child.
	 */
	fun setCustomView(@LayoutRes resourceId: Int): View {
		txtHeaderTitle.visibility = GONE
		custom.visibility = VISIBLE
		search.visibility = GONE

		return View.inflate(context, resourceId, custom)
	}

	fun activateSearch(defaultTerm: String? = null, headerSearch: ((searchTerm: String) -> Unit)? = null) {
		txtHeaderTitle.visibility = GONE
		editSearch.isEnabled = true
		btnSearch.visibility = GONE
		custom.visibility = GONE
		search.visibility = VISIBLE

		// Null leaves the existing text. An empty term also calls KeyboardHelper.show after the
		// field is focused.
		if (defaultTerm != null) {
			editSearch.setText(defaultTerm)
			editSearch.requestFocus()

			if (defaultTerm == "")
				KeyboardHelper.show(editSearch)
		}

		if (headerSearch != null) {
			KeyboardHelper.setAction(editSearch, EditorInfo.IME_ACTION_SEARCH, OnClickListener {
				headerSearch.invoke(editSearch.text.toString())
			})

			ivSearch.setOnClickListener {
				headerSearch.invoke(editSearch.text.toString())
			}
		}
	}

	/**
	 * Calls the plain overload without arguments, which keeps the text and listeners, then makes
	 * the field read-only. For types other than NEWSPAPER and BOOK, the button does nothing.
	 */
	fun activateSearch(type: Type) {
		activateSearch()
		editSearch.isEnabled  = false
		btnSearch.visibility = VISIBLE

		btnSearch.setOnClickListener {
			when (type) {
				Type.NEWSPAPER -> NewspaperPublishersActivity.start(context)
				Type.BOOK -> BookPublishersActivity.start(context)
				else -> {}
			}
		}
	}
}
