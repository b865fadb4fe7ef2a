/*
 * Produces key influencers for a diagnostic request. It fetches rows for the first diagnostic
 * criterion together with the analyze and explain-by columns, then hands them to
 * KeyInfluencersFinder. When that search yields nothing although rows exist, and the drill-down
 * property allows it, the data is fetched again through the drill-down finder and the search runs
 * one more time. Each successful run is bracketed by start and end trace actions on the shared
 * InsightsTracer, with row counts and results recorded as messages in between. A null data result
 * gives an empty array rather than null.
 */
package com.zoho.nlp.insights.diagnostic.keydriver;

import com.zoho.nlp.data.DataRowWise;
import com.zoho.nlp.data.RAZData;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.ReportEntities;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.datafinder.AbstractDiagnosticDataFinder;
import com.zoho.nlp.insights.diagnostic.datafinder.DiagnosticDataFinder;
import com.zoho.nlp.insights.diagnostic.dataholder.AnalyzeColumn;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticCriteria;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticEntities;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainBy;
import com.zoho.nlp.insights.diagnostic.helper.DiagnosticUtil;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.stats.ListStats;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.util.NLPUtil;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultKeyInfProcessor implements KeyInfluencersProcessor {
	
	private InsightsTracer insightsTracer;
	/**
	 * Created empty for each instance and only handed out through getPythonStatsList; nothing in
	 * this class adds to it.
	 */
	private ListStats pythonStatsList;

	public DefaultKeyInfProcessor(InsightsTracer insightsTracer) {
		this.insightsTracer = insightsTracer;
		pythonStatsList = new ListStats();
	}
	
	@Override
	public ListStats getPythonStatsList() {
		return pythonStatsList;
	}

	private static final Logger LOGGER = Logger.getLogger(DefaultKeyInfProcessor.class.getName());
	@Override
	public KeyInfluencer[] processKeyInfluencers(ReportEntities reportEntities,DiagnosticEntities diagnosticEntities,
			DiagnosticIOConf dc, DBDetails dbDetails, Object serviceContext) throws Exception {
		LOGGER.log(Level.INFO, "Default KeyInfProcessor Flow");
		insightsTracer.startMethodAction("Key Influencers Generation with Default Implementation", new StringTrace(""));
		// Only the first criterion is used, so the entities must hold at least one or the indexing
		// throws; any further criteria are ignored here.
		DiagnosticCriteria targetCriteria = diagnosticEntities.getDiagnosticCriteria()[0];
		AnalyzeColumn analyzeColumn = diagnosticEntities.getAnalyzeColumn();
		ExplainBy[] explainBy = diagnosticEntities.getExplainByColumns();
		// Read once so that the first search and the drill-down retry both choose their
		// getKeyDrivers mode from the same value.
		boolean isParallelProcessingEnabled = NLPUtil.<Boolean>getUserPropertyBooleanValue("USER_PROPERTY_IS_DIAGNOSTIC_PYTHON_PARALLEL_PROCESSING_ENABLED", false);
		
		InsightCriteria insightCriteria = DiagnosticUtil.convertDiagnosticCriteriaToInsightCriteria(targetCriteria);
		
		AbstractDiagnosticDataFinder diagnosticDataFinder = new DiagnosticDataFinder(insightsTracer);
		RAZData razData = diagnosticDataFinder.getDiagnosticDataFinder(analyzeColumn, explainBy, insightCriteria, dc, reportEntities,dbDetails, serviceContext);
		
		KeyInfluencer[] keyInfluencers;
		if(razData != null) {
			// The finder's result must be a DataRowWise for this cast to succeed. Its row count
			// drives both the mode choice in findKeyDrivers and the drill-down check below.
			int razDataSize = ((DataRowWise)razData).getData().length;
			
			insightsTracer.addMessageAction("Key Influencers Generation with Default Implementation", new StringTrace(String.format("Actual RazData Size: %s", razDataSize)));
			
			keyInfluencers = findKeyDrivers(analyzeColumn, explainBy, razData,razDataSize,isParallelProcessingEnabled,serviceContext);
			
			// Retry only when drill-down is enabled, the first pass found nothing, and there were
			// rows; with zero rows no drill-down is tried and the empty result stands.
			if(NLPUtil.<Boolean>getUserPropertyBooleanValue("DIAGNOSTIC_INSIGHTS_DRILL_DOWN_ENABLE", true) && keyInfluencers.length==0 && razDataSize > 0) {
				
				LOGGER.log(Level.INFO, "Drill Down Data Flow");
				insightsTracer.addMessageAction("Key Influencers Generation with Default Implementation", new StringTrace("No key influencers found. Trying to find key influencers by drilling further down the data..."));
				// The original row count goes to the drill-down finder. razDataSize is updated
				// only when the drilled data is non-null, so in that case the second
				// findKeyDrivers call sees the new size.
				razData = diagnosticDataFinder.getDrilledDownDiagnosticDataFinder(diagnosticEntities.getAnalyzeColumn(), explainBy,
						insightCriteria, dc, reportEntities,razDataSize,null,dbDetails, serviceContext);
				
				if(razData != null) {
					razDataSize = ((DataRowWise)razData).getData().length;
					insightsTracer.addMessageAction("Key Influencers Generation with Default Implementation", new StringTrace(String.format("Drilled Down RazData Size: %s", razDataSize)));
				}
				keyInfluencers = findKeyDrivers(analyzeColumn, explainBy, razData,razDataSize,isParallelProcessingEnabled,serviceContext);
			}
			
			insightsTracer.addMessageAction("Key Influencers Generation with Default Implementation", new StringTrace(String.format("Key Influencers: %s", Arrays.toString(keyInfluencers))));
		}
		else {
			insightsTracer.addMessageAction("Key Influencers Generation with Default Implementation", new StringTrace("RazData is null. So returning key influencers as empty"));
			keyInfluencers = new KeyInfluencer[] {};
		}
		insightsTracer.endMethodAction("Key Influencers Generation with Default Implementation", new StringTrace(""));
		return keyInfluencers;
	}
	
	/**
	 * Builds a fresh KeyInfluencersFinder on every call and passes false as the last getKeyDrivers
	 * argument only for small data with the property off. For example, 5000 rows with the property
	 * off gives false, while 5001 rows, or any size with the property on, gives true.
	 */
	private KeyInfluencer[] findKeyDrivers(AnalyzeColumn analyzeColumn, ExplainBy[] explainBy, RAZData razData,int razDataSize, Boolean propertyEnabled, Object serviceContext) {
		
		AbstractKeyInfluencersFinder keyInfluencerFinder = new KeyInfluencersFinder(insightsTracer, serviceContext);
		KeyInfluencer[] keyInfluencers;
		if(razDataSize <= 5000 && !propertyEnabled) { 
			keyInfluencers = keyInfluencerFinder.getKeyDrivers(analyzeColumn, explainBy, razData,false);
		}
		else {
			keyInfluencers = keyInfluencerFinder.getKeyDrivers(analyzeColumn, explainBy, razData,true);
		}
		return keyInfluencers;
	}
	
	
}
