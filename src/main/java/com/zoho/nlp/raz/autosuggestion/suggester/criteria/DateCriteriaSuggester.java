/*
 * Builds date-criteria autosuggestions and returns a map from each candidate column's MetaDataInfo
 * to a SuggestionValueHolder of localized date values. The public getDeDuplicatedDateCriteria
 * overloads all lead into one main method. That method finds date columns through the inherited
 * getCriteriaKeyColumDetails and collects the date function types already present in the query's
 * spans. It then calls either getDateCriteria (years, month-years, months, weeks, quarters,
 * weekdays, implicit and relative values) or getRelativeDateCriteria (relative phrases only). Both
 * fill one shared result map, where a column's new value set replaces any earlier one. Each value
 * set is narrated in the output language, optionally narrowed to values that start with the partly
 * typed text, and cleared of criteria the query already holds before it is stored.
 */
package com.zoho.nlp.raz.autosuggestion.suggester.criteria;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.datastructure.GroupInfo;
import com.zoho.nlp.autosuggestion.suggester.SuggestionValueHolder;
import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.narration.xml.RelativeDateFormat;
import com.zoho.nlp.narration.xml.handler.DateNarrationHandler;
import com.zoho.nlp.raz.autosuggestion.RAZASUtil;
import com.zoho.nlp.raz.narration.DateNarrationUtil;
import com.zoho.nlp.raz.narration.RAZNarrationTemplatesHandler;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Extends CriteriaSuggester to reach getCriteriaKeyColumDetails, the inherited column lookup that
 * the main entry method calls with the key "datecriteriakey".
 */
public class DateCriteriaSuggester extends CriteriaSuggester {
    
    /**
     * Written to only from the catch block of the main getDeDuplicatedDateCriteria, at SEVERE
     * level.
     */
    private static final Logger LOGGER = Logger.getLogger(DateCriteriaSuggester.class.getName());
    
    /**
     * The caller-supplied dateCriteriaVsColsDetail is passed through, so suggestions are added
     * into that map and the same map is returned. The exception is when the main method fails, in
     * which case it returns a new empty map.
     */
    public Map<MetaDataInfo, SuggestionValueHolder> getDeDuplicatedDateCriteria( List<GroupInfo> groupInfoList, 
                                                                                 MetaDataInfo[] colEntityMetaDataInformation, ASSpan[] asSpans, String targetDateCriteria, String targetDateCriteriaType, Map<opennlp.tools.util.Span, List<MetaDataInfo>> spanWiseMetaDataInformation, 
                                                                                 Boolean areAlternateSuggestions, Map<MetaDataInfo, SuggestionValueHolder> dateCriteriaVsColsDetail, DBDetails dBDetails, Language language) throws IllegalAccessException, Exception {
        // Convenience overload with no next-column map and no partial text; it reaches the main
        // method with an empty next-column map and no partial text.
        return getDeDuplicatedDateCriteria(groupInfoList, colEntityMetaDataInformation, new LinkedHashMap<>(), asSpans, targetDateCriteria, targetDateCriteriaType, spanWiseMetaDataInformation, null, areAlternateSuggestions, dateCriteriaVsColsDetail, dBDetails, language);
    }
     
    
    /**
     * Passes null as the result map, so getDateCriteria or getRelativeDateCriteria creates a new
     * LinkedHashMap and the caller gets back only the entries this call produces.
     */
    public Map<MetaDataInfo, SuggestionValueHolder> getDeDuplicatedDateCriteria( List<GroupInfo> groupInfoList, 
                                                                                 MetaDataInfo[] colEntityMetaDataInformation, Map<String, MetaDataInfo[]> nextColumnEntityMetaDataInformation, ASSpan[] asSpans, String targetDateCriteria, 
                                                                                 String targetDateCriteriaType, Map<opennlp.tools.util.Span, List<MetaDataInfo>> spanWiseMetaDataInformation,
                                                                                 String partialEnteredQuery, Boolean areAlternateSuggestions, DBDetails dBDetails, Language language) throws IllegalAccessException, Exception {
        return getDeDuplicatedDateCriteria(groupInfoList, colEntityMetaDataInformation, nextColumnEntityMetaDataInformation, asSpans, targetDateCriteria, targetDateCriteriaType, spanWiseMetaDataInformation, partialEnteredQuery, areAlternateSuggestions, null, dBDetails, language);
    }
    
    /**
     * The order of the checks decides where the columns come from. Date columns already tied to
     * the query win. Failing that, non-empty partial text uses the next-column candidates.
     * Anything else goes to relative dates, including a template that the present date functions
     * rule out. For example, with target type "year", no date column yet, no restriction and
     * partial text "20", the second branch lists years starting with "20" for each next-column
     * candidate.
     */
    public Map<MetaDataInfo, SuggestionValueHolder> getDeDuplicatedDateCriteria( List<GroupInfo> groupInfoList, 
                                                                                 MetaDataInfo[] colEntityMetaDataInformation, Map<String, MetaDataInfo[]> nextColumnEntityMetaDataInformation, ASSpan[] asSpans, String targetDateCriteria, 
                                                                                 String targetDateCriteriaType, Map<opennlp.tools.util.Span, List<MetaDataInfo>> spanWiseMetaDataInformation,
                                                                                 String partialEnteredQuery, Boolean areAlternateSuggestions, Map<MetaDataInfo, SuggestionValueHolder> dateCriteriaVsColsDetail, DBDetails dBDetails, Language language) throws IllegalAccessException, Exception {
        try {
            // Starts empty and is handed to getCriteriaKeyColumDetails. Whatever it holds
            // afterwards is treated as criteria already in the query and is removed from every
            // suggestion set further down.
            List<String> existingDateCriteria = new ArrayList<>();
            // The length of the returned array decides whether the first branch runs; an empty
            // array sends control to the next-column branches.
            MetaDataInfo[] criteriaKeyMetaDataInformation = getCriteriaKeyColumDetails(groupInfoList, 
                                                                                       colEntityMetaDataInformation, 
                                                                                       asSpans, 
                                                                                       spanWiseMetaDataInformation, 
                                                                                       existingDateCriteria,
                                                                                       "datecriteriakey", 
                                                                                       false);
            
            /**
             * RAZ_DATE_CRITERIA_TEMPLATE - START
             */
            Set<String> existingDateFunctions = getExistingDateFunctions(groupInfoList, asSpans); //Date functions like absyear, absmonth, last day etc.,
            // Computed once and used by the first two branches. When it is false, control always
            // falls through to the relative-date branch, whatever partial text was typed.
            Boolean isDateCriteriaTemplatePossible = isDateCriteriaTemplatePossible(targetDateCriteriaType, existingDateFunctions);
            
            // Needs at least one date column already tied to the query and a permitted template.
            // Columns found on this path take precedence over the next-column candidates.
            if (criteriaKeyMetaDataInformation.length > 0 && isDateCriteriaTemplatePossible) {
                return getDateCriteria(
                                targetDateCriteria, targetDateCriteriaType, criteriaKeyMetaDataInformation, existingDateCriteria, existingDateFunctions, 
                                partialEnteredQuery, areAlternateSuggestions, dateCriteriaVsColsDetail, dBDetails, language);
            }
            // Both branches read "datecriteriakey" from nextColumnEntityMetaDataInformation. The
            // overload without it passes an empty map, so no columns are found there.
            if (partialEnteredQuery != null && !partialEnteredQuery.isEmpty() && isDateCriteriaTemplatePossible) {
                // May be null when the map has no "datecriteriakey" entry; both the alternate path
                // and the partial-text path of getDateCriteria then add nothing.
                MetaDataInfo[] dateCriteriaPossibleMetaDataInformation = nextColumnEntityMetaDataInformation.get("datecriteriakey");
               return getDateCriteria( 
                                targetDateCriteria, 
                                targetDateCriteriaType, 
                                dateCriteriaPossibleMetaDataInformation, 
                                existingDateCriteria, 
                                existingDateFunctions,
                                partialEnteredQuery, 
                                areAlternateSuggestions, 
                                dateCriteriaVsColsDetail, 
                                dBDetails, 
                                language);
            } else {   //Relative Date Criteria, operators like CRITERIA Today, Yesterday, Tomorrow, Coming Week, This month, Last Month etc.,
               // May be null here as well; getRelativeDateCriteria then returns the map without
               // adding anything.
               MetaDataInfo[] dateCriteriaPossibleMetaDataInformation = nextColumnEntityMetaDataInformation.get("datecriteriakey");
               // Only a target type of "relativedate" adds entries on this path, because
               // updateRelativeDateCriteriaValues ignores every other type. For any other type the
               // map comes back as it was passed in, or empty.
               return getRelativeDateCriteria( 
                                targetDateCriteria,  
                                targetDateCriteriaType, 
                                dateCriteriaPossibleMetaDataInformation, 
                                existingDateCriteria, 
                                existingDateFunctions,
                                partialEnteredQuery, 
                                areAlternateSuggestions, 
                                dateCriteriaVsColsDetail, 
                                dBDetails, 
                                language);
            }
            /**
             * RAZ_DATE_CRITERIA_TEMPLATE - END
             */
        } catch(Exception e) {
            // Any failure in the branches is logged and swallowed. The caller receives a new empty
            // map, while entries already written into a caller-supplied dateCriteriaVsColsDetail
            // stay in that map.
            LOGGER.log(Level.SEVERE,"Some error occured while trying to find the suggestions for date criteria ",e);
            return new LinkedHashMap<>();
        }
    }
    
    /**
     * RAZ_DATE_CRITERIA_TEMPLATE - START
     */
    private Boolean isDateCriteriaTemplatePossible(String template, Set<String> dateFunctions) {
        // Returns false on the first function type whose restricted-template set contains the
        // target template; a null restricted set never restricts. An empty set of functions skips
        // the loop, so the result is then true.
        for(String dateFunction : dateFunctions){
            Set<String> restrictedDateCriteria = RAZASUtil.getRestrictedDateCriteriaTemplateForDateFunctions(dateFunction);
            if(restrictedDateCriteria!=null && restrictedDateCriteria.contains(template)){
                return false;
            }
        }
        return true;
    }
    
    /**
     * Collects the date function types used in the query, deduplicated by the HashSet. A null
     * group list gives an empty set.
     */
    private Set<String> getExistingDateFunctions(List<GroupInfo> groupInfoList, ASSpan[] asSpans) {
        Set<String> existingDateFunctions = new HashSet<>();
        if(groupInfoList!=null){
            for(GroupInfo groupInfo : groupInfoList){
                Integer asSpanIndex = groupInfo.getASSpanIndex();
                // Groups with no span index, or with an index past the end of asSpans, are
                // skipped.
                if(asSpanIndex!=null && asSpanIndex<asSpans.length){
                    ASSpan asSpan = asSpans[asSpanIndex];
                    // Only spans typed "datefunction" count. Their raw value is mapped to a
                    // function type by RAZASUtil, and values it maps to null are dropped.
                    if(asSpan.getSpanType().equals("datefunction")){
                        String functionValue = asSpan.getSpanValue();
                        String functionValueType = RAZASUtil.getDateFunctionType(functionValue);
                        if(functionValueType!=null){
                            existingDateFunctions.add(functionValueType);
                        }
                    }
                }
            }
        }
        return existingDateFunctions;
    }
    /**
     * RAZ_DATE_CRITERIA_TEMPLATE - END
     */

    /**
     * CRITERIA Yesterday, CRITERIA Today, CRITERIA THis Month etc.,
     */
    public Map<MetaDataInfo, SuggestionValueHolder> getRelativeDateCriteria( String targetDateCriteria,
                                                                             String targetDateCriteriaType, MetaDataInfo[] columnsDetail,
                                                                             List<String> existingDateCriteria, 
                                                                             Set<String> existingDateFunctions,
                                                                             String partialEnteredQuery, Boolean areAlternateSuggestions,
                                                                             Map<MetaDataInfo, SuggestionValueHolder> dateCriteriaVsColsDetail,  
                                                                             DBDetails dBDetails, Language language) throws InstantiationException, IllegalAccessException, Exception {
        // A null map means a fresh result. A supplied map is filled in place and returned, so
        // entries for other columns stay and an entry for the same column is replaced.
        if (dateCriteriaVsColsDetail == null) {
            dateCriteriaVsColsDetail = new LinkedHashMap<>();
        }
        
        // Null columns leave the map as it was. Every column receives the same relative-date set,
        // since the loop uses the column only as the map key.
        if (columnsDetail != null) {
            for (MetaDataInfo columnDetails : columnsDetail) {   
               updateRelativeDateCriteriaValues(targetDateCriteriaType, columnDetails, existingDateCriteria, existingDateFunctions, partialEnteredQuery, dateCriteriaVsColsDetail, language);        
            }
        }  
        return dateCriteriaVsColsDetail;
    }
    
    
    public Map<MetaDataInfo, SuggestionValueHolder> getDateCriteria( String targetDateCriteria,
                                                                          String targetDateCriteriaType, MetaDataInfo[] columnsDetail,
                                                                          List<String> existingDateCriteria, 
                                                                          Set<String> existingDateFunctions,
                                                                          String partialEnteredQuery, Boolean areAlternateSuggestions,
                                                                          Map<MetaDataInfo, SuggestionValueHolder> dateCriteriaVsColsDetail,  
                                                                          DBDetails dBDetails, Language language) throws InstantiationException, IllegalAccessException, Exception {
        // As in getRelativeDateCriteria, a null map is replaced by a new one and a supplied map is
        // filled in place.
        if (dateCriteriaVsColsDetail == null) {
            dateCriteriaVsColsDetail = new LinkedHashMap<>();
        }
        
        // When true, every type handled by updateDateCriteriaValues is reachable. When false
        // without partial text, only "year" produces suggestions. When false with partial text,
        // the same dispatcher as the alternate path is used.
        if (areAlternateSuggestions) {
            if (columnsDetail != null) {
                for (MetaDataInfo columnDetails : columnsDetail) { 
                    // Every holder in this loop is built from the current column, so each column
                    // gets its own start and end range, and the suggestions are keyed by each column.
                    DateCriteriaHolder dateCriteriaHolder = new DateCriteriaHolder(columnDetails, targetDateCriteriaType, partialEnteredQuery, dBDetails);
                    // Only the "year" and "month_year" cases of updateDateCriteriaValues read
                    // these calendars; every other type ignores them.
                    Calendar startCalendar = dateCriteriaHolder.getStartCalendar();
                    Calendar endCalendar = dateCriteriaHolder.getEndCalendar();
                    
                    updateDateCriteriaValues(partialEnteredQuery, targetDateCriteriaType, columnDetails, startCalendar, endCalendar, existingDateCriteria, existingDateFunctions, dateCriteriaVsColsDetail, language);        
                }
            }
        } else {
            // Without partial text and without alternates, only the year type is handled, with the
            // holder's full year range and no prefix filter. For any other type this path leaves
            // the column out of the map.
            if(partialEnteredQuery==null){
                for (MetaDataInfo columnsDetails : columnsDetail) {                
                    DateCriteriaHolder dateCriteriaHolder = new DateCriteriaHolder(columnsDetails, targetDateCriteriaType, partialEnteredQuery, dBDetails);
                    Calendar startCalendar = dateCriteriaHolder.getStartCalendar();
                    Calendar endCalendar = dateCriteriaHolder.getEndCalendar();
                
                    // Follows the same steps as the "year" case of updateDateCriteriaValues with
                    // null partial text. getYears returns an empty set when either calendar is
                    // null, and the column is then stored with no values.
                    if(targetDateCriteriaType.equals("year")){
                        LinkedHashSet<DateIndvCriteria> years = getYears(startCalendar, endCalendar);
                        LinkedHashSet<String> yearString = new LinkedHashSet<>();
                        for (DateIndvCriteria year : years) {
                            yearString.add(DateNarrationUtil.getDateIndvCriteriaNarration(year, CriteriaType.YEAR, language));
                        }
                        // Removal is by exact string, so an existing criterion drops out only when
                        // it equals the localized year narration.
                        yearString.removeAll(existingDateCriteria);
                        updateDateCriteriaSuggestionMap(yearString, columnsDetails, dateCriteriaVsColsDetail);
                    }
                }
            }else{
                // A null or empty column array adds nothing on the partial-text path.
                if (columnsDetail != null && columnsDetail.length > 0) {
                    for (MetaDataInfo columnDetails : columnsDetail) {                
                        DateCriteriaHolder dateCriteriaHolder = new DateCriteriaHolder(columnDetails, targetDateCriteriaType, partialEnteredQuery, dBDetails);
                        Calendar startCalendar = dateCriteriaHolder.getStartCalendar();
                        Calendar endCalendar = dateCriteriaHolder.getEndCalendar();
                
                        updateDateCriteriaValues(partialEnteredQuery, targetDateCriteriaType, columnDetails, startCalendar, endCalendar, existingDateCriteria, existingDateFunctions, dateCriteriaVsColsDetail, language);
                    }
                }
            }
        }
        return dateCriteriaVsColsDetail;
    }
    
    /**
     * Dispatches on the criteria type to build one column's suggestion set. Types not listed in
     * the switch add nothing, and a null type throws from the String switch.
     */
    private void updateDateCriteriaValues( String partialDateCriteria, String dateCriteriaType, 
                                           MetaDataInfo columnDetails, Calendar startCalendar, Calendar endCalendar,
                                           List<String> existingDateCriteria, Set<String> existingDateFunctions, 
                                           Map<MetaDataInfo, SuggestionValueHolder> dateCriteriaVsColsDetail, Language language) throws IllegalAccessException, Exception {
        switch (dateCriteriaType) {
                case "year" ->{
                    if (startCalendar != null && endCalendar != null) {
                        LinkedHashSet<DateIndvCriteria> years = new LinkedHashSet<>();
                        // getYears matches the lowercased partial text against each year's digits.
                        // For example, a range from 2017 to 2021 with partial text "202" yields
                        // 2020 and 2021.
                        if (partialDateCriteria != null) {
                            String lowerCasedPartialEnteredQuery = partialDateCriteria.toLowerCase();
                            years = getYears(startCalendar, endCalendar, lowerCasedPartialEnteredQuery);
                        } else {
                            years = getYears(startCalendar, endCalendar);
                        }
                        LinkedHashSet<String> yearString = new LinkedHashSet<>();
                        for (DateIndvCriteria year : years) {
                            yearString.add(DateNarrationUtil.getDateIndvCriteriaNarration(year, CriteriaType.YEAR, language));
                        }
                        yearString.removeAll(existingDateCriteria);
                        updateDateCriteriaSuggestionMap(yearString, columnDetails, dateCriteriaVsColsDetail);
                    }
                }
                case "month_year" -> {  //April 2019
                    if (startCalendar != null && endCalendar != null) {
                        LinkedHashSet<DateIndvCriteria> absMonths = new LinkedHashSet<>();
                        if (partialDateCriteria != null) {
                            String lowerCasedPartialEnteredQuery = partialDateCriteria.toLowerCase();
                            // getAbsMonths compares the partial text with the lowercased names in
                            // MONTH_NAMES, not with the narrated values, so this filter uses those
                            // names whatever the output language.
                            absMonths = getAbsMonths(startCalendar, endCalendar, lowerCasedPartialEnteredQuery);
                        } else {
                            absMonths = getAbsMonths(startCalendar, endCalendar);
                        }
                        LinkedHashSet<String> absMonthString = new LinkedHashSet<>();
                        
                        for (DateIndvCriteria absMonth : absMonths) {
                            absMonthString.add(DateNarrationUtil.getDateIndvCriteriaNarration(absMonth, CriteriaType.ABS_MONTH, language));
                         }
                        // Existing criteria are normalized before removal. Each of their month
                        // tokens goes through DateCriteriaSuggesterUtil.getStdMonth first, so an
                        // existing month-year can match the narrated value even when its month
                        // token was written in another form.
                        ArrayList<String> stdAbsExistingMonths =  getStdAbsMonths(existingDateCriteria);
                        absMonthString.removeAll(stdAbsExistingMonths);
                        updateDateCriteriaSuggestionMap(absMonthString, columnDetails, dateCriteriaVsColsDetail);
                    }
                }
                // This case and the week, quarter, implicit and weekname cases ignore the
                // calendars. Each narrates a fixed list, keeps the values whose lowercased
                // narration starts with the lowercased partial text, and then removes existing
                // criteria, so the prefix match happens in the output language.
                case "month" -> {
                    LinkedHashSet<DateIndvCriteria> monthNames = DateCriteriaSuggesterUtil.getSeasonalMonthsDateIndvCriteriaSet();
                    LinkedHashSet<String> monthNamesString = new LinkedHashSet<>();
                    for (DateIndvCriteria dateIndvCriteria : monthNames) {
                        monthNamesString.add(DateNarrationUtil.getDateIndvCriteriaNarration(dateIndvCriteria, CriteriaType.MONTH, language));
                    }
                    monthNamesString = getDateCriteriaValues(partialDateCriteria, monthNamesString);
                                        
                    monthNamesString.removeAll(existingDateCriteria);
                    updateDateCriteriaSuggestionMap(monthNamesString, columnDetails, dateCriteriaVsColsDetail);
                }
                case "week" -> {
                    LinkedHashSet<String> seasonalWeeks = DateCriteriaSuggesterUtil.getSeasonalWeeksSet();
                    LinkedHashSet<String> weekNamesString = new LinkedHashSet<>();
                    for (int i = 0; i < seasonalWeeks.size() ; i++) {
                        // Only the size of the seasonal week set is used: week i+1 is narrated
                        // from its number, so a set of n entries yields narrations for weeks 1 to
                        // n.
                        weekNamesString.add(DateNarrationHandler.getSeasonalWeekNarration((i+1), language, RAZNarrationTemplatesHandler.getNarrationTemplatesHolder()));
                     }
                    weekNamesString = getDateCriteriaValues(partialDateCriteria, weekNamesString);
                    
                    weekNamesString.removeAll(existingDateCriteria);
                    updateDateCriteriaSuggestionMap(weekNamesString, columnDetails, dateCriteriaVsColsDetail);
                }
                case "quarter" -> {
                    LinkedHashSet<String> seasonalQuarters = DateCriteriaSuggesterUtil.getSeasonalQuartersSet();
                    LinkedHashSet<String> quartersString = new LinkedHashSet<>();
                    for (int i = 0; i < seasonalQuarters.size(); i++) {
                        // As with weeks, only the set's size matters; quarters 1 to n are narrated
                        // from their numbers.
                        quartersString.add(DateNarrationHandler.getSeasonalQuarterNarration((i + 1), language, RAZNarrationTemplatesHandler.getNarrationTemplatesHolder()));
                    }
                    quartersString = getDateCriteriaValues(partialDateCriteria, quartersString);
                    
                    quartersString.removeAll(existingDateCriteria);
                    updateDateCriteriaSuggestionMap(quartersString, columnDetails, dateCriteriaVsColsDetail);
                }  
                case "implicit" -> {
                    // Implicit values come from a fixed RelativeDateFormat array, and
                    // DateNarrationUtil turns each one into localized text.
                    RelativeDateFormat[] implicitValues = DateCriteriaSuggesterConstants.RELATIVE_IMPLICIT_DATE_FORMAT;
                    LinkedHashSet<String> implicitValuesString = new LinkedHashSet<>();
                    for (RelativeDateFormat implicitValue : implicitValues) {
                        implicitValuesString.add(DateNarrationUtil.getRelativeDateValue(implicitValue, language));
                    }
                    implicitValuesString = getDateCriteriaValues(partialDateCriteria, implicitValuesString);
                   
                    implicitValuesString.removeAll(existingDateCriteria);
                    updateDateCriteriaSuggestionMap(implicitValuesString, columnDetails, dateCriteriaVsColsDetail);
                }
                case "weekname" -> {
                    LinkedHashSet<String> weekDayNamesSuggestion = DateCriteriaSuggesterUtil.getWeeknamesSet();
                    LinkedHashSet<String> weekDayNamesString = new LinkedHashSet<>();
                    for (String weekDayName : weekDayNamesSuggestion) {
                        // Weekday narration uses NLPUtil.getQueryLanguage() instead of the
                        // language parameter, so these values follow whatever language that call
                        // returns.
                        weekDayNamesString.add(DateNarrationHandler.getSeasonalWeekDayNarration(weekDayName, NLPUtil.getQueryLanguage(), RAZNarrationTemplatesHandler.getNarrationTemplatesHolder()));
                    }
                    weekDayNamesString = getDateCriteriaValues(partialDateCriteria, weekDayNamesString);
                    
                    weekDayNamesString.removeAll(existingDateCriteria);
                    updateDateCriteriaSuggestionMap(weekDayNamesString, columnDetails, dateCriteriaVsColsDetail);
                }
                case "relativedate" -> {
                    // Reuses the relative-date builder, which also narrows the phrases to suit the
                    // date functions already in the query.
                    updateRelativeDateCriteriaValues(dateCriteriaType, columnDetails, existingDateCriteria, existingDateFunctions, partialDateCriteria, dateCriteriaVsColsDetail, language);
                }
        }
    }
    
    
    private void updateRelativeDateCriteriaValues( String targetDateCriteriaType, MetaDataInfo columnDetails, 
                                                   List<String> existingDateCriteria, Set<String> existingDateFunctions, 
                                                   String partialDateCriteria, 
                                                   Map<MetaDataInfo, SuggestionValueHolder> dateCriteriaVsColsDetail, Language language) throws InstantiationException, IllegalAccessException, Exception {
       // Only "relativedate" is acted on; any other type returns without touching the map.
       switch (targetDateCriteriaType) {
            case "relativedate" ->{
                // The format list depends on the functions already present;
                // getDefinedRelativeDateCriteriaFormat tests them in a fixed order and the first
                // match wins.
                RelativeDateFormat[] relativeDateFormats = getDefinedRelativeDateCriteriaFormat(existingDateFunctions);
                LinkedHashSet<String> relativeDateCriteriaSet = new LinkedHashSet<>();
                for (RelativeDateFormat relativeDateFormat : relativeDateFormats) {
                    relativeDateCriteriaSet.add(DateNarrationUtil.getRelativeDateValue(relativeDateFormat, language));
                }
                LinkedHashSet<String> relativeDates = getDateCriteriaValues(partialDateCriteria, relativeDateCriteriaSet);
                relativeDates.removeAll(existingDateCriteria);
                updateDateCriteriaSuggestionMap(relativeDates, columnDetails, dateCriteriaVsColsDetail);
            }
        }
    }

    /**
     * Same precedence as the format variant below, but returns strings. No functions gives the
     * default list; otherwise hour, then day/fulldate/datetime, week, month, quarter and year are
     * tested in that order. With {"year", "month"} the month list is returned, because month is
     * tested before year. A set holding only other types yields an empty array.
     */
    private String[] getDefinedRelativeDateCriteria(Set<String> existingDateFunctions) {
        if(existingDateFunctions.isEmpty()){
            return DateCriteriaSuggesterConstants.RELATIVEDATES_SUGGESTIONS;
        }
        if(existingDateFunctions.contains("hour")){
            return DateCriteriaSuggesterConstants.RELATIVEDATES_SUGGESTIONS_HOUR_FUNCTION;
        }
        if(existingDateFunctions.contains("day")||existingDateFunctions.contains("fulldate")||existingDateFunctions.contains("datetime")){
            return DateCriteriaSuggesterConstants.RELATIVEDATES_SUGGESTIONS_DAY_FUNCTION;
        }
        if(existingDateFunctions.contains("absweek")||existingDateFunctions.contains("week")){
            return DateCriteriaSuggesterConstants.RELATIVEDATES_SUGGESTIONS_WEEK_FUNCTION;
        }
        if(existingDateFunctions.contains("absmonth")||existingDateFunctions.contains("month")){
            return DateCriteriaSuggesterConstants.RELATIVEDATES_SUGGESTIONS_MONTH_FUNCTION;
        }
        if(existingDateFunctions.contains("absquarter")||existingDateFunctions.contains("quarter")){
            return DateCriteriaSuggesterConstants.RELATIVEDATES_SUGGESTIONS_QUARTER_FUNCTION;
        }
        if(existingDateFunctions.contains("year")){
            return DateCriteriaSuggesterConstants.RELATIVEDATES_SUGGESTIONS_YEAR_FUNCTION;
        }
        return new String[]{};
    }
    
    /**
     * Same precedence as getDefinedRelativeDateCriteria, but returns RelativeDateFormat arrays.
     * When the set holds only types outside the listed ones, it returns null rather than an empty
     * array.
     */
    private RelativeDateFormat[] getDefinedRelativeDateCriteriaFormat(Set<String> existingDateFunctions) {
        if(existingDateFunctions.isEmpty()){
            return DateCriteriaSuggesterConstants.RELATIVEDATES_SUGGESTIONS_DATE_FORMAT;
        }
        if(existingDateFunctions.contains("hour")){
            return DateCriteriaSuggesterConstants.RELATIVEDATES_SUGGESTIONS_HOUR_FUNCTION_DATE_FORMAT;
        }
        if(existingDateFunctions.contains("day")||existingDateFunctions.contains("fulldate")||existingDateFunctions.contains("datetime")){
            return DateCriteriaSuggesterConstants.RELATIVEDATES_SUGGESTIONS_DAY_FUNCTION_DATE_FORMAT;
        }
        if(existingDateFunctions.contains("absweek")||existingDateFunctions.contains("week")){
            return DateCriteriaSuggesterConstants.RELATIVEDATES_SUGGESTIONS_WEEK_FUNCTION_DATE_FORMAT;
        }
        if(existingDateFunctions.contains("absmonth")||existingDateFunctions.contains("month")){
            return DateCriteriaSuggesterConstants.RELATIVEDATES_SUGGESTIONS_MONTH_FUNCTION_DATE_FORMAT;
        }
        if(existingDateFunctions.contains("absquarter")||existingDateFunctions.contains("quarter")){
            return DateCriteriaSuggesterConstants.RELATIVEDATES_SUGGESTIONS_QUARTER_FUNCTION_DATE_FORMAT;
        }
        if(existingDateFunctions.contains("year")){
            return DateCriteriaSuggesterConstants.RELATIVEDATES_SUGGESTIONS_YEAR_FUNCTION_DATE_FORMAT;
        }
        return null;
    }
        
    /**
     * Wraps the given set in a new holder and puts it under the column, replacing any earlier
     * holder for that column. An empty set is still stored, so the column appears in the result
     * with no values.
     */
    private void updateDateCriteriaSuggestionMap(LinkedHashSet<String> dateCriteria, MetaDataInfo colDetails, 
                                                 Map<MetaDataInfo, SuggestionValueHolder> criteriaSuggestionMap) {
        SuggestionValueHolder criteriaHolder = new SuggestionValueHolder();
        criteriaHolder.setValues(dateCriteria);
        criteriaSuggestionMap.put(colDetails, criteriaHolder);
    }
    
    
    /**
     * Splits each entry on single spaces and replaces each token with getStdMonth's value when
     * that is non-null, keeping the token as it is otherwise. The tokens are rejoined with single
     * spaces and trimmed, giving one output entry per input entry in the same order.
     */
    private ArrayList<String> getStdAbsMonths(List<String> absMonths) {
        ArrayList<String> stdAbsMonths = new ArrayList<>();  
        for (int i = 0; i < absMonths.size(); i++) {
            String[] monthTokens = absMonths.get(i).split(" ");
            StringBuilder absMonthBuilder = new StringBuilder("");
            for (String monthToken : monthTokens) {
                String value = DateCriteriaSuggesterUtil.getStdMonth(monthToken);
                if (value==null) {
                    absMonthBuilder.append(monthToken).append(" ");
                } else {
                    absMonthBuilder.append(value).append(" ");
                }
            }
            stdAbsMonths.add(absMonthBuilder.toString().trim());
        }
        return stdAbsMonths;
    }
    
    /**
     * The null partial text makes the three-argument version list every year in the range.
     */
    private LinkedHashSet<DateIndvCriteria> getYears(Calendar startCalendar, Calendar endCalendar) {
        return getYears(startCalendar, endCalendar, null);
    } 
    
    /**
     * Lists each year from the start calendar's year to the end calendar's year, both included. A
     * null calendar, or a start year after the end year, gives an empty set. With partial text, a
     * year is kept only when its decimal string starts with that text: from 2017 to 2021, "20"
     * keeps all five years and "2019" keeps one.
     */
    private LinkedHashSet<DateIndvCriteria> getYears(Calendar startCalendar, Calendar endCalendar, String partialEnteredQuery) {
        LinkedHashSet<DateIndvCriteria> years = new LinkedHashSet<>();
        if(startCalendar != null && endCalendar != null) {
            int startYear = startCalendar.get(Calendar.YEAR);
            int endYear = endCalendar.get(Calendar.YEAR);

            if(partialEnteredQuery==null){
                for (int i = startYear; i <= endYear; i++) {
                    DateIndvCriteria dateIndvCriteria = new DateIndvCriteria();
                    dateIndvCriteria.setYear(i);
                    years.add(dateIndvCriteria);
                }
            } else {
                for (int i = startYear; i <= endYear; i++) {
                    String yearInString = i+"";
                    if(yearInString.startsWith(partialEnteredQuery)){
                        DateIndvCriteria dateIndvCriteria = new DateIndvCriteria();
                        dateIndvCriteria.setYear(i);
                        years.add(dateIndvCriteria);
                    }
                }
            }
        }
        return years;
    }
    
    /**
     * With no partial text this returns the set argument unchanged; otherwise it filters the array
     * argument. The result therefore comes from a different input depending on whether partial
     * text is present.
     */
    private LinkedHashSet<String> getDateCriteriaValues(String partialDateCriteria, 
                                                        LinkedHashSet<String> seasonalDateCriteriaSet, String[] seasonalDateCriteria){
        if(partialDateCriteria==null){
            return seasonalDateCriteriaSet;
        }
        String lowerCasedPartialDateCriteria = partialDateCriteria.toLowerCase();
        LinkedHashSet<String> relativeDateSuggestions = new LinkedHashSet<>();
        for(String seasonalDateCriterion : seasonalDateCriteria) {
             if(seasonalDateCriterion.toLowerCase().startsWith(lowerCasedPartialDateCriteria)){
                 relativeDateSuggestions.add(seasonalDateCriterion);
             }
         }
        return relativeDateSuggestions;
    }
    
    /**
     * Case-insensitive prefix filter that keeps the set's order. With null partial text the same
     * set instance is returned, not a copy. An empty partial text keeps every value, since every
     * string starts with the empty string. For example, "la" against "Last Month" and "This Month"
     * keeps only "Last Month".
     */
    private LinkedHashSet<String> getDateCriteriaValues(String partialDateCriteria, 
                                                        LinkedHashSet<String> seasonalDateCriteriaSet) {
        if(partialDateCriteria==null){
            return seasonalDateCriteriaSet;
        }
        String lowerCasedPartialDateCriteria = partialDateCriteria.toLowerCase();
        LinkedHashSet<String> relativeDateSuggestions = new LinkedHashSet<>();
        for(String seasonalDateCriterion : seasonalDateCriteriaSet){
             if(seasonalDateCriterion.toLowerCase().startsWith(lowerCasedPartialDateCriteria)){
                 relativeDateSuggestions.add(seasonalDateCriterion);
             }
        }
        return relativeDateSuggestions;
    }
    
    /**
     * The null partial text makes the three-argument version list every month in the range without
     * filtering.
     */
    private LinkedHashSet<DateIndvCriteria> getAbsMonths(Calendar startCalendar, Calendar endCalendar) {
        return getAbsMonths(startCalendar, endCalendar, null);
    }
    
    /**
     * Calendar months are zero-based, and setMonth receives j + 1. The start year runs from the
     * start month to the end of MONTH_NAMES, the middle years take every month, and the end year
     * takes only the months before the end month. From March 2019 (MONTH 2) to February 2021
     * (MONTH 1): 2019 gives months 3 onward, 2020 gives every month, and 2021 gives only month 1.
     * Neither calendar is null-checked here; the "month_year" caller checks both first.
     */
    private LinkedHashSet<DateIndvCriteria> getAbsMonths(Calendar startCalendar, Calendar endCalendar, String partialEnteredQuery){
        int startYear = startCalendar.get(Calendar.YEAR);
        int endYear = endCalendar.get(Calendar.YEAR);
        int startMonth = startCalendar.get(Calendar.MONTH);
        int endMonth = endCalendar.get(Calendar.MONTH);
        LinkedHashSet<DateIndvCriteria> absMonths = new LinkedHashSet<>();
        
        for (int i = startYear; i <= endYear; i++) {
            // Tested before the end-year case, so when both calendars share a year only this
            // branch runs: months go from the start month to the end of MONTH_NAMES, and the end
            // month is not applied.
            if (i == startYear) {
                for (int j = startMonth; j < DateCriteriaSuggesterConstants.MONTH_NAMES.length; j++) {
                    if(partialEnteredQuery == null){
                        DateIndvCriteria dateIndvCriteria = new DateIndvCriteria();
                        dateIndvCriteria.setMonth(j + 1);
                        dateIndvCriteria.setYear(i);
                        absMonths.add(dateIndvCriteria);
                    } else {
                        // The partial text must already be lowercased; updateDateCriteriaValues
                        // lowercases it before calling.
                        if(DateCriteriaSuggesterConstants.MONTH_NAMES[j].toLowerCase().startsWith(partialEnteredQuery)){
                            DateIndvCriteria dateIndvCriteria = new DateIndvCriteria();
                            dateIndvCriteria.setMonth(j + 1);
                            dateIndvCriteria.setYear(i);
                            absMonths.add(dateIndvCriteria);
                        }
                    }
                }
            } else if (i == endYear) {
                // The bound is exclusive, so the end calendar's own month is not listed; an end
                // month of January (0) adds nothing for that year.
                for (int j = 0; j < endMonth; j++) {
                    if(partialEnteredQuery == null){
                        DateIndvCriteria dateIndvCriteria = new DateIndvCriteria();
                        dateIndvCriteria.setMonth(j + 1);
                        dateIndvCriteria.setYear(i);
                        absMonths.add(dateIndvCriteria);
                    } else {
                        if(DateCriteriaSuggesterConstants.MONTH_NAMES[j].toLowerCase().startsWith(partialEnteredQuery)){
                            DateIndvCriteria dateIndvCriteria = new DateIndvCriteria();
                            dateIndvCriteria.setMonth(j + 1);
                            dateIndvCriteria.setYear(i);
                            absMonths.add(dateIndvCriteria);
                        }
                    }
                }
            } else {
                for (int j = 0; j < DateCriteriaSuggesterConstants.MONTH_NAMES.length; j++) {
                    if(partialEnteredQuery == null){
                        DateIndvCriteria dateIndvCriteria = new DateIndvCriteria();
                        dateIndvCriteria.setMonth(j + 1);
                        dateIndvCriteria.setYear(i);
                        absMonths.add(dateIndvCriteria);
                    } else {
                        if(DateCriteriaSuggesterConstants.MONTH_NAMES[j].toLowerCase().startsWith(partialEnteredQuery)){
                            DateIndvCriteria dateIndvCriteria = new DateIndvCriteria();
                            dateIndvCriteria.setMonth(j + 1);
                            dateIndvCriteria.setYear(i);
                            absMonths.add(dateIndvCriteria);
                        }
                    }
                }
            }
        }
        return absMonths;
    }

    /**
     * Static lookup of the default values for each type. "year", "month_year", "week" and any
     * unknown type get an empty array, and a null type throws from the switch.
     */
    public static String[] getDefaultDateCriteria(String dateCriteriaType) {
        switch (dateCriteriaType) {
            case "relativedate" -> {
                return DateCriteriaSuggesterConstants.DEFAULT_RELATIVEDATE;
            }
            case "implicit" -> {
                return DateCriteriaSuggesterConstants.DEFAULT_IMPLICITDATE;
            }
            case "month" -> {
                return DateCriteriaSuggesterConstants.DEFAULT_MONTH;
            }
            case "weekname" -> {
                return DateCriteriaSuggesterConstants.DEFAULT_WEEKNAME;
            }
            case "quarter" -> {
                return DateCriteriaSuggesterConstants.DEFAULT_QUARTER;
            }
            default -> {
                return new String[]{};
            }
        }
    }
    
}
