package com.zoho.nlp.insights.diagnostic;

import com.zoho.nlp.insights.Insights;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.group.InsightGroup;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Insight result for diagnostics; the constructor passes data to the parent and keeps it locally,
 * so the group, JSON and confidence fields start null.
 */
public class DiagnosticInsights extends Insights
{
	private InsightGroup group;
	private JSONObject insightJSONObj;
	private DiagnosticID[] diagnosticInsightData;
	private ConfidenceLevel confidenceLevel;
	
	public DiagnosticInsights(DiagnosticID[] diagnosticInsightData)
	{
		super(diagnosticInsightData);
		this.diagnosticInsightData = diagnosticInsightData;
	}
	
	public void setDiagnosticInsightData(DiagnosticID[] diagnosticInsightData) 
	{
		this.diagnosticInsightData = diagnosticInsightData;
	}
	
	public ConfidenceLevel getConfidenceLevel() {
		return confidenceLevel;
	}

	public void setConfidenceLevel(ConfidenceLevel confidenceLevel) {
		this.confidenceLevel = confidenceLevel;
	}

	public JSONObject getInsight()
	{
		return insightJSONObj;
	}

	public DiagnosticID[] getDiagnosticInsightData()
	{
		return diagnosticInsightData;
	}

	public InsightGroup getGroup()
	{
		return group;
	}
	
	/**
	 * Joins the "token" values of "insightval" entries with "." after each one, once any text
	 * exists; gives an empty string if no insight JSON was set.
	 */
	public String getInsightInStr()
	{
		StringBuilder insightstrBuilder = new StringBuilder();
		JSONArray insightValJSONArr = insightJSONObj != null ? insightJSONObj.getJSONArray("insightval") : null;
		if ( insightValJSONArr != null )
		{
			for ( int i = 0 ; i < insightValJSONArr.length() ; i++ )
			{
				JSONObject insightJSON = insightValJSONArr.getJSONObject(i);
				if ( insightJSON.has("token") )
				{
					String token = insightJSON.getString("token");
					if ( token != null ) 
					{
						insightstrBuilder.append(token);
					}
				}
				// The separator is appended even for entries without a token, so a tokenless entry
				// after content adds another ".".
				if ( insightstrBuilder.length() > 0 ) 
				{
					insightstrBuilder.append(".");
				}
			}
		}
		return insightstrBuilder.toString();
	}

}
