/*
 * Implements NLPCoreAPI with a small pipeline in which only a few steps do real work. standardize
 * delegates to NLPStandardizer, stem runs a Snowball stemmer, and tokenize splits on whitespace.
 * getQueryDetails wraps its inputs in a RAZQueryDetails, and extract hands that object to a
 * SAZQueryDetailsExtractor. The NER, chunking, conflict-resolution and POS-entity methods return
 * empty arrays rather than computed spans. The class keeps no instance state, and each call builds
 * the helper objects it needs.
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
import com.zoho.nlp.raz.querydetails.SAZQueryDetailsExtractor;
import com.zoho.nlp.standardizer.NLPStandardizer;
import com.zoho.nlp.stemmer.SnowballStemmer;
import com.zoho.nlp.stemmer.Stemmer;
import com.zoho.nlp.util.NLPUtil;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class SAZCoreImpl implements NLPCoreAPI {

    /**
     * The anonymous subclass makes getClass().getName() yield the anonymous class name,
     * "com.zoho.nlp.raz.SAZCoreImpl$1", so the logger is registered under that name with the "$1"
     * suffix, not under the plain class name.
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
        // The token is returned unchanged whatever the language, so accented and unaccented forms
        // stay distinct.
        return token;
    }

    @Override
    public String standardize(String userQuery) {
        LOGGER.log(Level.FINE, "Standardizing");
        String standardizedQuery = NLPStandardizer.standardize(userQuery);
        // This logs the incoming query, not the standardized result, and both log calls are only
        // visible at FINE level.
        LOGGER.log(Level.FINE, "User query {0}", userQuery);
        return standardizedQuery;
    }

    @Override
    public String stem(String query) {
        // A new stemmer is built on every call. Its language comes from NLPUtil.getQueryLanguage()
        // at call time rather than from any argument, so the result depends on that value when
        // stem runs.
        Stemmer stemmer = new SnowballStemmer(NLPUtil.getQueryLanguage());
        return stemmer.stem(query);
    }

    @Override
    public String[] tokenize(String query, Span[] dictSpans) {
        // Splits on runs of whitespace and ignores dictSpans, so "top  5 deals" gives ["top", "5",
        // "deals"]. A leading space produces an empty first token (" a" gives ["", "a"]), and a
        // null query throws NullPointerException.
        return query.split("\\s+");
    }

    @Override
    public Span[] getNERSpans(Map<Integer, Span[]> nerSpansMap) {
        // An empty array, never null, so callers can iterate the result without a null check.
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

    @Override
    public SentenceDetailsHolder translateSentenceDetails(Sentence sentence, Span[] nerSpans, Span[] chunkSpans, Language queryLanguage) {
        // The spans are passed through as given, and queryLanguage is not used.
        return new SentenceDetailsHolder(sentence, nerSpans, chunkSpans);
    }

    @Override
    public QueryDetails getQueryDetails(Sentence sentence, Span[] nerSpans, Span[] chunkerSpans, Span[] preferredSpans, Map<Span, MetaDataInfo[]> preferredMetaDataInfo, Span[] nerDictSpans) {
        // Every argument goes into the RAZQueryDetails constructor unchanged, and nothing is
        // filtered here.
        return new RAZQueryDetails(sentence, nerSpans, chunkerSpans, preferredSpans, preferredMetaDataInfo, nerDictSpans);
    }

    @Override
    public List<QDEntityInfo> extract(QueryDetails queryDetails, SkillObjectHolder skillObjectHolder, FollowupDetails followupDetails, Object serviceContext, DBDetails dbDetails, QueryDetails previousQueryDetails) {
        // A new extractor is made per call, and only queryDetails reaches it. The skill holder,
        // follow-up details, service context, DB details and previous query details do not affect
        // the result.
        SAZQueryDetailsExtractor sazQueryDetailsExtractor = new SAZQueryDetailsExtractor();
        return sazQueryDetailsExtractor.extract(queryDetails);
    }

    @Override
    public String[] getPOSTags(String[] tokens) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public NLPCoreConfigurations getNLPCoreConfigurations() {
        // A fresh configuration is built on each call with fixed settings. Fuzzy matching is on
        // for constant dictionaries and metadata and off for data. Fuzzy and partial matches are
        // not filtered, and partial dictionary matches are used.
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
        // Returns an empty array, so no part-of-speech entities are reported.
        return new POSDataHolder[0];
    }

}
