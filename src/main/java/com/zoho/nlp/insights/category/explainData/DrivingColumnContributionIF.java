/*
 * Finds how much one driving value contributes to a measure, both overall and within a target
 * value. getInsightData picks the driving value from the colour-axis focused criterion and checks
 * each measure with validate. It then calls getCategoryWiseContribution, which runs two
 * concentration queries through the configured computation engine. The first query is the baseline
 * without the target criteria; the second adds the target criteria. When the driving value appears
 * in the focused result, it wraps both results into one DrivingColumnContributionInsight.
 */
package com.zoho.nlp.insights.category.explainData;

import com.zoho.nlp.computationengine.CategoryConcentration;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.computationengine.params.CategoryConcentrationParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.category.singlenondatecolumn.ParetoAnalysisIF;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.ChartAxis;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.DrivingColumnContributionConfig;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.DrivingColumnContributionInsight;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Descriptive finder for driving-column contribution; it reads the meta and configuration held by
 * DescriptiveIF and reaches the computation engine through dbProp.
 */
public class DrivingColumnContributionIF extends DescriptiveIF {
	private static final Logger LOGGER = Logger.getLogger( ParetoAnalysisIF.class.getName() );

	public DrivingColumnContributionIF (InsightMeta insightPCMeta,DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}
	public DrivingColumnContributionIF (InsightMeta insightPCMeta, DescriptiveIC insightConfiguration,DBProp dbProp) {
		super(insightPCMeta,insightConfiguration, dbProp);
	}

	/**
	 * Returns true; each getInsightData call collects its results in a new local list rather than
	 * in a shared field.
	 */
	@Override
	public Boolean isThreadSafe(){
		return true;
	}

	@Override
	public String getInsightCategoryLabel(){
		return "EXPLAINDATA_INSIGHT_CATEGORY";
	}

	@Override
	public String getInsightSubCategoryLabel(){
		return "MEASURE_COMPARISION";
	}

	@Override
	public String getDescriptiveNameForLog(){
		return "DRIVING_COLUMN_CONTRIBUTION";
	}

	/**
	 * Same key is passed to the stats trace when a measure passes validation in getInsightData.
	 */
	@Override
	public String getTimeStatsKey(){
		return "DRIVING_COLUMN_CONTRIBUTION_INSIGHT";
	}

	/**
	 * Uses the superclass meta and configuration; returns an empty array when the meta is
	 * blacklisted or no measure yields a contribution.
	 */
	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		List<DescriptiveID> insights = new ArrayList<>();
		InsightMeta insightMeta = insightPCMeta;
		getInsightData(insightMeta, insightConfig, insights);
		return insights.toArray(new DescriptiveID[insights.size()]);
	}

	/**
	 * Only measureCols[0] is checked. A null drivingColumnValue means no colour-axis focused
	 * criterion was found, and that alone makes the result false.
	 */
	public boolean validate(InsightMeasure[] measureCols, InsightDimension[] dimensionCols, String[] drivingColumnValue) {
		InsightMeasure measureCol = measureCols[0];
		Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
		InsightDimension[] nonDateColIndeces = dimIndeces.getSecond();
		InsightDimension[] dateCols		   = dimIndeces.getFirst();
		if(nonDateColIndeces.length  >= 0){
			QueryFunction meaFun    = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
			QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);
			// A measure with no window function counts as NORMAL, so it is not excluded here.
			WindowFunction wf	    = (measureCol.getWindowFunction() != null) ? (measureCol.getWindowFunction().getWindowFunctionType()) : null;
			boolean notWindow       = (wf == null) || (wf.equals(WindowFunction.NORMAL));
			boolean notPercent      = (measureCol.getColumnType() != ColumnType.PERCENT);
			boolean notSeasonal = true;
			// Only the first date dimension is checked; a seasonal date function on it rules the
			// measure out.
			if(dateCols != null && dateCols.length > 0) {
				notSeasonal = !(InsightFinderUtil.isSeasonalDateFunction(dateCols[0].getFunction()));
			}
			boolean drivingColumnPresent = drivingColumnValue != null ;
			 // DISTINCT_COUNT passes this check, but getCategoryWiseContribution only acts on SUM
			 // or COUNT, so a distinct-count measure passes validation and still yields no
			 // insight.
			 return   drivingColumnPresent && notPercent && notSeasonal && notWindow &&
					 (grpMeaFun != null   && (grpMeaFun == QueryFunction.SUM || grpMeaFun == QueryFunction.COUNT || grpMeaFun==QueryFunction.DISTINCT_COUNT));
		}
		return false;
	}
	/**
	 * A DrivingColumnContributionConfig that carries its own meta replaces the meta passed in.
	 * Every checked exception except NLPException is wrapped as INSIGHT_FAILED.
	 */
	private void getInsightData(InsightMeta insightMeta, InsightConf insightConf, List<DescriptiveID> insightData) throws NLPException {
		try{
			if(insightConf != null && insightConf instanceof DrivingColumnContributionConfig){
				DrivingColumnContributionConfig drivingColumnContributionConfig  = (DrivingColumnContributionConfig) insightConf;
				if(drivingColumnContributionConfig.getInsightMeta() != null){
					insightMeta = drivingColumnContributionConfig.getInsightMeta();
				}
			}
			// Blacklisted metas produce nothing, and insightData is left unchanged.
			if(!insightMeta.isMetaBlackListed()) {
			InsightMeasure[] measures = insightMeta.getMeasures();
				InsightDimension[] dimensions = insightMeta.getDimensions();
				// Each measure is validated and processed on its own, so one meta can add several
				// insights.
				for (InsightMeasure measure : measures) {
					LOGGER.log(Level.INFO, "validating...");
					String[] drivingColumnValue = null;
					InsightCriteria[] focusedCriteria = insightMeta.getFocusedCriteria();
					int drivingColumnIndex = 0;
					// The driving column is the focused criteria on the colour axis
					for (; drivingColumnIndex < insightMeta.getFocusedCriteria().length; drivingColumnIndex++) {
						if (focusedCriteria[drivingColumnIndex].getChartAxis().equals(ChartAxis.COLOR_AXIS)) {
							drivingColumnValue = new String[]{insightMeta.getFocusedCriteria()[drivingColumnIndex].getCriteriaValues()[0]};
							break;
						}

					}
					if (validate(InsightFinderUtil.getInsightMetaArr(measure), dimensions, drivingColumnValue)) {
						insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey())
								, new StringTrace("Validated"));
						LOGGER.log(Level.INFO, "validated");
						// The first non-date dimension is preferred. A date dimension alone is
						// used only when there is no non-date dimension, and with neither the
						// measure is skipped.
						InsightDimension[] bestNonDateDimensions = InsightFinderUtil.getNonDateDimensions(dimensions);
						InsightDimension[] dateDimensions = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensions).getFirst();
						InsightDimension dateDimension =null;
						if(dateDimensions.length !=0){
							dateDimension =dateDimensions[0];
						}
						if (bestNonDateDimensions.length > 0) {
							getCategoryWiseContribution(measure, bestNonDateDimensions[0], dateDimension, drivingColumnValue, drivingColumnIndex, insightMeta, insightData);
						} else if (dateDimension != null) {
							getCategoryWiseContribution(measure, null, dateDimension, drivingColumnValue, drivingColumnIndex, insightMeta, insightData);
						}
					}
				}
			}
		} catch (NLPException ne) {
			throw ne;
		} catch (Exception e) {
			throw new NLPException(InsightExceptions.INSIGHT_FAILED,e);
		}
	}

	/**
	 * Computes the share of the driving value twice, once without and once with the target
	 * criteria, and adds an insight when the focused share exists. Only SUM or COUNT aggregations
	 * go ahead.
	 */
	void  getCategoryWiseContribution(InsightMeasure measure, InsightDimension nonDateColumn, InsightDimension dateColumn, String[] drivingColumnValue, int drivingColumnIndex, InsightMeta insightMeta, List<DescriptiveID> insightData) throws Exception {

		QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measure.getFunction());
		QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measure, meaFun);
		if (grpMeaFun != null && (grpMeaFun == QueryFunction.SUM || grpMeaFun == QueryFunction.COUNT)) {
			DescriptiveIOConf insightConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
			ComputationEngine computationEngine = insightConfiguration.getComputationEngine();
			ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measure);
			ComputationEngineConversion.convertInsightDimToComputationDim(nonDateColumn);
			ComputationDimension dateDimension = null;

			// Prepare the targetCriteria
			InsightCriteria targetCriteria = insightConfiguration.getTargetCriteria();
			if (dateColumn != null) {
				dateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateColumn);
			}

			// Colour-axis criteria are left out so the driving value does not filter itself. The
			// concentration then spreads over all driving values, and its share can be read.
			List<InsightCriteria> insightCriteria = new ArrayList<>();
			for (InsightCriteria criteria : insightMeta.getCriteria()) {
				if (criteria.getChartAxis() != ChartAxis.COLOR_AXIS) {
					insightCriteria.add(criteria);
				}
			}
			ComputationCriteria[] computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightCriteria.toArray(new InsightCriteria[insightCriteria.size()]));
			CategoryConfiguration categoryConfiguration = null;
			InsightCriteria[] focusedCriteria = insightMeta.getFocusedCriteria();
			InsightDimension drivingValueDimension = null;
			InsightDimension focusedValueDimension = null;
			InsightDimension[] insightDimensions = insightMeta.getDimensions();
			// A later match overwrites an earlier one, so the last colour-axis dimension is the
			// driving dimension. The dimension on the target criteria's axis becomes the focus
			// dimension, and if nothing matches, null is passed on.
			for (int i = 0; i < insightDimensions.length; i++) {
				if (insightDimensions[i].getChartAxis().equals(ChartAxis.COLOR_AXIS)) {
					drivingValueDimension = insightDimensions[i];
				} else if (insightDimensions[i].getChartAxis().equals(targetCriteria.getChartAxis())) {
					focusedValueDimension = insightDimensions[i];
				}
			}
			String drivingValueKey = drivingColumnValue[0];
			// For a date driving column, the concentration maps are keyed by the date criteria
			// value, while the raw value still goes to the configuration and the insight. For
			// example, a raw value paired with a date value is looked up by the date value.
			if (focusedCriteria[drivingColumnIndex].getColumnType().equals(ColumnType.DATE)) {
				drivingValueKey = focusedCriteria[drivingColumnIndex].getDateCriteriaValues()[0];
			}
			CategoryConcentrationParams categoryConcentrationParams = null;
			ComputationDimension drivingDimension = ComputationEngineConversion.convertInsightDimToComputationDim(drivingValueDimension);
			ComputationDimension focusDimension = ComputationEngineConversion.convertInsightDimToComputationDim(focusedValueDimension);
			categoryConfiguration = new CategoryConfiguration(drivingDimension, drivingColumnValue, InsightConstants.MAX_CATEGORY_INSIGHTS, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
			categoryConcentrationParams = new CategoryConcentrationParams(computationMeasure, drivingDimension, focusDimension, computationCriterias, insightConfiguration.getcNEngineConfiguration(), categoryConfiguration);
			// Baseline query: the same measure and dimensions with only the non-colour criteria.
			CategoryConcentration overallConcentration = computationEngine.getConcentration(categoryConcentrationParams);

			// Appended only after the baseline runs. Adding it earlier would make both queries
			// identical and lose the overall comparison.
			insightCriteria.add(targetCriteria);

			computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightCriteria.toArray(insightCriteria.toArray(new InsightCriteria[insightCriteria.size()])));
			categoryConcentrationParams = new CategoryConcentrationParams(computationMeasure, drivingDimension, focusDimension, computationCriterias, insightConfiguration.getcNEngineConfiguration(), categoryConfiguration);
			CategoryConcentration focusedValueConcentration = computationEngine.getConcentration(categoryConcentrationParams);
			// Example: if the driving value is East and the target value is Q1, the focused map
			// gives East's share within Q1 and the overall map gives East's share across
			// everything. Both pairs are passed on unchanged.
			if (focusedValueConcentration != null && drivingColumnValue != null) {
				ComputationPair<String, String> focusedValueContribution = null;
				ComputationPair<String, String> focusedValueOverallContribution = null;
				focusedValueContribution = focusedValueConcentration.getConcentrationMap().get(drivingValueKey);
				// The overall pair may stay null; the insight is still built as long as the
				// focused pair exists.
				if (overallConcentration != null) {
					focusedValueOverallContribution = overallConcentration.getConcentrationMap().get(drivingValueKey);
				}
				if (focusedValueContribution != null ) {
					// Only the first value of the target criteria is reported as the focused
					// value.
					DrivingColumnContributionInsight drivingColumnContributionInsight = new DrivingColumnContributionInsight(measure, drivingValueDimension, focusedValueDimension, focusedValueContribution, focusedValueOverallContribution, drivingColumnValue[0],targetCriteria.getCriteriaValues()[0], insightConfiguration);
					insightData.add(drivingColumnContributionInsight);
				}
				}
			}
		}

	/**
	 * Variant where the caller supplies the driving dimension and its criteria directly instead of
	 * reading them from the colour axis. All meta criteria are kept, and the focus dimension is
	 * matched by column ID rather than by chart axis.
	 */
	void  getCategoryWiseContribution(InsightMeasure measure, InsightDimension nonDateColumn, InsightDimension dateColumn,InsightDimension keyInfDimension,InsightCriteria keyInfCriteria, InsightMeta insightMeta, List<DescriptiveID> insightData) throws Exception {

		QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measure.getFunction());
		QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measure, meaFun);
		if (grpMeaFun != null && (grpMeaFun == QueryFunction.SUM || grpMeaFun == QueryFunction.COUNT)) {
			DescriptiveIOConf insightConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
			ComputationEngine computationEngine = insightConfiguration.getComputationEngine();
			ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measure);
			ComputationEngineConversion.convertInsightDimToComputationDim(nonDateColumn);
			ComputationDimension dateDimension = null;

			// Prepare the targetCriteria
			InsightCriteria targetCriteria = insightConfiguration.getTargetCriteria();
			if (dateColumn != null) {
				dateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateColumn);
			}

			// Unlike the first overload, no colour-axis criteria are filtered out, so any
			// criterion on the driving column also narrows both queries.
			List<InsightCriteria> insightCriteria = new ArrayList<>();
			for (InsightCriteria criteria : insightMeta.getCriteria()) {
					insightCriteria.add(criteria);
			}
			ComputationCriteria[] computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightCriteria.toArray(new InsightCriteria[insightCriteria.size()]));
			CategoryConfiguration categoryConfiguration = null;
			 insightMeta.getFocusedCriteria();
			InsightDimension drivingValueDimension = keyInfDimension;
			InsightDimension focusedValueDimension = null;
			InsightDimension[] insightDimensions = insightMeta.getDimensions();
			// Matching is by column ID against the target criteria; if several dimensions match,
			// the last one wins.
			for (int i = 0; i < insightDimensions.length; i++) {
				if (insightDimensions[i].getColumnID().equals(targetCriteria.getColumnID()))
					{
						focusedValueDimension = insightDimensions[i];
					}
			}
			// All values of keyInfCriteria go into the category configuration, but only the first
			// value is used for the lookups and in the insight.
			String[] drivingValueKey = keyInfCriteria.getCriteriaValues();
			CategoryConcentrationParams categoryConcentrationParams = null;
			ComputationDimension drivingDimension = ComputationEngineConversion.convertInsightDimToComputationDim(drivingValueDimension);
			ComputationDimension focusDimension = ComputationEngineConversion.convertInsightDimToComputationDim(focusedValueDimension);
			categoryConfiguration = new CategoryConfiguration(drivingDimension, drivingValueKey, InsightConstants.MAX_CATEGORY_INSIGHTS, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
			categoryConcentrationParams = new CategoryConcentrationParams(computationMeasure, drivingDimension, focusDimension, computationCriterias, insightConfiguration.getcNEngineConfiguration(), categoryConfiguration);
			// Baseline concentration, computed before the target criteria is appended, as in the
			// other overload.
			CategoryConcentration overallConcentration = computationEngine.getConcentration(categoryConcentrationParams);

			insightCriteria.add(targetCriteria);

			computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightCriteria.toArray(insightCriteria.toArray(new InsightCriteria[insightCriteria.size()])));
			categoryConcentrationParams = new CategoryConcentrationParams(computationMeasure, drivingDimension, focusDimension, computationCriterias, insightConfiguration.getcNEngineConfiguration(), categoryConfiguration);
			CategoryConcentration focusedValueConcentration = computationEngine.getConcentration(categoryConcentrationParams);
			// A null first key value skips the lookups, so no insight is added.
			if (focusedValueConcentration != null && drivingValueKey[0] != null) {
				ComputationPair<String, String> focusedValueContribution = null;
				ComputationPair<String, String> focusedValueOverallContribution = null;
				focusedValueContribution = focusedValueConcentration.getConcentrationMap().get(drivingValueKey[0]);
				if (overallConcentration != null) {
					focusedValueOverallContribution = overallConcentration.getConcentrationMap().get(drivingValueKey[0]);
				}
				if (focusedValueContribution != null ) {
					// The caller's keyInfDimension, not one found in the meta, is recorded as the
					// driving dimension.
					DrivingColumnContributionInsight drivingColumnContributionInsight = new DrivingColumnContributionInsight(measure, keyInfDimension, focusedValueDimension, focusedValueContribution, focusedValueOverallContribution, drivingValueKey[0],targetCriteria.getCriteriaValues()[0], insightConfiguration);
					insightData.add(drivingColumnContributionInsight);
				}
			}
		}
	}
}
