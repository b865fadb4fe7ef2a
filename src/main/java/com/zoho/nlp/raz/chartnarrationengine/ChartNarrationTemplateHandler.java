/*
 * Builds a narration by scanning a template for placeholder tokens and replacing each one with the
 * text ChartNarrationPlaceHolderHandler returns, copying the literal text between tokens
 * unchanged. The two overloads differ only in their source: one takes the template, a single value
 * and a measure, the other reads the template from the holder and passes a whole row of values.
 */
package com.zoho.nlp.raz.chartnarrationengine;

import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.exception.NLPException;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class ChartNarrationTemplateHandler {

    /**
     * One handler serves both overloads; its only field is the language.
     */
    ChartNarrationPlaceHolderHandler chartNarrationPlaceHolderHandler = new ChartNarrationPlaceHolderHandler();

    public String updateTemplate(String data, Measure measure, String template, ChartNarrationDataHolder chartNarrationDataHolder) throws NLPException {
        StringBuilder narration = new StringBuilder();
        Matcher matcher = ChartNarrationConstants.CHART_NARRATION_TEMPLATE_PLACEHOLDER_REGEX_PATTERN.matcher(template);
        int pointer=0;
        while (matcher.find()) {
            String group = matcher.group();
            Integer startIndex=matcher.start();
            Integer endIndex=matcher.end();
            // startIndex - 1 >= pointer is the same as startIndex > pointer, so tokens that follow
            // each other directly add no empty text.
            if(startIndex-1>=pointer){
            String beforeWord=template.substring(pointer,startIndex);
            narration.append(beforeWord); 
            }
            narration.append(chartNarrationPlaceHolderHandler.updatePlaceHolder(data, measure, group, chartNarrationDataHolder));
            pointer=endIndex;
        }
        // Appends the text after the last token, or the whole template when nothing matched. An
        // exception from any placeholder ends the call without returning a partial narration.
        narration.append(template.substring(pointer,template.length()));
        return narration.toString();
    }
    
    public String updateTemplate(ChartNarrationDataHolder chartNarrationDataHolder, ArrayList<String> data) throws NLPException {
        StringBuilder narration = new StringBuilder();
        String template=chartNarrationDataHolder.getTemplate();
        Matcher matcher = ChartNarrationConstants.CHART_NARRATION_TEMPLATE_PLACEHOLDER_REGEX_PATTERN.matcher(template);
        int pointer=0;
        while (matcher.find()) {
            String group = matcher.group();
            Integer startIndex=matcher.start();
            Integer endIndex=matcher.end();
            if(startIndex-1>=pointer){
            String beforeWord=template.substring(pointer,startIndex);
            narration.append(beforeWord); 
            }
        narration.append(chartNarrationPlaceHolderHandler.updatePlaceHolder(data, group, chartNarrationDataHolder));
            pointer=endIndex;
        }
        narration.append(template.substring(pointer,template.length()));
        return narration.toString();
    }
}
