/*
 * Answers a diagnosis-style complex query by running insight computations and rendering the result
 * as a pictorial JSON array. getQueryExtractionDetails turns the extracted concept JSON into a
 * DiagnosisConceptDetails with direction, output type and optional category. getComplexQueryData
 * takes one of two paths on that object. With no criteria it runs descriptive and prescriptive
 * insights and stores recommendations. Otherwise it runs diagnostic insights over a target period
 * and a comparator period, adding a category-filtered why view when a category is set.
 * getQueryOutput then reads the stored DiagnosticComputationResult and picks the why layout, the
 * what (drivers) layout or the recommendations layout, so each method consumes what the one before
 * it produced.
 */
package com.zoho.nlp.raz.complexqueries.processor;

import com.zoho.nlp.computationengine.params.DiagnosticComputationResult;
import com.zoho.nlp.data.DataRowWise;
import com.zoho.nlp.data.RAZData;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.DescriptiveInsights;
import com.zoho.nlp.insights.InsightService;
import com.zoho.nlp.insights.config.InsightsBackendTableConfigFactory;
import com.zoho.nlp.insights.config.InsightsBackendTableConfiguration;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.dataholder.ReportEntities;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.diagnostic.DiagnosticInsights;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.datafinder.AbstractDiagnosticDataFinder;
import com.zoho.nlp.insights.diagnostic.datafinder.DiagnosticDataFinder;
import com.zoho.nlp.insights.diagnostic.dataholder.AnalyzeColumn;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticCriteria;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticEntities;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticIC;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainBy;
import com.zoho.nlp.insights.diagnostic.explainbycols.ExplainByFinder;
import com.zoho.nlp.insights.diagnostic.helper.DiagnosticUtil;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.diagnostic.insightdata.MeasureGrowthAnomalyInsight;
import com.zoho.nlp.insights.engine.InsightSQLiteEngine;
import com.zoho.nlp.insights.finder.KeyIFChangeOverPreviousYearInsightConfig;
import com.zoho.nlp.insights.finder.keyinfluencer.ChangeInCountOverPrevDateInsightConfig;
import com.zoho.nlp.insights.finder.keyinfluencer.MeasureGrowthAnomalyInsightConfig;
import com.zoho.nlp.insights.finder.keyinfluencer.OutlierDrillDownInsightConfig;
import com.zoho.nlp.insights.finder.keyinfluencer.TopContributorsOfKeyInfInsightConfig;
import com.zoho.nlp.insights.group.InsightPriority;
import com.zoho.nlp.insights.insightdata.AvgChangeOverStdDevInsight;
import com.zoho.nlp.insights.insightdata.KeyIFChangeOverPreviousDateInsight;
import com.zoho.nlp.insights.insightdata.TopContributorsOfKeyInfInsight;
import com.zoho.nlp.insights.openai.LLMUtil;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.insights.trace.stats.DiagnosticInsightsRequestType;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.complexqueries.ComplexQueryMeta;
import com.zoho.nlp.raz.complexqueries.ComplexQueryUtil;
import com.zoho.nlp.raz.complexqueries.Concept;
import com.zoho.nlp.raz.complexqueries.Direction;
import com.zoho.nlp.raz.complexqueries.OutputType;
import com.zoho.nlp.raz.complexqueries.computation.ComplexQueryData;
import com.zoho.nlp.raz.complexqueries.computation.DiagnosisQueryData;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;
import com.zoho.nlp.raz.complexqueries.extraction.DiagnosisConceptDetails;
import com.zoho.nlp.raz.complexqueries.interpretation.ComplexQueryOutput;
import com.zoho.nlp.raz.complexqueries.interpretation.CorrelationQueryOutput;
import com.zoho.nlp.raz.complexqueries.interpretation.DiagnosisQueryOutput;
import com.zoho.nlp.raz.complexqueries.response.ColumnHeader;
import com.zoho.nlp.raz.complexqueries.response.HTMLResponse;
import com.zoho.nlp.raz.complexqueries.response.TableResponse;
import com.zoho.nlp.raz.complexqueries.response.TokenProperty;
import com.zoho.nlp.raz.complexqueries.response.WordToken;
import com.zoho.nlp.visualization.diagnostics.engine.DiagnosticVisualizationEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no instance state besides the static logger, so one instance can serve any number of
 * queries; every intermediate value lives in locals or in the returned data objects.
 */
public class DiagnosisComplexQueryProcessor extends ComplexQueryProcessor {

	private static final Logger LOGGER = Logger.getLogger(DiagnosisComplexQueryProcessor.class.getName());

	public DiagnosisComplexQueryProcessor() {

	}

	/**
	 * Both output_type and direction are read with getString, so the concept JSON must contain
	 * both keys or a JSONException is thrown. Only the exact strings positive and negative set a
	 * direction; any other value, including different casing, leaves it null. A null direction
	 * later maps to a null Change and to the neutral word change in the response text.
	 */
	@Override
	public ComplexQueryConceptDetails getQueryExtractionDetails(JSONObject conceptDetails) throws Exception {
		OutputType outputType = ComplexQueryUtil
				.getOutputTypeFromString(conceptDetails.getString("output_type"));
		Direction direction = null;
		if (conceptDetails.getString("direction").equals("positive")) {
			direction = Direction.POSITIVE;
		} else if (conceptDetails.getString("direction").equals("negative")) {
			direction = Direction.NEGATIVE;
		}
		final DiagnosisConceptDetails diagnosisConceptDetails = new DiagnosisConceptDetails(Concept.DIAGNOSIS,
				direction, outputType);
		// The category stays unset when the key is absent. A literal string null may still be
		// stored here, and getComplexQueryData treats that string as no category when choosing WHY
		// or WHAT.
		if (conceptDetails.has("category")
				&& conceptDetails.getString("category") != null) {
			diagnosisConceptDetails.setCategory(conceptDetails.getString("category"));
		}
		return diagnosisConceptDetails;
	}

	/**
	 * Returns null in two cases: when the meta lacks any of the measures, dimensions or criteria
	 * arrays, and when the diagnostic engine yields no insights. Otherwise it returns a
	 * DiagnosisQueryData whose computation result holds either a recommendation object (no
	 * criteria) or a visualization JSON (criteria present).
	 */
	@Override
	public ComplexQueryData getComplexQueryData(ComplexQueryMeta complexQueryMeta,
												ComplexQueryConceptDetails conceptDetails,
												ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) throws Exception {
		if (complexQueryMeta.getMeasures() == null || complexQueryMeta.getDimensions() == null
				|| complexQueryMeta.getCriteria() == null) {
			return null;
		}

		LOGGER.log(Level.INFO, "validated");
		final DiagnosisConceptDetails diagnosisConceptDetails = (DiagnosisConceptDetails) conceptDetails;
		// A usable category makes this a WHY request, which adds four extra insight configs and
		// the category filter below. For example, category East gives WHY, while a null category
		// or the string null gives WHAT.
		final DiagnosticInsightsRequestType diagnosticInsightsRequestType = diagnosisConceptDetails.getCategory() != null
				&& !diagnosisConceptDetails.getCategory().equals("null")
				? DiagnosticInsightsRequestType.WHY
				: DiagnosticInsightsRequestType.WHAT;
		LOGGER.log(Level.INFO, "DiagnosticInsightsRequestType : {0}", new String[]{ diagnosticInsightsRequestType.name() });

		// Only the first measure is analysed on the diagnostic path, and an empty measures array
		// fails here before either branch runs. The same InsightMeasure is passed into
		// DiagnosisQueryData, so getQueryOutput can use its column name in headings.
		final InsightMeasure insightMeasure = InsightColumnUtil.getInsightMeasure(complexQueryMeta.getMeasures()[0]);
		final AnalyzeColumn analyzeColumn = DiagnosticUtil.convertInsightMeasuresToAnalyzeColumn(insightMeasure);
		// Only the first DATE dimension is used. When none exists, dateDimension is null and
		// ReportEntities receives an empty dimension array instead of a null element.
		final Dimension queryDateDimension = getDateDimension(complexQueryMeta.getDimensions());
		final InsightDimension dateDimension = queryDateDimension != null ? InsightColumnUtil
				.getInsightDimension(queryDateDimension) : null;
		final List<InsightCriteria> insightCriteria = new ArrayList<InsightCriteria>();
		final List<DiagnosticCriteria> diagnosticCriteria = new LinkedList<DiagnosticCriteria>();
		// Each criterion is flagged before conversion, and criteria are split by column type. DATE
		// criteria become DiagnosticCriteria, which define the periods being compared. All other
		// criteria become InsightCriteria, which filter the report. For example, criteria [date A,
		// date B, Region = East] give diagnosticCriteria [A, B] in input order and insightCriteria
		// [Region = East].
		for (Criteria criterion : complexQueryMeta.getCriteria()) {
			criterion.setZiaCriteria(true);
			if (criterion.getColumnType() == ColumnType.DATE) {
				diagnosticCriteria.add(DiagnosticUtil.convertInsightCriteriaToDiagnosticCriteria(
						InsightColumnUtil.getInsightCriteria(criterion, complexQueryProcessorConfiguration.getTimeZone())));
			} else {
				insightCriteria.add(InsightColumnUtil.getInsightCriteria(criterion, complexQueryProcessorConfiguration.getTimeZone()));
			}
		}
		// No criteria values
		if (complexQueryMeta.getCriteria().length <= 0) {
			// Reached only when the criteria array is empty, so the criteria loop below adds
			// nothing and the insight meta carries an empty criteria array. Unlike the diagnostic
			// path, every measure and dimension is converted here, not just the first measure and
			// the date dimension.
			List<InsightMeasure> insightMeasureList = new ArrayList<InsightMeasure>();
			List<InsightDimension> insightDimensionList = new ArrayList<InsightDimension>();
			List<InsightCriteria> insightCriteriaList = new ArrayList<InsightCriteria>();
			for (Measure mea : complexQueryMeta.getMeasures()) {
				insightMeasureList.add(InsightColumnUtil.getInsightMeasure(mea));
			}
			for (Dimension dimension : complexQueryMeta.getDimensions()) {
				insightDimensionList.add(InsightColumnUtil.getInsightDimension(dimension));
			}
			for (Criteria criteria : complexQueryMeta.getCriteria()) {
				insightCriteriaList.add(InsightColumnUtil.getInsightCriteria(criteria, complexQueryProcessorConfiguration.getTimeZone()));
			}
			InsightDimension[] insightDimensions = insightDimensionList.toArray(new InsightDimension[0]);
			InsightMeasure[] insightMeasures = insightMeasureList.toArray(new InsightMeasure[0]);
			InsightCriteria[] insightCriteriaFromList = insightCriteriaList.toArray(new InsightCriteria[0]);
			InsightMeta insightMeta = new InsightMeta();
			insightMeta.setMeasures(insightMeasures);
			insightMeta.setDimensions(insightDimensions);
			insightMeta.setCriteria(insightCriteriaFromList);

			// Uses the time zone from the CE configuration, while the criteria conversions above
			// use the processor configuration's own time zone.
			DescriptiveIOConf descriptiveIOConf = new DescriptiveIOConf(InsightService.DEFAULT, Language.ENGLISH.getValue(), "in", complexQueryProcessorConfiguration.getCeConfiguration().getTimeZone());
			descriptiveIOConf.setInsightPriority(InsightPriority.MEDIUM);

			LOGGER.log(Level.INFO, "getInsights() call : Start");
			InsightSQLiteEngine insightSQLiteEngine = new InsightSQLiteEngine(complexQueryProcessorConfiguration.getDbDetails(), descriptiveIOConf, complexQueryProcessorConfiguration.getServiceContext());
			// Descriptive insights are computed with an explicitly empty criteria array. Their
			// insight data is the input that the prescriptive call below builds on.
			DescriptiveInsights insights = insightSQLiteEngine.getInsights(insightDimensions, insightMeasures, new InsightCriteria[0]);
			LOGGER.log(Level.INFO, "getInsights() call : End");

			//Params for getPrescriptiveInsights()
			LOGGER.log(Level.INFO, "getPrescriptiveInsights() call : Start");
			// Selects explain-by columns and fetches their rows for the analysed measure. The
			// returned object must contain a data key, because the log line below reads it with
			// get.
			JSONObject data = getDataForPrescription(analyzeColumn, insightMeta, complexQueryProcessorConfiguration);
			LOGGER.log(Level.INFO, "Length of dataArray for prescriptive: {0}", data.get("data").toString());
			// The user's question is wrapped as an object under the key query. The descriptive
			// insights, the fetched data and the same entity arrays accompany it so the
			// prescriptive engine can ground its recommendations.
			JSONObject jsonObject = insightSQLiteEngine.getPrescriptiveInsights(new JSONObject().put("query", diagnosisConceptDetails.getUserQuery()), insights.getInsightData(), data, insightDimensions, insightMeasures, insightCriteriaFromList, null);
			LOGGER.log(Level.INFO, "getPrescriptiveInsights() call : End");

			// The main visualization JSON is left null on purpose. getQueryOutput chooses the
			// recommendations layout only when getJsonObject() is null and a recommendation object
			// is present.
			DiagnosticComputationResult diagnosticComputationResult = new DiagnosticComputationResult(null, null, null);
			diagnosticComputationResult.setRecommendationJSONObject(jsonObject);

			return new DiagnosisQueryData(insightMeasure, diagnosticComputationResult);
		}

		InsightCriteria[] insightCriteriaArray = insightCriteria.toArray(new InsightCriteria[insightCriteria.size()]);
		final ReportEntities reportEntities = new ReportEntities(
				new InsightMeasure[] { insightMeasure },
				dateDimension != null ? new InsightDimension[] { dateDimension } : new InsightDimension[0],
				insightCriteriaArray
		);
		// The diagnostic criteria are read as a pair, the period diagnosed and the one it is compared
		// with; a single period has no comparator.
		if (diagnosticCriteria.size() == 1) {
			// With no DATE criteria nothing is padded, so the array is empty and the target and
			// comparator setters below are skipped. With three or more DATE criteria all of them
			// stay in the array, but only the first two become target and comparator.
			diagnosticCriteria.add(null);
		}
		// The change direction comes from getChange, so an unspecified direction passes a null
		// Change. The second constructor argument is left null on this path.
		final DiagnosticEntities diagnosticEntities = new DiagnosticEntities(
				analyzeColumn,
				null,
				diagnosticCriteria.toArray(new DiagnosticCriteria[diagnosticCriteria.size()]),
				getChange(diagnosisConceptDetails.getDirection())
		);
		if (diagnosticCriteria.size() > 1) {
			diagnosticEntities.setTargetDiagnosticCriteria(diagnosticCriteria.get(0));
			diagnosticEntities.setComparatorCriteria(diagnosticCriteria.get(1));
		}

		// Reading the backend table configuration is best-effort. Any exception, including a
		// failed array cast below, is logged as a warning and the diagnosis continues without the
		// configured columns or formula flag.
		try {
			InsightsBackendTableConfiguration insightsBackendTableConfigurationImpl = InsightsBackendTableConfigFactory.getInsightsBackendTableConfigInstance();
			if(insightsBackendTableConfigurationImpl != null) {
				Map<String, Object> configMap = insightsBackendTableConfigurationImpl.getDiagnosticConfigForMeasure(diagnosticEntities, complexQueryProcessorConfiguration.getDbDetails(), diagnosticInsightsRequestType, complexQueryProcessorConfiguration.getServiceContext(), false);

				// Configured columns replace nothing unless the array is non-empty. The casts
				// require the map to hold ExplainBy[] and KeyInfluencer[] under these keys.
				if(configMap.containsKey("explainByColumns") && ((ExplainBy[])configMap.get("explainByColumns")).length > 0) {
					LOGGER.log(Level.INFO, "configured explain by columns");
					diagnosticEntities.setExplainBy((ExplainBy[])configMap.get("explainByColumns"));
				}

				if(configMap.containsKey("keyInfluencerColumns") && ((KeyInfluencer[])configMap.get("keyInfluencerColumns")).length > 0) {
					LOGGER.log(Level.INFO, "configured key influencers");
					diagnosticEntities.setKeyInfluencers((KeyInfluencer[])configMap.get("keyInfluencerColumns"));
				}

				// Only a value equal to the String true switches the analysed column to the
				// FORMULA function. Any other value, or an absent key, leaves the function from
				// the measure conversion unchanged.
				if (configMap.containsKey("isFormulaCol")) {
					if (configMap.get("isFormulaCol").equals("true")) {
						diagnosticEntities.getAnalyzeColumn().setFunction(Function.FORMULA);
					}
				}
			}
		} catch(Exception e) {
			LOGGER.log(Level.WARNING, "Exception occurred while fetching config from the table", e);
		}

		// The change-over-previous-year key influencer config always runs. A WHY request adds top
		// contributors, change in count, outlier drill-down and measure growth anomaly configs,
		// whose results the category filter below selects from.
		List<DiagnosticIC> diagnosticICS = new ArrayList<DiagnosticIC>();
		diagnosticICS.add(new KeyIFChangeOverPreviousYearInsightConfig());
		if(diagnosticInsightsRequestType == DiagnosticInsightsRequestType.WHY) {
			diagnosticICS.add(new TopContributorsOfKeyInfInsightConfig());
			diagnosticICS.add(new ChangeInCountOverPrevDateInsightConfig());
			diagnosticICS.add(new OutlierDrillDownInsightConfig());
			diagnosticICS.add(new MeasureGrowthAnomalyInsightConfig());
		}

		DiagnosticIOConf diagnosticIOConf = new DiagnosticIOConf(
				InsightService.DEFAULT, Language.ENGLISH.getValue(), "in",
				complexQueryProcessorConfiguration.getCeConfiguration().getTimeZone()
		);
		// Caps the number of key influencers the diagnostic engine reports at five.
		diagnosticIOConf.setMaxKeyInf(5);

		DescriptiveIOConf descriptiveIOConf = new DescriptiveIOConf(InsightService.DEFAULT,
				Language.ENGLISH.getValue(), "in", complexQueryProcessorConfiguration.getCeConfiguration().getTimeZone());

		LOGGER.log(Level.INFO, "getDiagnosticInsights() call : Start");
		// The engine is built with a descriptive configuration, while the diagnostic
		// configuration, with its key-influencer cap, is passed to the diagnostic call itself.
		InsightSQLiteEngine insightSQLiteEngine = new InsightSQLiteEngine(complexQueryProcessorConfiguration.getDbDetails(), descriptiveIOConf, complexQueryProcessorConfiguration.getServiceContext());
		DiagnosticInsights diagnosticInsights = insightSQLiteEngine.getDiagnosticInsights(reportEntities, diagnosticEntities, diagnosticICS.toArray(new DiagnosticIC[0]), diagnosticIOConf);
		LOGGER.log(Level.INFO, "getDiagnosticInsights() call : End");
		if (diagnosticInsights != null) {
			LOGGER.log(Level.INFO, "diagnostic insights not null");
			// The insight data is treated as a DiagnosticID[]. The full set is rendered into the
			// what JSON, which becomes the result's main JSON object; getQueryOutput requires this
			// object before it renders either the why or the what layout.
			DiagnosticVisualizationEngine diagnosticVisualizationEngine =
					new DiagnosticVisualizationEngine((DiagnosticID[])diagnosticInsights.getInsightData(),
							null);
			JSONObject jsonObject = diagnosticVisualizationEngine.toJSON();
			DiagnosticComputationResult diagnosticComputationResult = new DiagnosticComputationResult(jsonObject, null,
					null);

			// Keeps only insights of four key-influencer types whose influencer value matches the
			// category, ignoring case. For example, category east keeps an insight with value East
			// and drops one with value West. Insights of any other type are never kept.
			if(diagnosticInsightsRequestType == DiagnosticInsightsRequestType.WHY) {
				LOGGER.log(Level.INFO, "getDiagnosticInsights() WHY call : Start");
				List<DiagnosticID> categoryDiagnosticID = new ArrayList<>();
				for (DiagnosticID diagnosticID : (DiagnosticID[])diagnosticInsights.getInsightData()) {
					if (diagnosticID instanceof KeyIFChangeOverPreviousDateInsight) {
						KeyIFChangeOverPreviousDateInsight keyIFChangeOverPreviousDateInsight = (KeyIFChangeOverPreviousDateInsight) diagnosticID;
						if (keyIFChangeOverPreviousDateInsight.getKeyInfValue()
								.equalsIgnoreCase(diagnosisConceptDetails.getCategory()))
							categoryDiagnosticID.add(diagnosticID);
					}
					if (diagnosticID instanceof AvgChangeOverStdDevInsight) {
						AvgChangeOverStdDevInsight avgChangeOverStdDevInsight = (AvgChangeOverStdDevInsight) diagnosticID;
						if (avgChangeOverStdDevInsight.getKeyInfValue().equalsIgnoreCase(diagnosisConceptDetails.getCategory())) {
							categoryDiagnosticID.add(diagnosticID);
						}
					}
					if (diagnosticID instanceof MeasureGrowthAnomalyInsight) {
						MeasureGrowthAnomalyInsight measureGrowthAnomalyInsight = (MeasureGrowthAnomalyInsight) diagnosticID;
						if (measureGrowthAnomalyInsight.getKeyInfValue().equalsIgnoreCase(diagnosisConceptDetails.getCategory())) {
							categoryDiagnosticID.add(diagnosticID);
						}
					}
					if (diagnosticID instanceof TopContributorsOfKeyInfInsight) {
						TopContributorsOfKeyInfInsight measureGrowthAnomalyInsight = (TopContributorsOfKeyInfInsight) diagnosticID;
						if (measureGrowthAnomalyInsight.getKeyInfValue().equalsIgnoreCase(diagnosisConceptDetails.getCategory())) {
							categoryDiagnosticID.add(diagnosticID);
						}
					}
				}
				// The filtered list may be empty. It is still rendered and stored, and
				// getQueryOutput uses the stored why JSON being non-null to choose the why layout.
				DiagnosticVisualizationEngine whyVisualizationEngine = new DiagnosticVisualizationEngine(categoryDiagnosticID.toArray(new DiagnosticID[0]), null);
				JSONObject whyJSON = whyVisualizationEngine.toWhyJSON();
				LOGGER.log(Level.INFO, "getDiagnosticInsights() WHY call : End");
				diagnosticComputationResult.setWhyJSONObject(whyJSON);
			}

			return new DiagnosisQueryData(insightMeasure, diagnosticComputationResult);
		}

		return null;
	}

	/**
	 * Builds report entities from every measure, dimension and criterion in the meta. It asks
	 * ExplainByFinder for the best explain-by columns, fetches rows for the analysed column
	 * grouped by those columns, and converts the analysed column, the columns and the rows into
	 * the JSON the prescriptive engine reads. The cast below requires the data finder to return
	 * row-wise data.
	 */
	private JSONObject getDataForPrescription(AnalyzeColumn analyzeColumn, InsightMeta insightMeta, ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) throws Exception {
		AbstractDiagnosticDataFinder diagnosticDataFinder = new DiagnosticDataFinder(new InsightsTracer());

		ReportEntities reportEntities = new ReportEntities(insightMeta.getMeasures(), insightMeta.getDimensions(), insightMeta.getCriteria());
		// These entities carry only the analysed column and exist to drive explain-by selection.
		// The chosen columns are then set on them, while the data fetch receives the same columns
		// directly.
		DiagnosticEntities diagnosticEntitiesForExplain = new DiagnosticEntities(analyzeColumn, null, null, null);
		ExplainByFinder explainByFinder = new ExplainByFinder(complexQueryProcessorConfiguration.getServiceContext());
		ExplainBy[] explainByCols = explainByFinder.getBestExplainByWithoutFactorsPrescription(reportEntities, diagnosticEntitiesForExplain, complexQueryProcessorConfiguration.getDbDetails(), null);
		LOGGER.log(Level.INFO, "Chosen Columns For prescriptive Analysis: {0}", new String[]{ Arrays.toString(explainByCols) });
		diagnosticEntitiesForExplain.setExplainBy(explainByCols);

		//getting data for prescription
		RAZData razData = diagnosticDataFinder.getDiagnosticDataFinder(analyzeColumn, explainByCols, null, null, reportEntities, complexQueryProcessorConfiguration.getDbDetails(), complexQueryProcessorConfiguration.getServiceContext());
		int razDataSize = ((DataRowWise) razData).getData().length;
		LOGGER.log(Level.INFO, "Length of dataArray for prescriptive: {0}", razDataSize);
		return LLMUtil.getJsonData(analyzeColumn, explainByCols, razData);
	}

	/**
	 * Picks one of three layouts. When the main JSON exists, the why layout is used if a category
	 * and a why JSON are both present, and the what layout otherwise. Without a main JSON, the
	 * recommendations layout is used when a recommendation object exists. When neither object is
	 * present, an empty DiagnosisQueryOutput with no pictorial array is returned. A string null
	 * category never reaches the why layout, because getComplexQueryData stores a why JSON only
	 * for WHY requests.
	 */
	@Override
	public ComplexQueryOutput getQueryOutput(ComplexQueryConceptDetails complexQueryConceptDetails,
											 ComplexQueryData complexQueryData,
											 ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) throws NLPException 
	{
		DiagnosisQueryData diagnosisQueryData = (DiagnosisQueryData) complexQueryData;
		DiagnosisConceptDetails diagnosisConceptDetails = (DiagnosisConceptDetails) complexQueryConceptDetails;
		final ComplexQueryOutput complexQueryOutput = new DiagnosisQueryOutput();
		DiagnosticComputationResult diagnosticComputationResult = (DiagnosticComputationResult)diagnosisQueryData.getComputationResult();
		if (diagnosisQueryData != null && diagnosticComputationResult.getJsonObject() != null) {
			if(diagnosisConceptDetails.getCategory() != null && diagnosticComputationResult.getWhyJSONObject() != null) {
				// The why layout returns its own CorrelationQueryOutput, which also carries an
				// html response, instead of the DiagnosisQueryOutput created above.
				return getTableResponseForWhy(diagnosisConceptDetails, (DiagnosisQueryData) complexQueryData);
			} else {
				String htmlResponseWhatTitle = getHtmlResponseWhatTitle(diagnosisConceptDetails,
						(DiagnosisQueryData) complexQueryData, diagnosisQueryData.getInsightMeasure().getColumnName());
				String htmlResponseWhat = getHtmlResponseWhat(diagnosisConceptDetails,
						(DiagnosisQueryData) complexQueryData, diagnosisQueryData.getInsightMeasure().getColumnName());

				JSONObject tableResponse = getTableResponseForWhat(diagnosisConceptDetails, (DiagnosisQueryData) complexQueryData);

				// The what layout appends, in order, a title entry marked isTitle, the numbered
				// list of drivers, and the drivers table.
				JSONArray pictorialJSONArray = new JSONArray();
				JSONObject htmlJSON = new JSONObject();
				htmlJSON.put("type", "html");
				htmlJSON.put("value", htmlResponseWhatTitle);
				htmlJSON.put("isTitle", true);
				pictorialJSONArray.put(htmlJSON);

				htmlJSON = new JSONObject();
				htmlJSON.put("type", "html");
				htmlJSON.put("value", htmlResponseWhat);

				JSONObject tableJSON = new JSONObject();
				tableJSON.put("type", "table");
				tableJSON.put("value", tableResponse);

				pictorialJSONArray.put(htmlJSON);
				pictorialJSONArray.put(tableJSON);

				complexQueryOutput.setPictorialJSONArray(pictorialJSONArray);

				LOGGER.log(Level.INFO, "pictorial output : {0}", new String[]{ pictorialJSONArray.toString()});
			}
		} else if(diagnosticComputationResult.getRecommendationJSONObject() != null) {

			// Every element of the prescriptive_insights array must be an object with heading and
			// recommendation strings, otherwise the cast or getString fails.
			JSONArray recommendationsJsonArray = diagnosticComputationResult.getRecommendationJSONObject().getJSONArray("prescriptive_insights");

			Map<Integer, Map<WordToken, TokenProperty>> lineToTokens = new LinkedHashMap<Integer, Map<WordToken, TokenProperty>>();
			Map<WordToken, TokenProperty> line1Tokens = new LinkedHashMap<WordToken, TokenProperty>();
			line1Tokens.put(new WordToken("Considering the performance of " + diagnosisQueryData.getInsightMeasure().getColumnName() + ", I would recommend the following:"), new TokenProperty(false, "black"));
			// Lines are keyed by size()+1, which numbers them from 1 in insertion order; the
			// LinkedHashMap preserves that order when the HTML is built.
			lineToTokens.put(lineToTokens.size() + 1, line1Tokens);
			String recommendationsTitle1 = HTMLResponse.generateHTMLResponseNew(lineToTokens, false);

			lineToTokens = new LinkedHashMap<>();
			line1Tokens = new LinkedHashMap<WordToken, TokenProperty>();
			line1Tokens.put(new WordToken("Recommendations:"), new TokenProperty(true, "black"));
			lineToTokens.put(lineToTokens.size() + 1, line1Tokens);
			String recommendationsTitle2 = HTMLResponse.generateHTMLResponseNew(lineToTokens, true);
			lineToTokens = new LinkedHashMap<>();
			line1Tokens = new LinkedHashMap<WordToken, TokenProperty>();

			// Each recommendation becomes one line: its heading followed by a colon and a space,
			// then the recommendation text, with a different TokenProperty flag for each part. For
			// example, heading Pricing and recommendation Review discounts give the line Pricing:
			// Review discounts.
			for (Object json : recommendationsJsonArray) {
				line1Tokens = new LinkedHashMap<WordToken, TokenProperty>();
				JSONObject recommendationJSON = ((JSONObject) json);
				line1Tokens.put(new WordToken(recommendationJSON.getString("heading") + ": "), new TokenProperty(true, "black"));
				line1Tokens.put(new WordToken(recommendationJSON.getString("recommendation")), new TokenProperty(false, "black"));
				lineToTokens.put(lineToTokens.size() + 1, line1Tokens);
			}

			String recommendation = HTMLResponse.generateHTMLResponseNew(lineToTokens, false);

			// The recommendations layout appends the introductory sentence, then the
			// Recommendations: heading marked isTitle, then the list of recommendations.
			JSONArray pictorialJSONArray = new JSONArray();
			JSONObject htmlJSON = new JSONObject();
			htmlJSON.put("type", "html");
			htmlJSON.put("value", recommendationsTitle1);
			pictorialJSONArray.put(htmlJSON);

			htmlJSON = new JSONObject();
			htmlJSON.put("type", "html");
			htmlJSON.put("value", recommendationsTitle2);
			htmlJSON.put("isTitle", true);
			pictorialJSONArray.put(htmlJSON);

			htmlJSON = new JSONObject();
			htmlJSON.put("type", "html");
			htmlJSON.put("value", recommendation);
			pictorialJSONArray.put(htmlJSON);

			complexQueryOutput.setPictorialJSONArray(pictorialJSONArray);

			LOGGER.log(Level.INFO, "pictorial output : {0}", new String[]{ pictorialJSONArray.toString()});
		}
		return complexQueryOutput;
	}

	/**
	 * Reads diagnosticknowmore from the why JSON and requires both impactDetails.value and why
	 * inside it. It emits an Impact Details title and the impact insight, then a reasons heading.
	 * After that, each reason gets a numbered title, one or two narration insights and a table.
	 */
	private ComplexQueryOutput getTableResponseForWhy(DiagnosisConceptDetails diagnosisConceptDetails, DiagnosisQueryData complexQueryData) {
		DiagnosticComputationResult diagnosticComputationResult = (DiagnosticComputationResult) complexQueryData
				.getComputationResult();
		JSONArray pictorialJSONArray = new JSONArray();
		// Here a negative direction is worded as drop, while the what layout uses decrease.
		String direction = "change";
		String lowerOrHigher = "";
		if (diagnosisConceptDetails.getDirection() != null) {
			if (diagnosisConceptDetails.getDirection().equals(Direction.POSITIVE)) {
				direction = "increase";
				lowerOrHigher = "higher";
			} else if (diagnosisConceptDetails.getDirection().equals(Direction.NEGATIVE)) {
				direction = "drop";
				lowerOrHigher = "lower";
			}
		}

		JSONArray impactDetailsTokens = diagnosticComputationResult.getWhyJSONObject()
				.getJSONObject("diagnosticknowmore").getJSONObject("impactDetails").getJSONArray("value");

		StringBuilder impactAsNarrationBuilder = new StringBuilder();

		Map<Integer, Map<String, TokenProperty>> lineToTokens = new LinkedHashMap<Integer, Map<String, TokenProperty>>();
		Map<String, TokenProperty> line1Tokens = new LinkedHashMap<String, TokenProperty>();
		line1Tokens.put("Impact Details", new TokenProperty(true, "black"));
		lineToTokens.put(lineToTokens.size() + 1, line1Tokens);

		JSONObject htmlJSON = new JSONObject();
		htmlJSON.put("type", "html");
		htmlJSON.put("value", HTMLResponse.generateHTMLResponse(lineToTokens, true));
		htmlJSON.put("isTitle", true);
		pictorialJSONArray.put(htmlJSON);

		JSONArray insightJSONArray = new JSONArray();

		JSONObject insightJSON = new JSONObject();

		JSONObject impactDetailsAsInsight = new JSONObject().put("insightval", impactDetailsTokens);
		insightJSONArray.put(impactDetailsAsInsight);

		insightJSON.put("type", "insight");
		insightJSON.put("value", insightJSONArray);

		pictorialJSONArray.put(insightJSON);

		lineToTokens = new LinkedHashMap<Integer, Map<String, TokenProperty>>();
		line1Tokens = new LinkedHashMap<String, TokenProperty>();
		// For example, a positive direction, measure Sales and category East give Here are some
		// potential reasons for the increase in Sales from East.
		line1Tokens.put("Here are some potential reasons for the " + direction + " in "
				+ complexQueryData.getInsightMeasure().getColumnName() + " from " + diagnosisConceptDetails.getCategory()
				+ "", new TokenProperty(true, "black"));
		lineToTokens.put(lineToTokens.size() + 1, line1Tokens);

		htmlJSON = new JSONObject();
		htmlJSON.put("type", "html");
		htmlJSON.put("value", HTMLResponse.generateHTMLResponse(lineToTokens, true));
		htmlJSON.put("isTitle", true);
		pictorialJSONArray.put(htmlJSON);

		JSONArray whyJsonArray = diagnosticComputationResult.getWhyJSONObject().getJSONObject("diagnosticknowmore")
				.getJSONArray("why");

		int currentReasonCount = 0;

		for (Object json : whyJsonArray) {
			currentReasonCount++;
			JSONObject jsonObject = (JSONObject) json;

			JSONArray titleJSONArray = jsonObject.getJSONArray("title");
			line1Tokens = new LinkedHashMap<String, TokenProperty>();
			lineToTokens = new LinkedHashMap<Integer, Map<String, TokenProperty>>();

			// A reason title is its 1-based position followed by the concatenated token strings of
			// its title array. For example, tokens Region and East on the second reason give 2.
			// Region East; no spaces are added between tokens.
			String title = currentReasonCount + ". ";

			for (int i = 0; i < titleJSONArray.length(); i++) {
				String token = titleJSONArray.getJSONObject(i).getString("token");
				title += token;
			}

			line1Tokens.put(title, new TokenProperty(true, "black"));
			lineToTokens.put(lineToTokens.size() + 1, line1Tokens);

			htmlJSON = new JSONObject();
			htmlJSON.put("type", "html");
			htmlJSON.put("value", HTMLResponse.generateHTMLResponse(lineToTokens, true));
			htmlJSON.put("isTitle", true);
			pictorialJSONArray.put(htmlJSON);

			JSONObject narrationJson = jsonObject.getJSONObject("narration");
			JSONObject narrationInsightJson = new JSONObject().put("insightval", narrationJson.getJSONArray("1"));
			insightJSONArray = new JSONArray();
			insightJSONArray.put(narrationInsightJson);
			insightJSON = new JSONObject();
			insightJSON.put("type", "insight");
			insightJSON.put("value", insightJSONArray);
			pictorialJSONArray.put(insightJSON);
			if(narrationJson.has("2")) {
				narrationInsightJson = new JSONObject().put("insightval", narrationJson.getJSONArray("2"));
				insightJSONArray = new JSONArray();
				insightJSONArray.put(narrationInsightJson);
				insightJSON = new JSONObject();
				insightJSON.put("type", "insight");
				insightJSON.put("value", insightJSONArray);
				pictorialJSONArray.put(insightJSON);
			}

			JSONObject table = TableResponse.generateJSONOutputForWhy(jsonObject.getJSONObject("table"));

			JSONObject tableJSON = new JSONObject();
			tableJSON.put("type", "table");
			tableJSON.put("value", table);

			pictorialJSONArray.put(tableJSON);
		}

		// The html response is built from lineToTokens as the loop left it: the last reason's
		// title line, or the reasons heading when the why array is empty. The full content is
		// carried by the pictorial array.
		String response = HTMLResponse.generateHTMLResponse(lineToTokens, false);
		ComplexQueryOutput complexQueryOutput = new CorrelationQueryOutput();
		complexQueryOutput.setHtmlResponse(response);
		complexQueryOutput.setPictorialJSONArray(pictorialJSONArray);
		return complexQueryOutput;
	}

	/**
	 * Lists every driver row that has a first column, as its position, then category name, from,
	 * and column name. The counter advances for every row, so numbering follows row position even
	 * for rows that are skipped. Unlike the table, this list is not capped at five rows.
	 */
	private String getHtmlResponseWhat(DiagnosisConceptDetails diagnosisConceptDetails,
			DiagnosisQueryData complexQueryData, String measureColName) {
		String direction = "change";
		String lowerOrHigher = "";
		if (diagnosisConceptDetails.getDirection() != null) {
			if (diagnosisConceptDetails.getDirection().equals(Direction.POSITIVE)) {
				direction = "increase";
				lowerOrHigher = "higher";
			} else if (diagnosisConceptDetails.getDirection().equals(Direction.NEGATIVE)) {
				direction = "decrease";
				lowerOrHigher = "lower";
			}
		}

		DiagnosticComputationResult diagnosticComputationResult = (DiagnosticComputationResult) complexQueryData
				.getComputationResult();


		Map<Integer, Map<WordToken, TokenProperty>> lineToTokens = new LinkedHashMap<Integer, Map<WordToken, TokenProperty>>();
		Map<WordToken, TokenProperty> line1Tokens = new LinkedHashMap<WordToken, TokenProperty>();
		line1Tokens.put(new WordToken("The key drivers that might have influenced the overall " + direction + " in "
				+ measureColName + " are:"), new TokenProperty(false, "black"));
		lineToTokens.put(lineToTokens.size() + 1, line1Tokens);

		List<String> valStrList = new ArrayList<String>();
		List<String> percentValStrList = new ArrayList<String>();

		JSONObject rowDetailsJson = diagnosticComputationResult
				.getJsonObject()
				.getJSONObject("diagnostic")
				.getJSONObject("drivers")
				.getJSONObject("rowDetails");

		int size = rowDetailsJson.keySet().size();

		int currCount = 0;
		for (String rowKey : rowDetailsJson.keySet()) {
			currCount++;
			JSONObject rowJson = rowDetailsJson.getJSONObject(rowKey);
			if(rowJson.has("1")) {
				JSONObject firstColumnJson = rowJson.getJSONObject("1");
				line1Tokens = new LinkedHashMap<WordToken, TokenProperty>();
				line1Tokens.put(new WordToken(currCount + ". "), new TokenProperty(false, "black"));
				line1Tokens.put(new WordToken(firstColumnJson.getString("categoryName")),
						new TokenProperty(true, "black"));
				line1Tokens.put(new WordToken(" from "), new TokenProperty(false, "black"));
				line1Tokens.put(new WordToken(firstColumnJson.getString("columnName")),
						new TokenProperty(false, "black"));
				lineToTokens.put(lineToTokens.size() + 1, line1Tokens);
			}
		}

		return HTMLResponse.generateHTMLResponseNew(lineToTokens, false);
	}

	/**
	 * Builds a single capitalised title line. For example, a negative direction and measure Sales
	 * give Reasons for the Decrease in Sales, and a missing direction gives Reasons for the change
	 * in Sales.
	 */
	private String getHtmlResponseWhatTitle(DiagnosisConceptDetails diagnosisConceptDetails,
			DiagnosisQueryData complexQueryData, String measureColName) {
		String direction = "change";
		if (diagnosisConceptDetails.getDirection() != null) {
			if (diagnosisConceptDetails.getDirection().equals(Direction.POSITIVE)) {
				direction = "Increase";
			} else if (diagnosisConceptDetails.getDirection().equals(Direction.NEGATIVE)) {
				direction = "Decrease";
			}
		}

		DiagnosticComputationResult diagnosticComputationResult = (DiagnosticComputationResult) complexQueryData
				.getComputationResult();


		Map<Integer, Map<WordToken, TokenProperty>> lineToTokens = new LinkedHashMap<Integer, Map<WordToken, TokenProperty>>();
		Map<WordToken, TokenProperty> line1Tokens = new LinkedHashMap<WordToken, TokenProperty>();
		line1Tokens.put(new WordToken("Reasons for the " + direction + " in " + measureColName),
				new TokenProperty(true, "black"));
		lineToTokens.put(lineToTokens.size() + 1, line1Tokens);

		return HTMLResponse.generateHTMLResponseNew(lineToTokens, true);
	}
	
	/**
	 * Builds table headers from diagnostic.drivers.columnDetails and up to five rows from
	 * rowDetails of the same JSON, then hands both to TableResponse under a fixed title.
	 */
	private JSONObject getTableResponseForWhat(DiagnosisConceptDetails diagnosisConceptDetails, DiagnosisQueryData complexQueryData) {
		DiagnosticComputationResult diagnosticComputationResult = (DiagnosticComputationResult) complexQueryData
				.getComputationResult();

		JSONObject columnDetails = diagnosticComputationResult.getJsonObject().getJSONObject("diagnostic")
				.getJSONObject("drivers").getJSONObject("columnDetails");

		List<ColumnHeader> columnHeaders = new ArrayList<>();

		for (String key : columnDetails.keySet()) {
			JSONObject columnDetail = columnDetails.getJSONObject(key);
			JSONArray valArray = columnDetail.getJSONArray("val");

			// Each header name is the concatenation of its tokens. The exact token Impact on
			// Overall is lowercased to Impact on overall, parentheses are stripped, and the first
			// token's first character is uppercased. For example, tokens Impact on Overall and
			// (Sales) give Impact on overall Sales. An empty first token makes substring throw.
			StringBuilder concatenatedName = new StringBuilder();
			for (int i = 0; i < valArray.length(); i++) {
				String token = valArray.getJSONObject(i).getString("token");
				token = token.equals("Impact on Overall ") ? "Impact on overall " : token;
				token = token.replace("(", "").replace(")", "");
				if (i == 0) {
					token = token.substring(0, 1).toUpperCase() + token.substring(1);
				}
				concatenatedName.append(token);
			}
			// Only a header named Potential Drivers, in any casing, is typed PLAIN; every other
			// column is treated as numeric.
			String type = "NUMBER";
			if(concatenatedName.toString().equalsIgnoreCase("Potential Drivers")) {
				type = "PLAIN";
			}
			columnHeaders.add(new ColumnHeader(concatenatedName.toString(), type));
		}

		List<Map<String, Object>> rows = new ArrayList<>();
		List<String> rowDetails = new ArrayList<String>();

		JSONObject rowDetailsJson = diagnosticComputationResult
				.getJsonObject()
				.getJSONObject("diagnostic")
				.getJSONObject("drivers")
				.getJSONObject("rowDetails");

		int keyIf = 0;
		for (String rowKey : rowDetailsJson.keySet()) {
			keyIf++;
			// Stops after the fifth row key, so at most five driver rows reach the table
			// regardless of how many the engine returned.
			if(keyIf > 5) {
				break;
			}
			rowDetails = new ArrayList<String>();
			JSONObject rowJson = rowDetailsJson.getJSONObject(rowKey);
			Map<String, Object> row = new LinkedHashMap<>();
			String firstColumn = "";
			String secondColumn = null;
			String thirdColumn = null;

			// Cells are collected in column order 1, 2, 3. For example, category East from column
			// Region, absolute value 1200 and percent value 35 give the cells East from Region,
			// 1200 and 35 %.
			if(rowJson.has("1")) {
				JSONObject firstColumnJson = rowJson.getJSONObject("1");
				firstColumn = firstColumnJson.getString("categoryName") + " from " + firstColumnJson.getString("columnName");
				rowDetails.add(firstColumn);
			}

			if(rowJson.has("2")) {
				JSONObject secondColumnJson = rowJson.getJSONObject("2");
				secondColumn = secondColumnJson.getJSONObject("absoluteVal").getString("value");
				rowDetails.add(String.valueOf(secondColumn));
			}

			if(rowJson.has("3")) {
				JSONObject thirdColumnJson = rowJson.getJSONObject("3");
				thirdColumn = thirdColumnJson.getJSONObject("percentVal").getString("value") + " %";
				rowDetails.add(String.valueOf(thirdColumn));
			}

			// Cells are matched to headers by position, so every non-empty row must have at least
			// as many cells as there are headers, or get(i) throws. A row with no cells at all is
			// dropped.
			if(rowDetails.size() > 0) {
				for (int i = 0; i < columnHeaders.size(); i++) {
					row.put(columnHeaders.get(i).getName(), rowDetails.get(i));
				}
				rows.add(row);
			}
		}

		return TableResponse.generateJSONOutput(columnHeaders, rows, "Key Drivers and its Impact Percentage");
	}

	/**
	 * Returns the first DATE dimension in array order, or null when there is none.
	 */
	private Dimension getDateDimension(Dimension[] dimensions) {
		for (Dimension dimension : dimensions) {
			if (dimension.getColumnType() == ColumnType.DATE) {
				return dimension;
			}
		}
		return null;
	}

	/**
	 * Maps the query's direction onto the diagnostic change type; a null or other direction
	 * returns null, leaving the change unspecified for the engine.
	 */
	private DiagnosticEntities.Change getChange(Direction direction) {
		if (direction == Direction.POSITIVE) {
			return DiagnosticEntities.Change.INCREASE;
		} else if (direction == Direction.NEGATIVE) {
			return DiagnosticEntities.Change.DECREASE;
		}

		return null;
	}
}
