/*
 * Declares the column contract for a measure: a settable window function holder plus read access
 * to forecast, trend, correlation flag and correlation type.
 */
package com.zoho.nlp.dataholder;

import com.zoho.nlp.computationengine.Finder.CorrelationType;
import com.zoho.nlp.function.WindowFunctionHolder;

public interface IMeasure extends IColumn {
    
    public void setWindowFunction(WindowFunctionHolder windowFnHolder);
    
    public WindowFunctionHolder getWindowFunction();
        
    public NLPForecast getForecast();
    
    public RAZTrend getTrend();
    
     public Boolean getCorrelation();
    
    public CorrelationType getCorrelationType();

}
