/*
 * Finds peer correlation insights by choosing a date column and a non-date column and keeping the
 * measures aggregated by SUM without a window function. CorrelationFinder computes strong positive
 * and negative correlations for the target criterion's first value, and these are split into
 * strength bands. The bands are passed, with the caller's list, to InsightNarrator. The
 * correlation algorithm comes from the DescriptiveIOConf in dbProp unless a
 * PeerSpecificCorrelationInsightConfig supplies one, and that config can also fix the meta and the
 * column indexes.
 */
package com.zoho.nlp.insights.category.explainData;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.correlation.CorrelatedEntity;
import com.zoho.nlp.insights.correlation.CorrelationAlgorithm;
import com.zoho.nlp.insights.correlation.CorrelationFinder;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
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
import com.zoho.nlp.insights.finder.PeerSpecificCorrelationInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class PeerSpecificCorrelationIF extends DescriptiveIF{

	private static final Logger LOGGER = Logger.getLogger(PeerSpecificCorrelationIF.class.getName());

	public PeerSpecificCorrelationIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}
	
	public PeerSpecificCorrelationIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightPCMeta, insightConfiguration, dbProp);
	}
	
	/**
	 * Returns an empty array for a date-typed target criterion. Otherwise it keeps, in order, the
	 * measures whose aggregate is SUM and whose window is absent or NORMAL; for example, from a
	 * SUM measure and an AVG measure only the SUM one survives.
	 */
	private InsightMeasure[] getValidMeasures(InsightMeasure[] measureCols, InsightCriteria targetCriteria) {
		List<InsightMeasure> validMeasures = new ArrayList<InsightMeasure>();
		if (targetCriteria.getColumnType() != ColumnType.DATE) {
			for (InsightMeasure measureCol : measureCols) {
				Function function = measureCol.getFunction();
				com.zoho.nlp.function.WindowFunction windowFunction = measureCol.getWindowFunction()!=null?measureCol.getWindowFunction().getWindowFunctionType():null;
				QueryFunction sqlMeaFun = InsightFinderUtil.getSQLFunction(function);
				QueryFunction sqlMeaAggFun = InsightFinderUtil.getAggMeasureFunction(measureCol, sqlMeaFun);
				if ((windowFunction == null || windowFunction.equals(WindowFunction.NORMAL)) && sqlMeaAggFun == QueryFunction.SUM) {
					validMeasures.add(measureCol);
				}
			}
		}
		return validMeasures.toArray(new InsightMeasure[validMeasures.size()]);
	}


	@Override
	public Boolean isThreadSafe() {
		return true;
	}

	@Override
	public String getInsightCategoryLabel() {
		return	"EXPLAINDATA_INSIGHT_CATEGORY";
	}

	@Override
	public String getInsightSubCategoryLabel() {
		return "CORRELATION";
	}

	@Override
	public String getDescriptiveNameForLog() {
		return "EXPLAIN_DATA_CORRELATION";
	}

	@Override
	public String getTimeStatsKey() {
		return "PEER_SPECIFIC_CORRELATION_INSIGHT";
	}

	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		List<DescriptiveID> insightData = new ArrayList<>();

		InsightMeta insightMeta = this.insightPCMeta;

		getInsightData(insightMeta, this.insightConfig, insightData);

		return insightData.toArray(new DescriptiveID[insightData.size()]);
	}

	private void getInsightData(InsightMeta insightMeta, InsightConf insightConf, List<DescriptiveID> insights)
			throws NLPException {
		// Both indexes stay null unless the config sets them, and null selects the defaults chosen
		// below.
		Integer dateColIndex = null;
		Integer nonDateColIndex = null;
		CorrelationAlgorithm correlationAlg = ((DescriptiveIOConf) this.dbProp.getInsightConfiguration())
				.getCorrelationAlgorithm();


		if (insightConf != null
				&& insightConf instanceof PeerSpecificCorrelationInsightConfig) {
			PeerSpecificCorrelationInsightConfig peerSpecificCorrelationInsightConfig = (PeerSpecificCorrelationInsightConfig) insightConf;
			// The config's meta replaces the passed one unconditionally, whereas the algorithm is
			// replaced only when the config's value is non-null.
			insightMeta = peerSpecificCorrelationInsightConfig.getInsightMeta();
			dateColIndex = peerSpecificCorrelationInsightConfig.getTargetDateColIndex();
			nonDateColIndex = peerSpecificCorrelationInsightConfig.getTargetNonDateColIndex();
			if (peerSpecificCorrelationInsightConfig.getCorrelationAlgorithm() != null) {
				correlationAlg = peerSpecificCorrelationInsightConfig.getCorrelationAlgorithm();
			}
		}

		if (!insightMeta.isMetaBlackListed()) {
			InsightMeasure[] measureCols = insightMeta.getMeasures();
			InsightDimension[] dimensionCols = insightMeta.getDimensions();

			Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
			InsightDimension[] dateCols = dimIndeces.getFirst();
			InsightDimension[] nonDateCols = dimIndeces.getSecond();

			// The correlation needs both a date and a non-date dimension; without both, nothing is
			// added.
			if (dateCols.length > 0 &&  nonDateCols.length>0) {

				try {

					InsightDimension dateColumn = null;
					// Configured indexes point into the full dimensionCols array, not into the
					// date or non-date subsets.
					if (dateColIndex != null) {
						dateColumn = dimensionCols[dateColIndex];
					} else {
						dateColumn = dateCols[0];
					}

					InsightDimension nonDateColumn = null;

					if (nonDateColIndex != null) {
						nonDateColumn = dimensionCols[nonDateColIndex];
					} else {
						// Without an index, getBestColumn picks the non-date column using the
						// database details in dbProp.
						nonDateColumn = (InsightDimension) InsightColumnUtil.getBestColumn(nonDateCols,
								this.dbProp.getdBDetails());
					}

					InsightMeasure[] validatedMeasures = getValidMeasures(measureCols,
							((DescriptiveIOConf) this.dbProp.getInsightConfiguration()).getTargetCriteria());
					
					
					// Seasonality is checked on the selected date column.
					boolean notSeasonal = !InsightFinderUtil.isSeasonalDateFunction(dateColumn.getFunction());
					
					// An empty measure list, which a date-typed target always produces, or a
					// seasonal date function on the chosen column ends the search with no insight.
					if (validatedMeasures.length > 0 && notSeasonal) {
						this.insightsTracer.addMessageAction(
								InsightStatsUtil.getDisplayStatsConstants(this.getTimeStatsKey()),
								new StringTrace("Validated"));
						
						DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf) this.dbProp
								.getInsightConfiguration();
						
						CorrelationFinder correlationFinder = new CorrelationFinder(correlationAlg, this.dbProp);
						InsightCriteria[] criterias = insightMeta.getCriteria();
						InsightCriteria targetCriteria = insightOverallConfiguration.getTargetCriteria();
						// Correlation is computed for the target criterion's first value. Results
						// are keyed by measure, and only validatedMeasures[0] is read.
						correlationFinder.populatePeerCorrelation(validatedMeasures, nonDateColumn, dateColumn,
								criterias, insightOverallConfiguration.getComputationEngine(),
								correlationAlg, insightOverallConfiguration.getcNEngineConfiguration(), targetCriteria.getCriteriaValues()[0]);
						List<CorrelatedEntity> positiveCorrelatedValues = correlationFinder
								.getStrongPositiveCorrelatedVals().get(validatedMeasures[0]);
						List<CorrelatedEntity> negativeCorrelatedValues = correlationFinder
								.getStrongNegativeCorrelatedVals().get(validatedMeasures[0]);

						List<CorrelatedEntity> moderatePositives = new ArrayList<CorrelatedEntity>(0);
						List<CorrelatedEntity> marginalPositives = new ArrayList<CorrelatedEntity>(0);
						List<CorrelatedEntity> strongPositives = new ArrayList<CorrelatedEntity>(0);

						List<CorrelatedEntity> moderateNegatives = new ArrayList<CorrelatedEntity>(0);
						List<CorrelatedEntity> marginalNegatives = new ArrayList<CorrelatedEntity>(0);
						List<CorrelatedEntity> strongNegatives = new ArrayList<CorrelatedEntity>(0);
						// The bands are [0.75, 0.8) for marginal and [0.8, 0.9) for moderate;
						// anything else is strong, including values under 0.75. For example, 0.78,
						// 0.85 and 0.95 land in marginal, moderate and strong. A null list leaves
						// its three bands empty.
						if (positiveCorrelatedValues != null) {
							for (CorrelatedEntity entity : positiveCorrelatedValues) {
								if (entity.getCorrelation() >= 0.75 && entity.getCorrelation() < 0.8) {
									marginalPositives.add(entity);
								} else if (entity.getCorrelation() >= 0.8 && entity.getCorrelation() < 0.9) {
									moderatePositives.add(entity);
								} else {
									strongPositives.add(entity);
								}
							}
						}
						if (negativeCorrelatedValues != null) {
							// The negative list is checked against the same thresholds, applied to
							// the stored correlation value.
							for (CorrelatedEntity entity : negativeCorrelatedValues) {
								if (entity.getCorrelation() >= 0.75 && entity.getCorrelation() < 0.8) {
									marginalNegatives.add(entity);
								} else if (entity.getCorrelation() >= 0.8 && entity.getCorrelation() < 0.9) {
									moderateNegatives.add(entity);
								} else {
									strongNegatives.add(entity);
								}
							}
						}

						// The narrator receives all six bands, including empty ones, together with
						// the caller's list, which is the only path by which insights reach that
						// list here.
						InsightNarrator.getPeerSpecificCorrelationInsightNarration(strongPositives, moderatePositives,
								marginalPositives, strongNegatives, moderateNegatives, marginalNegatives,
								validatedMeasures[0], nonDateColumn, this.dbProp, insights,
								insightOverallConfiguration);
					}
				} catch (NLPException ne) {
					throw ne;
				} catch (Exception e) {
					// NLPException passes through unchanged, and other failures are wrapped as
					// INSIGHT_FAILED.
					throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
				}
			}
		}
	}

}
