/*
 * Draws the charts of ChartJSCanvas with Chart.js 1.x (Chart.Core.js and the chart type's script
 * are loaded before this file). Each draw call adds a canvas to the page body that fills it.
 */
var ChartController = (function () {

	// The chart follows the size of the page rather than a fixed aspect ratio.
	var defaults = { responsive: true, maintainAspectRatio: false };

	function merge(base, extra) {
		var result = {}, key;
		for (key in base) { result[key] = base[key]; }
		for (key in (extra || {})) { result[key] = extra[key]; }
		return result;
	}

	function newContext() {
		var canvas = document.createElement("canvas");
		document.body.appendChild(canvas);
		return canvas.getContext("2d");
	}

	return {
		// data: { labels: [...], datasets: [{ label, strokeColor, fillColor, pointColor, ..., data: [...] }] }
		drawLine: function (data, options) {
			return new Chart(newContext()).Line(data, merge(defaults, options));
		}
	};
})();
