/*
 * Builds the data set that the diagnostic engine analyzes. It gathers the analyzed measure, the
 * explain-by columns, the report's first date dimension and the filters into insight column lists,
 * converts them to RAZ measures, dimensions and criteria, and fetches rows from the RAZ data
 * provider. All three public entry points share getInsightColumns: the plain variant adds value
 * filters on categorical explain-by columns, the individual variant skips them, and the drill-down
 * variant also swaps the date dimension's function before fetching. Each entry point wraps its
 * work in a named action on the tracer that every call shares.
 */
package com.zoho.nlp.insights.diagnostic.datafinder;

import com.zoho.nlp.analytics.data.AnalyticsDataProvider;
import com.zoho.nlp.analytics.data.AnalyticsDataProviderFactory;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.TopDataFinderParams;
import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.data.DataRowWise;
import com.zoho.nlp.data.RAZData;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.data.PrimaryColumnDataAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.dataholder.ReportEntities;
import com.zoho.nlp.insights.diagnostic.DiagnosticFactor;
import com.zoho.nlp.insights.diagnostic.DiagnosticIndvCategoricalFactor;
import com.zoho.nlp.insights.diagnostic.DiagnosticTopBotCategoricalFactor;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.dataholder.AnalyzeColumn;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainBy;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainByColumn;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainByFactor;
import com.zoho.nlp.insights.diagnostic.helper.DiagnosticUtil;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.stats.Operation;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements the three data-fetch operations of AbstractDiagnosticDataFinder; apart from the
 * logger, its only state is the tracer.
 */
public class DiagnosticDataFinder extends AbstractDiagnosticDataFinder {

	private static final Logger LOGGER = Logger.getLogger(DiagnosticDataFinder.class.getName());

	/**
	 * Every start action on this tracer is paired with an end action of the same name, so the
	 * action strings must stay identical within each method.
	 */
	private InsightsTracer diagnosticInsightsTracer = null;

	public DiagnosticDataFinder(InsightsTracer diagnosticInsightsTracer) {
		this.diagnosticInsightsTracer = diagnosticInsightsTracer;
	}

	/**
	 * Passes TRUE so categorical explain-by columns get top/bottom or individual-value criteria.
	 * Returns null when no data provider is available or when a reflection exception is caught; an
	 * NLPException from getData propagates before the tracer action is ended.
	 */
	@Override
	public RAZData getDiagnosticDataFinder(AnalyzeColumn analyzeColunm, ExplainBy[] explainBy, InsightCriteria targetCriteria,
			DiagnosticIOConf diagnosticIOConf, ReportEntities reportEntities, DBDetails dBDetails, Object serviceContext) throws Exception {
		diagnosticInsightsTracer.startMethodAction("Constructing Diagnostic Raz Data", new StringTrace(""));
		List<InsightMeasure> insightMeasures = new ArrayList<>();
		List<InsightDimension> insightDimensions = new ArrayList<>();
		List<InsightCriteria> insightCriteriaList = new ArrayList<>();
		// The three lists are filled in place, with the date dimension ahead of the explain-by
		// dimensions and the target criteria last.
		getInsightColumns(analyzeColunm, explainBy, targetCriteria, reportEntities, insightMeasures, insightDimensions, insightCriteriaList,
				diagnosticIOConf, dBDetails, Boolean.TRUE);
		try {
			// These conversions and the provider lookup sit inside the try because the catch below
			// expects ClassNotFoundException, IllegalAccessException or InstantiationException
			// from this block.
			Measure[] razMeasures = InsightColumnUtil.getRAZMeasures(insightMeasures.toArray(new InsightMeasure[insightMeasures.size()]), dBDetails);
			Dimension[] razDimensions = InsightColumnUtil.getRAZDimensions(insightDimensions.toArray(new InsightDimension[insightDimensions.size()]),
					dBDetails);
			Criteria[] razCriteria = InsightColumnUtil.getRAZCriteria(insightCriteriaList.toArray(new InsightCriteria[insightCriteriaList.size()]),
					dBDetails);
			AnalyticsDataProvider razDataProvider = AnalyticsDataProviderFactory.getRAZDataProvider();
			RAZData razData = null;
			// With no provider, razData stays null, and that null is returned after the action is
			// closed.
			if (razDataProvider != null) {
				try {
					// The elapsed milliseconds are recorded as a LongStats update under
					// GET_DATA_AVG_TIME; for example, a start of 1000 and an end of 1250 records
					// 250.
					Long diagnosticDataLoadStart = System.currentTimeMillis();
					razData = razDataProvider.getData(razDimensions, razMeasures, razCriteria, dBDetails, serviceContext);
					Long diagnosticDataLoadEnd = System.currentTimeMillis();
					diagnosticInsightsTracer.updateStats("GET_DATA_AVG_TIME", new LongStats((diagnosticDataLoadEnd - diagnosticDataLoadStart), true, Operation.UPDATE));
				} catch (NLPException e) {
					throw e;
				}
			}
			diagnosticInsightsTracer.endMethodAction("Constructing Diagnostic Raz Data", new StringTrace(""));
			return razData;
		} catch (ClassNotFoundException | IllegalAccessException | InstantiationException ex) {
			LOGGER.log(Level.SEVERE, "Exception while populating data for Diagnostic Engine", ex);
			diagnosticInsightsTracer.endMethodAction("Constructing Diagnostic Raz Data", new StringTrace(""));
		}
		return null;
	}

	/**
	 * Passes FALSE, so no value filters are added for explain-by columns and the fetch is limited
	 * only by the target criteria. When the result is row-wise, its row count is traced; no timing
	 * stat is recorded.
	 */
	@Override
	public RAZData getIndvlExplBYDiagnosticDataFinder(AnalyzeColumn analyzeColunm, ExplainBy[] explainBy, InsightCriteria targetCriteria, DiagnosticIOConf diagnosticIOConf, ReportEntities reportEntities, DBDetails dBDetails, Object serviceContext) throws Exception {
		diagnosticInsightsTracer.startMethodAction("Constructing Diagnostic Raz Data (Individual ExplainBy Columns)", new StringTrace(""));
		List<InsightMeasure> insightMeasures = new ArrayList<>();
		List<InsightDimension> insightDimensions = new ArrayList<>();
		List<InsightCriteria> insightCriteriaList = new ArrayList<>();
		getInsightColumns(analyzeColunm, explainBy, targetCriteria, reportEntities, insightMeasures, insightDimensions, insightCriteriaList,
				diagnosticIOConf, dBDetails, Boolean.FALSE);
		try {
			Measure[] razMeasures = InsightColumnUtil.getRAZMeasures(insightMeasures.toArray(new InsightMeasure[insightMeasures.size()]), dBDetails);
			Dimension[] razDimensions = InsightColumnUtil.getRAZDimensions(insightDimensions.toArray(new InsightDimension[insightDimensions.size()]),
					dBDetails);
			Criteria[] razCriteria = InsightColumnUtil.getRAZCriteria(insightCriteriaList.toArray(new InsightCriteria[insightCriteriaList.size()]),
					dBDetails);
			AnalyticsDataProvider razDataProvider = AnalyticsDataProviderFactory.getRAZDataProvider();
			RAZData razData = null;
			if (razDataProvider != null) {
				try {
					Long diagnosticDataLoadStart = System.currentTimeMillis();
					razData = razDataProvider.getData(razDimensions, razMeasures, razCriteria, dBDetails, serviceContext);
					Long diagnosticDataLoadEnd = System.currentTimeMillis();
				} catch (NLPException e) {
					throw e;
				}
			}
			if (razData instanceof DataRowWise) {
				// For example, a result with 40 rows traces "Raz Data Size : 40".
				diagnosticInsightsTracer.addMessageAction("Constructing Diagnostic Raz Data (Individual ExplainBy Columns)", new StringTrace(String.format("Raz Data Size : %s", ((DataRowWise)razData).getData().length)));
			}
			diagnosticInsightsTracer.endMethodAction("Constructing Diagnostic Raz Data (Individual ExplainBy Columns)", new StringTrace(""));
			return razData;
		} catch (ClassNotFoundException | IllegalAccessException | InstantiationException ex) {
			LOGGER.log(Level.SEVERE, "Exception while populating data for Diagnostic Engine", ex);
			diagnosticInsightsTracer.endMethodAction("Constructing Diagnostic Raz Data (Individual ExplainBy Columns)", new StringTrace(""));
		}
		return null;
	}

	/**
	 * Collects columns and filters as in getDiagnosticDataFinder, then lets
	 * getProcessedDrillDownData pick the date function; razDataSize feeds that choice when no
	 * drillDownDateFunction is given.
	 */
	@Override
	public RAZData getDrilledDownDiagnosticDataFinder(AnalyzeColumn analyzeColunm, ExplainBy[] explainBy, InsightCriteria targetCriteria,
			DiagnosticIOConf diagnosticOverallConfiguration, ReportEntities reportEntities, int razDataSize, Function drillDownDateFunction, DBDetails dbDetails, Object serviceContext) throws Exception {
		diagnosticInsightsTracer.startMethodAction("Diagnostic Raz Data Construction with Drill Down Approach", new StringTrace(""));
		List<InsightMeasure> insightMeasures = new ArrayList<>();
		List<InsightDimension> insightDimensions = new ArrayList<>();
		List<InsightCriteria> insightCriteriaList = new ArrayList<>();
		getInsightColumns(analyzeColunm, explainBy, targetCriteria, reportEntities, insightMeasures, insightDimensions, insightCriteriaList,
				diagnosticOverallConfiguration, dbDetails, Boolean.TRUE);
		RAZData razData;
		try {
			razData = getProcessedDrillDownData(reportEntities, insightMeasures, insightDimensions, insightCriteriaList, razDataSize, drillDownDateFunction, dbDetails, serviceContext);
			diagnosticInsightsTracer.endMethodAction("Diagnostic Raz Data Construction with Drill Down Approach", new StringTrace(""));
			return razData;
		} catch (ClassNotFoundException | IllegalAccessException | InstantiationException ex) {
			LOGGER.log(Level.SEVERE, "Exception while populating drill down data for Diagnostic Engine", ex);
			diagnosticInsightsTracer.endMethodAction("Diagnostic Raz Data Construction with Drill Down Approach", new StringTrace(""));
		}
		return null;
	}	

	/**
	 * Fills the three caller-owned lists in place. The analyzed measure and the explain-by
	 * measures go into insightMeasures, the report's first date dimension and then the explain-by
	 * dimensions go into insightDimensions, and, when isTopBotNeeded is TRUE, a value filter per
	 * qualifying categorical explain-by column goes into insightCriteria, followed by the target
	 * criteria.
	 */
	public void getInsightColumns(AnalyzeColumn analyzeColumn, ExplainBy[] explainByColumns, InsightCriteria targetCriteria,
			ReportEntities reportEntities, List<InsightMeasure> insightMeasures, List<InsightDimension> insightDimensions,
			List<InsightCriteria> insightCriteria, DiagnosticIOConf diagnosticIOConf, DBDetails dbDetails,Boolean isTopBotNeeded) throws Exception {
		diagnosticInsightsTracer.startMethodAction("Constructing InsightColumns for Diagnostics", new StringTrace(""));
		InsightMeasure targetMeasure = DiagnosticUtil.convertToInsightMeasures(analyzeColumn);
		ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(targetMeasure);
		// Empty when there is no target criteria, otherwise one element, so the top-value ranking
		// below respects the same target filter as the final fetch.
		ComputationCriteria[] computationCriteria = new ComputationCriteria[0];
		if (targetCriteria != null) {
			computationCriteria = new ComputationCriteria[] { ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(targetCriteria) };
		}
		// The pair holds measures first and dimensions second; only the measures are added now so
		// the date dimension can lead the dimension list.
		Pair<InsightMeasure[], InsightDimension[]> colIndices = DiagnosticUtil.convertToInsightMeasuresAndDimensions(analyzeColumn, explainByColumns);
		insightMeasures.addAll(Arrays.asList(colIndices.getFirst()));
		InsightDimension[] reportDimensions = reportEntities.getInsightDimensions();
		// Only the first date dimension of the report is used.
		InsightDimension[] dateDims = InsightFinderUtil.getDateAndNonDateDimIndeces(reportDimensions).getFirst();
		if (dateDims != null && dateDims.length > 0) {
			insightDimensions.add(dateDims[0]);
		}
		// Add the explain by columns to insight Dimensions
		insightDimensions.addAll(Arrays.asList(colIndices.getSecond()));
		if(isTopBotNeeded){
			for (ExplainBy explainBy : explainByColumns) {
				ExplainByColumn explainByColumn = explainBy.getExplainByColumn();
				// Columns whose type is a measure type get no value filter; only categorical
				// explain-by columns are considered.
				if (!InsightFinderUtil.getMeasureColumnTypes().contains(explainByColumn.getColumnType())) {
					InsightDimension explainByDimension = DiagnosticUtil.convertToInsightDimension(explainByColumn);
					if (explainBy.getExplainByFactor() != null && explainBy.getExplainByFactor().getDiagnosticFactor() instanceof DiagnosticTopBotCategoricalFactor) {
						// The distinct-value count decides whether to filter. A non-boolean column
						// with 12 distinct values gets a top/bottom criterion, while one with 4
						// values is left unfiltered. A count of 0 or below also takes the filter
						// path, and a boolean column never does.
						int srlCount = PrimaryColumnDataAPI.getDistinctDataCount(dbDetails, explainByColumn.getIDHolder(), true);
						diagnosticInsightsTracer.addMessageAction("Constructing InsightColumns for Diagnostics", new StringTrace(String.format("Srl count for %s: %s", explainByDimension.getColumnName(), srlCount)));
						if (explainBy.getExplainByColumn().getColumnType() != ColumnType.BOOLEAN && (srlCount <= 0 || srlCount > 5)) {
							insightCriteria.add(getInsightCriteriaForCategoricalTopBot(explainBy.getExplainByFactor(),
									DiagnosticUtil.convertDiagnosticMeasureToComputationMeasure((((DiagnosticTopBotCategoricalFactor) explainBy
											.getExplainByFactor().getDiagnosticFactor()).getDiagnosticMeasure())),
									explainByDimension, computationCriteria, diagnosticIOConf));
						}else{
							diagnosticInsightsTracer.addMessageAction("Constructing InsightColumns for Diagnostics", new StringTrace(String.format("Jumping the top 5 filter flow for \"%s\" as the srl count is less than 5", explainByDimension.getColumnName())));
						}
					} else if (explainBy.getExplainByFactor() != null && explainBy.getExplainByFactor().getDiagnosticFactor() instanceof DiagnosticIndvCategoricalFactor) {
						// Individual-value factors always get a criterion, whatever the column's
						// distinct count.
						insightCriteria.add(getInsightCriteriaForCategoricalIndvValues(explainBy.getExplainByFactor(), explainByDimension));
					}
				}
			}
		}
		// The target criteria is appended after all explain-by filters, including when it is null.
		insightCriteria.add(targetCriteria);
		diagnosticInsightsTracer.endMethodAction("Constructing InsightColumns for Diagnostics", new StringTrace(""));
	}

	/**
	 * Asks the computation engine for the dimension's values ranked by the measure, limited by the
	 * factor's top/bottom value and by the target criteria. It joins them with trailing commas, so
	 * ["East","West"] becomes "East,West,". It translates that string into a standard criterion
	 * and wraps it as an INDIVIDUAL_VALUES criterion on the explain-by column. The factor must be
	 * a DiagnosticTopBotCategoricalFactor, or the cast throws ClassCastException.
	 */
	public InsightCriteria getInsightCriteriaForCategoricalTopBot(ExplainByFactor explainByFactor, ComputationMeasure computationMeasure, InsightDimension explainByDimension, ComputationCriteria[] computationCriteria, DiagnosticIOConf diagnosticOverallConfiguration) throws Exception {
		DiagnosticFactor diagnosticFactor = explainByFactor.getDiagnosticFactor();
		DiagnosticTopBotCategoricalFactor diagnosticTopBotCategoricalFactor = (DiagnosticTopBotCategoricalFactor) diagnosticFactor;
		ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(explainByDimension);
		TopDataFinderParams topDataFinderParams = new TopDataFinderParams(computationMeasure, computationDimension, computationCriteria,
				diagnosticOverallConfiguration.getcNEngineConfiguration(), diagnosticTopBotCategoricalFactor.getDiagnosticFactorTopBotValue(), InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
		ComputationEngine computationEngine = diagnosticOverallConfiguration.getComputationEngine();
		String[] values = computationEngine.getTopDataGroupByDimension(topDataFinderParams);
		StringBuilder concatValue = new StringBuilder();
		for (String value : values) {
			concatValue.append(value);
			concatValue.append(",");
		}
		TranslationEngine transEngine = new TranslationEngine();
		// The joined values are parsed as an English string criterion for the RAZ target, giving
		// the StandardCriteria used below.
		TranslationQueryDetails tqd = transEngine.translate(concatValue.toString(), TranslationEngine.TranslationType.STRING_CRITERIA, true, "RAZ", Language.ENGLISH);
		StandardCriteria stdCriteria = tqd.getCriteria();
		InsightCriteria insightCriteria = new InsightCriteria(explainByDimension.getClusterID(), explainByDimension.getTableID(),
				explainByDimension.getColumnID(), explainByDimension.getTableName(), explainByDimension.getColumnName(), explainByDimension.getColumnType(),
				explainByDimension.getFunction(), CriteriaType.INDIVIDUAL_VALUES, stdCriteria, true);
		// The raw values are kept on the criterion alongside the translated form.
		insightCriteria.setCriteriaValues(values);
		insightCriteria.setZiaCriteria(true);
		return insightCriteria;
	}

	/**
	 * Builds the same kind of INDIVIDUAL_VALUES criterion as the top/bottom case, but it takes the
	 * values directly from the factor's data instead of ranking them. The factor must be a
	 * DiagnosticIndvCategoricalFactor.
	 */
	public InsightCriteria getInsightCriteriaForCategoricalIndvValues(ExplainByFactor explainByFactor, InsightDimension explainByDimension) throws Exception {
		DiagnosticFactor diagnosticFactor = explainByFactor.getDiagnosticFactor();
		DiagnosticIndvCategoricalFactor diagnosticTopBotCategoricalFactor = (DiagnosticIndvCategoricalFactor) diagnosticFactor;
		String values[] = diagnosticTopBotCategoricalFactor.getData();
		StringBuilder concatValue = new StringBuilder();
		for(String value : values) {
			concatValue.append(value);
			concatValue.append(",");
		}
		TranslationEngine transEngine = new TranslationEngine();
		TranslationQueryDetails tqd = transEngine.translate(concatValue.toString(), TranslationEngine.TranslationType.STRING_CRITERIA, true, "RAZ", Language.ENGLISH);
		StandardCriteria stdCriteria = tqd.getCriteria();
		InsightCriteria insightCriteria = new InsightCriteria(explainByDimension.getClusterID(), explainByDimension.getTableID(), explainByDimension.getColumnID(), explainByDimension.getTableName(), explainByDimension.getColumnName(), explainByDimension.getColumnType(), explainByDimension.getFunction(), CriteriaType.INDIVIDUAL_VALUES, stdCriteria, true);
		insightCriteria.setCriteriaValues(values);
		insightCriteria.setZiaCriteria(true);
		return insightCriteria;
	}

	// This method is called if drill down flow needs to be handled
	private RAZData getProcessedDrillDownData(ReportEntities reportEntities, List<InsightMeasure> measures, List<InsightDimension> dimensions,
			List<InsightCriteria> criteria, int razDataSize, Function drillDownDateFunction, DBDetails dBDetails, Object serviceContext) throws ClassNotFoundException, InstantiationException, IllegalAccessException, NLPException {
		// The report's first date dimension is cloned so that setting the drill-down function does
		// not change the report's own dimension. If cloning fails, dateDim stays null, no fetch
		// happens and null is returned.
		InsightDimension dateDim = null;
		Function dateFunction = null;
		InsightDimension[] reportDimensions = reportEntities.getInsightDimensions();
		InsightDimension[] dateDims = InsightFinderUtil.getDateAndNonDateDimIndeces(reportDimensions).getFirst();
		if (dateDims.length > 0) {
			try {
				dateDim = (InsightDimension) dateDims[0].clone();
				dateFunction = dateDim.getFunction();
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Unable to clone insight date dimension for diagnostics, so skipping the flow");
			}
		}
		RAZData razData = null;
		if (dateDim != null) {
			// Function choice order: an explicit drillDownDateFunction wins; otherwise the best
			// function for razDataSize is used; failing both, the dimension keeps its original
			// function.
			if (drillDownDateFunction != null) {
				dateDim.setFunction(drillDownDateFunction);
			} else {
				Function bestFunctionForDiagnostic = DiagnosticUtil.getBestDrillDownFunction(razDataSize, dateDim);
				if (bestFunctionForDiagnostic != null) {
					dateDim.setFunction(bestFunctionForDiagnostic);
				} else { // put the function which is already there in the date dimension
					dateDim.setFunction(dateFunction);
				}
			}

			List<InsightCriteria> processedCriteria = new ArrayList<>();
			List<InsightDimension> processedDim = new ArrayList<>();
			// When no function results, the fetch is skipped and null is returned.
			if (dateDim.getFunction() != null) {
				// The date dimension collected by getInsightColumns is dropped and the
				// re-functioned clone takes first place, with the non-date dimensions kept in
				// their order after it.
				Pair<InsightDimension[], InsightDimension[]> dateANdNonDateDims = InsightFinderUtil.getDateAndNonDateDimIndeces(
						dimensions.toArray(new InsightDimension[dimensions.size()]));
				InsightDimension[] nonDateDims = dateANdNonDateDims.getSecond();
				processedDim.add(dateDim);
				Collections.addAll(processedDim, nonDateDims);
				Measure[] razMeasures = InsightColumnUtil.getRAZMeasures(measures.toArray(new InsightMeasure[measures.size()]), dBDetails);
				Dimension[] razDimensions = InsightColumnUtil.getRAZDimensions(processedDim.toArray(new InsightDimension[processedDim.size()]),
						dBDetails);
				// Criteria are used exactly as collected, so any top/bottom filters and the target
				// criteria still apply to the drilled-down fetch.
				Criteria[] razCriteria = InsightColumnUtil.getRAZCriteria(criteria.toArray(new InsightCriteria[criteria.size()]), dBDetails);
				AnalyticsDataProvider razDataProvider = AnalyticsDataProviderFactory.getRAZDataProvider();
				if (razDataProvider != null) {
					try {
						Long diagnosticDataLoadStart = System.currentTimeMillis();
						razData = razDataProvider.getData(razDimensions, razMeasures, razCriteria, dBDetails, serviceContext);
						Long diagnosticDataLoadEnd = System.currentTimeMillis();
						diagnosticInsightsTracer.updateStats("GET_DATA_AVG_TIME", new LongStats((diagnosticDataLoadEnd - diagnosticDataLoadStart), true, Operation.UPDATE));
					} catch (NLPException e) {
						throw e;
					}
				}
			}
		}
		// This checks the razDataSize argument, not the fetched result, and only logs; the return
		// value is unaffected.
		if (razDataSize < 20) {
			LOGGER.log(Level.INFO, "Drill Down raz data for diagnostics is less than 20");
		}
		return razData;
	}
}
