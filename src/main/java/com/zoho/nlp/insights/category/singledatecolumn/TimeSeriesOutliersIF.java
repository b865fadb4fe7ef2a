/*
 * Produces time-series outlier insights for each measure that can be grouped over a non-seasonal
 * date column. The public getInsightData picks the meta and target date column, then for every
 * measure that passes validate it converts the measure, the date column (with its first date
 * grouping function) and any criteria into computation-engine types. It asks the engine for
 * outliers through the service implementation. The two selectAnomalies overloads turn anomaly maps
 * into Outlier objects sorted by deviation. They keep the top two per side, and those decide
 * whether a general insight or an explain-data insight for one target date is added.
 */
package com.zoho.nlp.insights.category.singledatecolumn;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.Outliers;
import com.zoho.nlp.computationengine.configuration.OutlierConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.OutlierParams;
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
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.finder.TimeSeriesOutlierInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ExplainDataOutlierInsight;
import com.zoho.nlp.insights.insightdata.TimeSeriesOutliersInsight;
import com.zoho.nlp.insights.timeseries.Outlier;
import com.zoho.nlp.insights.timeseries.TimeSeriesUtil;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TimeSeriesOutliersIF extends DescriptiveIF{
	
	private static final Logger LOGGER	= Logger.getLogger(TimeSeriesOutliersIF.class.getName());
	private static final Integer DATE_POINT_LIMIT	= 1000;
	
	public TimeSeriesOutliersIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}
	
	public TimeSeriesOutliersIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration,DBProp dbProp) {
		super(insightPCMeta, insightConfiguration, dbProp);
	}

	/**
	 * Accepts a non-windowed measure with a supported aggregation when a non-seasonal date column is present.
	 */
	public boolean validate(InsightMeasure[] measureCols, InsightDimension[] dimensionCols) {
		
		// getFirst() holds the date dimensions; with none, no aggregation check is made and the
		// measure is rejected.
		InsightDimension[] dateColIndeces=InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols).getFirst();
		if(dateColIndeces.length>0){
			// Only the first measure is checked, so callers wrap each measure in its own
			// one-element array.
			InsightMeasure measureCol = measureCols[0];
			QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
			QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);
			
			WindowFunction wf = measureCol.getWindowFunction() != null ? measureCol.getWindowFunction().getWindowFunctionType() : null;
	
			// True when at least one non-seasonal date dimension exists; getInsightData relies on
			// this when it reads index 0 of that array.
			boolean notSeasonal = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateColIndeces).getSecond().length > 0;
			
			// A window function of type NORMAL counts the same as having no window function.
			boolean noWindow	= wf==null || wf.equals(WindowFunction.NORMAL);
			
			// A null aggregate rejects the measure; otherwise it must be one of the twelve listed
			// aggregates.
			return noWindow && notSeasonal && 
					grpMeaFun!=null &&
					(grpMeaFun==QueryFunction.SUM || grpMeaFun==QueryFunction.COUNT || grpMeaFun==QueryFunction.DISTINCT_COUNT || 
					grpMeaFun==QueryFunction.FORMULA || grpMeaFun==QueryFunction.AVG ||
					grpMeaFun == QueryFunction.MIN || grpMeaFun == QueryFunction.MAX || grpMeaFun == QueryFunction.MEDIAN || 
					grpMeaFun == QueryFunction.STANDARD_DEVIATION || grpMeaFun == QueryFunction.MODE ||
					grpMeaFun == QueryFunction.PERCENTILE || grpMeaFun == QueryFunction.VARIANCE);
			
		}
		return false;
	}

	@Override
	public Boolean isThreadSafe() {
		return Boolean.TRUE;
	}
	
	// Keeps at most the first two outliers in deviation order.
	private Outlier[] selectAnomalies(Map<String, Map<String,Double>> anomalies){
		List<Outlier> selectedAnomalies = new ArrayList<>();
		List<Outlier> outliers = new ArrayList<>();
		for(Map.Entry<String, Map<String,Double>> entry : anomalies.entrySet()){
			String key = entry.getKey();
			Map<String,Double> value = entry.getValue();
			Double dp = value.get("DeviationPercentage");
			Double cs = value.get("ContextualSignificance");
			Double expected = value.get("Expected");
			Double actual = value.get("Actual");
			Double difference = value.get("Difference");
			Outlier outlier = new Outlier(key,expected,actual,difference,dp,cs, (DescriptiveIOConf) dbProp.getInsightConfiguration());
			
			outliers.add(outlier);
		}
		
		Comparator<Outlier> deviationComparator = TimeSeriesUtil.getDeviationComparator();
		Collections.sort(outliers, deviationComparator);
		
		if(outliers.size() > 0){
			selectedAnomalies.add(outliers.get(0));
			if(outliers.size() > 1){
				selectedAnomalies.add(outliers.get(1));
			}
		}	
		
		return selectedAnomalies.toArray(new Outlier[selectedAnomalies.size()]);
	}
	
/**
 * Same selection, but each key is an index into dateValues that supplies the date text; a key
 * outside the list makes get throw IndexOutOfBoundsException.
 */
private Outlier[] selectAnomalies(Map<Integer, Map<String,Double>> anomalies, List<String> dateValues){
		
		List<Outlier> selectedAnomalies = new ArrayList<>();
		List<Outlier> outliers = new ArrayList<>();
		
		for(Map.Entry<Integer, Map<String,Double>> entry : anomalies.entrySet()){
			Integer key = entry.getKey();
			Map<String,Double> value = entry.getValue();
			Double dp = value.get("DeviationPercentage");
			Double cs = value.get("ContextualSignificance");
			Double expected = value.get("Expected");
			Double actual = value.get("Actual");
			Double difference = value.get("Difference");
			Outlier outlier = new Outlier(dateValues.get(key),expected,actual,difference,dp,cs, (DescriptiveIOConf) dbProp.getInsightConfiguration());
			
			outliers.add(outlier);
		}
		
		Comparator<Outlier> deviationComparator = TimeSeriesUtil.getDeviationComparator();
		Collections.sort(outliers, deviationComparator);
		
		if(outliers.size() > 0){
			selectedAnomalies.add(outliers.get(0));
			if(outliers.size() > 1){
				selectedAnomalies.add(outliers.get(1));
			}
		}
		return selectedAnomalies.toArray(new Outlier[selectedAnomalies.size()]);
	}

	@Override
	public String getInsightCategoryLabel() {
		return "DATE_INSIGHT_CATEGORY";
	}

	@Override
	public String getInsightSubCategoryLabel() {
		return "OUTLIER";
	}

	@Override
	public String getDescriptiveNameForLog() {
		return "OUTLIERS";
	}

	@Override
	public String getTimeStatsKey() {
		return "TIME_SERIES_OUTLIER_INSIGHT";
	}
	
	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		List<DescriptiveID> insights	= new ArrayList<>(); 
		InsightMeta insightMeta			= insightPCMeta;
		// Results are added to the list by the private overload, so a measure that fails
		// validation or gets no engine output adds nothing.
		getInsightData(insightMeta, (DescriptiveIC) insightConfig, insights);
		return insights.toArray(new DescriptiveID[insights.size()]);
	}

	private void getInsightData(InsightMeta insightMeta, DescriptiveIC descriptiveIC, List<DescriptiveID> insightData) throws NLPException{
		try{
			Integer	targetDateColIndex = null;
			// Only an outlier-specific config can replace the meta (when its meta is non-null) and
			// fix the date column; with any other config the instance's meta and the first
			// non-seasonal date column are used.
			if (descriptiveIC != null && descriptiveIC instanceof TimeSeriesOutlierInsightConfig) {
				TimeSeriesOutlierInsightConfig timeSeriesOutlierInsightConfig	= (TimeSeriesOutlierInsightConfig) descriptiveIC;
				if (timeSeriesOutlierInsightConfig.getInsightMeta() != null) {
					insightMeta	= timeSeriesOutlierInsightConfig.getInsightMeta();
				}
				targetDateColIndex	= timeSeriesOutlierInsightConfig.getTargetDateColIndex();
			}
			
			// Blacklisted meta yields no insights and no engine calls.
			if(!insightMeta.isMetaBlackListed()) {
				InsightMeasure[] measureCols	= insightMeta.getMeasures();
				InsightDimension[] dimensionCols = insightMeta.getDimensions();
				
				for(InsightMeasure measure : measureCols) {
					
					LOGGER.log(Level.INFO, "validating...");
					if(validate(new InsightMeasure[] { measure }, dimensionCols)) {
						insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
						LOGGER.log(Level.INFO, "validated");
						InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols).getFirst();
						
						// Index 0 is in range because validate has just confirmed a non-seasonal
						// date dimension exists.
						InsightDimension dateCol = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols).getSecond()[0];
						
						if(targetDateColIndex!=null){
							// The target index points into the full dimension array, not the
							// date-only one, and it overrides the default choice for every
							// measure.
							dateCol = dimensionCols[targetDateColIndex];
						}
						
						
						QueryFunction[] dateFuns	= InsightFinderUtil.getDateGrpFunctions(dateCol, null, dbProp, insightMeta);
						DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
						ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
						ComputationMeasure computationMeasure =ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measure);
						ComputationDimension computationDimension=ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
		
						Function dateFunction=null;
						// Only the first date grouping function is used; with none, a null
						// function is passed to the conversion.
						if (dateFuns != null && dateFuns.length > 0) {
							dateFunction = InsightFinderUtil.getFunction(dateFuns[0]);
						}
						
						computationDimension.setFunction(ComputationEngineConversion.getComputationColumnFunction(dateFunction));
						ComputationCriteria[] computationCriterias = null;
						InsightCriteria[] insightCriterias = insightMeta.getCriteria();
		
						// Criteria stay null when the meta has none, and are then passed to the
						// engine as null rather than as an empty array.
						if(insightCriterias!=null && insightCriterias.length>0)
						{
							List<ComputationCriteria> criteriaList = new ArrayList<>();
							for(InsightCriteria criteria : insightCriterias)
									{
										criteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(criteria));
									}
							computationCriterias = criteriaList.toArray(new ComputationCriteria [criteriaList.size()]);
						}
		
						
						 OutlierConfiguration outlierConfiguration = new OutlierConfiguration();
						 outlierConfiguration .setOutlierImplementation(OutlierConfiguration.OutlierImplementation.SERVICE_IMPLEMENTATION);
		
		
						  OutlierParams outlierParams = new OutlierParams(computationMeasure,computationDimension,null,computationCriterias,insightOverallConfiguration.getcNEngineConfiguration(),outlierConfiguration);
						// The outlier lookup sends the converted measure, date column and criteria
						// together with the engine configuration and the service-implementation
						// setting.
						Outliers outliers = computationEngine.getOutlier(outlierParams);
		
						if (outliers != null) {
							LOGGER.log(Level.INFO, "Computation Output is not null");
							
							// The explain-data path runs only when the EXPLAIN_DATA_NEW_FLOW user
							// property is true (default false) and the meta has a focused
							// criteria.
							if (NLPUtil.getUserPropertyBooleanValue("EXPLAIN_DATA_NEW_FLOW", false) && insightMeta.getFocusedCriteria() != null) {
								Outlier[] loweOutliers			= selectAnomalies(outliers.getLowerAnomalies());
								Outlier[] upperOutliers			= selectAnomalies(outliers.getUpperAnomalies());
								InsightCriteria targetCriteria	= insightOverallConfiguration.getTargetCriteria();
								
								Outlier explainDataFilteredOutlier	= null;
								// Lower outliers are searched first, and upper ones only if no
								// lower outlier matches. A match compares the outlier's date text
								// with the first date value of the target criteria, so a target
								// date outside the top two on each side gives no insight.
								for (int i = 0; i < loweOutliers.length; i++) {
									if (loweOutliers[i].getDateTime().equals(targetCriteria.getDateCriteriaValues()[0])) {
										explainDataFilteredOutlier	= loweOutliers[i];
										break;
									}
								}
								
								if (explainDataFilteredOutlier == null) {
									for (int i = 0; i < upperOutliers.length; i++) {
										if (upperOutliers[i].getDateTime().equals(targetCriteria.getDateCriteriaValues()[0])) {
											explainDataFilteredOutlier	= upperOutliers[i];
											break;
										}
									}
								}
								
								if (explainDataFilteredOutlier != null) {
									// The insight also carries the first criteria value of the
									// target criteria.
									ExplainDataOutlierInsight explainDataOutlierInsight	= new ExplainDataOutlierInsight(insightMeta, measure, null, dateCol, null, null, null, null, explainDataFilteredOutlier, targetCriteria.getCriteriaValues()[0], insightOverallConfiguration);
									insightData.add(explainDataOutlierInsight);
								}
								
							}
							else {
								Outlier[] loweOutliers			= selectAnomalies(outliers.getLowerAnomalies());
								Outlier[] upperOutliers			= selectAnomalies(outliers.getUpperAnomalies());
								// The selected arrays serve only to test whether any anomaly
								// exists; the insight itself is built from the full Outliers
								// result.
								if((loweOutliers.length > 0) || (upperOutliers.length > 0)){
									TimeSeriesOutliersInsight timeSeriesOutliersInsight	= new TimeSeriesOutliersInsight(insightMeta, measure, outliers,dateCol, insightOverallConfiguration);
									insightData.add(timeSeriesOutliersInsight);
								}
							}
						}
					}
				}
			}

		}
		catch(NLPException ne) {
			// NLPExceptions pass through unchanged so their own codes survive.
			throw ne;
		}
		catch(Exception e) {
			// Any other failure, including runtime errors from casts or array access above, is
			// wrapped as INSIGHT_FAILED.
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e );
		}
	}
}
