package com.zoho.nlp.raz.complexqueries.processor;

import com.zoho.nlp.computationengine.CategoryCorrelation;
import com.zoho.nlp.computationengine.Correlation;
import com.zoho.nlp.computationengine.Finder.CorrelationAlgorithm;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.CorrelationConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.CriteriaType;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.computationengine.params.CategoryCorrelationParams;
import com.zoho.nlp.computationengine.params.CorrelationParams;
import com.zoho.nlp.computationengine.params.TopDataFinderParams;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.complexqueries.ComplexQueryConceptCondition;
import com.zoho.nlp.raz.complexqueries.ComplexQueryMeta;
import com.zoho.nlp.raz.complexqueries.Concept;
import com.zoho.nlp.raz.complexqueries.Direction;
import com.zoho.nlp.raz.complexqueries.OutputType;
import com.zoho.nlp.raz.complexqueries.computation.ComplexQueryData;
import com.zoho.nlp.raz.complexqueries.computation.CorrelationQueryData;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;
import com.zoho.nlp.raz.complexqueries.extraction.CorrelationConceptDetails;
import com.zoho.nlp.raz.complexqueries.extraction.StdDevConceptDetails;
import com.zoho.nlp.raz.complexqueries.interpretation.ComplexQueryOutput;
import com.zoho.nlp.raz.complexqueries.interpretation.CorrelationQueryOutput;
import com.zoho.nlp.raz.complexqueries.response.ColumnHeader;
import com.zoho.nlp.raz.complexqueries.response.HTMLResponse;
import com.zoho.nlp.raz.complexqueries.response.TableResponse;
import com.zoho.nlp.raz.complexqueries.response.TokenProperty;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;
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
		// org.json getString throws when "output_type" is absent, so callers must always send it.
		// Values other than "what" or "boolean" leave the output type null.
		String outputType=outputTypeString.getString("output_type");
		Dimension queriedNonDateDimension=null;
		Dimension queriedDateDimension=null;
		StdDevConceptDetails stdDevconceptDetails=null;
		ComplexQueryConceptCondition complexCondition=new ComplexQueryConceptCondition();
		ComplexQueryConceptCondition.Periodicity periodicityValue=null;
		OutputType outputTypeValue=null;
		if (outputType.equals("what")) {
			outputTypeValue=OutputType.WHAT;
		}else if(outputType.equals("boolean")) {
			outputTypeValue=OutputType.BOOLEAN;
		}
		Direction direction=null;
		// "direction" is required in the same way. Any value other than "positive" or "negative"
		// leaves direction null. The extracted direction is never stored in the returned details.
		if (outputTypeString.getString("direction").equals("positive")) {
			direction=Direction.POSITIVE;
		}else if(outputTypeString.getString("direction").equals("negative")) {
			direction=Direction.NEGATIVE;
		}
		// Both a missing key and the literal string "null" mean no criteria. Any other value must
		// be a JSON array.
		if(outputTypeString.has("criteria") && !outputTypeString.getString("criteria").equals("null")) {
			JSONArray criteriaArray=outputTypeString.getJSONArray("criteria");
			for(Object criteriaDetails:criteriaArray) {
				String criteriaTypeString=(String) ((JSONObject)criteriaDetails).get("type");
				// Only "std_dev_condition" entries are read. If several are present, each
				// overwrites the threshold state and bounds, so the last one wins. An unknown
				// sub_type leaves the condition unchanged.
				if(criteriaTypeString.equals("std_dev_condition")){
					String std_dev_subType=(String) ((JSONObject)criteriaDetails).get("sub_type");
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
		// setPeriodicity, but with null, which later selects the plain, non-category correlation
		// path.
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
		// The condition object is always attached, even when no criteria or periodicity were
		// given. Downstream null checks on the condition therefore pass, and only its fields may
		// be unset.
		stdDevconceptDetails=new StdDevConceptDetails(Concept.STD_DEV, outputTypeValue);
		stdDevconceptDetails.setComplexQueryConceptCondition(complexCondition);
		return stdDevconceptDetails;
	}

	/**
	 * Correlation needs at least two measures and at least one DATE dimension. Only the first two
	 * measures are used later; any extra measures are ignored.
	 */
	private boolean validate(ComplexQueryMeta complexQueryMeta) {
		if(complexQueryMeta!=null && complexQueryMeta.getMeasures()!=null && complexQueryMeta.getMeasures().length>1) {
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
		// A query that fails validation yields null rather than an exception. getQueryOutput then
		// returns an empty output.
		if(validate(complexQueryMeta)) {
			StdDevConceptDetails stdDevConceptDetails=(StdDevConceptDetails)queryDetails;
			Measure corrMeasure1=complexQueryMeta.getMeasures()[0];
			Measure corrMeasure2=complexQueryMeta.getMeasures()[1];
			Dimension queriedNonDateDimension=null;
			Dimension queriedDateDimension=null;
			// Each dimension is cloned so the later conversion and changes do not touch the
			// query's own objects. If several dimensions share a kind, the last one of that kind
			// wins.
			for(Dimension analyzedDim:complexQueryMeta.getDimensions()) {
				if(analyzedDim.getColumnType()==ColumnType.DATE) {
					queriedDateDimension=(Dimension)analyzedDim.clone();
				}else {
					queriedNonDateDimension=(Dimension)analyzedDim.clone();
				}
			}

			ComputationMeasure corrCompMeasure1=ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(InsightColumnUtil
					.getInsightMeasure(corrMeasure1));
			ComputationMeasure corrCompMeasure2=ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(InsightColumnUtil
					.getInsightMeasure(corrMeasure2));
			ComputationDimension insightDateDimension=ComputationEngineConversion.convertInsightDimToComputationDim(InsightColumnUtil
					.getInsightDimension(queriedDateDimension));
			List<ComputationCriteria> criListInsight = new LinkedList<>();

			// Criteria are flagged before conversion, so the flag is part of what the conversion
			// sees.
			for(Criteria criteria : complexQueryMeta.getCriteria()) {
				criteria.setZiaCriteria(true);
				criListInsight.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(InsightColumnUtil
						.getInsightCriteria(criteria,complexQueryProcessorConfiguration.getTimeZone())));
			}
			ComputationCriteria[] criArrInsight = criListInsight.toArray(new ComputationCriteria[criListInsight.size()]);
			// Every DATE criterion re-sets the date grouping, so the last one decides it. The
			// grouping is one step finer than the criterion. For example, a YEAR filter groups by
			// ABS_MONTH, and an ABS_QUARTER filter groups by ABS_WEEK, which keeps enough points
			// to correlate.
			if(criArrInsight!=null && criArrInsight.length>0) {
				for (ComputationCriteria criterion : criArrInsight) {
					if(criterion.getColumnType()==com.zoho.nlp.computationengine.data.ColumnType.DATE) {
						insightDateDimension.setFunction(getBestFunctionForCriteriaType(criterion.getCriteriaType()));
					}
				}
			}
			if(insightDateDimension==null){
				corrCompMeasure1.setFunction(Function.ACTUAL);				
				corrCompMeasure2.setFunction(Function.ACTUAL);				
			}
			ComputationPair<ComputationMeasure, ComputationMeasure> corrCompPair=new ComputationPair<ComputationMeasure, ComputationMeasure>(corrCompMeasure1,corrCompMeasure2);
			CorrelationConfiguration configCorrelation=new CorrelationConfiguration();
			configCorrelation.setCorrelationAlgorithm(CorrelationAlgorithm.PEARSONS);
			ComputationDimension talensMonthDimension=null;
			// A single overall correlation is computed only when there is no non-date dimension
			// and no periodicity. Otherwise the correlation is computed per category.
			if(queriedNonDateDimension==null && stdDevConceptDetails.getComplexQueryConceptCondition().getPeriodicity()==null) {
				CorrelationParams correlationParams= new CorrelationParams(corrCompPair, insightDateDimension, criArrInsight, complexQueryProcessorConfiguration.getCeConfiguration(), configCorrelation);
				Correlation corr=complexQueryProcessorConfiguration.getComputationEngine().getCorrelation(correlationParams);
				return new CorrelationQueryData(corr,corrMeasure1,corrMeasure2,queriedDateDimension);
			}else {
				String[] categoryValues=null;
				ComputationDimension insightNonDateDimension=null;
				if(queriedNonDateDimension!=null) {
					insightNonDateDimension=ComputationEngineConversion.convertInsightDimToComputationDim(InsightColumnUtil.getInsightDimension(queriedNonDateDimension));
					// The categories are the top values of the non-date dimension, ranked by the
					// first measure only. Their count comes from the complex-query category
					// setting.
					TopDataFinderParams topParams=new TopDataFinderParams(corrCompMeasure1, insightNonDateDimension, null, complexQueryProcessorConfiguration.getCeConfiguration(), RAZUtil.getComplexQueryCategoryValue(),InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
					 categoryValues=complexQueryProcessorConfiguration.getComputationEngine().getTopDataGroupByDimension(topParams);
						
				}
				// With a periodicity, the date dimension is cloned with a coarser-to-finer
				// function pair. The period tells the engine which buckets to correlate within,
				// and the function sets the points inside each bucket. The clone also replaces the
				// date dimension passed to the engine.
				if(stdDevConceptDetails.getComplexQueryConceptCondition().getPeriodicity()!=null) {
					talensMonthDimension=(ComputationDimension)insightDateDimension.clone();
					talensMonthDimension.setFunction(getBestFunctionForPeriodicity(stdDevConceptDetails.getComplexQueryConceptCondition().getPeriodicity()));
					configCorrelation.setPeriod(getPeriodConfiguration(stdDevConceptDetails.getComplexQueryConceptCondition().getPeriodicity()));
					insightDateDimension=talensMonthDimension;
				}
				// talensMonthDimension stays null when no periodicity is set. In that case the
				// categories come only from the non-date values.
				CategoryConfiguration categoryConfiguration=new CategoryConfiguration(talensMonthDimension, categoryValues,RAZUtil.getComplexQueryCategoryValue(),true);
				CategoryCorrelationParams categoryCorrelationParams=new CategoryCorrelationParams(corrCompPair, insightDateDimension, insightNonDateDimension, criArrInsight, configCorrelation, complexQueryProcessorConfiguration.getCeConfiguration(), categoryConfiguration);
				CategoryCorrelation categoryCorrelation=complexQueryProcessorConfiguration.getComputationEngine().getCorrelation(categoryCorrelationParams);
				CorrelationQueryData correlationQueryData=new CorrelationQueryData(categoryCorrelation, corrMeasure1, corrMeasure2, queriedDateDimension);
				// The table's first column follows the same split. It shows date periods when a
				// periodicity was given, and the non-date dimension otherwise.
				if(stdDevConceptDetails.getComplexQueryConceptCondition().getPeriodicity()!=null) {
					correlationQueryData.setCategoryDimension(queriedDateDimension);
				}else {
					correlationQueryData.setCategoryDimension(queriedNonDateDimension);
				}

				return correlationQueryData;
			}

		}
		return null;
	}

	@Override
	public ComplexQueryOutput getQueryOutput(ComplexQueryConceptDetails complexQueryConceptDetails, ComplexQueryData complexQueryData,
			ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) throws NLPException {
		ComplexQueryOutput complexQueryOutput=new CorrelationQueryOutput();
		CorrelationConceptDetails correlationQueryDetails=(CorrelationConceptDetails)complexQueryConceptDetails;
		if(complexQueryData!=null) {
			CorrelationQueryData correlationQueryData=(CorrelationQueryData)complexQueryData;
			// The result type decides the output form. A single Correlation becomes an HTML
			// sentence, and a CategoryCorrelation becomes a table. Any other result leaves the
			// output empty.
			if(complexQueryData.getComputationResult() instanceof Correlation) {
				String html=getSimpleCorrelationResponse((CorrelationConceptDetails)complexQueryConceptDetails, (CorrelationQueryData)complexQueryData);				
				complexQueryOutput.setHtmlResponse(html);
			}else if(complexQueryData.getComputationResult() instanceof CategoryCorrelation) {
				CategoryCorrelation categoryCorrelation=(CategoryCorrelation)complexQueryData.getComputationResult();
				ComputationDimension insightComputationDimension=ComputationEngineConversion.convertInsightDimToComputationDim(InsightColumnUtil.getInsightDimension(correlationQueryData.getCategoryDimension()));

				JSONObject tableResponse=getCorrelationTableResponse(correlationQueryDetails, (CorrelationQueryData)complexQueryData);
				JSONObject tableAndBarJson = new JSONObject();					
				tableAndBarJson.put(VizType.TABLE.name(), tableResponse);
				complexQueryOutput.setPictorialJSON(tableAndBarJson);
			}
		}
		return complexQueryOutput;
	}


	private String getSimpleCorrelationResponse(CorrelationConceptDetails correlationconceptDetails,
			CorrelationQueryData correlationQueryData) {
		Correlation correlation=(Correlation)correlationQueryData.getComputationResult();
		if(correlation!=null) {
			String label=null;
			String value=null;
			String description=null;
			label="Correlation";
			// The value is rounded to two places before every comparison below. For example, 0.504
			// becomes 0.5, which is not greater than 0.5, so the answer is "No" and the colour
			// stays black.
			value=String.valueOf(ValueFormatUtil.formatToPrecision(correlation.getCorrelationValue(), 2));
			String correlationValueColour="black";
			// Green and red mark only values strictly beyond plus or minus 0.5. Exactly 0.5 or
			// -0.5 stays black.
			if(correlation.getCorrelationValue()>0.5) {
				correlationValueColour="green";
			}else if(correlation.getCorrelationValue()<-0.5) {
				correlationValueColour="red";
			}
		
			// Line numbers key the output lines and insertion order is kept. A later put with key
			// 2 therefore replaces the earlier line 2 instead of adding a line.
			Map<Integer, Map<String, TokenProperty>> lineToTokens = new LinkedHashMap<>();  
			// Tokens are map keys, so two tokens with the same text would merge into one.
			Map<String, TokenProperty> line1Tokens = new LinkedHashMap<>();
			line1Tokens.put(label, new TokenProperty(true, "black"));
			line1Tokens.put(":", new TokenProperty(false, "black"));
			line1Tokens.put(" ", new TokenProperty(false, "black"));
			line1Tokens.put(value, new TokenProperty(true, correlationValueColour));
			lineToTokens.put(1, line1Tokens);

			String columnName1=correlationQueryData.getMeasure1().getColumnName();
			String columnName2=correlationQueryData.getMeasure2().getColumnName();
			Direction direction=correlationconceptDetails.getDirection();

			ComplexQueryConceptCondition complexQueryConceptCondition=correlationconceptDetails.getComplexQueryConceptCondition();			

			if(correlationconceptDetails.getOutputType()==OutputType.WHAT) {
				description="The correlation value between "+columnName1+" and "+columnName2+" is "+value;
				Map<String, TokenProperty> line2Tokens = new LinkedHashMap<>();
				line2Tokens.put(description, new TokenProperty(false, "black"));
				lineToTokens.put(2, line2Tokens);
			}
			else if(correlationconceptDetails.getOutputType()==OutputType.BOOLEAN) {
				// A null direction leaves line 2 unset unless a threshold condition sets it below.
				if(direction==Direction.POSITIVE) {
					if(Double.parseDouble(value)>0.5) {
						Map<String, TokenProperty> line2Tokens = new LinkedHashMap<>();
						line2Tokens.put("Yes, "+columnName1+" and "+columnName2+" are ", new TokenProperty(false, "black"));
						line2Tokens.put("positively correlated", new TokenProperty(true, "green"));
						lineToTokens.put(2, line2Tokens);
					}else {
						Map<String, TokenProperty> line2Tokens = new LinkedHashMap<>();
						line2Tokens.put("No, "+columnName1+" and "+columnName2+" are ", new TokenProperty(false, "black"));
						line2Tokens.put("not positively correlated", new TokenProperty(false, "black"));
						lineToTokens.put(2, line2Tokens);						
					}
				}else if(direction==Direction.NEGATIVE) {
					if(Double.parseDouble(value)<-0.5) {
						Map<String, TokenProperty> line2Tokens = new LinkedHashMap<>();
						line2Tokens.put("Yes, "+columnName1+" and "+columnName2+" are ", new TokenProperty(false, "black"));
						line2Tokens.put("negatively correlated", new TokenProperty(true, "red"));
						lineToTokens.put(2, line2Tokens);
					}else {
						Map<String, TokenProperty> line2Tokens = new LinkedHashMap<>();
						line2Tokens.put("No, "+columnName1+" and "+columnName2+" are ", new TokenProperty(false, "black"));
						line2Tokens.put("not negatively correlated", new TokenProperty(false, "black"));
						lineToTokens.put(2, line2Tokens);
					}
				}
				// When a threshold state is set, its sentence overwrites the direction answer on
				// line 2. The threshold result is the one shown.
				if (complexQueryConceptCondition!=null) {
					if(complexQueryConceptCondition.getThresholdState()==ComplexQueryConceptCondition.ThresholdState.ABOVE) 
					{
						if(Double.parseDouble(value)>complexQueryConceptCondition.getMinValue()) {
							description="Yes, the correlation of "+columnName1+" and "+columnName2+" are above "+complexQueryConceptCondition.getMinValue();
						}
						else {
							description="NO, the correlation of "+columnName1+" and "+columnName2+" are not above "+complexQueryConceptCondition.getMinValue();
						}
						Map<String, TokenProperty> line2Tokens = new LinkedHashMap<>();
						line2Tokens.put(description, new TokenProperty(false, "black"));
						lineToTokens.put(2, line2Tokens);
					} 
					else if(complexQueryConceptCondition.getThresholdState()==ComplexQueryConceptCondition.ThresholdState.BELOW)
					{
						if(Double.parseDouble(value)<complexQueryConceptCondition.getMaxValue()) {
							description="Yes, the correlation of "+columnName1+" and "+columnName2+" are below "+complexQueryConceptCondition.getMaxValue();
						}
						else {
							description="No, the correlation of "+columnName1+" and "+columnName2+" are not below "+complexQueryConceptCondition.getMaxValue();
						}
						Map<String, TokenProperty> line2Tokens = new LinkedHashMap<>();
						line2Tokens.put(description, new TokenProperty(false, "black"));
						lineToTokens.put(2, line2Tokens);
					}
					else if(complexQueryConceptCondition.getThresholdState()==ComplexQueryConceptCondition.ThresholdState.BETWEEN)
					{
						// Both bounds are exclusive. With min 0.2 and max 0.8, a value of 0.8
						// answers "No".
						if(Double.parseDouble(value)>complexQueryConceptCondition.getMinValue() && Double.parseDouble(value)<complexQueryConceptCondition.getMaxValue()) {
							description="Yes, the correlation of "+columnName1+" and "+columnName2+" lies between "+complexQueryConceptCondition.getMinValue()+" and "+complexQueryConceptCondition.getMaxValue();
						}
						else {
							description="No, the correlation of "+columnName1+" and "+columnName2+" not lies between "+complexQueryConceptCondition.getMinValue()+" and "+complexQueryConceptCondition.getMaxValue();
						}
						Map<String, TokenProperty> line2Tokens = new LinkedHashMap<>();
						line2Tokens.put(description, new TokenProperty(false, "black"));
						lineToTokens.put(2, line2Tokens);
					}
				}
			}			
			String response=HTMLResponse.generateHTMLResponse(lineToTokens,false);
			return response;
		}
		return null;
	}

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
			Map<String, Object> row = new LinkedHashMap<>();
			// Categories keep the engine's map order. Only categories that pass the threshold
			// become rows. When no threshold state is set, every category is kept.
			for (Map.Entry<String, Correlation> map:categoryCorrelation.getCorrelation().entrySet()){
				rowDetails=new ArrayList<>();
				row = new LinkedHashMap<>();
				// With no condition object, rowDetails stays empty for every category. The table
				// then has headers and no rows.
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
	 * YEARLY maps to months and QUARTERLY maps to weeks. Every other periodicity, including null,
	 * uses full dates.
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
	 * Unlisted criteria types fall back to FULLDATE, the same as month and week filters. A
	 * FULLDATE filter groups by hour.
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
	/**
	 * A null periodicity, or one with no listed case, yields null. The configuration then carries
	 * no period.
	 */
	private CorrelationConfiguration.Period getPeriodConfiguration(ComplexQueryConceptCondition.Periodicity periodicity) {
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
			default:
				return null;
			}
		}
		return null;
	}
}
