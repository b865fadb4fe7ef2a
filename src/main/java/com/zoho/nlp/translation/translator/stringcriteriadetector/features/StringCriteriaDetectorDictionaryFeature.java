/*
 * Turns dictionary matches into per-token features for a name-finder. init reads the thread's
 * dictionary holder and picks a mode: in training it loads dictionaries from file, otherwise it
 * keeps the holder and later reads its precomputed dictionary and autosuggest spans.
 * createFeatures is called once per token. On the first call for a new sentence it computes the
 * spans, resolves conflicts and confusions through the core API, and stores position tags for
 * every token. Each call then copies the tags at its own index into the feature list.
 */
package com.zoho.nlp.translation.translator.stringcriteriadetector.features;

import com.zoho.nlp.DictionaryHolder;
import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.engine.AggregateNamedEntityRecognizer;
import com.zoho.nlp.ner.MergeSpansInterface;
import com.zoho.nlp.ner.merge.TranslationNERMergeSpansImpl;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.training.NERTrainingDictionaryMatcher;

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

public class StringCriteriaDetectorDictionaryFeature extends CustomFeatureGenerator {

    /**
     * Holds the last sentence, joined by spaces. The comparison ignores case, so a sentence that
     * differs only in letter case reuses the stored tags.
     */
    private String memory;
    private final static String CONFLICT_ENTRY = "_conflict";
    private Boolean isTraining;
    /**
     * Filled only in training mode.
     */
    private HashMap<DictionaryNameFinder, Double> trainingDictionaryMap;
    /**
     * Set only outside training. Its span arrays are read again whenever a new sentence arrives.
     */
    private DictionaryHolder dictionaryHolder;
    /**
     * Holds one list of tag strings for each token position of the current sentence and is rebuilt
     * when the sentence changes.
     */
    private ArrayList<ArrayList<String>> dictFeaturesArr;
    private static final Logger LOGGER = Logger.getLogger(StringCriteriaDetectorDictionaryFeature.class.getName());

    @Override
    public void init(Map<String, String> properties, FeatureGeneratorResourceProvider resourceProvider) throws InvalidFormatException {
        LOGGER.log(Level.FINE, "StringDetectorDictionaryFeature.initialize");
        this.memory = "";
        this.isTraining = Boolean.FALSE;
        // The holder must already be stored on this thread under this key before init runs,
        // because getTrainingMode is called on it with no null check.
        DictionaryHolder tempDictionaryHolder = (DictionaryHolder) NLPThreadLocal.getAttribute("NLP_THREADLOCAL_DICTIONARY_HOLDER");
        Boolean trainingMode = tempDictionaryHolder.getTrainingMode();
        if (trainingMode != null && trainingMode) {
            this.isTraining = true;
            try {
                LOGGER.log(Level.INFO, "Loading Meta Dictionaries for Training");
                // On failure the error is only logged and the map stays null.
                trainingDictionaryMap = StringCriteriaDetectorDictionaryHandler.getNERDictionary();
            }
            catch (Exception ex) {
                Logger.getLogger(StringCriteriaDetectorDictionaryFeature.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        else {
            try {
                LOGGER.log(Level.FINE, "Initializing features dictionaries for user DB");
                this.dictionaryHolder = tempDictionaryHolder;
            }
            catch (Exception ex) {
                LOGGER.log(Level.WARNING, "Exception in reading dictionary data");
            }
        }
    }

    @Override
    public void createFeatures(List<String> features, String[] tokens, int index, String[] previousOutcomes) {
        // A new merge implementation is made on every per-token call; only the training path uses
        // it.
        MergeSpansInterface translationMergeSpanImpl = new TranslationNERMergeSpansImpl();
        createFeatures(features, tokens, index, previousOutcomes, translationMergeSpanImpl);
    }

    public void createFeatures(List<String> features, String[] tokens, int index, String[] previousOutcomes, MergeSpansInterface translationMergeSpanImpl) {
        LOGGER.log(Level.FINE, "Adding Dictionary features");
        NLPCoreAPI nlpCoreAPI= NLPCoreFactory.getNLPCoreImpl();
        String currentSentence = array2String(tokens);
        // createFeatures runs for every token index of the same sentence, so this check limits the
        // span computation to once per sentence instead of once per token.
        if (currentSentence.equalsIgnoreCase(memory) == false) {
            inititalizeDictionaryFeaturesArr(tokens.length);
            AggregateNamedEntityRecognizer translaterNamedEntityRecognizer = new AggregateNamedEntityRecognizer();
            Span[] dictCombinedSpanArr = new Span[0];
            if (isTraining) {
                try {
                    dictCombinedSpanArr = NERTrainingDictionaryMatcher.getDictionaryMatches(trainingDictionaryMap, tokens, translationMergeSpanImpl);

                }
                catch (Exception ex) {
                    LOGGER.log(Level.SEVERE, "Exception occured while creating dictionary features for dimension", ex);
                }
            }
            else {
                try {
                    // These spans index into dictFeaturesArr, which is sized by tokens.length, so
                    // they must fall within this sentence's token range.
                    Span[] dictionarySpanArr = dictionaryHolder.getDictionarySpanArr();
                    Span[] autosuggestSpanArr = removeOtherTags(dictionaryHolder.getAutoSugestSpanArr());
                    ArrayList<String> ruleList = new ArrayList<>();
                    // Autosuggest spans typed "other" are removed first, and then the core API
                    // merges the rest with the dictionary spans.
                    dictCombinedSpanArr = nlpCoreAPI.resolveNERConflicts(dictionarySpanArr, null, autosuggestSpanArr, null);
                }
                catch (Exception ex) {
                    LOGGER.log(Level.SEVERE, "Exception occured while creating dictionary features for measure", ex);
                }
            }
            // Runs even when the branch above failed; in that case it starts from an empty span
            // array.
            dictCombinedSpanArr = nlpCoreAPI.resolveConfusions(tokens, dictCombinedSpanArr, new Span[0], null);
            for (Span span : dictCombinedSpanArr) {
                int start = span.getStart();
                int end = span.getEnd();
                String type = span.getType();
                // Span ends are exclusive. Example: a span [2,5) tags token 2 DICT_META_START,
                // token 3 DICT_META_CONTINUE and token 4 DICT_META_END, while a span [3,4) tags
                // token 3 DICT_META_START_END.
                for(int i=start;i<end;i++)
                {
                    // Copying through a set removes a tag repeated by overlapping spans, so each
                    // tag appears at most once per token; the tag order in the list is not kept.
                    HashSet<String> currDictFeaturesArr = new HashSet<>(dictFeaturesArr.get(i));
                    if(i==start)
                    {
                        if(i==end-1)
                            currDictFeaturesArr.add("DICT_META_START_END");
                        else
                            currDictFeaturesArr.add("DICT_META_START");
                    }
                    else if(i>start && i<end-1)
                        currDictFeaturesArr.add("DICT_META_CONTINUE");
                    else if(i==end-1)
                        currDictFeaturesArr.add("DICT_META_END");
                    dictFeaturesArr.set(i,new ArrayList<>(currDictFeaturesArr));
                }
            }
            // Set only after the tags are built. If the loop above throws, memory is unchanged and
            // the next call recomputes.
            memory = currentSentence;
        }
        addFeatures(features, index, tokens, previousOutcomes);
    }

    private void addFeatures(List<String> features, int index, String[] tokens, String[] previousOutcomes) {
        // index must be below the token count of the sentence last computed.
        ArrayList<String> dictFeatures = dictFeaturesArr.get(index);
        if(dictFeatures.size()>0) {
            for(String feature: dictFeatures){
                features.add(feature);
            }
        }
    }

    @Override
    public void updateAdaptiveData(String[] tokens, String[] outcomes) {
    }

    @Override
    public void clearAdaptiveData() {
    }

    private void inititalizeDictionaryFeaturesArr(int size) {
        dictFeaturesArr = new ArrayList<>();
        for(int i=0;i<size;i++)
            dictFeaturesArr.add(new ArrayList<>());
    }

    /**
     * Example: {"top","5"} gives "top 5", because the trailing space is trimmed.
     */
    private static String array2String(String[] tokens) {
        StringBuilder builder = new StringBuilder();
        for (String token : tokens) {
            builder.append(token).append(" ");
        }
        String sentence = builder.toString();
        sentence = sentence.trim();
        return sentence;
    }
    
    /**
     * A null array gives an empty array, and kept spans stay in their order.
     */
    public Span[] removeOtherTags(Span[] nerSpanArr) {
        ArrayList<Span> nerSpanList = new ArrayList<>();
        if (nerSpanArr != null) {
            for (Span span : nerSpanArr) {
                String type = span.getType();
                if (type.equals("other") == false) {
                    nerSpanList.add(span);
                }
            }
        }
        return nerSpanList.toArray(new Span[nerSpanList.size()]);
    }
}
