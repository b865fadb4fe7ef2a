package com.zoho.nlp.ranking.datamodel;

import java.io.Serializable;

/**
 * A rank holder is parameterised by its own type, so updateRank can return the concrete holder.
 */
public interface RankHolderInterface<RH extends RankHolderInterface> extends Serializable {

	/**
	 *
	 * @param rh RankHolderInterface
	 */
	public RH updateRank(Object rh);

	/**
	 *
	 * @return rank
	 */
	public Double getRank();

	/**
	 *
	 * @return RankHolder as String
	 */
	public abstract String toString();

}
