/*
 * Turns dictionary and autosuggest matches for a token sentence into per-token features for an
 * OpenNLP name finder. init reads the thread-local DictionaryHolder once and picks a mode: in
 * training it loads meta dictionaries and a conflicting-tags map, and in prediction it keeps the
 * holder's precomputed spans. createFeatures builds one feature list per token the first time it
 * sees a sentence and caches it. Later calls for the same sentence only copy out the list at the
 * requested index. The cache fields are per instance and unsynchronized, so one instance should
 * serve one thread's sentences in order.
 */
package com.zoho.nlp.raz.ner.features;

import com.zoho.nlp.DictionaryHolder;
import com.zoho.nlp.engine.AggregateNamedEntityRecognizer;
import com.zoho.nlp.engine.Annotation;
import com.zoho.nlp.engine.AnnotationType;
import com.zoho.nlp.ner.MergeSpansInterface;
import com.zoho.nlp.ner.merge.NERMergeSpanImplBasedOnProbability;
import com.zoho.nlp.raz.confusion.RAZResolveConfusionsImpl;
import com.zoho.nlp.raz.ner.RAZNERUtil;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.training.NERTrainingDictionaryMatcher;
import com.zoho.nlp.training.NERTrainingMetaDictionaryHandler;
import com.zoho.nlp.translation.translator.datedetector.DateDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.util.InvalidFormatException;
import opennlp.tools.util.Span;
import opennlp.tools.util.featuregen.CustomFeatureGenerator;
import opennlp.tools.util.featuregen.FeatureGeneratorResourceProvider;

/**
 * This class is responsible for dictionary features
 * @see CustomFeatureGenerator
 */
public class RAZCustomDictionaryFeature extends CustomFeatureGenerator {
    
    /**
     * Joined text of the last sentence whose features are cached in dictFeaturesArr; "" until the
     * first sentence is processed.
     */
    private String memory;
    /**
     * Suffix on a training span type marking a conflict; the prefix before it keys
     * conflictingTagsMap.
     */
    private static final String CONFLICT_ENTRY = "_conflict";   
    private Boolean isTraining;   
    private HashMap<DictionaryNameFinder, Double> trainingDictionaryMap;
    private DictionaryHolder dictionaryHolder;
    private HashMap<String, String[]> conflictingTagsMap;
    /**
     * One feature list per token of the cached sentence, indexed by token position.
     */
    private ArrayList<ArrayList<String>> dictFeaturesArr;
    
    private static final Logger LOGGER = Logger.getLogger(RAZCustomDictionaryFeature.class.getName());
    

    /**
     * This will take the thread-local dictionary holder for prediction and load the meta dictionaries in case of training
     * @param properties
     * @param resourceProvider
     * @throws InvalidFormatException
     */
    @Override
    public void init(Map<String, String> properties,FeatureGeneratorResourceProvider resourceProvider) throws InvalidFormatException {
        LOGGER.log(Level.FINE,"CustomDictionaryFeature.initialize");
        // Resetting memory makes the first createFeatures call always rebuild the cache.
        memory= "";
        isTraining = Boolean.FALSE;
        
        // The caller must place the holder under this key on the current thread before init runs.
        // If nothing is found, isTraining stays false and dictionaryHolder stays null, so each
        // later sentence fails inside the prediction try, is logged, and gets no dictionary
        // features.
        Object threadLocalDictionaryHolder = NLPThreadLocal.getAttribute("NLP_THREADLOCAL_DICTIONARY_HOLDER");
        
        if(threadLocalDictionaryHolder!= null && (threadLocalDictionaryHolder instanceof DictionaryHolder)) {
            Boolean trainingMode = ((DictionaryHolder) threadLocalDictionaryHolder).getTrainingMode();
            
            if(trainingMode != null && trainingMode){
                isTraining = Boolean.TRUE;
                
                try {
                    LOGGER.log(Level.INFO,"Loading Meta Dictionaries for Training");
                    // Loading errors are only logged, which leaves these maps null; training
                    // matching then fails per sentence inside its own try.
                    trainingDictionaryMap = NERTrainingMetaDictionaryHandler.getNERDictionary();
                    conflictingTagsMap = NERTrainingMetaDictionaryHandler.getConflictingTagsMap();
                } catch (Exception ex) {
                    Logger.getLogger(RAZCustomDictionaryFeature.class.getName()).log(Level.SEVERE, null, ex);
                }
            } else {
                try {
                        LOGGER.log(Level.FINE,"Initializing features dictionaries for user DB");
                        // In prediction the spans are not computed here; they are read from this
                        // holder for every new sentence, so it must already hold spans for the
                        // sentence being tagged.
                        dictionaryHolder = (DictionaryHolder) threadLocalDictionaryHolder;
                    } catch(Exception ex) {
                        LOGGER.log(Level.WARNING,"Exception in reading dictionary data");
                    }
            }
        }
    }

     /**
     * This method is responsible for modifying features
     * @param features  Feature List
     * @param tokens Tokens List
     * @param index Index of the current token
     * @param previousOutcomes previous outcome
     */
    @Override
    public void createFeatures(List<String> features, String[] tokens, int index, String[] previousOutcomes) {
        LOGGER.log(Level.FINE,"Adding Dictionary features");
        String currentSentence = array2String(tokens);
        // Case is ignored, so two sentences that differ only in letter case share one cached
        // feature set.
        if(currentSentence.equalsIgnoreCase(memory)==Boolean.FALSE) {
            // Rebuilt before matching so each token starts with an empty list even when no span is
            // found.
            inititalizeDictionaryFeaturesArr(tokens.length);            
            AggregateNamedEntityRecognizer namedEntityRec = new AggregateNamedEntityRecognizer();
            RAZResolveConfusionsImpl razResolveConfusionsImpl = new RAZResolveConfusionsImpl();
            // Stays empty if matching throws, so the sentence then gets no dictionary features.
            Span[] dictCombinedSpanArr=new Span[0];
            
            if(isTraining) {
                try {
                    MergeSpansInterface mergerImpl = new NERMergeSpanImplBasedOnProbability(isTraining);
                    // Date spans are passed to the matcher together with the dictionary matches,
                    // and the probability-based merger resolves overlaps between them.
                    Span[] dateSpanArr =DateDetector.detectDatesWithDictionaryProbability(tokens);
                    dictCombinedSpanArr = NERTrainingDictionaryMatcher.getDictionaryMatches(trainingDictionaryMap,tokens,dateSpanArr,mergerImpl);
                } catch (Exception ex) {
                    LOGGER.log(Level.SEVERE, "Exception occured while creating dictionary features for dimension", ex);
                }
            }
            else {
                try {
                    Span[] dictionarySpanArr = dictionaryHolder.getDictionarySpanArr();
                    // Autosuggest spans typed "other" are dropped before merging.
                    Span[] autosuggestSpanArr = removeOtherTags(dictionaryHolder.getAutoSugestSpanArr());
                    ArrayList<Annotation> allAnnotations = new ArrayList<>();
                    allAnnotations.addAll(RAZNERUtil.spanToAnnotation(dictionarySpanArr, AnnotationType.DICTIONARY));
                    allAnnotations.addAll(RAZNERUtil.spanToAnnotation(autosuggestSpanArr, AnnotationType.AUTOSUGGEST));                    
                    // Overlapping dictionary and autosuggest annotations are reduced here, so the
                    // spans below should not conflict.
                    RAZNERUtil.removeConflicts(allAnnotations);  
                    dictCombinedSpanArr = RAZNERUtil.annotationToSpanArr(allAnnotations);
                } catch (Exception ex) {
                    LOGGER.log(Level.SEVERE, "Exception occured while creating dictionary features for measure", ex);
                }
            } 
            for (Span span : dictCombinedSpanArr) {
                int start = span.getStart();
                int end = span.getEnd();
                String type = span.getType();
                String[] nerTypesArr = new String[1];
                nerTypesArr[0] = type;
                
                if(isTraining){
                    // For example, "city_conflict" splits to "city", and the feature is then
                    // written once for each tag listed under "city" in conflictingTagsMap.
                    if(type.contains(CONFLICT_ENTRY)){
                        String nerType = type.split(CONFLICT_ENTRY)[0];
                        if(conflictingTagsMap!=null){
                            nerTypesArr=conflictingTagsMap.get(nerType);
                        }                        
                    }
                }  
                for (String nerType : nerTypesArr) {
                    // Spans are end-exclusive and must lie within the token range, since
                    // dictFeaturesArr has one slot per token. For a span from 1 to 4 of type city,
                    // token 1 gets DICT_city_START, token 2 DICT_city_CONTINUE and token 3
                    // DICT_city_END. A span from 2 to 3 gives token 2 DICT_city_START_END.
                    for (int i = start; i < end; i++) {
                        // Copying into a set means a repeated span type adds each feature only
                        // once. The stored list then follows set order, not insertion order.
                        HashSet<String> currDictFeaturesArr = new HashSet(dictFeaturesArr.get(i));

                        if (i == start) {
                            if (i == (end - 1)) {
                                currDictFeaturesArr.add("DICT_" + nerType + "_START_END");
                            } else {
                                currDictFeaturesArr.add("DICT_" + nerType + "_START");
                            }
                        } else if (i > start && i < (end - 1)) {
                            currDictFeaturesArr.add("DICT_" + nerType + "_CONTINUE");
                        } else if (i == (end - 1)) {
                            currDictFeaturesArr.add("DICT_" + nerType + "_END");
                        }
                        dictFeaturesArr.set(i, new ArrayList<String>(currDictFeaturesArr));
                    }
                }
            }
            // Set only after all spans are applied, so the next call for this sentence reuses the
            // lists.
            memory = currentSentence;
        }
        // Runs on every call, whether or not the cache was rebuilt.
        addFeatures(features, index, tokens, previousOutcomes);
    }
    
    /**
     * Only the type "function" changes. For a span reading "Max Sales" the lowercased text starts
     * with "max", so "function-top" is returned.
     */
    private String getInterpretedFeature(String type, Span nerSpan, String[] tokensArr) {
        if(type.equals("function")) {
            String tokenVal="";
            for (int i = nerSpan.getStart(); i < nerSpan.getEnd(); i++) {
                tokenVal += tokensArr[i]+" ";
            }
            tokenVal = tokenVal.toLowerCase().trim();
            
            if(tokenVal.startsWith("max") || tokenVal.startsWith("min")) {
                type = type + "-top";
            }
        }        
        return type;
    }

    
    /**
     * This method will Add features
     * @param features
     * @param index
     * @param tokens
     * @param previousOutcomes
     */
    private void addFeatures(List<String> features, int index, String[] tokens, String[] previousOutcomes) {
        // The index must be within the cached sentence's token count.
        ArrayList<String> dictFeatures = dictFeaturesArr.get(index);
        if(dictFeatures.size()>0){
            for(String feature : dictFeatures){
                features.add(feature);
            }
        }
    }
    
     /**
     * Add previous outcome features
     * @param features Feature List
     * @param previousOutcomesArr previous outcomes stored
     * @param type Feature name
     */
    private static void addPreviousOutComeFeature(List<String> features, String[] previousOutcomesArr, String type) {
        // For type "date", this adds "has-date" once if any previous outcome equals "date-start".
        String topBotFeature = type + "-"+"start";
        for (String prevOutcome : previousOutcomesArr) {
            if (prevOutcome.equals(topBotFeature)) {
                features.add("has-" + type);
                break;
            }
        }
    }
    
      /**
     * Create an array of Lists with Empty Lists
     * @param size Size of the List to be created
     */
    private void inititalizeDictionaryFeaturesArr(int size){
        dictFeaturesArr=new ArrayList();
        for(int i=0;i<size;i++){
            dictFeaturesArr.add(new ArrayList());
        }
        
    }

    /**
     * Convert String Array of tokens to a single string
     * @param tokens String Array of tokens
     * @return String sentence
     */
    protected static String array2String(String[] tokens){
        // For ["a","b"] this gives "a b", and an empty array gives "".
        StringBuilder builder = new StringBuilder();
        for (String token : tokens) {
            builder.append(token).append(" ");
        }
        String sentence = builder.toString();
        sentence = sentence.trim();
        return sentence;
    }
    /**
     * This method is used to update Adaptive Features
     * @param tokens Tokens List
     * @param outcomes Outcomes
     */
    @Override
    public void updateAdaptiveData(String[] tokens, String[] outcomes) {
    }

    /**
     * This method is used to clear Adaptive Features
     */
    @Override
    public void clearAdaptiveData() {
    }
    
    /**
     * This method returns list of Dictionary Features 
     * @return dictFeaturesArr
     */
    public ArrayList<ArrayList<String>> getDictFeaturesArr() {
        return dictFeaturesArr;
    }
    
    /**
     * A null input yields an empty array, and spans of any type other than "other" keep their
     * order.
     */
    public Span[] removeOtherTags(Span[] nerSpanArr) {
        ArrayList<Span> nerSpanList = new ArrayList<>();
        if(nerSpanArr != null){
            for (Span span : nerSpanArr) {
                String type = span.getType();
                if (!type.equals("other")) {
                    nerSpanList.add(span);
                }
            }
        }     
        return nerSpanList.toArray(new Span[nerSpanList.size()]);
    }
}
