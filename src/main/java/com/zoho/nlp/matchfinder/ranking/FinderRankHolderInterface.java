/*
 * Adds no methods; FinderRankCollector stores its per-stage holders under this type.
 */
package com.zoho.nlp.matchfinder.ranking;

import com.zoho.nlp.ranking.datamodel.RankHolderInterface;

public interface FinderRankHolderInterface<RH extends RankHolderInterface> extends RankHolderInterface<RH>
{
}
