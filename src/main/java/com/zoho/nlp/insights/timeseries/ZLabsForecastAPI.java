/*
 * Serves trend, seasonal component, period and forecast points from one STL model fit that is
 * stored after it first runs. Whichever of the four data methods is called first runs getForecast
 * with its own arguments and caches the result. Later calls reuse that fit and ignore their
 * arguments, so each instance stands for one series. The meta argument is never read. Trend
 * direction is computed separately on each call.
 */
package com.zoho.nlp.insights.timeseries;

import com.zlabs.ml.timeseries.forecast.Forecast;
import com.zlabs.ml.timeseries.forecast.ForecastHandler;
import com.zlabs.ml.timeseries.forecast.ForecastParameters;
import com.zlabs.ml.timeseries.stl.STLForecastFitDetails;
import com.zlabs.ml.timeseries.trendline.TrendHandler;
import com.zlabs.ml.wrapper.exception.MLException;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * <p> This is a WarpperClass used for ML Forecast implemented,for implementing
 *         ML Wrapper Cliet Jar will be used
 */
public class ZLabsForecastAPI extends InsightForecastAPI{	
	/**
	 * Null until the first data method runs, and never reset afterward; a later call with a
	 * different series still gets results for the first one.
	 */
	private Forecast forecast = null;
	
	public ZLabsForecastAPI(int pointsToForecast, Object serviceContext) {
	super(pointsToForecast,serviceContext);
	}
	
	@Override
	public double[] getTrendComponent(ArrayList<Long> timeStamps, ArrayList<Double> timeSeries, InsightForecastMeta insightForecastMeta) throws Exception {
		if(forecast == null) {
			forecast = getForecast(timeStamps, timeSeries, pointsToForecast);
		}
		STLForecastFitDetails sTLForecastFitDetails = forecast.getSTLForecastFitDetails();
		// Returns null instead of throwing when the fit has no STL details or no trend array.
		if(sTLForecastFitDetails != null && sTLForecastFitDetails.getTrend()!= null) {
			return sTLForecastFitDetails.getTrend();
		}
		return null;
		
	}

	@Override
	public double[] getSeasonalityComponent(ArrayList<Long> timeStamps, ArrayList<Double> timeSeries, InsightForecastMeta insightForecastMeta) throws Exception {
		if(forecast == null) {
			forecast = getForecast(timeStamps, timeSeries, pointsToForecast);
		}
		STLForecastFitDetails sTLForecastFitDetails = forecast.getSTLForecastFitDetails();
		// The season array is returned only when the fit reports the series as seasonal; otherwise
		// the result is null even if a season array exists.
		if(forecast.isSeasonal() && sTLForecastFitDetails != null && sTLForecastFitDetails.getSeason()!= null) {
			return sTLForecastFitDetails.getSeason();
		}
		return null;
	}

	@Override
	public Integer getSeasonality(ArrayList<Long> timeStamps, ArrayList<Double> timeSeries, InsightForecastMeta insightForecastMeta) throws Exception {
		if(forecast == null) {
			forecast = getForecast(timeStamps, timeSeries, pointsToForecast);
		}
		// Returns the period found by the cached fit; the Integer comes straight from the library.
		return forecast.getFrequency();
	}
	
	@Override
	public ForecastResult getForecastComponent(ArrayList<Long> timeStamps, ArrayList<Double> timeSeries, InsightForecastMeta insightForecastMeta) throws Exception {
		if(forecast == null) {
			forecast = getForecast(timeStamps, timeSeries, pointsToForecast);
		}
		// The forecast JSON is keyed by timestamps written as strings, mapped to predicted values.
		JSONObject forecastJSON = forecast.getForecast();
		Set<String> forecastKeySet = forecastJSON.keySet();
		// Keys are parsed to Long and sorted numerically in a TreeSet, so "900" comes before
		// "1000" (string order would reverse them). A key that is not a number throws
		// NumberFormatException.
		Set<Long> forecastSortedKeySet = forecastKeySet.stream().map(Long::parseLong).collect(Collectors.toCollection(TreeSet::new));
		ForecastResult forecastResult = new ForecastResult();
		for(Long date : forecastSortedKeySet) {
			// The cast expects each value to be a Double; any other stored type throws
			// ClassCastException.
			Double predictedValue = (Double)forecastJSON.get(String.valueOf(date));
			ForecastData fd = new ForecastData(date,predictedValue);
			forecastResult.add(fd);
		}
		return forecastResult;
	}
	
	private Forecast getForecast(ArrayList<Long> timeStamps, ArrayList<Double> timeSeries, int pointsToForecast) throws MLException {
		ForecastParameters forecastParameters = new ForecastParameters();
		// Only STL models are requested, and pointsToForecast sets how many future points are
		// produced.
		forecastParameters.setForecastModels(new ForecastParameters.ForecastModel[] {ForecastParameters.ForecastModel.STL_MODELS});
		forecastParameters.setForecast(pointsToForecast);
		ForecastHandler forecastHandler = new ForecastHandler();
		return forecastHandler.forecast(timeStamps, timeSeries, forecastParameters);
	}

	@Override
	public int getMinInputDates() {
		// Series with fewer than five input points are below this implementation's minimum.
		return 5;
	}

	@Override
	public int getNoPointsIgnored() {
		// No leading points are skipped for this implementation.
		return 0;
	}
	
	/**
	 * The method is used to find the trend direction and strength
	 * @param timeseries : Time series data points.
	 * @return : trendtype and trendstrength.
	 * @throws com.zlabs.ml.wrapper.exception.MLException
	 */
	
	@Override
	public TrendHandler getTrendDirectionAndStrength(double[] timeseries) throws MLException {
		// Builds a new handler from the given array on each call, independent of the cached fit.
		return new TrendHandler(timeseries);
	}
}
