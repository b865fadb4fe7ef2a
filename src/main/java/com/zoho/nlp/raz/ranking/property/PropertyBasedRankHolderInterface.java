/*
 * Adds no members; it narrows RankHolderInterface to the holders PropertyBasedRankCollector stores
 * per stage.
 */
package com.zoho.nlp.raz.ranking.property;

import com.zoho.nlp.ranking.datamodel.RankHolderInterface;

public interface PropertyBasedRankHolderInterface<RH extends RankHolderInterface> extends RankHolderInterface<RH>{

}
