/*
 * Shows a book's impressum as styled text inside the shared TextActivity screen. start puts the
 * book into the launch intent under Key.BOOK, and the book is read lazily on first access.
 * onCreate finishes the activity when that value is null, and getHeaderTitle and getText supply
 * the title and body. The body lists each impressum entry with a bold value, then adds a
 * highlighted, clickable publisher name when one is present; tapping it opens that publisher's
 * book list.
 */
package welviza.plus.presentation.books.details

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import welviza.plus.api.Book
import welviza.plus.presentation.R
import welviza.plus.presentation.books.list.BooksByPublisherActivity
import welviza.plus.presentation.text.TextActivity
import welviza.plus.presentation.zinc.ui.Span

import rs.dalmeria.com.android.java.framework.EnumKey
import rs.dalmeria.com.android.java.framework.activity.ActivityStarter
import rs.dalmeria.com.android.java.framework.string.SpannableBuilder

class BookImpressumActivity : TextActivity() {

	private enum class Key : EnumKey { BOOK }

	companion object {

		fun start(context: Context, book: Book) {
			ActivityStarter(context, BookImpressumActivity::class.java).put(Key.BOOK, book).start()
		}
	}

	private val myBook: Book? by lazy {
		ActivityStarter.getSerializable(this, Key.BOOK) as Book
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		if (myBook == null) finish()
	}

	override fun getHeaderTitle(): String? {
		return myBook!!.naslov
	}

	override fun getText(): CharSequence? {
		val book = myBook!!


		val normal = SpannableBuilder()

		//section Impressum
		val impresum = book.impresum
		if (impresum != null) {
			for ((key, value) in impresum) {

				// Each entry becomes "key: value" plus a blank line, with only the value bold; the
				// pair ("ISBN", "123") yields "ISBN: 123" then two newlines.
				normal.append(key).append(": ").append(value, Span.bold()).append("\n\n")
			}
		}

		// This snapshot is taken before the publisher label is appended, so the no-publisher path
		// returns the entries only.
		val impressum = normal.toSpannable()



		val publisher = book.publisher_name
		// A null or empty publisher name skips the link.
		if (publisher != null && publisher != "") {

			val akcentni = SpannableBuilder()
			akcentni.append(publisher, Span.click(this) {
				// The click span captures book, so the list opened is the one for this book's
				// publisher.
				BooksByPublisherActivity.start(this, book.publisher_name)

			}, Span.highlight(this), Span.bold())

			normal.append(getString(R.string.Publisher)).append(": ")
			// TextUtils.concat keeps the spans of both parts, giving the entries, then the
			// "Publisher: " label, then the bold, highlighted, clickable name.
			return TextUtils.concat(normal.toSpannable(), akcentni.toSpannable())

		}

		return impressum
	}
}
