/*
 * Provides the NLPCoreAPI for function-call queries with a minimal pipeline: the shared
 * standardizer, whitespace tokenization and Snowball stemming in the current query language. The
 * NER, chunking, confusion and POS steps return empty arrays, so no spans or tags come out of
 * them. Query details are built as RAZQueryDetails, and entity extraction is passed to
 * NLAFunctionCallQueryDetailsExtractor. Language detection, dynamic properties and annotation
 * conflict resolution throw UnsupportedOperationException, so callers must not route those steps
 * here.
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
import com.zoho.nlp.raz.querydetails.NLAFunctionCallQueryDetailsExtractor;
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

public class NLAFunctionCallCoreImpl implements NLPCoreAPI {

    private static final Logger LOGGER = Logger.getLogger(NLAFunctionCallCoreImpl.class.getName());

    Object serviceContext;
    DBDetails dbDetails;

    /**
     * Nothing is loaded: this implementation keeps no models for either the NLP or the insights
     * service.
     */
    @Override
    public void loadNLPServiceModels(String NLPServiceName, Language queryLang) throws Exception {
    }

    @Override
    public void loadInsightsModels(String insightsServiceName, Language queryLang) throws Exception {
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
     * Returns an empty array, so no confusion spans reach later steps.
     */
    @Override
    public Span[] resolveConfusions(String[] tokens, Span[] aggregateNERSpans, Span[] nerSpans,
            NERAdditionalInformation nerAdditionalInfo) {
        return new Span[0];
    }

    /**
     * The second log line records the raw query, not the standardized result.
     */
    @Override
    public String standardize(String userQuery) {
        LOGGER.log(Level.FINE, "Standardizing");
        String standardizedQuery = NLPStandardizer.standardize(userQuery);
        LOGGER.log(Level.FINE, "User query {0}", userQuery);
        return standardizedQuery;
    }

    /**
     * Returns the token unchanged for every language.
     */
    @Override
    public String normalizeAccents(String token, Language queryLanguage) {
       return token;
    }

    /**
     * A new stemmer is built on each call from the language NLPUtil reports, so stemming follows
     * whatever query language is current at call time.
     */
    @Override
    public String stem(String query) {
        Stemmer stemmer = new SnowballStemmer(NLPUtil.getQueryLanguage());
        return stemmer.stem(query);
    }

    /**
     * Splits on runs of whitespace and ignores dictSpans. Leading whitespace yields an empty first
     * token: " a b" gives "", "a", "b".
     */
    @Override
    public String[] tokenize(String query, Span[] dictSpans) {
        return query.split("\\s+");
    }

    @Override
    public Span[] resolveNERConflicts(Span[] nerSpans, Span[] chunkerSpans, Span[] dictSpans,
            NERAdditionalInformation nerAdditionalInfo) {
        return new Span[0];
    }

    @Override
    public Span[] getNERSpans(Map<Integer, Span[]> nerSpansMap) {
        return new Span[0];
    }

    @Override
    public void resolveConflicts(List<Annotation> annotations) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Span[] applyChunkRules(String[] tokens, Span[] nerSpans, Span[] chunkerSpanArr) {
        return new Span[0];
    }

    @Override
    public Span[] interpretNERTags(String[] tokens, Span[] aggregateNERSpans, Span[] nerSpans, Span[] chunkerSpans,
            NERAdditionalInformation nerAdditionalInfo) {
        return new Span[0];
    }

    @Override
    public Span[] chunk(ChunkerProp prop) {
        return new Span[0];
    }

    /**
     * No translation is done; the sentence and spans are wrapped as given and queryLang is
     * ignored.
     */
    @Override
    public SentenceDetailsHolder translateSentenceDetails(Sentence sentence, Span[] nerSpanArr, Span[] chunkerSpanArr,
            Language queryLang) {
        return new SentenceDetailsHolder(sentence, nerSpanArr, chunkerSpanArr);
    }

    @Override
    public QueryDetails getQueryDetails(Sentence sentence, Span[] nerSpanArr, Span[] chunkerSpans, Span[] nerDictSpans, Map<Span, MetaDataInfo[]> metaDataInfo, Span[] nerSpans) {
        return new RAZQueryDetails(sentence, nerSpanArr, chunkerSpans,
        		nerDictSpans, metaDataInfo, nerSpans);
    }

    /**
     * followUpDetails and prevQueryDetails are not forwarded, so extraction sees only the current
     * query, with the context and connection passed as arguments.
     */
    @Override
    public List<QDEntityInfo> extract(QueryDetails queryDetails, SkillObjectHolder skillObjectHolder,
            FollowupDetails followUpDetails, Object servletContext, DBDetails connectionHolder, QueryDetails prevQueryDetails) {
        return NLAFunctionCallQueryDetailsExtractor.extract(queryDetails,skillObjectHolder, servletContext,connectionHolder);
    }

    @Override
    public String[] getPOSTags(String[] tokens) {
        return new String[0];
    }

    /**
     * A fresh configuration on every call. Fuzzy matching is on for the constant dictionary and
     * metadata and off for data values. Partial dictionary matches are used, and fuzzy or partial
     * results are not filtered out.
     */
    @Override
    public NLPCoreConfigurations getNLPCoreConfigurations() {
        NLPCoreConfigurations coreConf = new NLPCoreConfigurations(false, false, true);
        coreConf.setUseConstDictFuzzy(true);
        coreConf.setUseDataFuzzy(false);
        coreConf.setUseMetaFuzzy(true);
        coreConf.setFilterFuzzyAndPartialMatches(false);
        coreConf.setUsePartialDictionaryMatches(true);
        return coreConf;
    }

    @Override
    public POSDataHolder[] getImportantPOSEntites(String[] tokens, Span[] nerSpans, Span[] chunkerSpans, Language queryLang) {
        return new POSDataHolder[0];
    }

    /**
     * Stores the given context on this instance; no synchronization is done.
     */
    public void setServiceContext(Object servletContext) {
        this.serviceContext = servletContext;
    }

    public void setDBDetails(DBDetails connectionHolder) {
        this.dbDetails = connectionHolder;
    }

}
