/*
 * Holds one detected outlier as immutable values: its time label, expected and actual values,
 * difference, deviation percentage and contextual significance. It also keeps the configuration
 * that supplies language and country for formatting. The two info methods turn each non-null
 * figure into a "Label: value" display string. One includes contextual significance and the other
 * leaves it out. Getters expose the raw numbers, and TimeSeriesUtil's comparator orders outliers
 * by deviation percentage.
 */
package com.zoho.nlp.insights.timeseries;

import com.zoho.nlp.dataholder.format.ColumnFormatUtil;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.unit.UnitType;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * <p> This class interface for Outlier Details<br>
 * In this class we have getDeviationPercentage() and getContextualSignificance()we
 * added to be used in getting the outlier details.
 */
public class Outlier {
    public static final  String DEVIATION_PERCENTAGE = "DeviationPercentage";
    public static final  String CONTEXTUAL_SIGNIFICANCE = "ContextualSignificance";
    public static final  String EXPECTED_VALUE = "Expected";
    public static final  String ACTIAL_VALUE = "Actual";
    public static final  String DIFFERENCE = "Difference";
    public static final double DEVIATION_THRESHOLD=0.1;
    
    private final String dateTime;
    private final Double expected;
    private final Double actual;
    private final Double difference;
    private final Double deviationPercentage;
    private final Double contextualSignificance;
    /**
     * The info methods call getLanguage and getCountryCode on this whenever expected, actual or
     * deviation is non-null, so it must be non-null in that case.
     */
    private final InsightsOverallConf insightConfiguration;

    /**
     *
     * @param dateTime Date and Time need to be passed
     * @param expected Expected value to be summoned
     * @param actual Actual value to be summoned
     * @param difference difference value 
     * @param deviationPercentage deviation percentage
     * @param contextualSignificance contextual significance value
     * @param insightConfiguration insights configuration to set the new value
     */
    public Outlier(String dateTime, Double expected, Double actual,
            Double difference, Double deviationPercentage,
            Double contextualSignificance, InsightsOverallConf insightConfiguration) {
        this.dateTime = dateTime;
        this.expected = expected;
        this.actual = actual;
        this.difference = difference;
        this.deviationPercentage = deviationPercentage;
        this.contextualSignificance = contextualSignificance;
        this.insightConfiguration = insightConfiguration;
    }


    public Double getDeviationPercentage(){
        return deviationPercentage;
    }
    
    public Double getContextualSignificance(){
        return contextualSignificance;
    }

    /**
     *
     * @return the date time string
     */
    public String getDateTime() {
        return dateTime;
    }
    
    /**
     *
     * @return the outlier information
     */
    public String[] getOutlierInfo() {
        // Each figure is added only when it is non-null, so the result holds zero to four lines in
        // a fixed order: expected, actual, deviation, significance.
        List<String> info = new ArrayList<>();
        if(expected != null){
            // Formatted with ColumnFormatUtil using the configured language and country and the
            // fixed arguments shown. new BigDecimal(double) throws NumberFormatException for NaN
            // or infinite values, so those cannot be formatted here.
            String roundedValue = ColumnFormatUtil.getFormattedDecmialVal(new BigDecimal(expected), UnitType.AUTO, ",".charAt(0), ".".charAt(0), Boolean.FALSE,  2, insightConfiguration.getLanguage(),insightConfiguration.getCountryCode());
            StringBuilder sb = new StringBuilder();
            sb.append("Expected Value").append(": ").append(String.valueOf(roundedValue));
            info.add(sb.toString());
        }
        if(actual != null){
            String roundedValue = ColumnFormatUtil.getFormattedDecmialVal(new BigDecimal(actual), UnitType.AUTO, ",".charAt(0), ".".charAt(0), Boolean.FALSE,  2, insightConfiguration.getLanguage(),insightConfiguration.getCountryCode());
            StringBuilder sb = new StringBuilder();
            sb.append("Actual Value").append(": ").append(String.valueOf(roundedValue));
            info.add(sb.toString());
        }
        if(deviationPercentage != null){
            String roundedValue = ColumnFormatUtil.getFormattedDecmialVal(new BigDecimal(deviationPercentage), UnitType.AUTO, ",".charAt(0), ".".charAt(0), Boolean.FALSE,  2, insightConfiguration.getLanguage(),insightConfiguration.getCountryCode());
            StringBuilder sb = new StringBuilder();
            // No scaling by 100 happens here; the stored value is formatted and given a "%"
            // suffix, so it must already be in percent units.
            sb.append("Deviation Percentage").append(": ").append(String.valueOf(roundedValue)).append("%");
            info.add(sb.toString());
        }
        if(contextualSignificance != null){
            // Significance skips the locale-aware formatter and uses "#.##", which keeps at most
            // two decimals and drops trailing zeros. For example, 3.14159 becomes "3.14" and 2.0
            // becomes "2".
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            String roundedValue = decimalFormat.format(contextualSignificance);
            StringBuilder sb = new StringBuilder();
            sb.append("Contextual Significance").append(": ").append(String.valueOf(roundedValue));
            info.add(sb.toString());
        }
        
        return info.toArray(new String[info.size()]);
    }
    
    /**
     * Builds the same lines as getOutlierInfo but never adds significance, so it returns at most
     * three entries.
     */
    public String[] getOutlierInfoWithoutSignificance() {
        List<String> info = new ArrayList<>();
        if(expected != null){
            String roundedValue = ColumnFormatUtil.getFormattedDecmialVal(new BigDecimal(expected), UnitType.AUTO, ",".charAt(0), ".".charAt(0), Boolean.FALSE,  2, insightConfiguration.getLanguage(),insightConfiguration.getCountryCode());
            StringBuilder sb = new StringBuilder();
            sb.append("Expected Value").append(": ").append(String.valueOf(roundedValue));
            info.add(sb.toString());
        }
        if(actual != null){
            String roundedValue = ColumnFormatUtil.getFormattedDecmialVal(new BigDecimal(actual), UnitType.AUTO, ",".charAt(0), ".".charAt(0), Boolean.FALSE,  2, insightConfiguration.getLanguage(),insightConfiguration.getCountryCode());
            StringBuilder sb = new StringBuilder();
            sb.append("Actual Value").append(": ").append(String.valueOf(roundedValue));
            info.add(sb.toString());
        }
        if(deviationPercentage != null){
            String roundedValue = ColumnFormatUtil.getFormattedDecmialVal(new BigDecimal(deviationPercentage), UnitType.AUTO, ",".charAt(0), ".".charAt(0), Boolean.FALSE,  2, insightConfiguration.getLanguage(),insightConfiguration.getCountryCode());
            StringBuilder sb = new StringBuilder();
            sb.append("Deviation Percentage").append(": ").append(String.valueOf(roundedValue)).append("%");
            info.add(sb.toString());
        }
        // An empty array, not null, comes back when all three figures are null.
        return info.toArray(new String[info.size()]);
    }
    
    /**
     *
     * @return the expected value
     */
    public Double getExpectedValue() {
        return expected;
    }
    
    /**
     *
     * @return the actual value
     */
    public Double getActualValue() {
        return actual;
    }

}
