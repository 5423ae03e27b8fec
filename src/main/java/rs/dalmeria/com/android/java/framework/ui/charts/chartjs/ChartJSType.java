/*
 * Chart kinds whose names form asset file names and draw function names.
 */
package rs.dalmeria.com.android.java.framework.ui.charts.chartjs;

@SuppressWarnings({"unused", "JavaDoc"})
public enum ChartJSType {
    Line, Bar, Pie, Doughnut, PolarArea, Radar
}
