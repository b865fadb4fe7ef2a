package com.zoho.nlp.insights.timeseries;

import java.util.ArrayList;
import java.util.Map;

/**
 * <p> This class is main class used for Outliet(which is used for upper and lower anomalies)
 *         to get the anomalies value from @param timeSeriesVals
 */
public abstract class InsightOutlierAPI {
    
    protected Object serviceContext;
    protected Double deviationPercentage;
    
    /**
     *
     * @param deviationPercentage deviation percentage parameter
     * @param serviceContext service layer service context
     */
    public InsightOutlierAPI(Double deviationPercentage, Object serviceContext) {
        this.serviceContext=serviceContext;
        this.deviationPercentage=deviationPercentage;
    }
    
    /**
     * 
     * @param timeSeriesVals time series values
     * @param insightOutlierMeta insight outlier meta data
     * @return outlier map value
     * @throws Exception the abstract exception
     */
    public abstract Map<Integer, Map<String, Double>> getLowerAnomalies(ArrayList<String> timeSeriesVals, InsightOutlierMeta insightOutlierMeta) throws Exception;
    
    /**
     * 
     * @param timeSeriesVals time series values
     * @param insightOutlierMeta insight outlier details
     * @return upper value of outlier map
     * @throws Exception the abstract exception
     */
    public abstract Map<Integer, Map<String, Double>> getUpperAnomalies(ArrayList<String> timeSeriesVals, InsightOutlierMeta insightOutlierMeta)  throws Exception;
    
    /**
     * 
     * @return Outlier map value
     * @throws Exception the abstract exception
     */
    public abstract  Map<Integer, Map<String, Double>> getExplanation() throws Exception;
    
}
