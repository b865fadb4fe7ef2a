/*
 * Produces explain-data rank insights. For each measure that passes validation, it picks a
 * category column, with the target criteria's column taking priority over the first date or
 * non-date dimension. It then asks the computation engine for the measure's concentration across
 * that column's values and reports the focused value's contribution, its percentage and its
 * position among the values. The public getInsightData collects results through the private
 * overload, which resolves the metadata and columns and hands each measure to
 * getCategoryContribution. That method checks that the concentration map holds the focused value
 * before getFocusedCriteriaRank derives the position from the map. Checked failures pass through,
 * and any other exception is wrapped as an insight failure.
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
import com.zoho.nlp.computationengine.params.TopDataFinderParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.category.singlenondatecolumn.ParetoAnalysisIF;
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
import com.zoho.nlp.insights.finder.ExplainDataCategoryRankConfig;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ExplainDataCategoryRankInsight;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * this class deals with explain data category insights
 * takes the focused criteria value and ranks it by its contribution
 * among the category values of the target column
 */
public class ExplainDataCategoryRankIF extends DescriptiveIF {
	
	private static final Logger LOGGER = Logger.getLogger(ParetoAnalysisIF.class.getName());

	@Override
	public Boolean isThreadSafe() {
		return Boolean.TRUE;
	}

	@Override
	public String getInsightCategoryLabel() {
		return "EXPLAINDATA_INSIGHT_CATEGORY";
	}

	@Override
	public String getInsightSubCategoryLabel() {
		return "MEASURE_COMPARISION";
	}

	@Override
	public String getDescriptiveNameForLog() {
		return "CATEGORY_RANK";
	}
	@Override
	public String getTimeStatsKey() {
		return "EXPLAIN_DATA_CAT_RANK_INSIGHT";
	}
	
	/**
	 * insightConfig is whatever the superclass sets here; the private getInsightData uses it only
	 * when it is an ExplainDataCategoryRankConfig.
	 */
	public ExplainDataCategoryRankIF(InsightMeta insightPCMeta,
			DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}
	
	public ExplainDataCategoryRankIF(InsightMeta insightPCMeta,
			DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightPCMeta,insightConfiguration, dbProp);
	}

	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		// A list is used because the count is unknown up front: each valid measure adds at most
		// one insight, and none when the focused value is missing from the concentration.
		List<DescriptiveID> insights = new ArrayList<>();
		InsightMeta insightMeta = this.insightPCMeta;
		getInsightData(insightMeta, this.insightConfig, insights);
        return insights.toArray(new DescriptiveID[insights.size()]);
	}

	/**
	 * Accepts a measure only when it is not a percent column, has no window function or only the
	 * NORMAL kind, and aggregates by SUM, COUNT, DISTINCT_COUNT, AVG, ACTUAL or FORMULA. Only
	 * measureCols[0] is examined, so callers pass a single-element array.
	 */
	public boolean validate(InsightMeasure[] measureCols, InsightDimension[] dimensionCols) {
		InsightMeasure measureCol = measureCols[0];
		Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil
				.getDateAndNonDateDimIndeces(dimensionCols);
		InsightDimension[] nonDateColIndeces = dimIndeces.getSecond();

        QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
		QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);
		
		// A null window function is checked first so that a measure without one counts as
		// unwindowed instead of throwing.
		WindowFunction wf = measureCol.getWindowFunction()!=null?measureCol.getWindowFunction().getWindowFunctionType():null;
		boolean noWindow= wf==null||wf.equals(WindowFunction.NORMAL);
		boolean notPercent = measureCol.getColumnType()!=ColumnType.PERCENT;
		return  notPercent && noWindow && grpMeaFun !=null && (grpMeaFun  == QueryFunction.SUM || grpMeaFun  == QueryFunction.COUNT || grpMeaFun  ==(QueryFunction.DISTINCT_COUNT) || grpMeaFun  == QueryFunction.AVG || grpMeaFun == QueryFunction.ACTUAL ||grpMeaFun == QueryFunction.FORMULA );
	}

	private void  getInsightData(InsightMeta insightMeta,InsightConf insightConf,  List<DescriptiveID> insightData) throws NLPException{
		try { 
			 
	        // A config of the matching type can replace the instance metadata, but only when its
	        // own metadata is non-null; otherwise the finder's metadata stays in force.
	        if (insightConf != null
					&& insightConf instanceof ExplainDataCategoryRankConfig) {
				ExplainDataCategoryRankConfig explainDataCategoryRankConfig = (ExplainDataCategoryRankConfig) insightConf;
				if (explainDataCategoryRankConfig.getInsightMeta() != null) {
					insightMeta = explainDataCategoryRankConfig.getInsightMeta();
				}
			}
	        // Blacklisted metadata yields no insights and no error.
	        if (!insightMeta.isMetaBlackListed()) {

				InsightMeasure[] measures = insightMeta.getMeasures();
				InsightDimension[] dimensions = insightMeta.getDimensions();

				for (InsightMeasure measure : measures) {
					LOGGER.log(Level.INFO,"validating...");
					// Each measure is validated on its own by wrapping it in a one-element array,
					// so a failing measure does not stop the others.
					if (validate(InsightFinderUtil.getInsightMetaArr(measure), dimensions)) {
						this.insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated")); 
						LOGGER.log(Level.INFO,"validated");    

						// The first non-date and first date dimensions are only defaults, and
						// either stays null when none exists; the target criteria column below can
						// replace one of them.
						InsightDimension[] bestNonDateDimensions = 
								InsightFinderUtil.getNonDateDimensions(dimensions);
						
						InsightDimension[] dateDimensions =
								InsightFinderUtil.getDateAndNonDateDimIndeces(dimensions).getFirst();
						
						
						InsightDimension dateDimension = null;
						InsightDimension dateCol = null;
						InsightDimension nonDateCol = null;
						
						if(dateDimensions.length != 0) {
							dateCol = dateDimensions[0];
						}
						
						if(bestNonDateDimensions.length != 0) {
							nonDateCol = bestNonDateDimensions[0];
						}
						
						// The target's column type decides which slot it overrides: a DATE target
						// replaces the date column, and any other type replaces the non-date
						// column. For example, a target on a region column keeps the first date
						// dimension as dateCol and makes region the category column.
						if(((DescriptiveIOConf)dbProp.getInsightConfiguration()).getTargetCriteria().getColumnType() == ColumnType.DATE) {
							dateCol = ((DescriptiveIOConf)dbProp.getInsightConfiguration()).getTargetCriteriaColumn();
						}else {
							nonDateCol = ((DescriptiveIOConf)dbProp.getInsightConfiguration()).getTargetCriteriaColumn();
						}
						
						// A non-date column is preferred as the category, with the date column
						// passed alongside it. Only when no non-date column exists is the date
						// column used alone, with a null category dimension. With neither column,
						// the measure is skipped silently.
						if(nonDateCol != null) {
							getCategoryContribution(measure, nonDateCol, dateCol, null, insightMeta,insightData);
						}else if(dateCol != null) {
							getCategoryContribution(measure, null, dateCol, null, insightMeta,insightData);
						}
					}
				}
		}}catch(NLPException ne) {
			// Checked insight errors propagate unchanged. Anything else, such as a
			// ClassCastException when the configuration is not a DescriptiveIOConf, becomes an
			// INSIGHT_FAILED NLPException with the cause attached.
			throw ne;
		}catch(Exception ee) {
			throw new NLPException(InsightExceptions.INSIGHT_FAILED , ee);
		}
	}
	
	/**
	 * Computes the concentration of the measure across category values and appends one rank
	 * insight for the focused value. kType goes straight into the insight, and the private caller
	 * always supplies null.
	 */
	void getCategoryContribution( InsightMeasure measureCol, InsightDimension dimColumn, InsightDimension targetDateCol,  String kType,
			InsightMeta iMeta,  List<DescriptiveID> iDataList) throws Exception {
		 
		
		QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
		QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);
		
		// Without an aggregate function nothing is computed and no insight is added.
		if(grpMeaFun != null) {
	        	DescriptiveIOConf insightConfiguration =  ((DescriptiveIOConf)dbProp.getInsightConfiguration());
	        	ComputationEngine computationEngine = insightConfiguration.getComputationEngine();
	        	ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measureCol);
	        		ComputationDimension dimension = ComputationEngineConversion.convertInsightDimToComputationDim(dimColumn);	        	
			        	
	        		ComputationDimension dateDimension = null;
	        		if(targetDateCol != null) {
	        			dateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(targetDateCol);	
	        		}
			        	ComputationCriteria[] computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(iMeta.getCriteria());
			        	
			        	CategoryConfiguration categoryConfiguration = null;
			        	CategoryConcentrationParams categoryConcentrationParams = null;
			        	InsightCriteria targetCriteria = insightConfiguration.getTargetCriteria();
			        	// The focused key defaults to the first raw criteria value. For a DATE
			        	// target it is replaced below by the first date-form value, because that
			        	// key is what the concentration map is looked up with.
			        	String focusedValueKey = targetCriteria.getCriteriaValues()[0];
			        	
			        	// For a DATE target, the categories are the date dimension's values
			        	// returned by getTopDataGroupByDimension, and the date dimension is the
			        	// primary grouping with the non-date one second. Otherwise the non-date
			        	// dimension is primary, its categories are the configuration's sorted
			        	// category values, and the possibly null date dimension is second.
			        	if(targetCriteria.getColumnType().equals(ColumnType.DATE)) {
			        		
			        		TopDataFinderParams topDataFinderParams = new TopDataFinderParams(computationMeasure, dateDimension, computationCriterias, insightConfiguration.getcNEngineConfiguration(), 20, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
			        		String[] values = computationEngine.getTopDataGroupByDimension(topDataFinderParams);
			        		focusedValueKey = targetCriteria.getDateCriteriaValues()[0];
			        		categoryConfiguration = new CategoryConfiguration(dateDimension, values, InsightConstants.MAX_CATEGORY_INSIGHTS, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
				        	categoryConcentrationParams = new CategoryConcentrationParams(computationMeasure, dateDimension, dimension, computationCriterias, insightConfiguration.getcNEngineConfiguration(), categoryConfiguration);
			        	}
			        	else {
			        		categoryConfiguration = new CategoryConfiguration(dimension, ((DescriptiveIOConf)dbProp.getInsightConfiguration()).getSortedCategoryValues(),
									InsightConstants.MAX_CATEGORY_INSIGHTS, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
			        			 categoryConcentrationParams = new CategoryConcentrationParams(computationMeasure, dimension, dateDimension, computationCriterias, insightConfiguration.getcNEngineConfiguration(), categoryConfiguration);
			        	}

			        	CategoryConcentration categoryConcentration = computationEngine.getConcentration(categoryConcentrationParams);
			        	// A null concentration means no insight, and a focused value absent from
			        	// the map also ends the method without adding one.
			        	if(categoryConcentration != null) {
								// pass the category distribution result
								// form insight
			        			ComputationPair<String, String> focusedValueContribution= categoryConcentration.getConcentrationMap().get(focusedValueKey);
			        			if(focusedValueContribution == null) {
			        				return;
			        			}
			        			
			        			// The pair's first element is the contribution value and its
			        			// second the percentage; both stay strings for the insight.
			        			String contributionValue = focusedValueContribution.getFirst();
			        			String contributionPercentage = focusedValueContribution.getSecond();
			        			
			        			// The rank is computed before the concentration is attached to the
			        			// insight, so the attached map no longer holds a null key even if
			        			// the engine returned one.
			        			Pair<String, String> rank =  getFocusedCriteriaRank(categoryConcentration, focusedValueKey);
			        			
			        			// The insight records the raw first criteria value, even for a
			        			// DATE target where the lookup used the date-form key.
			        			ExplainDataCategoryRankInsight categoryRankInsight = new ExplainDataCategoryRankInsight(measureCol,dimColumn,targetDateCol, contributionValue, contributionPercentage,rank,targetCriteria.getCriteriaValues()[0], kType, null, ((DescriptiveIOConf)dbProp.getInsightConfiguration()));
			        			categoryRankInsight.setCategoryConcentration(categoryConcentration);
			        			iDataList.add(categoryRankInsight);
										
								}
	        	}
	}
        	
        	// returns the 1-based position of the focused value in the concentration map and the total value count
        	private static Pair<String,String> getFocusedCriteriaRank(CategoryConcentration categoryConcentration, String focusValueKey) {
        			// The null key is removed from the engine's map in place; left in,
        			// entry.getKey().equals below could throw on it.
        			if(categoryConcentration.getConcentrationMap().containsKey(null)) {
        				categoryConcentration.getConcentrationMap().remove(null);
        			}
        			
        		
        		int target = 0;
        		// Counts the entries visited before the match, so the position follows the map's
        		// iteration order. For example, keys A, B, C with focus B stop at target 1 and
        		// give rank 2 of 3.
        		for(Map.Entry<String,ComputationPair<String,String>> entry : categoryConcentration.getConcentrationMap().entrySet()) {
        		    if(entry.getKey().equals(focusValueKey)) {
        		      break;
        		    }
        		    target++;
        		}
				// The total is taken after the null key was removed, so it counts only non-null
				// values.
				int totalCriteriaValues = categoryConcentration.getConcentrationMap().size();
				return new Pair<String,String>(String.valueOf(target+1), String.valueOf(totalCriteriaValues));
	}
}
