/*
 * Carries the outcome of checking one threshold: the fixed passed value plus an optional threshold
 * value, actual value and percentage increase filled in by setters. getThresholdInfo turns
 * whichever of the three optional values are set into "label: value" lines. Each label is taken
 * from the default narration template for the configured language, under one category with a
 * subcategory per value.
 */
package com.zoho.nlp.insights.threshold;

import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.insights.narration.xml.InsightNarrationTemplatesHandler;
import com.zoho.nlp.machinetranslation.langdetect.Language;

import java.util.ArrayList;

public class ThresholdResult {

    private final String passedValue;

    private Double thresholdValue;

    private Numeric actualValue;

    private Numeric pctIncrease;

    /**
     * The three optional values start null, so getThresholdInfo skips each one until its setter is
     * called.
     */
    public ThresholdResult(String passedValue) {
        this.passedValue = passedValue;
        this.thresholdValue = null;
        this.actualValue = null;
        this.pctIncrease = null;
    }

    public String getPassedValue() {
        return passedValue;
    }

    public Double getThresholdValue() {
        return thresholdValue;
    }

    public void setThresholdValue(Double thresholdValue) {
        this.thresholdValue = thresholdValue;
    }

    public Numeric getActualValue() {
        return actualValue;
    }

    public void setActualValue(Numeric actualValue) {
        this.actualValue = actualValue;
    }

    public Numeric getPctIncrease() {
        return pctIncrease;
    }

    public void setPctIncrease(Numeric pctIncrease) {
        this.pctIncrease = pctIncrease;
    }

    /**
     * Lines come out in fixed order (threshold, actual, increase), skipping nulls, so the array
     * holds zero to three entries; e.g. with only a threshold of 50.0 set, it holds one line: the
     * threshold label followed by ": 50.0".
     */
    public String[] getThresholdInfo(DescriptiveIOConf insightConfiguration){
        ArrayList<String> info = new ArrayList<>();

        String category = "INSIGHT_THRESHOLD_ALTTOKEN_CAT";
        String subCategory = null;

        insightConfiguration.getInsightService();
        Language lang = insightConfiguration.getLanguage();
        String countryCode = insightConfiguration.getCountryCode();

        if(thresholdValue != null){
            subCategory = "INSIGHT_THRESHOLD_VALUE_SC";
            String thresholdValueString = InsightNarrationTemplatesHandler.getDefaultInsightTemplate(lang,category,subCategory).getTemplate();

            StringBuilder sb = new StringBuilder();
            // String.valueOf prints the raw double with no locale formatting, unlike the increase
            // line below.
            sb.append(thresholdValueString).append(": ").append(String.valueOf(thresholdValue));
            info.add(sb.toString());
        }

        if(actualValue != null){
            subCategory = "INSIGHT_THRESHOLD_ACTUAL_SC";
            String actualValueString = InsightNarrationTemplatesHandler.getDefaultInsightTemplate(lang,category,subCategory).getTemplate();

            StringBuilder sb = new StringBuilder();
            // Converts the Numeric to a double first, so the line shows Java's double text, e.g. a
            // value of 1200 shows as "1200.0".
            sb.append(actualValueString).append(": ").append(String.valueOf(actualValue.toDouble()));
            info.add(sb.toString());
        }

        if(pctIncrease != null){
            subCategory = "INSIGHT_THRESHOLD_INCREASE_SC";
            String pctIncreaseString = InsightNarrationTemplatesHandler.getDefaultInsightTemplate(lang,category,subCategory).getTemplate();

            // Formats the increase as a percentage with its sign always shown, narrated for the
            // configured language and country code.
            PercentFormat pc = new PercentFormat();
            pc.setShowSign(true);
            StringBuilder sb = new StringBuilder();
            sb.append(pctIncreaseString).append(": ").append(InsightNarrator.getNumValNarration(pctIncrease, pc, lang, countryCode));
            info.add(sb.toString());
        }

        return info.toArray(new String[info.size()]);
    }

}
