/*
 * Defines the three steps a query handler supplies: reading concept details from a JSON object,
 * computing data from query meta, those details and a configuration, and turning the details and
 * data into an output. The parameter types chain the steps, since details feed the data step and
 * both feed the output step. A static helper lets subclasses turn a table response into bar chart
 * JSON.
 */
package com.zoho.nlp.raz.complexqueries.processor;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.raz.complexqueries.ComplexQueryMeta;
import com.zoho.nlp.raz.complexqueries.computation.ComplexQueryData;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;
import com.zoho.nlp.raz.complexqueries.interpretation.ComplexQueryOutput;
import com.zoho.nlp.visualization.pictorialvisualization.chart.bar.SingleSeriesVerticalBar;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.XAxis;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.Axes;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.Column;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.DataType;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.NumericDataType;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.OrdinalDataType;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ComplexQueryProcessor {

	public abstract ComplexQueryConceptDetails getQueryExtractionDetails(JSONObject jsonObject) throws Exception;

	public abstract ComplexQueryData getComplexQueryData(ComplexQueryMeta complexQueryMeta,
			ComplexQueryConceptDetails conceptDetails, ComplexQueryProcessorConfiguration configuration)
			throws Exception;

	public abstract ComplexQueryOutput getQueryOutput(ComplexQueryConceptDetails conceptDetails,
			ComplexQueryData complexQueryData, ComplexQueryProcessorConfiguration configuration) throws NLPException;

	/**
	 * Builds the single-series vertical bar beside a table from the table's own rows, so the two agree:
	 * a row's cells in the columns before valueColumnName, joined by a space, label its bar (as "July
	 * 2023" under "Outliers", or "East July 2023" when a category column comes first), and its cell
	 * under valueColumnName is the bar's height. A row whose value is "NA" (a first period's change)
	 * has no bar.
	 */
	protected static JSONObject getTableBarResponse(JSONObject tableResponse, String valueColumnName) {
		// Collects header names up to the value column; the first header whose first element
		// equals valueColumnName stops the scan. If no header matches, every column becomes a
		// label.
		List<String> labelColumnNames = new ArrayList<>();
		for (Object columnHeader : tableResponse.getJSONArray("colHead")) {
			if (((JSONArray) columnHeader).getString(0).equals(valueColumnName)) {
				break;
			}
			labelColumnNames.add(((JSONArray) columnHeader).getString(0));
		}
		List<Object[]> bars = new ArrayList<>();
		for (Object row : tableResponse.getJSONArray("refreshRows")) {
			List<String> labels = new ArrayList<>();
			for (int i = 0; i < labelColumnNames.size(); i++) {
				labels.add(((JSONArray) row).getString(i));
			}
			// Rows are read in header order, so the value sits at the index equal to the label
			// count; headers [Region, Month, Sales] with value column Sales give index 2.
			String value = ((JSONArray) row).getString(labelColumnNames.size());
			// Only the exact text NA is skipped, and Double.valueOf throws on other non-numeric
			// text; row [East, July 2023, 1200] yields the bar ["East July 2023", 1200.0].
			if (!value.equals("NA")) {
				bars.add(new Object[] {String.join(" ", labels), Double.valueOf(value)});
			}
		}
		// All bars form one series in a single BAR chart data entry at index 0.
		ChartData[] chartData = {new ChartData(VizType.BAR.name(), 0, Collections.singletonList(bars))};
		// Column 0 is the ordinal label, named by joining the label headers with spaces, and
		// column 1 is the numeric value; the axes map x to 0 and the one y series to 1.
		Column[] columns = {new Column(0, String.join(" ", labelColumnNames), DataType.ordinal, new OrdinalDataType(null)), new Column(1, valueColumnName, DataType.numeric, new NumericDataType(null, null))};
		MetaData metaData = new MetaData(new Axes(new Integer[] {0}, Collections.singletonList(new Integer[] {1})), columns);
		// The highlighter Axes is written out in full because the metadata Axes is already
		// imported under that name.
		Highlighters highlighters = new Highlighters(new com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Axes(new XAxis(true, null, true, null), null));
		return new SingleSeriesVerticalBar(chartData, metaData, highlighters).toPictorialJSON();
	}

}
