/*
 * Finds key-influencer insights about a measure's period-over-period growth. It first checks that
 * the report has a usable non-seasonal date and supported aggregations. It then picks the measure
 * most correlated with the analyzed measure: either the key influencer itself, when that is a
 * non-RANGE measure, or the best of the explain-by measures filtered to the key influencer's
 * selected value. For that measure it asks the computation engine for time-over-time growth along
 * the date column, and reports a growth anomaly when the target period's growth falls outside the
 * interquartile range of the other periods. In the dimension case it also fits a regression and
 * emits an average-change insight from its coefficients. All engine calls go through the
 * configuration held in dbProp, and insights are appended to one list passed down the call chain.
 */
package com.zoho.nlp.insights.category.KeyInfluencer;

import com.zlabs.ml.wrapper.exception.MLException;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.Correlation;
import com.zoho.nlp.computationengine.TimeOverTimeGrowth;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CorrelationConfiguration;
import com.zoho.nlp.computationengine.configuration.GrowthConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.computationengine.params.CorrelationParams;
import com.zoho.nlp.computationengine.params.RegressionParams;
import com.zoho.nlp.computationengine.params.TimeOverTimeGrowthParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dataholder.format.CurrencyFormat;
import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.function.WindowFunctionHolder;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.correlation.CorrelationAlgorithm;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.dataholder.ReportEntities;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.dataholder.AnalyzeColumn;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticCriteria;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticEntities;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainBy;
import com.zoho.nlp.insights.diagnostic.finder.DiagnosticIF;
import com.zoho.nlp.insights.diagnostic.helper.DiagnosticUtil;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.diagnostic.insightdata.MeasureGrowthAnomalyInsight;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.insightdata.AvgChangeOverStdDevInsight;
import com.zoho.nlp.insights.unit.UnitType;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps no state of its own beyond what the parent holds: the helpers read the inherited dbProp
 * for the engine and its configuration, and getChangeOverAverageGrowth also reads the parent's
 * diagnostic entities.
 */
public class MeasureGrowthAnomalyIF extends DiagnosticIF {

	/**
	 * Hands all four inputs to the parent, and getInsightData later reads them back through the
	 * parent's getters.
	 */
	public MeasureGrowthAnomalyIF(ReportEntities reportEntities, KeyInfluencer keyInfluencer, DiagnosticEntities diagnosticEntities, DBProp dbProp) {
		super(reportEntities, keyInfluencer, diagnosticEntities, dbProp);
	}
	
	private static final Logger LOGGER = Logger.getLogger(MeasureGrowthAnomalyIF.class.getName());

	/**
	 * Returns true only when a non-seasonal date dimension exists and the measure function, window
	 * function and key influencer function all fall in the supported sets checked below.
	 * getInsightData relies on this to take the first date dimension, the first non-seasonal date
	 * and the first diagnostic criterion without further checks.
	 */
	public boolean validate(InsightDimension[] reportDimensions, AnalyzeColumn analyzeColumn, KeyInfluencer keyInfluencer,
		DiagnosticEntities diagnosticEntities) {

		// getFirst() of the date/non-date split holds the date dimensions, and null means the
		// report has none, so the method falls through to false.
		Boolean isDateColPresent = InsightFinderUtil.getDateAndNonDateDimIndeces(reportDimensions).getFirst() != null;
		
		DiagnosticCriteria[] diagnosticCriteria = diagnosticEntities.getDiagnosticCriteria();

		// These length checks guard the [0] lookups in getInsightData; an empty diagnostic
		// criteria array gives false.
		if (isDateColPresent && reportDimensions.length >= 1 && diagnosticCriteria.length >= 1) {

			InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(reportDimensions).getFirst();
			// getSecond() of the seasonal split holds the non-seasonal dates, and only the first
			// is checked, the same one getInsightData later uses as dateCol.
			InsightDimension[] nonSeasonalDates = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols).getSecond();
			InsightDimension nonSeasonalDate = nonSeasonalDates.length > 0 ? nonSeasonalDates[0] : null;
			QueryFunction meaFun = InsightFinderUtil.getSQLFunction(analyzeColumn.getFunction());
			// The raw SQL function goes through getAggMeasureFunction, and its result replaces the
			// raw one as the value the allowed-function test below checks.
			meaFun = InsightFinderUtil.getAggMeasureFunction(analyzeColumn, meaFun);
			
			WindowFunctionHolder wfh = analyzeColumn.getWindowFunctionHolder();
			// A missing window function holder counts the same as a NORMAL window.
			WindowFunction wf = wfh != null ? wfh.getWindowFunctionType() : null;

			Function keyInfFun = keyInfluencer.getKeyInfluencerColumn().getFunction();

			if(nonSeasonalDate != null) {

				boolean notSeasonal = !InsightFinderUtil.isSeasonalDateFunction(nonSeasonalDate.getFunction());
				boolean notDateTime = !nonSeasonalDate.getFunction().equals(Function.DATE_TIME);
				 
				boolean noWindow = wf == null || wf.equals(WindowFunction.NORMAL);

				// All five conditions must hold. Example: a SUM measure with an AVERAGE key
				// influencer, over a non-seasonal date other than DATE_TIME and with no window,
				// passes; the same setup with any window other than NORMAL fails.
				return noWindow && 
					notSeasonal && 
					notDateTime &&
					(keyInfFun == Function.ACTUAL || keyInfFun == Function.RANGE || keyInfFun == Function.SUM || keyInfFun == Function.AVERAGE) &&
					(meaFun == QueryFunction.SUM || meaFun == QueryFunction.ACTUAL || meaFun == QueryFunction.COUNT || meaFun == QueryFunction.DISTINCT_COUNT || meaFun == QueryFunction.FORMULA || meaFun == QueryFunction.AVG);
			}
		}

		// Reached when there is no date dimension, no diagnostic criterion or no non-seasonal
		// date.
		return false;
	}

	@Override
	public Boolean isThreadSafe() {
		return Boolean.TRUE;
	}

	@Override
	public String getInsightCategoryLabel() {
		return "KEY_INFLUENCER_INSIGHT_CATEGORY";
	}

	@Override
	public String getInsightSubCategoryLabel() {
		return "AVERAGE";
	}

	@Override
	public String getDescriptiveNameForLog() {
		return "THRESHOLD_AVG_PCT_CHANGE";
	}

	@Override
	public String getTimeStatsKey() {
		return "MEASURE_GROWTH_ANOMALY_KEY_INF_INSIGHT";
	}

	/**
	 * Gathers inputs from the parent's report and diagnostic entities, lets the private overload
	 * append insights to a fresh list, and returns them as an array, empty when nothing qualified.
	 */
	@Override
	public DiagnosticID[] getInsightData() throws NLPException {

		List<DiagnosticID> insights = new ArrayList<DiagnosticID>();
		getInsightData(getDiagnosticEntities().getAnalyzeColumn(), getDiagnosticEntities().getExplainByColumns(),
				getReportEntities().getInsightDimensions(), getDiagnosticEntities(),
				getReportEntities().getInsightCriteria(), getKeyInfluencers(), insights);

		return insights.toArray(new DiagnosticID[insights.size()]);
	}

	/**
	 * Validates, then follows one of two paths by key influencer column. A measure column whose
	 * function is not RANGE is correlated directly with the analyzed measure. Anything else is
	 * treated as a dimension whose selected value filters the explain-by measures. Each path can
	 * add a growth-anomaly insight, and the dimension path can also add a regression-based one.
	 */
	private void getInsightData(AnalyzeColumn analyzeColumn, ExplainBy[] explainByColumn, InsightDimension[] reportDimensions, 
		DiagnosticEntities diagnosticEntities, InsightCriteria[] reportCriteria, KeyInfluencer keyInfluencer, List<DiagnosticID> insightData) throws NLPException {

		try {
			insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()),
				new StringTrace(String.format("Validating")));
			// A failed validation yields no insights and no error.
			if (validate(reportDimensions, analyzeColumn, keyInfluencer, diagnosticEntities)) {
			
				LOGGER.log(Level.INFO,"validated");
				insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()),
				new StringTrace(String.format("Validated")));
				
				InsightDimension[] dateDimensions = InsightFinderUtil.getDateAndNonDateDimIndeces(reportDimensions).getFirst();
				DiagnosticCriteria[] diagnosticCriteria = diagnosticEntities.getDiagnosticCriteria();
				// Only the first diagnostic criterion is used as the target period, and its first
				// date value is the key looked up in the growth map later.
				InsightCriteria targetCriteria = DiagnosticUtil
						.convertDiagnostiCriteriaToInsightCriteria(diagnosticCriteria)[0];
				// Decides below whether explain-by functions are taken from column metadata.
				boolean isAutopicked = diagnosticEntities.getExplainByAutoPicked();
				// Growth is computed over the first non-seasonal date, which validate guarantees
				// exists; correlation instead starts from dateDimensions[0], which can be a
				// different dimension.
				InsightDimension dateCol = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateDimensions).getSecond()[0];
				InsightMeasure targetMeasure = DiagnosticUtil.convertToInsightMeasures(analyzeColumn);

				if(keyInfluencer != null) {
					// Measure-type key influencer path; a measure with the RANGE function goes to
					// the dimension path in the else branch.
					if(InsightFinderUtil.getMeasureColumnTypes().contains(keyInfluencer.getKeyInfluencerColumn().getColumnType()) 
						&& keyInfluencer.getKeyInfluencerColumn().getFunction() != Function.RANGE ) { 

						InsightDimension targetDateDimension = dateDimensions[0];
							
						// Cloned so the drill-down below changes only the copy and not the
						// report's date dimension.
						InsightDimension descendantDateCol = (InsightDimension) targetDateDimension.clone();
						InsightMeasure keyInfMeasure = InsightColumnUtil.getInsightMeasure(keyInfluencer.getKeyInfluencerColumn());

						//Corr with Nested Date Value
						if (targetCriteria.getColumnType().equals(ColumnType.DATE)) {
							// When the target criterion is itself a date, the date function is
							// drilled down two levels, each step passing the previous result, so
							// correlation runs over finer periods than the report's date.
							Function singleDrillDownDate = InsightFinderUtil.getAllowedDescendantDateFunction(targetDateDimension.getFunction(), targetDateDimension);
							descendantDateCol.setFunction(InsightFinderUtil.getAllowedDescendantDateFunction(targetDateDimension.getFunction(), targetDateDimension));
							Function doubleDrillDownDate = InsightFinderUtil.getAllowedDescendantDateFunction(singleDrillDownDate, descendantDateCol);
							descendantDateCol.setFunction(doubleDrillDownDate);
						}
								
						List<ComputationMeasure> measuresForCorrelation = new ArrayList<>();
						double correlationBenchMarkVal = 0.0;
						InsightMeasure bestRelatedMeasure = null;

						// A null function after drill-down skips correlation, which leaves no best
						// measure and so no insight.
						if (descendantDateCol.getFunction() != null) {
							//Month Function, Year Function for date
							
							Double correlationVal = getCorrelationValue(targetMeasure, keyInfMeasure, descendantDateCol, new InsightCriteria[] { targetCriteria });

							// Only the magnitude is compared, so a strong negative correlation is
							// kept and keeps its sign.
							if(correlationVal != null && StrictMath.abs(correlationVal) > StrictMath.abs(correlationBenchMarkVal)) {
								correlationBenchMarkVal = correlationVal;
								bestRelatedMeasure = keyInfMeasure;
							}

						}
						
						// The benchmark is traced even when nothing qualified, in which case it is
						// still 0.0.
						insightsTracer.addMessageAction(
							InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()),
							new StringTrace(String.format("Correlation Value : %s", correlationBenchMarkVal)));

						// The threshold is compared with the absolute value, so a correlation of
						// -0.9 qualifies whenever 0.9 exceeds the constant.
						if (bestRelatedMeasure != null && StrictMath.abs(correlationBenchMarkVal) > InsightConstants.CORRELATION_THRESHOLD_FOR_MEASURE_KEYINF) {
							insightsTracer.addMessageAction(
								InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()),
								new StringTrace(String.format("Best related Measure : %s", bestRelatedMeasure.getColumnName())));

							// A measure without a format gets a two-decimal default chosen by
							// column type; a format that is already set is kept.
							if (bestRelatedMeasure.getFormat() == null) {
								if (bestRelatedMeasure.getColumnType() == ColumnType.CURRENCY) {
									// The currency format uses the insight configuration's country
									// code and language with a "$" symbol and
									// thousands/millions/billions units.
									CurrencyFormat currencyFormat = new CurrencyFormat(
											dbProp.getInsightConfiguration().getCountryCode(),
											dbProp.getInsightConfiguration().getLanguage().name(), "$");
									currencyFormat.setDecimalPoints(2);
									currencyFormat.setRoundingMode(UnitType.THOUSANDS_MILLIONS_BILLIONS);
									bestRelatedMeasure.setFormat(currencyFormat);
								}

								else if (bestRelatedMeasure.getColumnType() == ColumnType.PERCENT) {
									PercentFormat percentFormat = new PercentFormat();
									percentFormat.setDecimalPoints(2);
									bestRelatedMeasure.setFormat(percentFormat);
								}

								else {
									NumberFormat numberFormat = new NumberFormat(2,
											UnitType.THOUSANDS_MILLIONS_BILLIONS);
									bestRelatedMeasure.setFormat(numberFormat);
								}
							}

							DiagnosticIOConf insightOverallConfiguration = (DiagnosticIOConf) dbProp
								.getInsightConfiguration();

							List<InsightCriteria> insightCriteriaList = new ArrayList<>();
							// The measure path filters growth by the report criteria only; the
							// dimension path below also adds the key influencer criterion.
							insightCriteriaList.addAll(Arrays.asList(reportCriteria));

							// A null config lets getTimeOverTimePctGrowth choose the period from
							// dateCol's function. A null result ends in an exception inside the
							// next call, which the catch below wraps.
							TimeOverTimeGrowth timeOverTimeCountGrowthFromPrevDateForFocusedValue = getTimeOverTimePctGrowth(
								bestRelatedMeasure, dateCol,
								insightCriteriaList.toArray(new InsightCriteria[0]),
								insightOverallConfiguration, null, null);

							// No key influencer dimension is passed, and the best measure's column
							// name is passed in place of a key influencer value.
							getChangeOverAverageGrowth(
								bestRelatedMeasure, dateCol, null, 
								bestRelatedMeasure.getColumnName(), keyInfluencer.getCausalEffectValue(),
								targetCriteria, timeOverTimeCountGrowthFromPrevDateForFocusedValue, 
								insightData, insightOverallConfiguration);
						}
					}
					else {
						// Dimension path: the key influencer's selected value becomes a criterion
						// that narrows both correlation and growth to that member.
						InsightDimension targetKeyInfDim = InsightColumnUtil.getInsightDimension(keyInfluencer.getKeyInfluencerColumn());
						// Holds the best measure's position in measuresForCorrelation, which is
						// also its position among the regression's independent columns.
						int bestMeasureIndex = 0;
						InsightCriteria targetKeyInfCriteria = InsightColumnUtil.getInsightCriteria(keyInfluencer.getKeyInfluencerColumn(), keyInfluencer.getKeyInfluencerData().getKeyInfluencerDataString()); 

						InsightDimension targetDateDimension = dateDimensions[0];
							
						InsightDimension descendantDateCol = (InsightDimension) targetDateDimension.clone();
											
						//Corr with Nested Date Value
						if (targetCriteria.getColumnType().equals(ColumnType.DATE)) {
							Function singleDrillDownDate = InsightFinderUtil.getAllowedDescendantDateFunction(targetDateDimension.getFunction(), targetDateDimension);
							descendantDateCol.setFunction(InsightFinderUtil.getAllowedDescendantDateFunction(targetDateDimension.getFunction(), targetDateDimension));
							Function doubleDrillDownDate = InsightFinderUtil.getAllowedDescendantDateFunction(singleDrillDownDate, descendantDateCol);
							descendantDateCol.setFunction(doubleDrillDownDate);
						}
								
						List<ComputationMeasure> measuresForCorrelation = new ArrayList<>();
						double correlationBenchMarkVal = 0.0;
						InsightMeasure bestRelatedMeasure = null;

						// With no usable drill-down function the loop is skipped, and no insight
						// follows.
						if (descendantDateCol.getFunction() != null) {
							 
							// Only explain-by columns of a measure type are candidates; the others
							// are skipped.
							for (ExplainBy explainBy : explainByColumn) {
								
								if(InsightFinderUtil.getMeasureColumnTypes().contains(explainBy.getExplainByColumn().getColumnType())) {
									
									InsightMeasure relatedMeasure = DiagnosticUtil.convertToInsightMeasure(explainBy.getExplainByColumn());
									// For auto-picked explain-by columns the function comes from
									// column metadata, falling back to the analyzed measure's
									// function when the metadata has none; user-picked columns
									// keep their own function.
									if(isAutopicked){
										MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInfo(dbProp.getdBDetails(),relatedMeasure.getClusterID(),relatedMeasure.getTableID(),relatedMeasure.getColumnID());
										Function bestFunction = metaDataInfo.getScalarMeasureFunction();
										if(bestFunction!=null){
											relatedMeasure.setFunction(bestFunction);
										}
										else
											relatedMeasure.setFunction(targetMeasure.getFunction());
									}
									
									// RANGE measures are left out of both the correlation search
									// and the regression list, so the two stay aligned by index.
									if(relatedMeasure.getFunction() != Function.RANGE ) {
										measuresForCorrelation.add(ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(relatedMeasure));
										// Both the target period and the key influencer member
										// filter this correlation.
										Double correlationVal = getCorrelationValue(targetMeasure, relatedMeasure, descendantDateCol, new InsightCriteria[] { targetCriteria, targetKeyInfCriteria });
		
										if(correlationVal != null && StrictMath.abs(correlationVal) > StrictMath.abs(correlationBenchMarkVal)) {
											correlationBenchMarkVal = correlationVal;
											bestRelatedMeasure = relatedMeasure;
											// size() - 1 is the index of the measure just added.
											bestMeasureIndex = measuresForCorrelation.size() - 1;
										}
									}
								} 
							}	
						}
						
						insightsTracer.addMessageAction(
							InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()),
							new StringTrace(String.format("Correlation Value : %s", correlationBenchMarkVal)));

						// This path uses a different threshold constant from the measure path.
						if (bestRelatedMeasure != null && StrictMath.abs(correlationBenchMarkVal) > InsightConstants.STRONG_POSITIVE_CORRELATION_THRESHOLD) 
						{
							insightsTracer.addMessageAction(
								InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()),
								new StringTrace(String.format("Best related Measure : %s", bestRelatedMeasure.getColumnName())));

							if (bestRelatedMeasure.getFormat() == null) {
								if (bestRelatedMeasure.getColumnType() == ColumnType.CURRENCY) {
									CurrencyFormat currencyFormat = new CurrencyFormat(
											dbProp.getInsightConfiguration().getCountryCode(),
											dbProp.getInsightConfiguration().getLanguage().name(), "$");
									currencyFormat.setDecimalPoints(2);
									currencyFormat.setRoundingMode(UnitType.THOUSANDS_MILLIONS_BILLIONS);
									bestRelatedMeasure.setFormat(currencyFormat);
								}

								else if (bestRelatedMeasure.getColumnType() == ColumnType.PERCENT) {
									PercentFormat percentFormat = new PercentFormat();
									percentFormat.setDecimalPoints(2);
									bestRelatedMeasure.setFormat(percentFormat);
								}

								else {
									NumberFormat numberFormat = new NumberFormat(2, UnitType.THOUSANDS_MILLIONS_BILLIONS);
									bestRelatedMeasure.setFormat(numberFormat);
								}
							}

							DiagnosticIOConf insightOverallConfiguration = (DiagnosticIOConf) dbProp.getInsightConfiguration();

							List<InsightCriteria> insightCriteriaList = new ArrayList<>();
							insightCriteriaList.addAll(Arrays.asList(reportCriteria));
							// Adding the key influencer criterion restricts the growth series to
							// the selected member.
							insightCriteriaList.add(targetKeyInfCriteria);

							TimeOverTimeGrowth timeOverTimeCountGrowthFromPrevDateForFocusedValue = getTimeOverTimePctGrowth(
								bestRelatedMeasure, dateCol,
								insightCriteriaList.toArray(new InsightCriteria[0]),
								insightOverallConfiguration, null, null);

							// The anomaly check runs before the regression, so its insight can be
							// added even when the coefficients come back null.
							getChangeOverAverageGrowth(
								bestRelatedMeasure, dateCol, targetKeyInfDim, 
								targetKeyInfCriteria.getCriteriaValues()[0], keyInfluencer.getCausalEffectValue(),
								targetCriteria, timeOverTimeCountGrowthFromPrevDateForFocusedValue, 
								insightData, insightOverallConfiguration);
								
							// The regression takes the analyzed measure as dependent and every
							// non-RANGE candidate, not only the best one, as independents, over
							// the drilled-down date filtered by the target criterion alone.
							ComputationMeasure dependentMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(targetMeasure);
							ComputationDimension dateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(descendantDateCol);
							ComputationCriteria targetDateCriteria = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(targetCriteria);

							double[] bestFitLineCoefficients = getBestFitLineCoeff(dependentMeasure, measuresForCorrelation.toArray(new ComputationMeasure[0]), dateDimension, targetDateCriteria);
							if(bestFitLineCoefficients != null) {
								// Change of the best measure between the target period and the
								// entry before it in the growth map.
								double changeFromPrevDate = getChangeFromPrevDate(timeOverTimeCountGrowthFromPrevDateForFocusedValue, targetCriteria);
								
								// The last coefficient is read as the intercept term and the one at
								// the best measure's position in the list as its slope. This depends on
								// the order in which the engine returns coefficients.
								double otherAverage = bestFitLineCoefficients[bestFitLineCoefficients.length - 1];
								// Example: a change of 5 with an intercept of 2.0 gives an
								// avgChange of 10.0.
								double avgChange = changeFromPrevDate * otherAverage;
								double unitChange = bestFitLineCoefficients[bestMeasureIndex];
	
								// The insight gets the change, the causal effect, the slope and
								// avgChange, plus the selected member value and the diagnostic
								// change setting.
								AvgChangeOverStdDevInsight avgChangeOverStdDevInsight = new AvgChangeOverStdDevInsight(changeFromPrevDate, keyInfluencer.getCausalEffectValue(), unitChange, avgChange, targetMeasure, 
									bestRelatedMeasure, targetKeyInfCriteria.getCriteriaValues()[0], getDiagnosticEntities().getChange(), (DiagnosticIOConf) dbProp.getInsightConfiguration());
								insightData.add(avgChangeOverStdDevInsight);
							}
						}
						
					}
				}
			}
		}
		catch (NLPException ne) {
			// An NLPException passes through unchanged; any other exception, including parse or
			// index errors from the helpers, is wrapped as INSIGHT_FAILED.
			throw ne;
		}
		catch (Exception e) {
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}
	}
	
	/**
	 * Returns the target period's measure value minus that of the entry just before it in the
	 * map's iteration order, reading getFirst() of each pair as the measure value. A target at the
	 * first position, or one absent from the map, makes this throw. Example: 120 for the target
	 * and 100 before it give 20.
	 */
	double getChangeFromPrevDate(TimeOverTimeGrowth timeOverTimeGrowthFromPrevDateForFocusedValue, InsightCriteria targetCriteria) {
		Map<String, ComputationPair<String, String>> focusedValueMap = timeOverTimeGrowthFromPrevDateForFocusedValue.getCategoryGrowthMap();
		String targetKey = targetCriteria.getDateCriteriaValues()[0];

		double sum = 0.0;
		int size = 0;
		List<Double> growthValues = new ArrayList<Double>();
		List<String> keysForMap = new ArrayList<String>();
		for (Map.Entry<String, ComputationPair<String, String>> entry : focusedValueMap.entrySet()) {
			if(entry.getValue().getSecond() != null) {
				keysForMap.add(entry.getKey());
				growthValues.add(Double.parseDouble(entry.getValue().getSecond()));
				sum = sum + Double.parseDouble(entry.getValue().getSecond());
				size += 1;
			}
		}

		// The index comes from key-set order, which matches the entry list built next because both
		// iterate the same map.
		List<String> keysList = new ArrayList<>(focusedValueMap.keySet());
		int targetIndex = keysList.indexOf(targetKey);
		List<Map.Entry<String, ComputationPair<String, String>>> focusedValueList = new ArrayList<>(focusedValueMap.entrySet());

		String measValForTargetDate = focusedValueMap.get(targetKey).getFirst();
		String measValForPrevDate = focusedValueList.get(targetIndex - 1).getValue().getFirst();
		return Double.parseDouble(measValForTargetDate) - Double.parseDouble(measValForPrevDate);
	}

	/**
	 * Decides whether the target period's growth, read from getSecond() of each map pair, is an
	 * outlier against the other periods' growth values; entries with a null growth are ignored.
	 */
	boolean ifTargetYearExceedsExpectedRange(TimeOverTimeGrowth timeOverTimeGrowthFromPrevDateForFocusedValue, double causalVal, InsightCriteria targetCriteria) {
		
		Map<String, ComputationPair<String, String>> focusedValueMap = timeOverTimeGrowthFromPrevDateForFocusedValue.getCategoryGrowthMap();
		String targetKey = targetCriteria.getDateCriteriaValues()[0];

		List<Double> measureVals = new ArrayList<Double>();
		List<String> measureKeys = new ArrayList<String>();
		for (Map.Entry<String, ComputationPair<String, String>> entry : focusedValueMap.entrySet()) {
			if(entry.getValue().getSecond() != null) {
				measureKeys.add(entry.getKey());
				measureVals.add(Double.parseDouble(entry.getValue().getSecond()));
			}
		}

		// Read before the removal below; a key that is missing from the map makes get return null,
		// and this line throws.
		String measureValForTargetDateString = focusedValueMap.get(targetKey).getSecond();

		// Drops the target period's growth value, so the spread is measured over the other
		// periods only. A target without a growth value throws here.
		measureVals.remove(measureKeys.indexOf(targetKey));
		double measureValForTargetDate = Double.parseDouble(measureValForTargetDateString);

		Pair<Double, Double> iqr = calculateInterquartileRange(measureVals.toArray(new Double[0]));
		// The check is one-sided by sign. A positive target growth must lie above Q3, and a zero
		// or negative one must lie below Q1. A null range, which happens when two or fewer values
		// remain, never counts as out of range.
		return iqr != null && (measureValForTargetDate > 0 ? (measureValForTargetDate > iqr.getSecond()) : measureValForTargetDate < iqr.getFirst());
	}

	/**
	 * Computes the figures for the anomaly insight: the target's growth, the absolute change from
	 * the previous entry and the mean growth of the other periods. The insight is added only when
	 * ifTargetYearExceedsExpectedRange finds the target growth out of range.
	 */
	void getChangeOverAverageGrowth(InsightMeasure measure, InsightDimension dateCol, InsightDimension keyInfDimension, 
		String keyInfVal, double causalVal, InsightCriteria targetCriteria, 
		TimeOverTimeGrowth timeOverTimeGrowthFromPrevDateForFocusedValue, List<DiagnosticID> insightData, DiagnosticIOConf insightOverallConfiguration) {

		Map<String, ComputationPair<String, String>> focusedValueMap = timeOverTimeGrowthFromPrevDateForFocusedValue.getCategoryGrowthMap();
		String targetKey = targetCriteria.getDateCriteriaValues()[0];

		// The sum and count cover only entries with a non-null growth, so otherAverage below
		// averages exactly those entries.
		double sum = 0.0;
		int size = 0;
		List<Double> growthValues = new ArrayList<Double>();
		List<String> keysForMap = new ArrayList<String>();
		for (Map.Entry<String, ComputationPair<String, String>> entry : focusedValueMap.entrySet()) {
			if(entry.getValue().getSecond() != null) {
				keysForMap.add(entry.getKey());
				growthValues.add(Double.parseDouble(entry.getValue().getSecond()));
				sum = sum + Double.parseDouble(entry.getValue().getSecond());
				size += 1;
			}
		}

		List<String> keysList = new ArrayList<>(focusedValueMap.keySet());
		int targetIndex = keysList.indexOf(targetKey);
		List<Map.Entry<String, ComputationPair<String, String>>> focusedValueList = new ArrayList<>(focusedValueMap.entrySet());

		String measValForTargetDate = focusedValueMap.get(targetKey).getFirst();
		String measValForPrevDate = focusedValueList.get(targetIndex - 1).getValue().getFirst();
		// Same difference that getChangeFromPrevDate computes.
		double absDiff = Double.parseDouble(measValForTargetDate) - Double.parseDouble(measValForPrevDate);


		// The target's growth over its previous period, kept as the map's string.
		String growthFromPrevYear = focusedValueMap.get(targetKey).getSecond();
		// Reads the second diagnostic criterion as the comparison period when present. With only
		// one criterion, the period listed just before the target is used instead.
		DiagnosticCriteria[] diagnosticCriteria = getDiagnosticEntities().getDiagnosticCriteria();
		InsightCriteria prevDateCriteria = diagnosticCriteria.length > 1 ? DiagnosticUtil.convertDiagnosticCriteriaToInsightCriteria(diagnosticCriteria[1]) : null;
		String prevDateValue = prevDateCriteria != null ? prevDateCriteria.getDateCriteriaValues()[0] : focusedValueList.get(targetIndex - 1).getKey();

		// A target whose growth is null makes parseDouble throw here.
		double growthForSelectedYear = Double.parseDouble(growthFromPrevYear);
		// Mean growth of the other periods. Example: growths 10, 20 and 30 with the target at 30
		// give (60-30)/2 = 15. When only the target is counted this is 0/0, which is NaN, but the
		// range check then sees no values and adds no insight.
		double otherAverage = (sum - growthForSelectedYear)/(size - 1);

		if(ifTargetYearExceedsExpectedRange(timeOverTimeGrowthFromPrevDateForFocusedValue, causalVal, targetCriteria)) {
			// The insight carries its numbers as strings: the growth, both measure values, their
			// difference and the others' average, along with both period labels.
			MeasureGrowthAnomalyInsight growthAnomalyInsight = new MeasureGrowthAnomalyInsight(measure, dateCol, 
				keyInfDimension, String.valueOf(growthForSelectedYear), measValForTargetDate, measValForPrevDate, 
				String.valueOf(absDiff), String.valueOf(otherAverage), targetCriteria.getDateCriteriaValues()[0], 
				prevDateValue, keyInfVal, 
				insightOverallConfiguration);
			insightData.add(growthAnomalyInsight);
		}
	}

	/**
	 * Returns the Pearson correlation of the two measures aggregated along dateCol under all the
	 * given criteria, as computed by the engine in dbProp. A null engine result gives 0, which
	 * never beats the 0.0 starting benchmark in getInsightData.
	 */
	double getCorrelationValue(InsightMeasure targetMeasure, InsightMeasure relatedMeasure, InsightDimension dateCol, 
		InsightCriteria[] targetCriteria) throws Exception {

		ComputationMeasure measure1 = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(targetMeasure);
		ComputationMeasure measure2 = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(relatedMeasure);

		ComputationCriteria[] computationCriterias = ComputationEngineConversion
				.convertInsightCriteriaToComputationCriteria(targetCriteria);

		ComputationEngine computationEngine = dbProp.getInsightConfiguration().getComputationEngine();
		ComputationDimension dateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
		ComputationPair<ComputationMeasure, ComputationMeasure> measurePair = new ComputationPair<>(measure1, measure2);

		CorrelationConfiguration correlationConfiguration = new CorrelationConfiguration();
		correlationConfiguration
				.setCorrelationAlgorithm(ComputationEngineConversion.getCorrelationConfiguration(
					CorrelationAlgorithm.PEARSONS));

		CorrelationParams correlationParams = new CorrelationParams(measurePair, dateDimension,
				computationCriterias, dbProp.getInsightConfiguration().getcNEngineConfiguration(),
				correlationConfiguration);

		Correlation correlation = computationEngine.getCorrelation(correlationParams);

		if(correlation != null) {
			return correlation.getCorrelationValue();
		}

		return 0;
	}


	/**
	 * Asks the engine for best-fit-line coefficients that regress dependentCol on independentCols
	 * along dateDim, filtered by one criterion. The combined list puts the dependent first and
	 * then the independents in their given order, and getInsightData reads coefficients by the
	 * independents' positions.
	 */
	double[] getBestFitLineCoeff(ComputationMeasure dependentCol, ComputationMeasure[] independentCols, 
		ComputationDimension dateDim, ComputationCriteria targetDateCriteria) throws NLPException, MLException {

		List<ComputationMeasure> allMeasureList = new ArrayList<>();
		allMeasureList.add(dependentCol);
		allMeasureList.addAll(Arrays.asList(independentCols));

		// dateDim fills both date slots of the params.
		RegressionParams regressionParams = new RegressionParams(dependentCol, independentCols, 
			allMeasureList.toArray(new ComputationMeasure[0]), dateDim, dateDim, 
            new ComputationCriteria[] {targetDateCriteria}, dbProp.getInsightConfiguration().getcNEngineConfiguration(), null);
			
		ComputationEngine computationEngine = dbProp.getInsightConfiguration().getComputationEngine();
        return computationEngine.getCoefficientsForBestFitLine(regressionParams);
    }

	/**
	 * Returns (Q1, Q3) after sorting values in place, so the caller's array is reordered. An input
	 * of two or fewer values returns null. Example with an even count, n=4 and values [1,2,3,4]:
	 * medianIndex=1, Q1=values[0]=1, Q3=values[median(2,3)]=values[2]=3.
	 */
	Pair<Double, Double> calculateInterquartileRange(Double[] values) {
		if(values.length <= 2) {
			return null;
		} else {
			int n = values.length;
			Arrays.sort(values);

			double Q1,Q3;

			// For even n the lower half used for Q1 is indices 0..medianIndex; for odd n it stops
			// just before the middle element. Example: n=5 gives medianIndex=2 and
			// Q1=values[median(0,1)]=values[0].
			int medianIndex = median(0, n-1);

			if(n % 2 == 0) {
				Q1 = values[median(0, medianIndex)];
			} else {
				Q1 = values[median(0, medianIndex - 1)];
			}

			if(n % 2 == 0) {
				Q3 = values[median(medianIndex + 1, n - 1)];
			} else {
				// For odd n the middle element is left out of the upper half. Example: n=5 gives
				// Q3=values[median(3,4)]=values[3].
				Q3 = values[median(medianIndex + 1, n - 1)];
			}

			return new Pair<> (Q1, Q3);
		}
	}

	/**
	 * Returns the index of the middle of l..r inclusive, taking the lower of the two middles for
	 * an even count. Examples: median(0,4)=2, median(2,3)=2, median(0,0)=0.
	 */
	int median(int l, int r) {
		int n = r-l+1;
		n = (n+1)/2 - 1;
		return (n + l);
	}

	/**
	 * Builds engine inputs from the measure, date dimension and filters, and returns the engine's
	 * growth result, whose map the helpers index by date criteria value. A non-null measFunction
	 * overrides the measure's aggregation. Without a config, the period is chosen from the date
	 * function, and a date function outside the five handled cases, or no function at all, makes
	 * the method return null.
	 */
	TimeOverTimeGrowth getTimeOverTimePctGrowth(InsightMeasure measure, InsightDimension dateCol, 
		InsightCriteria[] filterCriteria, DiagnosticIOConf insightOverallConfiguration, 
		GrowthConfiguration config, Function measFunction) throws Exception {

		ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measure);
		if (measFunction != null) {
			computationMeasure.setFunction(ComputationEngineConversion.getComputationColumnFunction(measFunction));
		}

		ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
		ComputationCriteria[] computationCriterias = ComputationEngineConversion
				.convertInsightCriteriaToComputationCriteria(filterCriteria);
		
		if (config == null && dateCol.getFunction() != null) {
			switch (dateCol.getFunction()) {
			// Every case orders by DIMENSION; the helpers above treat the map entry just before
			// the target as its previous period.
			case YEAR:
				config = new GrowthConfiguration(GrowthConfiguration.Period.YEAR,
						GrowthConfiguration.OrderBy.DIMENSION);
				break;
			case ABS_QUARTER:
				config = new GrowthConfiguration(GrowthConfiguration.Period.QUARTER,
						GrowthConfiguration.OrderBy.DIMENSION);
				break;
			case ABS_MONTH:
				config = new GrowthConfiguration(GrowthConfiguration.Period.MONTH,
						GrowthConfiguration.OrderBy.DIMENSION);
				break;
			case ABS_WEEK:
				config = new GrowthConfiguration(GrowthConfiguration.Period.WEEK,
						GrowthConfiguration.OrderBy.DIMENSION);
				break;
			case FULLDATE:
				config = new GrowthConfiguration(GrowthConfiguration.Period.DAY,
						GrowthConfiguration.OrderBy.DIMENSION);
				break;
			default:
				break;
			}
		}

		if (config != null) {
			CEConfiguration cNEngineConfiguration = insightOverallConfiguration.getcNEngineConfiguration();
			TimeOverTimeGrowthParams timeOverTimeGrowthParams = new TimeOverTimeGrowthParams(computationMeasure,
					computationDimension, computationCriterias, cNEngineConfiguration, config);
			ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
			return computationEngine
					.getTimeOverTimeGrowth(timeOverTimeGrowthParams);
		}

		// Reached when no config was given and the date function maps to no period.
		return null;
	}

}
