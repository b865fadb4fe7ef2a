/*
 * Base for rank collectors that are themselves rank holders; each one starts with an empty HashMap
 * of holders keyed by rank-stage byte.
 */
package com.zoho.nlp.ranking;

import com.zoho.nlp.ranking.datamodel.AbstractRankCollector;
import com.zoho.nlp.ranking.datamodel.RankHolderInterface;

import java.util.HashMap;

public abstract class RankCollector<RC extends RankCollector> extends AbstractRankCollector<RankHolderInterface> implements RankHolderInterface<RC> {
	public RankCollector() {
		rankMap = new HashMap<Byte, RankHolderInterface>();
	}
}
