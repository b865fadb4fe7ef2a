package com.zoho.nlp.raz.dataholder.core;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zoho.nlp.dataholder.TrendFilter;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.translation.translator.forecast.ForeCastDateCriteria;

import java.util.ArrayList;
import java.util.HashMap;

import opennlp.tools.util.Span;

/**
 * This class is used to hold trend information.
 */
public class QdTrend extends QDEntityInfo {

    /**
     * hasForeCast is initialized to check if the trend question has any future
     * or past references called forecast.
     */
    private Boolean hasForecast;
    
     /**
     * extractedDatesArr contains list of date ForeCastDateCriteria
     * from a given query to check if the trend question has any future
     * or past references called forecast.
     */
    private ArrayList<ForeCastDateCriteria> extractedDatesArr;
    
    /**
     * isConsidered contains trend Boolean in true or false
     */
    private Boolean isConsidered;
    
    /**
     * Serialised under the short key "tref".
     */
    @JsonProperty("tref")
    private TrendFilter trendFilter;
    
    /**
     * Holds trend entity Span instances in ArrayList<Span> against matching Entity type.
     */
    @JsonProperty("tre")
    private HashMap<String, ArrayList<Span>> trendEntitiesVsSpanMap;

    /**
     * QdTrend constructor
     */
    public QdTrend() {
        // The span map stays null until setTrendEntities is called, while the dates list starts
        // empty and hasForecast starts false.
        this(null, null, null, null, new ArrayList<ForeCastDateCriteria>(), false, null);
    }

    /**
     * QdTrend constructor
     * @param id id of entity
     * @param tokensArr token array of entity tokens
     * @param nerSpan span of tokens in question
     * @param trendEntitiesVsSpanMap Holds trend entity as key and list is Spanvalues
     * @param extractedDatesArr ArrayList<ForeCastDateCriteria> containing matched date criteria
     * @param hasForecast Boolean if the question has any future or past date
     * references
     * @param trendFilter TrendFilter containing trend filter information
     */
    public QdTrend(Integer id, String[] tokensArr, Span nerSpan, HashMap<String, ArrayList<Span>> trendEntitiesVsSpanMap, ArrayList<ForeCastDateCriteria> extractedDatesArr, Boolean hasForecast, TrendFilter trendFilter) {
        super.setTokens(tokensArr);
        super.setSpan(nerSpan);
        super.setId(id);
        super.setEntityType(RAZQDEntityType.TREND);
        this.trendEntitiesVsSpanMap = trendEntitiesVsSpanMap;
        this.extractedDatesArr = extractedDatesArr;
        this.hasForecast = hasForecast;
        // A new trend is always considered; only setIsConsidered can clear this.
        this.isConsidered = Boolean.TRUE;
        this.trendFilter = trendFilter;
    }

    /**
     *Trend entity Span instances array based on input type
     * @param type trend entity type
     * @return array of Span matching the input type, empty if none
     */
    public Span[] getTrendEntities(String type) {
        // A null map and a missing key give the same result, an empty array, so callers never
        // receive null.
        if (trendEntitiesVsSpanMap != null) {
            ArrayList<Span> entitiesArr = trendEntitiesVsSpanMap.get(type);
            if (entitiesArr != null) {
                // Returns a fresh array, so changing it does not touch the stored list, though the
                // Span objects are shared.
                return entitiesArr.toArray(new Span[entitiesArr.size()]);
            }
        }
        return new Span[0];
    }

    /**
     * To set the trend entity spans
     * @param type to set trend entity
     * @param spans ArrayList of spans to be added
     */
    public void setTrendEntities(String type, ArrayList<Span> spans) {
        // Created lazily because the no-argument constructor leaves the map null.
        if (trendEntitiesVsSpanMap == null) {
            trendEntitiesVsSpanMap = new HashMap<>();
        }
        // Replaces any spans already stored for this type rather than appending to them.
        trendEntitiesVsSpanMap.put(type, spans);
    }

     /**
     * This method returns extracted ForeCastDateCriteria list with matched
     * criteria.
     * @return ArrayList<ForeCastDateCriteria>
     */
    public ArrayList<ForeCastDateCriteria> getExtractedDatesArr() {
        return extractedDatesArr;
    }
    
 /**
     * This method returns true,if the given question has any future or past
     * date references.
     * @return true,if the given question has any future or past date references
     * false,otherwise.
     */
    public Boolean hasForecast() {
        // Returns a Boolean that is null when the constructor was given null, so unboxing it can
        // throw.
        return hasForecast;
    }

   /**
     * This method gives the sufficiency of trend question.
     * @return Boolean trend is sufficient or not
     */
    public Boolean getIsConsidered() {
        return isConsidered;
    }

    /**
     * To set the trend considered or not
     * @param isConsidered boolean value
     */
    public void setIsConsidered(Boolean isConsidered) {
        this.isConsidered = isConsidered;
    }

    /**
     * Returns the trend filter
     * @return TrendFilter
     */
    public TrendFilter getTrendFilter() {
        return trendFilter;
    }
    
    /**
     * Sets trend filter
     * @param trendFilter trend filter to set
     */
    public void setTrendFilter(TrendFilter trendFilter) {
        this.trendFilter = trendFilter;
    }

    /**
     * Sets the extracted dates
     * @param extractedDatesArr ArrayList<ForeCastDateCriteria>
     */
    public void setExtractedDatesArr(ArrayList<ForeCastDateCriteria> extractedDatesArr) {
        this.extractedDatesArr = extractedDatesArr;
    }
}
