/*
 * Answers correlation questions between two measures by turning extracted concept JSON into
 * computation requests and then into rendered answers. getQueryExtractionDetails builds the
 * concept details: output type, direction, a threshold condition and an optional periodicity.
 * getComplexQueryData checks the meta and then follows one of two paths. It runs a per-category
 * correlation when a non-date dimension or a periodicity is present, and otherwise runs a single
 * correlation plus descriptive insights. getQueryOutput picks a renderer from the result's runtime
 * type and the output type, and reuses the extracted threshold condition when filtering table
 * rows, counting categories or answering yes/no questions.
 */
package com.zoho.nlp.raz.complexqueries.processor;

import com.zoho.nlp.computationengine.CategoryCorrelation;
import com.zoho.nlp.computationengine.Correlation;
import com.zoho.nlp.computationengine.Finder.CorrelationAlgorithm;
import com.zoho.nlp.computationengine.Finder.CorrelationType;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.CorrelationConfiguration;
import com.zoho.nlp.computationengine.configuration.CorrelationConfiguration.Period;
import com.zoho.nlp.computationengine.data.ComputationColumn;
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
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.DescriptiveInsights;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.InsightService;
import com.zoho.nlp.insights.category.InsightCategory;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.DescriptivePreferredCategory;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.engine.InsightSQLiteEngine;
import com.zoho.nlp.insights.group.InsightPriority;
import com.zoho.nlp.insights.insightdata.MeasureCorrelationInsight;
import com.zoho.nlp.machinetranslation.langdetect.Language;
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
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;
import com.zoho.nlp.raz.complexqueries.extraction.CorrelationConceptDetails;
import com.zoho.nlp.raz.complexqueries.interpretation.ComplexQueryOutput;
import com.zoho.nlp.raz.complexqueries.interpretation.CorrelationQueryOutput;
import com.zoho.nlp.raz.complexqueries.response.ColumnHeader;
import com.zoho.nlp.raz.complexqueries.response.HTMLResponse;
import com.zoho.nlp.raz.complexqueries.response.TableResponse;
import com.zoho.nlp.raz.complexqueries.response.TokenProperty;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.visualization.engine.VisualizationEngine;
import com.zoho.nlp.visualization.narration.InsightData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.bar.SingleSeriesVerticalBar;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Axes;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.XAxis;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.finder.PictorialVizUtil;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declares no fields, so each method works only from its arguments and the shared configuration
 * passed in by the caller.
 */
public class CorrelationComplexQueryProcessor extends ComplexQueryProcessor{
	
	@Override
	public ComplexQueryConceptDetails getQueryExtractionDetails(JSONObject conceptDetailsJSON) throws Exception {
		// getString throws when output_type is missing. A string other than the three handled here
		// leaves outputType null, so later rendering produces only the coefficient line.
		String outputTypeStr = conceptDetailsJSON.getString("output_type");
		Dimension textDimension = null;
		Dimension dateDimension = null;
		ComplexQueryConceptCondition complexQueryConceptCondition = new ComplexQueryConceptCondition();
		Periodicity periodicity = null;
		OutputType outputType = null;
		if(outputTypeStr.equals("what")) {	
			  outputType = OutputType.WHAT;
		}
		else if(outputTypeStr.equals("boolean")) {
			outputType = OutputType.BOOLEAN;
		}
		else if(outputTypeStr.equals("how_many")) {
			outputType = OutputType.HOW_MANY;
		}
		Direction direction =null;
		// direction is a required key here, because getString throws when it is missing. Values
		// other than positive or negative leave direction null, and a null direction adds no
		// direction-based yes/no line in the BOOLEAN answer.
		if(conceptDetailsJSON.getString("direction").equals("positive")) {
			 direction = Direction.POSITIVE;			  
		}
		else if(conceptDetailsJSON.getString("direction").equals("negative")){
			direction = Direction.NEGATIVE;
		}
		// This guard passes only when criteria is stored as a JSONArray. A missing value, a JSON
		// null or the textual "null" is treated as absent.
		if(conceptDetailsJSON.has("criteria") && conceptDetailsJSON.optJSONArray("criteria")!=null) {
			JSONArray jsonArray= conceptDetailsJSON.getJSONArray("criteria");
			// Each element must be a JSONObject with a string type, or the casts fail. Only
			// correlation_condition entries are read, and a later one overwrites the threshold
			// state of an earlier one. For example, above with min 0.5 followed by below with max
			// 0.2 ends in state BELOW, while min 0.5 stays stored on the condition.
			for(Object object : jsonArray) {
				String type =(String)((JSONObject)object).get("type");
				if(type.equals("correlation_condition")) {
					String subType = (String)((JSONObject)object).get("sub_type");
					if(subType.equals("above")) {
						complexQueryConceptCondition.setThresholdState(ThresholdState.ABOVE);
						// The bound is read from a nested value object, so an above condition
						// needs value.min, below needs value.max, and between needs both.
						complexQueryConceptCondition.setMinValue(((JSONObject)object).getJSONObject("value").getDouble("min"));
					}
					else if(subType.equals("below")) {
						complexQueryConceptCondition.setThresholdState(ThresholdState.BELOW);
						complexQueryConceptCondition.setMaxValue(((JSONObject)object).getJSONObject("value").getDouble("max"));
					}
					else if(subType.equals("between")) {
						complexQueryConceptCondition.setThresholdState(ThresholdState.BETWEEN);
						complexQueryConceptCondition.setMinValue(((JSONObject)object).getJSONObject("value").getDouble("min"));
						complexQueryConceptCondition.setMaxValue(((JSONObject)object).getJSONObject("value").getDouble("max"));
					}
				}
			}
		}
		
		// Matching ignores case against the enum names of the five periods listed below. Any other
		// text, HOURLY included, still reaches setPeriodicity, but as null.
		if(conceptDetailsJSON.has("periodicity") && !conceptDetailsJSON.getString("periodicity").equals("null")) {
			String periodicityStr = conceptDetailsJSON.getString("periodicity");			
			if(periodicityStr.equalsIgnoreCase(Periodicity.YEARLY.name())) {
				periodicity = Periodicity.YEARLY;
			}
			else if(periodicityStr.equalsIgnoreCase(Periodicity.QUARTERLY.name())) {
				periodicity = Periodicity.QUARTERLY;
			}
			else if(periodicityStr.equalsIgnoreCase(Periodicity.MONTHLY.name())) {
				periodicity = Periodicity.MONTHLY;
			}
			else if(periodicityStr.equalsIgnoreCase(Periodicity.WEEKLY.name())) {
				periodicity = Periodicity.WEEKLY;
			}
			else if(periodicityStr.equalsIgnoreCase(Periodicity.DAILY.name())) {
				periodicity = Periodicity.DAILY;
			}
			complexQueryConceptCondition.setPeriodicity(periodicity);
		}
		
		// The condition object is attached even when no criteria or periodicity was found, so
		// later code usually sees a non-null condition whose threshold state and periodicity may
		// be null.
		CorrelationConceptDetails correlationQueryDetails = new CorrelationConceptDetails(Concept.CORRELATION,outputType);
		correlationQueryDetails.setDirection(direction);
		correlationQueryDetails.setComplexQueryConceptCondition(complexQueryConceptCondition);
		return correlationQueryDetails;
	}

	@Override
	public ComplexQueryData getComplexQueryData(ComplexQueryMeta complexQueryMeta, ComplexQueryConceptDetails queryDetails,
			ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) throws Exception {
		// When validation fails the method falls through to return null, and getQueryOutput turns
		// a null data object into the validation error message.
		if(validate(complexQueryMeta)) {
		CorrelationConceptDetails correlationConceptDetails = (CorrelationConceptDetails)queryDetails;
		// validate guarantees at least two measures. Only the first two take part in the
		// correlation, although the insights path further down reads every measure.
		Measure measure1 = complexQueryMeta.getMeasures()[0];
		Measure measure2 = complexQueryMeta.getMeasures()[1];
		
		Dimension textDimension = null;
		Dimension dateDimension = null;
		
		// Dimensions are split by column type. With several of one kind the last one wins.
		// validate guarantees that a date dimension exists, so dateDimension is non-null after
		// this loop.
		for(Dimension dimension : complexQueryMeta.getDimensions()) {
			if(dimension.getColumnType() == ColumnType.DATE) {
				dateDimension = (Dimension)dimension.clone();
			}
			else {
				textDimension = (Dimension)dimension.clone();
			}
		}
	
		
		ComputationMeasure computationMeasure1 = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(InsightColumnUtil.getInsightMeasure(measure1));
		ComputationMeasure computationMeasure2 = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(InsightColumnUtil.getInsightMeasure(measure2));
		ComputationDimension dateDim = ComputationEngineConversion.convertInsightDimToComputationDim(InsightColumnUtil.getInsightDimension(dateDimension));
				
        List<ComputationCriteria> computationCriteriaList = new LinkedList<ComputationCriteria>();
		for(Criteria criteria : complexQueryMeta.getCriteria()) {
			// This mutates the caller's Criteria objects before converting each one with the
			// configured time zone. The converted list is the filter used by both correlation
			// paths.
			criteria.setZiaCriteria(true);
			computationCriteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(InsightColumnUtil.getInsightCriteria(criteria, complexQueryProcessorConfiguration.getTimeZone())));
		}
		ComputationCriteria[] filterCriteria = computationCriteriaList.toArray(new ComputationCriteria[computationCriteriaList.size()]);
		if(filterCriteria!=null && filterCriteria.length>0) {	
			for(ComputationCriteria computationCriteria :filterCriteria) {
			// A date filter picks the grain of the date dimension, one step finer than the filter.
			// For example, a YEAR criterion makes the date dimension use ABS_MONTH. With several
			// date filters the last one decides.
			if(computationCriteria.getColumnType() == com.zoho.nlp.computationengine.data.ColumnType.DATE) {
				dateDim.setFunction(getBestFunctionForCriteriaType(computationCriteria.getCriteriaType()));
			}
			}
		}
		// With no converted date dimension, both measures use ACTUAL values instead of their
		// aggregate functions.
		if(dateDim==null) {
		   computationMeasure1.setFunction(Function.ACTUAL);
		   computationMeasure2.setFunction(Function.ACTUAL);
		}
		
	    // The measure pair and the Pearson configuration are shared by both paths below. The
	    // periodicity step may add a period to the configuration.
	    ComputationPair<ComputationMeasure,ComputationMeasure> measures =new ComputationPair<ComputationMeasure, ComputationMeasure>(computationMeasure1, computationMeasure2);
	    CorrelationConfiguration configCorrelation = new CorrelationConfiguration();	
		configCorrelation.setCorrelationAlgorithm(CorrelationAlgorithm.PEARSONS);
		
		
		ComputationDimension categoryDimension = null;
		
		// The per-category path runs when there is a non-date dimension to split by, or when the
		// question asks for a periodicity to split the dates by.
		if(textDimension!=null || correlationConceptDetails.getComplexQueryConceptCondition().getPeriodicity() != null) {
			
		ComputationDimension textDim = null;
		String[] categoryValues = null;
		if(textDimension != null) {
		    textDim = ComputationEngineConversion.convertInsightDimToComputationDim(InsightColumnUtil.getInsightDimension(textDimension));
		// Asks the computation engine for the text dimension's category values, ranked using the
		// first measure and bounded by RAZUtil.getComplexQueryCategoryValue(). These values feed
		// the category configuration below.
		TopDataFinderParams topDataFinderParams = new TopDataFinderParams(computationMeasure1, textDim, null, complexQueryProcessorConfiguration.getCeConfiguration(), RAZUtil.getComplexQueryCategoryValue(), InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
		categoryValues = complexQueryProcessorConfiguration.getComputationEngine().getTopDataGroupByDimension(topDataFinderParams);
		}
		
	
		// Runs after the date-criteria step and starts from a clone of dateDim, so periodicity
		// overrides any grain chosen from a date filter. For YEARLY, the dimension gets ABS_MONTH
		// and the correlation period becomes YEAR.
		if(correlationConceptDetails.getComplexQueryConceptCondition().getPeriodicity() != null) {
			categoryDimension = (ComputationDimension) dateDim.clone();
			categoryDimension.setFunction(getBestFunctionForPeriodicity(correlationConceptDetails.getComplexQueryConceptCondition().getPeriodicity()));
			configCorrelation.setPeriod(getPeriodConfiguration(correlationConceptDetails.getComplexQueryConceptCondition().getPeriodicity()));
			// The date axis and the category dimension become the same object, so the series
			// inside each period uses the finer grain.
			dateDim = categoryDimension;
		 }
		
		
		// categoryDimension stays null when only a text dimension is present, and categoryValues
		// stays null when only a periodicity is present. A question with both splits by period
		// while still passing the text dimension and its values.
		CategoryConfiguration categoryConfiguration = new CategoryConfiguration(categoryDimension, categoryValues, RAZUtil.getComplexQueryCategoryValue(), true);
		
		CategoryCorrelationParams categoryCorrelationParams = new CategoryCorrelationParams(measures, dateDim, textDim, filterCriteria, configCorrelation, complexQueryProcessorConfiguration.getCeConfiguration(), categoryConfiguration);
		CategoryCorrelation categoryCorrelation = complexQueryProcessorConfiguration.getComputationEngine().getCorrelation(categoryCorrelationParams);
		CorrelationQueryData correlationQueryData = new CorrelationQueryData(categoryCorrelation, measure1,measure2,dateDimension);
		// The recorded category dimension supplies the table's first column header and the bar
		// chart's category column in getQueryOutput, so it must match how the correlation was
		// split.
		if(correlationConceptDetails.getComplexQueryConceptCondition().getPeriodicity() != null) {
			correlationQueryData.setCategoryDimension(dateDimension);
		}
		else {
			correlationQueryData.setCategoryDimension(textDimension);
		}
		return correlationQueryData;
		 
		}
	
		else {
						
			// Plain path: only date dimensions exist here. One correlation is computed, together
			// with descriptive insights whose MeasureCorrelationInsight later supplies the chart.
			List<InsightMeasure> insightMeasureList = new ArrayList<>();
			List<InsightDimension> insightDimensionList = new ArrayList<>();
			InsightPriority insightPriority = InsightPriority.MEDIUM;
			boolean hasDateColumn = false, hasNonDateColumn = false;
			
			for (Measure measure : complexQueryMeta.getMeasures()) {
				insightMeasureList.add(InsightColumnUtil.getInsightMeasure(measure));
			}
			
			for (Dimension dimension : complexQueryMeta.getDimensions()) {
				if (dimension.getColumnType() == ColumnType.DATE) {
					hasDateColumn = true;
				} else {
					hasNonDateColumn = true;
				}
				insightDimensionList.add(InsightColumnUtil.getInsightDimension(dimension));
			}
			
			if(hasDateColumn && hasNonDateColumn) {
				insightPriority = InsightPriority.HIGH;
			}
			
			InsightDimension[] insightDimensions = insightDimensionList.toArray(new InsightDimension[0]);
			InsightMeasure[] insightMeasures = insightMeasureList.toArray(new InsightMeasure[0]);		
			
			HashSet<InsightCategory> insightCategoryHashSet = new HashSet<>();
			// Restricting the preferred categories to CORRELATION limits the insights engine to
			// correlation insights.
			insightCategoryHashSet.add(InsightCategory.CORRELATION);
			DescriptivePreferredCategory insightsPreferredCategory = new DescriptivePreferredCategory(insightCategoryHashSet,null,null,false,false);
			DescriptiveIOConf descriptiveIOConf = new DescriptiveIOConf(InsightService.DEFAULT,Language.ENGLISH.getValue(),"in",complexQueryProcessorConfiguration.getCeConfiguration().getTimeZone(),insightsPreferredCategory);
			descriptiveIOConf.setInsightPriority(insightPriority);
			InsightSQLiteEngine insightSQLiteEngine = new InsightSQLiteEngine(complexQueryProcessorConfiguration.getDbDetails(), descriptiveIOConf, complexQueryProcessorConfiguration.getServiceContext());
			// Insights run with an empty criteria array, so they ignore the filter criteria, while
			// the correlation on the next lines uses filterCriteria.
			DescriptiveInsights insights = insightSQLiteEngine.getInsights(insightDimensions,insightMeasures, new InsightCriteria[] {});
			CorrelationParams correlationParams = new CorrelationParams(measures, dateDim, filterCriteria, complexQueryProcessorConfiguration.getCeConfiguration(), configCorrelation);
			Correlation correlation = complexQueryProcessorConfiguration.getComputationEngine().getCorrelation(correlationParams);
			// Both results go into one data object: the Correlation decides the renderer and the
			// insights supply the chart.
			CorrelationQueryData correlationQueryData= new CorrelationQueryData(correlation, measure1,measure2,dateDimension);
			correlationQueryData.setDescriptiveInsights(insights);
			return correlationQueryData;
		}
		}
		return null;
	}

	
	/**
	 * Returns true only for a non-null meta with at least two measures, a non-null dimension array
	 * and at least one DATE dimension. For example, two measures with only a text dimension fail,
	 * and the user then sees the measure-count message even though the missing piece is the date
	 * column.
	 */
	private boolean validate(ComplexQueryMeta complexQueryMeta) {
		if(complexQueryMeta!=null && complexQueryMeta.getMeasures()!=null && complexQueryMeta.getMeasures().length>1 && complexQueryMeta.getDimensions() != null) {
			boolean isDateColumnPresent = false;
			for(Dimension dimension : complexQueryMeta.getDimensions()) {
	 		if(dimension.getColumnType() == ColumnType.DATE) {
	 			isDateColumnPresent = true;
	 		}
	 	}
			if(isDateColumnPresent) {
		      return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
		
	}
	
	/**
	 * Maps the extracted periodicity to the correlation engine's period, and gives null for a null
	 * periodicity or an unmapped value. It is used only after getBestFunctionForPeriodicity has
	 * set the matching bucket grain.
	 */
	private Period getPeriodConfiguration(Periodicity periodicity) {
		if(periodicity!= null) {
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
			default:
				return null;			
			}
		}
		else {
			return null;
		}
	}
	
	/**
	 * Dispatches on the computation result's runtime type. A Correlation gives a sentence answer
	 * plus an optional chart. A CategoryCorrelation gives a count for HOW_MANY and otherwise a bar
	 * chart with a table. Null data gives the validation message, and any other result type
	 * returns an output with nothing set.
	 */
	@Override
	public ComplexQueryOutput getQueryOutput(ComplexQueryConceptDetails complexQueryConceptDetails,
			ComplexQueryData complexQueryData, ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) {

		ComplexQueryOutput complexQueryOutput = new CorrelationQueryOutput();
		CorrelationConceptDetails correlationQueryDetails = (CorrelationConceptDetails) complexQueryConceptDetails;
		JSONObject chartJSON = null;
		InsightData insightData = null;
		if(complexQueryData!=null) {
			CorrelationQueryData correlationQueryData = (CorrelationQueryData)complexQueryData;
			// The html/visual pair is built only when descriptive insights exist. Each
			// MeasureCorrelationInsight overwrites the chart, so the last one wins. With none, the
			// visual entry's value is null.
			if(complexQueryData.getComputationResult() instanceof Correlation ) {
		String html = getSimpleCorrelationResponse((CorrelationConceptDetails)complexQueryConceptDetails,(CorrelationQueryData)complexQueryData);
		complexQueryOutput.setHtmlResponse(html);
		if(correlationQueryData.getDescriptiveInsights() != null) {
		for(InsightData descriptiveID : correlationQueryData.getDescriptiveInsights().getInsightData())
		{
			if(descriptiveID instanceof MeasureCorrelationInsight) {
				VisualizationEngine visualizationEngine = new VisualizationEngine(descriptiveID);
				JSONObject pictorialJSON = visualizationEngine.getPictorialJSON();
				chartJSON = pictorialJSON.getJSONObject("pictorialval").getJSONObject("chart");
				// Labels the chart's x axis with the date dimension's column name, taken from the
				// data object rather than the insight.
				chartJSON.put("xAxisTextLabel", ((CorrelationQueryData) complexQueryData).getDateDimension().getColumnName());
				insightData = descriptiveID;
			}
		}
		JSONObject htmlJSON = new JSONObject();
		htmlJSON.put("type", "html");
		htmlJSON.put("value", html);
		JSONObject tableJSON = new JSONObject();
		tableJSON.put("type", "visual");
		tableJSON.put("value", chartJSON);
		JSONArray pictorialJSONArray = new JSONArray();
		pictorialJSONArray.put(htmlJSON);
		pictorialJSONArray.put(tableJSON);
		complexQueryOutput.setPictorialJSONArray(pictorialJSONArray);
		complexQueryOutput.setInsightData(insightData);
		}
		
			}				
		else if(complexQueryData.getComputationResult() instanceof CategoryCorrelation &&  complexQueryConceptDetails.getOutputType() == OutputType.HOW_MANY) {
			String html = getSimpleCorrelationResponseForCount((CorrelationConceptDetails)complexQueryConceptDetails,(CorrelationQueryData)complexQueryData);
			complexQueryOutput.setHtmlResponse(html);
		}
		else if(complexQueryData.getComputationResult() instanceof CategoryCorrelation) {
			CategoryCorrelation categoryCorrelation = (CategoryCorrelation) complexQueryData.getComputationResult();
			// The recorded category dimension, either the date or the text column, is converted so
			// the bar chart's category column matches the split used in the computation.
			ComputationDimension textDimension = ComputationEngineConversion.convertInsightDimToComputationDim(InsightColumnUtil.getInsightDimension(correlationQueryData.getCategoryDimension()));
			 JSONObject barJSONObject = getCorrelationBarResponse(categoryCorrelation,textDimension); 
			 JSONObject tableResponse = getCorrelationTableResponse(correlationQueryDetails, (CorrelationQueryData)complexQueryData);
			 JSONObject tableAndBarJson = new JSONObject();
		     // The chart and table go into one JSON object keyed by the VizType names BAR and
		     // TABLE.
		     tableAndBarJson.put(VizType.BAR.name(), barJSONObject);
 		    tableAndBarJson.put(VizType.TABLE.name(), tableResponse);
		    complexQueryOutput.setPictorialJSON(tableAndBarJson);
		}
		}
		else {
			complexQueryOutput.setHtmlResponse(getValidationErrorResponse());			
		}
		return complexQueryOutput;
	}

	

	
	/**
	 * Builds one vertical bar per category, sorted by coefficient with the highest first. The
	 * category column comes from the given dimension, and a synthetic decimal column named
	 * Correlation holds the values.
	 */
	private JSONObject getCorrelationBarResponse(CategoryCorrelation categoryCorrelation,ComputationDimension computationTextDimension) {
		    ChartData[] chartData = getChartData(getCorrelatedCategories(categoryCorrelation),VizType.BAR.name());
			Highlighters highlighters = getHighLighters();
			// This measure exists only to describe the value column in the chart metadata. It is
			// not sent to the computation engine.
			ComputationMeasure computationMeasure = new ComputationMeasure(1L,1L,1L,"Correlation","correlation co-eff", com.zoho.nlp.computationengine.data.ColumnType.DECIMAL_NUMBER,Function.SUM,null,null);
			  LinkedHashSet<ComputationColumn> computationColumnSet = new LinkedHashSet<ComputationColumn>();
		       computationColumnSet.add(computationTextDimension);
		       computationColumnSet.add(computationMeasure);
		       MetaData metaData = PictorialVizUtil.getDefaultMetaData(null,computationColumnSet);
			 SingleSeriesVerticalBar singleSeriesVerticalBar = new SingleSeriesVerticalBar(chartData,metaData,highlighters);
		     return singleSeriesVerticalBar.toPictorialJSON();
		}
/**
 * Each row is {category key, coefficient formatted to two places}, and the rows follow the map's
 * iteration order. getChartData sorts on index 1 of these rows.
 */
private LinkedList<Object[]> getCorrelatedCategories(CategoryCorrelation categoryCorrelation) {
		LinkedList<Object[]> list=new LinkedList<Object[]>();
		 for (Map.Entry<String,Correlation> map : categoryCorrelation.getCorrelation().entrySet() ) {  	      
	           Object[] objects = new Object[] {map.getKey(),ValueFormatUtil.formatToPrecision(map.getValue().getCorrelationValue(), 2)} ;   
	           list.add(objects);
	        }
		 return list;
}


/**
 * Sorts in place with a pairwise exchange sort and returns the same list. Values at valueIndex
 * must be Double or the cast fails. Equal values are not swapped. For example, descending on 0.2,
 * 0.9, -0.4: the first pass swaps 0.2 and 0.9, and the result is 0.9, 0.2, -0.4.
 */
private static LinkedList<Object[]> sortCorrelationOutput(LinkedList<Object[]> tableRowsArr,int valueIndex,boolean isDesc) {
	for(int i=0 ; i< tableRowsArr.size(); i++){
        for (int j=i+1;j<tableRowsArr.size();j++){
            // Because && binds tighter than ||, this reads as (desc and i<j) or (asc and j<i): a
            // swap happens whenever the later element should come first.
            if(isDesc && ((Double)tableRowsArr.get(i)[valueIndex] < (Double)tableRowsArr.get(j)[valueIndex]) || (!isDesc && (Double)tableRowsArr.get(j)[valueIndex] < (Double)tableRowsArr.get(i)[valueIndex])){
            	Object[] temp = tableRowsArr.get(j);
            	tableRowsArr.set(j, tableRowsArr.get(i));
            	tableRowsArr.set(i, temp);
            }
        }

    }
	return tableRowsArr;
}
	private static Highlighters getHighLighters() {
		XAxis xAxis = new XAxis(true, null, true, null);
		Axes axes = new Axes(xAxis, null);		
		return new Highlighters(axes);
	}
	
	/**
	 * All rows become the single series of a single ChartData at index 0, in the sorted order.
	 */
	private ChartData[] getChartData(LinkedList<Object[]> rows, String vizType) {
		rows= sortCorrelationOutput(rows, 1, Boolean.TRUE);
		List<List<Object[]>> dataPointsListOfListOfArray = new ArrayList<>();
        List<Object[]> dataPointsListOfArray = new ArrayList<>();		
		for (Object[] row : rows) {
			dataPointsListOfArray.add(row);
		}
		dataPointsListOfListOfArray.add(dataPointsListOfArray);
		ChartData chartData = new ChartData(vizType, 0, dataPointsListOfListOfArray);
		ChartData[] chartData2 = { chartData };
		return chartData2;
	}
	
  /**
   * Produces one table row per category that passes the threshold, with columns for category,
   * coefficient and label. ABOVE keeps values strictly greater than min, BELOW keeps values
   * strictly less than max, and BETWEEN keeps values strictly inside both. For example, ABOVE 0.5
   * keeps 0.72 and drops exactly 0.5. Returns null when there is no category result.
   */
  private JSONObject getCorrelationTableResponse(CorrelationConceptDetails correlationConceptDetails,CorrelationQueryData correlationQueryData) {
	   CategoryCorrelation categoryCorrelation =(CategoryCorrelation)correlationQueryData.getComputationResult();
	  ComplexQueryConceptCondition complexQueryConceptCondition = correlationConceptDetails.getComplexQueryConceptCondition();
	  if(categoryCorrelation!=null) {
		   List<ColumnHeader> columnHeaders = new ArrayList<ColumnHeader>();
		   columnHeaders.add(new ColumnHeader(correlationQueryData.getCategoryDimension().getColumnName(),"PLAIN"));
		   columnHeaders.add(new ColumnHeader("Correlation Value","NUMBER"));
		   columnHeaders.add(new ColumnHeader("Correlation Type","PLAIN"));
		   
		   List<Map<String,Object>> rows = new ArrayList<Map<String, Object>>();
		   
		   List<String> rowDetails = new ArrayList<String>();
		    Map<String,Object> row = new LinkedHashMap<>();
		    
		  
		   
		     // Rows follow the map's iteration order and are not sorted like the bar chart.
		     // Filtering compares the raw coefficient, while the cell shows the formatted one.
		     for (Map.Entry<String,Correlation> map : categoryCorrelation.getCorrelation().entrySet() ) {
		    	 
		    	 rowDetails = new ArrayList<String>();
		 		    row = new LinkedHashMap<>();
		    	 // With a null condition no row is filled, so the table is empty. A condition
		    	 // whose state is null falls to the else branch and lists every category.
		    	 if(complexQueryConceptCondition!=null) {			 
		    	 if(complexQueryConceptCondition.getThresholdState()==ThresholdState.ABOVE) {
		    		 if(map.getValue().getCorrelationValue() > complexQueryConceptCondition.getMinValue()) {
		    			 rowDetails.add(map.getKey());
			    		 rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(map.getValue().getCorrelationValue(),2)));
			    		 rowDetails.add(getCorrelationType(map.getValue().getCorrelationValue()));
		    		 }
		    	 }
		    	 else if(complexQueryConceptCondition.getThresholdState()==ThresholdState.BELOW) {
		    		 if(map.getValue().getCorrelationValue() < complexQueryConceptCondition.getMaxValue()) {
		    			 rowDetails.add(map.getKey());
			    		 rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(map.getValue().getCorrelationValue(),2)));
			    		 rowDetails.add(getCorrelationType(map.getValue().getCorrelationValue()));
		    		 }
		    	 }
		    	 else if(complexQueryConceptCondition.getThresholdState()==ThresholdState.BETWEEN) {
		    		 if(map.getValue().getCorrelationValue() < complexQueryConceptCondition.getMaxValue() && map.getValue().getCorrelationValue() > complexQueryConceptCondition.getMinValue()) {
		    			 rowDetails.add(map.getKey());
			    		 rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(map.getValue().getCorrelationValue(),2)));
			    		 rowDetails.add(getCorrelationType(map.getValue().getCorrelationValue()));
		    		 }
		    	 }
		    	 else {
		    		 rowDetails.add(map.getKey());
		    		 rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(map.getValue().getCorrelationValue(),2)));
		    		 rowDetails.add(getCorrelationType(map.getValue().getCorrelationValue()));
		    		 
		    	 }
		    	 }
		    	 
		    	 
		    	 // Cells are paired with headers by position, so rowDetails must hold exactly the
		    	 // three values in header order. A skipped category leaves it empty and adds no
		    	 // row.
		    	 if(rowDetails.size()>0) {
		    	 for(int i=0;i< columnHeaders.size();i++) {
		    	 row.put(columnHeaders.get(i).getName(),rowDetails.get(i));
		    	 }
		    	 rows.add(row);
		    	 }
		      }
   return TableResponse.generateJSONOutput(columnHeaders, rows);
	  }
	  return null;
 }

  private String getValidationErrorResponse() {
	  // The one-line message is bold black text, rendered through the same token map format as the
	  // other HTML answers.
	  Map<Integer,Map<String,TokenProperty>> lineToTokens = new LinkedHashMap<Integer,Map<String, TokenProperty>>();
	  Map<String,TokenProperty> line1Tokens = new LinkedHashMap<String, TokenProperty>();
	  line1Tokens.put("At least 2 measures needed to compute correlation", new TokenProperty(true, "black"));
	  lineToTokens.put(1,line1Tokens);
	  return HTMLResponse.generateHTMLResponse(lineToTokens, false);
  }
  
  
 
  
  /**
   * Counts the categories that pass the threshold, using the same strict comparisons as the table.
   * Unlike the table, a null condition counts every entry. For example, BETWEEN 0.2 and 0.6 over
   * 0.1, 0.4 and 0.6 gives 1. Returns null when there is no category result.
   */
  private String getSimpleCorrelationResponseForCount(CorrelationConceptDetails correlationConceptDetails,CorrelationQueryData correlationQueryData) {
	  CategoryCorrelation categoryCorrelation =(CategoryCorrelation)correlationQueryData.getComputationResult();
	  ComplexQueryConceptCondition complexQueryConceptCondition = correlationConceptDetails.getComplexQueryConceptCondition();
	  if(categoryCorrelation!=null) {
		  int totalCount=0;
	  for(Map.Entry<String,Correlation> map : categoryCorrelation.getCorrelation().entrySet() ) {
	  		if(complexQueryConceptCondition!=null) {
	  			if(complexQueryConceptCondition.getThresholdState()==ThresholdState.ABOVE) {
	  			  if(map.getValue().getCorrelationValue() > complexQueryConceptCondition.getMinValue()) {
	  				 totalCount++;
	  			   }
	  			}
	  			else if(complexQueryConceptCondition.getThresholdState()==ThresholdState.BELOW) {
	  			  if(map.getValue().getCorrelationValue() < complexQueryConceptCondition.getMaxValue()) {
	  				totalCount++; 
	  			   }
	  			}
	  			else if(complexQueryConceptCondition.getThresholdState()==ThresholdState.BETWEEN) {
	  			  if(map.getValue().getCorrelationValue() < complexQueryConceptCondition.getMaxValue() && map.getValue().getCorrelationValue() > complexQueryConceptCondition.getMinValue()) {
	  				totalCount++; 
	  			   }
	  			}
	  			else {
	  				totalCount++;
	  			}
	  		}
	  		else {
	  			totalCount++;
	  		}
	  }
	  
	  // Token maps are keyed by text and keep insertion order, so two tokens with identical text
	  // on one line would collapse into one entry.
	  Map<Integer,Map<String,TokenProperty>> lineToTokens = new LinkedHashMap<Integer,Map<String, TokenProperty>>();
	  Map<String,TokenProperty> line1Tokens = new LinkedHashMap<String, TokenProperty>();
	  line1Tokens.put("Total : ", new TokenProperty(true, "black"));
	  line1Tokens.put(String.valueOf(totalCount), new TokenProperty(false, "black"));
	  lineToTokens.put(1,line1Tokens);
	  return HTMLResponse.generateHTMLResponse(lineToTokens, false);
	  }
   return null;
  }
  
	/**
	 * Each band includes its lower magnitude and excludes the next band's, so 0.795 reads
	 * "moderate positive". Values with magnitude below 0.4 become plain positive or negative, so
	 * 0.3 reads "positive".
	 */
	private String getCorrelationRelationShip(double correlationVal) {
		String correlationRelationShip = null;
		if(correlationVal>=0.4 && correlationVal<0.6) {
			correlationRelationShip = "positive";
		}
		else if(correlationVal>=0.6 && correlationVal<0.8) {
			correlationRelationShip = "moderate positive";
		}
		else if(correlationVal>= 0.8) {
			correlationRelationShip = "strong positive";
		}
		else if(correlationVal<=-0.4 && correlationVal>-0.6) {
			correlationRelationShip = "negative";
		}
		else if(correlationVal<=-0.6 && correlationVal>-0.8) {
			correlationRelationShip = "moderate negative";
		}
		else if(correlationVal<=-0.8) {
			correlationRelationShip = "strong negative";
		}
		else if(correlationVal<0) {
			correlationRelationShip = "negative";
		}
		else {
			correlationRelationShip = "positive";
		}
		return correlationRelationShip;
		
	}

	private String getSimpleCorrelationResponse(CorrelationConceptDetails correlationconceptDetails, CorrelationQueryData correlationQueryData) {
		Correlation correlation = (Correlation)correlationQueryData.getComputationResult();
		if(correlation!=null) {
			String label = null, value = String.valueOf(ValueFormatUtil.formatToPrecision(correlation.getCorrelationValue(),2)), description=null;
			Map<Integer,Map<String,TokenProperty>> lineToTokens = new LinkedHashMap<Integer,Map<String, TokenProperty>>();
			Map<String,TokenProperty> line1Tokens = new LinkedHashMap<String, TokenProperty>();
			String columnName1 = correlationQueryData.getMeasure1().getColumnName();
			String columnName2 = correlationQueryData.getMeasure2().getColumnName();
			Direction direction = correlationconceptDetails.getDirection();
			ComplexQueryConceptCondition complexQueryConceptCondition = correlationconceptDetails.getComplexQueryConceptCondition();
			if(correlationconceptDetails.getOutputType() == OutputType.WHAT) {
				 Map<String,TokenProperty> line2Tokens = new LinkedHashMap<String, TokenProperty>();
				 // Only a strictly positive value uses the "increases" wording, so a coefficient
				 // of exactly 0 takes the else branch.
				 if(correlation.getCorrelationValue()>0) {
				 line2Tokens.put("There is a ", new TokenProperty(false, "black"));
				 line2Tokens.put(getCorrelationRelationShip(correlation.getCorrelationValue())+" correlation ", new TokenProperty(true, "black"));
				 description = "between "+ columnName1 +" and "+ columnName2 +". This indicates that as "+columnName1 +" increases, "+columnName2+" tend to rise correspondingly";
			     line2Tokens.put(description, new TokenProperty(false, "black"));
				 }
				 else {
					 line2Tokens.put("There is a ", new TokenProperty(false, "black"));
					 line2Tokens.put(getCorrelationRelationShip(correlation.getCorrelationValue())+" correlation ", new TokenProperty(true, "black"));
					 description = "between "+ columnName1 +" and "+ columnName2 +". This indicates that as "+columnName1 +" decreases, "+columnName2+" tend to rise correspondingly";
				     line2Tokens.put(description, new TokenProperty(false, "black")); 
				 }
				 lineToTokens.put(1, line2Tokens);
			}else if(correlationconceptDetails.getOutputType() == OutputType.BOOLEAN) {
				
				// Yes/no checks compare the formatted value string parsed back to a double,
				// strictly against 0.5 or -0.5. For example, with a POSITIVE direction, 0.5 itself
				// answers No.
				if(direction == Direction.POSITIVE) {
					if(Double.parseDouble(value)>0.5) {
						Map<String,TokenProperty> line2Tokens = new LinkedHashMap<String, TokenProperty>();
						line2Tokens.put("Yes, "+columnName1+" and "+columnName2+" are ",  new TokenProperty(false, "black"));
						line2Tokens.put("positively correlated", new TokenProperty(true, "green"));
						lineToTokens.put(1, line2Tokens);
					}
					else {
						Map<String,TokenProperty> line2Tokens = new LinkedHashMap<String, TokenProperty>();
						line2Tokens.put("No, "+columnName1+" and "+columnName2+" are ",  new TokenProperty(false, "black"));
						line2Tokens.put("not positively correlated", new TokenProperty(false, "black"));
						lineToTokens.put(1, line2Tokens);
					}
				}
				else if(direction == Direction.NEGATIVE) {
					if(Double.parseDouble(value)<-0.5) {
						Map<String,TokenProperty> line2Tokens = new LinkedHashMap<String, TokenProperty>();
						line2Tokens.put("Yes, "+columnName1+" and "+columnName2+" are ",  new TokenProperty(false, "black"));
						line2Tokens.put("negatively correlated", new TokenProperty(true, "red"));
						lineToTokens.put(1, line2Tokens);
					}
					else {
						Map<String,TokenProperty> line2Tokens = new LinkedHashMap<String, TokenProperty>();
						line2Tokens.put("No, "+columnName1+" and "+columnName2+" are ",  new TokenProperty(false, "black"));
						line2Tokens.put("not negatively correlated", new TokenProperty(false, "black"));
						lineToTokens.put(1, line2Tokens);
					}
				}
				
				if(complexQueryConceptCondition != null) {
					if(complexQueryConceptCondition.getThresholdState()==ThresholdState.ABOVE) {
						if(Double.parseDouble(value)>complexQueryConceptCondition.getMinValue()) {
							description = "Yes, the correlation of "+columnName1+" and "+columnName2+" are above "+ complexQueryConceptCondition.getMinValue();
						}
						else {
							description = "NO, the correlation of "+columnName1+" and "+columnName2+" are not above "+ complexQueryConceptCondition.getMinValue();
						}
						Map<String,TokenProperty> line2Tokens = new LinkedHashMap<String, TokenProperty>();
						line2Tokens.put(description,  new TokenProperty(false, "black"));
						lineToTokens.put(1, line2Tokens);
					}
					else if(complexQueryConceptCondition.getThresholdState()==ThresholdState.BELOW) {
						if(Double.parseDouble(value)<complexQueryConceptCondition.getMaxValue()) {
							description = "Yes, the correlation of "+columnName1+" and "+columnName2+" are below "+ complexQueryConceptCondition.getMaxValue();
							
						}
						else {
							description = "No, the correlation of "+columnName1+" and "+columnName2+" are not below "+ complexQueryConceptCondition.getMaxValue();
						}
						Map<String,TokenProperty> line2Tokens = new LinkedHashMap<String, TokenProperty>();
						line2Tokens.put(description,  new TokenProperty(false, "black"));
						lineToTokens.put(1, line2Tokens);
					}
					else if(complexQueryConceptCondition.getThresholdState()==ThresholdState.BETWEEN) {
						// BETWEEN is exclusive at both ends, matching the table and count filters.
						if(Double.parseDouble(value)>complexQueryConceptCondition.getMinValue() && Double.parseDouble(value)<complexQueryConceptCondition.getMaxValue()) {
							description = "Yes, the correlation of "+columnName1+" and "+columnName2+" lies between "+complexQueryConceptCondition.getMinValue()+" and "+ complexQueryConceptCondition.getMaxValue();
						}
						else {
							description = "No, the correlation of "+columnName1+" and "+columnName2+" not lies between "+complexQueryConceptCondition.getMinValue()+" and "+ complexQueryConceptCondition.getMaxValue();
						}
						Map<String,TokenProperty> line2Tokens = new LinkedHashMap<String, TokenProperty>();
						line2Tokens.put(description,  new TokenProperty(false, "black"));
						lineToTokens.put(1, line2Tokens);
					}
				}
				
				
			}
				
			 label = "Correlation Co-efficient";
			 value = String.valueOf(ValueFormatUtil.formatToPrecision(correlation.getCorrelationValue(),2));
			 String correlationValueColour = "black";
			 // The colour uses the raw coefficient, with green above 0.5 and red below -0.5, while
			 // the Yes/No answers above use the formatted value.
			 if(correlation.getCorrelationValue()>0.5) {
				 correlationValueColour = "green";
			 }
			 else if(correlation.getCorrelationValue()<-0.5) {
				 correlationValueColour = "red";
			 }
			line1Tokens.put(label, new TokenProperty(true, "black"));
			line1Tokens.put(":", new TokenProperty(false, "black"));
			line1Tokens.put(" ", new TokenProperty(false, "black"));
			line1Tokens.put(value, new TokenProperty(true, correlationValueColour));
			lineToTokens.put(2,line1Tokens);

			return HTMLResponse.generateHTMLResponse(lineToTokens, false);
		
		}
			
		return null;
	}

	/**
	 * Gives the bucket grain used inside each period. YEARLY becomes monthly, QUARTERLY becomes
	 * weekly, DAILY becomes hourly, and everything else becomes full date.
	 */
	private Function getBestFunctionForPeriodicity(Periodicity periodicity) {
	if(periodicity == Periodicity.YEARLY){
		return Function.ABS_MONTH;
	}
    if(periodicity == Periodicity.QUARTERLY) {
		return Function.ABS_WEEK;
	}
    if(periodicity == Periodicity.DAILY) {
		return Function.HOUR;
	}
	return Function.FULLDATE;
    }
	
	/**
	 * Picks a date grain one step finer than a date filter's type. YEAR gives ABS_MONTH,
	 * ABS_QUARTER gives ABS_WEEK, ABS_MONTH or ABS_WEEK gives FULLDATE, FULLDATE gives HOUR, and
	 * any other type gives FULLDATE.
	 */
	private Function getBestFunctionForCriteriaType(CriteriaType criteriaType) {
		if(criteriaType == CriteriaType.YEAR){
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
	 * Labels table rows with strict ±0.5 cut-offs, so 0.5 and -0.5 both read "No Correlation". A
	 * null value gives null. These bands differ from getCorrelationRelationShip, which starts its
	 * bands at 0.4.
	 */
	private static String getCorrelationType(Double value) {
		if(value!=null) {
			CorrelationType correlationType = null;
			if(value>0.5) {
				return "positive";
			}
			else if(value<-0.5) {
				return "negative";
			}
			else {
				return "No Correlation";
			}
		}
		return null;
	}
	

}
