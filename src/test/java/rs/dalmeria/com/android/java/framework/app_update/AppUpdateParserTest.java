/*
 * Tests for SemanticVersion parsing and ordering, and for AppUpdateParser's choice among the three
 * handler callbacks. Each callback writes its name, version and message into called. decide clears
 * called, runs parse against the application context and returns what was written, so each
 * assertion sees the single decision of one model.
 */
package rs.dalmeria.com.android.java.framework.app_update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Semantic version order and the update decision against the installed app (1.0.12). */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateParserTest {

    /**
     * Shared by the handler and decide; cleared at the start of each decide, so it stays empty
     * when parse throws before any callback.
     */
    private final StringBuilder called = new StringBuilder();

    private final AppUpdateHandler handler = new AppUpdateHandler() {
        @Override public void onForcedUpdate(Context context, String message, SemanticVersion version) {
            called.append("forced ").append(version).append(' ').append(message);
        }
        @Override public void onOptionalUpdate(Context context, String message, SemanticVersion version) {
            called.append("optional ").append(version).append(' ').append(message);
        }
        @Override public void onNothing(Context context) {
            called.append("nothing");
        }
    };

    private String decide(AppUpdateModel model) throws Exception {
        called.setLength(0);
        AppUpdateParser.parse(RuntimeEnvironment.getApplication(), model, handler);
        return called.toString();
    }

    @Test
    public void versionsCompareNumericallyPartByPart() throws Exception {
        // A leading v is dropped on parse, while the -beta suffix is kept in toString.
        SemanticVersion beta = SemanticVersion.parse("v1.4.10-beta");
        assertEquals("1.4.10-beta", beta.toString());
        // Parts compare as numbers: 2 < 10, where a text comparison of "2" and "10" would put
        // 1.4.2 after 1.4.10.
        assertEquals(SemanticVersionComparisionResult.LESSER, SemanticVersion.parse("1.4.2").compareTo(beta));
        assertEquals(SemanticVersionComparisionResult.GREATER, SemanticVersion.parse("2.0.0").compareTo(SemanticVersion.parse("1.9.9")));
        // The suffix does not take part in the order: 1.4.10 and 1.4.10-beta are SAME.
        assertEquals(SemanticVersionComparisionResult.SAME, SemanticVersion.parse("1.4.10").compareTo(beta));
        // A version with only two parts is rejected rather than padded.
        assertThrows(SemanticVersion.SemanticVersionCannotBeParsed.class, () -> SemanticVersion.parse("1.4"));
    }

    @Test
    public void onlyANewerVersionAsksForAnUpdate() throws Exception {
        // 1.0.13 is newer than the installed 1.0.12, and the forced flag picks forced or optional.
        assertEquals("optional 1.0.13 new", decide(new AppUpdateModel("1.0.13", "new", false)));
        assertEquals("forced 1.1.0 must", decide(new AppUpdateModel("1.1.0", "must", true)));
        // An equal or older remote version, or no model at all, gives nothing even when the forced
        // flag is set.
        assertEquals("nothing", decide(new AppUpdateModel("1.0.12", "same", true)));
        assertEquals("nothing", decide(new AppUpdateModel("0.9.99", "old", true)));
        assertEquals("nothing", decide(null));
    }

    @Test
    public void aMalformedRemoteVersionCallsNoHandler() {
        // The parse error propagates out of AppUpdateParser.parse, and called stays empty, so no
        // handler ran first.
        assertThrows(SemanticVersion.SemanticVersionCannotBeParsed.class, () -> decide(new AppUpdateModel("1.0", "x", true)));
        assertEquals("", called.toString());
    }
}
