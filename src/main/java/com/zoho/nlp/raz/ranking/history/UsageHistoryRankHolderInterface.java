/*
 * Marks rank holders that can be stored as stages of the usage-history collector.
 */
package com.zoho.nlp.raz.ranking.history;

import com.zoho.nlp.ranking.datamodel.RankHolderInterface;

public interface UsageHistoryRankHolderInterface<RH extends RankHolderInterface> extends RankHolderInterface<RH> {

}
