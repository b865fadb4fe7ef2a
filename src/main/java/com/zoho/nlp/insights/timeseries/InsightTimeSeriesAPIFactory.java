/*
 * Picks the forecast and outlier implementations at runtime. Each method reads a configured class
 * name and builds that class by reflection through a fixed public constructor signature. It falls
 * back to a built-in class when no name is configured or when loading, construction or the cast
 * fails. The outlier method first checks two diagnostic user properties and the requested
 * implementation in the configuration, and either check can return the built-in class before the
 * configured name is read.
 */
package com.zoho.nlp.insights.timeseries;

import com.zoho.nlp.computationengine.Finder.ZLabsOutlierAPI;
import com.zoho.nlp.computationengine.configuration.OutlierConfiguration;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.util.NLPUtil;

import java.lang.reflect.Constructor;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p> This class is the factory for the time series APIs: it creates the
 *         insights forecast implementation and the insights outlier implementation.
 */
public class InsightTimeSeriesAPIFactory {
	/**
	 * Used only to report a fallback to the default implementation.
	 */
	private static final Logger LOGGER = Logger.getLogger(InsightTimeSeriesAPIFactory.class.getName());
	public static InsightForecastAPI getInsightForecastAPI(int pointsToForecast,Object serviceContext) {
		
		// A fully qualified class name; null means no override, so the default is used.
		String forecastAPIClass=NLPUtil.getPropertyValue("APPPROPERTY_RAZ_INSIGHTS_FORECAST_API");
        if(forecastAPIClass!=null){
            try{
                Class<?> apiClass=Class.forName(forecastAPIClass);
                // getConstructor finds only public constructors with exactly (int, Object), so the
                // class needs one with that signature.
                Constructor<?> constructor = apiClass.getConstructor(int.class,Object.class);
                return (InsightForecastAPI)constructor.newInstance(pointsToForecast, serviceContext);
            }catch (Exception e) {
                NLPException nlpException = new NLPException(InsightExceptions.INSIGHT_FORECAST_API_NOT_FOUND,e);
                LOGGER.log(Level.WARNING, "default implementation will be used", nlpException);
                return new ZLabsForecastAPI(pointsToForecast,serviceContext);
            }
        }else {
            return new ZLabsForecastAPI(pointsToForecast,serviceContext);
        }			
    }
        
    /**
     *
     * @param deviationPercentage deviationPercentage
     * @param serviceContext serviceContext
     * @param outlierConfiguration outlierConfiguration
     * @return instance of InsightOutlierAPI
     */
    public static InsightOutlierAPI getInsightOutlierAPI (Double deviationPercentage,Object serviceContext, OutlierConfiguration outlierConfiguration){
         // The default is used when both diagnostic flags are true (defaults false and true) or
         // when the configuration asks for the default implementation. Because of
         // short-circuiting, outlierConfiguration is read only when the flag pair is not both
         // true, so it must be non-null in that case.
         if((NLPUtil.getUserPropertyBooleanValue("USER_PROPERTY_DIAGNOSTIC_ENABLED", false)
                && NLPUtil.getUserPropertyBooleanValue("USER_PROPERTY_IS_DIAGNOSTIC_PYTHON_ENABLED", true))
                || outlierConfiguration.getOutlierImplementation() == OutlierConfiguration.OutlierImplementation.DEFAULT_IMPLEMENTATION){
                return new ZLabsOutlierAPI(deviationPercentage, serviceContext);
        }
        String outlierAPIClass=NLPUtil.getPropertyValue("APPPROPERTY_RAZ_INSIGHTS_OUTLIER_API");
        if(outlierAPIClass!=null){
            try{
                Class<?> apiClass=Class.forName(outlierAPIClass);
                // The parameter type is boxed Double, not primitive double; a class whose
                // constructor takes (double, Object) does not match and falls back.
                Constructor<?> constructor = apiClass.getConstructor(Double.class,Object.class);
                return (InsightOutlierAPI)constructor.newInstance(deviationPercentage,serviceContext);
            }catch (Exception e) {
                NLPException nlpException = new NLPException(InsightExceptions.INSIGHT_FORECAST_API_NOT_FOUND,e);
                LOGGER.log(Level.WARNING, "default implementation will be used", nlpException);
                return new ZLabsOutlierAPI(deviationPercentage, serviceContext);
            }
        }else {
            return new ZLabsOutlierAPI(deviationPercentage,serviceContext);
        }
    }
}
