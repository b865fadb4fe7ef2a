/*
 * Produces trend insights for each measure that can be grouped over a non-seasonal date column.
 * getInsightData picks the meta and target date column, validates each measure on its own and
 * converts the measure, date column and criteria into computation-engine types. It requests a
 * trend with the ZLABS_INSIGHTS scope. A non-null trend becomes a TimeSeriesTrendInsight, and a
 * null one is only logged.
 */
package com.zoho.nlp.insights.category.singledatecolumn;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.Trend;
import com.zoho.nlp.computationengine.configuration.TrendConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.exception.NLPException;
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
import com.zoho.nlp.insights.finder.TrendInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.TimeSeriesTrendInsight;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TrendIF extends DescriptiveIF{

	private static final Logger LOGGER = Logger.getLogger(TrendIF.class.getName());
	
	public TrendIF(InsightMeta insightPCMeta,DBProp dbProp) {
		super(insightPCMeta,dbProp);

	}
	public TrendIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration,DBProp dbProp) {
		super(insightPCMeta, insightConfiguration, dbProp);
	}

	@Override
	public Boolean isThreadSafe() {
		return Boolean.TRUE;
	}
	
	@Override
	public String getInsightCategoryLabel() {
		return "DATE_INSIGHT_CATEGORY";
	}

	@Override
	public String getInsightSubCategoryLabel() {
		return "TREND";
	}

	@Override
	public String getDescriptiveNameForLog() {
		return "TREND";
	}
	@Override
	public String getTimeStatsKey() {
		return "TREND_INSIGHT";
	}
	

	
	/**
	 * Same acceptance rules as the outlier finder plus a column-type check; only measureCols[0] is
	 * examined, and a missing date dimension rejects at once.
	 */
	public boolean validate(InsightMeasure[] measureCols, InsightDimension[] dimensionCols) {
		
		InsightDimension[] dateColIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols).getFirst();
		if(dateColIndeces.length>0){
			InsightMeasure measureCol = measureCols[0];
			QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
			QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);
			
			// A NORMAL window type is treated like no window function at all.
			WindowFunction wf = measureCol.getWindowFunction() != null ? measureCol.getWindowFunction().getWindowFunctionType() : null;
	
			boolean noWindow = wf==null || wf.equals(WindowFunction.NORMAL);
			
			// Guarantees a non-seasonal date dimension, so getInsightData can safely read index 0
			// of that array.
			boolean notSeasonal = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateColIndeces).getSecond().length > 0;
			boolean notPercent	= measureCol.getColumnType() != ColumnType.PERCENT;	// Trend is not computed for PERCENT measures.
			
			return notPercent && noWindow && notSeasonal && 
					grpMeaFun!=null &&
					(grpMeaFun==QueryFunction.SUM || grpMeaFun==QueryFunction.COUNT || grpMeaFun==QueryFunction.DISTINCT_COUNT ||
					 grpMeaFun==QueryFunction.FORMULA || grpMeaFun==QueryFunction.AVG ||
					 grpMeaFun == QueryFunction.MIN || grpMeaFun == QueryFunction.MAX || grpMeaFun == QueryFunction.MEDIAN || 
					 grpMeaFun == QueryFunction.STANDARD_DEVIATION || grpMeaFun == QueryFunction.MODE ||
					 grpMeaFun == QueryFunction.PERCENTILE || grpMeaFun == QueryFunction.VARIANCE );
		}
		return false;
	}

	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		List<DescriptiveID> insights  = new ArrayList<>();
		
		InsightMeta insightMeta = insightPCMeta;
		// The config is passed without a cast; the private method checks its type itself.
		getInsightData(insightMeta, insightConfig, insights);
		return insights.toArray(new DescriptiveID[insights.size()]);

	}

	private void getInsightData(InsightMeta insightMeta,InsightConf insightConfiguration, List<DescriptiveID> insightData) throws NLPException{
		
		try{
			Integer targetDateColIndex=null;
			// Only a trend-specific config can replace the meta (when its meta is non-null) and
			// fix the date column index.
			if(insightConfiguration!=null && insightConfiguration instanceof TrendInsightConfig){
				TrendInsightConfig trendInsightConfig=(TrendInsightConfig) insightConfiguration;
				if(trendInsightConfig.getInsightMeta()!=null){
					insightMeta=trendInsightConfig.getInsightMeta();
				}
				targetDateColIndex=trendInsightConfig.getTargetDateColIndex();
			}
			// Blacklisted meta produces no trend insights.
			if (!insightMeta.isMetaBlackListed()) 
			{
				InsightMeasure[] measureCols	= insightMeta.getMeasures();
				InsightDimension[] dimensionCols= insightMeta.getDimensions();
	
				for (InsightMeasure measure : measureCols) {
	
					LOGGER.log(Level.INFO, "validating...");
					if(validate(new InsightMeasure[] { measure }, dimensionCols)) {
						insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
						LOGGER.log(Level.INFO, "validated");
						InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols).getFirst();
						// Defaults to the first non-seasonal date dimension; a target index, if
						// set, points into the full dimension array and replaces it for every
						// measure.
						InsightDimension dateCol = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols).getSecond()[0];
						
						if(targetDateColIndex!=null){
							dateCol = dimensionCols[targetDateColIndex];
						}
						
						
						DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
						ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
						ComputationMeasure computationMeasure =ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measure);
						// Unlike the outlier finder, no date grouping function is set on the
						// converted dimension here.
						ComputationDimension computationDimension=ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
						TrendConfiguration  trendConfiguration = new TrendConfiguration(TrendConfiguration.TrendScope.ZLABS_INSIGHTS);
						ComputationCriteria[] computationCriterias = null;
						InsightCriteria[] insightCriterias = insightMeta.getCriteria();
						// Criteria stay null when the meta has none, and are passed on as null.
						if(insightCriterias!=null && insightCriterias.length>0) {
							List<ComputationCriteria> criteriaList = new ArrayList<>();
							for(InsightCriteria criteria : insightCriterias) {
								criteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(criteria));
							}
							computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
						}
						// A null result means no trend was produced; it leads to a warning and no
						// insight for this measure.
						Trend trendObj = computationEngine.getTrend(computationMeasure,computationDimension,computationCriterias,trendConfiguration,insightOverallConfiguration.getcNEngineConfiguration());
						if(trendObj!=null) {
							LOGGER.log(Level.INFO, "Computation Output is not null");
							TimeSeriesTrendInsight timeSeriesTrendInsight = new TimeSeriesTrendInsight(insightMeta,insightOverallConfiguration,measure,dateCol,trendObj);
							insightData.add(timeSeriesTrendInsight);
						}else{
							LOGGER.log(Level.WARNING, "Trend Component is not deduced from ZLabs API");
						}
					}
				}
			}

		}catch(NLPException ne){
			// NLPExceptions are rethrown as is; any other exception is wrapped as INSIGHT_FAILED.
			throw ne;
		}catch(Exception e){
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e );
		}
	}
}
