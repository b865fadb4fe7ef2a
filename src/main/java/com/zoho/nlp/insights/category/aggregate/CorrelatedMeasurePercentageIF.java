/*
 * Produces one measure-comparison insight from two plain SUM measures. validate requires exactly
 * two measures that are non-percent, aggregate as SUM, and have no window function or a NORMAL
 * one. getMeasureWiseAggrValue then totals every measure of the meta under its criteria into an
 * insertion-ordered map. Only when that map has exactly two entries does the flow continue: the
 * two measures are picked by index (from the config, else 0 and 1), and both are summed again by
 * the computation engine. When both totals convert to non-null Numeric values, a
 * CorrelatedMeasurePercentageInsight is built from the two aggregates. Any non-NLPException
 * failure is rethrown as INSIGHT_FAILED.
 */
package com.zoho.nlp.insights.category.aggregate;

import com.zoho.nlp.computationengine.Aggregate;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.AggregateParams;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.CorrelatedMeasurePercentageInsightConfig;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.insightdata.CorrelatedMeasurePercentageInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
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

public class CorrelatedMeasurePercentageIF extends DescriptiveIF {

	public static final Logger LOGGER = Logger.getLogger(CorrelatedMeasurePercentageIF.class.getName());

    /**
     * Instantiates a new comparative sum finder.
     *
     * @param insightMeta the insight meta
     * @param dbProp the db prop
     */
    public CorrelatedMeasurePercentageIF(InsightMeta insightMeta, DBProp dbProp) {
        super(insightMeta, dbProp);
    }

    public CorrelatedMeasurePercentageIF(InsightMeta insightMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
        super(insightMeta, insightConfiguration, dbProp);
    }

    /**
     * Validate.
     *
     * @param measureCols the measure cols
     * @return true, if successful
     */
    public static boolean validate(InsightMeasure[] measureCols) {
        // Counts only measures that are unwindowed (or NORMAL), non-percent and aggregated as SUM;
        // all other measures are ignored rather than rejected.
        int sumMeasureColCount = 0;
        for (InsightMeasure measureCol : measureCols) {
            Function function = measureCol.getFunction();
            WindowFunction windowFunction = measureCol.getWindowFunction() != null ? measureCol.getWindowFunction()
                    .getWindowFunctionType() : null;

            QueryFunction sqlMeaFun = InsightFinderUtil.getSQLFunction(function);

            QueryFunction sqlMeaAggFun = InsightFinderUtil.getAggMeasureFunction(measureCol, sqlMeaFun);
            if(windowFunction == null || windowFunction.equals(WindowFunction.NORMAL)){
                boolean notPercent = measureCol.getColumnType() != ColumnType.PERCENT;
                if(notPercent && sqlMeaAggFun == QueryFunction.SUM){
                    sumMeasureColCount++;
                }
            }

        }

        // Exactly two is required. [SUM Sales, SUM Cost] gives 2 and passes; adding SUM Profit
        // gives 3 and fails; [SUM Sales, percent SUM Share] gives 1 and fails.
        return sumMeasureColCount == 2;
    }

    /**
     * Returns each measure's grand total under the given criteria, keyed by measure in array
     * order. Every measure is included, not just those validate counted, so a meta with three
     * measures yields three entries.
     */
    private Map<InsightMeasure, Numeric> getMeasureWiseAggrValue(InsightMeasure[] measureCols, InsightDimension[] dimensionCols,
			InsightCriteria[] insightCriteria, DBProp dbProp, InsightMeta insightParentMeta) throws Exception {
		Map<InsightMeasure, Numeric> sumMeasureColVSVal = new LinkedHashMap<InsightMeasure, Numeric>();
		
		for(InsightMeasure measureCol : measureCols) {

            Function function = measureCol.getFunction();
            InsightFinderUtil.getSQLFunction(function);
            DescriptiveIOConf insightConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
            
            ComputationEngine computationEngine = insightConfiguration.getComputationEngine();
            ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measureCol);
            
            ComputationCriteria[] computationCriterias = null;
            if (insightCriteria != null && insightCriteria.length > 0) {
                List<ComputationCriteria> criteriaList = new ArrayList<ComputationCriteria>();
                for(InsightCriteria criteria : insightCriteria) {
                    criteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(criteria));
                }
                computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
            }
            
              // A null dimension makes the engine return one ungrouped total for the measure.
              AggregateParams aggregateParamsFirst = new AggregateParams(computationMeasure, null, computationCriterias, insightConfiguration.getcNEngineConfiguration());
              Aggregate aggregate = computationEngine.getSum(aggregateParamsFirst);
              Numeric aggVal = InsightSQLiteUtil.getNumericVal(measureCol.getColumnType(), String.valueOf(aggregate.getSum()));
              // A measure equal to an earlier key overwrites that entry, leaving fewer entries
              // than input measures.
              sumMeasureColVSVal.put(measureCol, aggVal);

		}
		return sumMeasureColVSVal;
	}

    @Override
	public Boolean isThreadSafe() {
		return Boolean.TRUE;
	}

    @Override
    public String getInsightCategoryLabel() {
        return "AGGREGATE_INSIGHT_CATEGORY";
    }

    @Override
    public String getInsightSubCategoryLabel() {
        return "MEASURE_COMPARISION";
    }

    @Override
    public String getDescriptiveNameForLog() {
        return "PERCENT_BTW_MEASURES";
    }

    @Override
	public String getTimeStatsKey() {
		return "CORRELATED_MEASURE_PCT_INSIGHT";
	}
    
    @Override
    public DescriptiveID[] getInsightData() throws NLPException {
        Set<DescriptiveID> insightData = new LinkedHashSet<>();
        InsightMeta insightMeta = insightPCMeta;
        getInsighData(insightMeta, insightConfig, insightData);
        return insightData.toArray(new DescriptiveID[insightData.size()]);
    }
    
	private void getInsighData(InsightMeta insightMeta, InsightConf insightConf, Set<DescriptiveID> insightData)
			throws NLPException {
		try {
			Integer firstMeasureIndex = null;
            Integer secondMeasureIndex = null;
			// A CorrelatedMeasurePercentageInsightConfig replaces the meta unconditionally. Its
			// indices may be null, and they are then defaulted below.
			if (insightConf != null && insightConf instanceof CorrelatedMeasurePercentageInsightConfig ) {
				CorrelatedMeasurePercentageInsightConfig correlatedMeasurePercentageInsightConfig = (CorrelatedMeasurePercentageInsightConfig) insightConf;
				insightMeta = correlatedMeasurePercentageInsightConfig.getInsightMeta();
				firstMeasureIndex = correlatedMeasurePercentageInsightConfig.getFirstMeasureIndex();
				secondMeasureIndex = correlatedMeasurePercentageInsightConfig.getSecondMeasureIndex();
			}
            if (!insightMeta.isMetaBlackListed()) {
                InsightMeasure[] measureCols = insightMeta.getMeasures();
                InsightDimension[] dimensionCols = insightMeta.getDimensions();
                LOGGER.log(Level.INFO, "validating...");
                if (validate(measureCols)) {
                    insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()),
            				(new StringTrace("Validated")));
                    LOGGER.log(Level.INFO, "validated");
                    Map<InsightMeasure, Numeric> sumMeasureColVSVal = getMeasureWiseAggrValue(measureCols,
                            dimensionCols, insightMeta.getCriteria(), dbProp, insightMeta);
                    // Continues only with exactly two entries, which requires the meta to hold
                    // exactly two distinct measures in total, not merely two qualifying ones.
                    if (sumMeasureColVSVal.size() == 2) {

                        Set<InsightMeasure> sumInsightColsSet = sumMeasureColVSVal.keySet();
                        InsightMeasure[] sumInsightColsArr = sumInsightColsSet.toArray(new InsightMeasure[sumInsightColsSet.size()]);

                        // Indices refer to the map's key order, which follows the measure array.
                        // An index outside 0..1 throws ArrayIndexOutOfBoundsException, which the
                        // catch below turns into INSIGHT_FAILED.
                        if (firstMeasureIndex == null) {
                            firstMeasureIndex = 0;
                        }
                        if (secondMeasureIndex == null) {
                            secondMeasureIndex = 1;
                        }

                        InsightMeasure firstMeasureCol = sumInsightColsArr[firstMeasureIndex];
                        InsightMeasure secondMeasureCol = sumInsightColsArr[secondMeasureIndex];

                        DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();

                        ComputationCriteria[] computationCriterias = null;
                        // Criteria come from the possibly replaced meta, matching those used when
                        // the map was built.
                        InsightCriteria[] insightCriterias = insightMeta.getCriteria();
                        if(insightCriterias != null && insightCriterias.length > 0) {
                            List<ComputationCriteria> criteriaList = new ArrayList<ComputationCriteria>();
                            for(InsightCriteria criteria : insightCriterias) {
                            	criteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(criteria));
                            }
                            computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
                        }

                        ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
                        
                        ComputationMeasure computationMeasure1 = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(firstMeasureCol);
                        ComputationMeasure computationMeasure2 = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(secondMeasureCol);
                        
                        // Both totals are recomputed here with no dimension and the same criteria.
                        // The map values only decide whether this step runs; the insight is built
                        // from these fresh Aggregate objects.
                        AggregateParams aggregateParamsFirst = new AggregateParams(computationMeasure1, null, computationCriterias, insightOverallConfiguration.getcNEngineConfiguration());
			            AggregateParams aggregateParamsSecond = new AggregateParams(computationMeasure2, null, computationCriterias, insightOverallConfiguration.getcNEngineConfiguration());
			            Aggregate aggregate1 = computationEngine.getSum(aggregateParamsFirst);
			            Aggregate aggregate2 = computationEngine.getSum(aggregateParamsSecond);
			           
			                Double firstVal = aggregate1.getSum();
			                Double secondVal = aggregate2.getSum();
			                
			                // Each sum is converted through its own column type, so the two values
			                // may differ in numeric kind.
			                Numeric first = InsightSQLiteUtil.getNumericVal(firstMeasureCol.getColumnType(), String.valueOf(firstVal));
			                Numeric second = InsightSQLiteUtil.getNumericVal(secondMeasureCol.getColumnType(), String.valueOf(secondVal));
			                 
			                // The insight is added only when both totals convert to non-null
			                // values; otherwise the result set stays empty.
			                if( first != null && second != null ){
			                	LOGGER.log(Level.INFO, "Computation Output is not null");
				                CorrelatedMeasurePercentageInsight correlatedMeasurePercentageInsight = new CorrelatedMeasurePercentageInsight(firstMeasureCol, secondMeasureCol, aggregate1, aggregate2, insightOverallConfiguration);
				                insightData.add(correlatedMeasurePercentageInsight);
			                }
                    }
                }
            }
            return;
		} catch (NLPException ne) {
			// NLPException passes through unchanged so its own error code survives.
			throw ne;
		} catch (Exception e) {
			// Any other failure, including a bad index or a null aggregate, is wrapped with
			// INSIGHT_FAILED.
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}
    }
}
