/*
 * Robolectric tests of Polyglot: the default locale is used when none is stored, a stored one
 * takes over and is applied to the application's configuration, and with neither
 * updateConfiguration returns null. The finally blocks remove the stored locale so a failing
 * assertion does not carry it into another test.
 */
package rs.dalmeria.com.android.java.framework.i18n;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rs.dalmeria.com.android.java.framework.data.KeyValueStorage;

/** The stored locale wins over the default and is applied to the configuration. */
@RunWith(RobolectricTestRunner.class)
public class PolyglotTest {

    @Test
    public void storedLocaleWinsOverTheDefaultAndIsApplied() {
        Context context = RuntimeEnvironment.getApplication();
        // Starts with no stored locale so the default set next is what getLocale reports.
        KeyValueStorage.remove(context, Polyglot.KEY.LOCALE);
        Polyglot.setDefaultLocale("de");
        assertEquals("de", Polyglot.getLocale(context));

        try {
            // setLocale stores "sr" and applies it, as the configuration check below shows.
            Polyglot.setLocale(context, "sr");
            assertEquals("sr", Polyglot.getLocale(context));
            assertEquals("sr", context.getResources().getConfiguration().getLocales().get(0).getLanguage());
            // updateConfiguration returns the language it applied.
            assertEquals("sr", Polyglot.updateConfiguration(context));
        } finally {
            KeyValueStorage.remove(context, Polyglot.KEY.LOCALE);
        }
        Polyglot.setDefaultLocale(null);
        // With no stored and no default locale there is nothing to apply, so the result is null.
        assertEquals(null, Polyglot.updateConfiguration(context));
    }

    @Test
    public void aNewLocaleReachesTheCallersResources() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            Polyglot.setLocale(context, "de");
            // Android's own cancel string in German shows the context's resources were updated,
            // not only the stored value.
            assertEquals("Abbrechen", context.getString(android.R.string.cancel));
        } finally {
            KeyValueStorage.remove(context, Polyglot.KEY.LOCALE);
        }
    }
}
