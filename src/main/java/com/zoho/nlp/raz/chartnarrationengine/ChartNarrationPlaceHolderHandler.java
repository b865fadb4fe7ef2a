/*
 * Turns template placeholders into the words and numbers of a chart narration. Each call gets one
 * placeholder token with its marker characters, strips them, and switches on the name that
 * remains. The second overload also reads a trailing digit as a 1-based index into the measure,
 * dimension or criteria lists, the data storage or the row held by ChartNarrationDataHolder. Date
 * values are rendered through the date operation classes and the narration templates for the fixed
 * language, numeric values pass through roundingMeasureValue, and an unrecognised name raises
 * NLPException. The "verb" case can call the indexed overload on itself to render the current time
 * for comparison.
 */
package com.zoho.nlp.raz.chartnarrationengine;

import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.IColumn;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.db.date.AbsQuarterOperation;
import com.zoho.nlp.insights.db.date.AbsWeekOperation;
import com.zoho.nlp.insights.db.date.YearOperation;
import com.zoho.nlp.insights.narration.DateNarrationUtil;
import com.zoho.nlp.insights.narration.xml.InsightNarrationTemplatesHandler;
import com.zoho.nlp.linguistic.api.LinguisticAPI;
import com.zoho.nlp.linguistic.api.LinguisticAPIFactory;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.narration.xml.core.TokenWithProp;
import com.zoho.nlp.narration.xml.handler.DateNarrationHandler;
import com.zoho.nlp.narration.xml.handler.NarrationTemplatesHolder;
import com.zoho.nlp.raz.narration.PlaceHolderUtil;
import com.zoho.nlp.translation.translator.properties.date.DatePropertyAPI;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;

public class ChartNarrationPlaceHolderHandler {

    /**
     * Language used for every function, dimension and date narration built here; no code in this
     * class changes it.
     */
    Language lang = Language.ENGLISH;
    

    /**
     * Resolves a placeholder with no index, such as "$measure$", against one measure; data is read
     * only by the "measurevalue" case, which rounds it.
     */
    public String updatePlaceHolder(String data, Measure measure, String group, ChartNarrationDataHolder chartNarrationDataHolder) throws NLPException {
        // Drops one marker character from each end, so "$verb$" becomes "verb"; a token shorter
        // than two characters makes substring throw.
        group = group.substring(1, group.length() - 1);
        String functionStr;
        switch (group) {
            case "function":
                Function fun;
                fun = measure.getFunction();
                functionStr = InsightNarrationTemplatesHandler.getFunctionNarration(fun, lang);
                if (functionStr != null) {
                    LinguisticAPI linguisticAPI = LinguisticAPIFactory.getInstance(lang);
                    functionStr = linguisticAPI.capitalizeFirstLetter(functionStr);
                } else {
                    functionStr = "";
                }
                // Removes every lowercase "distinct" but keeps the spaces that surrounded it.
                if (functionStr.contains("distinct")) {
                    return functionStr.replace("distinct", "");
                }
                return functionStr;
            case "measure":
                return measure.getColumnName();
            case "verb":
                String tense = chartNarrationDataHolder.getTense();
                // A null tense means present; any other tense value, whatever it holds, gives
                // past. The trailing space is part of the returned text.
                return (tense == null) ? "is " : "was ";
            case "measurevalue":
                return roundingMeasureValue(data);
            default:
                throw new NLPException(ChartNarrationExceptions.CHART_NARRATION_TEMPLATE_EXCEPTION);
        }
    }

    /**
     * Resolves an indexed placeholder such as "$dimension2$" against the whole data holder; data
     * is one row of values, read by "measurevalue" and "dimensionvalue".
     */
    public String updatePlaceHolder(ArrayList<String> data, String group, ChartNarrationDataHolder chartNarrationDataHolder) throws NLPException {
        String narrativeDimensionPlural;
        // The character before the closing marker is the index digit, and both are dropped:
        // "$measure2$" gives lastChar '2' and group "measure". Only a single trailing digit is
        // read as the index.
        char lastChar = group.charAt(group.length() - 2);
        group = group.substring(1, group.length() - 2);
        Function function ;
        Map<String, TokenWithProp> updatedPlaceHolderValue;
        switch (group) {
            case "function":
                function = chartNarrationDataHolder.getMeasureList().get(Character.getNumericValue(lastChar) - 1).getFunction();
                String functionStr = InsightNarrationTemplatesHandler.getFunctionNarration(function, lang);
                if (functionStr != null) {
                    LinguisticAPI linguisticAPI = LinguisticAPIFactory.getInstance(lang);
                    functionStr = linguisticAPI.capitalizeFirstLetter(functionStr);
                } else {
                    functionStr = "";
                }
                if (functionStr.contains("distinct")) {
                    return functionStr.replace("distinct", "");
                }
                return functionStr;
            case "verb":
                String tense = chartNarrationDataHolder.getTense();
                // The criteria-based choice applies only with exactly one criteria; otherwise, or
                // when no inner branch returns, the tense rule at the end decides.
                if (chartNarrationDataHolder.getCriteriaList().size() == 1) {
                    if (chartNarrationDataHolder.getCriteriaList().get(0).getCriteriaValues().length > 1) {
                        // For a date criteria with several values, the value at this index is
                        // compared to the current time rendered through "$dimensionvalue1$", which
                        // reads index 0 of the one-element list built here; any difference counts
                        // as a past period and gives "was ".
                        String criteriaValueTime = chartNarrationDataHolder.getCriteriaList().get(0).getCriteriaValues()[Character.getNumericValue(lastChar) - 1];
                        if (chartNarrationDataHolder.getCriteriaList().get(0).getColumnType() == ColumnType.DATE) {
                            String criteriaTime = updatePlaceHolder(new ArrayList<String>(Arrays.asList(new String[]{String.valueOf(System.currentTimeMillis())})), "$dimensionvalue1$", chartNarrationDataHolder);
                            return (!criteriaTime.equals(criteriaValueTime)) ? "was " : "is ";
                        }
                    } else if (chartNarrationDataHolder.getCriteriaList().get(0).getCriteriaType() == CriteriaType.RANKING) {
                        // With a single ranking value, exactly "Top 1" or "Bottom 1" yields "of "
                        // in place of a verb.
                        String criteria = chartNarrationDataHolder.getCriteriaList().get(0).getCriteriaValues()[0];
                        return (criteria.equals("Top 1") || criteria.equals("Bottom 1")) ? "of " : "is ";
                    }
                }
                return (tense == null) ? "is " : "was ";
            case "measurevalue":
                {
                // Reads data at dimensionList.size() + n - 2; with two dimensions
                // "$measurevalue1$" reads index 1 and "$measurevalue2$" index 2. parseInt throws
                // NumberFormatException if the index character is not a digit.
                String measureValue =data.get(chartNarrationDataHolder.getDimensionList().size() +Integer.parseInt(String.valueOf(lastChar)) -2);
                return roundingMeasureValue(measureValue);
                }         
            case "datapointlimit":
                // Returns the holder's value unchanged, whatever the index digit.
                return chartNarrationDataHolder.getValue();
            case "criteria":
                String criteria = chartNarrationDataHolder.getCriteriaList().get(Character.getNumericValue(lastChar) - 1).getCriteriaValues()[0];
                // The check ignores case, but the original text is returned with only the digit
                // removed, so "Top 1" becomes "Top " with its space kept.
                if (criteria.equalsIgnoreCase("Top 1") || criteria.equalsIgnoreCase("Bottom 1")) {
                    return criteria.replaceFirst("1", "");
                } else if (chartNarrationDataHolder.getCriteriaList().get(Character.getNumericValue(lastChar) - 1).getCriteriaType() == CriteriaType.RANGE) {
                    // For a range criteria every match of the time-check pattern is cut out and
                    // the pieces between matches are joined in order; with no match the criteria
                    // comes back whole.
                    Matcher matcher = ChartNarrationConstants.CHART_NARRATION_TIME_CHECK_REGEX_PATTERN.matcher(criteria);
                    StringBuilder timeRemovedNarration = new StringBuilder();
                    int previousEnd = 0;
                    while (matcher.find()) {
                        timeRemovedNarration.append(criteria.substring(previousEnd, matcher.start()));
                        previousEnd = matcher.end();
                    }
                    return timeRemovedNarration.append(criteria.substring(previousEnd)).toString();
                } else {
                    return criteria;
                }
            case "criteriavalue":
                // Unlike the other criteria cases, the digit here indexes the values of the first
                // criteria, not the criteria list.
                return chartNarrationDataHolder.getCriteriaList().get(0).getCriteriaValues()[Character.getNumericValue(lastChar) - 1];
            case "criteriameasureone":
                return chartNarrationDataHolder.getCriteriaList().get(Character.getNumericValue(lastChar) - 1).getCriteriaValues()[0];
            case "criteriameasurevalue":
                // Takes the n-th element, in iteration order, of the second dataStorage entry.
                return chartNarrationDataHolder.getDataStorage().get(1).toArray()[Character.getNumericValue(lastChar) - 1].toString();
            case "criteriacolumn":
                String criteriaColumn;            
                // For a date criteria the lowercase criteria type name is used: a name containing
                // "abs_" keeps the part after its first underscore ("abs_month" gives "month"),
                // "fulldate" gives "day", and any other name is returned as it is.
                if (chartNarrationDataHolder.getCriteriaList().get(Character.getNumericValue(lastChar) - 1).getColumnType() == ColumnType.DATE) {
                    criteriaColumn = chartNarrationDataHolder.getCriteriaList().get(Character.getNumericValue(lastChar) - 1).getCriteriaType().name().toLowerCase();
                    if(criteriaColumn.contains("abs_")) {
                    criteriaColumn=extractDimension(criteriaColumn);
                    }
                    else if (criteriaColumn.equals("fulldate")){
                        return "day";
                    }
                } else {
                    // Non-date criteria take the "dimension" token from the map PlaceHolderUtil
                    // builds for that column.
                    updatedPlaceHolderValue = PlaceHolderUtil.getUpdatedPlaceHolderValuesMap("$dimension$", chartNarrationDataHolder.getCriteriaList().get(Character.getNumericValue(lastChar) - 1), lang, false, false, false);
                    criteriaColumn = updatedPlaceHolderValue.get("dimension").getToken();
                }
                return criteriaColumn;
            case "dimension":
                String dimension;                        
                // Same naming rules as "criteriacolumn", but taken from the function name of the
                // n-th dimension.
                if (chartNarrationDataHolder.getDimensionList().get(Character.getNumericValue(lastChar)  - 1).getMetaDataInformation().getColumnType()== ColumnType.DATE) {
                    dimension = chartNarrationDataHolder.getDimensionList().get(Character.getNumericValue(lastChar) - 1).getFunction().name().toLowerCase();
                    if(dimension.contains("abs_")) {
                    dimension=extractDimension(dimension);
                    }
                else if (dimension.equals("fulldate")){
                    return "day";
                    }
                } else {
                    updatedPlaceHolderValue = PlaceHolderUtil.getUpdatedPlaceHolderValuesMap("$dimension$", chartNarrationDataHolder.getDimensionList().get(Character.getNumericValue(lastChar) -1), lang, false, false, false);
                    dimension = updatedPlaceHolderValue.get("dimension").getToken();
                }
                return dimension;
            case "top_recent_first":
                // Date dimensions read "recent"; otherwise "first" when the measure list is null
                // and "top" when it exists, even if it is empty.
                if (chartNarrationDataHolder.getDimensionList().get(Character.getNumericValue(lastChar)  - 1).getColumnType() == ColumnType.DATE ) {
                    return "recent";
                }
                if( chartNarrationDataHolder.getMeasureList()==null){
                    return "first";
                }
                else{
                    return "top";
                }
            case "measure":
                return chartNarrationDataHolder.getMeasureList().get(Character.getNumericValue(lastChar) - 1).getColumnName();
            case "dimensionplural":
                // Date dimensions are pluralised by adding "s" to the function name or to its part
                // after "abs_" ("abs_week" gives "weeks"); "fulldate" gives "days".
                if (chartNarrationDataHolder.getDimensionList().get(Character.getNumericValue(lastChar) - 1).getMetaDataInformation().getColumnType()== ColumnType.DATE) {
                    narrativeDimensionPlural = chartNarrationDataHolder.getDimensionList().get(Character.getNumericValue(lastChar) - 1).getFunction().name().toLowerCase();
                    if(narrativeDimensionPlural.contains("abs_")){
                    String dimensionExtracted = extractDimension(narrativeDimensionPlural);
                    return dimensionExtracted+"s";
                    }
                    else if(narrativeDimensionPlural.equals("fulldate")) {
                    return "days";
                        }
                    return narrativeDimensionPlural+ "s";
                } else {
                    group.substring(0, group.length() - 6);
                    // Differs from the "dimension" case only by passing true as the first flag to
                    // PlaceHolderUtil.
                    Map<String, TokenWithProp> updatedPlace = PlaceHolderUtil.getUpdatedPlaceHolderValuesMap("$dimension$", chartNarrationDataHolder.getDimensionList().get(Character.getNumericValue(lastChar) - 1), lang, true, false, false);
                    narrativeDimensionPlural = updatedPlace.get("dimension").getToken();
                }
                return narrativeDimensionPlural;
            case "distinctcount":
                // Returns the size of the n-th dataStorage entry as text.
                return String.valueOf(chartNarrationDataHolder.getDataStorage().get(Character.getNumericValue(lastChar) - 1 ).size());
               
            case "dimensionvalue" :
                Function fun=null;
                // With no dimensions, the date function is the Function constant whose name equals
                // the criteria type name; if none matches, fun stays null and the switch below
                // throws NullPointerException.
                if(chartNarrationDataHolder.getDimensionList().isEmpty()){
                    String criteriaToString= chartNarrationDataHolder.getCriteriaList().get(Character.getNumericValue(lastChar)-1).getCriteriaType().toString();
                    for(Function enumValue : Function.values()){
                       if(enumValue.name().equals(criteriaToString)){
                          fun = enumValue;
                       }
                    }
                }
                else{
                    fun=chartNarrationDataHolder.getDimensionList().get(Character.getNumericValue(lastChar)-1).getFunction();
                }
                // Digits 1 and 2 both read data index 0, and any higher digit n reads n - 2, so
                // "$dimensionvalue3$" reads index 1.
                final int index=  Character.getNumericValue(lastChar)==1?0:Character.getNumericValue(lastChar)-2;
                // An "Unknown" value is passed through before any date parsing.
                if("Unknown".equals(data.get(index))) return "Unknown";
                String country=DatePropertyAPI.getCountry().getName();
                TimeZone timezone=DatePropertyAPI.getTimezone();
                // Built from the country and time zone that DatePropertyAPI reports and the
                // language value, with null as the first argument.
                DescriptiveIOConf insightConfiguration=new DescriptiveIOConf(null,lang.getValue(),country,timezone);
                NarrationTemplatesHolder holder = InsightNarrationTemplatesHandler.getNarrationTemplatesHolder(lang);
                switch(fun){
                    case YEAR:
                        YearOperation yearOperation=new YearOperation();
                      return yearOperation.convert(data.get(index), insightConfiguration);
                case ABS_MONTH:
                    AbsMonthOperation absMonthOperation=new AbsMonthOperation();
                    String value= absMonthOperation.convert(data.get(index),insightConfiguration);
                     // The month result is read as a number whose last two digits are the month:
                     // "202403" gives year 2024 and month 3.
                     int absMonthYear=Integer.parseInt(value)/100;
                     int absMonth=Integer.parseInt(value)%100;
                    return DateNarrationHandler.getABSMonthNarration(absMonthYear,absMonth,lang,holder,null);
                case ABS_QUARTER:
                     AbsQuarterOperation absQuarterOperation=new AbsQuarterOperation();
                     value=absQuarterOperation.convert(data.get(index),insightConfiguration);
                     // The last character is the quarter number and the rest is the year: "20241"
                     // gives year "2024" and quarter 1. Every "Q" in the narration is then spelled
                     // out as "Quarter ".
                     int quarterNo=Integer.parseInt(String.valueOf(value.charAt(value.length()-1)));
                     String formattedYear=value.substring(0,value.length()-1);
                     return DateNarrationHandler.getABSQuarterNarration(formattedYear, quarterNo,lang,holder).replace("Q", "Quarter ");
                case ABS_WEEK:
                    AbsWeekOperation absWeekOperation = new AbsWeekOperation();
                    value=absWeekOperation.convert(data.get(index),insightConfiguration);
                    // Split as for months, with the last two digits as the week number; every "W"
                    // in the narration becomes "Week ".
                    int absYear=Integer.parseInt(value)/100;
                    int absWeekNo=Integer.parseInt(value)%100;
                    return DateNarrationUtil.getABSWeekNarration(absYear, absWeekNo, lang, insightConfiguration.getWeekConfiguration(), null, holder).replace("W", "Week ");
                case FULLDATE:
                    DayOperation fullDateOperation = new DayOperation();
                    value = fullDateOperation.convert(data.get(index), insightConfiguration);
                    // DayOperation returns yyyyMMdd, so "20240315" gives day 15, and the remaining
                    // "202403" splits into year 2024 and month 3.
                    int day = Integer.parseInt(value.substring(value.length()-2));
                    value = value.substring(0, value.length()-2);
                    absMonthYear=Integer.parseInt(value)/100;
                    absMonth=Integer.parseInt(value)%100;
                    return DateNarrationHandler.getFullDateNarration(absMonthYear, absMonth,day,lang,holder,null);
                default:
                // Functions without a case here return the raw row value.
                return data.get(index);    
            }    
            default:
                throw new NLPException(ChartNarrationExceptions.CHART_NARRATION_TEMPLATE_EXCEPTION);
        }
    }

    /**
     * Rounds the leading numeric text matched by the beginning pattern and writes it back into the
     * value; a match that contains letters, or no match at all, leaves the value unchanged.
     */
    private String roundingMeasureValue(String measureValue) {
       // Values in scientific notation are expanded before rounding. For example "1.2E5"
       // becomes "120000". A value with any other "E" is left as it is.
       if (measureValue.contains("E")) {
           try {
               measureValue = new BigDecimal(measureValue).toPlainString();
           } catch (NumberFormatException e) {
               // Not a plain number; the alphabet check handles it.
           }
       }
       Matcher matcher = ChartNarrationConstants.CHART_NARRATION_ALPHABET_CHECKER_BEGINNING_REGEX_PATTERN.matcher(measureValue);
       if(matcher.find()){
       String group = matcher.group(0);
       boolean containAlphabets = containsAlphabet(group);
       if (containAlphabets) {
            return measureValue;
        } else {
            // The cast drops the fraction before rounding: a match "1,234,567.89" becomes 1234567,
            // which roundMeasureValue turns into 1234600, laid out again as "1,234,600".
            long measureValueTemp = (long) Double.parseDouble(group.replace(",", ""));
            String roundedMeasurevalue= String.valueOf(roundMeasureValue(String.valueOf(measureValueTemp)));
            // A rounding that adds a digit is reformatted whole: "999,999" rounds to 1000000 and,
            // because the match had commas, becomes "1,000,000". Otherwise the digits are laid
            // into the original comma layout.
            String result= roundedMeasurevalue.length() > String.valueOf(measureValueTemp).length()
                    ? (group.contains(",") ? String.format(Locale.ROOT, "%,d", Long.parseLong(roundedMeasurevalue)) : roundedMeasurevalue)
                    : generateRoundedValue(group, roundedMeasurevalue );
            // Results of at most two characters keep up to four characters of the original match,
            // so "42.567" truncates to 42, stays 42, and is written back as "42.5". replace
            // changes every occurrence of the match in the value.
            return (result.length() <= 2) ? measureValue.replace(group, group.substring(0, Math.min(group.length(), 4))) : measureValue.replace(group, result);
            }
        }
       return measureValue;
    }

    /**
     * Rounds half up to a step of 10^(length - 5), capped at 10000; the length counts every
     * character, including a minus sign. Up to five characters the step is 0 or 1 and nothing
     * changes; 1234567 has seven, so the step is 100 and it becomes 1234600.
     */
    private long roundMeasureValue(String measureValue) {
        int exceedCheckValue = (int) Math.pow(10, measureValue.length() - 5);
        if (exceedCheckValue >= 10000) {
            exceedCheckValue = 10000;
        }
        long value = Long.parseLong(measureValue);
        // Skipping zero values and a zero step avoids taking a remainder by zero.
        if (value != 0 && exceedCheckValue != 0) {
            // Compares twice the remainder with the step, so a remainder of exactly half the step
            // rounds up.
            if (2 * (value % exceedCheckValue) >= exceedCheckValue) {
                value += exceedCheckValue - (value % exceedCheckValue);
            } else {
                value -= value % exceedCheckValue;
            }
        }
        return value;
    }

    /**
     * True when the alphabet pattern finds a match in the text.
     */
    private boolean containsAlphabet(String currencyValue) {
        Matcher matcher = ChartNarrationConstants.CHART_NARRATION_ALPHABET_CHECKER_REGEX_PATTERN.matcher(currencyValue);
        return matcher.find();
    }

    /**
     * Places the digits of roundedValue at the digit positions of numericPart, keeping its commas
     * and stopping at '.'. A rounding that adds a digit (999999 to 1000000) is formatted by the
     * caller instead. If roundedValue is shorter than the digits, charAt throws.
     */
    private String generateRoundedValue(String numericPart, String roundedValue) {
        StringBuilder result = new StringBuilder();
        int j = 0;
        for (char c : numericPart.toCharArray()) {
            if (c == '.') {
                break;
            }
            if (c == ',') {
                result.append(",");
            } else {
                result.append(roundedValue.charAt(j));
                j++;
            }
        }
        return result.toString();
    }     
  /**
   * Returns the text after the first underscore, so "abs_quarter" gives "quarter"; returns null
   * when there is no underscore or nothing follows it.
   */
  private String extractDimension(String dimensionPlural){
    int underscoreIndex = dimensionPlural.indexOf('_');

    if (underscoreIndex != -1 && underscoreIndex < dimensionPlural.length() - 1) {
        return dimensionPlural.substring(underscoreIndex + 1);
    }
    return null;
  }    
}
