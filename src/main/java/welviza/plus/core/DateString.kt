/*
 * Converts dates between Date objects, a "yyyy-MM-dd" storage string and display strings.
 * Free-form input such as "5 jan 2020" is first rewritten by normalize into the storage form,
 * using the Regex patterns to split it and Month to turn the month word into a number, and only
 * then parsed. Month also maps calendar month numbers back to Serbian names for the display
 * formatters. Every conversion entry point sits in the companion object and keeps no state between
 * calls.
 */
package welviza.plus.core

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import rs.dalmeria.com.android.java.framework.debug.LogCat

/**
 * Helper translating date object to Welviza date string and back.
 */
class DateString
{
    // Constant order matters: UNKNOWN sits at ordinal 0, so each real month's ordinal equals its
    // calendar number, which normalize writes into the date string.
    enum class Month(private val serbianName: String, private val englishName: String)
    {
        UNKNOWN("", ""),
        JANUARY("januar", "january"),
        FEBRUARY("februar", "february"),
        MARCH("mart", "march"),
        APRIL("april", "april"),
        MAY("maj", "may"),
        JUNE("jun", "june"),
        JULY("jul", "july"),
        AUGUST("avgust", "august"),
        SEPTEMBER("septembar", "september"),
        OCTOBER("oktobar", "october"),
        NOVEMBER("novembar", "november"),
        DECEMBER("decembar", "december");

        val fullName: String
        get() = this.serbianName
        /**
         * Names of three letters or fewer, like "maj" or "jun", are returned whole; longer ones
         * are cut to three, so "septembar" gives "sep".
         */
        val shortName: String
        get() = if (this.serbianName.length > 3) this.serbianName.substring(0, 3) else this.serbianName
        val fullEnglishName: String
        get() = this.englishName
        val shortEnglishName: String
        get() = if (this.englishName.length > 3) this.englishName.substring(0, 3) else this.englishName

        companion object
        {
            // Null or any index outside 1..12 gives UNKNOWN; 3 gives values()[3], which is MARCH.
            fun parse(index: Int?): Month
            {
                return if (index != null && index in 1..12) values()[index] else UNKNOWN
            }

            // Accepts Serbian or English names, full or three-letter, in any letter case, because
            // the input is lowercased before comparing.
            fun parse(month: String?): Month
            {
                for (knownMonth in values())
                {
                    val lowerCase = month?.toLowerCase(Locale.US)
                    if(knownMonth.shortName == lowerCase ||
                       knownMonth.shortEnglishName == lowerCase ||
                       knownMonth.fullName == lowerCase ||
                       knownMonth.fullEnglishName == lowerCase) return knownMonth
                }
                return UNKNOWN
            }
        }
    }

    enum class Regex(private val regex: String)
    {
        /**
         * Captures day, three-letter month and four-digit year, allowing spaces and one separator
         * character between parts, as in "5. jan 2020.".
         */
        SPECIAL_DATE("^ *([0-9]{1,2}) *.? *([a-zA-Z]{3}) *.? *([0-9][0-9][0-9][0-9]) *.? *$"),
        UNIVERSAL_DATE("^ *([0-9]{4})-([0-9]{2})-([0-9]{2}) *$");

        /**
         * A new Regex is built on every call; match requires the whole input to fit, while find
         * returns the first match or null.
         */
        fun match(input: CharSequence) = kotlin.text.Regex(this.regex).matches(input)
        fun find(input: CharSequence) = kotlin.text.Regex(this.regex).find(input)
    }

    companion object
    {
        // A new formatter is made on each access, so no SimpleDateFormat instance is shared
        // between calls or threads.
        private val serializeFormat: SimpleDateFormat
            get() = SimpleDateFormat("yyyy-MM-dd", Locale.US)

        fun convert(date: Date?): String?
        {
            return try { if(date != null) serializeFormat.format(date) else null }
                  catch(e: Exception) {LogCat.error(e.localizedMessage); null }
        }

        infix fun convert(date: String?): Date?
        {
            // Input is brought into the yyyy-MM-dd form first, because the formatter would not
            // accept day-month-year text.
            val normalized = normalize(date) ?: return null
            return try { serializeFormat.parse(normalized) }
                  catch(e: Exception) {LogCat.error(e.localizedMessage); null }
        }

        fun normalize(date: Date?): String? = normalize(convert(date))

        fun normalize(date: String?): String?
        {
            if(date == null) return null
            return try
            {
                var parsed: String = date

                // $date_match[1] = day
                // $date_match[2] = month
                // $date_match[3] = year
                Regex.SPECIAL_DATE.find(parsed)?.let {
                    // Groups hold the whole match plus three captures. For example, "5 jan 2020"
                    // yields "2020-01- 5", and replacing spaces gives "2020-01-05"; an
                    // unrecognised month yields "00".
                    if(it.groups.size == 4) parsed = String.format("%4s-%02d-%2s", it.groups[3]?.value, Month.parse(it.groups[2]?.value).ordinal, it.groups[1]?.value).replace(' ', '0')
                }

                // $date_match[1] = day
                // $date_match[2] = month
                // $date_match[3] = year
                Regex.SPECIAL_DATE.find(parsed)?.let {
                    // A string already rewritten above has no letters in the month position, so
                    // this pass leaves it unchanged.
                    if(it.groups.size == 4) parsed = String.format("%4s-%02d-%2s", it.groups[3]?.value, Month.parse(it.groups[2]?.value).ordinal, it.groups[1]?.value).replace(' ', '0')
                }

                parsed
            }
            catch(e: Exception){e.printStackTrace();""}
        }

        fun asFullDate(date: Date?): String
        {
            date?.let{
                val normalCalendar = Calendar.getInstance()
                normalCalendar.time = date
                // Calendar months count from zero, hence the +1; 5 January 2020 becomes "5. 01.
                // 2020.".
                return String.format(Locale.US, "%d. %02d. %d.", normalCalendar[Calendar.DAY_OF_MONTH], normalCalendar[Calendar.MONTH] + 1, normalCalendar[Calendar.YEAR])
            }
            return ""
        }

        fun format(date: String?): String = format(convert(date))
        fun format(date: Date?): String
        {
            if(date == null) return ""
            val dateCalendar = Calendar.getInstance()
            dateCalendar.time = date
            // Dates in the current year drop the year and use the full month name, as in "05.
            // januar"; others use the short name and the year, as in "05. jan 2019.".
            return if (Calendar.getInstance()[Calendar.YEAR] == dateCalendar[Calendar.YEAR])
            {
                String.format(Locale.US, "%02d. %s", dateCalendar[Calendar.DAY_OF_MONTH], Month.parse(dateCalendar[Calendar.MONTH] + 1).fullName)
            }
            else
            {
                String.format(Locale.US, "%02d. %s %04d.", dateCalendar[Calendar.DAY_OF_MONTH], Month.parse(dateCalendar[Calendar.MONTH] + 1).shortName, dateCalendar[Calendar.YEAR])
            }
        }
    }
}
