/*
 * Turns parsed string criteria into report filters and resolves user-typed values against the
 * values actually stored in a column. pluginOperation maps each individual criterion to a filter.
 * The static helpers fetch a column's distinct values through the ColumnDataAPIInterface chosen
 * for the given DBDetails, then use ColumnDataUtil.getMatchedData to swap a typed value for the
 * stored spelling. Boolean columns get extra handling: a shared RegexNameFinder, built once in the
 * static block, classifies words as true or false so that configured default values can stand in
 * when the column data offers no match.
 */
package com.zoho.nlp.translation.plugin.reports;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.datamodel.data.ColumnDataAPIHandler;
import com.zoho.nlp.datamodel.data.ColumnDataAPIInterface;
import com.zoho.nlp.datamodel.data.ColumnDataUtil;
import com.zoho.nlp.datamodel.data.PrimaryColumnDataAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.translation.datastructure.string.StringCriteria;
import com.zoho.nlp.translation.datastructure.string.StringIndvCriteria;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;
import com.zoho.nlp.util.NLPDefaultConstants;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;
import opennlp.tools.util.Span;

public class ReportsStringPlugin {
    
    /**
     * Sent as the function and criteria type of every filter that pluginOperation builds; these
     * are instance fields, so each plugin object carries its own copy.
     */
    String function = "actual";
    String criteriaType = "individualvalues";
    
    /**
     * Shared by all calls to isBooleanDataTrue and assigned once in the static block below, which
     * must come after the pattern arrays because static initialisers run in source order.
     */
    private static RegexNameFinder booleanCategories = null;
    public static final String BOOLEAN_TRUE_CATEGORY = "true";
    public static final String BOOLEAN_FALSE_CATEGORY = "false";
    public static final Pattern BOOLEAN_TRUE_CATEGORY_PATTERN1 = Pattern.compile("true");
    public static final Pattern BOOLEAN_TRUE_CATEGORY_PATTERN2 = Pattern.compile("yes");
    public static final Pattern BOOLEAN_TRUE_CATEGORY_PATTERN3 = Pattern.compile("1");
    public static final Pattern BOOLEAN_FALSE_CATEGORY_PATTERN1 = Pattern.compile("false");
    public static final Pattern BOOLEAN_FALSE_CATEGORY_PATTERN2 = Pattern.compile("no");
    public static final Pattern BOOLEAN_FALSE_CATEGORY_PATTERN3 = Pattern.compile("0");
    public static final Pattern[] BOOLEAN_TRUE_CATEOGRY_PATTERNS = new Pattern[] { BOOLEAN_TRUE_CATEGORY_PATTERN1, BOOLEAN_TRUE_CATEGORY_PATTERN2, BOOLEAN_TRUE_CATEGORY_PATTERN3 };
    public static final Pattern[] BOOLEAN_FALSE_CATEOGRY_PATTERNS = new Pattern[] {BOOLEAN_FALSE_CATEGORY_PATTERN1, BOOLEAN_FALSE_CATEGORY_PATTERN2, BOOLEAN_FALSE_CATEGORY_PATTERN3 };
    static {

        // The map keys become the span types the finder reports, so they must stay equal to the
        // two category constants that isBooleanDataTrue compares against.
        HashMap<String, Pattern[]> trueCategoryPatternMap = new HashMap<String, Pattern[]>();
        trueCategoryPatternMap.put(BOOLEAN_TRUE_CATEGORY, BOOLEAN_TRUE_CATEOGRY_PATTERNS);
        trueCategoryPatternMap.put(BOOLEAN_FALSE_CATEGORY, BOOLEAN_FALSE_CATEOGRY_PATTERNS);
        booleanCategories = new RegexNameFinder(trueCategoryPatternMap);
    }
    
    /** This Plugin pluginOperation function handles StringCriteria object
     * It creates one filter for each individual string criterion
     * 
     * @param stringCriteria
     * @return Array of ReportsFilter
     */
    public ReportsFilter[] pluginOperation(StringCriteria stringCriteria){
        
        // A null criteria array yields an empty filter array, not null; otherwise the output keeps
        // the input order, with one included filter per criterion.
        List<ReportsFilter> reportsFilterList = new ArrayList<ReportsFilter>();
        StringIndvCriteria[] stringIndvCriteria = stringCriteria.getStringCriteria();
        if(stringIndvCriteria != null){
            for(StringIndvCriteria stringIndvCriterion: stringIndvCriteria) {
                ReportsFilter reportsFilter = new ReportsFilter(function, criteriaType, stringIndvCriterion.getStringValue(), Boolean.TRUE);
                reportsFilterList.add(reportsFilter);
            }
        }
        return reportsFilterList.toArray(new ReportsFilter[reportsFilterList.size()]);
    }
    
    
    public static enum StringType { CONTINENT, COUNTRY, STATE, CITY, EMAIL_ID, PERSON_NAME,  UNKNOWN};
    
    public static StringType getStringType(String rawData) {
        // Country is tested before email, so input that both checks accept is reported as COUNTRY;
        // this method only returns COUNTRY, EMAIL_ID or UNKNOWN.
        Boolean country = TranslatorsUtil.isCountry(rawData);
        if(country) {
            return StringType.COUNTRY;
        }
        
        Boolean emailID = TranslatorsUtil.isEmailID(rawData);
        if(emailID) {
            return StringType.EMAIL_ID;
        }
        return StringType.UNKNOWN;
    }
    
    public static Boolean isBooleanDataTrue(String data) {
        if(data != null) {
            // Lower-casing lets "Yes" or "FALSE" hit the lower-case patterns; for example "Yes"
            // gives a span of type "true" and the method returns TRUE.
            String lowerCasedData = data.toLowerCase();
            Span[] querySpans = booleanCategories.find(lowerCasedData);
            // When spans of both categories are found, TranslatorsUtil.getBestSpan decides which
            // one counts; no span at all means the text is not read as a boolean, and null is
            // returned.
            Span  bestSpan = TranslatorsUtil.getBestSpan(querySpans);
            if(bestSpan == null) {
                return null;
            }
            String spanType = bestSpan.getType();
            if(spanType.equals(BOOLEAN_TRUE_CATEGORY)) {
                return Boolean.TRUE;
            }
            if(spanType.equals(BOOLEAN_FALSE_CATEGORY)) {
                return Boolean.FALSE;
            }
        }
        return null;
    }
    
    /**
     * Resolves criteriaValue to the column's own spelling of a boolean by matching it against the
     * column's distinct values. Only if that fails and defaults are enabled does it classify the
     * text with isBooleanDataTrue and return the configured default true or false value. Returns
     * null when neither step gives a value, for instance when defaults are off or the text is not
     * a boolean word.
     */
    public static String getBooleanColumnData(String criteriaValue ,MetaDataInfo columnDetails, DBDetails dBDetails) throws InstantiationException, IllegalAccessException, Exception {
        String booleanValue = null;
        ColumnDataAPIInterface dataMatchFinderImpl =  ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
        String []  distinctData = dataMatchFinderImpl.getDistinctData(dBDetails, columnDetails.getIDHolder());
        if(distinctData != null && distinctData.length > 0) {
            booleanValue = ColumnDataUtil.getMatchedData(distinctData, criteriaValue);
        }
        if(booleanValue == null && NLPUtil.canUseDefaultValuesForBooleanColumn()) {
            Boolean isBooleanTrue = isBooleanDataTrue(criteriaValue);
            if(isBooleanTrue != null) {
                if(isBooleanTrue) {
                    booleanValue = NLPUtil.getDefaultBooleanTrueValue();
                } else {
                    booleanValue = NLPUtil.getDefaultBooleanFalseValue();
                }
            }
        }
        return booleanValue;
    }
    
    /** Gets the boolean True Value for columns in Boolean Operations
     * 
     * @param columnDetails
     * @param dBDetails
     * @return The Value which used for  true in boolean operation ,NULL otherwise
     * @throws InstantiationException 
     * @throws IllegalAccessException
     * @throws Exception
     */
    public static String getBooleanTrueValue(MetaDataInfo columnDetails ,DBDetails dBDetails) throws InstantiationException, IllegalAccessException, Exception {
        PrimaryColumnDataAPI.getColumnData(new IDHolder(columnDetails.getClusterID(), columnDetails.getTableID(), columnDetails.getColumnID()), dBDetails);
        ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
        
        String []  distinctData = dataMatchFinderImpl.getDistinctData(dBDetails, columnDetails.getIDHolder());
        //If DistinctData is available, look for a known positive value in it
        if(distinctData != null && distinctData.length > 0) {
            String booleanValue = null;
            // Positive words are tried in the order of BOOLEAN_POSITIVE_VALUES, and the first that
            // matches a stored value wins; if none match, null is returned without consulting the
            // default true value, since that fallback is reached only when the column has no
            // distinct data.
            for (String booleanPosVal : NLPDefaultConstants.BOOLEAN_POSITIVE_VALUES) {
                booleanValue = ColumnDataUtil.getMatchedData(distinctData, booleanPosVal);
                if(booleanValue != null) {
                    return booleanValue;
                }
            }
            return booleanValue;
        }
        
        // if no distinctdata and can use default values then return the default true value
        if(NLPUtil.canUseDefaultValuesForBooleanColumn()) {
            return NLPUtil.getDefaultBooleanTrueValue();
        }
        return null;
    }
    
    /**
     * Always returns a list holding exactly one criterion: the stored value that getMatchedData
     * finds for orgCriteria, or orgCriteria unchanged when there is no match or the column has no
     * distinct values.
     */
    public static List<StringIndvCriteria> getStringCriteria(String orgCriteria, MetaDataInfo columnDetails , DBDetails dBDetails) throws InstantiationException, IllegalAccessException, Exception {
        List<StringIndvCriteria> stringIndvCriteria = new ArrayList<StringIndvCriteria>();
        ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
        String[] distinctDataSet = dataMatchFinderImpl.getDistinctData(dBDetails, columnDetails.getIDHolder());
        if(distinctDataSet.length>0){
        String targetCriteria = ColumnDataUtil.getMatchedData(distinctDataSet, orgCriteria);
            if(targetCriteria == null) {
                targetCriteria = orgCriteria;
            }
            StringIndvCriteria stringIndcCriterion = new StringIndvCriteria();
            stringIndcCriterion.setStringValue(targetCriteria);
            stringIndvCriteria.add(stringIndcCriterion);
        }else {
            StringIndvCriteria stringIndcCriterion = new StringIndvCriteria();
            stringIndcCriterion.setStringValue(orgCriteria);
            stringIndvCriteria.add(stringIndcCriterion);
        }

        return stringIndvCriteria;
    }

}
