/*
 * Checks that ChartJSCanvas turns on WebView content debugging only for debuggable apps. It also
 * renders a one-dataset line chart and inspects the page loaded through loadData. That page is
 * URL-decoded and searched for each script asset's full contents, in order. The JSON argument of
 * the drawLine call is then cut out and parsed with Gson.
 */
package rs.dalmeria.com.android.java.framework.ui.charts.chartjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import rs.dalmeria.com.android.java.framework.data.Assets;
import rs.dalmeria.com.android.java.framework.ui.Color;

/** The page gets Chart.js, its line type and the controller, then a drawLine call with the data. */
@RunWith(RobolectricTestRunner.class)
public class ChartJSCanvasTest {

    /**
     * Shadow that replaces the static WebView.setWebContentsDebuggingEnabled so the test can read
     * back the last value passed to it.
     */
    @Implements(WebView.class)
    public static class DebuggingShadow extends ShadowWebView {
        /**
         * Boolean rather than boolean, so it stays null if the method is never called and the
         * false check below then fails.
         */
        static Boolean debugging;
        @Implementation public static void setWebContentsDebuggingEnabled(boolean enabled) { debugging = enabled; }
    }

    @Test
    @Config(shadows = DebuggingShadow.class)
    public void webDebuggingIsOnlyForDebuggableBuilds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ChartJSCanvas(activity);
        assertEquals(false, DebuggingShadow.debugging);
        // Setting FLAG_DEBUGGABLE on the activity's application info makes the next canvas see a
        // debuggable app.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        new ChartJSCanvas(activity);
        assertEquals(true, DebuggingShadow.debugging);
    }

    @Test
    public void lineChartPageLoadsTheScriptsInOrderAndDrawsTheData() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChartJSCanvas canvas = new ChartJSCanvas(activity);
        LineChartData.Builder builder = new LineChartData.Builder()
                .addDataSet(new LineChartData.DataSet("Reads", Color.Blue, Color.Transparent, Color.Black));
        canvas.renderLineChart(builder.addValues("Mon", 3.0).addValues("Tue", 5.0).build());

        // The page is sent URL-encoded through loadData, so it is decoded before searching it for
        // the script texts.
        String page = URLDecoder.decode(shadowOf(canvas).getLastLoadData().data, StandardCharsets.UTF_8);
        int at = 0;
        // Each asset's full text must occur later in the page than the one before, which fixes the
        // order: core, then line type, then controller.
        for (String script : new String[] {"chart.js/Chart.Core.js", "chart.js/Chart.Line.js", "ChartController.js"}) {
            int next = page.indexOf(Assets.readContents(activity, "charts/" + script));
            assertTrue(script, next > at);
            at = next;
        }
        // Guards that the controller asset still declares drawLine with this signature, which the
        // call search below relies on.
        assertTrue(Assets.readContents(activity, "charts/ChartController.js").contains("drawLine: function (data, options)"));
        // The call is looked up only after the controller script, so a matching text inside the
        // scripts is not taken.
        int call = page.indexOf("ChartController.drawLine(", at) + "ChartController.drawLine(".length();
        // The data JSON runs from just after the opening parenthesis up to the options object,
        // which begins with ", { autoSkip".
        JsonObject data = JsonParser.parseString(page.substring(call, page.indexOf(", { autoSkip", call))).getAsJsonObject();
        assertEquals("[\"Mon\",\"Tue\"]", data.get("labels").toString());
        JsonObject set = data.getAsJsonArray("datasets").get(0).getAsJsonObject();
        assertEquals("[3.0,5.0]", set.get("data").toString());
        // Blue maps to rgba(0, 0, 255, 1) and Transparent to alpha 0. Black, the third colour, is
        // not checked here.
        assertEquals("rgba(0, 0, 255, 1) rgba(0, 0, 0, 0)", set.get("strokeColor").getAsString() + " " + set.get("fillColor").getAsString());

        // Two values for one label cannot be mapped onto a single dataset, so the builder throws.
        assertThrows(LineChartData.Builder.ValuesCannotBeMappedToDataSetsException.class, () -> builder.addValues("Wed", 1.0, 2.0));
    }
}
