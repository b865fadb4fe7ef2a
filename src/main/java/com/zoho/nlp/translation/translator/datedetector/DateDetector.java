/*
 * Finds date-related token spans by running a per-service, per-language NER model and a constant
 * dictionary matcher over lowercased, whitespace-resplit tokens. The core NLP implementation then
 * resolves conflicts between the two span sets, and spans typed "other" are discarded. A variant
 * stamps each surviving span with a fixed dictionary probability. Any exception during detection
 * is logged and yields an empty array, so these methods do not return null.
 */
package com.zoho.nlp.translation.translator.datedetector;

import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.datamodel.DataModelConstants;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.engine.AggregateNamedEntityRecognizer;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.ner.MergeSpansInterface;
import com.zoho.nlp.ner.merge.TranslationNERMergeSpansImpl;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.training.NERTrainingDictionaryMatcher;
import com.zoho.nlp.translation.model.ModelHandler;
import com.zoho.nlp.translation.translator.datedetector.features.ConstantDictionaryHandler;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.namefind.NameFinderME;
import opennlp.tools.namefind.TokenNameFinderModel;
import opennlp.tools.util.Span;

public class DateDetector {

    private static final Logger LOGGER = Logger.getLogger(DateDetector.class.getName());

    /**
     * Uses TranslationNERMergeSpansImpl as the strategy for merging dictionary matches.
     */
    public static Span[] detectDates(String[] tokensArr) {
        MergeSpansInterface translationMergeSpanImpl = new TranslationNERMergeSpansImpl();
        return detectDates(tokensArr, translationMergeSpanImpl);
    }
    
    /**
     * Finds date spans using the NER model and the constant dictionary, resolving conflicts
     * between both and dropping spans tagged "other".
     */
    public static Span[] detectDates(String[] tokensArr, MergeSpansInterface translationMergeSpanImpl)
    {
        try {
            Language language = NLPUtil.getQueryLanguage();
            String serviceName = NLPUtil.getServiceName();
            // Returned span offsets index this standardized array, not the caller's original one.
            tokensArr = standardizeTokens(tokensArr);
            TokenNameFinderModel tokenNameFinderModel = ModelHandler.getNERModel("date_detector", serviceName, language);
            NameFinderME nameFinder = new NameFinderME(tokenNameFinderModel);
        NLPTracer.startMethodAction("DateDetector.detectDates", new StringTrace("ModelLoaded"));
            Span[] nerSpanArr = nameFinder.find(tokensArr);
        NLPTracer.endMethodAction("DateDetector.detectDates", new StringTrace("nerspanArr" + Arrays.toString(nerSpanArr)));
            HashMap<DictionaryNameFinder, Double> trainingDictionaryMap = ConstantDictionaryHandler.getConstantDictionary("aggregate_dictionary", serviceName, language);
            // Starts empty so that a failing dictionary lookup is only logged and only the NER
            // spans feed the conflict resolution.
            Span[] dictSpanArr = new Span[0];
            try {
                dictSpanArr = NERTrainingDictionaryMatcher.getDictionaryMatches(trainingDictionaryMap, tokensArr, translationMergeSpanImpl);
            }
            catch(Exception ex) {
                LOGGER.log(Level.SEVERE, "Exception occured while creating dictionary features for dimension", ex);
            }
            new AggregateNamedEntityRecognizer();
            NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
            nerSpanArr = nlpCoreImpl.resolveNERConflicts(nerSpanArr, dictSpanArr, null, null);
            // "other" spans take part in conflict resolution and are dropped only afterwards.
            nerSpanArr = removeOtherTags(nerSpanArr);
            return nerSpanArr;
        }
        catch(Exception ex) {
            Logger.getLogger(DateDetector.class.getName()).log(Level.SEVERE,null,ex);
        }
        return new Span[0];
    }
    
    
    /**
     * Returns the same spans as detectDates, but each is rebuilt with its start, end and type and
     * the probability DEFAULT_DATE_DETECTOR_DICTIONARY_PROB, replacing whatever probability NER or
     * the dictionary gave it. Spans are rebuilt because a Span is immutable.
     */
    public static Span[] detectDatesWithDictionaryProbability(String[] tokensArr)
    {
        Span[] nerSpanArr = detectDates(tokensArr);
        for(int i=0;i<nerSpanArr.length;i++)
        {
            Span currSpan = nerSpanArr[i];
            int start = currSpan.getStart();
            int end = currSpan.getEnd();
            String type = currSpan.getType();
            Span updatedSpan = new Span(start, end, type, DataModelConstants.DEFAULT_DATE_DETECTOR_DICTIONARY_PROB);
            nerSpanArr[i] = updatedSpan;
        }
        
        return nerSpanArr;
    }

    
    /**
     * Keeps the surviving spans in their original order. A span with a null type makes equals
     * throw, and the outer catch in detectDates then returns an empty array.
     */
    private static Span[] removeOtherTags(Span[] nerSpanArr) 
    {
        ArrayList<Span> nerSpanList = new ArrayList<>();
        for(Span span : nerSpanArr)
        {
            String type = span.getType();
            if(!type.equals("other"))
            {
                nerSpanList.add(span);
            }
        }
        return nerSpanList.toArray(new Span[nerSpanList.size()]);
    }
    
    /**
     * Joins, trims, lowercases and resplits on runs of whitespace; a joined sentence "  Next
     * MONTH " becomes ["next", "month"]. Trimming stops split from producing a leading empty
     * token. An empty sentence still yields one empty token, because "".split returns [""].
     */
    private static String[] standardizeTokens(String[] tokensArr)
    {
        String sentence = DataModelUtil.arrayToString(tokensArr).trim();
        sentence = sentence.toLowerCase();
        return sentence.split("\\s+");
    }

}
