/*
 * Answers coefficient-of-variation questions in three steps that a caller runs in order.
 * getQueryExtractionDetails turns a JSON description into concept details holding the output type,
 * a threshold condition and a periodicity. getComplexQueryData checks the query meta, converts its
 * measure, date dimension and criteria into computation-engine types and asks the engine for the
 * result. getQueryOutput turns that result into an HTML sentence, reading the concept details from
 * the first step and the data from the second, which it casts to the coefficient-of-variation
 * types. Private helpers map periods and criteria to date groupings and build a correlation table.
 */
package com.zoho.nlp.raz.complexqueries.processor;

import com.zoho.nlp.computationengine.CategoryCorrelation;
import com.zoho.nlp.computationengine.CoEffVariation;
import com.zoho.nlp.computationengine.Correlation;
import com.zoho.nlp.computationengine.configuration.CorrelationConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.CriteriaType;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.params.CoEffVariationParams;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.complexqueries.ComplexQueryConceptCondition;
import com.zoho.nlp.raz.complexqueries.ComplexQueryMeta;
import com.zoho.nlp.raz.complexqueries.Concept;
import com.zoho.nlp.raz.complexqueries.Direction;
import com.zoho.nlp.raz.complexqueries.OutputType;
import com.zoho.nlp.raz.complexqueries.computation.CoeffOfVarQueryData;
import com.zoho.nlp.raz.complexqueries.computation.ComplexQueryData;
import com.zoho.nlp.raz.complexqueries.computation.CorrelationQueryData;
import com.zoho.nlp.raz.complexqueries.extraction.CoeffOfVarConceptDetails;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;
import com.zoho.nlp.raz.complexqueries.extraction.CorrelationConceptDetails;
import com.zoho.nlp.raz.complexqueries.interpretation.CoeffOfVarQueryOutput;
import com.zoho.nlp.raz.complexqueries.interpretation.ComplexQueryOutput;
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

public class CoeffOfVarComplexQueryProcessor extends ComplexQueryProcessor{
	@Override
	public ComplexQueryConceptDetails getQueryExtractionDetails(JSONObject outputTypeString) throws Exception {
		// org.json's getString throws when "output_type" is missing. Any text other than "what" or
		// "boolean" leaves the output type null, and the answer then holds only the value line.
		String outputType=outputTypeString.getString("output_type");
		Dimension queriedNonDateDimension=null;
		Dimension queriedDateDimension=null;
		CoeffOfVarConceptDetails coeffOfVarConceptDetails=null;
		ComplexQueryConceptCondition complexCondition=new ComplexQueryConceptCondition();
		ComplexQueryConceptCondition.Periodicity periodicityValue=null;
		OutputType outputTypeValue=null;
		if (outputType.equals("what")) {
			outputTypeValue=OutputType.WHAT;
		}else if(outputType.equals("boolean")) {
			outputTypeValue=OutputType.BOOLEAN;
		}
		Direction direction=null;
		// "direction" is required too, since getString throws when the key is absent; any text
		// other than "positive" or "negative" leaves it null.
		if (outputTypeString.getString("direction").equals("positive")) {
			direction=Direction.POSITIVE;
		}else if(outputTypeString.getString("direction").equals("negative")) {
			direction=Direction.NEGATIVE;
		}
		// A missing key and a JSON null are both skipped, because String.valueOf of a JSON null
		// gives the text "null". Every element must be a JSON object with a "type" string, or the
		// casts throw.
		if(outputTypeString.has("criteria") && !String.valueOf(outputTypeString.get("criteria")).equals("null")) {
			JSONArray criteriaArray=outputTypeString.getJSONArray("criteria");
			for(Object criteriaDetails:criteriaArray) {
				String criteriaTypeString=(String) ((JSONObject)criteriaDetails).get("type");
				// Only "std_dev_condition" entries count, and a later one overwrites the threshold
				// state but not bounds it does not set. For example, "above" with min 0.2 followed
				// by "below" with max 0.5 leaves state BELOW with min still 0.2.
				if(criteriaTypeString.equals("std_dev_condition")){
					String std_dev_subType=(String) ((JSONObject)criteriaDetails).get("sub_type");
					// An unknown sub_type leaves the condition as it was.
					if(std_dev_subType.equals("above")) {
						complexCondition.setThresholdState(ComplexQueryConceptCondition.ThresholdState.ABOVE);
						complexCondition.setMinValue(((JSONObject)criteriaDetails).getJSONObject("value").getDouble("min"));
					}else if(std_dev_subType.equals("below")) {
						complexCondition.setThresholdState(ComplexQueryConceptCondition.ThresholdState.BELOW);
						complexCondition.setMaxValue(((JSONObject)criteriaDetails).getJSONObject("value").getDouble("max"));
					}else if(std_dev_subType.equals("between")) {
						complexCondition.setThresholdState(ComplexQueryConceptCondition.ThresholdState.BETWEEN);
						complexCondition.setMinValue(((JSONObject)criteriaDetails).getJSONObject("value").getDouble("min"));
						complexCondition.setMaxValue(((JSONObject)criteriaDetails).getJSONObject("value").getDouble("max"));
					}
				}
			}
		}
		// The periodicity text is matched case-insensitively. An unrecognised text still calls
		// setPeriodicity, but with null, which later selects the plain coefficient of variation.
		if(outputTypeString.has("periodicity") && !outputTypeString.getString("periodicity").equals("null")) {
			String periodicity=outputTypeString.getString("periodicity");
			if(periodicity.equalsIgnoreCase("YEARLY")) {
				periodicityValue=ComplexQueryConceptCondition.Periodicity.YEARLY;
			}else if(periodicity.equalsIgnoreCase("QUARTERLY")) {
				periodicityValue=ComplexQueryConceptCondition.Periodicity.QUARTERLY; 
			}else if(periodicity.equalsIgnoreCase("MONTHLY")) {
				periodicityValue=ComplexQueryConceptCondition.Periodicity.MONTHLY;
			}else if(periodicity.equalsIgnoreCase("WEEKLY")) {
				periodicityValue=ComplexQueryConceptCondition.Periodicity.WEEKLY;
			}else if(periodicity.equalsIgnoreCase("DAILY")) {
				periodicityValue=ComplexQueryConceptCondition.Periodicity.DAILY;
			}
			complexCondition.setPeriodicity(periodicityValue);	
		}
		// The condition object is attached even when no criteria or periodicity filled it, so the
		// later reads of its periodicity and threshold state have an object to work on.
		coeffOfVarConceptDetails=new CoeffOfVarConceptDetails(Concept.COEFF_OF_VAR, outputTypeValue);
		coeffOfVarConceptDetails.setComplexQueryConceptCondition(complexCondition);
		return coeffOfVarConceptDetails;
	}

	/**
	 * The coefficient of variation needs exactly one measure and at least one DATE dimension.
	 */
	private boolean validate(ComplexQueryMeta complexQueryMeta) {
		// For example, a meta with one measure and dimensions Region and OrderDate passes; two
		// measures, no dimensions or only non-date dimensions fail.
		if(complexQueryMeta!=null && complexQueryMeta.getMeasures()!=null && complexQueryMeta.getMeasures().length==1) {
			if(complexQueryMeta.getDimensions()!=null) {
				Dimension[] dimensions=complexQueryMeta.getDimensions();
				for (Dimension dimension : dimensions) {
					if(dimension.getColumnType()==ColumnType.DATE) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public ComplexQueryData getComplexQueryData(ComplexQueryMeta complexQueryMeta,
			ComplexQueryConceptDetails queryDetails, ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) throws Exception {
		if(validate(complexQueryMeta)) {
			CoeffOfVarConceptDetails coeffOfVarConceptDetails=(CoeffOfVarConceptDetails)queryDetails;
			Measure corrMeasure1=complexQueryMeta.getMeasures()[0];
			Dimension queriedNonDateDimension=null;
			Dimension queriedDateDimension=null;
			// When there are several dimensions of a kind, the last date dimension and the last
			// non-date dimension are the ones kept.
			for(Dimension analyzedDim:complexQueryMeta.getDimensions()) {
				if(analyzedDim.getColumnType()==ColumnType.DATE) {
					queriedDateDimension=(Dimension)analyzedDim.clone();
				}else {
					queriedNonDateDimension=(Dimension)analyzedDim.clone();
				}
			}

			// The result wraps the converted measure and date dimension; the unconverted measure
			// is kept for the column name in the answer.
			ComputationMeasure corrCompMeasure1=ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(InsightColumnUtil
					.getInsightMeasure(corrMeasure1));
			ComputationDimension insightDateDimension=ComputationEngineConversion.convertInsightDimToComputationDim(InsightColumnUtil
					.getInsightDimension(queriedDateDimension));
			List<ComputationCriteria> criListInsight = new LinkedList<>();

			// getCriteria must not be null here. Each criterion is marked on the meta's own object
			// before it is converted with the configuration's time zone.
			for(Criteria criteria : complexQueryMeta.getCriteria()) {
				criteria.setZiaCriteria(true);
				criListInsight.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(InsightColumnUtil
						.getInsightCriteria(criteria,complexQueryProcessorConfiguration.getTimeZone())));
			}
			ComputationCriteria[] criArrInsight = criListInsight.toArray(new ComputationCriteria[criListInsight.size()]);
			// Every DATE criterion re-sets the date grouping, so the last one decides it. The
			// grouping is one step finer than the criterion. For example, a YEAR filter groups by
			// ABS_MONTH, and an ABS_QUARTER filter groups by ABS_WEEK, which keeps enough points
			// to compare.
			if(criArrInsight!=null && criArrInsight.length>0) {
				for (ComputationCriteria criterion : criArrInsight) {
					if(criterion.getColumnType()==com.zoho.nlp.computationengine.data.ColumnType.DATE) {
						// The grouping function is set on the converted date dimension, so it
						// applies to the engine call below.
						insightDateDimension.setFunction(getBestFunctionForCriteriaType(criterion.getCriteriaType()));
					}
				}
			}
			if(insightDateDimension==null){
				corrCompMeasure1.setFunction(Function.ACTUAL);				
			}
			// The coefficient of variation is computed only when there is no non-date dimension and
			// no periodicity: the standard deviation of the measure's totals per period of the date
			// dimension (per month for "by month") over their mean. Any other shape falls through and
			// the method returns null.
			if(queriedNonDateDimension==null && coeffOfVarConceptDetails.getComplexQueryConceptCondition().getPeriodicity()==null) {
				// The parameters carry the measure, the date dimension with its grouping, every
				// converted criterion and the engine configuration.
				CoEffVariationParams coEffVariationParams=new CoEffVariationParams(corrCompMeasure1, insightDateDimension, criArrInsight, complexQueryProcessorConfiguration.getCeConfiguration());
				CoEffVariation coEffVariation=complexQueryProcessorConfiguration.getComputationEngine().getCV(coEffVariationParams);
				// The original measure is stored next to the engine result so the response can
				// name its column.
				return new CoeffOfVarQueryData(coEffVariation,corrMeasure1);
			}
		}
		return null;
	}

	@Override
	public ComplexQueryOutput getQueryOutput(ComplexQueryConceptDetails complexQueryConceptDetails, ComplexQueryData complexQueryData,
			ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) throws NLPException {
		// A CoeffOfVarQueryOutput is returned in every case; with null data it carries no HTML.
		ComplexQueryOutput complexQueryOutput=new CoeffOfVarQueryOutput();
		if(complexQueryData!=null) {
			// A CoEffVariation result becomes an HTML sentence. Any other result leaves the output
			// empty.
			if(complexQueryData.getComputationResult() instanceof CoEffVariation) {
				// The casts expect the details built by getQueryExtractionDetails and the data
				// built by getComplexQueryData.
				String html=getSimpleCoeffOfVarResponse((CoeffOfVarConceptDetails)complexQueryConceptDetails, (CoeffOfVarQueryData)complexQueryData);
				complexQueryOutput.setHtmlResponse(html);
			}
		}
		return complexQueryOutput;
	}


	private String getSimpleCoeffOfVarResponse(CoeffOfVarConceptDetails coeffOfVarConceptDetails,
			CoeffOfVarQueryData coeffOfVarQueryData) {
		CoEffVariation coEffVariation=(CoEffVariation)coeffOfVarQueryData.getComputationResult();
		if(coEffVariation!=null) {
			String label=null;
			String value=null;
			String description=null;
			label="Coefficient_of_Variation";
			// The engine gives the coefficient as a percentage; the value is the standard deviation
			// over the mean, rounded to two places before every comparison below. For example, 14.55
			// becomes 0.15.
			value=String.valueOf(ValueFormatUtil.formatToPrecision(coEffVariation.getCv()/100, 2));

			// LinkedHashMap keeps lines and tokens in insertion order, which is the order they are
			// rendered in. Tokens are keyed by their text, so two tokens with the same text on one
			// line would become one.
			Map<Integer, Map<String, TokenProperty>> lineToTokens = new LinkedHashMap<>();  
			Map<String, TokenProperty> line1Tokens = new LinkedHashMap<>();
			// The label and the value get true as the first flag; the separators get false.
			line1Tokens.put(label, new TokenProperty(true, "black"));
			line1Tokens.put(":", new TokenProperty(false, "black"));
			line1Tokens.put(" ", new TokenProperty(false, "black"));
			line1Tokens.put(value, new TokenProperty(true, "black"));
			lineToTokens.put(1, line1Tokens);

			String columnName1=coeffOfVarQueryData.getMeasure1().getColumnName();

			ComplexQueryConceptCondition complexQueryConceptCondition=coeffOfVarConceptDetails.getComplexQueryConceptCondition();			

			if(coeffOfVarConceptDetails.getOutputType()==OutputType.WHAT) {
				// For example, a rounded value of 0.15 on column Sales gives "The coefficient of
				// variation value of Sales is 0.15".
				description="The coefficient of variation value of "+columnName1+" is "+value;
				Map<String, TokenProperty> line2Tokens = new LinkedHashMap<>();
				line2Tokens.put(description, new TokenProperty(false, "black"));
				lineToTokens.put(2, line2Tokens);
			}
			else if(coeffOfVarConceptDetails.getOutputType()==OutputType.BOOLEAN) {
				// A boolean question is answered on line 2 by its threshold condition; with no
				// threshold state line 2 is left out.
				if (complexQueryConceptCondition!=null) {
					if(complexQueryConceptCondition.getThresholdState()==ComplexQueryConceptCondition.ThresholdState.ABOVE) 
					{
						// The test is strict and uses the rounded value. A raw 14.6 rounds to
						// 0.15, so with a min of 0.15 the answer is the negative one.
						if(Double.parseDouble(value)>complexQueryConceptCondition.getMinValue()) {
							description="Yes, the coefficient of variation of "+columnName1+" is above "+complexQueryConceptCondition.getMinValue();
						}
						else {
							description="NO, the coefficient of variation of "+columnName1+" is not above "+complexQueryConceptCondition.getMinValue();
						}
						Map<String, TokenProperty> line2Tokens = new LinkedHashMap<>();
						line2Tokens.put(description, new TokenProperty(false, "black"));
						lineToTokens.put(2, line2Tokens);
					} 
					else if(complexQueryConceptCondition.getThresholdState()==ComplexQueryConceptCondition.ThresholdState.BELOW)
					{
						// Strict as well. With a max of 0.2, a value of 0.15 gives "Yes" and 0.2
						// gives "No".
						if(Double.parseDouble(value)<complexQueryConceptCondition.getMaxValue()) {
							description="Yes, the coefficient of variation of "+columnName1+" is below "+complexQueryConceptCondition.getMaxValue();
						}
						else {
							description="No, the coefficient of variation of "+columnName1+" is not below "+complexQueryConceptCondition.getMaxValue();
						}
						Map<String, TokenProperty> line2Tokens = new LinkedHashMap<>();
						line2Tokens.put(description, new TokenProperty(false, "black"));
						lineToTokens.put(2, line2Tokens);
					}
					else if(complexQueryConceptCondition.getThresholdState()==ComplexQueryConceptCondition.ThresholdState.BETWEEN)
					{
						// Both bounds are exclusive. Between 0.1 and 0.2, a value of 0.15 gives
						// "Yes", and 0.1 or 0.2 gives "No".
						if(Double.parseDouble(value)>complexQueryConceptCondition.getMinValue() && Double.parseDouble(value)<complexQueryConceptCondition.getMaxValue()) {
							description="Yes, the coefficient of variation of "+columnName1+" lies between "+complexQueryConceptCondition.getMinValue()+" and "+complexQueryConceptCondition.getMaxValue();
						}
						else {
							description="No, the coefficient of variation of "+columnName1+" does not lie between "+complexQueryConceptCondition.getMinValue()+" and "+complexQueryConceptCondition.getMaxValue();
						}
						Map<String, TokenProperty> line2Tokens = new LinkedHashMap<>();
						line2Tokens.put(description, new TokenProperty(false, "black"));
						lineToTokens.put(2, line2Tokens);
					}
				}
			}			
			return HTMLResponse.generateHTMLResponse(lineToTokens,false);
		}
		// Reached only when the engine result inside the data is null.
		return null;
	}

	/**
	 * Builds a table with one row per category whose correlation passes the threshold. Each row
	 * maps a header name to a value: the category first, then its correlation rounded to two
	 * places. The comparison uses the raw value and the rounding comes after it. For example, with
	 * ABOVE and a min of 0.5, a category East at 0.7234 becomes {Region: East, Correlation Value:
	 * 0.72}, while West at 0.3 is dropped. A null condition adds no values, so the table then has
	 * no rows.
	 */
	private JSONObject getCorrelationTableResponse(CorrelationConceptDetails correlationQueryDetails,
			CorrelationQueryData correlationQueryData) {
		CategoryCorrelation categoryCorrelation=(CategoryCorrelation)correlationQueryData.getComputationResult();
		ComplexQueryConceptCondition complexQueryConceptCondition=correlationQueryDetails.getComplexQueryConceptCondition();

		if (categoryCorrelation!=null) {
			List<ColumnHeader> columnHeaders=new ArrayList<>();
			List<Map<String, Object>> rows=new ArrayList<>();
			columnHeaders.add(new ColumnHeader(correlationQueryData.getCategoryDimension().getColumnName(),"PLAIN"));
			columnHeaders.add(new ColumnHeader("Correlation Value","NUMBER"));
			columnHeaders.add(new ColumnHeader("Correlation Type","PLAIN"));
			List<String> rowDetails=new ArrayList<>();
			// Both are replaced at the start of each entry, so no row shares its values with
			// another.
			Map<String, Object> row = new LinkedHashMap<>();
			for (Map.Entry<String, Correlation> map:categoryCorrelation.getCorrelation().entrySet()){
				rowDetails=new ArrayList<>();
				row = new LinkedHashMap<>();
				if(complexQueryConceptCondition!=null) {
					if(complexQueryConceptCondition.getThresholdState()==ComplexQueryConceptCondition.ThresholdState.ABOVE) 
					{
						if(map.getValue().getCorrelationValue()>complexQueryConceptCondition.getMinValue()) {
							rowDetails.add(map.getKey());
							rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(map.getValue().getCorrelationValue(), 2)));
						}
					}else if(complexQueryConceptCondition.getThresholdState()==ComplexQueryConceptCondition.ThresholdState.BELOW) 
					{
						if(map.getValue().getCorrelationValue()<complexQueryConceptCondition.getMaxValue()) {
							rowDetails.add(map.getKey());
							rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(map.getValue().getCorrelationValue(), 2)));
						}
					}
					else if(complexQueryConceptCondition.getThresholdState()==ComplexQueryConceptCondition.ThresholdState.BETWEEN) 
					{
						if(map.getValue().getCorrelationValue()<complexQueryConceptCondition.getMaxValue() && map.getValue().getCorrelationValue()>complexQueryConceptCondition.getMinValue()) {
							rowDetails.add(map.getKey());
							rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(map.getValue().getCorrelationValue(), 2)));
						}
					}else {
						rowDetails.add(map.getKey());
						rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(map.getValue().getCorrelationValue(), 2)));
					}

				}

				if(rowDetails.size()>0) {
					// a row may carry fewer values than there are column headers
					for(int i=0;i<columnHeaders.size() && i<rowDetails.size();i++) {
						row.put(columnHeaders.get(i).getName(), rowDetails.get(i));
					}
					rows.add(row);
				}
			}

			return TableResponse.generateJSONOutput(columnHeaders, rows);
		}
		return null;
	}


	/**
	 * Maps a periodicity to the date grouping one step finer. YEARLY gives ABS_MONTH and QUARTERLY
	 * gives ABS_WEEK; every other value, null included, gives FULLDATE.
	 */
	private Function getBestFunctionForPeriodicity(ComplexQueryConceptCondition.Periodicity periodicity) {
		if(periodicity==ComplexQueryConceptCondition.Periodicity.YEARLY) {
			return Function.ABS_MONTH;
		}else if(periodicity==ComplexQueryConceptCondition.Periodicity.QUARTERLY){
			return Function.ABS_WEEK;
		}
		return Function.FULLDATE;
	}
	/**
	 * Unlisted criteria types, and a null type, fall back to FULLDATE. For example, a FULLDATE
	 * filter groups by HOUR, and an ABS_WEEK filter groups by FULLDATE.
	 */
	private Function getBestFunctionForCriteriaType(CriteriaType criteriaType) {
		if(criteriaType==CriteriaType.YEAR){
			return Function.ABS_MONTH;
		}else if(criteriaType==CriteriaType.ABS_QUARTER){
			return Function.ABS_WEEK;
		}else if(criteriaType==CriteriaType.ABS_MONTH || criteriaType==CriteriaType.ABS_WEEK){
			return Function.FULLDATE;
		}else if(criteriaType==CriteriaType.FULLDATE){
			return Function.HOUR;
		}

		return Function.FULLDATE;
	}
	private CorrelationConfiguration.Period getPeriodConfiguration(ComplexQueryConceptCondition.Periodicity periodicity) {
		// The null check comes first because a switch on a null enum throws a
		// NullPointerException; null maps to null.
		if(periodicity!=null) {
			switch (periodicity) {
			case QUARTERLY:
				return CorrelationConfiguration.Period.ABS_QUARTER;
			case YEARLY:
				return CorrelationConfiguration.Period.YEAR;
			case MONTHLY:
				return CorrelationConfiguration.Period.ABS_MONTH;
			case WEEKLY:
				return CorrelationConfiguration.Period.ABS_WEEK;
			case HOURLY:
				return CorrelationConfiguration.Period.HOUR;
			case DAILY:
				return CorrelationConfiguration.Period.DAILY;
			// Any periodicity not listed above also maps to null.
			default:
				return null;
			}
		}
		return null;
	}
}
