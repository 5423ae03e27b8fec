package rs.dalmeria.com.android.java.framework.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Arguments are joined into one log line at the call's level; long lines go on in pieces. */
@RunWith(RobolectricTestRunner.class)
public class LogCatTest {

    @Test
    public void argumentsJoinIntoLinesAtTheirLevel() {
        ShadowLog.clear();
        LogCat.warning("@API", "out", null, "", List.of(1, new byte[] {1, 10}));
        LogCat.debug("x".repeat(5000));
        WebView page = new WebView(RuntimeEnvironment.getApplication());
        LogCat.attachToWebViewConsole(page);
        assertTrue(shadowOf(page).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("boom", "page.js", 3, ConsoleMessage.MessageLevel.ERROR)));

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LogCat");
        assertEquals(4, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals("     API | out  - NULL VALUE -  [ 1 0x010A ] ", logs.get(0).msg);
        assertEquals(Log.DEBUG, logs.get(1).type);
        assertEquals(4000, logs.get(1).msg.length());
        assertTrue(logs.get(2).msg.startsWith("\u2937 xxx"));
        assertEquals(Log.ERROR, logs.get(3).type);
        assertEquals("WebView console ERROR boom ", logs.get(3).msg);
    }
}
