/*
 * Handles a time-series trend insight for the diagnostics flow. It reads the measure and date
 * dimension and builds their analyse and criteria JSON, but both methods return null to their
 * callers.
 */
package com.zoho.nlp.visualization.diagnostics.info.finder;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.insightdata.TimeSeriesTrendInsight;
import com.zoho.nlp.visualization.diagnostics.info.DiagnosticInfo;
import com.zoho.nlp.visualization.diagnostics.info.util.DiagnosticInfoUtil;
import com.zoho.nlp.visualization.narration.InsightData;
import com.zoho.nlp.visualization.narration.NarrationInsightData;

import org.json.JSONObject;

/**
 * Has no fields, so each call depends only on the insight passed in.
 */
public class TimeSeriesTrendInfo implements DiagnosticInfo {
    
	@Override
    public JSONObject getDiagnosticInfoJSON(InsightData insightData) throws NLPException {
    	// The cast throws ClassCastException for any other insight type.
    	TimeSeriesTrendInsight timeSeriesTrendInsight = (TimeSeriesTrendInsight) insightData;

        InsightMeasure insightMeasure = timeSeriesTrendInsight.getMeasure();
        InsightDimension insightDimension = timeSeriesTrendInsight.getDateDimension();  
  
        // The built JSON objects are not kept. Any exception these builders throw for the measure
        // or date dimension still propagates to the caller.
        DiagnosticInfoUtil.getAnalyseColumnJSON(String.valueOf(insightMeasure.getTableID()), String.valueOf(insightMeasure.getColumnID()), insightMeasure.getFunction());
        DiagnosticInfoUtil.getDiagnosticCriteriaJSON(String.valueOf(insightDimension.getTableID()), String.valueOf(insightDimension.getColumnID()), insightDimension.getFunction());
        
       JSONObject diagnosticJSON = null;
					 
        // The result is always null.
        return diagnosticJSON;
	    
    }

    @Override
	public NarrationInsightData getDiagnosticTitleQuestion(
			InsightData insightData) throws NLPException {
                // No title is built for this insight type; callers receive null.
                return null;
	}
    
    
}
