/*
 * Finds outliers in a measure's time series after drilling one level beneath a key influencer, for
 * a diagnostic on a single report period. getInsightData first runs validate against the report's
 * date dimensions, the analysed column and the key influencer. If they pass, it narrows the
 * report's criteria with the diagnosed date criterion and the influencer's value. For a date
 * criterion it also moves the non-seasonal date column two levels finer. It then asks the
 * configured computation engine for outliers and wraps any it finds in an
 * OutlierDrilledDownInsight.
 */
package com.zoho.nlp.insights.category.KeyInfluencer;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.Outliers;
import com.zoho.nlp.computationengine.configuration.OutlierConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.OutlierParams;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.function.WindowFunctionHolder;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightStatsUtil;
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
import com.zoho.nlp.insights.diagnostic.finder.DiagnosticIF;
import com.zoho.nlp.insights.diagnostic.helper.DiagnosticUtil;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.diagnostic.insightdata.OutlierDrilledDownInsight;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OutlierDrillDownIF extends DiagnosticIF {

	private static final Logger LOGGER = Logger.getLogger(OutlierDrillDownIF.class.getName());

	public OutlierDrillDownIF(ReportEntities reportEntities, KeyInfluencer keyInfluencer,
			DiagnosticEntities diagnosticEntities, DBProp dbProp) {
		super(reportEntities, keyInfluencer, diagnosticEntities, dbProp);
	}

	/**
	 * Returns true only when the report has a date dimension, at least one diagnostic criterion
	 * exists and the first non-seasonal date is usable. The analysed column must have no window
	 * function, or only NORMAL. The key influencer function must be ACTUAL, RANGE, SUM or AVERAGE,
	 * and the grouped measure function SUM, ACTUAL, COUNT, DISTINCT_COUNT, FORMULA or AVG. For
	 * example, a SUM measure with a running window function fails here even if every other check
	 * matches.
	 */
	public boolean validate(InsightDimension[] reportDimensions, AnalyzeColumn analyzeColumn,
			KeyInfluencer keyInfluencer, DiagnosticEntities diagnosticEntities) {

		// Only whether any date dimension exists is checked here; the date dimensions themselves
		// are fetched again inside the branch below.
		Boolean isDateColPresent = InsightFinderUtil.getDateAndNonDateDimIndeces(reportDimensions).getFirst() != null;
		DiagnosticCriteria diagnosticCriteria[] = diagnosticEntities.getDiagnosticCriteria();
		if(isDateColPresent && reportDimensions.length >= 1 && diagnosticCriteria.length >= 1) {
			InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(reportDimensions).getFirst();
			InsightDimension[] nonSeasonalDates = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols).getSecond();
			// With only seasonal date dimensions, nonSeasonalDate stays null and the method falls
			// through to return false.
			InsightDimension nonSeasonalDate = nonSeasonalDates.length > 0 ? nonSeasonalDates[0] : null;
			QueryFunction meaFun = InsightFinderUtil.getSQLFunction(analyzeColumn.getFunction());
			// The grouped aggregation is derived from both the analysed column and its plain SQL
			// function, and only that derived value is tested below.
			QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(analyzeColumn, meaFun);
			WindowFunctionHolder wfh = analyzeColumn.getWindowFunctionHolder();
			WindowFunction wf = wfh != null ? wfh.getWindowFunctionType() : null;
			Function keyInfFun = keyInfluencer.getKeyInfluencerColumn().getFunction();
			if (nonSeasonalDate != null) {
				boolean notSeasonal = !(InsightFinderUtil.isSeasonalDateFunction(nonSeasonalDate.getFunction()));
				boolean notDateTime = (!(nonSeasonalDate.getFunction().equals(Function.DATE_TIME)));
				boolean noWindow = wf == null || wf.equals(WindowFunction.NORMAL);
				return noWindow && notSeasonal && notDateTime	// Windows Functions are currently not supported
						&& (keyInfFun == com.zoho.nlp.function.Function.ACTUAL 
						|| keyInfFun == Function.RANGE || keyInfFun == Function.SUM
						|| keyInfFun == Function.AVERAGE)
						&& (grpMeaFun == QueryFunction.SUM 
						|| grpMeaFun == QueryFunction.ACTUAL
						|| grpMeaFun == QueryFunction.COUNT
						|| grpMeaFun == QueryFunction.DISTINCT_COUNT
						|| grpMeaFun == QueryFunction.FORMULA
						|| grpMeaFun == QueryFunction.AVG);
			}
		}
		return false;
	}

	@Override
	public Boolean isThreadSafe() {
		// Each call to getInsightData collects its results in a list it creates itself rather than
		// in shared state.
		return true;
	}

	@Override
	public String getInsightCategoryLabel() {
		return "EXPLAINDATA_INSIGHT_CATEGORY";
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
		return "OUTLIER_DRILL_DOWN_KEY_INF_INSIGHT";
	}

	@Override
	public DiagnosticID[] getInsightData() throws NLPException {
		// Stays empty, so an empty array is returned, when validation fails, no descendant date
		// function is found or the engine reports no outliers.
		List<DiagnosticID> insights = new ArrayList<>();
		getInsightData(getDiagnosticEntities().getAnalyzeColumn(), getReportEntities().getInsightDimensions(), 
				getDiagnosticEntities(), getReportEntities().getInsightCriteria(), getKeyInfluencers(), insights);
		return insights.toArray(new DiagnosticID[insights.size()]);
	}

	private void getInsightData(AnalyzeColumn analyzeColumn, InsightDimension[] reportDimensions, 
			DiagnosticEntities diagnosticEntities, InsightCriteria[] reportCriteria,
			KeyInfluencer keyInfluencer, List<DiagnosticID> insightData) throws NLPException {

		try {
			insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey())
					, new StringTrace(String.format("Validating")));
			// The indexing below relies on this check: it guarantees at least one diagnostic
			// criterion and at least one non-seasonal date dimension.
			if (validate(reportDimensions, analyzeColumn, keyInfluencer, diagnosticEntities)) {
				LOGGER.log(Level.INFO, "validated");
				insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey())
						, new StringTrace(String.format("Validated")));

				DiagnosticCriteria[] diagnosticCriteria = diagnosticEntities.getDiagnosticCriteria();
				InsightDimension[] dateDimensions = InsightFinderUtil.getDateAndNonDateDimIndeces(reportDimensions)
						.getFirst();

				InsightCriteria targetCriteria = DiagnosticUtil
						.convertDiagnostiCriteriaToInsightCriteria(diagnosticCriteria)[0];
				InsightDimension dateCol = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateDimensions)
						.getSecond()[0];
				InsightMeasure targetMeasure = DiagnosticUtil.convertToInsightMeasures(analyzeColumn);
				// Builds a criterion that restricts rows to the key influencer's own value, for
				// example one category of the influencer column.
				InsightCriteria targetKeyInfCriteria = InsightColumnUtil.getInsightCriteria(
						keyInfluencer.getKeyInfluencerColumn(),
						keyInfluencer.getKeyInfluencerData().getKeyInfluencerDataString());
				// The drill-down works on a copy, so the report's date column keeps its original
				// function and can be passed on unchanged as the actual date column.
				InsightDimension descendantDateCol = (InsightDimension) dateCol.clone();
				
				// For a date criteria, drill the date column down two levels of granularity
				if(targetCriteria.getColumnType().equals(ColumnType.DATE)) {
					Function singleDrillDownDate = InsightFinderUtil.getAllowedDescendantDateFunction(dateCol.getFunction(), dateCol);
					descendantDateCol.setFunction(singleDrillDownDate);
					// The second step starts from the first result and uses the already updated
					// copy, so the two calls descend one level each.
					Function doubleDrillDownDate = InsightFinderUtil.getAllowedDescendantDateFunction(singleDrillDownDate, descendantDateCol);
					descendantDateCol.setFunction(doubleDrillDownDate);
				} 
				// For a non-date criterion the copy keeps the report's own date function. If
				// either drill-down step leaves the function null, no outlier search runs and
				// nothing is added.
				if(descendantDateCol.getFunction() != null) {
					handleCriteriaTSOutliersMultiThread1(targetMeasure, descendantDateCol,
							dateCol, targetCriteria, targetKeyInfCriteria, reportCriteria,
							dbProp, insightData);
				}
			}
		} catch (NLPException ne) {
			// Rethrown as is so its specific code survives; any other failure is wrapped as
			// INSIGHT_FAILED, so callers only ever see NLPException.
			throw ne;
		} catch (Exception e) {
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}
	}

	/**
	 * Converts the measure, the drilled date dimension and all criteria to computation-engine
	 * types and runs the engine's default outlier implementation. It appends at most one insight
	 * to insightData.
	 */
	private void handleCriteriaTSOutliersMultiThread1(InsightMeasure measureCol,
			InsightDimension decendentDataCol, InsightDimension actualDateCol,
			InsightCriteria targetDateCriteria, 
			InsightCriteria targetKeyInfCriteria,
			InsightCriteria[] reportCriteria,
			DBProp dbProp,
			List<DiagnosticID> insightData) throws NLPException {
		try {
			// Assumes the database properties carry a diagnostic configuration; a different type
			// fails the cast and surfaces as INSIGHT_FAILED.
			DiagnosticIOConf insightConfiguration = (DiagnosticIOConf) dbProp.getInsightConfiguration();
			ComputationEngine computationEngine = insightConfiguration.getComputationEngine();

			ComputationMeasure computationMeasure = ComputationEngineConversion
					.convertInsightMeasureToComputatoinMeasure(measureCol);
			ComputationDimension computationDimension = ComputationEngineConversion
					.convertInsightDimToComputationDim(decendentDataCol);
			// Copied into an ArrayList because the list from Arrays.asList has a fixed size and
			// would reject the two add calls.
			List<InsightCriteria> insightCriteriaList = new ArrayList<>(Arrays.asList(reportCriteria));
			// Appending the target period and the influencer value keeps every report filter while
			// restricting the series to the diagnosed slice.
			insightCriteriaList.add(targetDateCriteria);
			insightCriteriaList.add(targetKeyInfCriteria);
			
			ComputationCriteria[] computationCriterias = ComputationEngineConversion
					.convertInsightCriteriaToComputationCriteria(insightCriteriaList.toArray(new InsightCriteria[0]));
			OutlierConfiguration outlierConfiguration = new OutlierConfiguration();
			outlierConfiguration.setOutlierImplementation(OutlierConfiguration.OutlierImplementation.DEFAULT_IMPLEMENTATION);
			OutlierParams outlierParams = new OutlierParams(computationMeasure, computationDimension, null,
					computationCriterias, insightConfiguration.getcNEngineConfiguration(), outlierConfiguration);
			Outliers outliers = computationEngine.getOutlier(outlierParams);
			// A null result and a result with neither lower nor upper anomalies are treated alike:
			// only a trace message is recorded.
			if (outliers == null || (outliers.getLowerAnomalies().isEmpty() && outliers.getUpperAnomalies().isEmpty())) {
				insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey())
						, new StringTrace(String.format("No Outliers Found")));
			} else {
				OutlierDrilledDownInsight outlierDrilledDownInsight = new OutlierDrilledDownInsight(
						measureCol, getKeyInfluencers().getKeyInfluencerColumn(), outliers,
						getDiagnosticEntities().getChange(),
						targetKeyInfCriteria.getCriteriaValues()[0],
						decendentDataCol, insightConfiguration);
				// The insight gets both date columns: the drilled one it was built with and the
				// report's original granularity set here.
				outlierDrilledDownInsight.setActualDateCol(actualDateCol);
				insightData.add(outlierDrilledDownInsight);
			}
		} catch (NLPException ne) {
			throw ne;
		} catch (Exception e) {
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}
	}
}
