/*
 * Implements NLPCoreAPI as the full query pipeline: each stage, from standardizing, tokenizing,
 * NER, conflict and confusion resolution, chunking and chunk rules to translation, accent
 * normalization and extraction, creates a fresh helper or factory instance per call and returns
 * its result. Only the NER interpreter is held across calls, and the query language is read once
 * from NLPUtil in the no-arg constructor, so stemming, tokenizing, chunk rules and POS tagging use
 * the language current at construction. Model and insight loading go through RAZModelsLoader, and
 * the two getNLPQueryDetails overloads return null.
 */
package com.zoho.nlp.raz;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreConfigurations;
import com.zoho.nlp.accentnormalizer.AccentNormalizerFactory;
import com.zoho.nlp.accentnormalizer.AccentNormalizerInterface;
import com.zoho.nlp.chunker.ChunkerProp;
import com.zoho.nlp.conversation.classifier.FollowupDetails;
import com.zoho.nlp.conversation.skills.SkillObjectHolder;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.Annotation;
import com.zoho.nlp.machinetranslation.core.MachineTranslationInterface;
import com.zoho.nlp.machinetranslation.core.SentenceDetailsHolder;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.machinetranslation.langdetect.LanguageDetectionInterface;
import com.zoho.nlp.ner.NERAdditionalInformation;
import com.zoho.nlp.querydetails.POSDataHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.querydetails.Sentence;
import com.zoho.nlp.raz.chunker.Chunker;
import com.zoho.nlp.raz.chunker.ChunkerFactory;
import com.zoho.nlp.raz.chunker.ChunkerModelTypeProvider;
import com.zoho.nlp.raz.chunker.ChunkerRulesImpl;
import com.zoho.nlp.raz.chunker.ChunkerRulesImplFactory;
import com.zoho.nlp.raz.confusion.RAZResolveConfusionsImpl;
import com.zoho.nlp.raz.machinetranslation.RAZMachineTranslationEngine;
import com.zoho.nlp.raz.machinetranslation.langdetect.JSONLanguageDetection;
import com.zoho.nlp.raz.ner.RAZNER;
import com.zoho.nlp.raz.ner.RAZNERInterpreter;
import com.zoho.nlp.raz.pos.RAZPOSEntitesExtractor;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.raz.querydetails.RAZQueryDetailsExtractor;
import com.zoho.nlp.raz.resource.models.RAZModelsLoader;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.standardizer.NLPStandardizer;
import com.zoho.nlp.stemmer.SnowballStemmer;
import com.zoho.nlp.stemmer.Stemmer;
import com.zoho.nlp.tokenizer.Tokenizer;
import com.zoho.nlp.tokenizer.TokenizerRulesFactory;
import com.zoho.nlp.util.NLPUtil;

import java.util.List;
import java.util.Map;

import opennlp.tools.util.Span;

public class RAZCoreImpl implements NLPCoreAPI {
    /**
     * Shared by every interpretNERTags call on this instance.
     */
    private RAZNERInterpreter interpreter;
    /**
     * Assigned only in the no-arg constructor; an instance built with the interpreter constructor
     * keeps it null, and stem, tokenize, applyChunkRules and getPOSTags pass it on as it is.
     */
    private Language language;
    
    /**
     * Delegation comes first and the language is read afterwards, since a this(...) call must be
     * the constructor's first statement.
     */
    public RAZCoreImpl(){
        this(new RAZNERInterpreter());
        language = NLPUtil.getQueryLanguage();
    }

    /**
     * Lets callers supply their own interpreter; language is not set here.
     */
    public RAZCoreImpl(RAZNERInterpreter interpreter) {
this.interpreter=interpreter;    }
    

    @Override
    public String standardize(String query) {
        return NLPStandardizer.standardize(query);
    }

    @Override
    public String stem(String query) {
        Stemmer stemmer = new SnowballStemmer(language);
        return stemmer.stem(query);
    }

    /**
     * Tokenizer rules are picked from the query, the dictionary spans and the held language, and
     * the service name from NLPUtil is passed into tokenizing.
     */
    @Override
    public String[] tokenize(String query, Span[] dictSpans) {
        Tokenizer tokenizer = TokenizerRulesFactory.getInstance(query, dictSpans, language);
        return tokenizer.tokenize(NLPUtil.getServiceName());
    }

    @Override
    public Span[] getNERSpans(Map<Integer, Span[]> nerSpansMap) {
        RAZNER razNER = new RAZNER();
        return razNER.getNERSpans(nerSpansMap);
    }

    /**
     * additionalInformation is not passed on; only the NER, dictionary and preferred spans reach
     * RAZNER.
     */
    @Override
    public Span[] resolveNERConflicts(Span[] nerSpans, Span[] dictSpans, Span[] preferredSpans, NERAdditionalInformation additionalInformation) {
        RAZNER razNER = new RAZNER();
        return razNER.resolveConflicts(nerSpans, dictSpans, preferredSpans);
    }

    @Override
    public void resolveConflicts(List<Annotation> annotations) {
        RAZNER razNER = new RAZNER();
        razNER.resolveConflicts(annotations);
    }

    @Override
    public Span[] interpretNERTags(String[] tokens, Span[] aggregateNERSpans, Span[] dictSpans, Span[] nerSpans, NERAdditionalInformation additionalInformation) {
        return interpreter.interpretNERTags(tokens, aggregateNERSpans, dictSpans, nerSpans, additionalInformation);
    }
    
    @Override
    public Span[] resolveConfusions(String[] tokens, Span[] aggregateNERSpans, Span[] nerSpans, NERAdditionalInformation additionalInformation){
        RAZResolveConfusionsImpl resolveConfusionsImpl = new RAZResolveConfusionsImpl();
        return resolveConfusionsImpl.resolveNERConfusions(tokens, aggregateNERSpans, nerSpans, additionalInformation);
    }

    /**
     * The chunker model type is looked up on every call, so a changed setting picks a different
     * chunker for the next query.
     */
    @Override
    public Span[] chunk(ChunkerProp chunkerProp) {
        Chunker chunker = ChunkerFactory.getChunkerInstance(Integer.valueOf(ChunkerModelTypeProvider.getChunkerModelType()));
        return chunker.chunk(chunkerProp);
    }

    /**
     * Chunk rules depend on the held language; the factory gets tokens, NER spans and chunk spans
     * and returns the adjusted chunk spans.
     */
    @Override
    public Span[] applyChunkRules(String[] tokens, Span[] nerSpanArr, Span[] chunkSpanArr) {
        ChunkerRulesImpl chunkerRulesImpl = ChunkerRulesImplFactory.getInstance(language, tokens, nerSpanArr, chunkSpanArr);
        return chunkerRulesImpl.getUpdatedChunkSpans();
    }

    @Override
    public QueryDetails getQueryDetails(Sentence sentence, Span[] nerSpans, Span[] chunkerSpans, Span[] preferredSpans, Map<Span, MetaDataInfo[]> preferredMetaDataInfo, Span[] nerDictSpans) {
        return new RAZQueryDetails(sentence, nerSpans, chunkerSpans, preferredSpans, preferredMetaDataInfo, nerDictSpans);
    }

    /**
     * Only queryDetails is used; skills, follow-up details, context, database details and the
     * previous query are ignored on this extraction path.
     */
    @Override
    public List<QDEntityInfo> extract(QueryDetails queryDetails, SkillObjectHolder skillObjectHolder, FollowupDetails followupDetails, Object serviceContext, DBDetails dbDetails, QueryDetails previousQueryDetails) {
        RAZQueryDetailsExtractor razQueryDetailsExtractor = new RAZQueryDetailsExtractor();
        return razQueryDetailsExtractor.extract(queryDetails);
    }

    @Override
    public void loadNLPServiceModels(String serviceName, Language language) throws Exception {
        RAZModelsLoader razModelsLoader = new RAZModelsLoader();
        razModelsLoader.loadModels(serviceName, language);
    }

    /**
     * A new JSONLanguageDetection is made per call; its result does not change the language field,
     * so later stemming still uses the constructor's language.
     */
    @Override
    public Language detectLanguage(String inputQuery) {
        LanguageDetectionInterface languageDetector = new JSONLanguageDetection();
        return languageDetector.detectLanguage(inputQuery);
    }

    /**
     * sourceLanguage comes from the caller, not from the held field.
     */
    @Override
    public SentenceDetailsHolder translateSentenceDetails(Sentence sentence, Span[] nerSpans, Span[] chunkSpans, Language sourceLanguage) {
        MachineTranslationInterface translationEngine = new RAZMachineTranslationEngine();
        return translationEngine.translateSentenceDetails(sentence, nerSpans, chunkSpans, sourceLanguage);
    }

    /**
     * The normalizer is chosen per call from queryLanguage, which may differ from the held
     * language.
     */
    @Override
    public String normalizeAccents(String token, Language queryLanguage) {
        AccentNormalizerInterface accentNormalizer = AccentNormalizerFactory.getInstanceForNormalizer(queryLanguage);
        return accentNormalizer.normalize(token);
    }

    @Override
    public String[] getAllowedDynamicProperties() {
        return RAZConstants.DYNAMIC_APPPROPERTIES;
    }

    @Override
    public void loadInsightsModels(String serviceName, Language language) throws Exception {
        RAZModelsLoader razModelsLoader = new RAZModelsLoader();
        razModelsLoader.loadInsightsModels(serviceName, language);
    }

    @Override
    public String[] getPOSTags(String[] tokens) {
        return RAZUtil.getPOSTags(tokens, language);
    }

    /**
     * Turns on constant-dictionary fuzzy matching and filtering of fuzzy and partial matches, and
     * caps entities with the RAZConstants limits; other settings keep the NLPCoreConfigurations
     * defaults.
     */
    @Override
    public com.zoho.nlp.NLPCoreConfigurations getNLPCoreConfigurations() {
        NLPCoreConfigurations nlpCoreConfigurations = new NLPCoreConfigurations();
        nlpCoreConfigurations.setUseConstDictFuzzy(true);
        nlpCoreConfigurations.setFilterFuzzyAndPartialMatches(true);
        nlpCoreConfigurations.setMaxAllowedEntities(RAZConstants.MAX_ALLOWED_ENTITIES);
        nlpCoreConfigurations.setAllowedEntitiesRestrictions(RAZConstants.ALLOWED_ENTITIES_RESTRICTION_SET);
        return nlpCoreConfigurations;
    }

    @Override
    public POSDataHolder[] getImportantPOSEntites(String[] tokens, Span[] nerSpanArr, Span[] chunkerSpans, Language queryLanguage) {
        RAZPOSEntitesExtractor posEntityExtractor = new RAZPOSEntitesExtractor();
        return posEntityExtractor.getImportantPOSEntites(tokens, nerSpanArr, chunkerSpans, queryLanguage);
    }

    /**
     * Both overloads return null whatever their arguments; query details from this class come only
     * from getQueryDetails.
     */
    public QueryDetails getNLPQueryDetails(String userQuery, DBDetails dbDetails, Object serviceContext) {
        return null;
    }

    public QueryDetails getNLPQueryDetails(String userQuery, QueryDetails previousQueryDetails, DBDetails dbDetails, Object serviceContext) {
        return null;
    }
}
