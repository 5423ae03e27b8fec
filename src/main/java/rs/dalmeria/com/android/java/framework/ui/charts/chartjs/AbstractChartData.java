/*
 * Gives chart data classes a pretty-printed Gson JSON form of their runtime fields.
 */
package rs.dalmeria.com.android.java.framework.ui.charts.chartjs;

import com.google.gson.GsonBuilder;

@SuppressWarnings({"unused", "JavaDoc"})
public abstract class AbstractChartData {

    public String toJSON() {
        return new GsonBuilder().setPrettyPrinting().create().toJson(this);
    }

}
