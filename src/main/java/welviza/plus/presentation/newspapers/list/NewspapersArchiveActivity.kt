/*
 * Lists archived issues of one newspaper's edition between two dates. The newspaper and the
 * optional range come in as start extras. Without a range, the window is the last three months up
 * to now. Two date pickers edit the range, and each real pick restarts this activity with the new
 * dates and closes the current one, so the list reloads from a fresh instance rather than in
 * place. The transition tells the two cases apart: a first open slides in from the bottom, and a
 * restart fades in.
 */
package welviza.plus.presentation.newspapers.list

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import welviza.plus.api.NewspaperDetails
import welviza.plus.api.NewspaperPreview
import welviza.plus.api.Paginated
import welviza.plus.api.Response
import welviza.plus.api.newspapers.NewspapersAPI
import welviza.plus.core.DateString
import welviza.plus.presentation.R
import welviza.plus.presentation.zinc.common.BaseActivity
import welviza.plus.presentation.zinc.ui.DatePickerHandler
import welviza.plus.presentation.zinc.ui.Header
import welviza.plus.presentation.zinc.ui.MainMenu
import retrofit2.Call
import rs.dalmeria.com.android.java.framework.EnumKey
import rs.dalmeria.com.android.java.framework.activity.ActivityStarter
import rs.dalmeria.com.android.java.framework.activity.ActivityTransition
import java.util.Calendar
import java.util.Date

class NewspapersArchiveActivity : AbstractNewspapersListActivity() {

    companion object {
        fun start(
            context: Context,
            newspaper: NewspaperDetails,
            from: Date,
            until: Date
        ) {
            // Used by updateDatePicker to reopen the archive with a picked range.
            ActivityStarter(context, NewspapersArchiveActivity::class.java)
                .put(Key.NEWSPAPER, newspaper)
                .put(Key.FROM, from)
                .put(Key.UNTIL, until)
                .start()
        }

        /**
         * First open from a newspaper. With no FROM or UNTIL extras, onCreate falls back to the
         * default window.
         */
        fun start(context: Context, newspaper: NewspaperDetails) {
            ActivityStarter(context, NewspapersArchiveActivity::class.java)
                .put(Key.NEWSPAPER, newspaper)
                .start()
        }
    }

    private lateinit var dateFrom: Date
    private lateinit var dateUntil: Date
    private var newspaper: NewspaperDetails? = null
    /**
     * Falls back to 0 when there is no newspaper or it has no id_edition.
     */
    private val editionId
        get() = newspaper?.id_edition ?: 0
    override var myCategoryName: String = "Archive"

    /**
     * Both dates are sent in DateString's normalized form. The non-null assertions throw if
     * normalize returns null for either date.
     */
    override fun defineAPI(page: Int): Call<Response<Paginated<NewspaperPreview>>> = NewspapersAPI.api()
        .getArchive(
            editionId,
            DateString.normalize(dateFrom)!!,
            DateString.normalize(dateUntil)!!,
            page
        )

    override fun defineTopMenu(): Int? = null

    /**
     * Only the restart path sets FROM, so its absence marks a first open.
     */
    override fun defineTransition(): ActivityTransition =
        if (ActivityStarter.getSerializable(this, Key.FROM) == null)
            BaseActivity.ActivityTransitions.fromBottom
        else
            BaseActivity.ActivityTransitions.fadeIn

    override fun onCreate(savedInstanceState: Bundle?) {
        // The dates and the newspaper are assigned before super.onCreate. defineAPI reads the
        // lateinit dates, so they must already be set if the base class requests a page during its
        // setup.
        dateUntil = (ActivityStarter.getSerializable(this, Key.UNTIL) as? Date) ?: Date()
        dateFrom = (ActivityStarter.getSerializable(this, Key.FROM) as? Date) ?: defaultDateFrom()
        newspaper = ActivityStarter.getSerializable(this, Key.NEWSPAPER) as? NewspaperDetails
        // Without a newspaper the screen closes before any setup.
        newspaper ?: run {
            finish()
            return
        }
        super.onCreate(savedInstanceState)

        // The main menu is hidden and the header is replaced by the date-range view, with a back
        // button.
        findViewById<MainMenu>(R.id.menuMain).visibility = View.GONE
        findViewById<Header>(R.id.header).setCustomView(R.layout.z__header__date_search)
        findViewById<Header>(R.id.header).showBackButton()

        // Each callback first stores its date, so a restart carries the newly picked date together
        // with the unchanged other one.
        DatePickerHandler(
            findViewById<TextView>(R.id.editDateFrom),
            dateFrom
        ) { _, date, init ->
            dateFrom = date
            updateDatePicker(
                findViewById(R.id.editDateFrom),
                R.string.from_X,
                date,
                init
            )
        }
        DatePickerHandler(
            findViewById<TextView>(R.id.editDateUntil),
            dateUntil
        ) { _, date, init ->
            dateUntil = date
            updateDatePicker(
                findViewById(R.id.editDateUntil),
                R.string.to_X,
                date,
                init
            )
        }
    }

    /**
     * Goes back three calendar months from now to the same day of the month. For example, opened
     * on the 20th, it starts on the 20th three months earlier.
     */
    private fun defaultDateFrom(): Date {
        return Calendar.getInstance().apply {
            add(Calendar.MONTH, -3)
        }.time
    }

    /**
     * When init is true, only the label is filled in. A real pick also restarts the archive with
     * both current dates and finishes this instance.
     */
    private fun updateDatePicker(view: TextView, patternString: Int, date: Date, init: Boolean) {
        view.text = view.context.getString(patternString, DateString.format(date))
        if (init) return
        // Reopen the archive with the newly picked date range
        newspaper?.run {
            // Inside run, this is the NewspaperDetails, and start resolves to the four-argument
            // companion start.
            start(
                this@NewspapersArchiveActivity,
                newspaper = this,
                from = dateFrom,
                until = dateUntil
            )
            finish()
        }

    }

    /**
     * Keys for the start extras read in onCreate and defineTransition.
     */
    private enum class Key : EnumKey {
        NEWSPAPER, FROM, UNTIL
    }

}
