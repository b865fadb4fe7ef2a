/*
 * Finds correlations between pairs of measures that share the same aggregate function, measured
 * along the first date dimension of the metadata. getInsighData chooses the metadata (that of a
 * MeasureCorrelationInsightConfig if it has one) and stops if that metadata is blacklisted or has
 * no date dimension. It then groups eligible measures by aggregate function with getValidMeasures,
 * and for each group of two or more asks the engine for a correlation on every unordered pair.
 * Each non-null result becomes a MeasureCorrelationInsight tagged with the date column's function
 * and is gathered in an insertion-ordered set, which getInsightData returns as an array. Failures
 * other than NLPException are wrapped as INSIGHT_FAILED.
 */
package com.zoho.nlp.insights.category.aggregate;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.Correlation;
import com.zoho.nlp.computationengine.configuration.CorrelationConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.computationengine.params.CorrelationParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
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
import com.zoho.nlp.insights.finder.MeasureCorrelationInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.MeasureCorrelationInsight;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MeasureCorrelationIF extends DescriptiveIF {
	private static final Logger LOGGER = Logger.getLogger(MeasureCorrelationIF.class.getName());
	
	public MeasureCorrelationIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}
	
	public MeasureCorrelationIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightPCMeta, insightConfiguration, dbProp);
	}

	@Override
	public Boolean isThreadSafe() {
		return Boolean.TRUE;
	}

	/**
	 * Groups measures by their aggregate query function, keeping only those with no window
	 * function or a NORMAL one, a non-PERCENT column type, and an aggregate of SUM, COUNT or
	 * DISTINCT_COUNT. The LinkedHashMap keeps groups in the order their first measure appears, and
	 * each list keeps input order. For example, measures A(SUM), B(COUNT), C(SUM) give {SUM:[A,C],
	 * COUNT:[B]}, so measures in different groups are never paired.
	 */
	private Map<QueryFunction, List<InsightMeasure>> getValidMeasures(InsightMeasure[] measureCols) {
		Map<QueryFunction, List<InsightMeasure>> validMeasuresMap = new LinkedHashMap<QueryFunction, List<InsightMeasure>>();
		for (InsightMeasure measureCol : measureCols) {
			Function function = measureCol.getFunction();
			WindowFunction windowFunction = measureCol.getWindowFunction() != null ?  measureCol.getWindowFunction().getWindowFunctionType() : null;
			QueryFunction sqlMeaFun = InsightFinderUtil.getSQLFunction(function);
			QueryFunction sqlMeaAggFun = InsightFinderUtil.getAggMeasureFunction(measureCol, sqlMeaFun);
			if(windowFunction == null || windowFunction.equals(WindowFunction.NORMAL)){
				boolean notPercent = measureCol.getColumnType() != ColumnType.PERCENT;
				if(notPercent && (sqlMeaAggFun == QueryFunction.SUM || sqlMeaAggFun == QueryFunction.COUNT || sqlMeaAggFun == QueryFunction.DISTINCT_COUNT)){
					// The first measure seen for a function creates its list, and later ones
					// append to it.
					if(validMeasuresMap.containsKey(sqlMeaAggFun)) {
						validMeasuresMap.get(sqlMeaAggFun).add(measureCol);
					}else {
						ArrayList<InsightMeasure> validMeasures = new ArrayList<InsightMeasure>();
						validMeasures.add(measureCol);
						validMeasuresMap.put(sqlMeaAggFun, validMeasures);
					}
				}
			}
		}
		return validMeasuresMap;
	}
	
	@Override
	public String getInsightCategoryLabel() {
		return "AGGREGATE_INSIGHT_CATEGORY";
	}

	@Override
	public String getInsightSubCategoryLabel() {
		return "CORRELATION";
	}

	@Override
	public String getDescriptiveNameForLog() {
		return "CORRELATION_BW_MEASURES";
	}
	
	@Override
	public String getTimeStatsKey() {
		return "MEASURE_CORRELATION_INSIGHT";
	}
	
	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		// A LinkedHashSet keeps correlations in the order the pairs are visited and ignores
		// duplicates.
		Set<DescriptiveID> insightData = new LinkedHashSet<DescriptiveID>();
		InsightMeta insightMeta = this.insightPCMeta;
		getInsighData(insightMeta, this.insightConfig, insightData);
		return insightData.toArray(new DescriptiveID[insightData.size()]);
	}
	
	private void getInsighData(InsightMeta insightMeta, InsightConf insightConfig, Set<DescriptiveID> insightData) throws NLPException {
		try {
			// The finder's own metadata is used unless the config is a
			// MeasureCorrelationInsightConfig with non-null metadata.
			if(insightConfig != null) {
				if (insightConfig instanceof MeasureCorrelationInsightConfig) {
					MeasureCorrelationInsightConfig measureCorrelationInsightConfig =  ((MeasureCorrelationInsightConfig) insightConfig);
					if(measureCorrelationInsightConfig.getInsightMeta() != null) {
						insightMeta = measureCorrelationInsightConfig.getInsightMeta();
					}
				}
			}
			if(!insightMeta.isMetaBlackListed()) {
				InsightMeasure[] measureCols = insightMeta.getMeasures();
				InsightDimension[] dimensionCols = insightMeta.getDimensions();
				// getFirst of the split holds the date dimensions. Only the first one is used, and
				// without any the finder returns no insights.
				InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols).getFirst();
				InsightDimension dateCol = dateCols.length > 0 ? dateCols[0] : null;
				if(dateCol != null) {
					LOGGER.log(Level.INFO,"validating");
					Map<QueryFunction, List<InsightMeasure>> validMeasureMap = getValidMeasures(measureCols);
					for (Map.Entry<QueryFunction, List<InsightMeasure>> entry : validMeasureMap.entrySet()) {
						List<InsightMeasure> validMeasures = entry.getValue();
						// A group needs at least two measures to form a pair, so single-measure
						// groups are skipped without tracing.
						if(validMeasures.size() < 2) {
							continue;
						}
						insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
						LOGGER.log(Level.INFO,"validated");
						// The overall configuration is read once per qualifying group and must be
						// a DescriptiveIOConf.
						DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf)dbProp.getInsightConfiguration();
						ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
						// The nested loops visit each unordered pair once with i < j. A group of
						// three measures A, B, C yields (A,B), (A,C) and (B,C), each with its own
						// engine call.
						for (int i = 0; i < validMeasures.size() - 1; i++) {
							for (int j = i + 1; j < validMeasures.size(); j++) {
								InsightMeasure insightMeasure1 = validMeasures.get(i);
								InsightMeasure insightMeasure2 = validMeasures.get(j);

								// With no engine in the configuration, every pair is skipped and
								// nothing is added.
								if(computationEngine != null){
									ComputationMeasure measure1 = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(insightMeasure1);
									ComputationMeasure measure2 = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(insightMeasure2);

									// An absent or empty criteria array leaves
									// computationCriterias null. Otherwise every criterion is
									// converted in order.
									ComputationCriteria[] computationCriterias = null;
									if(insightMeta.getCriteria() != null && insightMeta.getCriteria().length > 0) {
										List<ComputationCriteria> criteriaList = new ArrayList<>();
										for (InsightCriteria criteria : insightMeta.getCriteria()) {
											criteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(criteria));
										}
										computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
									}

									ComputationDimension dateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
									ComputationPair<ComputationMeasure, ComputationMeasure> measurePair = new ComputationPair<ComputationMeasure, ComputationMeasure>(measure1, measure2);
									// A new CorrelationConfiguration is made for each pair,
									// holding the correlation algorithm named in the overall
									// configuration, mapped to the engine's setting.
									CorrelationConfiguration correlationConfiguration = new CorrelationConfiguration();
									correlationConfiguration.setCorrelationAlgorithm(ComputationEngineConversion.getCorrelationConfiguration(insightOverallConfiguration.getCorrelationAlgorithm()));
									
									CorrelationParams correlationParams = new CorrelationParams(measurePair, dateDimension, computationCriterias, insightOverallConfiguration.getcNEngineConfiguration(), correlationConfiguration);
									
									// A null result adds nothing. Otherwise the insight keeps the
									// original insight measures in pair order (i, j), along with
									// the date column's function.
									Correlation correlation = computationEngine.getCorrelation(correlationParams);
									if(correlation != null) {
										LOGGER.log(Level.INFO,"Computation Output is not null");
										Pair<InsightMeasure,InsightMeasure> insightMeasurePair = new Pair<InsightMeasure,InsightMeasure>(insightMeasure1,insightMeasure2);
										MeasureCorrelationInsight measureCorrelationInsight = new MeasureCorrelationInsight(correlation, insightMeasurePair, insightOverallConfiguration);
										measureCorrelationInsight.setDateFunction(dateCol.getFunction());
										insightData.add(measureCorrelationInsight);
									}
								}
							}
						}
					}				
				}
			}
		} catch(NLPException ne) {
			throw ne;
		} catch(Exception e) {
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}
	}
}
