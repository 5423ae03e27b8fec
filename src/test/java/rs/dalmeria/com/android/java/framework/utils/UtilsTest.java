/*
 * Checks TimeUtil's date formatting, including unreadable input, and its age test against the
 * current time. Checks EmailUtil, started from the Application, through the chooser intent
 * Robolectric records. Then, with Robolectric made to reject intents no activity handles, checks
 * that the onError callback runs instead.
 */
package rs.dalmeria.com.android.java.framework.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.Unit;

/** Date texts and ages (TimeUtil); the e-mail composer through the system chooser (EmailUtil). */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void timesAreFormattedAndAgedAsNamed() {
        // A "yyyy-MM-dd HH:mm:ss" input becomes day, lowercase month abbreviation and year, each
        // followed by a dot.
        assertEquals("05. mar 2024.", TimeUtil.formateDateSimple("2024-03-05 14:07:09"));
        assertEquals("14:07", TimeUtil.formateDateSimpleOnlyHoursAndMinutes("2024-03-05 14:07:09"));
        // Text that is not a date gives an empty string from both formatters. Joining them checks
        // both results in one assertion.
        assertEquals("", TimeUtil.formateDateSimple("soon") + TimeUtil.formateDateSimpleOnlyHoursAndMinutes("soon"));
        // The seconds are cut off, leaving hours and minutes.
        assertEquals("12:30", TimeUtil.getFormattedTimeValue("12:30:45"));
        // One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000.
        long day = 24L * 60 * 60 * 1000;
        // Three days ago is older than 2 days, while one day ago is not.
        assertTrue(TimeUtil.isOlderThanDays(2, System.currentTimeMillis() - 3 * day));
        assertFalse(TimeUtil.isOlderThanDays(2, System.currentTimeMillis() - day));
    }

    @Test
    public void emailGoesThroughTheChooserEvenFromTheApplication() {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder error = new StringBuilder();
        // An Application context is passed on purpose, so starting the chooser must work without
        // an activity.
        EmailUtil.Companion.send(app, "info@example.com", "Devices", "Hello", () -> { error.append("none"); return Unit.INSTANCE; });
        // The started activity is the chooser, and the mail intent travels inside it as
        // EXTRA_INTENT.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO + " mailto:", mail.getAction() + " " + mail.getDataString());
        assertArrayEquals(new String[] {"info@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Devices Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT) + " " + mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("", error.toString());

        // From here Robolectric refuses to start intents that no activity resolves, which
        // simulates a phone with no mail app.
        shadowOf(app).checkActivities(true);
        // A single null address, a null subject and null text must not throw before onError can
        // run.
        EmailUtil.Companion.send(app, new String[] {null}, null, null, () -> { error.append("none"); return Unit.INSTANCE; });
        assertEquals("with no app to take it, onError runs", "none", error.toString());
    }
}
