package com.zoho.nlp.insights.timeseries;

/**
 * <p> This file Holds the Forecast data,
 *         This is a pojo class uses getter and settter method to get the value
 */
public class ForecastData {

    private Long timestamp;
    private Double predictedValue;
    private Double absouluteChangePct;
    private Double relativeChangePct;
    /**
     *
     * @param date date of forcast
     * @param predictedValue predicted value result
     */
    public ForecastData(Long date, Double predictedValue) {
        this.timestamp= date;
        this.predictedValue=predictedValue;
    }
    
    public Long getTimestamp() {
        return timestamp;
    }
    
    /**
     * The date is the raw timestamp as a decimal string, not a formatted calendar date.
     */
    public String getDate() {
        return String.valueOf(timestamp);
    }

    public Double getPredictedValue() {
        return predictedValue;
    }
    
    public Double getAbsouluteChangePct(){
    	return absouluteChangePct;
    }
    
    public void setAbsouluteChangePct(Double absChangePct){
    	this.absouluteChangePct = absChangePct;
    }

	public Double getRelativeChangePct() {
		return relativeChangePct;
	}

	public void setRelativeChangePct(Double relativeChangePct) {
		this.relativeChangePct = relativeChangePct;
	}
    
    
}
