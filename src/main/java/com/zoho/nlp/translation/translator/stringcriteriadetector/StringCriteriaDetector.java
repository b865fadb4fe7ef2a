/*
 * Runs a trained name-finder model over a tokenized sentence to find string-criteria spans and
 * drops any span typed "other". detectStringCriteria does the model work, and
 * detectStringCriteriaWithDictionaryProbability wraps it and gives every span one fixed
 * probability.
 */
package com.zoho.nlp.translation.translator.stringcriteriadetector;

import com.zoho.nlp.datamodel.DataModelConstants;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.translation.model.ModelHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.namefind.NameFinderME;
import opennlp.tools.namefind.TokenNameFinderModel;
import opennlp.tools.util.Span;

public class StringCriteriaDetector {
    private final static Logger LOGGER = Logger.getLogger(StringCriteriaDetector.class.getName());

    /**
     * Loads the model and builds a new finder on every call, so no adaptive data from an earlier
     * sentence carries into this one.
     */
    public static Span[] detectStringCriteria(String[] tokensArr) {
        try {
            TokenNameFinderModel tokenNameFinderModel = ModelHandler.getNERModel("string_detector");
            NameFinderME nameFinder = new NameFinderME(tokenNameFinderModel);
            Span[] nerSpanArr = nameFinder.find(tokensArr);
            nerSpanArr = removeOtherTags(nerSpanArr);
            return nerSpanArr;
        } catch (NLPException | IOException ex) {
            Logger.getLogger(StringCriteriaDetector.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reached when an NLPException or IOException is thrown; callers then get no spans instead
        // of an exception.
        return new Span[0];
    }
    
    public static Span[] detectStringCriteriaWithDictionaryProbability(String[] tokensArr){
        Span[] nerSpanArr = detectStringCriteria(tokensArr);
        for(int i=0;i<nerSpanArr.length;i++){
            Span currSpan = nerSpanArr[i];
            Integer start = currSpan.getStart();
            Integer end = currSpan.getEnd();
            String type = currSpan.getType();
            // Keeps each span's start, end and type but replaces the model's probability with the
            // constant, so all returned spans carry the same score; the array from
            // detectStringCriteria is overwritten in place.
            Span updatedSpan = new Span(start, end, type, DataModelConstants.DEFAULT_DATE_DETECTOR_DICTIONARY_PROB);
            nerSpanArr[i] = updatedSpan;
        }
        return nerSpanArr;
    }
    
    private static Span[] removeOtherTags(Span[] nerSpanArr){
        ArrayList<Span> nerSpanList = new ArrayList<>();
        for(Span span: nerSpanArr)
        {
            String type = span.getType();
            // Only the exact, case-sensitive type "other" is dropped, and the remaining spans keep
            // their order.
            if(type.equals("other") == false)
                nerSpanList.add(span);
        }
        return nerSpanList.toArray(new Span[nerSpanList.size()]);
    }
}
