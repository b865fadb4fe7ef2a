package com.zoho.nlp.translation.translator.date.types;

import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.plugin.util.Utilities;
import com.zoho.nlp.translation.trace.CriteriaExtractionTracer;
import com.zoho.nlp.translation.translator.date.AbstractDateTimeTranslator;
import com.zoho.nlp.translation.translator.date.handler.DateTimeHandlerConstants;
import com.zoho.nlp.translation.translator.date.helper.DateTimeHolder;
import com.zoho.nlp.translation.translator.date.helper.ParseLocaleBasedDateTime;
import com.zoho.nlp.translation.translator.date.util.DateTimeUtil;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * This class extracts date and time criteria from ORNLP NER tool during the
 * Date Translation.
 */
public class SimpleDateTimeTranslator extends AbstractDateTimeTranslator {

    /**
     * It is used to log messages.
     */
    private static final Logger LOGGER = Logger.getLogger(SimpleDateTimeTranslator.class.getName());

    /**
     * This method constructs DateTimeHolder object.
     *
     * @param nerSpans - Span that is identified through ORNLP.
     * @param dateTimeHolder - DateTimeHolder object.
     * @param tokens - Tokenized queries.
     * @param pluginHashMap - Passing HashMap object for Plugin.
     * @return - Returns DateTimeHolder object.
     */
    public DateTimeHolder getSimpleDateTimeHolder(HashMap<String, Span[]> nerSpans, DateTimeHolder dateTimeHolder, String[] tokens, HashMap pluginHashMap) {
        for (Map.Entry<String, Span[]> entry : nerSpans.entrySet()) {
            String spanType = entry.getKey();
            Span[] individualSpan = entry.getValue();
            for (int i = 0; i < individualSpan.length; i++) {
                if (isNERSpecialCase(spanType)) {
                    CriteriaExtractionTracer.addMessageAction("SimpleDateTimeTranslator.getSimpleDateTimeHolder", new StringTrace("processing simpleDateSpan"));
                    // Every span whose type is one of the special NER cases goes through here; the
                    // tracer message fires once per such span, not once per type.
                    handleSpecialCase(spanType, individualSpan[i], dateTimeHolder.getFullStartHashMap(), tokens);
                } else {
                    // The generic path uses the span's own type, not the map key, to pick the
                    // converter, so a span stored under one key can land under a different field.
                    int integerTokens = getIntegerTokensCorrespondingToSpan(tokens, individualSpan[i], individualSpan[i].getType());
                    handleGenericCase(integerTokens, individualSpan[i].getType(), dateTimeHolder.getFullStartHashMap());
                }
            }
        }
        // Runs once after all spans are read, so the plugin map sees the final contents of both
        // start and end maps.
        copyToPluginHashMap(dateTimeHolder, pluginHashMap);
        return dateTimeHolder;
    }

    /**
     * This method checks Span is Special Case or not.
     *
     * @param spanType - ORNLP span type.
     * @return - Returns true if it is special case, else false.
     */
    private Boolean isNERSpecialCase(String spanType) {
        // The match ignores case, so "Date" and "DATE" both count as special.
        for (int i = 0; i < DateTimeHandlerConstants.SIMPLE_DATE_SPECIAL_NER_CASES.length; i++) {
            if (spanType.equalsIgnoreCase(DateTimeHandlerConstants.SIMPLE_DATE_SPECIAL_NER_CASES[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method processes Special cases and add corresponding content into
     * HashMap. It uses Span type to know about what type of Special case it is.
     *
     * @param nerSpanType - Type of the Span (date, informaldate, time, decade).
     * @param nerSpan - Particular Date Span which was identified by ORNLP.
     * @param hashMap - This HashMap object stores the Date contents.
     * @param tokens - Tokenized Queries.
     */
    private void handleSpecialCase(String nerSpanType, Span nerSpan, HashMap<String, ArrayList<Integer>> hashMap, String[] tokens) {
        CriteriaExtractionTracer.addMessageAction("SimpleDateTimeTranslator.handleSpecialCase", new StringTrace("handling special Simple Date Cases"));
        // Date and time parsing below sees the joined span text, not the separate tokens.
        String spanContents = getTokensCorrespondingToSpan(nerSpan, tokens);
        if (nerSpanType.equalsIgnoreCase("date")) {
            CriteriaExtractionTracer.addMessageAction("SimpleDateTimeTranslator.handleSpecialCase", new StringTrace("handling special case = Date"));
            ParseLocaleBasedDateTime parseLocaleBasedDate = new ParseLocaleBasedDateTime();
            parseLocaleBasedDate.processDateTokens(spanContents);
            ArrayList<Integer> dateContents = new ArrayList<>();
            dateContents.add(parseLocaleBasedDate.getDay());
            dateContents.add(parseLocaleBasedDate.getMonth());
            dateContents.add(parseLocaleBasedDate.getYear());
            // The list order day, month, year must line up index by index with
            // SIMPLE_NER_DATE_TYPES, since handleSpecialCaseContents pairs them by position.
            handleSpecialCaseContents(dateContents, hashMap, DateTimeHandlerConstants.SIMPLE_NER_DATE_TYPES);
        } else if (nerSpanType.equalsIgnoreCase("informaldate")) {
            CriteriaExtractionTracer.addMessageAction("SimpleDateTimeTranslator.handleSpecialCase", new StringTrace("handling special case = InformalDate"));
            ParseLocaleBasedDateTime parseLocaleBasedDate = new ParseLocaleBasedDateTime();
            parseLocaleBasedDate.processInformalDateTokens(spanContents);
            ArrayList<Integer> dateContents = new ArrayList<>();
            dateContents.add(parseLocaleBasedDate.getDay());
            dateContents.add(parseLocaleBasedDate.getMonth());
            dateContents.add(parseLocaleBasedDate.getYear());
            handleSpecialCaseContents(dateContents, hashMap, DateTimeHandlerConstants.SIMPLE_NER_DATE_TYPES);
        } else if (nerSpanType.equalsIgnoreCase("time")) {
            CriteriaExtractionTracer.addMessageAction("SimpleDateTimeTranslator.handleSpecialCase", new StringTrace("handling special case = Time"));
            DateIndvCriteria time = DateTimeUtil.toDateTimeIndvCriteria(spanContents);
            ArrayList<Integer> timeContents = new ArrayList<>();
            timeContents.add(time.getHour());
            timeContents.add(time.getMinute());
            timeContents.add(time.getSecond());
            // The list order hour, minute, second must line up with SIMPLE_NER_TIME_TYPES by
            // position.
            handleSpecialCaseContents(timeContents, hashMap, DateTimeHandlerConstants.SIMPLE_NER_TIME_TYPES);
        } else if (nerSpanType.equalsIgnoreCase("decade")) {
            CriteriaExtractionTracer.addMessageAction("SimpleDateTimeTranslator.handleSpecialCase", new StringTrace("handling special case = decade"));
            Integer decadeStartNo = TranslatorsUtil.getIntegerValueFromString(spanContents);
            // Auto-unboxing throws a NullPointerException here if the helper returns null. Zero or
            // negative values add no years.
            if (decadeStartNo > 0) {
                // Adds ten consecutive years from the start value, e.g. 1990 gives 1990 through
                // 1999, and each one is still checked by isValidInput.
                for (int i = decadeStartNo; i < decadeStartNo + 10; i++) {
                    handleGenericCase(i, "year", hashMap);
                }
            }
        }
    }

    /**
     * This method adds the content associated to the key in HashMap, if the
     * date token is valid for its type.
     *
     * @param integerDateToken - The number associated with the string tokens.
     * @param dateTokenType - This represents the month, day, year, time format
     * of the Date.
     * @param hashMap - This HashMap object stores the Date contents.
     */
    private void handleGenericCase(Integer integerDateToken, String dateTokenType, HashMap<String, ArrayList<Integer>> hashMap) {
        // Invalid values, including the -1 placeholders for fields the parsers did not find, are
        // dropped, so they never reach the map.
        if (Utilities.isValidInput(integerDateToken, dateTokenType)) {
            if (hashMap.containsKey(dateTokenType)) {
                // Values are appended, not deduplicated, so the same number seen twice is stored
                // twice.
                hashMap.get(dateTokenType).add(integerDateToken);
            } else {
                ArrayList<Integer> hashMapSpan = new ArrayList<>();
                hashMapSpan.add(integerDateToken);
                hashMap.put(dateTokenType, hashMapSpan);
            }
        }
    }

    /**
     * This method expects contents list for Special Case and add to HashMap.
     *
     * @param integerTokens - - The number associated with the string tokens.
     * @param hashMap - This HashMap object stores the Date contents.
     * @param contentsArray - SpecialCaseTypes Array{simpleNERdate/simpleNERTime}
     */
    private void handleSpecialCaseContents(ArrayList<Integer> integerTokens, HashMap<String, ArrayList<Integer>> hashMap, String[] contentsArray) {
        for (int i = 0; i < contentsArray.length; i++) {
            // Reads one entry per type name. If contentsArray is longer than integerTokens, get
            // throws IndexOutOfBoundsException; extra list entries are ignored.
            handleGenericCase(integerTokens.get(i), contentsArray[i], hashMap);
        }
    }

    /**
     * This method retrieve string date tokenized strings using Span start and
     * end value and type and parses the string date tokens to corresponding
     * integer value.
     *
     * @param tokens - Tokenized queries.
     * @param dateSpan - Particular Date Span which was identified by ORNLP.
     * @param spanType - Span type of the queries.
     * @return - It returns Mapped integer number corresponding to the string
     * token.
     */
    private int getIntegerTokensCorrespondingToSpan(String[] tokens, Span dateSpan, String spanType) {
        String stringDateTokens = getTokensCorrespondingToSpan(dateSpan, tokens);
        return convertWordTokenToWordInteger(stringDateTokens, spanType);
    }

    /**
     * This method is used to copy the content of DateTime HashMap into
     * PluginHashMap.
     *
     * @param dateTimeHolder - DateTimeHolder object.
     * @param pluginHashMap - PluginHashMap to hold DateTimeHolder contents.
     */
    private void copyToPluginHashMap(DateTimeHolder dateTimeHolder, HashMap pluginHashMap) {
        HashMap<String, ArrayList<Integer>> startDateTimeHolder = dateTimeHolder.getFullStartHashMap();
        HashMap<String, ArrayList<Integer>> endDateTimeHolder = dateTimeHolder.getFullEndHashMap();

        if (!startDateTimeHolder.isEmpty()) {
            for (Map.Entry<String, ArrayList<Integer>> entry : startDateTimeHolder.entrySet()) {
                // Each list is cloned, so later changes to the holder's lists do not show up in
                // the plugin map.
                pluginHashMap.put(entry.getKey(), entry.getValue().clone());
            }
        }
        if (!endDateTimeHolder.isEmpty()) {
            // End entries are written after start entries, so an end key equal to a start key
            // overwrites the start values in the plugin map.
            for (Map.Entry<String, ArrayList<Integer>> entry : endDateTimeHolder.entrySet()) {
                pluginHashMap.put(entry.getKey(), entry.getValue().clone());
            }
        }
    }
}
