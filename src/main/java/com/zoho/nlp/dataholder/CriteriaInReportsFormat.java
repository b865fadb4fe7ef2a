package com.zoho.nlp.dataholder;

import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.plugin.reports.ReportsFilter;

import opennlp.tools.util.Span;

/**
 *
 * @Class : CriteriaInReportsFormat
 *
 * @Used to store the reports filter format of the given criteria
 *
 */
public class CriteriaInReportsFormat {

    private ReportsFilter[] reportsFilterArr;
    private StandardCriteria transCriteria;
    private Span[] nerSpans;
    private Span[] chunkSpans;
    private String[] tokens;

    /**
     * Constructor for initalizing the needed fields.
     *
     * @param reportsFilterArr the reports filter criteria.
     * @param transCriteria the translated standard criteria.
     * @param nerSpans the spans of all ners present in the question.
     * @param chunkSpans the spans of all chunks present in the question.
     * @param tokens the tokens of the question.
     */
    public CriteriaInReportsFormat(ReportsFilter[] reportsFilterArr, StandardCriteria transCriteria, Span[] nerSpans, Span[] chunkSpans, String[] tokens) {
        this.reportsFilterArr = reportsFilterArr;
        this.transCriteria = transCriteria;
        this.nerSpans = nerSpans;
        this.chunkSpans = chunkSpans;
        this.tokens = tokens;
    }

    /**
     * @return reports criteria arr after criteria mapping with reports
     */
    public ReportsFilter[] getReportsCriteriaValue() {
        return reportsFilterArr;
    }

    /**
     * @return standard criteria
     */
    public StandardCriteria getTransCriteria() {
        return transCriteria;
    }

    /**
     *
     * @return ner spans
     */
    public Span[] getNERSpans() {
        return nerSpans;
    }

    /**
     *
     * @return chunk spans
     */
    public Span[] getChunkSpans() {
        return chunkSpans;
    }

    /**
     *
     * @return tokens
     */
    public String[] getTokens() {
        return tokens;
    }

}
