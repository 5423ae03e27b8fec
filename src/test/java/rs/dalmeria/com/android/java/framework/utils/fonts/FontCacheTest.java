/*
 * Asks FontCache for a bundled font asset twice and for a file that does not exist once.
 */
package rs.dalmeria.com.android.java.framework.utils.fonts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A font asset is loaded once and then served from the cache; a missing one gives null. */
@RunWith(RobolectricTestRunner.class)
public class FontCacheTest {

    @Test
    public void fontIsLoadedOnceAndAMissingOneIsNull() {
        Context context = RuntimeEnvironment.getApplication();
        Typeface roboto = FontCache.getTypeface("Roboto-Regular.ttf", context);
        assertNotNull(roboto);
        // assertSame shows the second request returns the cached instance rather than loading the
        // file again.
        assertSame(roboto, FontCache.getTypeface("Roboto-Regular.ttf", context));
        // A missing asset comes back as null instead of throwing.
        assertNull(FontCache.getTypeface("Missing.ttf", context));
    }
}
