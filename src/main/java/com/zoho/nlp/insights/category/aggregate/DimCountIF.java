/*
 * Finds count insights over dimension columns. For each dimension that passes validate, it
 * converts the dimension and any criteria into computation-engine form, asks the engine for a
 * count, and keeps a DimCountInsight when the result is above one. getInsightData is the entry
 * point: it hands a fresh insertion-ordered set to getInsighData, which fills it, and then returns
 * the set as an array. The metadata may be replaced by the one carried on a DimCountInsightConfig.
 * The engine and its settings come from the DescriptiveIOConf held by dbProp.
 */
package com.zoho.nlp.insights.category.aggregate;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.Count;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.params.CountParams;
import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.DimCountInsightConfig;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.DimCountInsight;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DimCountIF extends DescriptiveIF {
	private static final Logger LOGGER = Logger.getLogger(DimCountIF.class.getName());
	
	public DimCountIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}
	
	public DimCountIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightPCMeta, insightConfiguration, dbProp);
	}
	
	/**
	 * Accepts only a non-null dimension whose column type is one of the five listed types and
	 * whose function is ACTUAL. For example, an EMAIL column with function ACTUAL passes, while
	 * the same column with DISTINCT_COUNT, or a null dimension, returns false.
	 */
	public boolean validate(InsightDimension dimension) {
		if(dimension != null) {
			Function function = dimension.getFunction();
			ColumnType columnType = dimension.getColumnType();
			if((columnType == ColumnType.PLAIN || columnType == ColumnType.ORG || columnType == ColumnType.ENUM || columnType == ColumnType.EMAIL || columnType == ColumnType.URL) && function == Function.ACTUAL) {
				return Boolean.TRUE;
			}			
		}
		return Boolean.FALSE;
	}
	
	/**
	 * Returns true. getInsightData keeps its results in a local set rather than in fields.
	 */
	@Override
	public Boolean isThreadSafe() {
		return Boolean.TRUE;
	}

	/**
	 * The labels and keys below are fixed strings. getTimeStatsKey also selects the display
	 * constant used when tracing validated dimensions.
	 */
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
		return "AGGREGATE_DIMENSION_COUNT";
	}
	
	@Override
	public String getTimeStatsKey() {
		return "DIM_COUNT_INSIGHT";
	}
	
	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		// A LinkedHashSet keeps results in dimension order and drops any insight equal to one
		// already added.
		Set<DescriptiveID> insightData = new LinkedHashSet<DescriptiveID>();
		InsightMeta insightMeta = this.insightPCMeta;
		getInsighData(insightMeta, this.insightConfig, insightData);
		return insightData.toArray(new DescriptiveID[insightData.size()]);
	}
	
	private void getInsighData(InsightMeta insightMeta, InsightConf insightsConf,  Set<DescriptiveID> insightData) throws NLPException {
		try {
			// insightMeta starts as this.insightPCMeta and is replaced only when the config is a
			// DimCountInsightConfig carrying non-null metadata.
			if(insightsConf != null){
				if (insightsConf instanceof DimCountInsightConfig) {
					DimCountInsightConfig dimCountInsightConfig = (DimCountInsightConfig) insightsConf;
					if(dimCountInsightConfig.getInsightMeta() != null) {
						insightMeta = dimCountInsightConfig.getInsightMeta();
					}
				}
			}
			
			/****column meta**/
			InsightDimension[] dimensionCols = insightMeta.getDimensions();
			// Each validated dimension yields at most one insight.
			for(InsightDimension dimension : dimensionCols) {
				LOGGER.log(Level.INFO,"validating...");
				if(validate(dimension)) {
					insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
					LOGGER.log(Level.INFO,"validated");
					// The overall configuration is read for each dimension from dbProp and must be
					// a DescriptiveIOConf. Otherwise the cast throws, and the failure is wrapped
					// as INSIGHT_FAILED below.
					DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf)dbProp.getInsightConfiguration();
					ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
	
					ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dimension);
					
					ComputationCriteria[] computationCriterias = null;
					InsightCriteria[] insightCriterias = insightMeta.getCriteria();
					Boolean topBottomCriteria = Boolean.FALSE;
					// Criteria are converted in their given order. With no criteria the array
					// stays null rather than empty.
					if(insightCriterias != null && insightCriterias.length > 0) {
						List<ComputationCriteria> criteriaList = new ArrayList<>();
						for (InsightCriteria criteria : insightCriterias) {
							criteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(criteria));
							if(criteria.getCriteriaType() == CriteriaType.RANKING || criteria.getCriteriaType() == CriteriaType.RANKING_PCT) {
								topBottomCriteria = Boolean.TRUE;
							}
						}
						computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
					}
						
					// The measure slot is null, so the count is taken on the dimension alone,
					// filtered by the converted criteria.
					CountParams countParams = new CountParams(null, computationDimension, computationCriterias, insightOverallConfiguration.getcNEngineConfiguration());
					Count count = null;
					// COUNT asks for a plain count, while DISTINCT_COUNT and ACTUAL use
					// getDistinctCount. Any other function leaves count null and produces no
					// insight.
					if(dimension.getFunction() == Function.COUNT) {
						count = computationEngine.getCount(countParams);
					} else if(dimension.getFunction() == Function.DISTINCT_COUNT || dimension.getFunction() == Function.ACTUAL) {
						count = computationEngine.getDistinctCount(countParams);
					}
					if(count != null) {
						LOGGER.log(Level.INFO,"Computation Output is not null");
						// The count value is turned into text and parsed back as a Numeric for the
						// column type. Only counts above one are kept, so a count of 1 yields
						// nothing while 2 is kept.
						Numeric aggVal = InsightSQLiteUtil.getNumericVal(dimension.getColumnType(), String.valueOf(count.getValue()));
						if(aggVal.toLong() > 1L) {
							DimCountInsight dimCountInsight = new DimCountInsight(count, dimension, insightOverallConfiguration);
							insightData.add(dimCountInsight);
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
