/*
 * Finds upper and lower anomalies by running an RPCA outlier detector over series values given as
 * strings, and caches the detector's result. The first call to either anomaly method runs
 * detection; later calls return maps from that cached result and ignore their arguments and meta.
 * getExplanation reads the same cache, so an anomaly method must be called first.
 */
package com.zoho.nlp.insights.timeseries;

import com.zlabs.ml.algo.anomalydetection.rpca.OutlierDetector;
import com.zlabs.ml.algo.anomalydetection.rpca.QueryResult;
import com.zlabs.ml.algo.anomalydetection.rpca.RPCAParameters;
import com.zlabs.ml.wrapper.api.data.TimeSeriesData;

import java.util.ArrayList;
import java.util.Map;

/**
 * <p> The ZlabsOulierAPI is ML based calss used for anomaly testing for Time series and 
 *         this will provide wrapper class for outlier and using ML 
 */
public class ZlabsOutlerAPI  extends InsightOutlierAPI{
    /**
     * One parameter object per instance, reused for each detection; only the filter threshold is
     * set in this class.
     */
    RPCAParameters rpcaParameters = new RPCAParameters();
    /**
     * Null until findOutliers runs; after that it is never cleared.
     */
    QueryResult queryResult = null;
   
    /**
     *
     * @param deviationPercentage Deviation percentage
     * @param serviceContext service layer service context
     */
    public ZlabsOutlerAPI(Double deviationPercentage, Object serviceContext) {
        super(deviationPercentage,serviceContext);
    }

    @Override
    public Map<Integer, Map<String, Double>> getLowerAnomalies(ArrayList<String> timeSeriesVals, InsightOutlierMeta insightOutlierMeta) throws Exception {
         // A cached result is returned as is, even when different series values are passed.
         if(queryResult != null){
            return queryResult.getLowerAnomalies();
        }
        findOutliers(timeSeriesVals);
        return queryResult.getLowerAnomalies();
    }

    @Override
    public Map<Integer, Map<String, Double>> getUpperAnomalies(ArrayList<String> timeSeriesVals, InsightOutlierMeta insightOutlierMeta) throws Exception {
        if(queryResult != null){
            return queryResult.getUpperAnomalies();
        }
        findOutliers(timeSeriesVals);
        return queryResult.getUpperAnomalies();
    }

    @Override
    public Map<Integer, Map<String, Double>> getExplanation() throws Exception {
        return queryResult.getExplanation();
    }

    private void findOutliers(ArrayList<String> timeSeriesVals) throws Exception {
        OutlierDetector od = new OutlierDetector();
        TimeSeriesData tsData = new TimeSeriesData(timeSeriesVals);
         // The constructor's deviation percentage is passed to setFilterAnomaliesBelow before each
         // detection run.
         rpcaParameters.setFilterAnomaliesBelow(deviationPercentage);
        // The one stored result feeds both anomaly getters and getExplanation, so all three
        // describe the same detection run.
        queryResult = (QueryResult) od.detectOutlier(tsData, rpcaParameters);
    }
    
}
