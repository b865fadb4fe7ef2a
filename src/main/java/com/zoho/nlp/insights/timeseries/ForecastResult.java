/*
 * Collects forecast points in the order they are added and, once the last observed value is known,
 * gives each point two percentage changes. Callers add ForecastData entries first and then call
 * computeChangePct. Each point's absolute change is measured from that last actual value, and its
 * relative change from the point just before it. The dataPoints list is stored and handed back
 * unchanged.
 */
package com.zoho.nlp.insights.timeseries;

import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.genericnumber.GenericArithmeticUtil;
import com.zoho.nlp.genericnumber.GenericDouble;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This file Holds the Forecast result
 *
 */
public class ForecastResult {

    /**
     * Insertion order matters because computeChangePct pairs each point with the one added before
     * it.
     */
    ArrayList<ForecastData> resultSet = new ArrayList<ForecastData>();
    /**
     * Null until computeChangePct is called.
     */
    Double lastMeasureValue;
    private List<ComputationPair< ComputationColumn[], List<List<Object[]>>>> dataPoints;

    /**
     * 
     * @param fd ForecastData
     */
    public void add(ForecastData fd) {
        resultSet.add(fd);
    }
    
    public ForecastData[] getResultSet() {
        // Returns a new array each call, but the ForecastData objects are shared, so setting
        // values on them changes this result.
        return resultSet.toArray(new ForecastData[resultSet.size()]);
    }

    public List<ComputationPair< ComputationColumn[], List<List<Object[]>>>> getDataPoints() {
        return dataPoints;
    }

    public void setDataPoints(List<ComputationPair< ComputationColumn[], List<List<Object[]>>>> dataPoints) {
        this.dataPoints = dataPoints;
    }
    
    
    public boolean hasResult(){
    	return resultSet.size()>0;
    }

    /**
     * @param lastValue last ( current time stamp ) value before extrapolation
     */
	public void computeChangePct(Double lastValue) {
		lastMeasureValue=lastValue;
		GenericDouble lastValueNumeric=new GenericDouble(lastValue);
		// The previous value starts at the last actual value, so for the first point the absolute
		// and relative changes use the same baseline and come out equal.
		GenericDouble prevValue = new GenericDouble(lastValue);
		for(int i=0;i<resultSet.size();i++){
			ForecastData forecastData = resultSet.get(i);
			GenericDouble currentValue = new GenericDouble(forecastData.getPredictedValue());
			Double absoluteChange=GenericArithmeticUtil.changeInPercent(lastValueNumeric, currentValue);
			forecastData.setAbsouluteChangePct(absoluteChange);
			Double relativeChange=GenericArithmeticUtil.changeInPercent(prevValue, currentValue);
			forecastData.setRelativeChangePct(relativeChange);
			// Advances the baseline, so the next point's relative change is measured from this
			// prediction.
			prevValue=currentValue;
		}
	}

	public Double getLastMeasureValue() {
		return lastMeasureValue;
	}

}
