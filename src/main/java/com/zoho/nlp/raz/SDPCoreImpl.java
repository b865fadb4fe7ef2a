/*
 * Implements NLPCoreAPI with a minimal pipeline. Queries are standardized through NLPStandardizer,
 * stemmed with a Snowball stemmer and tokenized by whitespace. getQueryDetails packages its inputs
 * in a RAZQueryDetails, which extract then passes to a SDPQueryDetailsExtractor. The NER,
 * chunking, rule and POS-entity steps return empty arrays instead of computed spans. No instance
 * state is held; the logger and class name are static constants, and each method creates what it
 * uses.
 */
package com.zoho.nlp.raz;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreConfigurations;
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
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.raz.querydetails.SDPQueryDetailsExtractor;
import com.zoho.nlp.standardizer.NLPStandardizer;
import com.zoho.nlp.stemmer.SnowballStemmer;
import com.zoho.nlp.stemmer.Stemmer;
import com.zoho.nlp.util.NLPUtil;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class SDPCoreImpl implements NLPCoreAPI {

    /**
     * getClass() on the anonymous subclass names the anonymous class,
     * "com.zoho.nlp.raz.SDPCoreImpl$1", so the logger name carries that "$1" suffix rather than
     * being the enclosing class name.
     */
    private static final String CLASSNAME = new Object() {
    }.getClass().getName();
    private static final Logger LOGGER = Logger.getLogger(CLASSNAME);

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

    @Override
    public String normalizeAccents(String token, Language queryLanguage) {
        // The same token comes back for every language, so no accent folding happens in this
        // implementation.
        return token;
    }

    @Override
    public String standardize(String userQuery) {
        LOGGER.log(Level.FINE, "Standardizing");
        String standardizedQuery = NLPStandardizer.standardize(userQuery);
        // The original query is logged here, not the standardized one, and only at FINE level.
        LOGGER.log(Level.FINE, "User query {0}", userQuery);
        return standardizedQuery;
    }

    @Override
    public String stem(String query) {
        // A stemmer is created on every call using the language NLPUtil.getQueryLanguage() reports
        // at that moment. The result therefore follows that global value, not a parameter.
        Stemmer stemmer = new SnowballStemmer(NLPUtil.getQueryLanguage());
        return stemmer.stem(query);
    }

    @Override
    public String[] tokenize(String query, Span[] dictSpans) {

            // Splitting on "\\s+" collapses repeated spaces, so "sort  by amount" gives ["sort",
            // "by", "amount"]. Leading whitespace yields an empty first token, dictSpans is
            // ignored, and a null query throws NullPointerException.
            return query.split("\\s+");

    }

    @Override
    public Span[] getNERSpans(Map<Integer, Span[]> nerSpansMap) {

        // An empty array, not null, so callers can loop over it safely.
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

        // An empty array comes back for any input, so no confusions are resolved into spans.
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

    @Override
    public SentenceDetailsHolder translateSentenceDetails(Sentence sentence, Span[] nerSpans, Span[] chunkSpans, Language queryLanguage) {
        // The NER and chunk spans are passed through unchanged, and queryLanguage is ignored.
        return new SentenceDetailsHolder(sentence, nerSpans, chunkSpans);
    }

    @Override
    public QueryDetails getQueryDetails(Sentence sentence, Span[] nerSpans, Span[] chunkerSpans, Span[] preferredSpans, Map<Span, MetaDataInfo[]> preferredMetaDataInfo, Span[] nerDictSpans) {
        // All inputs go directly into the RAZQueryDetails constructor with no filtering.
        return new RAZQueryDetails(sentence, nerSpans, chunkerSpans, preferredSpans, preferredMetaDataInfo, nerDictSpans);
    }

    @Override
    public List<QDEntityInfo> extract(QueryDetails queryDetails, SkillObjectHolder skillObjectHolder, FollowupDetails followupDetails, Object serviceContext, DBDetails dbDetails, QueryDetails previousQueryDetails) {
        // A new extractor per call. Only queryDetails is forwarded, so the skill holder, follow-up
        // details, service context, DB details and previous query details have no effect on the
        // entities returned.
        SDPQueryDetailsExtractor sdpQueryDetailsExtractor = new SDPQueryDetailsExtractor();
        
        return sdpQueryDetailsExtractor.extract(queryDetails);
    }

    @Override
    public String[] getPOSTags(String[] tokens) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public NLPCoreConfigurations getNLPCoreConfigurations() {
        // A new configuration object is returned on each call with fixed settings. Fuzzy matching
        // is on for constant dictionaries and metadata and off for data. Fuzzy and partial matches
        // are not filtered out, and partial dictionary matching is enabled.
        NLPCoreConfigurations configs = new NLPCoreConfigurations(false, false, true);
        configs.setUseConstDictFuzzy(true);
        configs.setUseDataFuzzy(false);
        configs.setUseMetaFuzzy(true);
        configs.setFilterFuzzyAndPartialMatches(false);
        configs.setUsePartialDictionaryMatches(true);

        return configs;
    }

    @Override
    public POSDataHolder[] getImportantPOSEntites(String[] tokens, Span[] nerSpanArr, Span[] chunkerSpans, Language queryLanguage) {
        // An empty array, so no important POS entities are reported.
        return new POSDataHolder[0];
    }

}
