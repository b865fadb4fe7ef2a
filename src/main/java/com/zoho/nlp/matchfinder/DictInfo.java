/*
 * Bundles a matched ID holder with its match details. The user phrase token count and the query
 * are filled in later through setters. Until then the count reads 0 and the query reads null.
 */
package com.zoho.nlp.matchfinder;

import com.zoho.nlp.treedatastructure.AbstractIDHolder;

public class DictInfo{
    private AbstractIDHolder idHolderInterface;
    private MatchDetails matchDetails;
    private int userPhraseTokensCount;
    private String query;

    public DictInfo(AbstractIDHolder idHolderInterface, MatchDetails matchDetails){
        this.idHolderInterface = idHolderInterface;
        this.matchDetails = matchDetails;
    }

    public void setQuery(String query){
        this.query = query;
    }

    public void setUserPhraseTokensCount(int userPhraseTokensCount){
        this.userPhraseTokensCount = userPhraseTokensCount;
    }

    public AbstractIDHolder getIDHolder(){
        return this.idHolderInterface;
    }

    public MatchDetails getMatchDetails(){
        return this.matchDetails;
    }

    public int getUserPhraseTokensCount(){
        return this.userPhraseTokensCount;
    }

    public String getQuery(){
        return this.query;
    }

}
