/*
 * Runs the translation engine in date-criteria mode over a query and packs the result into JSON.
 * It writes one entry per parsed query with the sentence and, when a date criterion was found, its
 * string and JSON forms. It also writes an "OriginalSentence" field that holds either the plain
 * token string or, in non-standalone mode, HTML with the detected spans highlighted. Any exception
 * yields an empty string.
 */
package com.zoho.nlp.translation.translator.datedetector;

import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.trace.LogTextColor;
import com.zoho.nlp.trace.Util.NLPTracerUtil;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.plugin.TranslationPlugin;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;
import com.zoho.nlp.util.NLPUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class DateParser {

    /**
     * Defaults to non-standalone, so "OriginalSentence" is the HTML-highlighted form.
     */
    public static String ParseDate(String translationQuery) {
        return ParseDate(translationQuery, false);
    }


    public static String ParseDate(String translationQuery, Boolean isStandalone) {
        NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
        try {
            TranslationEngine translationEngine = new TranslationEngine(TranslationPlugin.ZohoPlugin.ZOHO_REPORTS);
            TranslationQueryDetails[] queryDetailsArr = translationEngine.parse(translationQuery, TranslationEngine.TranslationType.DATE_CRITERIA, false, "RAZ", NLPUtil.getQueryLanguage());
            JSONArray datecriteriaJSONArray = new JSONArray();
            JSONObject result = new JSONObject();
            Span[] nerSpans;

            for (TranslationQueryDetails queryDetails : queryDetailsArr) {
                // Assumes a DATE_CRITERIA parse yields DateCriteria; any other criteria type
                // throws ClassCastException and the method returns an empty string.
                DateCriteria date = (DateCriteria) queryDetails.getCriteria();
                JSONObject currJSONObject = new JSONObject();
                currJSONObject.put("sentence", queryDetails.getQuery());
                if (date != null) {
                    currJSONObject.put("dateTime", date.toString());
                    currJSONObject.put("dateTimeJSON", date.getJSON());
                }
                datecriteriaJSONArray.put(currJSONObject);
            }
            // Spans from detectDates index its standardized tokens, yet they are applied to these
            // tokens. Both arrays must therefore have the same count.
            String[] tokens = nlpCoreImpl.tokenize(translationQuery, new Span[0]);
            nerSpans = new Span[0];
            nerSpans = DateDetector.detectDates(tokens);
            // A null isStandalone fails when unboxed, and the catch turns that into an empty
            // string.
            if(isStandalone==false){
                result.put("OriginalSentence", getOriginalInputSentence(nerSpans, tokens));
            } else {
                result.put("OriginalSentence", DataModelUtil.arrayToString(tokens));
            }

            result.put("translatedDates", datecriteriaJSONArray);

            // Pretty-prints the JSON with an indent of four spaces.
            return result.toString(4);
        } catch (Exception e) {
        }
        return new String();
    }

    /**
     * Builds HTML from alternating gap and span segments; tokens [sales, last, month] with span
     * (1,3,"datecriteria") give an uncolored "sales" followed by a colored "last month". Spans
     * must be sorted, must not overlap and must lie within the tokens, or subList throws. Only
     * "datecriteria" spans get a color, picked at random from every LogTextColor value except the
     * last declared one. If only one color exists, nextInt(0) throws.
     */
    public static String getOriginalInputSentence(Span[] nerSpans, String[] tokens) {
        List<String> tokenList = Arrays.asList(tokens);
        StringBuilder inputStrHtml = new StringBuilder();
        int start, end, prevSpanEnd = 0;
        LogTextColor[] colors = LogTextColor.values();
        Random rand = new Random();
        String entity = new String();
        String color = new String();
        for (Span nerSpan : nerSpans) {
            start = nerSpan.getStart();
            end = nerSpan.getEnd();
            color = NLPTracerUtil.getColorCode(LogTextColor.NONE);
            if ((start - prevSpanEnd) > 0) {
                entity = String.join(" ", tokenList.subList(prevSpanEnd, start));
                inputStrHtml.append(NLPTracerUtil.getHtmlSpan(entity, color));
            }

            entity = String.join(" ", tokenList.subList(start, end));

            if (nerSpan.getType().equals("datecriteria")) {
                color = NLPTracerUtil.getColorCode(colors[rand.nextInt(colors.length - 1)]);
            }

            inputStrHtml.append(NLPTracerUtil.getHtmlSpan(entity, color));

            prevSpanEnd = end;
        }
        // Emits the tokens after the last span; with no spans at all, the whole sentence becomes
        // one uncolored segment.
        if (prevSpanEnd < tokenList.size()) {
            entity = String.join(" ", tokenList.subList(prevSpanEnd, tokenList.size()));
            color = NLPTracerUtil.getColorCode(LogTextColor.NONE);
            inputStrHtml.append(NLPTracerUtil.getHtmlSpan(entity, color));
        }
        return inputStrHtml.toString();
    }
}
