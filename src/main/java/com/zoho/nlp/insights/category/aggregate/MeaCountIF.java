/*
 * Finds count insights over measure columns whose function is COUNT or DISTINCT_COUNT.
 * getInsightData passes an insertion-ordered set to getInsighData, which picks the metadata (that
 * of a MeaCountInsightConfig if it carries one) and does nothing when that metadata is
 * blacklisted. For each measure that passes validate, it builds engine criteria, asks the engine
 * for a plain or distinct count, and stores a MeaCountInsight when the value parses to a Numeric.
 * The engine and its settings come from the DescriptiveIOConf on dbProp, and failures other than
 * NLPException are wrapped as INSIGHT_FAILED.
 */
package com.zoho.nlp.insights.category.aggregate;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.Count;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.CountParams;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.finder.MeaCountInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.MeaCountInsight;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MeaCountIF extends DescriptiveIF{
	private static final Logger LOGGER = Logger.getLogger(MeaCountIF.class.getName());
	
	public MeaCountIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}
	
	public MeaCountIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightPCMeta, insightConfiguration, dbProp);
	}
		
	/**
	 * Passes a measure only when all of these hold: its column type is not PERCENT, its window
	 * function is absent or NORMAL, its function maps to both a SQL function and an aggregate
	 * measure function, and that SQL function is COUNT or DISTINCT_COUNT. For example, a COUNT
	 * measure over a PERCENT column fails on the first test.
	 */
	public boolean validate(InsightMeasure measureCol) {
		Function function = measureCol.getFunction();
		// A missing window-function holder is treated the same as NORMAL.
		WindowFunction windowFunction = measureCol.getWindowFunction() != null ?  measureCol.getWindowFunction().getWindowFunctionType() : null;
		boolean noWindow = windowFunction == null || windowFunction.equals(WindowFunction.NORMAL) ? true: false;
		QueryFunction sqlMeaFun = InsightFinderUtil.getSQLFunction(function);
		QueryFunction sqlMeaAggFun = InsightFinderUtil.getAggMeasureFunction(measureCol, sqlMeaFun);
		
		boolean notPercent = measureCol.getColumnType() != ColumnType.PERCENT;
		return notPercent && noWindow && sqlMeaFun != null && sqlMeaAggFun != null && (sqlMeaFun == QueryFunction.COUNT || sqlMeaFun == QueryFunction.DISTINCT_COUNT);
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
		return "COUNT";
	}

	@Override
	public String getDescriptiveNameForLog() {
		return "AGGREGATE_MEASURE_COUNT";
	}
	
	@Override
	public String getTimeStatsKey() {
		return "MEA_COUNT_INSIGHT";
	}
	
	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		// A LinkedHashSet keeps insights in measure order and ignores duplicates.
		Set<DescriptiveID> insightData = new LinkedHashSet<DescriptiveID>();
		InsightMeta insightMeta = this.insightPCMeta;
		getInsighData(insightMeta, this.insightConfig, insightData);
		return insightData.toArray(new DescriptiveID[insightData.size()]);
	}
	
	private void getInsighData(InsightMeta insightMeta, InsightConf insightConf, Set<DescriptiveID> insightData) throws NLPException {
		try {
			// The finder's own metadata is used unless the config is a MeaCountInsightConfig with
			// non-null metadata.
			if(insightConf != null) {
				if (insightConf instanceof MeaCountInsightConfig) {
					MeaCountInsightConfig meaCountInsightConfig =  ((MeaCountInsightConfig) insightConf);
					if(meaCountInsightConfig.getInsightMeta() != null) {
						insightMeta = meaCountInsightConfig.getInsightMeta();
					}
				}
			}
			
			// Blacklisted metadata produces no insights, and the empty set comes back as an empty
			// array.
			if(!insightMeta.isMetaBlackListed()) {
				InsightMeasure[] measureCols = insightMeta.getMeasures();
				for(InsightMeasure measureCol : measureCols) {
					LOGGER.log(Level.INFO,"validating...");
					if(validate(measureCol)) {
						insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
						LOGGER.log(Level.INFO,"validated");
						// The overall configuration is fetched per measure and cast to
						// DescriptiveIOConf. A failing cast is wrapped as INSIGHT_FAILED.
						DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf)dbProp.getInsightConfiguration();
						ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
	
						// The measure is converted once and reused by both count branches.
						ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measureCol);
						
						ComputationCriteria[] computationCriterias = null;
						InsightCriteria[] insightCriterias = insightMeta.getCriteria();
						// All criteria are converted in order. When there are none, the array
						// stays null.
						if(insightCriterias != null && insightCriterias.length > 0) {
							List<ComputationCriteria> criteriaList = new ArrayList<>();
							for (InsightCriteria criteria : insightCriterias) {
								criteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(criteria));
							}
							computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
						}
						
						Count count = null;
						// For COUNT the dimension slot is null. For DISTINCT_COUNT the measure is
						// also converted to a dimension and both are passed, so the distinct count
						// is taken over that same column. Any other function leaves count null.
						if(measureCol.getFunction() == Function.COUNT) {
							CountParams countParams = new CountParams(computationMeasure, null, computationCriterias, insightOverallConfiguration.getcNEngineConfiguration());
							count = computationEngine.getCount(countParams);
						} else if(measureCol.getFunction() == Function.DISTINCT_COUNT) {
							ComputationDimension computationDimension = ComputationEngineConversion.convertComputationMeasureToComputationDimension(computationMeasure);
							CountParams countParams = new CountParams(computationMeasure, computationDimension, computationCriterias, insightOverallConfiguration.getcNEngineConfiguration());
							count = computationEngine.getDistinctCount(countParams);
						}
						if(count != null) {
							LOGGER.log(Level.INFO,"Computation Output is not null");
							// The value is parsed according to the column type. There is no lower
							// bound, so any count that yields a non-null Numeric becomes an
							// insight.
							Numeric aggVal = InsightSQLiteUtil.getNumericVal(measureCol.getColumnType(), String.valueOf(count.getValue()));
							if(aggVal != null) {
								MeaCountInsight meaCountInsight = new MeaCountInsight(measureCol, count, insightOverallConfiguration);
								insightData.add(meaCountInsight);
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
