/*
 * Produces explain-data incline and decline narrations for the focused values of a non-date
 * criteria. For each measure that passes validation, it takes a date column and a category column
 * and computes the measure's overall growth over the dates and its growth per focused value. It
 * hands both results to the narrator, which appends the insights. The public getInsightData
 * collects results through the private overload, which resolves metadata and columns, optionally
 * by index from an ExplainDataInclineDeclineInsightConfig, and then calls
 * handleGrowthByCategoryDate1 for each measure. Only non-percent SUM measures without windows are
 * processed, with at least one date and one non-date dimension and a target criteria not of DATE
 * type.
 */
package com.zoho.nlp.insights.category.explainData;

import com.zoho.nlp.computationengine.CategoryGrowth;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.Growth;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.CategoryGrowthParams;
import com.zoho.nlp.computationengine.params.GrowthParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtilAPI;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.ExplainDataInclineDeclineInsightConfig;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * this class deals with explain data incline - decline
 * takes the focused criteria values of a non date column
 * and narrates their growth over a date column
 */

public class ExplainDataInclineDeclineIF extends DescriptiveIF {
	
	private static final Logger LOGGER = Logger.getLogger(ExplainDataInclineDeclineIF.class.getName());

	public ExplainDataInclineDeclineIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}
	
	public ExplainDataInclineDeclineIF(InsightMeta insightPCMeta,
			DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightPCMeta,insightConfiguration, dbProp);
	}

	
	
	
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
		return "INCLINE_DECLINE";
	}

	@Override
	public String getDescriptiveNameForLog() {
		return "EXPLAIN_DATA_INCLINE_DECLINE";
	}
	
	@Override
	public String getTimeStatsKey() {
		return "EXPLAIN_DATA_INC_DEC_INSIGHT";
	}
	
	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		// The narrator appends the insights, so their count is unknown until every measure is
		// processed.
		List<DescriptiveID> insights = new ArrayList<>();
		InsightMeta insightMeta = this.insightPCMeta;
		getInsightData(insightMeta, this.insightConfig, insights);
        return insights.toArray(new DescriptiveID[insights.size()]);
	}

	/**
	 * Requires a SUM aggregate, no window, a non-percent measure, at least one date and one
	 * non-date dimension, and a target criteria not of DATE type. The dimension check is what lets
	 * getInsightData read dateCols[0] safely.
	 */
	public boolean validate(InsightMeasure measureCol, InsightDimension[] dimensionCols , InsightCriteria targetCriteria) {
		
		Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
		InsightDimension[] dateColIndeces = dimIndeces.getFirst();    
		InsightDimension[] nonDateColIndeces = dimIndeces.getSecond();
        
        QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
		QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);
		boolean testMesure = grpMeaFun !=null && (grpMeaFun  == QueryFunction.SUM );
		boolean window= InsightFinderUtil.isWindowPresent(measureCol);
		boolean notPercent = measureCol.getColumnType()!=ColumnType.PERCENT;
		boolean isNonDateCriteria = targetCriteria.getColumnType() != ColumnType.DATE;

		return notPercent && !window && dateColIndeces.length>0 && nonDateColIndeces.length>0 && testMesure && isNonDateCriteria;
	}

	private void  getInsightData(InsightMeta insightMeta,InsightConf insightConf,List<DescriptiveID> insightData) throws NLPException{
		 // These index overrides stay null unless a matching config with non-null metadata
		 // supplies them.
		 Integer targetDateColIndex = null;
		 Integer targetNonDateColIndex = null;
        // The config's metadata replaces the finder's only when present; its column indexes are
        // read in the same branch and are ignored when that metadata is null.
        if (insightConf != null
				&& insightConf instanceof ExplainDataInclineDeclineInsightConfig) {
        	ExplainDataInclineDeclineInsightConfig explainDataInclineDeclineInsightConfig = (ExplainDataInclineDeclineInsightConfig) insightConf;
			if (explainDataInclineDeclineInsightConfig.getInsightMeta() != null) {
				insightMeta = explainDataInclineDeclineInsightConfig.getInsightMeta();
				targetDateColIndex = explainDataInclineDeclineInsightConfig.getTargetDateColIndex();
				targetNonDateColIndex = explainDataInclineDeclineInsightConfig.getTargetNonDateColIndex();
			}
		}
        // Blacklisted metadata produces nothing.
        if (!insightMeta.isMetaBlackListed()) {
			InsightMeasure[] measureCols = insightMeta.getMeasures();
			InsightDimension[] dimensionCols = insightMeta.getDimensions();
			for (int i = 0; i < measureCols.length; i++) {
				InsightMeasure measureCol = measureCols[i];
				LOGGER.log(Level.INFO,"validating");
				// The target criteria comes from the database properties' configuration, cast to
				// DescriptiveIOConf, and each measure is checked on its own.
				if (validate(measureCol, dimensionCols,((DescriptiveIOConf)dbProp.getInsightConfiguration()).getTargetCriteria())) {
					this.insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
					LOGGER.log(Level.INFO,"validated");
					Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
					InsightDimension[] dateCols = dimIndeces.getFirst();    
					InsightDimension[] nonDateCols = dimIndeces.getSecond();
					
					InsightDimension dateCol = null;
					InsightDimension nonDateCol = null;
					
					// Override indexes address the full dimension array, not the date or non-date
					// subsets, so an index of 2 picks dimensionCols[2] whatever its type. Without
					// an override the first date dimension is used, which validate has ensured
					// exists.
					if(targetDateColIndex != null) {
						dateCol = dimensionCols[targetDateColIndex];
					}else {
						dateCol = dateCols[0];
					}
					
					if(targetNonDateColIndex != null) {
						nonDateCol = dimensionCols[targetNonDateColIndex];
					}else {
						// Without an index, the non-date column is the one InsightColumnUtil picks
						// from the candidates using the database details, not simply the first.
						nonDateCol = (InsightDimension) InsightColumnUtil.getBestColumn(nonDateCols, dbProp.getdBDetails());
					}
						handleGrowthByCategoryDate1(measureCol, dateCol,nonDateCol, insightData, dbProp, insightMeta);
				}
			}
		}
	}
	
	
	/**
	 * Computes the overall growth by date and the growth per focused category value, then passes
	 * both to the narrator, which appends insights into the given list.
	 */
	private void handleGrowthByCategoryDate1(InsightMeasure msrColumn,
			InsightDimension targetDateCol, InsightDimension dimColumn ,  List<DescriptiveID> insights,
			DBProp dbProp,InsightMeta insightMeta) throws NLPException{		
		try {
			
			// A new SQLite helper is made per call and is used only to choose the date grouping
			// function once category growth is available.
			InsightSQLiteUtilAPI insightSQLiteUtilAPI = new InsightSQLiteUtilAPI();

			QueryFunction meaFun = InsightFinderUtil.getSQLFunction(msrColumn.getFunction());
			QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(msrColumn, meaFun);
			
			// No aggregate function means no computation and no insight.
			if(grpMeaFun != null) {
	        	DescriptiveIOConf insightConfiguration =  ((DescriptiveIOConf)dbProp.getInsightConfiguration());
	        	ComputationEngine computationEngine = insightConfiguration.getComputationEngine();
	        	ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(msrColumn);
	        	ComputationDimension dateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(targetDateCol);
	        	ComputationDimension nonDateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dimColumn);
	        	ComputationCriteria[] computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightMeta.getCriteria());
	        	
	        	// Overall growth uses only the measure, the date dimension and the criteria; it is
	        	// the total trend passed to the narrator along with the per-category growth.
	        	GrowthParams growthParams = new GrowthParams(computationMeasure, dateDimension, computationCriterias, insightConfiguration.getcNEngineConfiguration());
	        	Growth growthByDate = computationEngine.getGrowth(growthParams);
	        	
	        	InsightCriteria targetCriteria = insightConfiguration.getTargetCriteria();
	    		// The categories are restricted to the target criteria's values, so per-category
	    		// growth is computed only for the focused values.
	    		CategoryConfiguration categoryConfiguration = new CategoryConfiguration(nonDateDimension, targetCriteria.getCriteriaValues(), InsightConstants.MAX_CATEGORY_INSIGHTS, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
	        	CategoryGrowthParams categoryGrowthParams = new CategoryGrowthParams(computationMeasure, dateDimension, nonDateDimension, computationCriterias, insightConfiguration.getcNEngineConfiguration(), categoryConfiguration);
	        	CategoryGrowth growthByCategoryDate = computationEngine.getGrowth(categoryGrowthParams);
	        	
	        	// Only the category growth is null-checked; the overall growth goes to the
	        	// narrator as the engine returned it.
	        	if(growthByCategoryDate != null) {
	        		// The date grouping function is chosen only when there is category growth to
	        		// narrate, from the date column, properties and metadata.
	        		Function refinedDateFun = insightSQLiteUtilAPI.getBestGrpByDateFun(targetDateCol, dbProp, insightMeta);
	        		InsightNarrator.getExplainDataInclineDeclineNarration(targetCriteria.getCriteriaValues(), growthByDate, growthByCategoryDate, msrColumn, targetDateCol, dimColumn, refinedDateFun, insightConfiguration, insights);
	        	}
			}
		}catch(NLPException ne) {
			// Checked insight errors pass through unchanged; any other exception is wrapped as
			// INSIGHT_FAILED with a message naming growth handling.
			throw ne;
		}catch(Exception ee) {
			throw new NLPException(InsightExceptions.INSIGHT_FAILED , ee , "Exception occured while handling growth insights");
		}
	}
}
