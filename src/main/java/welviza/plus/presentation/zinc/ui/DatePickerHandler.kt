/*
 * Binds a view to a date picker: the starting date is reported at once, each tap opens a
 * DatePickerDialog seeded with the last chosen date, and each chosen date is reported through the
 * handler. The year, zero-based month and day fields are the state shared by setDate, the dialog
 * listener, toDate and toString. The handler's Boolean is true only for the first call from init.
 */
package welviza.plus.presentation.zinc.ui

import android.app.DatePickerDialog
import android.view.View

import java.util.Calendar
import java.util.Date

import welviza.plus.presentation.R

import rs.dalmeria.com.android.java.framework.debug.LogCat

class DatePickerHandler<VIEW : View> (view: VIEW, date: Date, handler: (View, Date, Boolean) -> Unit) {

    private var myYear = 1
    /**
     * Holds Calendar's zero-based month, so 0 means January.
     */
    private var myMonth = 1
    private var myDayOfMonth = 1

    init {
        setDate(date)
        // This first call passes the original date, with its time of day unchanged.
        handler(view, date, true)
        val listener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            myYear = year
            myMonth = month
            myDayOfMonth = dayOfMonth
            LogCat.info("@DATE", "Selected date:", this)
            // The rebuilt date takes its time of day from the moment of selection.
            handler(view, toDate(), false)
        }

        view.setOnClickListener {
            val dialog = DatePickerDialog(
                view.context,
                R.style.Dialog,
                listener,
                myYear,
                myMonth,
                myDayOfMonth
            )
            dialog.show()
            // Buttons are relabelled after show, since getButton returns null before the dialog is
            // shown.
            dialog.getButton(DatePickerDialog.BUTTON_POSITIVE)?.text = view.context.resources.getString(R.string.Apply)
            dialog.getButton(DatePickerDialog.BUTTON_NEGATIVE)?.text = view.context.resources.getString(R.string.Cancel)
        }
    }

    private fun setDate(date: Date) {
        val calendar = Calendar.getInstance()
        calendar.time = date
        myYear = calendar[Calendar.YEAR]
        myMonth = calendar[Calendar.MONTH]
        myDayOfMonth = calendar[Calendar.DAY_OF_MONTH]
    }

    fun toDate(): Date = parseDate(myYear, myMonth, myDayOfMonth)

    override fun toString(): String {
        // Adds one to the zero-based month: year 7, month 0, day 5 prints 0007-01-05.
        return String.format("%04d-%02d-%02d", myYear, myMonth + 1, myDayOfMonth)
    }

    companion object {
        private fun parseDate(year: Int, month: Int, dayOfMonth: Int): Date {
            // Starts from the current instant, so hours, minutes, seconds and milliseconds come
            // from the time of the call.
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            return calendar.time
        }
    }
}
