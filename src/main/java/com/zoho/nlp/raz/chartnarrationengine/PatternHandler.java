package com.zoho.nlp.raz.chartnarrationengine;

import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.exception.NLPException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The PatternHandler class is responsible for determining the appropriate pattern to use when generating natural language summaries for data.
 * It analyzes the number of categories and datapoints and selects the corresponding pattern from a mapping of patterns and templates.
 * It also updates the templates with relevant data and return the resulting natural language summary.
 */
public class PatternHandler {
	private final ChartNarrationTemplateHandler chartNarrationTemplateHandler;

    /**
     * Constructs a new PatternHandler object with an instance of ChartNarrationTemplateHandler for handling templates.
     */
	public PatternHandler(){
		this.chartNarrationTemplateHandler = new ChartNarrationTemplateHandler();
	}
	
    /**
     * Generate a natural language summary based on the provided data and pattern information.
     *
     * @param patterns                   A HashMap containing predefined summary templates organized by pattern name and subcategory.
     * @param name                       The pattern name, which determines the structure of the natural language summary.
     * @param processedInput             The processed input data in the form of an ArrayList.
     * @param chartNarrationDataHolder   An object holding chart narration data.
     * @param categoryCount              The number of categories in the data.
     * @param patternName                A flag indicating whether a pattern name is provided in the query or not.
     * @return The generated natural language summary.
     * @throws NLPException If any changes happen in the NLPEngine.
     */
	public String getPattern(HashMap<String, HashMap<String, Subcategory>> patterns, String name, ArrayList<ArrayList<String>> processedInput, ChartNarrationDataHolder chartNarrationDataHolder, int categoryCount, boolean patternName) throws NLPException{
        StringBuilder stringBuilder = new StringBuilder();
        HashMap<String, Subcategory> value = patterns.get(name);
        // The holder's value is parsed as the requested datapoint count; a non-numeric value
        // throws NumberFormatException here.
        int naturalLanguageDatapoints = Integer.parseInt(chartNarrationDataHolder.getValue());
        if (patternName){
            // With a pattern name given and more datapoints requested than categories, rows from
            // index naturalLanguageDatapoints onward are narrated, so the output continues past
            // the first page.
            if(categoryCount < naturalLanguageDatapoints){
                // Too few rows to reach the continuation start gives a fixed message instead of an
                // empty string.
                if(processedInput.size() < naturalLanguageDatapoints){
                    return "No More Data Available . ";
                }
                // Subcategory precedence is ">1", then "<=", then "default"; a pattern lacking all
                // three makes value.get return null and the call throws.
                if(value.containsKey(">1")){
                    chartNarrationDataHolder.setTemplate(value.get(">1").getTemplate());
                } else if (value.containsKey("<=")){
                    chartNarrationDataHolder.setTemplate(value.get("<=").getTemplate());
                } else {
                    chartNarrationDataHolder.setTemplate(value.get("default").getTemplate());
                }
                for (int i = naturalLanguageDatapoints; i < processedInput.size(); i++) {
                    ArrayList<String> currentData = processedInput.get(i);
                    stringBuilder.append(chartNarrationTemplateHandler.updateTemplate(chartNarrationDataHolder,currentData)).toString();
                }
                return stringBuilder.toString();
            }
            return processedPattern(processedInput, chartNarrationDataHolder, categoryCount, naturalLanguageDatapoints,stringBuilder,patterns,name);
        }
        return processedPattern(processedInput, chartNarrationDataHolder, categoryCount, naturalLanguageDatapoints,stringBuilder,patterns,name);
    }
    /**
     * Generate a natural language summary based on the provided data and pattern information.
     * 
     * @param patterns                      A HashMap containing predefined summary templates organized by pattern name and subcategory.
     * @param name                          The pattern name, which determines the structure of the natural language summary.
     * @param numericInput                  The numerical input data in the form of a string array.
     * @param chartNarrationDataHolder      An object holding chart narration data.
     * @param patternName                   A flag indicating whether a pattern name is provided in the query or not.
     * @return The generated natural language summary.
     * @throws NLPException If any changes happen in the NLPEngine.
     */
	public String getPattern(HashMap<String, HashMap<String, Subcategory>> patterns, String name, String[] numericInput, ChartNarrationDataHolder chartNarrationDataHolder, boolean patternName) throws NLPException{
        int categoryCount = 0;
        // A RANGE first criterion narrates every value regardless of the requested count.
        if (chartNarrationDataHolder.getCriteriaList().size() > 0 && chartNarrationDataHolder.getCriteriaList().get(0).getCriteriaType() == CriteriaType.RANGE) {
          categoryCount = numericInput.length;
        } else {
          // Without a pattern name the count is capped at the array length, so a request of 5 over
          // 3 values narrates 3.
          categoryCount = patternName ? numericInput.length : Math.min(Integer.parseInt(chartNarrationDataHolder.getValue()), numericInput.length);
        }
        
        StringBuilder stringBuilder = new StringBuilder();
        HashMap<String, Subcategory> value = patterns.get(name);
        chartNarrationDataHolder.setTemplate(value.get("default").getTemplate());
        for (int i = 0; i < categoryCount; i++) {
            // Each value is wrapped as a one-element row so it fits the same updateTemplate
            // signature as multi-column rows.
            ArrayList<String> list = new ArrayList<>(Arrays.asList(numericInput[i]));
            stringBuilder.append(chartNarrationTemplateHandler.updateTemplate(chartNarrationDataHolder,list));
        }
        return stringBuilder.toString();
    }
    /**
     * Process data based on the provided pattern information and return a natural language summary.
     * 
     * @param processedInput          The processed input data in the form of an ArrayList.
     * @param chartNarrationDataHolder An object holding chart narration data.
     * @param categoryCount            The number of categories in the data.
     * @param naturalLanguageDatapoints The number of datapoints for natural language summary.
     * @param stringBuilder           A StringBuilder to accumulate the summary.
     * @param patterns                A HashMap containing pattern templates.
     * @param name                    The pattern name.
     * @return The generated natural language summary.
     * @throws NLPException           If an NLPException occurs.
     */
    public String processedPattern(ArrayList<ArrayList<String>> processedInput, ChartNarrationDataHolder chartNarrationDataHolder, int categoryCount, int naturalLanguageDatapoints,StringBuilder stringBuilder,HashMap<String, HashMap<String, Subcategory>> patterns,String name) throws NLPException {
        HashMap<String, Subcategory> value = patterns.get(name);
        int dataPointCount = 0;
        // check for MC_N,MC_1
        if(value.containsKey("=1") || value.containsKey(">1")) {
            dataPointCount = Math.min(naturalLanguageDatapoints, processedInput.size());
            // When rows exceed the requested count, a continuation line from the
            // MC_1_DC_1_CONTINUED pattern is written before the rows; that pattern must exist in
            // the map.
            if(processedInput.size() > naturalLanguageDatapoints){
                chartNarrationDataHolder.setTemplate(patterns.get("MC_1_DC_1_CONTINUED").get("default").getTemplate());
                stringBuilder.append(chartNarrationTemplateHandler.updateTemplate(chartNarrationDataHolder,null));
            }
            if(categoryCount == 0 ){
                for (int i = 0; i < dataPointCount ; i++) {
                    // With no categories the first row uses the "=1" template and later rows ">1";
                    // both keys must be present or a null subcategory is dereferenced.
                    Subcategory subcategory = i == 0 ? value.get("=1") : value.get(">1");
                    chartNarrationDataHolder.setTemplate(subcategory.getTemplate());
                    ArrayList<String> currentData = processedInput.get(i);
                    stringBuilder.append(chartNarrationTemplateHandler.updateTemplate(chartNarrationDataHolder,currentData));
                }
            }else{
                chartNarrationDataHolder.setTemplate(value.get(">1").getTemplate());
                for (int i = 0; i < dataPointCount; i++) {
                    ArrayList<String> currentData = processedInput.get(i);
                    stringBuilder.append(chartNarrationTemplateHandler.updateTemplate(chartNarrationDataHolder,currentData));
                }
            }
        }else{
            if(value.containsKey(">") || value.containsKey("<=")) {
                // Example: 7 rows with a count of 5 selects ">", which writes a header line and
                // then narrates the first 5 rows with "<=".
                String category = processedInput.size() <= naturalLanguageDatapoints ? "<=" : ">" ;
                if(category.equals(">")){
                    chartNarrationDataHolder.setTemplate(value.get(category).getTemplate());
                    stringBuilder.append(chartNarrationTemplateHandler.updateTemplate(chartNarrationDataHolder,null));
                    category = "<=";
                }
                dataPointCount = processedInput.size() > naturalLanguageDatapoints ? naturalLanguageDatapoints : processedInput.size();
                // Both "<=" and ">" must exist when more rows than requested can arrive, since
                // either may be looked up.
                chartNarrationDataHolder.setTemplate(value.get(category).getTemplate());
                for (int i = 0; i < dataPointCount; i++) {
                    ArrayList<String> currentData = processedInput.get(i);
                    stringBuilder.append(chartNarrationTemplateHandler.updateTemplate(chartNarrationDataHolder,currentData));
                }
            }else{
                // for default case
                dataPointCount = Math.min(naturalLanguageDatapoints, processedInput.size());
                chartNarrationDataHolder.setTemplate(value.get("default").getTemplate());
                for (int i = 0; i < dataPointCount; i++) {
                    ArrayList<String> currentData = processedInput.get(i);
                    stringBuilder.append(chartNarrationTemplateHandler.updateTemplate(chartNarrationDataHolder,currentData));
                }
            }
        }
        return stringBuilder.toString();
    }
	
}
