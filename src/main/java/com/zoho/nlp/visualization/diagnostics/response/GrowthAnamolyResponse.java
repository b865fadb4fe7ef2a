/*
 * Builds the diagnostic response for a measure growth anomaly: a narrated title, a four-column
 * comparison table and a narration block. getPictorialVal goes through getTable, which pairs a
 * single widget row from getRow1 with header columns from getColumnDetails. The row widgets and
 * the header columns must stay in the same order: key influencer, previous-date value, target-date
 * value, difference. Title and header texts come from NarrationVizUtil using category and
 * subcategory keys, with an English group, "en"/"IN" settings and the default time zone built
 * fresh on every call. The sub-title is always null.
 */
package com.zoho.nlp.visualization.diagnostics.response;

import com.zoho.nlp.dataholder.format.CurrencyFormat;
import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.InsightService;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.diagnostic.insightdata.MeasureGrowthAnomalyInsight;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.group.InsightRootType;
import com.zoho.nlp.insights.group.InsightType;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.insights.unit.UnitType;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.visualization.engine.VisualizationEngine;
import com.zoho.nlp.visualization.narration.InsightData;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;
import com.zoho.nlp.visualization.pictorialvisualization.chart.table.TableVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.WidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.KPI;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetData;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetLabel;
import com.zoho.nlp.visualization.pictorialvisualization.widget.holder.WidgetValue;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Diagnostic response for MeasureGrowthAnomalyInsight; each overridden method casts the
 * DiagnosticID it receives to that type.
 */
public class GrowthAnamolyResponse extends DiagnosticResponse {

	@Override
	public JSONObject getTitle(DiagnosticID diagnosticID) throws NLPException {

		String insightCategory = "DIAGNOSTIC_TABLE_DETAILS";
		String insightSubCat = "";
		// The cast throws ClassCastException if a different DiagnosticID subtype is passed in.
		MeasureGrowthAnomalyInsight measuerChangeGrowth = (MeasureGrowthAnomalyInsight) diagnosticID;
		InsNRCol insNRCol = new InsNRCol(measuerChangeGrowth.getMeasure());
		List<InsNRCol> insNRCols = new ArrayList<InsNRCol>();
		insNRCols.add(insNRCol);

		// Growth is parsed from a string, so a non-numeric value throws NumberFormatException.
		// Only strictly positive growth picks GROWTH_1: "12.5" gives GROWTH_1, while "0" or "-3"
		// gives GROWTH_2.
		if (Double.parseDouble(measuerChangeGrowth.getTargetYearGrowth()) > 0) {
			insightSubCat = "DIAGNOSTIC_TITLE_GROWTH_1";
		} else {
			insightSubCat = "DIAGNOSTIC_TITLE_GROWTH_2";
		}
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCat);
		// The title template is filled from the measure column alone.
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[] {}));

		InsightNarratorBuilder narratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		InsightGroup grp = new InsightGroup("", InsightRootType.INSIGHT_COMMON_GROUP, InsightType.Parent, Language.ENGLISH);
		DescriptiveIOConf ioconf = new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getDefault());
		return NarrationVizUtil.getInsight(narratorBuilder, grp, ioconf).getInsight();
	}

	@Override
	public JSONObject getSubTitle(DiagnosticID diagnosticID) {
		// This diagnostic has no sub-title, so callers receive null.
		return null;
	}

	@Override
	public JSONObject getPictorialVal(DiagnosticID diagnosticID) throws NLPException {
		MeasureGrowthAnomalyInsight measureChangeGrowth = (MeasureGrowthAnomalyInsight) diagnosticID;
		TableVisualization tabLevel = getTable(measureChangeGrowth);
		return tabLevel.toJSON();
	}

	@Override
	public JSONObject getNarration(DiagnosticID diagnosticID, InsightsTracer diagnosticInsightsTracer) throws NLPException {
		// Narration is delegated entirely to a VisualizationEngine built for this insight and
		// tracer.
		VisualizationEngine engine = new VisualizationEngine(diagnosticID, diagnosticInsightsTracer);
		return engine.getNarrationJSON();
	}

	public TableVisualization getTable(MeasureGrowthAnomalyInsight measureChangeGrowth) throws NLPException {
		return new TableVisualization(getRowDetails(measureChangeGrowth), getColumnDetails(measureChangeGrowth));
	}

	public RowDetails getRowDetails(MeasureGrowthAnomalyInsight measureChangeGrowth) throws NLPException {
		// The cast always holds because getRow1 returns a RowAsWidget.
		RowAsWidget rowTemp = (RowAsWidget) getRow1(measureChangeGrowth);
		List<Row> row = new ArrayList<Row>();
		row.add(rowTemp);
		return new RowDetails(row);

	}

	public Row getRow1(MeasureGrowthAnomalyInsight measureChangeGrowth) {

		String prevDateMeasure;
		String actualMeasureVal;
		// The difference is target minus previous, taken from the raw numeric strings before any
		// formatting. For example, target "1500" and previous "2000" give -500.0, and diffostring
		// becomes "-500.0".
		Double diff = Double.parseDouble(measureChangeGrowth.getMeasValForTargetDate()) - Double.parseDouble(measureChangeGrowth.getMeasValForPrevDate());
		String diffostring = String.valueOf(diff);
		// Suffixes stay "NONE" unless a rounding mode is present. The percent branch never sets
		// them.
		String prevDateMeasureSuffix = "NONE";
		String diffSuffix = "NONE";
		String actualMeasureValSuffix = "NONE";
		// Holds the currency representation only in the currency branch and stays empty otherwise.
		// It is used as the prefix in widgets 2 to 4.
		String insightCategory = "";
		InsightMeasure insightMeasure = measureChangeGrowth.getMeasure();
		Language language = measureChangeGrowth.getInsightsOverallConfiguration().getLanguage();
		String countryCode = measureChangeGrowth.getInsightsOverallConfiguration().getCountryCode();
		actualMeasureVal = measureChangeGrowth.getMeasValForTargetDate();
		prevDateMeasure = measureChangeGrowth.getMeasValForPrevDate();

		// The display strategy is chosen by the measure's format type: currency, number, percent,
		// or a default number format when none of these match.
		if (insightMeasure.getFormat() instanceof CurrencyFormat) {
			CurrencyFormat currencyFormat = (CurrencyFormat) insightMeasure.getFormat();
			insightCategory = currencyFormat.getCurrencyRep();

			if (currencyFormat.getRoundingMode() != null) {
				actualMeasureValSuffix = ValueFormatUtil.getCurrencyUnitFormat(currencyFormat.getRoundingMode().getValue(), Double.parseDouble(actualMeasureVal), language, countryCode);
				prevDateMeasureSuffix = ValueFormatUtil.getCurrencyUnitFormat(currencyFormat.getRoundingMode().getValue(), Double.parseDouble(prevDateMeasure), language, countryCode);
				// The unit suffix is computed from the absolute difference because the sign is
				// shown separately by the arrow.
				diffSuffix = ValueFormatUtil.getCurrencyUnitFormat(currencyFormat.getRoundingMode().getValue(), Math.abs(Double.parseDouble(diffostring)), language, countryCode);
			}

			actualMeasureVal = ValueFormatUtil.getCurrencyFormatNumber(Double.parseDouble(actualMeasureVal), currencyFormat, language, countryCode);
			prevDateMeasure = ValueFormatUtil.getCurrencyFormatNumber(Double.parseDouble(prevDateMeasure), currencyFormat, language, countryCode);
			// The difference is formatted with its sign. A leading minus is stripped later so the
			// sign appears only once.
			diffostring = ValueFormatUtil.getCurrencyFormatNumber(Double.parseDouble(diffostring), currencyFormat, language, countryCode);

		} else if (insightMeasure.getFormat() instanceof NumberFormat) {
			NumberFormat numberFormat = (NumberFormat) insightMeasure.getFormat();

			if (numberFormat.getRoundingMode() != null) {
				actualMeasureValSuffix = ValueFormatUtil.getCurrencyUnitFormat(numberFormat.getRoundingMode().getValue(), Double.parseDouble(actualMeasureVal), language, countryCode);
				prevDateMeasureSuffix = ValueFormatUtil.getCurrencyUnitFormat(numberFormat.getRoundingMode().getValue(), Double.parseDouble(prevDateMeasure), language, countryCode);
				diffSuffix = ValueFormatUtil.getCurrencyUnitFormat(numberFormat.getRoundingMode().getValue(), Math.abs(Double.parseDouble(diffostring)), language, countryCode);
			}

			actualMeasureVal = ValueFormatUtil.getNumberFormatValue(Double.parseDouble(actualMeasureVal), numberFormat, language, countryCode);
			prevDateMeasure = ValueFormatUtil.getNumberFormatValue(Double.parseDouble(prevDateMeasure), numberFormat, language, countryCode);
			diffostring = ValueFormatUtil.getNumberFormatValue(Double.parseDouble(diffostring), numberFormat, language, countryCode);

		} else if (insightMeasure.getFormat() instanceof PercentFormat) {

			PercentFormat percentFormat = (PercentFormat) insightMeasure.getFormat();
			actualMeasureVal = ValueFormatUtil.getFormattedPercentVal(Double.parseDouble(actualMeasureVal), percentFormat, language, countryCode);
			prevDateMeasure = ValueFormatUtil.getFormattedPercentVal(Double.parseDouble(prevDateMeasure), percentFormat, language, countryCode);
			diffostring = ValueFormatUtil.getFormattedPercentVal(Double.parseDouble(diffostring), percentFormat, language, countryCode);
		} else {
			// Fallback when the measure has no recognised format: a NumberFormat built with 2 and
			// THOUSANDS_MILLIONS_BILLIONS, then handled the same way as the NumberFormat branch.
			NumberFormat numberFormat = new NumberFormat(2, UnitType.THOUSANDS_MILLIONS_BILLIONS);

			if (numberFormat.getRoundingMode() != null) {
				actualMeasureValSuffix = ValueFormatUtil.getCurrencyUnitFormat(numberFormat.getRoundingMode().getValue(), Double.parseDouble(actualMeasureVal), language, countryCode);
				prevDateMeasureSuffix = ValueFormatUtil.getCurrencyUnitFormat(numberFormat.getRoundingMode().getValue(), Double.parseDouble(prevDateMeasure), language, countryCode);
				diffSuffix = ValueFormatUtil.getCurrencyUnitFormat(numberFormat.getRoundingMode().getValue(), Math.abs(Double.parseDouble(diffostring)), language, countryCode);
			}

			actualMeasureVal = ValueFormatUtil.getNumberFormatValue(Double.parseDouble(actualMeasureVal), numberFormat, language, countryCode);
			prevDateMeasure = ValueFormatUtil.getNumberFormatValue(Double.parseDouble(prevDateMeasure), numberFormat, language, countryCode);
			diffostring = ValueFormatUtil.getNumberFormatValue(Double.parseDouble(diffostring), numberFormat, language, countryCode);
		}

		// Sign and KPI direction of the difference
		String arrow;
		String direction;
		// Only a strictly negative difference is shown as "-" with a NEGATIVE KPI; zero counts as
		// "+" and POSITIVE. For -500.0, arrow is "-" and a formatted "-500" becomes "500", so the
		// widget shows "-" followed by the category prefix and "500".
		if (diff < 0.0) {
			arrow = "-";
			direction = "NEGATIVE";
			diff = diff * -1.0;
			if (diffostring.startsWith("-"))
				diffostring = diffostring.substring(1);
		} else {
			arrow = "+";
			direction = "POSITIVE";
		}

		// Col 1: key influencer value
		PrimaryWidgetVisualization wid1 = new PrimaryWidgetVisualization(new WidgetValue(new WidgetLabel(measureChangeGrowth.getKeyInfValue()), new WidgetData("NONE", "NONE", "NONE")));
		// Col 2: value on the previous date
		PrimaryWidgetVisualization wid2 = new PrimaryWidgetVisualization(new WidgetValue(new WidgetLabel((String) null), new WidgetData(insightCategory, prevDateMeasure, prevDateMeasureSuffix)));
		// Col 3: value on the target date
		PrimaryWidgetVisualization wid3 = new PrimaryWidgetVisualization(new WidgetValue(new WidgetLabel((String) null), new WidgetData(insightCategory, actualMeasureVal, actualMeasureValSuffix)));
		// Col 4: difference
		PrimaryKPIWidgetVisualization wid4 = new PrimaryKPIWidgetVisualization(new WidgetValue(new WidgetLabel((String) null), new WidgetData(arrow + insightCategory, diffostring, diffSuffix)),
				new KPI(direction, true));

		// The widget order must match the column order built in getColumnDetails.
		List<WidgetVisualization> listWidgetVisualization = new ArrayList<WidgetVisualization>();
		listWidgetVisualization.add(wid1);
		listWidgetVisualization.add(wid2);
		listWidgetVisualization.add(wid3);
		listWidgetVisualization.add(wid4);

		return new RowAsWidget(listWidgetVisualization);
	}

	public ColumnDetails getColumnDetails(MeasureGrowthAnomalyInsight measureChangeGrowth) throws NLPException {

		Column col1 = null;
		// The first header names the key influencer dimension when one exists, and falls back to
		// the measure itself otherwise.
		if (measureChangeGrowth.getKeyInfDimension() == null)
			col1 = getCOl1(measureChangeGrowth.getMeasure());
		else
			col1 = getCOl1(measureChangeGrowth.getKeyInfDimension());

		// Columns 2 and 3 use the same template and differ only in the date passed: the previous
		// date, then the target date.
		Column col2 = getCOl2(measureChangeGrowth.getMeasure(), measureChangeGrowth.getTargetDateDimension(), measureChangeGrowth.getPrevDate(), measureChangeGrowth);
		Column col3 = getCOl3(measureChangeGrowth.getMeasure(), measureChangeGrowth.getTargetDateDimension(), measureChangeGrowth.getTargetDate(), measureChangeGrowth);
		Column col4 = getCOl4();
		List<Column> column = new ArrayList<>();
		column.add(col1);
		column.add(col2);
		column.add(col3);
		column.add(col4);

		return new ColumnDetails(column);
	}

	/**
	 * Narrates the first header for a single column and returns the template's "insightval" array
	 * as the column content. org.json's getJSONArray throws if that key is absent.
	 */
	public Column getCOl1(InsightColumn insCol) throws NLPException {

		String insightCategory = "INSIGHT_KEY_INF_CAT_GROWTH";
		String insightSubCategory = "DIAGNOSTIC_TABLE_COL1";

		List<InsNRCol> insNRCols = new ArrayList<InsNRCol>();
		InsNRCol nrCol3 = new InsNRCol(insCol);
		insNRCols.add(nrCol3);

		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[] {}));

		InsightNarratorBuilder narratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		InsightGroup grp = new InsightGroup("", InsightRootType.INSIGHT_COMMON_GROUP, InsightType.Parent, Language.ENGLISH);
		DescriptiveIOConf ioconf = new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getDefault());

		JSONObject narrationJSON = NarrationVizUtil.getInsight(narratorBuilder, grp, ioconf).getInsight();

		JSONArray insightValArray = narrationJSON.getJSONArray("insightval");

		return new Column(insightValArray);
	}

	/**
	 * Builds a date-based header from the date column's function and the insight's overall
	 * configuration; the targetDate parameter is simply whichever date the caller passes. Only the
	 * date is handed to the narration holder, and this method uses DiagnosticIOConf rather than
	 * DescriptiveIOConf.
	 */
	public Column getCOl2(InsightColumn insCol, InsightColumn dateCol, String targetDate, InsightData insightData) throws NLPException {
		String insightCategory = "INSIGHT_KEY_INF_CAT_GROWTH";
		String insightSubCategory = "DIAGNOSTIC_TABLE_COL2";

		List<InsNRCol> insNRCols = new ArrayList<InsNRCol>();
		InsNRCol nrCol3 = new InsNRCol(insCol);
		insNRCols.add(nrCol3);

		InsNRDatePrep insNRDatePrep = new InsNRDatePrep(dateCol.getFunction());
		InsNRDatePrep[] dtPreps = { insNRDatePrep };

		List<InsNRDate> insNRDates = new ArrayList<InsNRDate>();
		InsNRDate insNRDate1 = new InsNRDate(insightData.getInsightsOverallConfiguration(), dateCol.getFunction(), targetDate);

		insNRDates.add(insNRDate1);

		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[] {}));

		InsightNarratorBuilder narratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		InsightGroup grp = new InsightGroup("", InsightRootType.INSIGHT_COMMON_GROUP, InsightType.Parent, Language.ENGLISH);
		DiagnosticIOConf ioconf = new DiagnosticIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getDefault());

		JSONObject narrationJSON = NarrationVizUtil.getInsight(narratorBuilder, grp, ioconf).getInsight();

		JSONArray insightValArray = narrationJSON.getJSONArray("insightval");

		return new Column(insightValArray);
	}

	public Column getCOl3(InsightColumn insCol, InsightColumn dateCol, String targetDate, InsightData insightData) throws NLPException {

		// Reuses the COL2 template unchanged, so the target-date header differs from the
		// previous-date header only by the date it is given.
		return getCOl2(insCol, dateCol, targetDate, insightData);
	}

	/**
	 * The difference header has no column or date inputs, so its text is fixed by the COL4
	 * template.
	 */
	public Column getCOl4() throws NLPException {

		String insightCategory = "INSIGHT_KEY_INF_CAT_GROWTH";
		String insightSubCategory = "DIAGNOSTIC_TABLE_COL4";

		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		InsightNarratorBuilder narratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		InsightGroup grp = new InsightGroup("", InsightRootType.INSIGHT_COMMON_GROUP, InsightType.Parent, Language.ENGLISH);
		DescriptiveIOConf ioconf = new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getDefault());

		JSONObject narrationJSON = NarrationVizUtil.getInsight(narratorBuilder, grp, ioconf).getInsight();
		JSONArray insightValArray = narrationJSON.getJSONArray("insightval");
		return new Column(insightValArray);

	}

}
