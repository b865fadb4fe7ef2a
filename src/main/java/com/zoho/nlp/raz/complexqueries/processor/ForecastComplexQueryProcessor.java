/*
 * Answers forecast queries in three stages that the caller runs in order. Extraction reads the
 * output type and a forecast period from the concept JSON. Computation converts the first measure,
 * the first date dimension and every criterion into computation-engine types and asks the engine
 * for a forecast. Output renders that forecast according to the period from extraction: a period
 * of exactly 1 gives a three-line HTML answer for the first forecasted point, and a larger period
 * gives a pictorial JSON whose table holds every point. Dates in both outputs are narrated in
 * English using the configured fiscal year, week configuration and time zone.
 */
package com.zoho.nlp.raz.complexqueries.processor;

import com.zoho.nlp.computationengine.Forecast;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.configuration.FiscalYear;
import com.zoho.nlp.insights.configuration.WeekConfiguration;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.db.InsightDateUtil;
import com.zoho.nlp.insights.narration.DateNarrationUtil;
import com.zoho.nlp.insights.timeseries.ForecastData;
import com.zoho.nlp.insights.timeseries.ForecastResult;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.complexqueries.ComplexQueryConceptCondition;
import com.zoho.nlp.raz.complexqueries.ComplexQueryMeta;
import com.zoho.nlp.raz.complexqueries.ComplexQueryUtil;
import com.zoho.nlp.raz.complexqueries.Concept;
import com.zoho.nlp.raz.complexqueries.OutputType;
import com.zoho.nlp.raz.complexqueries.computation.ComplexQueryData;
import com.zoho.nlp.raz.complexqueries.computation.ForecastQueryData;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;
import com.zoho.nlp.raz.complexqueries.extraction.ForecastConceptDetails;
import com.zoho.nlp.raz.complexqueries.interpretation.ComplexQueryOutput;
import com.zoho.nlp.raz.complexqueries.interpretation.ForecastQueryOutput;
import com.zoho.nlp.raz.complexqueries.response.ColumnHeader;
import com.zoho.nlp.raz.complexqueries.response.HTMLResponse;
import com.zoho.nlp.raz.complexqueries.response.TableResponse;
import com.zoho.nlp.raz.complexqueries.response.TokenProperty;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForecastComplexQueryProcessor extends ComplexQueryProcessor {

	/**
	 * Used only when narrating a date fails, so the failure is logged rather than thrown.
	 */
	private static final Logger LOGGER = Logger.getLogger(ForecastComplexQueryProcessor.class.getName());

	@Override
	public ComplexQueryConceptDetails getQueryExtractionDetails(JSONObject conceptDetails) throws Exception {
		// The output_type key is required; getString throws if it is missing.
		OutputType outputType = ComplexQueryUtil.getOutputTypeFromString(conceptDetails.getString("output_type"));
		ComplexQueryConceptCondition complexQueryConceptCondition = new ComplexQueryConceptCondition();
		// A missing criteria key and a JSON null value both skip the loop, leaving the condition's
		// period as set by its constructor.
		if (conceptDetails.has("criteria") && conceptDetails.get("criteria") != null && conceptDetails.get("criteria") != JSONObject.NULL) {
			JSONArray criteria = conceptDetails.getJSONArray("criteria");
			// Each element must be a JSON object or the cast throws; if several carry
			// forecast_period, each overwrites the last, so the final one wins.
			for (Object object : criteria) {
				JSONObject criteriaObject = (JSONObject) object;
				if (criteriaObject.has("forecast_period")) {
					complexQueryConceptCondition.setPeriod(criteriaObject.getInt("forecast_period"));
				}
			}
		}
		return new ForecastConceptDetails(Concept.FORECAST, outputType, complexQueryConceptCondition);
	}

	@Override
	public ComplexQueryData getComplexQueryData(ComplexQueryMeta complexQueryMeta, ComplexQueryConceptDetails complexQueryConceptDetails, ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) throws Exception {
		ForecastConceptDetails forecastConceptDetails = (ForecastConceptDetails) complexQueryConceptDetails;
		// Only the first measure is forecast; an empty measures array throws here.
		Measure measure = complexQueryMeta.getMeasures()[0];
		// Null when the dimensions array is null, empty or has no DATE column.
		Dimension dimension = getForecastDimension(complexQueryMeta.getDimensions());

		ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(InsightColumnUtil.getInsightMeasure(measure));
		ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(InsightColumnUtil.getInsightDimension(dimension));

		ArrayList<ComputationCriteria> computationCriteriaList = new ArrayList<ComputationCriteria>();
		for (Criteria criteria : complexQueryMeta.getCriteria()) {
			// Sets the flag on the meta's own criteria objects before conversion, so the change is
			// visible to anyone else holding this meta.
			criteria.setZiaCriteria(true);
			computationCriteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(InsightColumnUtil.getInsightCriteria(criteria, complexQueryProcessorConfiguration.getTimeZone())));
		}
		// The engine call takes an array, so the list is copied into one of exactly its size.
		ComputationCriteria[] computationCriteria = computationCriteriaList.toArray(new ComputationCriteria[computationCriteriaList.size()]);

		ForecastResult forecastResult = complexQueryProcessorConfiguration.getComputationEngine().getForecast(computationMeasure, computationDimension, computationCriteria, complexQueryProcessorConfiguration.getCeConfiguration(), null);
		// The constructor gets only the engine's result set, so the data points are set separately
		// afterwards.
		Forecast forecast = new Forecast(null, null, forecastResult.getResultSet());
		forecast.setDataPoints(forecastResult.getDataPoints());
		return new ForecastQueryData(measure, dimension, forecast);
	}

	@Override
	public ComplexQueryOutput getQueryOutput(ComplexQueryConceptDetails complexQueryConceptDetails, ComplexQueryData complexQueryData, ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) throws NLPException {
		ForecastQueryOutput forecastQueryOutput = new ForecastQueryOutput();
		ForecastConceptDetails forecastConceptDetails = (ForecastConceptDetails) complexQueryConceptDetails;
		// Zero or a negative period matches neither branch and returns an output with neither HTML
		// nor pictorial JSON set.
		if (forecastConceptDetails.getComplexQueryConceptCondition().getPeriod() == 1) {
			String html = getSingleForecastResponse((ForecastQueryData) complexQueryData, complexQueryProcessorConfiguration);
			forecastQueryOutput.setHtmlResponse(html);
		} else if (forecastConceptDetails.getComplexQueryConceptCondition().getPeriod() > 1) {
			JSONObject pictorialJSON = new JSONObject();
			// The BAR entry is an empty object; the rows it would draw come only from the TABLE
			// entry.
			pictorialJSON.put(VizType.BAR.name(), new JSONObject());
			pictorialJSON.put(VizType.TABLE.name(), getForecastResultTable((ForecastQueryData) complexQueryData, complexQueryProcessorConfiguration));
			forecastQueryOutput.setPictorialJSON(pictorialJSON);
		}
		return forecastQueryOutput;
	}

	/**
	 * Scans in array order and returns the first match, so with two date dimensions the later one
	 * is ignored.
	 */
	private Dimension getForecastDimension(Dimension[] dimensions) {
		if (dimensions != null) {
			for (Dimension dimension : dimensions) {
				if (dimension.getColumnType() == ColumnType.DATE) {
					return dimension;
				}
			}
		}
		return null;
	}

	private String getSingleForecastResponse(ForecastQueryData forecastQueryData, ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) {
		Forecast forecast = (Forecast) forecastQueryData.getComputationResult();
		// Only the first forecasted point is reported; an empty forecast array throws here.
		ForecastData forecastedData = forecast.getForecastedData()[0];
		String dateValue = getFormattedDateValue(forecastQueryData.getDimension(), forecastedData.getDate(), complexQueryProcessorConfiguration.getFiscalYear(), complexQueryProcessorConfiguration.getWeekConfiguration(), complexQueryProcessorConfiguration.getTimeZone());

		String forecastValue = String.valueOf(ValueFormatUtil.formatToPrecision(forecastedData.getPredictedValue().doubleValue(), 2));
		// The percentage sign is added here as text, unlike the table, where the header carries it
		// instead.
		String absoluteDiffValue = ValueFormatUtil.formatToPrecision(forecastedData.getAbsouluteChangePct().doubleValue(), 2) + "%";

		// Keys 1 to 3 fix the line order, and each inner LinkedHashMap keeps its tokens in
		// insertion order: label, separator, value. Token text is the key, so two equal tokens on
		// one line would leave a single entry.
		Map<Integer, Map<String, TokenProperty>> lineToTokens = new LinkedHashMap<Integer, Map<String, TokenProperty>>();

		Map<String, TokenProperty> dateValueLine = new LinkedHashMap<String, TokenProperty>();
		// The true flag is given only to label tokens; separators and values get false.
		dateValueLine.put(forecastQueryData.getDimension().getColumnName(), new TokenProperty(true, "black"));
		dateValueLine.put(": ", new TokenProperty(false, "black"));
		dateValueLine.put(dateValue, new TokenProperty(false, "black"));
		lineToTokens.put(1, dateValueLine);

		Map<String, TokenProperty> forecastValueLine = new LinkedHashMap<String, TokenProperty>();
		forecastValueLine.put("Forecasted Value", new TokenProperty(true, "black"));
		forecastValueLine.put(": ", new TokenProperty(false, "black"));
		forecastValueLine.put(forecastValue, new TokenProperty(false, "black"));
		lineToTokens.put(2, forecastValueLine);

		Map<String, TokenProperty> pctDiffLine = new LinkedHashMap<String, TokenProperty>();
		pctDiffLine.put("Absolute Pct Change", new TokenProperty(true, "black"));
		pctDiffLine.put(": ", new TokenProperty(false, "black"));
		pctDiffLine.put(absoluteDiffValue, new TokenProperty(false, "black"));
		lineToTokens.put(3, pctDiffLine);

		// Receives the three lines in the order they were put into lineToTokens.
		return HTMLResponse.generateHTMLResponse(lineToTokens, false);
	}

	/**
	 * Builds one row per forecasted point, in the order the forecast returns them.
	 */
	private JSONObject getForecastResultTable(ForecastQueryData forecastQueryData, ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) {
		Forecast forecast = (Forecast) forecastQueryData.getComputationResult();
		List<ColumnHeader> columnHeaders = new ArrayList<ColumnHeader>();
		// The header names double as the row map keys, so the date column is keyed by the
		// dimension's column name.
		columnHeaders.add(new ColumnHeader(forecastQueryData.getDimension().getColumnName(), "PLAIN"));
		columnHeaders.add(new ColumnHeader("Predicted Value", "NUMBER"));
		columnHeaders.add(new ColumnHeader("Change %", "PLAIN"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (ForecastData forecastedData : forecast.getForecastedData()) {
			ArrayList<String> rowDetails = new ArrayList<String>();
			// Values must be added in the same order as the headers, because the loop below pairs
			// them by index; a header without a matching value would throw an
			// IndexOutOfBoundsException.
			rowDetails.add(getFormattedDateValue(forecastQueryData.getDimension(), forecastedData.getDate(), complexQueryProcessorConfiguration.getFiscalYear(), complexQueryProcessorConfiguration.getWeekConfiguration(), complexQueryProcessorConfiguration.getTimeZone()));
			rowDetails.add(ValueFormatUtil.formatToPrecisionString(forecastedData.getPredictedValue().doubleValue(), 2));
			// No percentage sign here; the "Change %" header carries it.
			rowDetails.add(ValueFormatUtil.formatToPrecisionString(forecastedData.getAbsouluteChangePct().doubleValue(), 2));
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (int columnIndex = 0; columnIndex < columnHeaders.size(); columnIndex++) {
				// LinkedHashMap keeps each row's keys in header order.
				row.put(columnHeaders.get(columnIndex).getName(), rowDetails.get(columnIndex));
			}
			rows.add(row);
		}
		return TableResponse.generateJSONOutput(columnHeaders, rows);
	}

	/**
	 * Converts the date string to milliseconds using the dimension's function and the fiscal and
	 * week settings, then narrates it in English for the same function and time zone.
	 */
	private String getFormattedDateValue(Dimension dateDimension, String date, FiscalYear fiscalYear, WeekConfiguration weekConfiguration, TimeZone timeZone) {
		try {
			return DateNarrationUtil.getDateNarration(InsightDateUtil.MillisecondDateConversion(fiscalYear, weekConfiguration, date, dateDimension.getFunction()), dateDimension.getFunction(), Language.ENGLISH, fiscalYear, weekConfiguration, null, timeZone);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred while converting milliseconds to date format", e);
			return date;
		}
	}
}
