/*
 * Finds criteria entity spans in a token array. It lowercases and re-splits the tokens, runs the
 * criteria_detector name-finder model for the current service and language, and matches the
 * aggregate constant dictionaries. It then reconciles the model and dictionary spans and drops
 * spans typed other. The model and dictionaries are looked up on each call, and any failure is
 * logged and turned into an empty array.
 */
package com.zoho.nlp.translation.translator.criteriadetector;

import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.engine.AggregateNamedEntityRecognizer;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.ner.MergeSpansInterface;
import com.zoho.nlp.ner.merge.TranslationNERMergeSpansImpl;
import com.zoho.nlp.training.NERTrainingDictionaryMatcher;
import com.zoho.nlp.translation.model.ModelHandler;
import com.zoho.nlp.translation.translator.criteriadetector.features.ConstantDictionaryHandler;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.namefind.NameFinderME;
import opennlp.tools.namefind.TokenNameFinderModel;
import opennlp.tools.util.Span;

public class CriteriaDetector {

    private static final Logger LOGGER = Logger.getLogger(CriteriaDetector.class.getName());

    public static Span[] detectCriteria(String[] tokensArr) {
        MergeSpansInterface translationMergeSpanImpl =  new TranslationNERMergeSpansImpl();
        return detectCriteria(tokensArr, translationMergeSpanImpl);

    }

    public static Span[] detectCriteria(String[] tokensArr, MergeSpansInterface translationMergeSpanImpl) {
        try{
            Language language = NLPUtil.getQueryLanguage();
            String serviceName = NLPUtil.getServiceName();

            // From here on, every span indexes into the standardized array, not the caller's, so
            // the spans line up with the caller's tokens only when re-splitting yields the same
            // tokens.
            tokensArr = standardizeTokens(tokensArr);


            TokenNameFinderModel tokenNameFinderModel = ModelHandler.getNERModel("criteria_detector",serviceName,language);
            // NameFinderME keeps per-instance state, so creating a fresh one per call keeps that
            // state from being shared across calls.
            NameFinderME nameFinder = new NameFinderME(tokenNameFinderModel);
            Span[] nerSpanArr = nameFinder.find(tokensArr);


            HashMap<DictionaryNameFinder, Double> trainingDictionaryMap = ConstantDictionaryHandler.getConstantDictionary(ConstantDictionaryHandler.DICTIONARY_TYPE_AGGREGATE_DICTIONARY,serviceName,language);


            Span[] dictSpanArr = new Span[0];

            // Dictionary failures are contained here so the model spans are still returned, just
            // with no dictionary spans to merge.
            try {
                dictSpanArr = NERTrainingDictionaryMatcher.getDictionaryMatches(trainingDictionaryMap, tokensArr,translationMergeSpanImpl);
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "Exception occured while creating dictionary features for dimension", ex);
            }

          

            AggregateNamedEntityRecognizer aggregateNamedEntityRecognizer = new AggregateNamedEntityRecognizer();
            NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
            // The core conflict resolver reconciles the model spans and dictionary spans into one
            // array; its two extra arguments are left null.
            nerSpanArr = nlpCoreImpl.resolveNERConflicts(nerSpanArr, dictSpanArr, null,null);
            nerSpanArr = removeOtherTags(nerSpanArr);

            return nerSpanArr;

        }catch (Exception ex) {
            // Any failure, including a missing model or a dictionary load error, ends here and
            // yields an empty array, so callers never receive null.
            LOGGER.log(Level.SEVERE, null, ex);
        }
        return new Span[]{};
    }
    
    
    private static Span[] removeOtherTags(Span[] nerSpanArr) {
        ArrayList<Span> nerSpanList =  new ArrayList<>();
        for (Span span : nerSpanArr) {
            String type = span.getType();
            if(type.equals("other")){
                continue;
            }
            else {
                nerSpanList.add(span);
            }
        }
        return nerSpanList.toArray(new Span[nerSpanList.size()]);
    }

    /*
    Standarize the tokens based on conditions:
    1. remove spaces if tokens ends with spaces
    2. convert to lowercase
     */
    private static String[] standardizeTokens(String[] tokensArr) {

        String sentence = DataModelUtil.arrayToString(tokensArr).trim();
        sentence = sentence.toLowerCase();
        // An input that is empty after trimming still yields one empty token, because splitting an
        // empty string returns a single-element array.
        return sentence.split("\\s+");
    }



}
