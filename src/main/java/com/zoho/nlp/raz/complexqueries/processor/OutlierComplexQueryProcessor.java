/*
 * Answers outlier questions: it turns extracted question JSON into outlier settings, asks the
 * computation engine for anomalies, and phrases the result as a sentence or a table with a bar
 * chart. getQueryExtractionDetails builds the OutlierConceptDetails that the other two public
 * steps read. getComplexQueryData validates the meta, converts measure, dimensions and criteria,
 * and asks for either plain outliers or date-wise outliers per category, then wraps them in
 * OutlierQueryData. getQueryOutput reads that data back, including any validation error index
 * stored on it. selectAnomalies is shared by the sentence and table builders and keeps at most two
 * anomalies per side.
 */
package com.zoho.nlp.raz.complexqueries.processor;

import com.zoho.nlp.computationengine.CategoryOutlierParams;
import com.zoho.nlp.computationengine.CategoryOutliers;
import com.zoho.nlp.computationengine.Outliers;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.OutlierConfiguration;
import com.zoho.nlp.computationengine.configuration.OutlierConfiguration.Period;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.CriteriaType;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.helper.InsightsColumnConversion;
import com.zoho.nlp.computationengine.params.OutlierParams;
import com.zoho.nlp.computationengine.params.TopDataFinderParams;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.db.InsightDateUtil;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.narration.DateNarrationUtil;
import com.zoho.nlp.insights.timeseries.Outlier;
import com.zoho.nlp.insights.timeseries.TimeSeriesUtil;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.complexqueries.ComplexQueryConceptCondition;
import com.zoho.nlp.raz.complexqueries.ComplexQueryConceptCondition.Periodicity;
import com.zoho.nlp.raz.complexqueries.ComplexQueryConceptCondition.ThresholdState;
import com.zoho.nlp.raz.complexqueries.ComplexQueryMeta;
import com.zoho.nlp.raz.complexqueries.Concept;
import com.zoho.nlp.raz.complexqueries.Deviation;
import com.zoho.nlp.raz.complexqueries.OutputType;
import com.zoho.nlp.raz.complexqueries.computation.ComplexQueryData;
import com.zoho.nlp.raz.complexqueries.computation.OutlierQueryData;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;
import com.zoho.nlp.raz.complexqueries.extraction.OutlierConceptDetails;
import com.zoho.nlp.raz.complexqueries.interpretation.ComplexQueryOutput;
import com.zoho.nlp.raz.complexqueries.interpretation.OutlierQueryOutput;
import com.zoho.nlp.raz.complexqueries.response.ColumnHeader;
import com.zoho.nlp.raz.complexqueries.response.HTMLResponse;
import com.zoho.nlp.raz.complexqueries.response.TableResponse;
import com.zoho.nlp.raz.complexqueries.response.TokenProperty;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Outlier complex query related logic
 */
public class OutlierComplexQueryProcessor extends ComplexQueryProcessor{

	/**
	 * Reads output_type, deviation and IS_DRILL_DOWN with getString, so a JSON object missing any
	 * of them throws JSONException before a result is built. String matching is exact for output
	 * type, deviation and drill-down, and case-insensitive for periodicity. Any unmatched value
	 * leaves the field null. For example, output_type "What" gives a null output type, which
	 * getQueryOutput answers with a count sentence. The threshold condition, periodicity,
	 * deviation, drill-down flag and focused date and string all end up on the returned
	 * OutlierConceptDetails.
	 */
	@Override
	 public ComplexQueryConceptDetails getQueryExtractionDetails(JSONObject conceptDetailsJSON) throws Exception {
		// Only "what" and "boolean" are recognised; any other string leaves outputType null rather
		// than failing.
		String outputTypeString = conceptDetailsJSON.getString("output_type");
		ComplexQueryConceptCondition complexQueryConceptCondition = new ComplexQueryConceptCondition();
		Periodicity periodicity = null;
		OutputType outputType = null;
		if(outputTypeString.equals("what"))
			outputType = OutputType.WHAT;
		else if(outputTypeString.equals("boolean"))
			outputType = OutputType.BOOLEAN;
		Deviation deviation = null;
		// A null deviation means both sides are considered later: upper and lower anomalies are
		// counted and tabled together.
		if(conceptDetailsJSON.getString("deviation").equals("positive"))
			deviation = Deviation.POSITIVE;
		else if(conceptDetailsJSON.getString("deviation").equals("negative"))
			deviation = Deviation.NEGATIVE;
		// Only an array criteria value is parsed; a missing, JSON-null or literal "null" value
		// (or any other non-array value) is skipped.
		if(conceptDetailsJSON.optJSONArray("criteria") != null) {
			// Each element is cast to JSONObject and its "type" to String, so a non-object element
			// or a non-string type throws ClassCastException and aborts extraction.
			JSONArray jsonArray = conceptDetailsJSON.getJSONArray("criteria");
			for(Object object : jsonArray) {
				String type = (String)((JSONObject)object).get("type");
				// Elements of other types, or outlier conditions without sub_type, are ignored.
				// When several conditions are present, later ones overwrite the threshold state,
				// while min and max from earlier ones stay set unless overwritten: "above" with
				// min 10 followed by "below" with max 5 leaves state BELOW, min 10 and max 5.
				if(type.equals("outlier_condition") && ((JSONObject)object).has("sub_type")) {
					
				String subType = (String)((JSONObject)object).get("sub_type");
				
				if(subType.equals("above"))
				{   
					complexQueryConceptCondition.setThresholdState(ThresholdState.ABOVE);
					// The nested "value" object must carry the bound for the sub-type;
					// getJSONObject or getDouble throws if it is absent or not numeric.
					complexQueryConceptCondition.setMinValue(((JSONObject)object).getJSONObject("value").getDouble("min"));
				}
				else if(subType.equals("below"))
				{
					complexQueryConceptCondition.setThresholdState(ThresholdState.BELOW);
					complexQueryConceptCondition.setMaxValue(((JSONObject)object).getJSONObject("value").getDouble("max"));
				}
				else if(subType.equals("between"))
				{
					// BETWEEN needs both bounds in the same value object; neither is checked
					// against the other, so min 50 and max 20 are stored as given.
					complexQueryConceptCondition.setThresholdState(ThresholdState.BETWEEN);
					complexQueryConceptCondition.setMinValue(((JSONObject)object).getJSONObject("value").getDouble("min"));
					complexQueryConceptCondition.setMaxValue(((JSONObject)object).getJSONObject("value").getDouble("max"));
				}
				}
			}
		}

		// Both an absent key and the literal string "null" leave periodicity unset, which later
		// keeps the plain (non-category) computation path available.
		if(conceptDetailsJSON.has("periodicity") && !conceptDetailsJSON.getString("periodicity").equals("null")) {
			// HOURLY is not among the accepted strings, so this parser never produces it, even
			// though getPeriodConfiguration maps it.
			String periodicityString = conceptDetailsJSON.getString("periodicity");
			if(periodicityString.equalsIgnoreCase("YEARLY"))
				periodicity = Periodicity.YEARLY;
			else if(periodicityString.equalsIgnoreCase("QUARTERLY"))
				periodicity = Periodicity.QUARTERLY;
			else if(periodicityString.equalsIgnoreCase("MONTHLY"))
				periodicity = Periodicity.MONTHLY;
			else if(periodicityString.equalsIgnoreCase("WEEKLY"))
				periodicity = Periodicity.WEEKLY;
			else if(periodicityString.equalsIgnoreCase("DAILY"))
				periodicity = Periodicity.DAILY;
			// Assigned even when the string matched nothing, so an unknown periodicity such as
			// "hourly" stores null, the same as no periodicity.
			complexQueryConceptCondition.setPeriodicity(periodicity);
		}
		
		Boolean isDrillDown = false;
		// Only the exact value "yes" turns drill-down on. Drill-down decides whether date filters
		// reach the engine and whether answers look at the whole filtered window or at a single
		// focused date.
		if(conceptDetailsJSON.getString("IS_DRILL_DOWN").equals("yes")) {
			isDrillDown = true;
		}
		OutlierConceptDetails outlierConceptDetails = new OutlierConceptDetails(Concept.OUTLIER, outputType);
		// When focused_date is present, focused_date_type is required too; its absence throws
		// JSONException.
		if(conceptDetailsJSON.has("focused_date")) {
			outlierConceptDetails.setFocused_Date(conceptDetailsJSON.getString("focused_date"));
			outlierConceptDetails.setFocused_Date_Type(conceptDetailsJSON.getString("focused_date_type"));
		}
		if(conceptDetailsJSON.has("focused_date")) {
			outlierConceptDetails.setFocused_Date(conceptDetailsJSON.getString("focused_date"));
			outlierConceptDetails.setFocused_Date_Type(conceptDetailsJSON.getString("focused_date_type"));
		}
		// Stored verbatim, including the literal "null", which the computation and answer steps
		// treat as "no category value named".
		if(conceptDetailsJSON.has("focused_string")) {
			outlierConceptDetails.setFocused_String(conceptDetailsJSON.getString("focused_string"));
		}
		outlierConceptDetails.setDeviation(deviation);
		outlierConceptDetails.setComplexQueryConceptCondition(complexQueryConceptCondition);
		outlierConceptDetails.setDrilledDown(isDrillDown);
		return outlierConceptDetails;
	}

	/**
	 * Maps a validate() code to a one-line HTML message. 1 means no meta, 2 means no measure, and
	 * 3 means no date dimension. Any other code yields a line with no tokens.
	 */
	private String getValidationErrorResponse(Integer errorIndex) {
		Map<Integer, Map<String, TokenProperty>> lineToTokens = new LinkedHashMap<Integer, Map<String, TokenProperty>>();
		Map<String, TokenProperty> line1Tokens = new LinkedHashMap<String, TokenProperty>();
		// errorIndex is unboxed for these comparisons, so a null index would throw
		// NullPointerException; getQueryOutput only passes a non-null, non-zero value.
		if(errorIndex == 1) {
			line1Tokens.put("Meta could not be identified", new TokenProperty(true, "black"));
		}
		else if(errorIndex == 2) {
			line1Tokens.put("1 measure needs to be specified", new TokenProperty(true, "black"));
		}
		else if(errorIndex == 3) {
			line1Tokens.put("At least 1 date dimension needs to be specified", new TokenProperty(true, "black"));
		}
		lineToTokens.put(1, line1Tokens);
		return HTMLResponse.generateHTMLResponse(lineToTokens, false);
	}
	
	/**
	 * Returns 0 when the meta can be computed, otherwise the error code shown by
	 * getValidationErrorResponse. Checks run in order, so a meta missing both measures and
	 * dimensions reports 2, not 3. Only null is tested for the arrays; their contents are not
	 * inspected beyond the date-column search.
	 */
	private Integer validate(ComplexQueryMeta complexQueryMeta) {
		if(complexQueryMeta == null)
		{
			return 1;
		}
		else if(complexQueryMeta != null && complexQueryMeta.getMeasures() == null)
		{
			return 2;
		}
		else if(complexQueryMeta != null && complexQueryMeta.getMeasures() != null && complexQueryMeta.getDimensions() == null)
		{
			return 3;
		}
		else
		{
			boolean isDatePresent = false;
			// Scans for at least one DATE column. For example, dimensions [Region (text),
			// OrderDate (date)] pass with 0, while [Region] alone returns 3.
			for(Dimension dimension : complexQueryMeta.getDimensions()) {
				if(dimension.getColumnType() == ColumnType.DATE) {
					isDatePresent = true;
					break;
				}
			}
			if(isDatePresent == false)
			{
				return 3;
			}
			return 0;
		}
	}
	
	/**
	 * Computes outliers for a validated meta, or returns an OutlierQueryData that carries only the
	 * error code. Without a category column or periodicity, it calls getOutlier and stores an
	 * Outliers result. Otherwise it calls getDateWiseOutlier and stores a CategoryOutliers result.
	 * getQueryOutput checks that result type to choose how to answer. Criteria are converted with
	 * the configured time zone, and date criteria are either passed on or held back depending on
	 * drill-down and output type.
	 */
	@Override
	public ComplexQueryData getComplexQueryData(ComplexQueryMeta complexQueryMeta, ComplexQueryConceptDetails queryDetails, ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration)
			throws Exception {
		
		Integer validationIndex = validate(complexQueryMeta);
		if(validationIndex == 0)
		{
			 OutlierConceptDetails outlierConceptDetails = (OutlierConceptDetails)queryDetails;
			 // Only the first measure is used; any further measures in the meta are ignored.
			 Measure measure = complexQueryMeta.getMeasures()[0];
			 Dimension dateDimension = null;
			 Dimension nonDateDimension = null;
			 OutlierConfiguration outlierConfiguration = new OutlierConfiguration();
			 outlierConfiguration.setOutlierImplementation(OutlierConfiguration.OutlierImplementation.DEFAULT_IMPLEMENTATION);
			 // The loop works on clones rather than the meta's own objects. When several
			 // dimensions share a kind, the last one wins: with two date columns, the second is
			 // used.
			 for(Dimension dimension : complexQueryMeta.getDimensions()) {
				 if(dimension.getColumnType() == ColumnType.DATE) {
					 dateDimension = (Dimension)dimension.clone();
				 }
				 else {
					 nonDateDimension = (Dimension)dimension.clone();
				 }
			 }
			 
			 ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(InsightColumnUtil.getInsightMeasure(measure));
			 ComputationDimension dateDim = ComputationEngineConversion.convertInsightDimToComputationDim(InsightColumnUtil.getInsightDimension(dateDimension));
			 List<ComputationCriteria> computationCriteriaList = new LinkedList<ComputationCriteria>();
			 Criteria[] criterias = complexQueryMeta.getCriteria();
			 // Marks each caller-owned Criteria as a Zia criterion before converting it, so the
			 // meta's criteria are changed by this call.
			 for(Criteria criteria : criterias){
				 criteria.setZiaCriteria(true);
				 computationCriteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(InsightColumnUtil.getInsightCriteria(criteria, complexQueryProcessorConfiguration.getTimeZone())));
			 }
			 ComputationCriteria[] filterCriteria = computationCriteriaList.toArray(new ComputationCriteria [computationCriteriaList.size()]);
			 List<ComputationCriteria> refinedCriteria = new ArrayList<>();
			 List<ComputationCriteria> dateCriteria = new ArrayList<>();
			 // Non-date criteria are always passed to the engine. Date criteria are passed only
			 // when drilled down or when a WHAT answer is wanted, but all of them are collected in
			 // dateCriteria. A non-drilled boolean question about one month therefore analyses the
			 // whole series, and getSimpleResponse then looks for that month among the anomalies.
			 if (filterCriteria != null && filterCriteria.length > 0) {
				 for(ComputationCriteria computationCriteria : filterCriteria) {
					 if(computationCriteria.getColumnType() == com.zoho.nlp.computationengine.data.ColumnType.DATE) {
						 if(outlierConceptDetails.isDrilledDown() || outlierConceptDetails.getOutputType() == OutputType.WHAT ) {
							 refinedCriteria.add(computationCriteria);
						 }
						 dateCriteria.add(computationCriteria);
					 }
					 else {
						 refinedCriteria.add(computationCriteria);
					 }
				 }
			 }
			 
			 // Without a date dimension, the measure is taken as the ACTUAL function. With
			 // drill-down, the first date criterion sets a finer grouping; for example, a YEAR
			 // filter groups by ABS_MONTH so that outliers are found among that year's months.
			 if(dateDim == null) {
				 computationMeasure.setFunction(Function.ACTUAL);
			 }
			 else {
				 if(outlierConceptDetails.isDrilledDown() && !dateCriteria.isEmpty())
					 dateDim.setFunction(getBestFunctionForCriteriaType(dateCriteria.get(0).getCriteriaType()));
			 }
			 ComputationDimension categoryDimension = null;
			 // Plain path, used only when there is no category column and no periodicity;
			 // categoryDimension is still null here, so the engine runs without categories.
			 if(nonDateDimension == null && outlierConceptDetails.getComplexQueryConceptCondition().getPeriodicity() == null) {
				 OutlierParams outlierParams = new OutlierParams(computationMeasure, dateDim, categoryDimension, refinedCriteria.toArray(new ComputationCriteria[refinedCriteria.size()]), complexQueryProcessorConfiguration.getCeConfiguration(), outlierConfiguration);
				 // get results.
				 Outliers outliers = complexQueryProcessorConfiguration.getComputationEngine().getOutlier(outlierParams);
				 if(outlierConceptDetails.getComplexQueryConceptCondition().getPeriodicity() != null) {
					 if(!outlierConceptDetails.isDrilledDown())
						 dateDim.setFunction(getBestFunctionForPeriodicity(outlierConceptDetails.getComplexQueryConceptCondition().getPeriodicity()));
						outlierConfiguration.setPeriod(getPeriodConfiguration(outlierConceptDetails.getComplexQueryConceptCondition().getPeriodicity()));
				 }
				 // Keeps the original measure and the cloned date dimension next to the result, so
				 // answers can refer to them. The caller's criteria are attached unchanged.
				 OutlierQueryData outlierQueryData = new OutlierQueryData(outliers, measure, dateDimension);
				 outlierQueryData.setCriteria(criterias);
				 return outlierQueryData;
			 }
			 
			 // The category path is also reached with no category column but a periodicity set;
			 // nonDateDim and categoryValues then stay null.
			 ComputationDimension nonDateDim = null;
			 String[] categoryValues = null;
			 if(nonDateDimension != null) {
				 nonDateDim = ComputationEngineConversion.convertInsightDimToComputationDim(InsightColumnUtil.getInsightDimension(nonDateDimension));
				 categoryDimension = nonDateDim;
				 
				 // get top category values
				 TopDataFinderParams topDataFinderParams;
				 // Asks for the top category values of the measure, limited by
				 // RAZUtil.getComplexQueryCategoryValue(). It is built each time but sent only
				 // when no focused value was named.
				 topDataFinderParams = new TopDataFinderParams(computationMeasure, nonDateDim, null, null, RAZUtil.getComplexQueryCategoryValue(), InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
				
				 // The string "null" means no category value was named, so the top values are
				 // fetched. An actual null is treated the same way.
				 if(outlierConceptDetails.getFocused_String() != null && !Objects.equals(outlierConceptDetails.getFocused_String(), "null")) {
					 // A named category restricts the engine to that single value, so the result
					 // map has at most that one key.
					 categoryValues = new String [] {outlierConceptDetails.getFocused_String()};
				 }
				 else {
					 categoryValues = complexQueryProcessorConfiguration.getComputationEngine().getTopDataGroupByDimension(topDataFinderParams);
				 }
			 }
			 // Must run before the engine call, because outlierConfiguration is the same object
			 // handed to CategoryOutlierParams. Drill-down keeps the grouping chosen from the date
			 // criteria; otherwise the periodicity picks it. For example, YEARLY groups by
			 // ABS_MONTH with Period.YEAR.
			 if(outlierConceptDetails.getComplexQueryConceptCondition().getPeriodicity() != null) {
				 if(!outlierConceptDetails.isDrilledDown())
					 dateDim.setFunction(getBestFunctionForPeriodicity(outlierConceptDetails.getComplexQueryConceptCondition().getPeriodicity()));
				outlierConfiguration.setPeriod(getPeriodConfiguration(outlierConceptDetails.getComplexQueryConceptCondition().getPeriodicity()));
			 }
			 // get results.
			 CategoryConfiguration categoryConfiguration = new CategoryConfiguration(categoryDimension,categoryValues,RAZUtil.getComplexQueryCategoryValue(), true);
			 CategoryOutlierParams categoryOutlierParams = new CategoryOutlierParams(computationMeasure, dateDim,
						nonDateDim, refinedCriteria.toArray(new ComputationCriteria [0]),
						complexQueryProcessorConfiguration.getCeConfiguration(), categoryConfiguration, outlierConfiguration);
			 CategoryOutliers categoryOutliers = complexQueryProcessorConfiguration.getComputationEngine().getDateWiseOutlier(categoryOutlierParams);
			 OutlierQueryData outlierQueryData = new OutlierQueryData(categoryOutliers, measure, dateDimension);
			 outlierQueryData.setCriteria(criterias);
			 // With a periodicity, the date dimension clone is recorded as the category dimension;
			 // otherwise the non-date clone is recorded, which may be null.
			 if(outlierConceptDetails.getComplexQueryConceptCondition().getPeriodicity() != null) {
				 outlierQueryData.setCategoryDimension(dateDimension);
			 }
			 else {
			 outlierQueryData.setCategoryDimension(nonDateDimension);
			 }
			 return outlierQueryData;
			 
		}
		else
		{
			// Keeps the first measure and first dimension when they exist, so the error result
			// still names what was asked. The null Outliers result plus the error index make
			// getQueryOutput return the validation message.
			Measure errorMeasure = (complexQueryMeta != null && complexQueryMeta.getMeasures() != null && complexQueryMeta.getMeasures().length > 0) ? complexQueryMeta.getMeasures()[0] : null;
			Dimension errorDimension = (complexQueryMeta != null && complexQueryMeta.getDimensions() != null && complexQueryMeta.getDimensions().length > 0) ? complexQueryMeta.getDimensions()[0] : null;
			OutlierQueryData outlierQueryData = new OutlierQueryData((Outliers) null, errorMeasure, errorDimension);
			 outlierQueryData.setErrorMessageIndex(validationIndex);
			return outlierQueryData;
		}
	}

	/**
	 * Answers in three stages. A stored validation error returns its message. A result with
	 * nothing relevant returns the zero-outlier sentence. Otherwise BOOLEAN, HOW_MANY or a null
	 * output type get a one-line sentence from getSimpleResponse, and any other type gets a table
	 * and a bar chart.
	 */
	@Override
	public ComplexQueryOutput getQueryOutput(ComplexQueryConceptDetails complexQueryConceptDetails,
			ComplexQueryData complexQueryData,
			ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) throws NLPException {
		
		ComplexQueryOutput complexQueryOutput = new OutlierQueryOutput();
		boolean isNoOutlier = false;
		// Zero and null both mean validation passed; any other code short-circuits before the
		// computation result is touched.
		if(complexQueryData.getErrorMessageIndex() != null && complexQueryData.getErrorMessageIndex() != 0) {
			complexQueryOutput.setHtmlResponse(getValidationErrorResponse(complexQueryData.getErrorMessageIndex()));
			return complexQueryOutput;
		}
		else {
			if(complexQueryData.getComputationResult() instanceof Outliers) {
				Outliers outliers = (Outliers)complexQueryData.getComputationResult();
				int lowerAnomaliesSize = outliers.getLowerAnomalies().size();
				int upperAnomaliesSize = outliers.getUpperAnomalies().size();
				OutlierConceptDetails outlierConceptDetails = (OutlierConceptDetails) complexQueryConceptDetails;
				// With no deviation, the result counts as empty only when both sides are empty.
				// With a deviation, only the requested side counts. For example, POSITIVE with 0
				// upper and 3 lower anomalies gives "There are 0 Outliers!".
				if(outlierConceptDetails.getDeviation() == null) {
					if(lowerAnomaliesSize+upperAnomaliesSize==0) {
						// No Outlier
						isNoOutlier = true;
					}
				}
				else {
					// && binds tighter than ||, so each deviation is paired with its own side's
					// count.
					if(outlierConceptDetails.getDeviation().equals(Deviation.POSITIVE) && upperAnomaliesSize==0 
							|| outlierConceptDetails.getDeviation().equals(Deviation.NEGATIVE) &&lowerAnomaliesSize==0) {
						isNoOutlier = true;
					}
				}
			}
			else if(complexQueryData.getComputationResult() instanceof CategoryOutliers) {
				CategoryOutliers outliers = (CategoryOutliers)complexQueryData.getComputationResult();
				// For categories, the result is empty only if every category has no anomaly on
				// either side, and an empty map counts as empty. Deviation is not consulted here,
				// so a POSITIVE question whose categories hold only lower anomalies continues to
				// getSimpleResponse.
				ArrayList<Map.Entry<String,Outliers>> entries = new ArrayList<>(outliers.getCategoryOutliersZlabsMap().entrySet());
				isNoOutlier = true;
				for(Map.Entry<String,Outliers> entry : entries) {
					if(!(entry.getValue().getLowerAnomalies().isEmpty() && entry.getValue().getUpperAnomalies().isEmpty())) {
						isNoOutlier = false;
						break;
					}
				}
			}
			if(isNoOutlier) {
				String html = getNoOutlierResponse();
				complexQueryOutput.setHtmlResponse(html);
				return complexQueryOutput;
			}
		}
		// A null output type is routed here too. getSimpleResponse then answers with a count,
		// because its yes/no branch checks for BOOLEAN only.
		if(complexQueryConceptDetails.getOutputType() == OutputType.BOOLEAN || complexQueryConceptDetails.getOutputType() == OutputType.HOW_MANY || complexQueryConceptDetails.getOutputType() == null) {//handling null
			String html = getSimpleResponse((OutlierConceptDetails)complexQueryConceptDetails,(OutlierQueryData)complexQueryData);
			complexQueryOutput.setHtmlResponse(html);
			return complexQueryOutput;
		}
		else {
			// Builds the rows first because the bar is derived from the finished table; both go
			// under their visualisation type names in one JSON object.
			JSONObject tableResponse = getOutlierTableResponse((OutlierConceptDetails)complexQueryConceptDetails,(OutlierQueryData)complexQueryData, complexQueryProcessorConfiguration);
			
			// The bar charts the table's rows, each outlier's value.
			JSONObject barJSONObject = getTableBarResponse(tableResponse, "Value");
			JSONObject tableAndBarJson = new JSONObject();
			tableAndBarJson.put(VizType.BAR.name(), barJSONObject);
			tableAndBarJson.put(VizType.TABLE.name(), tableResponse);
			complexQueryOutput.setPictorialJSON(tableAndBarJson);
			return complexQueryOutput;
		}
	}

	/**
	 * Builds a single HTML line. The branch depends on the result type, on BOOLEAN versus count
	 * output, on deviation, on drill-down and on the focused values. A drilled-down yes/no answer
	 * asks whether any anomaly exists in the filtered window. Without drill-down, it asks whether
	 * the focused date is among the top two anomalies from selectAnomalies. Count answers use full
	 * side sizes, not the two selected.
	 */
	private String getSimpleResponse(OutlierConceptDetails outlierConceptDetails,OutlierQueryData outlierQueryData) {
		Map<Integer, Map<String, TokenProperty>> lineToTokens = new LinkedHashMap<Integer, Map<String, TokenProperty>>();
		Map<String, TokenProperty> line1Tokens = new LinkedHashMap<String, TokenProperty>();
		if(outlierQueryData.getComputationResult() instanceof Outliers) {
			Outliers outliers = (Outliers)outlierQueryData.getComputationResult();
			if(outlierConceptDetails.getOutputType() == OutputType.BOOLEAN) {
					 if(outlierConceptDetails.getDeviation() != null){
						 // With drill-down, the engine already received the date filters, so any
						 // anomaly on the requested side means yes.
						 if(outlierConceptDetails.isDrilledDown()) {
							 if(outlierConceptDetails.getDeviation() == Deviation.POSITIVE) {
								 if(!outliers.getUpperAnomalies().isEmpty()) {
									 String interpretedResult = "Yes. Upper anomaly is present";
									 line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
								 }
								 else {
									 String interpretedResult = "No it doesn't have any upper outlier";
									 line1Tokens.put(interpretedResult, new TokenProperty(false, "black"));
								 }
							 }
							 if(outlierConceptDetails.getDeviation() == Deviation.NEGATIVE) {
								 if(!outliers.getLowerAnomalies().isEmpty()) {
									 String interpretedResult = "Yes it has a lower anomaly(s)";
									 line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
								 }
								 else {
									 String interpretedResult = "No it doesn't have any lower outlier";
									 line1Tokens.put(interpretedResult, new TokenProperty(false, "black"));
								 }
							 }
						 }
						 else {
							if(outlierConceptDetails.getDeviation() == Deviation.POSITIVE) {
								// Without drill-down, only the two most deviating anomalies on
								// that side are compared with the focused date, using string
								// equality on the date key. A single yes or no sentence is added
								// for the whole comparison.
								Outlier[] upperOutliers = selectAnomalies(outliers.getUpperAnomalies());
								boolean isUpperOutlier = false;
								for(Outlier upperOutlier : upperOutliers) {
									// String equality means the focused date must be written
									// exactly as the anomaly's date key; a differently formatted
									// but equal date gives "No".
									if(upperOutlier.getDateTime().equals(outlierConceptDetails.getFocused_Date())) {
										isUpperOutlier = true;
									}
								}
								if(isUpperOutlier) {
									String interpretedResult = "Yes, it is an upper anomaly";
									line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
								}
								else {
									String interpretedResult = "No, it is not an upper anomaly";
									line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
								}
							}
							else {
								Outlier[] lowerOutliers = selectAnomalies(outliers.getLowerAnomalies());
								boolean isLowerOutlier = false;
								for(Outlier lowerOutlier : lowerOutliers) {
									if(lowerOutlier.getDateTime().equals(outlierConceptDetails.getFocused_Date())) {
										isLowerOutlier = true;
									}
								}
								if(isLowerOutlier) {
									String interpretedResult = "Yes, it is a lower anomaly";
									line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
								}
								else {
									String interpretedResult = "No, it is not a lower anomaly";
									line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
								}
							}
						 }
					 }
					 else {
						 // No deviation and drilled down: an anomaly on either side answers yes.
						 if(outlierConceptDetails.isDrilledDown()) {
							 if(outliers.getLowerAnomalies().isEmpty() && outliers.getUpperAnomalies().isEmpty()) {
								 String interpretedResult = "No it doesn't have any outlier";
								 line1Tokens.put(interpretedResult, new TokenProperty(false, "black"));
							 }
							 else {
								 String interpretedResult = "Yes it has an outlier(s)";
								 line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
							 }
						 }
						 else {
							 // Upper anomalies are checked first; the lower ones are searched only
							 // if the focused date was not found among them, so one sentence is
							 // produced.
							 Outlier [] upperOutliers = selectAnomalies(outliers.getUpperAnomalies());
							 Outlier [] lowerOutliers = selectAnomalies(outliers.getLowerAnomalies());
							 boolean isOutlierPresent = false;
							 for(Outlier upperOutlier : upperOutliers) {
								 if(upperOutlier.getDateTime().equals(outlierConceptDetails.getFocused_Date())) {
									 String interpretedResult = "Yes, it is an upper anomaly";
									 line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
									 isOutlierPresent = true;
								 }
							 }
							 if(!isOutlierPresent) {
							 for(Outlier lowerOutlier : lowerOutliers) {
								 if(lowerOutlier.getDateTime().equals(outlierConceptDetails.getFocused_Date())) {
									 String interpretedResult = "Yes, it is a lower anomaly";
									 line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
									 isOutlierPresent = true;
								 }
							 }
							}
							 if(!isOutlierPresent) {
								 String interpretedResult = "It is not an anomaly";
								 line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
							 }
						 }
					 }
			}
			else {
				// Count answer: the whole side is counted, not just the two selected. For example,
				// 5 upper and 2 lower anomalies with no deviation give "There are 7 outliers".
				if(outlierConceptDetails.getDeviation() != null) {
					if(outlierConceptDetails.getDeviation() == Deviation.POSITIVE) {
						int noOfUpperAnomalies = outliers.getUpperAnomalies().size();
						String interpretedResult = "There are "+String.valueOf(noOfUpperAnomalies) + " upper outlier(s)";
						line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
					}
					else {
						int noOfLowerAnomalies = outliers.getLowerAnomalies().size();
						String interpretedResult = "There are "+String.valueOf(noOfLowerAnomalies) + " lower outlier(s)";
						line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
					}
					
				}
				else {
					int noOfUpperAnomalies = outliers.getUpperAnomalies().size();
					int noOfLowerAnomalies = outliers.getLowerAnomalies().size();
					int totalNoOfOutliers = noOfUpperAnomalies + noOfLowerAnomalies;
					String interpretedResult = "There are "+String.valueOf(totalNoOfOutliers) + " outliers";
					line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
				}
			}
		}
		else if(outlierQueryData.getComputationResult() instanceof CategoryOutliers) {
			CategoryOutliers categoryOutliers = (CategoryOutliers)outlierQueryData.getComputationResult();
			if(outlierConceptDetails.getOutputType() == OutputType.BOOLEAN) {
				if(outlierConceptDetails.getDeviation() != null){
					 if(outlierConceptDetails.isDrilledDown()) {
						 if(outlierConceptDetails.getDeviation() == Deviation.POSITIVE) {
							 boolean isAnomalyPresent = false;
							 // Iteration stops at the first category that has an upper anomaly;
							 // one such category is enough for yes.
							 for(Map.Entry<String,Outliers> entry : categoryOutliers.getCategoryOutliersZlabsMap().entrySet()) {
								 if(!entry.getValue().getUpperAnomalies().isEmpty()) {
									 String interpretedResult = "Yes. Upper anomaly is present";
									 line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
									 isAnomalyPresent = true;
									 break;
								 }
							 }
							 if(!isAnomalyPresent) {
								 String interpretedResult = "No it doesn't have any upper outlier";
								 line1Tokens.put(interpretedResult, new TokenProperty(false, "black"));
							 }
						 }
						 if(outlierConceptDetails.getDeviation() == Deviation.NEGATIVE) {
							 boolean isAnomalyPresent = false;
							 for(Map.Entry<String,Outliers> entry : categoryOutliers.getCategoryOutliersZlabsMap().entrySet()) {
								 if(!entry.getValue().getLowerAnomalies().isEmpty()) {
									 String interpretedResult = "Yes. Lower anomaly is present";
									 line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
									 isAnomalyPresent = true;
									 break;
								 }
							 }
							 if(!isAnomalyPresent) {
								 String interpretedResult = "No it doesn't have any lower outlier";
								 line1Tokens.put(interpretedResult, new TokenProperty(false, "black"));
							 }
						 }
					 }
					 else if(outlierConceptDetails.getFocused_String() != null) {
						 // The lookup uses the exact category string; a value outside the computed
						 // categories returns null and produces the "There is no value" sentence.
						 Outliers focusedOutlier = categoryOutliers.getCategoryOutliersZlabsMap().get(outlierConceptDetails.getFocused_String());
						if(outlierConceptDetails.getDeviation() == Deviation.POSITIVE) {
							boolean isOutlier = false;
							if(focusedOutlier != null) {
								Outlier[] upperOutliers = selectAnomalies(focusedOutlier.getUpperAnomalies());
								for(Outlier upperOutlier : upperOutliers) {
									if(upperOutlier.getDateTime().equals(outlierConceptDetails.getFocused_Date())) {
										String interpretedResult = "Yes, it is an upper anomaly";
										line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
										isOutlier = true;
										break;
									}
								}
								if(!isOutlier) {
									String interpretedResult = "No, it is not an upper anomaly";
									line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
								}
							}
							else {
								String interpretedResult = "There is no value " + outlierConceptDetails.getFocused_String() + " for the specified column";
								line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
							}
						}
						else {
							boolean isOutlier = false;
							if(focusedOutlier != null) {
								Outlier[] lowerOutliers = selectAnomalies(focusedOutlier.getLowerAnomalies());
								for(Outlier lowerOutlier : lowerOutliers) {
									if(lowerOutlier.getDateTime().equals(outlierConceptDetails.getFocused_Date())) {
										String interpretedResult = "Yes, it is a lower anomaly";
										line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
										isOutlier = true;
										break;
									}
								}
								if(!isOutlier) {
									String interpretedResult = "No, it is not a lower anomaly";
									line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
								}
							}
							else {
								String interpretedResult = "There is no value " + outlierConceptDetails.getFocused_String() + " for the specified column";
								line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
							}
						}
					 }
					 else {
						// Reached when no focused value was extracted, so the user is asked to
						// name one.
						String interpretedResult = "Specify a value for the column mentioned";
						line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
					 }
				}
				else {
					 if(outlierConceptDetails.isDrilledDown()) {
						 boolean isAnomalyPresent = false;
						 for(Map.Entry<String,Outliers> entry : categoryOutliers.getCategoryOutliersZlabsMap().entrySet()) {
							 if(!(entry.getValue().getLowerAnomalies().isEmpty() && entry.getValue().getUpperAnomalies().isEmpty())) {
								 String interpretedResult = "Yes it has an outlier(s)";
								 line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
								 isAnomalyPresent = true;
								 break;
							 }
						 }
						 if(!isAnomalyPresent) {
							 String interpretedResult = "No it doesn't have any outlier";
							 line1Tokens.put(interpretedResult, new TokenProperty(false, "black"));
						 }
					 }
					 else  if(!Objects.equals(outlierConceptDetails.getFocused_String(), "null")) {
						 Outliers focusedOutlier = categoryOutliers.getCategoryOutliersZlabsMap().get(outlierConceptDetails.getFocused_String());
						 boolean isOutlier = false;
						 if(focusedOutlier != null) {
							 // Both sides are reduced to their top two before the focused date is
							 // compared; upper is tried first, and either match gives the same
							 // sentence.
							 Outlier [] upperOutliers = selectAnomalies(focusedOutlier.getUpperAnomalies());
							 Outlier [] lowerOutliers = selectAnomalies(focusedOutlier.getLowerAnomalies());
							 for(Outlier upperOutlier : upperOutliers) {
								 if(upperOutlier.getDateTime().equals(outlierConceptDetails.getFocused_Date())) {
									 String interpretedResult = "Yes, it is an outlier";
									 line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
									 isOutlier = true;
									 break;
								 }
							 }
							 if(!isOutlier) {
								 for(Outlier lowerOutlier : lowerOutliers) {
									 if(lowerOutlier.getDateTime().equals(outlierConceptDetails.getFocused_Date())) {
										 String interpretedResult = "Yes, it is an outlier";
										 line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
										 isOutlier = true;
										 break;
									 }
								 }
							 }
							 if(!isOutlier) {
								 String interpretedResult = "No, it is not an outlier";
								 line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
							 }
						 }
						 else {
							 String interpretedResult = "There is no value " + outlierConceptDetails.getFocused_String() + " for the specified column";
							 line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
						 }
					 }
					 else {
						String interpretedResult = "Specify a value for the column mentioned";
						line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
					 }
				}
			}
			else {
				// Category counts also need a named category, and they count that category's full
				// side sizes, not across all categories.
				if(!Objects.equals(outlierConceptDetails.getFocused_String(), "null")) {
				       Outliers outliers = categoryOutliers.getCategoryOutliersZlabsMap().get(outlierConceptDetails.getFocused_String());
				       if(outliers != null) {
				    	   if(outlierConceptDetails.getDeviation() != null) {
				    		   if(outlierConceptDetails.getDeviation() == Deviation.POSITIVE) {
				    			   int noOfUpperAnomalies = outliers.getUpperAnomalies().size();
				    			   String interpretedResult = "There are "+String.valueOf(noOfUpperAnomalies) + " upper outlier(s)";
									line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
				    		   }
				    		   else {
				    			   int noOfLowerAnomalies = outliers.getLowerAnomalies().size();
				    			   String interpretedResult = "There are "+String.valueOf(noOfLowerAnomalies) + " lower outlier(s)";
									line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
				    		   }
				    	   }
				    	   else {
							int noOfUpperAnomalies = outliers.getUpperAnomalies().size();
							int noOfLowerAnomalies = outliers.getLowerAnomalies().size();
							int totalNoOfOutliers = noOfUpperAnomalies + noOfLowerAnomalies;
							String interpretedResult = "There are "+String.valueOf(totalNoOfOutliers) + " outliers";
							line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
				    	   }
				    	   
				       }
				       else {
							String interpretedResult = "There is no value " + outlierConceptDetails.getFocused_String() + " for the specified column";
				    	   line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
				       }
				}
				else 
				{
					String interpretedResult = "Specify a value for the column mentioned";
					line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
				}
			}
		}
		lineToTokens.put(1, line1Tokens);
		return HTMLResponse.generateHTMLResponse(lineToTokens, false);
	}
	
	/**
	 * Fixed one-line message used by getQueryOutput whenever the relevant anomalies are empty.
	 */
	private String getNoOutlierResponse() {
		Map<Integer, Map<String, TokenProperty>> lineToTokens = new LinkedHashMap<Integer, Map<String, TokenProperty>>();
		int index = 1;
		Map<String, TokenProperty> line1Tokens = new LinkedHashMap<String, TokenProperty>();
		String interpretedResult = "There are 0 Outliers!";
		line1Tokens.put(interpretedResult, new TokenProperty(true, "black"));
		lineToTokens.put(index, line1Tokens);
		return HTMLResponse.generateHTMLResponse(lineToTokens, false);
	}
	
	/**
	 * Turns a map from date key to metric map into Outlier objects, reading metrics by name; a
	 * missing metric becomes null. The list is sorted with TimeSeriesUtil's deviation comparator
	 * and then cut. Three anomalies give two, one gives one, and an empty map gives an empty
	 * array. The sentence and table builders rely on this cut.
	 */
	public static Outlier[] selectAnomalies(Map<String, Map<String, Double>> anomalies) {
		List<Outlier> outliers = new ArrayList<>();
		for (Map.Entry<String, Map<String, Double>> entry : anomalies.entrySet()) {
			String key = entry.getKey();
			Map<String, Double> value = entry.getValue();
			Double dp = value.get("DeviationPercentage");
			Double cs = value.get("ContextualSignificance");
			Double expected = value.get("Expected");
			Double actual = value.get("Actual");
			Double difference = value.get("Difference");

			// The map key becomes the outlier's date-time, which callers compare with the focused
			// date and convert as milliseconds for display.
			Outlier outlier = new Outlier(key, expected, actual, difference, dp, cs, null);
			outliers.add(outlier);
		}
		Comparator<Outlier> deviationComparator = TimeSeriesUtil.getDeviationComparator();
		Collections.sort(outliers, deviationComparator);
		// keep at most the two most deviating anomalies
		List<Outlier> selectedAnomalies = new ArrayList<>();
		if (outliers.size()>0) {
			selectedAnomalies.add(outliers.get(0));
			if (outliers.size()>1)
				selectedAnomalies.add(outliers.get(1));
		}
		return selectedAnomalies.toArray(new Outlier [selectedAnomalies.size()]);
	}
	
	/**
	 * Builds the table for WHAT answers from at most two anomalies per side, chosen by
	 * selectAnomalies. Plain results get four columns; category results add "Outlier Category"
	 * first, and rows follow map order. Without a deviation, upper rows come before lower ones,
	 * giving up to four rows per category. Returns null when the result is neither result type.
	 */
	private JSONObject getOutlierTableResponse(OutlierConceptDetails outlierConceptDetails, OutlierQueryData outlierQueryData, ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) throws NLPException {
		
		if(outlierQueryData.getComputationResult() instanceof Outliers ) { 
			
			Outliers outliers = (Outliers)outlierQueryData.getComputationResult();
			Pair<InsightDimension[], InsightDimension[]> dateAndNonDateDimensions = InsightFinderUtil.getDateAndNonDateDimIndeces(InsightsColumnConversion.convertComputationDimensionToInsightDimension(outliers.getMeta().getDimensions()));
			// The date grouping comes from the result's own meta, so narrated dates match the
			// function the engine used; [0] throws if that meta has no date dimension.
			InsightDimension dateDimension = dateAndNonDateDimensions.getFirst()[0];
			if(outliers != null) {
				List<ColumnHeader> columnHeaders  = new ArrayList<ColumnHeader>();
				ColumnHeader outlierHeader = new ColumnHeader("Outliers","PLAIN");
				columnHeaders.add(outlierHeader);
				
				ColumnHeader value = new ColumnHeader("Value","PLAIN");
				columnHeaders.add(value);
				
				ColumnHeader expectedValue = new ColumnHeader("Expected Value","PLAIN");
				columnHeaders.add(expectedValue);
				
				ColumnHeader deviation = new ColumnHeader("Deviation","PLAIN");
				columnHeaders.add(deviation);
				
				if(outlierConceptDetails.getDeviation() != null) {
					if(outlierConceptDetails.getDeviation() == Deviation.POSITIVE) {
						List<Map<String, Object>> rows = new ArrayList<>();
						List<String> rowDetails = new ArrayList<>();
						Map<String, Object> row1 = new LinkedHashMap<>();
						for(Outlier upperOutlier : selectAnomalies(outliers.getUpperAnomalies())) {
								rowDetails = new ArrayList<>();
								row1 = new LinkedHashMap<>();
								// The anomaly key is read as milliseconds and formatted with the
								// fiscal-year and week settings, then narrated in the configured
								// language and time zone.
								String formattedDate=InsightDateUtil.MillisecondDateConversion(complexQueryProcessorConfiguration.getFiscalYear(),complexQueryProcessorConfiguration.getWeekConfiguration(),upperOutlier.getDateTime(),dateDimension.getFunction());
								String narrationDate = DateNarrationUtil.getDateNarration(formattedDate, dateDimension.getFunction(), complexQueryProcessorConfiguration.getCeConfiguration().getLanguage(),complexQueryProcessorConfiguration.getFiscalYear(),complexQueryProcessorConfiguration.getWeekConfiguration(),null,complexQueryProcessorConfiguration.getTimeZone());
								rowDetails.add(narrationDate);
								// Values are rounded to 2 decimals. doubleValue() unboxes each
								// metric, so an anomaly missing Actual, Expected or
								// DeviationPercentage throws NullPointerException.
								rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(upperOutlier.getActualValue().doubleValue(),2)));
								rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(upperOutlier.getExpectedValue().doubleValue(),2)));
								rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(upperOutlier.getDeviationPercentage().doubleValue(),2)));
								// Pairs the nth header with the nth value, so a new column needs
								// both a header and a value added at the same position.
								for(int i=0; i<columnHeaders.size(); i++){
									row1.put(columnHeaders.get(i).getName(), rowDetails.get(i));
								}
								rows.add(row1);
						}
						return TableResponse.generateJSONOutput(columnHeaders, rows);
						
					}
					else {
						ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
						List<String> rowDetails = new ArrayList<>();
						Map<String, Object> row1 = new LinkedHashMap<>();
						
						for(Outlier lowerOutlier : selectAnomalies(outliers.getLowerAnomalies())) {
							rowDetails = new ArrayList<>();
							row1 = new LinkedHashMap<>();
							String formattedDate=InsightDateUtil.MillisecondDateConversion(complexQueryProcessorConfiguration.getFiscalYear(),complexQueryProcessorConfiguration.getWeekConfiguration(),lowerOutlier.getDateTime(),dateDimension.getFunction());
							String narrationDate = DateNarrationUtil.getDateNarration(formattedDate, dateDimension.getFunction(), complexQueryProcessorConfiguration.getCeConfiguration().getLanguage(),complexQueryProcessorConfiguration.getFiscalYear(),complexQueryProcessorConfiguration.getWeekConfiguration(),null,complexQueryProcessorConfiguration.getTimeZone());
							rowDetails.add(narrationDate);
							rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(lowerOutlier.getActualValue().doubleValue(),2)));
							rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(lowerOutlier.getExpectedValue().doubleValue(),2)));
							rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(lowerOutlier.getDeviationPercentage().doubleValue(),2)));
							for(int i=0; i<columnHeaders.size(); i++){
								row1.put(columnHeaders.get(i).getName(), rowDetails.get(i));
							}
							rows.add(row1);
						}
						return TableResponse.generateJSONOutput(columnHeaders, rows);
					}
				}
				else {
					List<Map<String, Object>> rows = new ArrayList<>();
					List<String> rowDetails = new ArrayList<>();
					Map<String, Object> row1 = new LinkedHashMap<>();
					Map<String, Map<String, Double>> upperAnomalies = outliers.getUpperAnomalies();
					Map<String, Map<String, Double>> lowerAnomalies = outliers.getLowerAnomalies();
					for(Outlier upperOutlier : selectAnomalies(outliers.getUpperAnomalies())) {
							rowDetails = new ArrayList<>();
							row1 = new LinkedHashMap<>();
							String formattedDate=InsightDateUtil.MillisecondDateConversion(complexQueryProcessorConfiguration.getFiscalYear(),complexQueryProcessorConfiguration.getWeekConfiguration(),upperOutlier.getDateTime(),dateDimension.getFunction());
							String narrationDate = DateNarrationUtil.getDateNarration(formattedDate, dateDimension.getFunction(), complexQueryProcessorConfiguration.getCeConfiguration().getLanguage(),complexQueryProcessorConfiguration.getFiscalYear(),complexQueryProcessorConfiguration.getWeekConfiguration(),null,complexQueryProcessorConfiguration.getTimeZone());
							rowDetails.add(narrationDate);
							rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(upperOutlier.getActualValue().doubleValue(),2)));
							rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(upperOutlier.getExpectedValue().doubleValue(),2)));
							rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(upperOutlier.getDeviationPercentage().doubleValue(),2)));
							for(int i=0; i<columnHeaders.size(); i++){
								row1.put(columnHeaders.get(i).getName(), rowDetails.get(i));
							}
							rows.add(row1);
						}
					for(Outlier lowerOutlier : selectAnomalies(outliers.getLowerAnomalies())) {
						rowDetails = new ArrayList<>();
						row1 = new LinkedHashMap<>();
						String formattedDate=InsightDateUtil.MillisecondDateConversion(complexQueryProcessorConfiguration.getFiscalYear(),complexQueryProcessorConfiguration.getWeekConfiguration(),lowerOutlier.getDateTime(),dateDimension.getFunction());
						String narrationDate = DateNarrationUtil.getDateNarration(formattedDate, dateDimension.getFunction(), complexQueryProcessorConfiguration.getCeConfiguration().getLanguage(),complexQueryProcessorConfiguration.getFiscalYear(),complexQueryProcessorConfiguration.getWeekConfiguration(),null,complexQueryProcessorConfiguration.getTimeZone());
						rowDetails.add(narrationDate);
						rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(lowerOutlier.getActualValue().doubleValue(),2)));
						rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(lowerOutlier.getExpectedValue().doubleValue(),2)));
						rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(lowerOutlier.getDeviationPercentage().doubleValue(),2)));
						for(int i=0; i<columnHeaders.size(); i++){
							row1.put(columnHeaders.get(i).getName(), rowDetails.get(i));
						}
						rows.add(row1);
					}
					return TableResponse.generateJSONOutput(columnHeaders, rows);
				}
			}
		}
		else if(outlierQueryData.getComputationResult() instanceof CategoryOutliers) {
			CategoryOutliers categoryOutliers = (CategoryOutliers)outlierQueryData.getComputationResult();
			Pair<InsightDimension[], InsightDimension[]> dateAndNonDateDimensions = InsightFinderUtil.getDateAndNonDateDimIndeces(InsightsColumnConversion.convertComputationDimensionToInsightDimension(categoryOutliers.getMeta().getDimensions()));
			InsightDimension dateDimension = dateAndNonDateDimensions.getFirst()[0];
			if(categoryOutliers != null) {
				List<ColumnHeader> columnHeaders  = new ArrayList<ColumnHeader>();
				// Category tables put the category key first, so each row's values are shifted by
				// one relative to the plain table.
				ColumnHeader categoryHeader = new ColumnHeader("Outlier Category","PLAIN");
				columnHeaders.add(categoryHeader);
				
				ColumnHeader outlierHeader = new ColumnHeader("Outliers","PLAIN");
				columnHeaders.add(outlierHeader);
				
				ColumnHeader valueHeader = new ColumnHeader("Value","PLAIN");
				columnHeaders.add(valueHeader);
				
				ColumnHeader expectedValue = new ColumnHeader("Expected Value","PLAIN");
				columnHeaders.add(expectedValue);
				
				ColumnHeader deviation = new ColumnHeader("Deviation","PLAIN");
				columnHeaders.add(deviation);
				
				// Keys are category values and each value holds that category's upper and lower
				// anomaly maps.
				Map<String, Outliers> outliers = categoryOutliers.getCategoryOutliersZlabsMap();
				
				if(outlierConceptDetails.getDeviation() != null) {
					if(outlierConceptDetails.getDeviation() == Deviation.POSITIVE) {
						List<Map<String, Object>> rows = new ArrayList<>();
						List<String> rowDetails = new ArrayList<>();
						Map<String, Object> row1 = new LinkedHashMap<>();
						// Each category contributes up to two rows, and rows stay grouped by
						// category in the map's iteration order.
						for(Map.Entry<String,Outliers> entry : outliers.entrySet()) {
							String key = entry.getKey();
							Outliers value = entry.getValue();
							for(Outlier upperOutlier : selectAnomalies(value.getUpperAnomalies())) {
									rowDetails = new ArrayList<>();
									row1 = new LinkedHashMap<>();
									String formattedDate=InsightDateUtil.MillisecondDateConversion(complexQueryProcessorConfiguration.getFiscalYear(),complexQueryProcessorConfiguration.getWeekConfiguration(),upperOutlier.getDateTime(),dateDimension.getFunction());
									String narrationDate = DateNarrationUtil.getDateNarration(formattedDate, dateDimension.getFunction(), complexQueryProcessorConfiguration.getCeConfiguration().getLanguage(),complexQueryProcessorConfiguration.getFiscalYear(),complexQueryProcessorConfiguration.getWeekConfiguration(),null,complexQueryProcessorConfiguration.getTimeZone());
								    rowDetails.add(key);
									rowDetails.add(narrationDate);
									rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(upperOutlier.getActualValue().doubleValue(),2)));
									rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(upperOutlier.getExpectedValue().doubleValue(),2)));
									rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(upperOutlier.getDeviationPercentage().doubleValue(),2)));
									for(int i=0; i<columnHeaders.size(); i++){
										row1.put(columnHeaders.get(i).getName(), rowDetails.get(i));
									}
									rows.add(row1);
							}
						}
						return TableResponse.generateJSONOutput(columnHeaders, rows);
						
					}
					else {
						ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
						List<String> rowDetails = new ArrayList<>();
						Map<String, Object> row1 = new LinkedHashMap<>();
						
						for(Map.Entry<String,Outliers>entry : outliers.entrySet()) {
							String key = entry.getKey();
							Outliers value = entry.getValue();
							for(Outlier lowerOutlier : selectAnomalies(value.getLowerAnomalies())) {
								rowDetails = new ArrayList<>();
								row1 = new LinkedHashMap<>();
								String formattedDate=InsightDateUtil.MillisecondDateConversion(complexQueryProcessorConfiguration.getFiscalYear(),complexQueryProcessorConfiguration.getWeekConfiguration(),lowerOutlier.getDateTime(),dateDimension.getFunction());
								String narrationDate = DateNarrationUtil.getDateNarration(formattedDate, dateDimension.getFunction(), complexQueryProcessorConfiguration.getCeConfiguration().getLanguage(),complexQueryProcessorConfiguration.getFiscalYear(),complexQueryProcessorConfiguration.getWeekConfiguration(),null,complexQueryProcessorConfiguration.getTimeZone());
								rowDetails.add(key);
								rowDetails.add(narrationDate);
								rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(lowerOutlier.getActualValue().doubleValue(),2)));
								rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(lowerOutlier.getExpectedValue().doubleValue(),2)));
								rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(lowerOutlier.getDeviationPercentage().doubleValue(),2)));
								for(int i=0; i<columnHeaders.size(); i++){
									row1.put(columnHeaders.get(i).getName(), rowDetails.get(i));
								}
								rows.add(row1);
							}
						}
						return TableResponse.generateJSONOutput(columnHeaders, rows);
					}
				}
				else {
					List<Map<String, Object>> rows = new ArrayList<>();
					List<String> rowDetails = new ArrayList<>();
					Map<String, Object> row1 = new LinkedHashMap<>();
					// For each category, its top two upper rows are followed by its top two lower
					// rows before the next category starts.
					for(Map.Entry<String,Outliers> entry : outliers.entrySet()) {
						String key = entry.getKey();
						Outliers value = entry.getValue();
						Map<String, Map<String, Double>> upperAnomalies = value.getUpperAnomalies();
						Map<String, Map<String, Double>> lowerAnomalies = value.getLowerAnomalies();
						for(Outlier upperOutlier : selectAnomalies(upperAnomalies)) {
							rowDetails = new ArrayList<>();
							row1 = new LinkedHashMap<>();
							String formattedDate=InsightDateUtil.MillisecondDateConversion(complexQueryProcessorConfiguration.getFiscalYear(),complexQueryProcessorConfiguration.getWeekConfiguration(),upperOutlier.getDateTime(),dateDimension.getFunction());
							String narrationDate = DateNarrationUtil.getDateNarration(formattedDate, dateDimension.getFunction(), complexQueryProcessorConfiguration.getCeConfiguration().getLanguage(),complexQueryProcessorConfiguration.getFiscalYear(),complexQueryProcessorConfiguration.getWeekConfiguration(),null,complexQueryProcessorConfiguration.getTimeZone());
							rowDetails.add(key);
							rowDetails.add(narrationDate);
							rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(upperOutlier.getActualValue().doubleValue(),2)));
							rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(upperOutlier.getExpectedValue().doubleValue(),2)));
							rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(upperOutlier.getDeviationPercentage().doubleValue(),2)));
							for(int i=0; i<columnHeaders.size(); i++){
								row1.put(columnHeaders.get(i).getName(), rowDetails.get(i));
							}
							rows.add(row1);
						}
						for(Outlier lowerOutlier : selectAnomalies(lowerAnomalies)) {
							rowDetails = new ArrayList<>();
							row1 = new LinkedHashMap<>();
							String formattedDate=InsightDateUtil.MillisecondDateConversion(complexQueryProcessorConfiguration.getFiscalYear(),complexQueryProcessorConfiguration.getWeekConfiguration(),lowerOutlier.getDateTime(),dateDimension.getFunction());
							String narrationDate = DateNarrationUtil.getDateNarration(formattedDate, dateDimension.getFunction(), complexQueryProcessorConfiguration.getCeConfiguration().getLanguage(),complexQueryProcessorConfiguration.getFiscalYear(),complexQueryProcessorConfiguration.getWeekConfiguration(),null,complexQueryProcessorConfiguration.getTimeZone());
							rowDetails.add(key);
							rowDetails.add(narrationDate);
							rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(lowerOutlier.getActualValue().doubleValue(),2)));
							rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(lowerOutlier.getExpectedValue().doubleValue(),2)));
							rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(lowerOutlier.getDeviationPercentage().doubleValue(),2)));
							for(int i=0; i<columnHeaders.size(); i++){
								row1.put(columnHeaders.get(i).getName(), rowDetails.get(i));
							}
							rows.add(row1);
						}
						
					}
					return TableResponse.generateJSONOutput(columnHeaders, rows);
				}
			}
		}
		return null;
	}
	
	/**
	 * Picks a grouping one level finer than a drill-down date filter. YEAR gives ABS_MONTH,
	 * ABS_QUARTER gives ABS_WEEK, and ABS_MONTH or ABS_WEEK give FULLDATE. FULLDATE gives HOUR,
	 * and any other type falls back to FULLDATE.
	 */
	private Function getBestFunctionForCriteriaType(CriteriaType criteriaType) {
		if(criteriaType == CriteriaType.YEAR) {
			return Function.ABS_MONTH;
		}
		if(criteriaType == CriteriaType.ABS_QUARTER) {
			return Function.ABS_WEEK;
		}
		if(criteriaType == CriteriaType.ABS_MONTH || criteriaType == CriteriaType.ABS_WEEK) {
			return Function.FULLDATE;
		}
		if(criteriaType == CriteriaType.FULLDATE) {
			return Function.HOUR;
		}
		return Function.FULLDATE;
	}
	
	/**
	 * YEARLY groups by ABS_MONTH and QUARTERLY by ABS_WEEK; MONTHLY, WEEKLY, DAILY and any other
	 * value group by FULLDATE.
	 */
	private Function getBestFunctionForPeriodicity(Periodicity periodicity) {
		if(periodicity == Periodicity.YEARLY) 
			return Function.ABS_MONTH;
		if(periodicity == Periodicity.QUARTERLY) 
			return Function.ABS_WEEK;
		return Function.FULLDATE;
	}
	/**
	 * Maps the periodicity to the outlier period, for example QUARTERLY to ABS_QUARTER. A null
	 * periodicity returns null, and so does any constant without a case here.
	 */
	private Period getPeriodConfiguration(Periodicity periodicity) {
		if(periodicity != null) {
			switch(periodicity) {
			case QUARTERLY:
				return Period.ABS_QUARTER;
			case YEARLY:
				return Period.YEAR;
			case MONTHLY:
				return Period.ABS_MONTH;
			case WEEKLY:
				return Period.ABS_WEEK;
			case HOURLY:
				return Period.HOUR;
			case DAILY:
				return Period.DAILY;
			}
		}
		return null;
	}
}
