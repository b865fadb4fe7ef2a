/*
 * Contract for building key influencers from report and diagnostic entities, IO configuration,
 * database details and a service context passed as a plain Object; getPythonStatsList returns a
 * ListStats.
 */
package com.zoho.nlp.insights.diagnostic.keydriver;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.insights.dataholder.ReportEntities;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticEntities;
import com.zoho.nlp.stats.ListStats;

public interface KeyInfluencersProcessor {
	
	

	KeyInfluencer[] processKeyInfluencers(ReportEntities reportEntities, DiagnosticEntities diagnosticEntities,
			DiagnosticIOConf diagnosticIOConf, DBDetails dbDetails,Object serviceContext)throws Exception;
	
	ListStats getPythonStatsList();
	
}
