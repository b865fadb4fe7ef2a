package com.zoho.nlp.ranking.datamodel;

import java.io.Serializable;
import java.util.Map;

/**
 * @param <RH> RankHolder
 */
public abstract class AbstractRankCollector<RH extends RankHolderInterface> implements Serializable {

    /**
     * Rank Map holds rankHolder for each RankStageInterface
     */
    protected Map<Byte, RH> rankMap;

    /**
     *
     * @return rank Map
     */
    public abstract Map<Byte, RH> getRankMap();

    /**
     *
     * @param stage RankStageInterface
     * @return RankHolder
     */
    public abstract RH getRankHolder(Byte stage);

    /**
     *
     * @param stage RankStageInterface
     * @param	rankHolder	RankHolder
     */
    public abstract void setRankHolder(RH rankHolder, Byte stage);

    /**
     *
     * @return Rank as String
     */
    public abstract String toString();

}
