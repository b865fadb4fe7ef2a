/*
 * Marks rank holders used in generated-query ranking and makes them Serializable.
 */
package com.zoho.nlp.querysuggestion;

import com.zoho.nlp.ranking.datamodel.RankHolderInterface;

import java.io.Serializable;

public interface GeneratedQueryRankHolderInterface<RH extends RankHolderInterface> extends RankHolderInterface<RH>, Serializable{
	
}
