package com.zoho.nlp.matchfinder.idholder;

import opennlp.tools.util.Span;

/**
 *
 * this class contains the matched part of the search string and the query
 */
public class AbstractMatchDetails {

    /**
     * contains the span of the matched token
     */
    protected Span matchSpan;

    /**
     * contains the query which generates this match
     *
     */
    protected String query;

    /**
     *
     * @param matchSpan contains the span of the matched token
     * @param query contains the query which formed the match
     */
    public AbstractMatchDetails(Span matchSpan, String query) {
        // Both values are stored as given, with no null check or copy.
        this.matchSpan = matchSpan;
        this.query = query;
    }

    /**
     *
     * @return Span of the matched token
     */
    public Span getMatchSpan() {
        return this.matchSpan;
    }

    /**
     *
     * @return query which matched the token
     */
    public String getQuery() {
        return this.query;
    }

}
