/*
 * A WebView that draws a chart by building one self-contained HTML page. It reads the chart.js
 * core, the script for the chart type and a controller script from the app's assets, inlines them
 * with the data's JSON, and loads the result through WebViewUtils. Every constructor runs init, so
 * scripting is on before anything renders.
 */
package rs.dalmeria.com.android.java.framework.ui.charts.chartjs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.io.IOException;

import rs.dalmeria.com.android.java.framework.data.Assets;
import rs.dalmeria.com.android.java.framework.debug.LogCat;
import rs.dalmeria.com.android.java.framework.ui.WebViewUtils;

@SuppressWarnings({"unused", "JavaDoc", "WeakerAccess"})
public class ChartJSCanvas extends WebView {

    public ChartJSCanvas(final Context context) {
        super(context);
        init();
    }

    public ChartJSCanvas(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChartJSCanvas(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // This setting is static and applies to every WebView in the process, so it is on only in
        // debuggable builds.
        WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // The page is nothing but scripts, so without JavaScript no chart would be drawn.
        getSettings().setJavaScriptEnabled(true);
        LogCat.attachToWebViewConsole(this);
    }

    public void renderLineChart(final LineChartData data) throws IOException {
        render(ChartJSType.Line, data);
    }

    private void render(final ChartJSType type, final AbstractChartData data) throws IOException {
        // The whole page is built before loading, so an IOException from a missing asset leaves
        // the current content untouched.
        WebViewUtils.setHTML(this, htmlComplete(type, data));
    }

    private String readChartAsset(final String path) throws IOException {
        // Asset paths are relative to a charts folder in the app's assets.
        return Assets.readContents(getContext(), "charts/" + path);
    }

    private String htmlComplete(final ChartJSType type, final AbstractChartData data) throws IOException {
        // The type's enum name is spliced in twice: Line reads chart.js/Chart.Line.js and calls
        // ChartController.drawLine, so a new type needs both an asset and a matching draw
        // function. Scripts run in document order, so the library and controller are loaded before
        // the draw call, which gets the data JSON as a JavaScript object literal and a fixed
        // options object.
        return "<!doctype html>\n" +
               "<html>\n" +
               "\t<head>\n" +
               "\t\t<title>Report</title>\n" +
               "\t\t<meta name=\"viewport\" content=\"initial-scale=1, user-scalable=no\">\n" +
               "\t\t<style>\n" +
               "\t\t\thtml, body { margin: 0; padding: 0; width: 100%; height: 100%; }\n" +
               "\t\t\tbody { padding: 1em; box-sizing: border-box; }\n" +
               "\t\t\tcanvas { width: 100%; height: 100%; }\n" +
               "\t\t</style>\n" +
               "\t\t<script>\n" + readChartAsset("chart.js/Chart.Core.js") + "\n\t\t</script>\n" +
               "\t\t<script>\n" + readChartAsset("chart.js/Chart." + type + ".js") + "\n\t\t</script>\n" +
               "\t\t<script>\n" + readChartAsset("ChartController.js") + "\n\t\t</script>\n" +
               "\t</head>\n" +
               "\t<body>\n" +
               "\t\t<script>\n" +
               "\t\t    ChartController.draw" + type + "(" + data.toJSON() + ", " +
                    "{ autoSkip: true, scales: { xAxes: [{ ticks: { minRotation: 0 } }]} });\n" +
               "\t\t</script>\n" +
               "\t</body>\n" +
               "</html>";
    }

}
