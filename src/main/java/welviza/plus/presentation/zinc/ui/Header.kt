/*
 * Builds a horizontal header bar from the z__header layout. Its middle area shows one of three
 * modes: a text title, a custom layout supplied by the caller, or a search box. setTitle,
 * setCustomView and activateSearch each show their own area and hide the other two, so the last of
 * them to run decides the mode. addOption adds icons to the options row. The Type overload makes
 * the search field read-only and sets its button to open a publisher screen.
 */
package welviza.plus.presentation.zinc.ui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

import kotlinx.android.synthetic.main.z__header.view.*

import welviza.plus.core.AppConfig
import welviza.plus.core.Type
import welviza.plus.presentation.R
import welviza.plus.presentation.search.BookPublishersActivity
import welviza.plus.presentation.search.NewspaperPublishersActivity
import welviza.plus.presentation.zinc.dialog.SimpleMessageDialog

import rs.dalmeria.com.android.java.framework.input.KeyboardHelper
import rs.dalmeria.com.android.java.framework.utils.BuildUtil

open class Header @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

	init {
		orientation = HORIZONTAL
		// Attaching to this view puts the layout's children directly under it, so the synthetic
		// accessors below resolve; the listeners must be set after this call.
		LayoutInflater.from(context).inflate(R.layout.z__header, this, true)

		btnHeaderBack.setOnClickListener {
			(context as? Activity)?.finish()
		}

		imgHeaderIcon.setOnLongClickListener {
			SimpleMessageDialog(R.string.Application_version, "${AppConfig.environment.appName} v${BuildUtil.getCodeName(context)}").build(context)
			// Returning true consumes the long press, so no click follows it.
			return@setOnLongClickListener true
		}
	}

	fun setTitle(@StringRes title: Int) {
		setTitle(context.getString(title), false)
	}

	/**
	 * The color is set on every call, so a title shown in the accent color goes back to the normal
	 * text color on the next plain call.
	 */
	fun setTitle(title: String, useAccentColor: Boolean = false) {
		txtHeaderTitle.visibility = VISIBLE
		custom.visibility = GONE
		search.visibility = GONE

		txtHeaderTitle.text = title

		if (useAccentColor)
			txtHeaderTitle.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
		else
			txtHeaderTitle.setTextColor(ContextCompat.getColor(context, R.color.text_color))
	}

	fun hideBackButton() {
		btnHeaderBack.visibility = GONE
	}

	fun showBackButton() {
		btnHeaderBack.visibility = VISIBLE
	}

	/**
	 * Each call adds another child to custom without clearing it. The returned view is the custom
	 * container, because inflating into a root returns that root.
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

		// Null keeps the text already there. An empty string clears the field, focuses it and
		// calls KeyboardHelper.show. A non-empty term is only filled in and focused. With no
		// callback, listeners from an earlier call stay attached.
		if (defaultTerm != null) {
			editSearch.setText(defaultTerm)
			editSearch.requestFocus()

			if (defaultTerm == "")
				KeyboardHelper.show(editSearch)
		}

		if (headerSearch != null) {
			KeyboardHelper.setAction(editSearch, EditorInfo.IME_ACTION_SEARCH, View.OnClickListener {
				headerSearch.invoke(editSearch.text.toString())
			})

			ivSearch.setOnClickListener {
				headerSearch.invoke(editSearch.text.toString())
			}
		}
	}

	fun addOption(@DrawableRes icon: Int, action: (ImageView) -> Unit) : ImageView {
		imgHeaderIcon.visibility = GONE

		val img = ImageView(context)
		val padding = resources.getDimensionPixelSize(R.dimen.paddingHalf)
		// The right padding is doubled: a paddingHalf of 8 px gives 8, 8, 16, 8.
		img.setPadding(padding, padding, padding * 2, padding)
		img.imageTintList = AppCompatResources.getColorStateList(context, R.color.selector_active_inactive)
		img.setImageResource(icon)
		img.setOnClickListener {
			action(img)
		}

		options.addView(img)

		// The size is set after addView because layoutParams stays null until the view has a
		// parent. The float is truncated, so 40.7 px becomes 40.
		val width = (context.resources.getDimension(R.dimen.iconBig)).toInt()
		img.layoutParams.width = width
		img.layoutParams.height = width

		return img
	}

	/**
	 * Calls the plain overload with no arguments, which keeps the current text and listeners, then
	 * disables typing. The button opens a publisher list only for NEWSPAPER or BOOK.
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
