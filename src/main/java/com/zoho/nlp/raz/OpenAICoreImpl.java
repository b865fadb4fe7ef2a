/*
 * Implements NLPCoreAPI with a light pipeline that leaves entity work to the extraction step:
 * queries are standardized, stemmed in the current query language and split on whitespace, while
 * the NER, conflict, confusion, chunking and POS-entity stages return empty span arrays. Query
 * details are wrapped in RAZQueryDetails and passed to a new OpenAIQueryDetailsExtractor, which
 * receives the caller's context and database details as arguments. Model loading does nothing, and
 * language detection, dynamic properties, annotation conflict resolution and POS tagging throw
 * UnsupportedOperationException. The two setters store values in fields that no method here reads.
 */
package com.zoho.nlp.raz;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.chunker.ChunkerProp;
import com.zoho.nlp.conversation.classifier.FollowupDetails;
import com.zoho.nlp.conversation.skills.SkillObjectHolder;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.Annotation;
import com.zoho.nlp.machinetranslation.core.SentenceDetailsHolder;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.ner.NERAdditionalInformation;
import com.zoho.nlp.querydetails.POSDataHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.querydetails.Sentence;
import com.zoho.nlp.raz.querydetails.OpenAIQueryDetailsExtractor;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.standardizer.NLPStandardizer;
import com.zoho.nlp.stemmer.SnowballStemmer;
import com.zoho.nlp.stemmer.Stemmer;
import com.zoho.nlp.util.NLPUtil;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class OpenAICoreImpl implements NLPCoreAPI {

    /**
     * The anonymous subclass makes the logger name that of the nested class, such as
     * OpenAICoreImpl$1, rather than the outer class name.
     */
    private static final String CLASSNAME = new Object() {
    }.getClass().getName();
    private static final Logger LOGGER = Logger.getLogger(CLASSNAME);

    /**
     * Set through setServiceContext and setDBDetails; extract works from its own parameters rather
     * than these fields.
     */
    Object serviceContext;
    DBDetails dbDetails;

    @Override
    public void loadNLPServiceModels(String serviceName, Language language) throws Exception {
    }

    @Override
    public void loadInsightsModels(String serviceName, Language language) throws Exception {
    }

    @Override
    public String[] getAllowedDynamicProperties() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Language detectLanguage(String inputQuery) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The token comes back unchanged whatever the language, so accented and unaccented forms stay
     * distinct.
     */
    @Override
    public String normalizeAccents(String token, Language queryLanguage) {
        return token;
    }

    @Override
    public String standardize(String userQuery) {
        LOGGER.log(Level.FINE, "Standardizing");
        String standardizedQuery = NLPStandardizer.standardize(userQuery);
        // The input is logged, not the standardized result.
        LOGGER.log(Level.FINE, "User query {0}", userQuery);
        return standardizedQuery;
    }

    /**
     * A new Snowball stemmer is built on each call and the language is read from NLPUtil each
     * time, so a language change takes effect on the next call.
     */
    @Override
    public String stem(String query) {
        Stemmer stemmer = new SnowballStemmer(NLPUtil.getQueryLanguage());
        return stemmer.stem(query);
    }

    /**
     * dictSpans is ignored. Leading whitespace yields an empty first token while trailing
     * whitespace is dropped: " a  b " gives ["", "a", "b"], and an empty query gives one empty
     * token.
     */
    @Override
    public String[] tokenize(String query, Span[] dictSpans) {
        // Plain whitespace tokenization
        String[] tokens = query.split("\\s+");
        return tokens;
    }

    /**
     * This and the other span stages below return a new zero-length array, so later stages see no
     * NER tags, chunks or POS entities.
     */
    @Override
    public Span[] getNERSpans(Map<Integer, Span[]> nerSpansMap) {
        return new Span[0];
    }

    @Override
    public Span[] resolveNERConflicts(Span[] nerSpans, Span[] dictSpans, Span[] preferredSpans, NERAdditionalInformation additionalInformation) {
        return new Span[0];
    }

    @Override
    public void resolveConflicts(List<Annotation> annotations) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Span[] interpretNERTags(String[] tokens, Span[] aggregateNERSpans, Span[] dictSpans, Span[] nerSpans, NERAdditionalInformation additionalInformation) {
        return new Span[0];
    }

    @Override
    public Span[] resolveConfusions(String[] tokens, Span[] aggregateNERSpans, Span[] nerSpans, NERAdditionalInformation additionalInformation) {
        return new Span[0];
    }

    @Override
    public Span[] chunk(ChunkerProp chunkerProp) {
        return new Span[0];
    }

    @Override
    public Span[] applyChunkRules(String[] tokens, Span[] nerSpanArr, Span[] chunkSpanArr) {
        return new Span[0];
    }

    /**
     * The sentence and spans are wrapped as they are; no translation happens and queryLanguage is
     * not used.
     */
    @Override
    public SentenceDetailsHolder translateSentenceDetails(Sentence sentence, Span[] nerSpans, Span[] chunkSpans, Language queryLanguage) {
        return new SentenceDetailsHolder(sentence, nerSpans, chunkSpans);
    }

    @Override
    public QueryDetails getQueryDetails(Sentence sentence, Span[] nerSpans, Span[] chunkerSpans, Span[] preferredSpans, Map<Span, MetaDataInfo[]> preferredMetaDataInfo, Span[] nerDictSpans) {
        return new RAZQueryDetails(sentence, nerSpans, chunkerSpans, preferredSpans, preferredMetaDataInfo, nerDictSpans);
    }

    /**
     * A new extractor is created per call and gets every argument, including serviceContext and
     * dbDetails as passed here.
     */
    @Override
    public List<QDEntityInfo> extract(QueryDetails queryDetails, SkillObjectHolder skillObjectHolder, FollowupDetails followupDetails, Object serviceContext, DBDetails dbDetails, QueryDetails previousQueryDetails) {
        OpenAIQueryDetailsExtractor openAIQueryDetailsExtractor = new OpenAIQueryDetailsExtractor();
        return openAIQueryDetailsExtractor.extract(queryDetails, skillObjectHolder, followupDetails, serviceContext, dbDetails, previousQueryDetails);
    }

    @Override
    public String[] getPOSTags(String[] tokens) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Unlike RAZCoreImpl, fuzzy and partial matches stay unfiltered and data fuzzy matching is
     * off, while constant-dictionary and metadata fuzzy matching and partial dictionary matches
     * are on.
     */
    @Override
    public com.zoho.nlp.NLPCoreConfigurations getNLPCoreConfigurations() {
        com.zoho.nlp.NLPCoreConfigurations configs = new com.zoho.nlp.NLPCoreConfigurations(false, false, true);
        configs.setUseConstDictFuzzy(true);
        configs.setUseDataFuzzy(false);
        configs.setUseMetaFuzzy(true);
        configs.setFilterFuzzyAndPartialMatches(false);
        configs.setUsePartialDictionaryMatches(true);
        return configs;
    }

    @Override
    public com.zoho.nlp.querydetails.POSDataHolder[] getImportantPOSEntites(String[] tokens, Span[] nerSpanArr, Span[] chunkerSpans, Language queryLanguage) {
        return new POSDataHolder[0];
    }

    public void setServiceContext(Object serviceContextObj) {
        serviceContext = serviceContextObj;
    }

    public void setDBDetails(DBDetails dbDetails) {
        this.dbDetails = dbDetails;
    }
}
