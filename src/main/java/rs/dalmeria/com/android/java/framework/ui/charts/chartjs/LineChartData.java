/*
 * Line chart data in the shape Gson turns into the chart's JSON: a label list and a list of data
 * sets. The Builder collects the data sets and, for each label, one value per set. In build() it
 * turns those rows into each set's own data list.
 */
package rs.dalmeria.com.android.java.framework.ui.charts.chartjs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rs.dalmeria.com.android.java.framework.debug.parsers.JSON;
import rs.dalmeria.com.android.java.framework.ui.Color;

@SuppressWarnings({"unused", "JavaDoc"})
public class LineChartData extends AbstractChartData implements JSON {

    // Private yet still serialized, as Gson includes private fields; only Builder.build() fills
    // it.
    private final List<String> labels = new ArrayList<>();
    public List<DataSet> datasets = new ArrayList<>();

    public static class DataSet implements JSON {

        public String strokeColor = Color.Black.toCSS();
        public String fillColor = Color.Transparent.toCSS();
        public String pointColor = Color.Blue.toCSS();
        public String pointStrokeColor = Color.White.toCSS();
        public String pointHighlightFill = Color.Blue.toCSS();
        public String pointHighlightStroke = Color.Blue.toCSS();
        public List<Double> data = new ArrayList<>();
        public final String label;

        // Default
        public DataSet(final String label) {
            this.label = label;
        }

        public DataSet(final String label, final Color strokeColor, final Color fillColor, final Color pointColor) {
            this.label = label;
            this.strokeColor = strokeColor.toCSS();
            this.fillColor = fillColor.toCSS();
            // The point color also serves as both highlight colors, while the point stroke keeps
            // its white default.
            pointHighlightFill = pointHighlightStroke = this.pointColor = pointColor.toCSS();
        }

    }

    public static class Builder {

        private final List<DataSet> dataSets = new ArrayList<>();
        /**
         * Keyed by label in insertion order; adding a label again replaces its values but keeps
         * its first position.
         */
        private final Map<String, List<Double>> values = new LinkedHashMap<>();

        public Builder addDataSet(final DataSet dataSet) {
            dataSets.add(dataSet);
            return this;
        }

        public Builder addValues(final String label, final Double ... values) throws ValuesCannotBeMappedToDataSetsException {
            // Each call must give exactly one value per data set added so far, so data sets must
            // be added before values.
            if (values.length != dataSets.size()) {
                throw new ValuesCannotBeMappedToDataSetsException(dataSets, values);
            }
            final List<Double> valuesList = new ArrayList<>();
            Collections.addAll(valuesList, values);
            this.values.put(label, valuesList);
            return this;
        }

        public LineChartData build() {
            final LineChartData data = new LineChartData();
            // The builder's own list is used, so the data sets are shared with it. Each build
            // refills their data lists from the builder's values.
            data.datasets = dataSets;
            for (final DataSet dataSet : dataSets)
                dataSet.data.clear();
            for (final Map.Entry<String, List<Double>> entry : values.entrySet()) {
                data.labels.add(entry.getKey());
                //noinspection ForLoopReplaceableByForEach
                for (int i = 0, count = entry.getValue().size(); i < count; i++) {
                    // Value i of a row goes to data set i. With sets A and B and the rows Jan (1,
                    // 2) and Feb (3, 4), the labels are Jan and Feb, A's data is 1, 3 and B's data
                    // is 2, 4.
                    data.datasets.get(i).data.add(entry.getValue().get(i));
                }
            }
            return data;
        }

        public class ValuesCannotBeMappedToDataSetsException extends Exception {
            public ValuesCannotBeMappedToDataSetsException(final List<DataSet> dataSets, final Double[] values) {
                // For example, "There are 2 data sets, but 3 values have been supplied".
                super("There are " + dataSets.size() + " data sets, but " + values.length + " values have been supplied");
            }
        }

    }

}
