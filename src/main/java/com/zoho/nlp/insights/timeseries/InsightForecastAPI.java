package com.zoho.nlp.insights.timeseries;

import com.zlabs.ml.timeseries.trendline.TrendHandler;
import com.zlabs.ml.wrapper.exception.MLException;

import java.util.ArrayList;

/**
 * <p> This class is super class for all to be used to extend the all to be 
 * used Forcast class mostly protected variable
 */
public abstract class InsightForecastAPI {

	protected int pointsToForecast;
	protected Object serviceContext;

	/**
	 *
	 * @param pointsToForecast number of points to forecast
	 * @param serviceContext service layer context
	 */
	public InsightForecastAPI(int pointsToForecast, Object serviceContext) {
		this.pointsToForecast=pointsToForecast;
		this.serviceContext=serviceContext;
	}
	
	/**
	 *
	 * @param timeStamps time stamps to be used
	 * @param timeSeries time series value to be used
	 * @param insightForecastMeta meta data
	 * @return double output 
	 * @throws Exception exception for get trend component
	 */
	public abstract double[] getTrendComponent(ArrayList<Long> timeStamps, ArrayList<Double> timeSeries, InsightForecastMeta insightForecastMeta) throws Exception;
	
	/**
	 *
	 * @param timeStamps time stamps to be used
	 * @param timeSeries time series value to be used
	 * @param insightForecastMeta meta data
	 * @return output double
	 * @throws Exception exception for get seasonality
	 */
	public abstract double[] getSeasonalityComponent(ArrayList<Long> timeStamps, ArrayList<Double> timeSeries, InsightForecastMeta insightForecastMeta) throws Exception;
	
	/**
	 *
	 * @param timeStamps time stamps to be used
	 * @param timeSeries time series value to be used
	 * @param insightForecastMeta meta data
	 * @return  the seasonality
	 * @throws Exception exception for get seasonality
	 */
	public abstract Integer getSeasonality(ArrayList<Long> timeStamps, ArrayList<Double> timeSeries, InsightForecastMeta insightForecastMeta) throws Exception;
	
	/**
	 *
	 * @param timeStamps time stamps to be used
	 * @param timeSeries time series value to be used
	 * @param insightForecastMeta meta data
	 * @return forecasetd result
	 * @throws Exception exception for forecasted component
	 */
	public abstract ForecastResult getForecastComponent(ArrayList<Long> timeStamps, ArrayList<Double> timeSeries, InsightForecastMeta insightForecastMeta) throws Exception;
	
	/**
	 *
	 * @return number of date required for forecast
	 */
	public abstract int getMinInputDates();

    /**
     *
     * @return integer number of point ignored
     */
    public abstract int getNoPointsIgnored();
    
    
	/**
	 * The method is used to find the trend direction and strength
	 * @param timeseries : Time series data points.
	 * @return : trendtype and trendstrength.
	 * @throws com.zlabs.ml.wrapper.exception.MLException
	 */
	 
	 public abstract TrendHandler getTrendDirectionAndStrength(double[] timeseries) throws MLException;
}
