/*
 * Finds, for one date dimension and one category dimension, which category values correlate most
 * strongly with each SUM-aggregated measure, both positively and negatively, and turns the result
 * into narrated insights. getInsightData starts from the inherited metadata and configuration. A
 * CategoryCorrelationInsightConfig may replace the metadata, pin the date and category columns by
 * index and override the correlation algorithm. After the measures are filtered, a
 * CorrelationFinder is populated, and its strongest-positive and strongest-negative maps go to
 * InsightNarrator, which appends to the output list. Nothing is produced when the metadata is
 * blacklisted, when a date or non-date dimension is missing, or when no measure qualifies.
 */
package com.zoho.nlp.insights.category.singledate.singlenondate;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.correlation.CorrelatedEntity;
import com.zoho.nlp.insights.correlation.CorrelationAlgorithm;
import com.zoho.nlp.insights.correlation.CorrelationFinder;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.CategoryCorrelationInsightConfig;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Correlation finder for the criteria category. The four label and key methods return fixed
 * strings, and getTimeStatsKey also keys the "Validated" trace entry.
 */
public class CategoryCorrelationIF extends DescriptiveIF {
	private static final java.util.logging.Logger LOGGER = java.util.logging.Logger
			.getLogger(CategoryCorrelationIF.class.getName());

	public CategoryCorrelationIF(InsightMeta insightMeta, DBProp dbProp) {
		super(insightMeta, dbProp);
	}

	public CategoryCorrelationIF(InsightMeta insightMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightMeta, insightConfiguration, dbProp);
	}
	
	// Only SUM-aggregated measures without a (non-normal) window function are correlated
	private InsightMeasure[] getValidMeasures(InsightMeasure[] measureCols) {
		List<InsightMeasure> validMeasures = new ArrayList<InsightMeasure>();

		for (InsightMeasure measureCol : measureCols) {
			Function function = measureCol.getFunction();
			// A measure with no window function yields null here, which the filter below treats
			// the same as a NORMAL window.
			WindowFunction windowFunction = measureCol.getWindowFunction() != null
					? measureCol.getWindowFunction().getWindowFunctionType()
					: null;
			QueryFunction sqlMeaFun = InsightFinderUtil.getSQLFunction(function);
			QueryFunction sqlMeaAggFun = InsightFinderUtil.getAggMeasureFunction(measureCol, sqlMeaFun);
			// Example: a measure whose aggregate resolves to SUM and has no window is kept. The
			// same measure with any non-NORMAL window type is dropped, as is any measure whose
			// aggregate resolves to something other than SUM.
			if ((windowFunction == null || windowFunction.equals(WindowFunction.NORMAL))
					&& (sqlMeaAggFun == QueryFunction.SUM)) {
				validMeasures.add(measureCol);
			}
		}

		// Input order is preserved. An empty result makes the caller skip correlation entirely.
		return validMeasures.toArray(new InsightMeasure[validMeasures.size()]);
	}

	@Override
	public Boolean isThreadSafe() {
		return true;
	}

	@Override
	public String getInsightCategoryLabel() {
		return "CRITERIA_INSIGHT_CATEGORY";
	}

	@Override
	public String getInsightSubCategoryLabel() {
		return "CORRELATION";
	}

	@Override
	public String getDescriptiveNameForLog() {
		return "CORRELATION_BTW_CRITERIA";
	}

	@Override
	public String getTimeStatsKey() {
		return "CATEGORY_CORRELATION_INSIGHT";
	}

	/**
	 * Builds a fresh list on each call from the inherited insightPCMeta and insightConfig, so no
	 * results are kept on the finder between calls.
	 */
	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		List<DescriptiveID> insightData = new ArrayList<DescriptiveID>();
		InsightMeta insightMeta = insightPCMeta;
		getInsighData(insightMeta, insightConfig, insightData);
		return insightData.toArray(new DescriptiveID[insightData.size()]);
	}

	/**
	 * Fills insights in place rather than returning them. NLPExceptions propagate unchanged, and
	 * every other failure is wrapped as INSIGHT_FAILED.
	 */
	private void getInsighData(InsightMeta insightMeta, InsightConf insightConf, List<DescriptiveID> insights)
			throws NLPException {
		InsightMeasure[] measureCols = null;
		InsightDimension[] dimensionCols = null;
		try {
			Integer dateColIndex = null;
			Integer nonDateColIndex = null;
			// The overall configuration's algorithm is the default. A type-specific config may
			// override it, but only with a non-null value.
			CorrelationAlgorithm correlationAlg = ((DescriptiveIOConf) dbProp.getInsightConfiguration())
					.getCorrelationAlgorithm();
			if (insightConf != null && insightConf instanceof CategoryCorrelationInsightConfig) {
				CategoryCorrelationInsightConfig criteriaCorrelationInsightConfig = (CategoryCorrelationInsightConfig) insightConf;
				// From here on the config's metadata replaces the passed-in metadata, including
				// for the measures, dimensions and criteria read below.
				insightMeta = criteriaCorrelationInsightConfig.getInsightMeta();
				dateColIndex = criteriaCorrelationInsightConfig.getTargetDateColIndex();
				nonDateColIndex = criteriaCorrelationInsightConfig.getTargetNonDateColIndex();
				if (criteriaCorrelationInsightConfig.getCorrelationAlgorithm() != null) {
					correlationAlg = criteriaCorrelationInsightConfig.getCorrelationAlgorithm();
				}
			}
			if (!insightMeta.isMetaBlackListed()) {
				measureCols = insightMeta.getMeasures();
				dimensionCols = insightMeta.getDimensions();
				
				InsightDimension[] dateCols  , nonDateCols ;
				Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil
						.getDateAndNonDateDimIndeces(dimensionCols);
				dateCols = dimIndeces.getFirst();
				nonDateCols = dimIndeces.getSecond();
				// Both kinds of dimension must exist; otherwise the method returns with no
				// insights.
				if (dateCols.length > 0 && nonDateCols.length > 0) {
					InsightDimension dateColumn = null;
					// The target index counts positions in the full dimension array, not in
					// dateCols: with dimensions [Region, OrderDate], index 1 selects OrderDate.
					if (dateColIndex!=null) {
						dateColumn = dimensionCols[dateColIndex];						
					} else {
						// Without a target index, the first non-seasonal date dimension is used.
						// Nothing is produced if every date dimension is seasonal.
						InsightDimension[] nonSeasonalDateCols = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols).getSecond();
						if (nonSeasonalDateCols.length == 0) {
							return;
						}
						dateColumn = nonSeasonalDateCols[0];
					}

					InsightDimension nonDateColumn = null;
					if(nonDateColIndex!=null){
						nonDateColumn =  dimensionCols[nonDateColIndex];
					}else{
						// Without a target index, the category dimension set on the overall
						// configuration is used.
						nonDateColumn = ((DescriptiveIOConf) dbProp.getInsightConfiguration()).getCategoryDimension();
					}

					LOGGER.log(Level.INFO, "validating...");
					InsightMeasure[] validatedMeasures = getValidMeasures(measureCols);
					LOGGER.log(Level.INFO, "validated");
					// The "Validated" trace is recorded only when at least one measure survives
					// the filter.
					if (validatedMeasures.length > 0) {
						insightsTracer.addMessageAction(InsightStatsUtil
								.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
						DescriptiveIOConf insightOverallConfiguration = ((DescriptiveIOConf) dbProp.getInsightConfiguration());
						CorrelationFinder correlationFinder = new CorrelationFinder(correlationAlg, dbProp);
						InsightCriteria[] criterias = insightMeta.getCriteria();
						// populateCorrelation must run before the two map getters below, because
						// they read what this call computed for the validated measures.
						correlationFinder.populateCorrelation(validatedMeasures, nonDateColumn, dateColumn, criterias,insightOverallConfiguration.getComputationEngine(), correlationAlg, insightOverallConfiguration.getcNEngineConfiguration());
						Map<InsightMeasure, CorrelatedEntity> meaVSStrongPosCorrCatVals = correlationFinder.getStrongestPositiveCorrelatedMap();
						Map<InsightMeasure, CorrelatedEntity> meaVSStrongNegCorrCatVals = correlationFinder.getStrongestNegativeCorrelatedMap();

						// Each map pairs a measure with its strongest positively or negatively
						// correlated entity. The narrator adds the resulting insights to the
						// caller's list.
						InsightNarrator.getOnlyOneNonDateColCorrelationInsightNarrationViz(meaVSStrongPosCorrCatVals, meaVSStrongNegCorrCatVals, nonDateColumn, dbProp, insights);
					}
				}
			}
		} catch (NLPException ne) {
			// Rethrown as is so the generic handler below does not wrap it a second time.
			throw ne;
		} catch (Exception e) {
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}
	}
	
}
