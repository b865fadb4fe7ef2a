/*
 * Defines the contract for finding key influencers: given the analyzed column, the explain-by
 * columns and their data, return the influencers, optionally computed in parallel.
 */
package com.zoho.nlp.insights.diagnostic.keydriver;

import com.zoho.nlp.data.RAZData;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;
import com.zoho.nlp.insights.diagnostic.dataholder.AnalyzeColumn;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainBy;

public abstract class AbstractKeyInfluencersFinder
{
	public abstract KeyInfluencer[] getKeyDrivers(AnalyzeColumn analyzeColumn, ExplainBy explainBys[], RAZData razData, boolean isParallelProcessingEnabled);
}
