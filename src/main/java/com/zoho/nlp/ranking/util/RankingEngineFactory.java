/*
 * Chooses the RankingEngine implementation at runtime, using DefaultRankingEngine as the fallback
 * whenever no other engine can be built.
 */
package com.zoho.nlp.ranking.util;

import com.zoho.nlp.ranking.DefaultRankingEngine;
import com.zoho.nlp.ranking.RankingEngine;
import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.util.NLPUtil;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RankingEngineFactory {

	private static final Logger LOGGER = Logger.getLogger(RankingEngineFactory.class.getName());

	/**
	 * Gets RankingEngine
	 *
	 * @return RankingEngine
	 */
	public static RankingEngine getRankingEngine() {
		// A true default-implementations flag returns the default engine immediately.
		// Objects.equals treats a null flag as false. Otherwise the class named by the
		// RANKINGENGINE_CLASS property is loaded and built through its no-argument constructor. A
		// missing property, a null resource, or a failed load or cast all end with the default
		// engine, and failures are logged.
		try {
			NLPResource nlpResource =  NLPResourceManager.getNLPResource();
			if(Objects.equals(nlpResource.getUseDefaultImplementations(), true)) {
				LOGGER.log(Level.SEVERE, "Using Default Ranking Engine. There is no Ranking Engine Implementaiton key in raz properties");
				return new DefaultRankingEngine();
			}
			String rankingEngineClass = getRankingEngineClass();
			if(rankingEngineClass != null) {
				return (RankingEngine) Class.forName(rankingEngineClass).newInstance();
			}
		} catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while getting Ranking Engine so using the default Ranking Engine", e);
		}
		return new DefaultRankingEngine();
	}

	private static String getRankingEngineClass() {
		return NLPUtil.getPropertyValue("RANKINGENGINE_CLASS");
	}
}
