/*
 * Chooses a DiagnosticInfo for an insight. Only a PercentChangeRecentPeriodInsight gets an
 * implementation, and any other input, including null, returns null.
 */
package com.zoho.nlp.visualization.diagnostics.info;

import com.zoho.nlp.insights.insightdata.PercentChangeRecentPeriodInsight;
import com.zoho.nlp.visualization.diagnostics.info.finder.PercentChangeRecentPeriodInfo;
import com.zoho.nlp.visualization.narration.InsightData;

public class DiagnosticInfoFactory {

	public static DiagnosticInfo getInstance(InsightData insightData){

		if(insightData instanceof PercentChangeRecentPeriodInsight){
			return  new PercentChangeRecentPeriodInfo();
		}
		else{
			return null;
		}
	}
}
