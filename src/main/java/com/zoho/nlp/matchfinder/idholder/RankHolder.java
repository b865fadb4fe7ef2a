/*
 * Base for rank objects that merge with another rank, expose a numeric rank and copy themselves.
 */
package com.zoho.nlp.matchfinder.idholder;

public abstract class RankHolder {

    String childType = this.getClass().getName();

    public abstract RankHolder updateRank(Object rankHolder);

    public abstract Double getRank();

    @Override
    public abstract RankHolder clone();
}
