/*
 * Declares no members; it marks holders MetaPropertyRankCollector stores per stage that still fit
 * PropertyBasedRankCollector stages.
 */
package com.zoho.nlp.raz.ranking.property.metaproperty;

import com.zoho.nlp.raz.ranking.property.PropertyBasedRankHolderInterface;

public interface MetaPropertyRankHolderInterface<RH extends PropertyBasedRankHolderInterface> extends PropertyBasedRankHolderInterface<RH>{
}
