package com.zoho.nlp.raz.ranking.relational;

import com.zoho.nlp.ranking.datamodel.RankHolderInterface;

/*
 * Problem statement :
 * <p> To maintain rank based on relational distance
 * </p>
 * 
 * Approach :
 * <p> Smaller number of relational distance is preferred.
 * Smaller the relational distance,higher the rank. If relational distance is zero
 * then it sets to rank to its highest value ie 1.0
 * </p>
 */

public class RelationalDistanceRankHolder implements RankHolderInterface<RelationalDistanceRankHolder> {

	/**
	 * Null is not guarded here; getRank and updateRank both unbox it, so a null distance throws
	 * NullPointerException.
	 */
	private final Double relationalDistance;
	
	public RelationalDistanceRankHolder(Double relationalDistance)
	{
		this.relationalDistance = relationalDistance;
	}
	
	@Override
	public RelationalDistanceRankHolder updateRank(Object obj) {
		if(obj !=null)
		{
			RelationalDistanceRankHolder rdRankHolder = (RelationalDistanceRankHolder)obj;
			
			// Keeps the holder with the smaller distance; on a tie this one is returned.
			int val = rdRankHolder.compareTo(this);
			
			RelationalDistanceRankHolder temp;
			if(val<0)
			{
				temp =  rdRankHolder;
			}
			else
			{
				temp = this;
			}
			
			return temp;
		}
		return this;
	}

	@Override
	public Double getRank() {
		// Maps distance 0 to 1.0 and shrinks toward 0 as it grows, e.g. distance 3 gives 1/(1+3) =
		// 0.25.
		return 1.0/(1+this.relationalDistance);
	}

	private int compareTo(RelationalDistanceRankHolder rankHolder) {
		return this.relationalDistance.compareTo(rankHolder.relationalDistance);
	
	}
	
	@Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("RelationalDistanceRankHolder").append("\t");
        stringBuilder.append("RelationalDistance-").append(relationalDistance).append("\n");
        return stringBuilder.toString();
    }

}
