/*
 * Turns an extracted trend concept into a computed trend and then into a rendered answer.
 * getQueryExtractionDetails parses the concept JSON into a TrendConceptDetails that holds the
 * output type, direction and threshold. getComplexQueryData then picks the date and category
 * dimensions and asks the computation engine for either a per-category trend or a single trend;
 * the single-trend path also gets descriptive insights and a main narration. getQueryOutput casts
 * back to the types built by those two methods and sends the result to one of three renderers,
 * which share getTrendTypeValue for the trend labels and HTMLResponse for ordered token lines.
 */
package com.zoho.nlp.raz.complexqueries.processor;

import com.zoho.nlp.computationengine.Aggregate;
import com.zoho.nlp.computationengine.CategoryTrend;
import com.zoho.nlp.computationengine.ComputationResult;
import com.zoho.nlp.computationengine.Finder.TrendType;
import com.zoho.nlp.computationengine.Trend;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.TrendConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.CategoryTrendParams;
import com.zoho.nlp.computationengine.params.TopDataFinderParams;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.DescriptiveInsights;
import com.zoho.nlp.insights.InsightService;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DefaultDBProp;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.db.meta.InsightQueryNarrationMeta;
import com.zoho.nlp.insights.engine.InsightSQLiteEngine;
import com.zoho.nlp.insights.group.InsightPriority;
import com.zoho.nlp.insights.insightdata.PeakAndValleyInsight;
import com.zoho.nlp.insights.insightdata.PercentChangeRecentPeriodInsight;
import com.zoho.nlp.insights.insightdata.SumInsight;
import com.zoho.nlp.insights.insightdata.TimeOverTimeInsight;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.complexqueries.ComplexQueryConceptCondition;
import com.zoho.nlp.raz.complexqueries.ComplexQueryMeta;
import com.zoho.nlp.raz.complexqueries.ComplexQueryUtil;
import com.zoho.nlp.raz.complexqueries.Concept;
import com.zoho.nlp.raz.complexqueries.Direction;
import com.zoho.nlp.raz.complexqueries.OutputType;
import com.zoho.nlp.raz.complexqueries.computation.ComplexQueryData;
import com.zoho.nlp.raz.complexqueries.computation.TrendQueryData;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;
import com.zoho.nlp.raz.complexqueries.extraction.TrendConceptDetails;
import com.zoho.nlp.raz.complexqueries.interpretation.ComplexQueryOutput;
import com.zoho.nlp.raz.complexqueries.interpretation.TrendQueryOutput;
import com.zoho.nlp.raz.complexqueries.response.ColumnHeader;
import com.zoho.nlp.raz.complexqueries.response.HTMLResponse;
import com.zoho.nlp.raz.complexqueries.response.TableResponse;
import com.zoho.nlp.raz.complexqueries.response.TokenProperty;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.visualization.engine.VisualizationEngine;
import com.zoho.nlp.visualization.narration.InsightData;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A handler class to interpret the <code>TrendConcept</code>
 * @see TrendConceptDetails
 */
public class TrendComplexQueryProcessor extends ComplexQueryProcessor {

	/**
	 * Reads output_type, periodicity and direction with getString, so each of them must be present
	 * or org.json throws. Returns null only when the whole object is null. The threshold lives in
	 * one shared condition object, so each criteria entry overwrites the threshold state set by an
	 * earlier entry. A later entry also leaves behind any min or max that it does not set itself.
	 */
	@Override
	public ComplexQueryConceptDetails getQueryExtractionDetails(JSONObject conceptDetails) throws Exception {
		
		if (conceptDetails != null) {
			
			OutputType outputType = ComplexQueryUtil.getOutputTypeFromString(conceptDetails.getString("output_type"));
			ComplexQueryConceptCondition.Periodicity periodicity = ComplexQueryUtil.getPeriodicityFromString(conceptDetails.getString("periodicity"));
			Direction direction = ComplexQueryUtil.getConceptDirectionFromString(conceptDetails.getString("direction"));
			
			ComplexQueryConceptCondition complexQueryConceptCondition = new ComplexQueryConceptCondition();
			
			complexQueryConceptCondition.setPeriodicity(periodicity);
			
			// The has() check and the JSONObject.NULL check keep getJSONArray from throwing when
			// criteria is absent or explicitly null; in both cases no threshold is set.
			if (conceptDetails.has("criteria") && conceptDetails.get("criteria") != null && conceptDetails.get("criteria") != JSONObject.NULL) {
				
				JSONArray criteria = conceptDetails.getJSONArray("criteria");
				
				// Every element is cast to JSONObject, so a non-object entry throws
				// ClassCastException. An entry whose sub_type matches none of the four branches is
				// ignored.
				for (Object object : criteria) {
					
					JSONObject criteriaObject = (JSONObject) object;
					
					String subType = criteriaObject.getString("sub_type"); //No I18N
					
					if ("above".equals(subType)) { //No I18N
						
						complexQueryConceptCondition.setThresholdState(ComplexQueryConceptCondition.ThresholdState.ABOVE);
						complexQueryConceptCondition.setMinValue(criteriaObject.getJSONObject("value").getDouble("min")); //No I18N
					}
					else if("below".equals(subType)) { //No I18N
						
						complexQueryConceptCondition.setThresholdState(ComplexQueryConceptCondition.ThresholdState.BELOW);
						complexQueryConceptCondition.setMaxValue(criteriaObject.getJSONObject("value").getDouble("max")); //No I18N
					}
					else if("between".equals(subType)) { //No I18N
						
						complexQueryConceptCondition.setThresholdState(ComplexQueryConceptCondition.ThresholdState.BETWEEN);
						complexQueryConceptCondition.setMinValue(criteriaObject.getJSONObject("value").getDouble("min")); //No I18N
						complexQueryConceptCondition.setMaxValue(criteriaObject.getJSONObject("value").getDouble("max")); //No I18N
					}
					else if("equal".equals(subType)) { //No I18N
						
						complexQueryConceptCondition.setThresholdState(ComplexQueryConceptCondition.ThresholdState.EQUAL);
						complexQueryConceptCondition.setMinValue(criteriaObject.getJSONObject("value").getDouble("min")); //No I18N
					}
				}
			}
			
			TrendConceptDetails trendConceptDetails = new TrendConceptDetails(Concept.TREND, outputType, complexQueryConceptCondition);
			trendConceptDetails.setDirection(direction);
			
			return trendConceptDetails;
		}
		
		return null;
	}
	
	/**
	 * Only the first measure drives the trend computation. The date dimension comes from
	 * getTrendDimension, and the presence of a category dimension selects between a category trend
	 * and a plain trend. Returns null when the category path yields no CategoryTrend.
	 */
	@Override
	public ComplexQueryData getComplexQueryData(ComplexQueryMeta complexQueryMeta, ComplexQueryConceptDetails complexQueryConceptDetails, ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) throws Exception {
		
		Measure measure = complexQueryMeta.getMeasures()[0];
		Dimension trendDimension = getTrendDimension(complexQueryMeta.getDimensions());
		Dimension categoryDimension = getCategoryDimension(complexQueryMeta.getDimensions(), complexQueryMeta.getCriteria());
		
		ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(InsightColumnUtil.getInsightMeasure(measure, null));
		ComputationDimension dateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(InsightColumnUtil.getInsightDimension(trendDimension, null));
		
		ArrayList<ComputationCriteria> computationCriteriaList = new ArrayList<ComputationCriteria>();
		for (Criteria criteria : complexQueryMeta.getCriteria()) {
			// This flags the caller's own Criteria objects before conversion, so the flag stays on
			// them after this method returns.
			criteria.setZiaCriteria(true);
			computationCriteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(InsightColumnUtil.getInsightCriteria(criteria, complexQueryProcessorConfiguration.getTimeZone())));
		}
		
		ComputationCriteria[] computationCriteria = computationCriteriaList.toArray(new ComputationCriteria[computationCriteriaList.size()]);
		
		// Both branches use the same trend configuration and the same converted criteria array, so
		// the filters applied are the same whichever path runs.
		TrendConfiguration trendConfiguration = new TrendConfiguration(TrendConfiguration.TrendScope.COMPLEX_QUERIES);
		
		TrendQueryData trendQueryData = null;

		// If there is Category Dimension, getCategoryTrend
		if (categoryDimension != null) {
			// Two engine calls run in order. The first fetches the top category values for the
			// measure under the criteria, and the second computes trends limited to those values
			// through the CategoryConfiguration.
			ComputationDimension categoryComDimension = ComputationEngineConversion.convertInsightDimToComputationDim(InsightColumnUtil.getInsightDimension(categoryDimension, null));
			
			TopDataFinderParams topDataFinderParams = new TopDataFinderParams(computationMeasure, categoryComDimension, computationCriteria, complexQueryProcessorConfiguration.getCeConfiguration(), RAZUtil.getComplexQueryCategoryValue(), false);
			String values[] = complexQueryProcessorConfiguration.getComputationEngine().getTopDataGroupByDimension(topDataFinderParams);

			CategoryConfiguration categoryConfiguration = new CategoryConfiguration(categoryComDimension, values, RAZUtil.getComplexQueryCategoryValue(), false);

			CategoryTrendParams categoryTrendParams = new CategoryTrendParams(computationMeasure, dateDimension, categoryComDimension, computationCriteria, complexQueryProcessorConfiguration.getCeConfiguration(), trendConfiguration, categoryConfiguration);
			CategoryTrend categoryTrend = complexQueryProcessorConfiguration.getComputationEngine().getTrend(categoryTrendParams);

			// If the engine returns null, trendQueryData stays null and that null is what
			// getComplexQueryData returns.
			if (categoryTrend != null) {
				trendQueryData = new TrendQueryData(measure, trendDimension, categoryDimension, categoryTrend);
			}
		}
		else{
			// The insight columns below are built from all measures, dimensions and criteria, not
			// just the first measure used for the trend.
			Trend trend = complexQueryProcessorConfiguration.getComputationEngine().getTrend(computationMeasure, dateDimension, computationCriteria, trendConfiguration, complexQueryProcessorConfiguration.getCeConfiguration());
			
			List<InsightMeasure> insightMeasureList = new ArrayList<InsightMeasure>();
			List<InsightDimension> insightDimensionList = new ArrayList<InsightDimension>();
			List<InsightCriteria> insightCriteriaList = new ArrayList<InsightCriteria>();
			for(Measure mea : complexQueryMeta.getMeasures()){
				insightMeasureList.add(InsightColumnUtil.getInsightMeasure(mea, null));
			}
			for(Dimension dimension : complexQueryMeta.getDimensions()){
				insightDimensionList.add(InsightColumnUtil.getInsightDimension(dimension,null));
			}
			for(Criteria criteria : complexQueryMeta.getCriteria()){
				insightCriteriaList.add(InsightColumnUtil.getInsightCriteria(criteria,complexQueryProcessorConfiguration.getTimeZone()));
			}
			InsightDimension[] insightDimensions = insightDimensionList.toArray(new InsightDimension[0]);
			InsightMeasure[] insightMeasures = insightMeasureList.toArray(new InsightMeasure[0]);
			InsightCriteria[] insightCriteria = insightCriteriaList.toArray(new InsightCriteria[0]);

			InsightMeta insightMeta = new InsightMeta();
			insightMeta.setMeasures(insightMeasures);
			insightMeta.setDimensions(insightDimensions);
			insightMeta.setCriteria(insightCriteria);

			// Insights are configured for English at MEDIUM priority, and the time zone comes from
			// the computation-engine configuration.
			DescriptiveIOConf descriptiveIOConf = new DescriptiveIOConf(InsightService.DEFAULT, Language.ENGLISH.getValue(), "in", complexQueryProcessorConfiguration.getCeConfiguration().getTimeZone());
			descriptiveIOConf.setInsightPriority(InsightPriority.MEDIUM);
			InsightSQLiteEngine insightSQLiteEngine = new InsightSQLiteEngine(complexQueryProcessorConfiguration.getDbDetails(),descriptiveIOConf, complexQueryProcessorConfiguration.getServiceContext());
			// Insights are requested with the user's criteria, the same filters that are set on
			// insightMeta for the narration.
			DescriptiveInsights insights = insightSQLiteEngine.getInsights(insightDimensions, insightMeasures, insightCriteria);

			// In this branch a TrendQueryData is created even when the engine returns a null
			// trend. getSimpleTrendResponseExplain then builds no title or description lines, and
			// getQueryOutput's other branches fall through to an empty output.
			trendQueryData = new TrendQueryData(measure, trendDimension, trend);
			trendQueryData.setDescriptiveInsights(insights);

			InsightsNarrationEngine narrationEngine = new InsightsNarrationEngine();
			// The main narration is kept as a string that getSimpleTrendResponseExplain later
			// parses as a JSON array of objects with a "value" key.
			String mainNarration = narrationEngine.getMainNarration(InsightQueryNarrationMeta.getInsightQueryNarrationMeta(insightMeta), new DefaultDBProp(complexQueryProcessorConfiguration.getDbDetails(), null, null), Language.ENGLISH);
			trendQueryData.setMainNarration(mainNarration);
		}
		
		return  trendQueryData;
	}
	
	/**
	 * The branch order matters. WHAT is handled first whatever the result type. A single Trend or
	 * any BOOLEAN request then produces HTML, so a BOOLEAN request over a CategoryTrend gets the
	 * empty string from getSimpleTrendResponse. Only the remaining CategoryTrend cases get the BAR
	 * and TABLE pictorial JSON, and any other combination returns an empty TrendQueryOutput.
	 */
	@Override
	public ComplexQueryOutput getQueryOutput(ComplexQueryConceptDetails complexQueryConceptDetails, ComplexQueryData complexQueryData, ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) throws NLPException {
		
		// Both casts assume the objects came from this processor's getComplexQueryData and
		// getQueryExtractionDetails; other subclasses throw ClassCastException.
		TrendQueryData trendQueryData = (TrendQueryData) complexQueryData;
		
		TrendConceptDetails trendConceptDetails = (TrendConceptDetails) complexQueryConceptDetails;
		
		TrendQueryOutput trendQueryOutput = new TrendQueryOutput();
		
		if (trendConceptDetails.getOutputType() == OutputType.WHAT) {
			
			trendQueryOutput = this.getSimpleTrendResponseExplain(trendQueryData, trendConceptDetails);
		}
		else if (trendQueryData.getComputationResult() instanceof Trend || trendConceptDetails.getOutputType() == OutputType.BOOLEAN) {
			
			String html = this.getSimpleTrendResponse(trendQueryData, trendConceptDetails);
			trendQueryOutput.setHtmlResponse(html);
		}
		else if (trendQueryData.getComputationResult() instanceof CategoryTrend) {
			JSONObject pictorialJSON = new JSONObject();
			pictorialJSON.put(VizType.BAR.name(), new JSONObject());
			pictorialJSON.put(VizType.TABLE.name(), this.getCategoryWiseTrendResponse(trendQueryData, trendConceptDetails));
			trendQueryOutput.setPictorialJSON(pictorialJSON);
		}
		
		return trendQueryOutput;
	}
	
	/**
	 * To get the trend(Date) Dimension 
	 * @param dimensions all the <code>Dimension</code>
	 * @return the trend Dimension. Returns <code>null</code> if none found
	 */
	public Dimension getTrendDimension(Dimension dimensions[]) {
		
		if (dimensions != null) {
			
			for (Dimension dimension : dimensions) {
	
				if (dimension.getColumnType() == ColumnType.DATE) {
					
					return dimension;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * To get the main Dimension for category. This will be the key dimension which describes the trend on measure.
	 * For Example, sales for product, Here product is the category.
	 * @param dimensions all the <code>Dimension</code>
	 * @return the category Dimension(Plain). Returns <code>null</code> if none found
	 */
	public Dimension getCategoryDimension(Dimension dimensions[], Criteria[] criteria) {
		
		if (dimensions != null) {
			
			for (Dimension dimension : dimensions) {
				
				if (dimension.getColumnType() == ColumnType.PLAIN && !this.isCriteriaDimension(dimension, criteria)) {
					
					return dimension;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Matches a criterion to the dimension by column ID using Objects.equals, so two null IDs
	 * count as a match. Returns a three-valued Boolean: TRUE on the first match, FALSE when none
	 * match, and null when either argument is null.
	 */
	private Boolean isCriteriaDimension(Dimension dimension, Criteria criteria[]) {
		
		if (dimension != null && criteria != null) {
			
			for (Criteria criteriaObject : criteria) {
				
				if (Objects.equals(criteriaObject.getMetaDataInformation().getColumnID(), dimension.getColumnID())) {
					
					return Boolean.TRUE;
				}
			}
				
			return Boolean.FALSE;
		}
		else {
			
			return null;
		}
	}
	
	/**
	 * To get the description part of Simple trend Query
	 * @param trendQueryData the <code>ComplexQueryData</code>
	 * @param trendConceptDetails the concept details
	 * @return the output holding the narration, insights and chart
	 * @throws NLPException 
	 */
	private TrendQueryOutput getSimpleTrendResponseExplain(TrendQueryData trendQueryData, TrendConceptDetails trendConceptDetails) throws NLPException {
		
		TrendQueryOutput trendQueryOutput = new TrendQueryOutput();
		
		ComputationResult computationResult = trendQueryData.getComputationResult();
		
		// The token maps are keyed by token text and keep insertion order. A repeated text within
		// one line replaces the earlier token's style but keeps its original position.
		Map<Integer, Map<String, TokenProperty>> titleJSON = new LinkedHashMap<Integer, Map<String,TokenProperty>>();
		Map<Integer, Map<String, TokenProperty>> descriptionJSON = new LinkedHashMap<Integer, Map<String,TokenProperty>>();
		
		if (trendQueryData.getComputationResult() != null && computationResult instanceof Trend) {
			
			Trend trend = (Trend) computationResult;
			
			// The strength is formatted to two decimals and then parsed again below. A strength
			// that formats to 0.0 or to a negative value therefore omits the whole "(Strength: …)"
			// part.
			String trendStrength = String.valueOf(ValueFormatUtil.formatToPrecision(trend.getTrendStrength().doubleValue(), 2));
			
			Map<String, TokenProperty> answerLine = new LinkedHashMap<String, TokenProperty>();
			answerLine.put(trendQueryData.getMeasure().getColumnName() + " Performance Trend", new TokenProperty(true, "black"));
			titleJSON.put(1, answerLine);

			Map<String, TokenProperty> trendStrengthLine = new LinkedHashMap<String, TokenProperty>();
			trendStrengthLine.put(trendQueryData.getMeasure().getColumnName() + " shows ", new TokenProperty(false, "black"));
			trendStrengthLine.put(this.getTrendTypeValue(trend.getTrendType()), new TokenProperty(true, "black")); //No I18N
			trendStrengthLine.put(" ", new TokenProperty(false, "black"));
			if (Double.parseDouble(trendStrength) > 0) {
				trendStrengthLine.put("(Strength: ", new TokenProperty(true, "black"));
				
				// Only an uptrend shows its strength value in green, with ") " as a separate
				// token; other trend types fold the closing bracket into the same black token.
				if (trend.getTrendType() == TrendType.UPTREND) {
					
					trendStrengthLine.put(trendStrength, new TokenProperty(true, "green"));
					trendStrengthLine.put(") ", new TokenProperty(true, "black"));
				}
				else {
					trendStrengthLine.put(trendStrength + ") ", new TokenProperty(true, "black")); //No I18N	
				}
			}

			// The unit comes from the date dimension's function, so a MONTH dimension ends the
			// line with "over months".
			trendStrengthLine.put("over " + this.getFunctionName(trendQueryData.getDimension().getFunction()), new TokenProperty(false, "black")); //No I18N
			descriptionJSON.put(1, trendStrengthLine);
		}

		//To generate chart
		JSONObject pictorialJSON = null;
		JSONObject chartJSON = null;
		InsightData insightData = null;
		JSONArray insightsJSONArray = new JSONArray();
		if (trendQueryData.getDescriptiveInsights() != null) {

			// Insight types other than the three listed are skipped entirely and contribute
			// neither narration nor chart.
			for (InsightData descriptiveID : trendQueryData.getDescriptiveInsights().getInsightData()) {
				if (descriptiveID instanceof PeakAndValleyInsight || descriptiveID instanceof TimeOverTimeInsight || descriptiveID instanceof PercentChangeRecentPeriodInsight) {
					
					VisualizationEngine visualizationEngine = new VisualizationEngine(descriptiveID);
					
					JSONObject narrationJSON = visualizationEngine.getNarrationJSON();
					insightsJSONArray.put(narrationJSON);
					if (descriptiveID instanceof PeakAndValleyInsight) {
						pictorialJSON = visualizationEngine.getPictorialJSON();

						// chartJSON is the nested object inside pictorialJSON, so the removals and
						// puts below edit that pictorial tree in place. Only chartJSON reaches the
						// output, as the visual value.
						chartJSON = pictorialJSON.getJSONObject("pictorialval").getJSONObject("chart"); //No I18N

						if (chartJSON.has("highlighters")) {//No I18N
							chartJSON.remove("highlighters"); //No I18N
						}
						if (pictorialJSON.has("widget")) {//No I18N
							pictorialJSON.remove("widget");//No I18N
						}
						pictorialJSON.put("text", this.getTextJSON()); //No I18N
						chartJSON.put("xAxisTextLabel", trendQueryData.getDimension().getColumnName()); //No I18N
						chartJSON.put("yAxisTextLabel", trendQueryData.getMeasure().getColumnName()); //No I18N
						String mainNarration = "";
						if(trendQueryData.getMainNarration() != null){
							// Each narration element must be a JSON object with a string "value";
							// the values are joined with a trailing space after each.
							JSONArray narration = new JSONArray(trendQueryData.getMainNarration());
						
							for (Object json : narration) {
							  JSONObject jsonObject = (JSONObject) json;
							  mainNarration += jsonObject.getString("value")+" "; /*No I18N*/
							}
						}
						chartJSON.put("visualTitle",trendQueryData.getMeasure().getColumnName()+" Trend");
						// The SumInsight is built with null measure, dimension and aggregate and
						// carries only the insight's overall configuration. That configuration
						// must be a DescriptiveIOConf or the cast throws.
						insightData = new SumInsight((InsightMeasure) null, (InsightDimension) null, (Aggregate) null, (DescriptiveIOConf) descriptiveID.getInsightsOverallConfiguration());
					}
				}
			}
		}
			
		// The array order is fixed: title HTML, description HTML, insights, then the visual.
		JSONArray pictorialJSONArray = new JSONArray();

		JSONObject htmlJSON = new JSONObject();
		htmlJSON.put("type", "html");
		htmlJSON.put("value", HTMLResponse.generateHTMLResponse(titleJSON, true));
		htmlJSON.put("isTitle",true);

		htmlJSON.put("containsDescription",true);
		pictorialJSONArray.put(htmlJSON);

		htmlJSON = new JSONObject();
		htmlJSON.put("type", "html");
		htmlJSON.put("value", HTMLResponse.generateHTMLResponse(descriptionJSON, false));
		htmlJSON.put("isDescription",true);

		pictorialJSONArray.put(htmlJSON);


		JSONObject insightJSON = new JSONObject();
		insightJSON.put("type",  "insight"); //No I18N
		insightJSON.put("value", insightsJSONArray); //No I18N

		JSONObject visualJSON = new JSONObject();
		visualJSON.put("type", "visual"); //No I18N
		// When no peak-and-valley insight was seen, chartJSON is null, and org.json's put with a
		// null value removes the key. The visual element then carries only its type.
		visualJSON.put("value", chartJSON); //No I18N

		pictorialJSONArray.put(insightJSON);
		pictorialJSONArray.put(visualJSON);

		// The plain HTML response repeats only the title, rendered with the false flag, while the
		// array copy above uses true.
		trendQueryOutput.setHtmlResponse(HTMLResponse.generateHTMLResponse(titleJSON, false));
		trendQueryOutput.setPictorialJSONArray(pictorialJSONArray);
		trendQueryOutput.setInsightData(insightData);
		
		return trendQueryOutput;
	}

	/**
	 * Maps a date function to the plural unit used in the description. The absolute and plain
	 * forms of quarter, month and week share a unit, FULLDATE maps to days, and any other function
	 * gives null.
	 */
	private String getFunctionName(Function function){
		switch (function){

			case YEAR :
				return "years"; //No I18N

			case QUARTER:
			case ABS_QUARTER:
				return "quarters"; //No I18N
			case MONTH:
			case ABS_MONTH:
				return "months"; //No I18N
			case WEEK:
			case ABS_WEEK:
				return "weeks"; //No I18N
			case DAY:
			case FULLDATE:
				return "days"; //No I18N
		}
		return null;
	}

	/**
	 * Returns fixed title and description tokens that do not depend on the query's measure or
	 * dimension.
	 */
	private JSONObject getTextJSON(){
		JSONObject jsonObject = new JSONObject();
		JSONArray titleJSONArray = new JSONArray();
		JSONObject token = new JSONObject();
		token.put("token","Sales"); //No I18N
		titleJSONArray.put(token);
		JSONArray descriptionJSONArray = new JSONArray();
		token = new JSONObject();
		token.put("token", "Total Sales across each month"); //No I18N
		descriptionJSONArray.put(token);
		jsonObject.put("title", titleJSONArray); //No I18N
		jsonObject.put("description", descriptionJSONArray); //No I18N
		return jsonObject;
	}

	/**
	 * Builds HTML for a single Trend and returns the empty string for any other result. For a
	 * BOOLEAN request with direction NEGATIVE, an UPTREND of strength 0.62 gives "No, it shows
	 * Positive trend" followed by "Trend Strength: 0.62". Non-boolean requests show a bare label
	 * for UNKNOWN, "Observed No trend" for FLAT, and type and strength lines otherwise.
	 */
	private String getSimpleTrendResponse(TrendQueryData trendQueryData, TrendConceptDetails trendConceptDetails) {

		Direction direction = trendConceptDetails.getDirection();

		ComputationResult computationResult = trendQueryData.getComputationResult();
		
		if (trendConceptDetails.getOutputType() == OutputType.BOOLEAN) {

			if (computationResult instanceof Trend) {
				
				Trend trend = (Trend) computationResult;

				String trendResp = this.getTrendTypeValue(trend.getTrendType());

				String answer = "";

				// With no direction, any detected up or down trend answers yes and FLAT answers
				// no. UNKNOWN never gets a yes or no prefix in any branch.
				if (direction == null) {//No I18N

					if (trend.getTrendType() == TrendType.UNKNOWN) {
						answer = trendResp;				
					}
					else if (trend.getTrendType() == TrendType.FLAT) {
						answer = "No, it shows " + trendResp; //No I18N
					}
					else {
						answer = "Yes, it shows " + trendResp; //No I18N
					}
				}
				else if(direction == Direction.POSITIVE) {
					
					if (trend.getTrendType() == TrendType.UPTREND) {
						answer = "Yes, it shows " + trendResp; //No I18N
					}
					else if (trend.getTrendType() == TrendType.UNKNOWN) {
						answer = trendResp;
					}
					else {
						answer = "No, it shows " + trendResp; //No I18N
					}
				}
				else if(direction == Direction.NEGATIVE) {

					if (trend.getTrendType() == TrendType.DOWNTREND) {
						answer = "Yes, it shows " + trendResp; //No I18N
					}
					else if (trend.getTrendType() == TrendType.UNKNOWN) {
						answer = trendResp;
					}
					else {
						answer = "No, it shows " + trendResp; //No I18N
					}
				}

				// The strength line is added for every BOOLEAN trend type, including UNKNOWN and
				// FLAT, unlike the non-boolean branch.
				String trendStrength = String.valueOf(ValueFormatUtil.formatToPrecision(trend.getTrendStrength().doubleValue(), 2));
				Map<Integer, Map<String, TokenProperty>> lineToTokens = new LinkedHashMap<Integer, Map<String, TokenProperty>>();
				
				Map<String, TokenProperty> answerLine = new LinkedHashMap<String, TokenProperty>();
				answerLine.put(answer, new TokenProperty(true, "black"));
				lineToTokens.put(1, answerLine);

				Map<String, TokenProperty> trendStrengthLine = new LinkedHashMap<String, TokenProperty>();
				trendStrengthLine.put("Trend Strength", new TokenProperty(true, "black")); //No I18N
				trendStrengthLine.put(": ", new TokenProperty(false, "black"));
				trendStrengthLine.put(trendStrength, new TokenProperty(false, "black"));
				lineToTokens.put(2, trendStrengthLine);

				return HTMLResponse.generateHTMLResponse(lineToTokens, false);
			}
		}
		else {

			if (computationResult instanceof Trend) {
				
				Trend trend = (Trend) computationResult;
				String trendResp = this.getTrendTypeValue(trend.getTrendType());
				Map<Integer, Map<String, TokenProperty>> lineToTokens = new LinkedHashMap<Integer, Map<String, TokenProperty>>();

				// Only up and down trends get the strength line here; UNKNOWN and FLAT produce a
				// single line.
				if (trend.getTrendType() == TrendType.UNKNOWN) {

					Map<String, TokenProperty> unknownOutputTokens = new LinkedHashMap<String, TokenProperty>();
					unknownOutputTokens.put(trendResp, new TokenProperty(true, "black"));
					lineToTokens.put(1, unknownOutputTokens);
				}
				else if (trend.getTrendType() == TrendType.FLAT) {
					
					Map<String, TokenProperty> noTrendOutputTokens = new LinkedHashMap<String, TokenProperty>();
					noTrendOutputTokens.put("Observed " + trendResp, new TokenProperty(true, "black")); //No I18N
					lineToTokens.put(1, noTrendOutputTokens);
				}
				else {

					Map<String, TokenProperty> trendOutputToken1 = new LinkedHashMap<String, TokenProperty>();

					String trendStrength = String.valueOf(ValueFormatUtil.formatToPrecision(trend.getTrendStrength().doubleValue(), 2));
					trendOutputToken1.put("Trend Type: ", new TokenProperty(true, "black")); //No I18N
					trendOutputToken1.put(trendResp, new TokenProperty(false, "black"));

					Map<String, TokenProperty> trendOutputToken2 = new LinkedHashMap<String, TokenProperty>();
					trendOutputToken2.put("Trend Strength: ", new TokenProperty(true, "black")); //No I18N
					trendOutputToken2.put(trendStrength, new TokenProperty(false, "black"));

					lineToTokens.put(1, trendOutputToken1);
					lineToTokens.put(2, trendOutputToken2);
				}

				return HTMLResponse.generateHTMLResponse(lineToTokens, false);
			}
		}
		
		return "";
	}
	
	/**
	 * To get the category wise Trend result
	 * @param trendQueryData the <code>TrendQueryData</code>
	 * @param trendConceptDetails the concept details
	 * @return the result JSON
	 */
	private JSONObject getCategoryWiseTrendResponse(TrendQueryData trendQueryData, TrendConceptDetails trendConceptDetails) {
		
		// Builds one table row per category that passes the threshold and direction filter, in the
		// iteration order of the engine's category map. Row values are matched to headers by
		// position. For example, category Laptops with UPTREND and strength 0.73 becomes
		// {<category column>: Laptops, Trend Type: Positive trend, Trend Strength: 0.73}.
		CategoryTrend trend = (CategoryTrend) trendQueryData.getComputationResult();
		
		List<ColumnHeader> columnHeaders = new ArrayList<ColumnHeader>();
		
		// The first header is the category dimension's own column name, and it becomes the row key
		// for the category value.
		columnHeaders.add(new ColumnHeader(trendQueryData.getCategoryDimension().getColumnName(), "PLAIN"));  //No I18N
		columnHeaders.add(new ColumnHeader("Trend Type", "PLAIN")); //No I18N
		columnHeaders.add(new ColumnHeader("Trend Strength", "NUMBER")); //No I18N
		
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		
		Map<String, Trend> categoryTrendMap = trend.getCategoryTrendMap();
		
		for (String category : categoryTrendMap.keySet()) {
			
			TrendType trendType =  categoryTrendMap.get(category).getTrendType();
			Double trendStrength =  categoryTrendMap.get(category).getTrendStrength();
			
			if (checkThresholdAndDirectionConditions(trendStrength, trendType, trendConceptDetails.getComplexQueryConceptCondition(), trendConceptDetails.getDirection())) {
				ArrayList<String> rowDetails = new ArrayList<String>();
				rowDetails.add(category);
				rowDetails.add(this.getTrendTypeValue(trendType));
				rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(trendStrength.doubleValue(), 2)));
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				// rowDetails is filled in the same order as columnHeaders, so the three lists must
				// stay aligned when a column is added.
				for (int columnIndex = 0; columnIndex < columnHeaders.size(); columnIndex++) {
					row.put(columnHeaders.get(columnIndex).getName(), rowDetails.get(columnIndex));
				}
					
				rows.add(row);
			}
		}
		
		return TableResponse.generateJSONOutput(columnHeaders, rows);
	}

	/**
	 * To check whether the Trend Strength is satisfying the Threshold and Direction Criteria
	 *@param trendStrength the double value of trend strength
	 *@param trendType the TrendType
	 *@param complexQueryConceptCondition the Threshold details
	 *@param direction the direction of the criteria
	 *@return true if satisfies the criteria, else false
	 */
	private boolean checkThresholdAndDirectionConditions(Double trendStrength, TrendType trendType, ComplexQueryConceptCondition complexQueryConceptCondition, Direction direction) {

		// A null direction accepts every trend type, POSITIVE requires UPTREND and NEGATIVE
		// requires DOWNTREND. A missing threshold state passes the threshold check.
		boolean directionCheck = (direction == null || (direction == Direction.POSITIVE && trendType == TrendType.UPTREND) || (direction == Direction.NEGATIVE && trendType == TrendType.DOWNTREND));
		boolean thresholdCheck = complexQueryConceptCondition.getThresholdState() == null;

		// Rounding to two decimals happens before every comparison, so the table and the filter
		// see the same value.
		trendStrength = ValueFormatUtil.formatToPrecision(trendStrength, 2);

		if (Objects.equals(complexQueryConceptCondition.getThresholdState(), ComplexQueryConceptCondition.ThresholdState.ABOVE)) {
			// The bounds are exclusive. ABOVE 0.5 rejects a strength of 0.5, and BETWEEN 0.3 and
			// 0.8 rejects 0.8.
			thresholdCheck = trendStrength > complexQueryConceptCondition.getMinValue();
		}
		else if (Objects.equals(complexQueryConceptCondition.getThresholdState(), ComplexQueryConceptCondition.ThresholdState.BELOW)) {
			thresholdCheck = trendStrength < complexQueryConceptCondition.getMaxValue();
		}
		else if (Objects.equals(complexQueryConceptCondition.getThresholdState(), ComplexQueryConceptCondition.ThresholdState.BETWEEN)) {
			thresholdCheck = (trendStrength > complexQueryConceptCondition.getMinValue() && trendStrength < complexQueryConceptCondition.getMaxValue());
		}
		else if (Objects.equals(complexQueryConceptCondition.getThresholdState(), ComplexQueryConceptCondition.ThresholdState.EQUAL)) {
			// EQUAL rounds both sides to two decimals and compares them with Double.equals, so a
			// target of 0.75 matches a strength that formats to 0.75.
			thresholdCheck = trendStrength.equals(ValueFormatUtil.formatToPrecision(complexQueryConceptCondition.getMinValue(), 2));
		}

		return (directionCheck && thresholdCheck);
	}
	
	/**
	 * To get the trend Type Value as String
	 * @param trendType the trendType object
	 * @return the String value. null if not found
	 */
	private String getTrendTypeValue(TrendType trendType) {
		
		if (trendType != null) {
			switch (trendType) {
			case FLAT:
				return "No trend"; //No I18N
			case UNKNOWN:
				return "Unable to detect trend"; //No I18N
			case UPTREND:
				return "Positive trend"; //No I18N
			case DOWNTREND:
				return "Negative trend"; //No I18N
			}
		}
		
		return null;
	}
}
