/*
 * Date and time helpers that parse "yyyy-MM-dd HH:mm:ss" text in the default locale and re-format
 * it as a date, as hours and minutes, or as a Date. Failed parses are logged and turn into null or
 * an empty string. Other methods trim seconds from time text, test whether a timestamp plus some
 * days has passed, and map today's weekday to a Monday-first index.
 */
package rs.dalmeria.com.android.java.framework.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT = "dd. MMM yyyy.";
    public static final String TIME_FORMAT = "HH:mm";

    /**
     * Gives null when the text does not parse.
     */
    public static Date formatStatusTime(String time) {
        return formatStatusTime(time, null);
    }

    @SuppressLint("SimpleDateFormat")
    public static String formateDateSimple(final String time) {
        DateFormat formatter = new SimpleDateFormat(TimeUtil.DATE_TIME_FORMAT, Locale.getDefault());
        Date date = null;
        try {
            date = formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The date is reprinted as day, abbreviated month and year in Serbian Latin; unparsable
        // input gives an empty string instead of an exception.
        final DateFormat sdf = new SimpleDateFormat(DATE_FORMAT, serbianLatinLocale());
        return date != null ? sdf.format(date) : "";
    }

    @SuppressLint("SimpleDateFormat")
    public static String formateDateSimpleOnlyHoursAndMinutes(final String time) {
        DateFormat formatter = new SimpleDateFormat(TimeUtil.DATE_TIME_FORMAT, Locale.getDefault());
        Date date = null;
        try {
            date = formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A parsed time of 14:30:45 prints as "14:30".
        final DateFormat sdf = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
        return date != null ? sdf.format(date) : "";
    }

    public static Date formatStatusTime(String time, String format) {
        // DateFormat.parse reads from the start and ignores trailing text, so extra characters
        // after the seconds still parse.
        DateFormat formatter = new SimpleDateFormat(TimeUtil.DATE_TIME_FORMAT, Locale.getDefault());
        Date date = null;

        try {
            date = formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public static String getFormattedTimeValue(String time) {
        String result = "";

        if (!TextUtils.isEmpty(time)) {
            try {
                // Cuts at the last colon, so "14:30:45" gives "14:30". Text with no colon makes
                // lastIndexOf return -1, substring throws, and the catch leaves "".
                result = time.substring(0, time.lastIndexOf(":"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }

    public static String formatDateTime(String dateAndTime) {
        StringBuilder dateTime = new StringBuilder(dateAndTime);
        // Removes the character at index 2, so "12:34" becomes "1234". Input shorter than three
        // characters throws StringIndexOutOfBoundsException, and null throws NullPointerException.
        dateTime.deleteCharAt(2);
        return dateTime.toString();
    }

    public static boolean isOlderThanDays(int days, long date) {
        final Date dateNow = new Date();
        // date is epoch milliseconds. The 24L makes the product long: 30 days is 2,592,000,000 ms,
        // which would overflow int.
        final long time = new Date(date).getTime() + days * 24L * 60 * 60 * 1000;
        final Date acceptable = new Date(time);
        // True once now is past the date plus the given days.
        return dateNow.after(acceptable);
    }

    public static int getCurrentDayIndex() {
        final Calendar calendar = Calendar.getInstance();
        final int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // Calendar numbers Sunday as 1, so this maps Monday to 0 through Sunday to 6.
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                return 0;
            case Calendar.TUESDAY:
                return 1;
            case Calendar.WEDNESDAY:
                return 2;
            case Calendar.THURSDAY:
                return 3;
            case Calendar.FRIDAY:
                return 4;
            case Calendar.SATURDAY:
                return 5;
            case Calendar.SUNDAY:
                return 6;
        }
        // Fallback outside the seven Calendar weekday values.
        return 0;
    }

    private static Locale serbianLatinLocale() {
        Locale locale = null;
        // Locale.Builder exists only from API 21, so older devices search the installed locales
        // and keep the last match. The method returns null if none matches.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Locale[] availableLocales = Locale.getAvailableLocales();
            for (Locale l : availableLocales) {
                if (l.getISO3Language().equals("srp")) {
                    if (l.getCountry().equals("LATN")) {
                        if (l.getVariant().equals("")) {
                            locale = l;
                        }
                    }
                }
            }
        } else {
            locale = new Locale.Builder().setLanguage("sr").setRegion("RS").setScript("Latn").build();
        }
        return locale;
    }
}
