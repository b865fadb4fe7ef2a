/*
 * Finds peak-and-valley insights for each measure of an insight meta, grouped over a date
 * dimension. getInsightData takes the meta and an optional target date column from a
 * PeakAndValleyInsightConfig. For each measure that passes validate, it clones a date dimension
 * and adjusts its date function. It then converts the measure, the dimension and the focused
 * criteria into computation-engine types and asks the engine for a CategoryPeakValley. Each
 * non-null result is wrapped in a PeakAndValleyInsight and added to the list that is returned.
 */
package com.zoho.nlp.insights.category.explainData;

import com.zoho.nlp.computationengine.CategoryPeakValley;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.CategoryPeakValleyParams;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.finder.PeakAndValleyInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.PeakAndValleyInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDateFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExplainDataPeakandValleyIF extends DescriptiveIF {

	private static final Logger LOGGER = Logger.getLogger(ExplainDataPeakandValleyIF.class.getName());

	public ExplainDataPeakandValleyIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}

	public ExplainDataPeakandValleyIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightPCMeta, insightConfiguration, dbProp);
	}

	/**
	 * Checks against the instance's own meta, while getInsightData calls the private overload with
	 * a meta that a config may have replaced.
	 */
	public boolean validate(InsightMeasure[] insightMeasures, InsightDimension[] insightDimensions,
			InsightCriteria targetCriteria) {
		return validate(insightPCMeta, insightMeasures, insightDimensions, targetCriteria);
	}

	private boolean validate(InsightMeta insightMeta, InsightMeasure[] insightMeasures, InsightDimension[] insightDimensions,
			InsightCriteria targetCriteria) {
		// getFirst holds the date dimensions of the date/non-date split.
		InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(insightDimensions).getFirst();
		boolean isDateCriteria = targetCriteria.getColumnType() == ColumnType.DATE;
		// All three must hold: focused criteria are set, at least one date dimension exists, and
		// the target criteria is date-typed.
		if ((insightMeta.getFocusedCriteria() != null) && (dateCols.length >= 1) && isDateCriteria) {
			// Only the first measure is checked, so getInsightData passes a one-element array for
			// each measure.
			InsightMeasure measureCol = insightMeasures[0];
			QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
			QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);

			WindowFunction wf = (measureCol.getWindowFunction() != null)
					? measureCol.getWindowFunction().getWindowFunctionType()
					: null;
			// A measure with a window function is accepted only when that window type is NORMAL.
			boolean noWindow = (wf == null) || wf.equals(WindowFunction.NORMAL);
			// A null aggregate function fails here, as does any aggregate outside the listed set.
			return (noWindow && ((grpMeaFun != null) && ((grpMeaFun == QueryFunction.SUM)
					|| (grpMeaFun == QueryFunction.COUNT) || (grpMeaFun == QueryFunction.DISTINCT_COUNT)
					|| (grpMeaFun == QueryFunction.FORMULA) || (grpMeaFun == QueryFunction.AVG)
					|| (grpMeaFun == QueryFunction.MIN) || (grpMeaFun == QueryFunction.MAX)
					|| (grpMeaFun == QueryFunction.MEDIAN) || (grpMeaFun == QueryFunction.STANDARD_DEVIATION)
					|| (grpMeaFun == QueryFunction.MODE) || (grpMeaFun == QueryFunction.PERCENTILE)
					|| (grpMeaFun == QueryFunction.VARIANCE))));
		}
		return false;
	}

	@Override
	public Boolean isThreadSafe() {
		return Boolean.TRUE;
	}

	/**
	 * Compares numerically, so "1" and "1.0" count as the same. Non-numeric text throws
	 * NumberFormatException, and Double.equals treats NaN as equal to NaN but 0.0 as unequal to
	 * -0.0.
	 */
	private boolean isMinMaxSame(String minValue, String maxValue) {
		Double min = Double.parseDouble(minValue);
		Double max = Double.parseDouble(maxValue);
		return min.equals(max);
	}

	/**
	 * Builds a narration with one column, the date column's function and the measure value as a
	 * number. measValue must parse as a double.
	 */
	private InsightNarrationHolder getUnaccountedInfo(InsightColumn measureColumn, InsightColumn dateColumn,
			String measValue) {
		InsightNarrationHolder info = new InsightNarrationHolder("INSIGHT_PEAK_VALLEY_CAT",
				"INFO_PEAK_VALLEY_UNACCOUNTED");

		InsNRCol insNRCol = new InsNRCol(measureColumn, Boolean.TRUE);

		InsNRDateFun insNRDateFun = new InsNRDateFun(dateColumn.getFunction());

		Double measDouble = Double.parseDouble(measValue);

		InsNRNum insNRNum = new InsNRNum(measureColumn.getFormat(), new GenericDouble(measDouble.doubleValue()),
				InsightNarrationType.NUMBER);

		info.setInsightCols(new InsNRCol[] { insNRCol });
		info.setInsightDateFuns(new InsNRDateFun[] { insNRDateFun });
		info.setInsightNumVals(new InsNRNum[] { insNRNum });

		return info;
	}

	/**
	 * These labels and keys identify this finder in the category listing, in logs and in time
	 * stats; getTimeStatsKey also names the tracer entry written after validation.
	 */
	@Override
	public String getInsightCategoryLabel() {
		return "EXPLAINDATA_INSIGHT_CATEGORY";
	}

	@Override
	public String getInsightSubCategoryLabel() {
		return "MINMAX";
	}

	@Override
	public String getDescriptiveNameForLog() {
		return "DATE_MIN_MAX";
	}

	@Override
	public String getTimeStatsKey() {
		return "EXPLAIN_DATA_PEAK_AND_VALLEY_INSIGHT";
	}

	/**
	 * Obtains date min/max insight from the insight meta and insight configurations
	 * 
	 * @return {@link DescriptiveID.class}
	 * @throws NLPException 
	 */
	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		// An empty array comes back when the meta is blacklisted, no measure validates or the
		// engine returns no result.
		List<DescriptiveID> insights = new ArrayList<DescriptiveID>();
		InsightMeta insightMeta = this.insightPCMeta;
		getInsightData(insightMeta, insightConfig, insights);
		return insights.toArray(new DescriptiveID[insights.size()]);
	}

	/**
	 * Obtains date min/max insight from the insight meta and insight configurations
	 * 
	 * @param insightMeta   {@link InsightMeta.class}
	 * @param insightConf   {@link InsightConf.class}
	 * @param insightData   {@link DescriptiveID.class}
	 * @throws NLPException 
	 */
	private void getInsightData(InsightMeta insightMeta, InsightConf insightConf, List<DescriptiveID> insightData) throws NLPException {
		try {
			Integer targetDateColIndex = null;
			// A config meta, when present, replaces the instance meta for every later step,
			// including validation and focused criteria.
			if (insightConf != null && insightConf instanceof PeakAndValleyInsightConfig) {
				PeakAndValleyInsightConfig peakAndValleyInsightConfig = (PeakAndValleyInsightConfig) insightConf;
				if (peakAndValleyInsightConfig.getInsightMeta() != null) {
					insightMeta = peakAndValleyInsightConfig.getInsightMeta();
				}
				// This index points into the full dimension array, not into the date-only subset.
				targetDateColIndex = peakAndValleyInsightConfig.getTargetDateColIndex();
			}
			if (!insightMeta.isMetaBlackListed()) {
				InsightMeasure[] measureCols = insightMeta.getMeasures();
				InsightDimension[] dimensionCols = insightMeta.getDimensions();

				for (int i = 0; i < measureCols.length; i++) {
					InsightMeasure measure = measureCols[i];

					LOGGER.log(Level.INFO, "validating...");
					// The target criteria always comes from dbProp's configuration, even when the
					// meta came from the config.
					if (this.validate(insightMeta, InsightFinderUtil.getInsightMetaArr(measure), dimensionCols,
							((DescriptiveIOConf) dbProp.getInsightConfiguration()).getTargetCriteria())) {

						insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()),
								new StringTrace("Validated"));

						LOGGER.log(Level.INFO, "validated");
						InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols)
								.getFirst();

						// The default is the first date dimension, which validate has already
						// shown to exist.
						InsightDimension dateDim = dateCols[0];

						if (targetDateColIndex != null) {
							// The configured index overrides the default, whether or not that
							// dimension is a date dimension.
							dateDim = dimensionCols[targetDateColIndex];
						}

						// Working on a clone means the setFunction calls below change the copy,
						// not the meta's own dimension object.
						InsightDimension dateCol = (InsightDimension) dateDim.clone();
						Function dateFunction = dateCol.getFunction();

						// Functions other than these are replaced by an allowed descendant date function
						if (dateCol.getFunction() != Function.HOUR && dateCol.getFunction() != Function.QUARTER
								&& dateCol.getFunction() != Function.MONTH && dateCol.getFunction() != Function.WEEK
								&& dateCol.getFunction() != Function.WEEKDAY
								&& dateCol.getFunction() != Function.DAY) {
							dateFunction = InsightFinderUtil.getAllowedDescendantDateFunction(dateFunction, dateCol);
						}

						// Returning here ends the whole method, so later measures are skipped,
						// while insights already added stay in the list.
						if (dateFunction == null) {
							return;
						}

						dateCol.setFunction(dateFunction);

						// dateFuns is used only to decide whether the insight records the date
						// function.
						QueryFunction[] dateFuns = InsightFinderUtil.getDateGrpFunctions(dateCol, null, dbProp,
								insightMeta);
						DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf) dbProp
								.getInsightConfiguration();
						ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
						ComputationMeasure computationMeasure = ComputationEngineConversion
								.convertInsightMeasureToComputatoinMeasure(measure);
						ComputationDimension computationDimension = ComputationEngineConversion
								.convertInsightDimToComputationDim(dateCol);
						// It stays null when the meta has no focused criteria, so no filter is
						// passed to the engine.
						ComputationCriteria[] computationCriterias = null;
						InsightCriteria[] focusedInsightCriterias = insightMeta.getFocusedCriteria();
						if (focusedInsightCriterias != null && focusedInsightCriterias.length > 0) {
							List<ComputationCriteria> criteriaList = new ArrayList<ComputationCriteria>();
							for (InsightCriteria criteria : focusedInsightCriterias) {
								criteriaList.add(ComputationEngineConversion
										.convertInsightCriteriaToComputationCriteria(criteria));
							}
							computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
						}

						// This is the same object as computationDimension, so both setFunction
						// calls below act on one dimension.
						ComputationDimension dateDimension = computationDimension;
						CategoryConfiguration categoryConfiguration = new CategoryConfiguration(
								computationDimension,
								((DescriptiveIOConf) dbProp.getInsightConfiguration()).getSortedCategoryValues(), 
								InsightConstants.MAX_CATEGORY_INSIGHTS, 
								InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);

						CategoryPeakValleyParams categoryPeakValleyParams = new CategoryPeakValleyParams(
								computationMeasure, 
								computationDimension, 
								null, 
								computationCriterias,
								insightOverallConfiguration.getcNEngineConfiguration(), 
								categoryConfiguration);

						// The function is set after the params and category configuration are
						// built around this dimension.
						computationDimension.setFunction(ComputationEngineConversion.getComputationColumnFunction(dateFunction));
						dateDimension.setFunction(ComputationEngineConversion.getComputationColumnFunction(dateFunction));
						categoryPeakValleyParams.setdateDimension(dateDimension);

						CategoryPeakValley peakValley = computationEngine.getPeakValley(categoryPeakValleyParams);
						// A null result from the engine adds no insight for this measure.
						if (peakValley != null) {
							PeakAndValleyInsight peakAndValleyInsight = new PeakAndValleyInsight(measure, dateCol,
									peakValley, insightOverallConfiguration, insightMeta);

							// The insight gets the date function only when date grouping functions
							// exist for the column.
							if (dateFuns != null && dateFuns.length > 0) {
								peakAndValleyInsight.setDateFunction(dateFunction);
							}
							insightData.add(peakAndValleyInsight);
						}
					}

				}
			}
		} catch (NLPException ne) {
			throw ne; 
		} catch (Exception e) {
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}
	}
}
