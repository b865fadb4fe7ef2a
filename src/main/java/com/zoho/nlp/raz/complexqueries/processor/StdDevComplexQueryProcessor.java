/*
 * Answers standard-deviation questions about one measure over time. The flow runs through three
 * overridden steps. First, getQueryExtractionDetails turns the parsed concept JSON into a
 * StdDevConceptDetails holding the output type, threshold and periodicity. Next,
 * getComplexQueryData checks the query meta, converts the measure, date dimension and filters into
 * computation-engine types and asks the engine for the deviation. Last, getQueryOutput renders
 * that result as an HTML response. The private helpers map threshold, criteria type and
 * periodicity values to engine functions and periods.
 */
package com.zoho.nlp.raz.complexqueries.processor;

import com.zoho.nlp.computationengine.CategoryCorrelation;
import com.zoho.nlp.computationengine.Correlation;
import com.zoho.nlp.computationengine.StandardDeviation;
import com.zoho.nlp.computationengine.configuration.CorrelationConfiguration.Period;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.CriteriaType;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.params.StandardDeviationParams;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.complexqueries.ComplexQueryConceptCondition;
import com.zoho.nlp.raz.complexqueries.ComplexQueryConceptCondition.Periodicity;
import com.zoho.nlp.raz.complexqueries.ComplexQueryConceptCondition.ThresholdState;
import com.zoho.nlp.raz.complexqueries.ComplexQueryMeta;
import com.zoho.nlp.raz.complexqueries.Concept;
import com.zoho.nlp.raz.complexqueries.Direction;
import com.zoho.nlp.raz.complexqueries.OutputType;
import com.zoho.nlp.raz.complexqueries.computation.ComplexQueryData;
import com.zoho.nlp.raz.complexqueries.computation.CorrelationQueryData;
import com.zoho.nlp.raz.complexqueries.computation.StdDevQueryData;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;
import com.zoho.nlp.raz.complexqueries.extraction.CorrelationConceptDetails;
import com.zoho.nlp.raz.complexqueries.extraction.StdDevConceptDetails;
import com.zoho.nlp.raz.complexqueries.interpretation.ComplexQueryOutput;
import com.zoho.nlp.raz.complexqueries.interpretation.StdDevQueryOutput;
import com.zoho.nlp.raz.complexqueries.response.ColumnHeader;
import com.zoho.nlp.raz.complexqueries.response.HTMLResponse;
import com.zoho.nlp.raz.complexqueries.response.TableResponse;
import com.zoho.nlp.raz.complexqueries.response.TokenProperty;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StdDevComplexQueryProcessor extends ComplexQueryProcessor {
	
	@Override
	public ComplexQueryConceptDetails getQueryExtractionDetails(JSONObject conceptDetailsJSON) throws Exception {
		
		// getString throws a JSONException when "output_type" is missing, so the key is required,
		// while any value other than "what" or "boolean" leaves outputType null.
		String outputTypeString = conceptDetailsJSON.getString("output_type");
		
		Dimension date_dim = null;
		Dimension non_date_dim = null;
		
		ComplexQueryConceptCondition complexQueryConceptCondition = new ComplexQueryConceptCondition();
		Periodicity periodicity = null;
		
		OutputType outputType = null;
		
		if(outputTypeString.equals("what")) {
			outputType = OutputType.WHAT;
		}
		else if(outputTypeString.equals("boolean")) {
			outputType = OutputType.BOOLEAN;
		}
		
		Direction direction = null;
		// "direction" is read with getString too, so a concept without it fails here even though
		// only "positive" and "negative" are matched.
		if(conceptDetailsJSON.getString("direction").equals("positive")) {
			direction = Direction.POSITIVE;
		}
		else if(conceptDetailsJSON.getString("direction").equals("negative")) { 
			direction = Direction.NEGATIVE;
		}		
		
		//extracting the criteria details
		if(conceptDetailsJSON.optJSONArray("criteria") != null) {
			JSONArray jsonArray  = conceptDetailsJSON.getJSONArray("criteria");
			for(Object object: jsonArray) {
				
				// Each entry must be a JSONObject with a "type" key; get throws a JSONException if
				// it is missing, and the cast fails for non-object entries.
				String type = (String) ((JSONObject) object).get("type");
				//stddev keyword is present as condition criteria
				if(type.equals("std_dev_condition")) {
					String subType = (String) ((JSONObject) object).get("sub_type");
					if(subType.equals("above")) {
						complexQueryConceptCondition.setThresholdState(ThresholdState.ABOVE);
						complexQueryConceptCondition.setMinValue(((JSONObject) object).getJSONObject("value").getDouble("min"));
						continue;
					}
					
					if(subType.equals("below")) {
						complexQueryConceptCondition.setThresholdState(ThresholdState.BELOW);
						complexQueryConceptCondition.setMaxValue(((JSONObject) object).getJSONObject("value").getDouble("max"));
						continue;
					}
					
					if(subType.equals("between")) {
						complexQueryConceptCondition.setThresholdState(ThresholdState.BETWEEN);
						complexQueryConceptCondition.setMinValue(((JSONObject) object).getJSONObject("value").getDouble("min"));
						complexQueryConceptCondition.setMaxValue(((JSONObject) object).getJSONObject("value").getDouble("max"));
						continue;
					}
				}
			}
			
		}	
		
		//extracting the periodicity
		if(conceptDetailsJSON.has("periodicity") && !conceptDetailsJSON.getString("periodicity").equals("null")) {
			String periodicityString = conceptDetailsJSON.getString("periodicity");
			
			// Matching ignores case and knows only these five values. Any other text leaves
			// periodicity null, and that null is still stored at the setter below.
			if(periodicityString.equalsIgnoreCase("YEARLY")) {
				periodicity = Periodicity.YEARLY;
			}
			else if(periodicityString.equalsIgnoreCase("QUARTERLY")) {
				periodicity = Periodicity.QUARTERLY;
			}
			else if(periodicityString.equalsIgnoreCase("MONTHLY")) {
				periodicity = Periodicity.MONTHLY;
			}
			else if(periodicityString.equalsIgnoreCase("WEEKLY")) {
				periodicity = Periodicity.WEEKLY;
			}
			else if(periodicityString.equalsIgnoreCase("DAILY")) {
				periodicity = Periodicity.DAILY;
			}
			
			complexQueryConceptCondition.setPeriodicity(periodicity);
		}
		
		StdDevConceptDetails stdDevConceptDetails = new StdDevConceptDetails(Concept.STD_DEV, outputType);
		stdDevConceptDetails.setComplexQueryConceptCondition(complexQueryConceptCondition);
		
		return stdDevConceptDetails;
	}
	
	/*
	 * validate the query meta
	 */
	private boolean validate(ComplexQueryMeta complexQueryMeta) {
		
		// Returns true only for a non-null meta with exactly one measure and at least one DATE
		// dimension. Zero or several measures, a null or empty dimension array, or only non-date
		// dimensions all give false.
		if(complexQueryMeta!=null) {
			//if only one measure is there 
			if(complexQueryMeta.getMeasures() != null && complexQueryMeta.getMeasures().length == 1) {
				//at least one of the dimensions must be a date dimension
				if(complexQueryMeta.getDimensions() != null) {
					Dimension[] dims = complexQueryMeta.getDimensions();
					dims = complexQueryMeta.getDimensions();
					for(Dimension dim: dims) {
						if(dim.getColumnType() == ColumnType.DATE) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	public ComplexQueryData getComplexQueryData(ComplexQueryMeta complexQueryMeta, ComplexQueryConceptDetails queryDetails,
			ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) throws Exception {
		
		// A failed check makes the method return null rather than throw, and getQueryOutput treats
		// null data as producing no HTML response.
		if(validate(complexQueryMeta)) {

			// The cast assumes the details came from this processor's getQueryExtractionDetails;
			// any other details type throws ClassCastException.
			StdDevConceptDetails stdDevConceptDetails = (StdDevConceptDetails) queryDetails;	
			
			//extracting the dimension and measure
			Measure measure1 = complexQueryMeta.getMeasures()[0];
			Dimension date_dim = null, non_date_dim = null;
			// Dimensions are split by column type. If several of one kind are present, the last
			// one in the array is the one kept, and each kept dimension is a clone, not the meta's
			// own object.
			for(Dimension dim: complexQueryMeta.getDimensions()) {
				if(dim.getColumnType() == ColumnType.DATE) {
					date_dim = (Dimension) dim.clone();
				}
				else {
					non_date_dim = (Dimension) dim.clone();
				}
			}
			
			// Only the first measure is converted; validate has already guaranteed there is
			// exactly one.
			ComputationMeasure cm1 = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(InsightColumnUtil.getInsightMeasure(measure1));
			ComputationDimension date_dimension = ComputationEngineConversion.convertInsightDimToComputationDim(InsightColumnUtil.getInsightDimension(date_dim));
			
			List<ComputationCriteria> criteriaList = new LinkedList<>();
			for(Criteria criteria: complexQueryMeta.getCriteria()) {
				// The flag is set on the meta's own Criteria objects before each is converted with
				// the configured time zone, so the change is visible to anything else holding that
				// meta.
				criteria.setZiaCriteria(true);
				criteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(InsightColumnUtil.getInsightCriteria(criteria, complexQueryProcessorConfiguration.getTimeZone())));
			}
			ComputationCriteria[] filterCriteria = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
			
			//set functions to dimension and measure depending upon the time criteria
			if(filterCriteria != null && filterCriteria.length>0) {
				// Each DATE filter sets the date dimension's grouping one step finer than the
				// filter itself, and a later DATE filter overrides an earlier one. For example, a
				// YEAR filter groups by ABS_MONTH, giving the deviation across that year's monthly
				// totals.
				for(ComputationCriteria c: filterCriteria) {
					if(c.getColumnType() == com.zoho.nlp.computationengine.data.ColumnType.DATE) {
						date_dimension.setFunction( getBestFunctionForCriteriaType(c.getCriteriaType()) );					
					}
				}
			}
			
			if(date_dimension==null) {
				cm1.setFunction(Function.ACTUAL);
			}
			
			// The plain standard deviation, of the measure's totals per period of the date
			// dimension (per month for "by month"), is computed only when every dimension is a
			// date column and no periodicity was asked for; any other shape falls through and the
			// method returns null.
			if(non_date_dim == null && stdDevConceptDetails.getComplexQueryConceptCondition().getPeriodicity() == null) {
				// The engine configuration from the processor configuration travels with the
				// measure, grouped date dimension and filters into the parameters for getStDev.
				StandardDeviationParams stdDevParams = new StandardDeviationParams(cm1, date_dimension, filterCriteria, complexQueryProcessorConfiguration.getCeConfiguration());
				StandardDeviation stdDevComputationResult = complexQueryProcessorConfiguration.getComputationEngine().getStDev(stdDevParams);
				// The unconverted measure and the cloned date dimension are kept beside the result
				// because the response text later reads the measure's column name.
				return new StdDevQueryData(stdDevComputationResult, measure1, date_dim);
			}
		}
		
		return null;
	}

	@Override
	public ComplexQueryOutput getQueryOutput(ComplexQueryConceptDetails complexQueryConceptDetails,
			ComplexQueryData complexQueryData, ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) throws NLPException {
		
		// A StdDevQueryOutput is always returned, even with no data; only its HTML response is
		// left unset when the conditions below are not met.
		ComplexQueryOutput complexQueryOutput = new StdDevQueryOutput();
		
		StdDevConceptDetails corrConceptDetails = (StdDevConceptDetails) complexQueryConceptDetails;
		
		if(complexQueryData!=null) {
			StdDevQueryData stdDevQueryData = (StdDevQueryData) complexQueryData;
			
			// The response is built only for a StandardDeviation result with no periodicity, which
			// matches the only shape getComplexQueryData computes.
			if(complexQueryData.getComputationResult() instanceof StandardDeviation && ((StdDevConceptDetails) complexQueryConceptDetails).getComplexQueryConceptCondition().getPeriodicity() == null) {
				
				String htmlResponse = getSimpleStdDevResponse((StdDevConceptDetails) complexQueryConceptDetails, (StdDevQueryData) complexQueryData);
				
				complexQueryOutput.setHtmlResponse(htmlResponse);

			}   
		}
		
		
		return complexQueryOutput;
	}
	
	
	private String getSimpleStdDevResponse(StdDevConceptDetails stdDevConceptDetails, StdDevQueryData stdDevQueryData) {
		
		// The cast uses the computation result stored by getComplexQueryData; a null result makes
		// the method return null instead of HTML.
		StandardDeviation stdDev = (StandardDeviation) stdDevQueryData.getComputationResult();
		
		if(stdDev != null) {
			
			String colValue1 = null;
			String colValue2 = null;
			
			colValue1 = "Standard_Deviation";
			// The deviation is rounded through formatToPrecision with precision 2 before it is
			// turned into text, so the same string serves as the token key and appears in the
			// sentence.
			colValue2 = String.valueOf(ValueFormatUtil.formatToPrecision(stdDev.getStDev().doubleValue(), 2));
			
			Map<Integer, Map<String, TokenProperty>> lineToTokenProperties = null;
			Map<String, TokenProperty> tokenPropertyMap = null;
			
			String stdDevValueColour = "black";
			
			lineToTokenProperties = new LinkedHashMap<>();
			tokenPropertyMap = new LinkedHashMap<>();
			tokenPropertyMap.put(colValue1, new TokenProperty(true, "black"));
			tokenPropertyMap.put(":", new TokenProperty(false, "black"));
			tokenPropertyMap.put(" ", new TokenProperty(false, "black"));
			// The label and the value are passed true while the colon and space are passed false;
			// the value uses the colour held in stdDevValueColour.
			tokenPropertyMap.put(colValue2, new TokenProperty(true, stdDevValueColour));
			
			lineToTokenProperties.put(1, tokenPropertyMap);
			
			// The name is read from the stored measure, not from a dimension, and it is what the
			// descriptive sentence reports on.
			String dimension1ColumnName = stdDevQueryData.getMeasure1().getColumnName();
			
			String descResponse = null;
			
			// Only WHAT questions get the second, sentence line; BOOLEAN or null output types
			// produce just the label and value line.
			if(stdDevConceptDetails.getOutputType()==OutputType.WHAT) {
				descResponse = "The standard deviation value of " + dimension1ColumnName +" is "+ colValue2;
				
				tokenPropertyMap = new LinkedHashMap<>();
				tokenPropertyMap.put(descResponse, new TokenProperty(false, "black"));
				lineToTokenProperties.put(2, tokenPropertyMap);
			}
			
			return HTMLResponse.generateHTMLResponse(lineToTokenProperties, true);
		}
		else {
			return null;
		}

	}
	
	@SuppressWarnings("unused")
	private JSONObject getCorrelationTableResponse(CorrelationConceptDetails correlationQueryDetails, CorrelationQueryData correlationQueryData) {
		
		// Builds a JSON table of per-category correlation values from a CategoryCorrelation result
		// and returns null when that result is null.
		CategoryCorrelation categoryCorrelation = (CategoryCorrelation) correlationQueryData.getComputationResult();
		
		ComplexQueryConceptCondition complexQueryConceptCondition = correlationQueryDetails.getComplexQueryConceptCondition();
		
		if(categoryCorrelation != null) {
			
			List<ColumnHeader> columnHeaders = new ArrayList<>();
			columnHeaders.add(new ColumnHeader(correlationQueryData.getCategoryDimension().getColumnName(), "PLAIN"));
			columnHeaders.add(new ColumnHeader("Correlation Value", "NUMBER"));
			columnHeaders.add(new ColumnHeader("Correlation Type", "PLAIN"));
			
			List<Map<String, Object>> rows = new ArrayList<>();
			List<String> rowDetails = new ArrayList<>();
			
			Map<String, Object> row1 = new LinkedHashMap<>();
			
			for(Map.Entry<String, Correlation> map: categoryCorrelation.getCorrelation().entrySet()) {
				rowDetails = new ArrayList<>();
				row1 = new LinkedHashMap<>();
				
				// Threshold comparisons are strict. For example, with ABOVE and min 0.5, a value
				// of exactly 0.5 is left out, and BETWEEN excludes both bounds. A condition with
				// no threshold state keeps every category.
				if(complexQueryConceptCondition != null) {
					if(complexQueryConceptCondition.getThresholdState() == ThresholdState.ABOVE) {
						if(map.getValue().getCorrelationValue() > complexQueryConceptCondition.getMinValue()) {
							rowDetails.add(map.getKey());
							rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(map.getValue().getCorrelationValue(), 2)));
						}
					}
					else if(complexQueryConceptCondition.getThresholdState() == ThresholdState.BELOW) {
						if(map.getValue().getCorrelationValue() < complexQueryConceptCondition.getMaxValue()) {
							rowDetails.add(map.getKey());
							rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(map.getValue().getCorrelationValue(), 2)));
						}
					}
					else if(complexQueryConceptCondition.getThresholdState() == ThresholdState.BETWEEN) {
						if(map.getValue().getCorrelationValue() < complexQueryConceptCondition.getMaxValue() && map.getValue().getCorrelationValue() > complexQueryConceptCondition.getMinValue()) {
							rowDetails.add(map.getKey());
							rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(map.getValue().getCorrelationValue(), 2)));
						}
					}
					else {
						rowDetails.add(map.getKey());
						rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(map.getValue().getCorrelationValue(), 2)));
					}
				}
				
				if(rowDetails.size()>0) {
					for(int i=0;i<columnHeaders.size();i++) {
						row1.put(columnHeaders.get(i).getName(), rowDetails.get(i));
					}
					rows.add(row1);
				}
			}
			
			return TableResponse.generateJSONOutput(columnHeaders, rows);
		}
		else {
			return null;
		}
	}
	
	/**
	 * YEARLY maps to ABS_MONTH and QUARTERLY to ABS_WEEK; every other periodicity, including null,
	 * falls back to FULLDATE.
	 */
	private Function getBestFunctionForPeriodicity(Periodicity periodicity) {
		if(periodicity == Periodicity.YEARLY) {
			return Function.ABS_MONTH;
		}
		else if(periodicity == Periodicity.QUARTERLY) {
			return Function.ABS_WEEK;
		}
		else {
			return Function.FULLDATE;
		}
	}
	
	/**
	 * Maps a date filter's granularity to the next finer grouping. YEAR gives ABS_MONTH,
	 * ABS_QUARTER gives ABS_WEEK, ABS_MONTH or ABS_WEEK give FULLDATE, and FULLDATE gives HOUR.
	 * Any other type, including null, also gives FULLDATE.
	 */
	private Function getBestFunctionForCriteriaType(CriteriaType criteriaType) {
		if(criteriaType == CriteriaType.YEAR) {
			return Function.ABS_MONTH;
		}
		else if(criteriaType == CriteriaType.ABS_QUARTER) {
			return Function.ABS_WEEK;
		}
		else if(criteriaType == CriteriaType.ABS_MONTH || criteriaType == CriteriaType.ABS_WEEK) {
			return Function.FULLDATE;
		}
		else if(criteriaType == CriteriaType.FULLDATE) {
			return Function.HOUR;
		}
		else {
			return Function.FULLDATE;
		}
	}
	
	/**
	 * Translates a periodicity into the correlation configuration's Period. A null periodicity, or
	 * any constant not listed in the switch, returns null.
	 */
	private Period getPeriodConfiguration(Periodicity periodicity) {
		if(periodicity!=null) {
			switch(periodicity) {
				case WEEKLY: return Period.ABS_WEEK;
				case DAILY: return Period.DAILY;
				case HOURLY: return Period.HOUR;
				case MONTHLY: return Period.ABS_MONTH;
				case QUARTERLY: return Period.ABS_QUARTER;
				case YEARLY: return Period.YEAR;
			}
		}
		
		return null;
	}

}
