/*
 * Holds descriptive insight IDs, passed to the parent Insights constructor, together with optional
 * insight metadata. It produces JSON by handing the data, metadata, database details and
 * configured language to RAZInsightsGenerator.
 */
package com.zoho.nlp.insights;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.engine.RAZInsightsGenerator;
import com.zoho.nlp.insights.insightdata.DescriptiveID;

import org.json.JSONObject;

public class DescriptiveInsights extends Insights
{
	private InsightMeta insightMeta;
	
	public DescriptiveInsights( DescriptiveID[] insightData )
	{
		super( insightData );
		
	}

	public InsightMeta getInsightMeta()
	{
		return insightMeta;
	}

	public void setInsightMeta( InsightMeta insightMeta )
	{
		this.insightMeta = insightMeta;
	}
	
	public JSONObject toJSON() throws NLPException
	{
		// The metadata is passed as is and stays null if setInsightMeta was never called. The
		// overall configuration must be non-null, because its language is read directly.
		RAZInsightsGenerator razInsightsGenerator = new RAZInsightsGenerator( (DescriptiveID[]) getInsightData(), getInsightMeta(), getDbDetails(), getAbstractInsightsOverallConfiguration().getLanguage() );
		return razInsightsGenerator.toJSON();
	}
	
}
