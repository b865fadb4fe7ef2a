/*
 * Builds an autosuggestion template from a tokenized query by replacing each dictionary span with
 * a type label and copying every token outside the spans unchanged. The public entry walks the
 * spans in order and asks getASTemplateToken for each label. That method starts from the span's
 * own type and, for date, function, sort and criteriaKey spans, refines it from the span text or
 * from the types of the spans just before and after it. The helpers are static and keep no state
 * of their own, so they can be called in any order.
 */
package com.zoho.nlp.raz.incomplete.util;

import com.zoho.nlp.engine.unstructured.Connectors;
import com.zoho.nlp.raz.autosuggestion.RAZASTemplateGenerator;
import com.zoho.nlp.raz.incomplete.ModifiedDictSpan;
import com.zoho.nlp.raz.incomplete.UnstructuredConstants;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.translation.translator.date.util.DateTimeUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * Util class to generate template for incomplete query
 *
 */
public class TemplateGenerator {

    private static final Logger LOGGER = Logger.getLogger(TemplateGenerator.class.getName());

    /**
     * Function to return raw AS template based using dictionary spans
     *
     * @param dictSpans
     * @param tokens
     * @return AS template
     */
    public static String getRawASTemplateFromDictSpans(Span dictSpans[], String[] tokens) {
        String templateToken = null;
        // Null or empty spans skip templating and return the tokens joined by single spaces. Spans
        // are read in array order, so gap copying between them only works when starts ascend and
        // spans do not overlap.
        if (dictSpans != null && dictSpans.length > 0) {
            StringBuilder templateBuilder = new StringBuilder("");
            int start = 0;
            int end = dictSpans[0].getStart();
            // Copies the tokens before the first span; a span starting at 0 copies nothing here.
            for (int mid = start; mid < end; mid++) {
                templateBuilder.append(tokens[mid]).append(Connectors.getWHITESPACE());
            }
            // dictspan 2 n-1 loop
            Span prevSpan = null, firstSpan = null, secondSpan = null;
            // Handles every span but the last, passing its previous and next neighbour; the first
            // span has no previous one, so null is passed.
            for (int i = 0; i < dictSpans.length - 1; i++) {
                prevSpan = (i == 0) ? null : dictSpans[i - 1];
                firstSpan = dictSpans[i];
                secondSpan = dictSpans[i + 1];
                templateToken = getASTemplateToken(prevSpan, firstSpan, secondSpan, tokens);
                // Adjacent spans leave no tokens between them; otherwise the gap tokens follow the
                // label, e.g. spans [1,2) and [4,5) copy tokens 2 and 3.
                if (firstSpan.getEnd() == secondSpan.getStart()) {
                    templateBuilder.append(templateToken).append(" ");
                } else {
                    templateBuilder.append(templateToken).append(" ");
                    for (int mid = firstSpan.getEnd(); mid < secondSpan.getStart(); mid++) {
                        templateBuilder.append(tokens[mid]).append(" ");
                    }
                }
            }
            // last Dict span processing
            templateToken = getASTemplateToken((dictSpans.length == 1) ? null : dictSpans[dictSpans.length - 2], dictSpans[dictSpans.length - 1], null, tokens);
            templateBuilder.append(templateToken).append(" ");
            // Just tokens after last DictSpans

            start = dictSpans[dictSpans.length - 1].getEnd();
            end = (tokens.length);
            for (int mid = start; mid < end; mid++) {
                templateBuilder.append(tokens[mid]).append(Connectors.getWHITESPACE());
            }

            // Trim drops the separator left after the final appended item.
            return templateBuilder.toString().trim();
        }
        return String.join(" ", tokens);
    }

    /**
     *
     * @param prevDictSpan
     * @param dictSpan
     * @param nextDictsSpan
     * @param tokens
     * @return AS Template for individual dictionary span
     */
    private static String getASTemplateToken(Span prevDictSpan, Span dictSpan, Span nextDictsSpan, String[] tokens) {
        String spanType = dictSpan.getType();
        // OpenNLP span ends are exclusive, so end - 1 is passed as the last token index of the
        // span.
        String spanValue = RAZUtil.getTokenUsingStartAndEndIndex(dictSpan.getStart(), dictSpan.getEnd() - 1, tokens);
        // Unhandled types, and any exception thrown in the switch, keep the raw span type as the
        // label; a null type makes the switch itself throw, so null is returned.
        String templateToken = spanType; //Default
        try {
            switch (spanType) {
                case "datecriteria":
                    templateToken = RAZASTemplateGenerator.getDateCriteriaTemplate(spanValue);
                    break;
                case "datefunction":
                    templateToken = getDateFunctionType(spanType, spanValue);
                    break;

                case "function":
                    templateToken = getFunctionType(prevDictSpan, nextDictsSpan);
                    break;
                case "sort":
                    templateToken = getSortType(nextDictsSpan);
                    break;
                case "criteriaKey":
                    templateToken = getCriteriaKeyType(prevDictSpan, dictSpan, nextDictsSpan);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception While Generating AS Template using Dictionary Spans", e);
        }
        return templateToken;
    }

    /**
     *
     * @param prevDictSpan
     * @param dictSpan
     * @param nextDictSpan
     * @return Returns template for criterial key based on adjacent dict/model
     * spans
     */
    private static String getCriteriaKeyType(Span prevDictSpan, Span dictSpan, Span nextDictSpan) {
        // The next span is checked before the previous one, so its criteria kind wins: a previous
        // criteria and next numericcriteria give numericcriteriakey. A neighbour with a null type
        // throws, and the caller then falls back to criteriaKey.
        String nextSpantype;
        if (nextDictSpan != null) {
            nextSpantype = nextDictSpan.getType();
            if (nextSpantype.equals("criteria")) {
                return "stringcriteriakey";
            } else if (nextSpantype.equals("numericcriteria")) {
                return "numericcriteriakey";
            } else if (nextSpantype.equals("datecriteria")) {
                return "datecriteriakey";
            }
        }
        String prevSpantype;
        if (prevDictSpan != null) {
            prevSpantype = prevDictSpan.getType();
            if (prevSpantype.equals("criteria")) {
                return "stringcriteriakey";
            } else if (prevSpantype.equals("numericcriteria")) {
                return "numericcriteriakey";
            } else if (prevSpantype.equals("datecriteria")) {
                return "datecriteriakey";
            }
        }
        // With no criteria neighbour, a ModifiedDictSpan whose recorded previous type is measure
        // still counts as numeric; anything else becomes dimension.
        if (dictSpan instanceof ModifiedDictSpan) {
            ModifiedDictSpan mds = (ModifiedDictSpan) dictSpan;
            String previousSpanType = mds.getPreviousSpanType();
            if (previousSpanType != null && previousSpanType.equals("measure")) {
                return "numericcriteriakey";
            }
        }
        return "dimension";
    }

    /**
     *
     * @param prevDictSpan
     * @param nextDictSpan
     * @return Returns template for Function key based on adjacent dict/model
     * spans
     */
    private static String getFunctionType(Span prevDictSpan, Span nextDictSpan) {
        // A dimension or measure next span decides first, then the previous span; measurefunction
        // is the default when neither matches.
        String nextSpanType;
        if (nextDictSpan != null) {
            nextSpanType = nextDictSpan.getType();
            if (nextSpanType.equals("dimension")) {
                return "dimensionfunction";
            } else if (nextSpanType.equals("measure")) {
                return "measurefunction";
            }
        }
        String prevSpanType;
        if (prevDictSpan != null) {
            prevSpanType = prevDictSpan.getType();
            if (prevSpanType.equals("dimension")) {
                return "dimensionfunction";
            } else if (prevSpanType.equals("measure")) {
                return "measurefunction";
            }
        }
        return "measurefunction";

    }

    /**
     *
     * @param spanType
     * @param spanValue
     * @return Returns template for Date Function based on spanValue
     */
    private static String getDateFunctionType(String spanType, String spanValue) {
        Map<String, Set<String>> dateFunctionMap = UnstructuredConstants.DATE_FUNCTION_TYPE_MAP;
        // Returns the first key whose set holds the exact span text; text found in several sets
        // gets whichever key the map iterates first.
        for (String dft : dateFunctionMap.keySet()) {
            if (dateFunctionMap.get(dft).contains(spanValue)) {
                return dft; //returns templated DateFunction
            }
        }
        return spanType; //If no match found
    }

    /**
     *
     * @param spanType
     * @param spanValue
     * @return Returns the type of the first date format found in spanValue,
     * else spanType
     */
    private static String getGranularDateType(String spanType, String spanValue) {
        // Only the type of the first date span found is used; an empty list falls back to
        // spanType.
        List<Span> dateSpans = DateTimeUtil.getDateFormat(spanValue)
                ;
        if (!dateSpans.isEmpty()) {
            return dateSpans.get(0).getType();
        }
        return spanType;
    }

    /**
     *
     * @param nextDictsSpan
     * @return Returns template based on sort query types based on adjacent
     * dict/model spans
     */
    private static String getSortType(Span nextDictsSpan) {
        // Only the following span matters: measure after the sort yields measurefunction, anything
        // else, including no next span, yields dimensionfunction.
        String nextSpanType;
        if (nextDictsSpan != null) {
            nextSpanType = nextDictsSpan.getType();
            if (nextSpanType.equals("measure")) {
                return "measurefunction";
            }
        }
        return "dimensionfunction";
    }

}
