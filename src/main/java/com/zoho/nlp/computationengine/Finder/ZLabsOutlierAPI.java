/*
 * Finds outliers in a time series with an RPCA outlier detector and answers lower-anomaly,
 * upper-anomaly and explanation requests from one stored result. Whichever anomaly getter is
 * called first runs detection on its series. Every later call returns that stored result, whatever
 * series or meta is passed.
 */
package com.zoho.nlp.computationengine.Finder;

import com.zlabs.ml.algo.anomalydetection.rpca.OutlierDetector;
import com.zlabs.ml.algo.anomalydetection.rpca.QueryResult;
import com.zlabs.ml.algo.anomalydetection.rpca.RPCAParameters;
import com.zlabs.ml.wrapper.api.data.TimeSeriesData;
import com.zoho.nlp.insights.timeseries.InsightOutlierAPI;
import com.zoho.nlp.insights.timeseries.InsightOutlierMeta;

import java.util.ArrayList;
import java.util.Map;

public class ZLabsOutlierAPI extends InsightOutlierAPI{

    /**
     * Reused across runs; its anomaly filter threshold is set from deviationPercentage before each
     * detection.
     */
    RPCAParameters rpcaParameters = new RPCAParameters();
    QueryResult queryResult = null;
    public ZLabsOutlierAPI(Double deviationPercentage, Object serviceContext) {
        super(deviationPercentage, serviceContext);
        
    }

    @Override
    public Map<Integer, Map<String, Double>> getLowerAnomalies(ArrayList<String> timeSeriesVals,
            InsightOutlierMeta insightOutlierMeta) throws Exception {
        if(queryResult!=null)
        {
           return queryResult.getLowerAnomalies();
        }
        findOutliers(timeSeriesVals);
        return queryResult.getLowerAnomalies();
    }

    @Override
    public Map<Integer, Map<String, Double>> getUpperAnomalies(ArrayList<String> timeSeriesVals,
            InsightOutlierMeta insightOutlierMeta) throws Exception {
        if(queryResult!=null)
        {
           return queryResult.getUpperAnomalies();
        }
        findOutliers(timeSeriesVals);
        return queryResult.getUpperAnomalies();
    }
    

    @Override
    public Map<Integer, Map<String, Double>> getExplanation() throws Exception {
       // Reads the stored result, so one of the anomaly getters must have run first.
       return queryResult.getExplanation();
    }
    
    private void findOutliers(ArrayList<String> timeSeriesVals) throws Exception
    {
        // A new detector is made for each run, and its result replaces queryResult.
        OutlierDetector od = new OutlierDetector(); 
        TimeSeriesData tsData = new com.zlabs.ml.wrapper.api.data.TimeSeriesData(timeSeriesVals);
        rpcaParameters.setFilterAnomaliesBelow(this.deviationPercentage);
        queryResult = (QueryResult)od.detectOutlier(tsData, rpcaParameters);
    }
 
}
