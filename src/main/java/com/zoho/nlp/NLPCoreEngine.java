/*
 * Turns one query string into a QueryDetails by standardizing, tokenizing and stemming it, marking
 * named entities and chunks, and handing the result to an NLPCoreAPI implementation for
 * extraction. Each processSentence overload fills in defaults (default database id, empty span
 * arrays, an empty metadata map) and ends in the eleven-argument processSentence, which runs the
 * steps in order and rejects queries over the configured character, word or entity limits. Entity
 * spotting can replace phrase synonyms by their types, run the recognizer on that base query and
 * map spans back through StartEndIndex maps. A missing implementation is fetched from
 * NLPCoreFactory on first use and then kept.
 */
package com.zoho.nlp;

import com.zoho.nlp.chunker.ChunkerUtil;
import com.zoho.nlp.conversation.classifier.FollowupDetails;
import com.zoho.nlp.conversation.skills.SkillObjectHolder;
import com.zoho.nlp.dataholder.core.QDWhType;
import com.zoho.nlp.datamodel.DataModelConstants;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.dict.NERDictMatcher;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.AggregateNamedEntityRecognizer;
import com.zoho.nlp.engine.PreProcessedInfo;
import com.zoho.nlp.engine.PreprocessDoubleQuotes;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.core.SentenceDetailsHolder;
import com.zoho.nlp.ner.MergeSpansInterface;
import com.zoho.nlp.ner.NERAdditionalInformation;
import com.zoho.nlp.phrasesyn.PhraseSynUtil;
import com.zoho.nlp.querydetails.POSDataHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.querydetails.QueryDetailsExtractorUtil;
import com.zoho.nlp.querydetails.Sentence;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.util.SpanUtil;
import com.zoho.nlp.wh.WhType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONException;

public class NLPCoreEngine
{
    private static final Logger LOGGER = Logger.getLogger(NLPCoreEngine.class.getName());
    
    /**
     * Recognizer used by getNERSpans; every constructor ends up setting it, the no-argument ones
     * to a fresh AggregateNamedEntityRecognizer.
     */
    private AggregateNamedEntityRecognizer namedEntityRecognizer;
    
    // Final object to perform all NLP functions using implementation class data
    private NLPCoreAPI nlpCoreImpl = null; 
    
    /**
     * Passed unchanged to nlpCoreImpl.extract; null unless a constructor sets it.
     */
    private Object serviceContext = null;
    
    /**
     * Passed unchanged to nlpCoreImpl.extract; null unless the three- or five-argument constructor
     * sets it.
     */
    private SkillObjectHolder skillObjHolder = null;
    
    /**
     * Follow-up state handed to extract as is; only the five-argument constructor sets it.
     */
    private FollowupDetails followupDetails = null;
    
    /**
     * QueryDetails of an earlier query, handed to extract so it can use it; null unless given.
     */
    private QueryDetails previousQueryDetails = null;

    /** Default constructor
     * 
     */
    public NLPCoreEngine()
    {
        this(new AggregateNamedEntityRecognizer());
    }
    
    public NLPCoreEngine(AggregateNamedEntityRecognizer namedEntityRecognizer)
    {
        this.namedEntityRecognizer = namedEntityRecognizer;
    }
    
    /** Constructor with implementation type 
     * 
     */
    public NLPCoreEngine(NLPCoreAPI implType) 
    {
        // Chains to the default constructor so a new recognizer is created before the
        // implementation is stored.
        this();
        this.nlpCoreImpl = implType;
    }
    
    public NLPCoreEngine(NLPCoreAPI implType, Object serviceContext) 
    {
        this();
        this.nlpCoreImpl = implType;
        this.serviceContext = serviceContext;
    }
    
    public NLPCoreEngine(NLPCoreAPI implType, Object serviceContext, SkillObjectHolder skillObjHolder) 
    {
        this();
        this.nlpCoreImpl = implType;
        this.serviceContext = serviceContext;
        this.skillObjHolder = skillObjHolder;
    }
    
    public NLPCoreEngine(NLPCoreAPI implType, Object serviceContext, SkillObjectHolder skillObjHolder, FollowupDetails followupDetails, QueryDetails previousQueryDetails) 
    {
        this();
        this.nlpCoreImpl = implType;
        this.serviceContext = serviceContext;
        this.skillObjHolder = skillObjHolder;
        this.followupDetails = followupDetails;
        this.previousQueryDetails = previousQueryDetails;
    }
    
    /** Public method to process a sentence. This is the default method to be called
     * when a sentence needs to be processed.
     * @param inputSentence Input sentence to be processed.
     * @return QueryDetails of the sentence.
     * @throws java.lang.Exception
     * @throws java.lang.CloneNotSupportedException
     * @throws org.json.JSONException
     */
    public QueryDetails processSentence(String inputSentence) throws CloneNotSupportedException, JSONException, Exception
    {
        // Uses FALSE for partial dictionary matches rather than the configured value that the
        // DBDetails overload reads.
        return processSentence(inputSentence, Boolean.FALSE);
    }

    public QueryDetails processSentence(String sentence, DBDetails dBDetails) throws CloneNotSupportedException, JSONException, Exception 
    {
        // Lazy lookup: the implementation is resolved once and reused by every later call on this
        // engine.
        if (nlpCoreImpl == null) {
            nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
        }
        NLPCoreConfigurations nlpCoreConfigurations = nlpCoreImpl.getNLPCoreConfigurations();
        
        // Partial dictionary matching follows the implementation's configuration here instead of a
        // caller-supplied flag.
        return processSentence(sentence, nlpCoreConfigurations.isUsePartialDictionaryMatches(), dBDetails);
    }

    /**
     * Public method to process a sentence. This is the default method to be called
     * when a sentence needs to be processed.
     * @param inputSentence Input sentence to be processed
     * @param usePartialDictMatches Set to true if partial matches are to be considered 
     * while finding dictionary spans.
     * @return QueryDetails of the sentence.
     * @throws java.lang.Exception
     * @throws java.lang.CloneNotSupportedException
     * @throws org.json.JSONException
     */
    public QueryDetails processSentence(String inputSentence, Boolean usePartialDictMatches) throws CloneNotSupportedException, JSONException, Exception
    {
        // No database is given, so the default database id is used; the other default-id overloads
        // do the same.
        Long dbId = NLPUtil.getDefaultDBId();
        DBDetails dBDetails = new DBDetails(dbId);
        return processSentence(inputSentence, new Span[0], usePartialDictMatches, dBDetails);
    }

    public QueryDetails processSentence(String inputSentence, Span[] oldContextSpans, Boolean usePartialDictMatches) throws CloneNotSupportedException, JSONException, Exception 
    {
        Long dbId = NLPUtil.getDefaultDBId();
        DBDetails dBDetails = new DBDetails(dbId);
        return processSentence(inputSentence, oldContextSpans, usePartialDictMatches, dBDetails);
    }

    public QueryDetails processSentence(String sentence, Span[] nerSpanArr, Span[] contextSpanArr, Boolean usePartialDictMatches) throws CloneNotSupportedException, JSONException, Exception
    {
        Long dbId = NLPUtil.getDefaultDBId();
        DBDetails dBDetails = new DBDetails(dbId);
        // Null tokens, standardized tokens and stemmed tokens make the main overload standardize,
        // tokenize and stem the sentence itself; a null chunk array makes it run the chunker.
        return processSentence(sentence, null, null, null, nerSpanArr, null, new HashMap<Span, MetaDataInfo[]>(), contextSpanArr, usePartialDictMatches, dBDetails);
    }
    
    public QueryDetails processSentence(String sentence, Span[] nerSpanArr, Span[] chunkSpanArr, Span[] contextSpanArr, Boolean usePartialDictMatches) throws CloneNotSupportedException, JSONException, Exception
    {
        Long dbId = NLPUtil.getDefaultDBId();
        DBDetails dBDetails = new DBDetails(dbId);
        return processSentence(sentence, null, null, null, nerSpanArr, chunkSpanArr, new HashMap<Span, MetaDataInfo[]>(), contextSpanArr, usePartialDictMatches, dBDetails);
    }

    public QueryDetails processSentence(String sentence, Span[] chunkSpanArr, HashMap<Span, MetaDataInfo[]> spanPreferredMDListArr, Span[] oldContextSpans, Boolean usePartialDictMatches, DBDetails dBDetails) throws CloneNotSupportedException, JSONException, Exception 
    {
        return processSentence(sentence, null, null, null, null, chunkSpanArr, spanPreferredMDListArr, oldContextSpans, usePartialDictMatches, dBDetails);
    }

    public QueryDetails processSentence(String inputSentence, Boolean usePartialDictMatches, DBDetails dBDetails) throws CloneNotSupportedException, JSONException, Exception {
        // The context spans become the autosuggest spans of the main overload, so an empty array
        // means no autosuggest input.
        return processSentence(inputSentence, null, null, null, null, null, new HashMap(), new Span[0], usePartialDictMatches, dBDetails);
    }

    public QueryDetails processSentence(String inputSentence, Span[] oldContextSpans, Boolean usePartialDictMatches, DBDetails dBDetails) throws CloneNotSupportedException, JSONException, Exception {
        return processSentence(inputSentence, null, null, null, null, null, new HashMap(), oldContextSpans, usePartialDictMatches, dBDetails);
    }

    public QueryDetails processSentence(String inputSentence, String[] tokens, String[] standardizedTokens, Span[] namedEntitySpanArr, Span[] chunkSpanArr, Boolean usePartialDictMatches, DBDetails dBDetails) throws IOException, CloneNotSupportedException, JSONException, Exception {
        return processSentence(inputSentence, tokens, standardizedTokens, null, namedEntitySpanArr, chunkSpanArr, new HashMap(), new Span[0], usePartialDictMatches, dBDetails);
    }

    public QueryDetails processSentence(String inputSentence, String[] tokens, String[] standardizedTokens, Span[] namedEntitySpanArr, Span[] chunkSpanArr, Span[] oldContextSpans, Boolean usePartialDictMatches, DBDetails dBDetails) throws IOException, CloneNotSupportedException, JSONException, Exception {
        return processSentence(inputSentence, tokens, standardizedTokens, null, namedEntitySpanArr, chunkSpanArr, new HashMap(), oldContextSpans, usePartialDictMatches, dBDetails);
    }

    public QueryDetails processSentence(String inputSentence, Span[] existingNERSpans, Span[] existingChunkSpans, HashMap<Span, MetaDataInfo[]> preDefinedPrefMetaData, Span[] oldContextSpans, Boolean usePartialDictMatches, DBDetails dBDetails) throws IOException, CloneNotSupportedException, JSONException, Exception {
        return processSentence(inputSentence, null, null, null, existingNERSpans, existingChunkSpans, preDefinedPrefMetaData, oldContextSpans, usePartialDictMatches, dBDetails);
    }
    
    /**
     * Times the double-quote preprocessing in nanoseconds and records it with the tracer; the
     * returned PreProcessedInfo carries the preprocessed tokens, dictionary spans and rebuild maps
     * that later steps read.
     */
    public static PreProcessedInfo getPreProcessedInfo(String[] standardizedTokens, Boolean usePartialDictMatches, DBDetails dBDetails) {
        Long preprocessStartTime = System.nanoTime();
        NLPTracer.startMethodAction("DoubleQuotesPreprocessor", new StringTrace(""), true);
        PreprocessDoubleQuotes doubleQuotePreprocessor = new PreprocessDoubleQuotes();
        PreProcessedInfo preProcessedInfo = doubleQuotePreprocessor.getPreProcessedInfo(standardizedTokens, usePartialDictMatches, dBDetails);
        Long preprocessEndTime = System.nanoTime();
        NLPTracer.endMethodAction("DoubleQuotesPreprocessor", new StringTrace(""), preprocessStartTime, preprocessEndTime, TimeNotation.NANO_SECOND, true);
        return preProcessedInfo;
    } 
    
    /**
     * Shifts autosuggest spans from standardized-token positions to preprocessed-token positions
     * using the rebuild map in preProcessedInfo, which must therefore be non-null; the elapsed
     * nanoseconds go to the module time log.
     */
    public static Span[] getAutoSuggestSpansAfterPreProcessing(String[] standardizedTokens, Span[] autosuggestSpanArr, PreProcessedInfo preProcessedInfo) {
        Long preprocessStartTime = System.nanoTime();
        PreprocessDoubleQuotes doubleQuotePreprocessor = new PreprocessDoubleQuotes();
        Span[] preProcessedAutoSuggestSpans = doubleQuotePreprocessor.getAutoSuggestSpanArr(standardizedTokens, autosuggestSpanArr, preProcessedInfo.hasDoubleQuotes(), preProcessedInfo.getAutosuggestSpanRebuildMap());
        Long preprocessEndTime = System.nanoTime();
        NLPTracer.updatedModuleTimeLog("getAutoSuggestSpansAfterPreProcessing", preprocessEndTime - preprocessStartTime);
        return preProcessedAutoSuggestSpans;
    }

    /**
     * Same as the full overload with no autosuggest spans.
     */
    public Span[] getNERSpans(Span[] existingNERSpans, String standardizedQuery, String[] standardizedTokens, PreProcessedInfo preProcessedInfo, String[] stemmedTokens, Boolean usePartialDictMatches, DBDetails dBDetails) throws IOException, Exception
    {
        return getNERSpans(existingNERSpans, standardizedQuery, standardizedTokens, preProcessedInfo, stemmedTokens, new Span[0], usePartialDictMatches, dBDetails);
    }

    /**
     * Spans are found on the preprocessed tokens and then rebuilt to standardized-token positions.
     * With connector synonyms on, accepted phrase-synonym spans are replaced by their type words,
     * the recognizer runs on that base query, and results are mapped back; any failure there falls
     * back to running the recognizer on the preprocessed tokens directly.
     */
    public Span[] getNERSpans(Span[] existingNERSpans, String standardizedQuery, String[] standardizedTokens, PreProcessedInfo preProcessedInfo, String[] stemmedTokens, Span[] autoSuggestSpanAftePreProessing, Boolean usePartialDictMatches, DBDetails dBDetails) {
        NLPTracer.startMethodAction("NLPCoreEngine.getNERSpans", new StringTrace(""), true);
        Long startTime = System.currentTimeMillis();

        Span[] preProcessedDictSpans = preProcessedInfo.getPreProcessedDictSpans();
        String[] preProcessedTokens = preProcessedInfo.getPreProcessedTokens();
        preProcessedInfo.getStemmedPreProcessedQueryTokens();
        Span[] preProcessedTokensDoubleQuotesSpanArr = preProcessedInfo.getPreProcessedTokensDoubleQuotesSpanArr();
        PreprocessDoubleQuotes sbPreprocessDoubleQuotes = new PreprocessDoubleQuotes();
        // Returned as is if both recognizer attempts fail, so callers get an empty array rather
        // than null.
        Span[] namedEntitySpanArr = new Span[0];
        // Caller spans are taken as final and skip both recognition and the double-quote rebuild;
        // an empty array counts as absent and triggers recognition.
        if(existingNERSpans != null && existingNERSpans.length > 0) {
            namedEntitySpanArr = existingNERSpans;
        }
        else {
            try {
                if(NLPUtil.useConnectorSynonyms()) 
                {
                    // Do synonym changes and locate entities
                    Long standardizeStartTime = System.currentTimeMillis();
                    NLPTracer.startMethodAction("standardizeSentence", new StringTrace(""), true);
                    
                    //Get phrase synonyms
                    Span[] connectorSynonymsSpanArr = getPhraseSynMatches(preProcessedTokens);
                    // Keep only the phrase synonyms that don't clash with dictionary matches
                    Set<Span> validConnSpans = getValidConnectorSynonyms(connectorSynonymsSpanArr, preProcessedDictSpans, usePartialDictMatches);
                    
                    // Get base query and base tokens
                    String baseQuery = getBaseQuery(preProcessedTokens, validConnSpans);
                    // A multi-word type becomes several base tokens, which is why the index maps
                    // count each type's words.
                    String[] baseQueryTokens = NLPUtil.splitByWhiteSpace(baseQuery);
                    
                    // Get base and org query indexes mapping
                    Map<StartEndIndex, StartEndIndex> baseVsOrgStartEndIndex = new LinkedHashMap<>();
                    Map<StartEndIndex, StartEndIndex> orgStartVSBaseVsEndIndex = new LinkedHashMap<>();
                    // Both maps must be filled before any span is moved between original and base
                    // positions.
                    updateBaseAndOrgStartEndIndexMap(validConnSpans, preProcessedTokens, baseVsOrgStartEndIndex, orgStartVSBaseVsEndIndex);
                    NLPUtil.stemTokens(baseQueryTokens, Boolean.TRUE);
                    // Only spans that start on a token outside every connector span have a base
                    // position; the rest are dropped from these inputs.
                    Span[] baseAutoSuggestSpanArr = getBaseSpans(orgStartVSBaseVsEndIndex, autoSuggestSpanAftePreProessing);
                    Span[] baseDictionarySpanArr = getBaseSpans(orgStartVSBaseVsEndIndex, preProcessedDictSpans);
                    Span[] baseDoubleQuotesSpanArr = getBaseSpans(orgStartVSBaseVsEndIndex, preProcessedTokensDoubleQuotesSpanArr);
                    
                    Long standardizeEndTime = System.currentTimeMillis();
                    NLPTracer.endMethodAction("standardizeSentence", new StringTrace(""), standardizeStartTime, standardizeEndTime, TimeNotation.MILLI_SECOND, true);
                    
                    NERAdditionalInformation additionalInformation = new NERAdditionalInformation(baseDoubleQuotesSpanArr);
                    // All phrase-synonym spans are passed here, including those rejected as
                    // clashing with dictionary matches, while the base tokens contain only the
                    // accepted ones.
                    Span baseNERSpans[] = namedEntityRecognizer.find(baseQueryTokens, baseDictionarySpanArr, baseAutoSuggestSpanArr, usePartialDictMatches, connectorSynonymsSpanArr, dBDetails, NLPUtil.getBooleanPropertyValue(NLPConstants.DEFAULT_RAZ_SEPARATING_ALLOWED, "RAZ_SEPARATING_ALLOWED"), additionalInformation);
                    
                    Long rebuildStandardizeStartTime = System.currentTimeMillis();
                    NLPTracer.startMethodAction("rebuildStandardizSentence", new StringTrace(""), true);
                    
                    // Maps recognizer output from base positions back to preprocessed-token
                    // positions; spans whose edges fall inside a multi-word type are lost.
                    namedEntitySpanArr = getOrgQuerySpans(baseVsOrgStartEndIndex, baseNERSpans);

                    Long rebuildStandardizeEndTime = System.currentTimeMillis();
                    NLPTracer.endMethodAction("rebuildStandardizSentence", new StringTrace(""), rebuildStandardizeStartTime, rebuildStandardizeEndTime, TimeNotation.MILLI_SECOND, true);
                }
                else {
                    NERAdditionalInformation additionalInformation = new NERAdditionalInformation(preProcessedTokensDoubleQuotesSpanArr);
                    namedEntitySpanArr = namedEntityRecognizer.find(preProcessedTokens, preProcessedDictSpans, autoSuggestSpanAftePreProessing, usePartialDictMatches, new Span[0], dBDetails, NLPUtil.getBooleanPropertyValue(NLPConstants.DEFAULT_RAZ_SEPARATING_ALLOWED, "RAZ_SEPARATING_ALLOWED"), additionalInformation);
                }
            }
            catch(Exception ex) {
                // Reached on any exception above, including one from the synonym path, so
                // recognition is retried without synonym rewriting.
                try {
                    NERAdditionalInformation additionalInformation = new NERAdditionalInformation(preProcessedTokensDoubleQuotesSpanArr);
                    namedEntitySpanArr = namedEntityRecognizer.find(preProcessedTokens, preProcessedDictSpans, autoSuggestSpanAftePreProessing, usePartialDictMatches, new Span[0], dBDetails, NLPUtil.getBooleanPropertyValue(NLPConstants.DEFAULT_RAZ_SEPARATING_ALLOWED, "RAZ_SEPARATING_ALLOWED"), additionalInformation);
                }
                catch(Exception exception) {
                    LOGGER.log(Level.SEVERE, "Exception occured while finding ner spans", exception);
                }
            }

            // Moves spans from preprocessed-token positions back to standardized-token positions;
            // applied to the result of every recognition path above.
            namedEntitySpanArr = sbPreprocessDoubleQuotes.rebuildOutputSpanArr(preProcessedInfo.getPreProcessedTokens(), namedEntitySpanArr, preProcessedInfo.getNEROutputSpanRebuildMap(), preProcessedInfo.hasDoubleQuotes());
        }

        Long endTime = System.currentTimeMillis();

        NLPTracer.endMethodAction("NLPCoreEngine.getNERSpans", new StringTrace(""), true, startTime, endTime, TimeNotation.MILLI_SECOND, true);
        // Records the elapsed milliseconds as a statistic in addition to the trace entry.
        NLPTracer.updateStats("NLPCoreEngine.getNERSpans", new LongStats(endTime-startTime, true));
        return namedEntitySpanArr;
    }
    
    protected Span[] getPhraseSynMatches(String[] preProcessedTokens) {
        return PhraseSynUtil.getPhraseSynMatches(preProcessedTokens);
    }
    
    /**
     * Moves spans into base-query positions by looking up each span's start token alone, then
     * keeps the original length. For example, with original tokens 0 and 1 replaced by one type
     * word, a span (2,4) starts at base 1 and becomes (1,3). A null input gives an empty array.
     */
    private Span[] getBaseSpans(Map<StartEndIndex, StartEndIndex> orgStartVSBaseVsEndIndex, Span[] orgSpans) {
        List<Span> baseSpans = new ArrayList<>();
        if(orgSpans != null) {
            for(Span orgSpan : orgSpans) {
                // The lookup key is the single start token, because the original-to-base map only
                // holds one-token entries for tokens outside connector spans.
                StartEndIndex orgStartEndIndex = new StartEndIndex(orgSpan.getStart(), orgSpan.getStart());
                int spanLengthDifference = (orgSpan.getEnd() - orgSpan.getStart());
                StartEndIndex baseStartEndIndex = orgStartVSBaseVsEndIndex.get(orgStartEndIndex);
                if(baseStartEndIndex != null) {
                    baseSpans.add(new Span(baseStartEndIndex.getStartIndex(), baseStartEndIndex.getEndIndex() + spanLengthDifference, orgSpan.getType(), orgSpan.getProb()));
                }
            }
        }
        return baseSpans.toArray(new Span[baseSpans.size()]);
    }
    
    /**
     * Finds the inclusive base range for a span: first by its whole inclusive original range, else
     * from the single-token entries of its first and last tokens. Example: for span (3,5), if key
     * (3,4) is absent but (3,3) maps to (2,2) and (4,4) to (3,3), the result is (2,3). Returns
     * null when either edge has no entry or on an exception.
     */
    private StartEndIndex getBaseStartEndIndex(Span orgSpan, Map<StartEndIndex, StartEndIndex> orgStartVSBaseVsEndIndex) {
        try {
            StartEndIndex orgStartEndIndex = new StartEndIndex(orgSpan.getStart(), orgSpan.getEnd() - 1);
            if(orgStartVSBaseVsEndIndex.containsKey(orgStartEndIndex)) {
                return orgStartVSBaseVsEndIndex.get(orgStartEndIndex);
            }
            else {
                Integer startIndex = orgSpan.getStart();
                Integer endIndex = orgSpan.getEnd();
                Integer baseStartIndex = null;
                Integer baseEndIndex = null;
                for(int i = startIndex; i < endIndex; i++) {
                    StartEndIndex tempOrgStartEndIndex = new StartEndIndex(i, i);
                    if(orgStartVSBaseVsEndIndex.containsKey(tempOrgStartEndIndex)) {
                        StartEndIndex refinedStartEndIndex = orgStartVSBaseVsEndIndex.get(tempOrgStartEndIndex);
                        if(i == startIndex) {
                            baseStartIndex = refinedStartEndIndex.getStartIndex();
                        }
                        if(i == endIndex - 1) {
                            baseEndIndex = refinedStartEndIndex.getEndIndex();
                        }
                    }
                }
                
                if(baseStartIndex != null && baseEndIndex != null) {
                    return new StartEndIndex(baseStartIndex, baseEndIndex);
                }
            }
        }
        catch(Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting base start and end indeces", ex);
        }
        return null;
    }
    
    /**
     * Inclusive start and end token indices used as keys in the base and original index maps;
     * equality and hashing use both ends.
     */
    class StartEndIndex implements Comparable<StartEndIndex> {
        private Integer startIndex;
        private Integer endIndex;
        
        /**
         * An end of -1 marks a start-only index; getOrgQuerySpans checks for that value.
         */
        public StartEndIndex(Integer startIndex) {
            this.startIndex = startIndex;
            this.endIndex = -1;
        }
        
        public StartEndIndex(Integer startIndex, Integer endIndex) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }
        
        public Integer getStartIndex() {
            return startIndex;
        }
        
        public Integer getEndIndex() {
            return endIndex;
        }
        
        @Override
        public int compareTo(StartEndIndex otherStartEndIndex) {
            if(otherStartEndIndex.startIndex > this.startIndex) {
                return 1;
            }
            else if(Objects.equals(otherStartEndIndex.startIndex, this.startIndex)) {
                return 0;
            }
            return -1;
        }
        
        @Override
        public boolean equals(Object otherObject) {
            StartEndIndex otherStartEndIndex = (StartEndIndex) otherObject;
            return (this.startIndex.equals(otherStartEndIndex.getStartIndex()) && this.endIndex.equals(otherStartEndIndex.getEndIndex()));
        }
        
        @Override
        public int hashCode() {
            int hash = 7;
            hash = 83 * hash + Objects.hashCode(this.startIndex);
            hash = 83 * hash + Objects.hashCode(this.endIndex);
            return hash;
        }
    }
    
    /**
     * Builds the two index maps by walking the sorted connector spans. Plain tokens get one-to-one
     * entries in both maps; each connector span takes as many base positions as its type has words
     * and gets only a range entry in the base-to-original map. Example: tokens
     * show,total,revenue,by with span (1,3) typed sales gives base 0→0, (1,1)→(1,2), 2→3.
     */
    private void updateBaseAndOrgStartEndIndexMap(Set<Span> connNERSpans, String[] orgQueryTokens, Map<StartEndIndex, StartEndIndex> baseVSOrgStartEndIndexMap, Map<StartEndIndex, StartEndIndex> orgVSBaseStartEndIndexMap) {
        NLPTracer.startMethodAction("NLPCoreEngine.updateBaseAndOrgStartEndIndexMap", new StringTrace(""), true);
        Long startTime = System.currentTimeMillis();
        
        // Sorting lets the gap walk run left to right; start jumps to each span's end, so the
        // spans must not overlap.
        Span[] sortedConnSpans = NLPUtil.getSortedSpans(connNERSpans);
        Integer start = 0;
        Integer end = null;
        // Next free base position; it runs ahead of the original index whenever a type has more
        // words than the span it replaces.
        Integer baseIndexCounter = 0;
        for(Span connNERSpan : sortedConnSpans) {
            end = connNERSpan.getStart();
            for(int intermediate = start; intermediate < end; intermediate++) {
                // Update org at 0 level
                StartEndIndex orgStartEndIndex = new StartEndIndex(intermediate, intermediate);
                // Update base at level 0
                StartEndIndex baseStartEndIndex = new StartEndIndex(baseIndexCounter, baseIndexCounter);
                baseVSOrgStartEndIndexMap.put(baseStartEndIndex, orgStartEndIndex);
                orgVSBaseStartEndIndexMap.put(orgStartEndIndex, baseStartEndIndex);
                baseIndexCounter++;
            }
            Integer orgSpanStart = connNERSpan.getStart();
            Integer orgSpanEnd = connNERSpan.getEnd();
            String spanType = connNERSpan.getType();
            // Number of whitespace separated words the span type takes in the base query
            Integer spanTypeTokensCount = NLPUtil.splitByWhiteSpace(spanType).length;
            Integer baseSpanStart = baseIndexCounter;
            // Advances by the type's word count, so a two-word type over a three-token span
            // shrinks the base by one position.
            baseIndexCounter = baseIndexCounter + spanTypeTokensCount;
            
            // Update the baseVSOrg map
            StartEndIndex orgStartEndIndex = new StartEndIndex(orgSpanStart, orgSpanEnd - 1);
            StartEndIndex baseStartEndIndex = new StartEndIndex(baseSpanStart, baseIndexCounter - 1);
            baseVSOrgStartEndIndexMap.put(baseStartEndIndex, orgStartEndIndex);
            // The next gap begins right after the span's exclusive end.
            start = connNERSpan.getEnd();
        }
        
        // Update at the end also
        for(int intermediate = start; intermediate < orgQueryTokens.length; intermediate++) {
            // Update org at 0 level
            StartEndIndex orgStartEndIndex = new StartEndIndex(intermediate, intermediate);
            // Update base at level 0
            StartEndIndex baseStartEndIndex = new StartEndIndex(baseIndexCounter, baseIndexCounter);
            baseVSOrgStartEndIndexMap.put(baseStartEndIndex, orgStartEndIndex);
            orgVSBaseStartEndIndexMap.put(orgStartEndIndex, baseStartEndIndex);
            baseIndexCounter++;
        }
        
        Long endTime = System.currentTimeMillis();
        NLPTracer.endMethodAction("NLPCoreEngine.updateBaseAndOrgStartEndIndexMap", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, true);
    }
    
    /**
     * Maps base spans back to original positions. An exact inclusive-range entry is used first;
     * otherwise start and end tokens are looked up separately. Example: with base (1,1)→(1,2) and
     * (2,2)→(3,3), base span (1,3) has no (1,2) entry, so it becomes original (1,4). Spans with
     * either edge unmapped are dropped.
     */
    private Span[] getOrgQuerySpans(Map<StartEndIndex, StartEndIndex> baseVSOrgStartEndIndex, Span[] baseNERSpans) {
        List<Span> orgSpanList = new ArrayList<>();
        for(Span baseNERSpan : baseNERSpans) {
            Integer startIndex = baseNERSpan.getStart();
            Integer endIndex = baseNERSpan.getEnd();
            String spanType = baseNERSpan.getType();
            double probablity = baseNERSpan.getProb();
            // The key's end is inclusive, hence end minus one.
            StartEndIndex startEndIndex = new StartEndIndex(startIndex, endIndex - 1);
            if(baseVSOrgStartEndIndex.containsKey(startEndIndex)) {
                StartEndIndex orgStartEndIndex = baseVSOrgStartEndIndex.get(startEndIndex);
                Span orgSpan = new Span(orgStartEndIndex.getStartIndex(), orgStartEndIndex.getEndIndex() + 1, spanType, probablity);
                orgSpanList.add(orgSpan);
            }
            else {
                StartEndIndex tempBaseStartEndIndex1 = new StartEndIndex(startIndex, startIndex);
                StartEndIndex tempOrgStartEndIndex1 = baseVSOrgStartEndIndex.get(tempBaseStartEndIndex1);
                StartEndIndex tempBaseStartEndIndex2 = new StartEndIndex(endIndex - 1, endIndex - 1);
                StartEndIndex tempOrgStartEndIndex2 = baseVSOrgStartEndIndex.get(tempBaseStartEndIndex2);
                if(tempOrgStartEndIndex1 != null && tempOrgStartEndIndex2 != null) {
                    Integer orgStartIndex = tempOrgStartEndIndex1.getStartIndex();
                    // For a one-token entry start and end are equal, so the start index serves as
                    // the end unless a real end is stored.
                    Integer orgEndIndex = tempOrgStartEndIndex2.getStartIndex();
                    if(tempOrgStartEndIndex2.getEndIndex() != -1) {
                        orgEndIndex = tempOrgStartEndIndex2.getEndIndex();
                    }
                    Span orgSpan = new Span(orgStartIndex, orgEndIndex + 1, spanType, probablity);
                    orgSpanList.add(orgSpan);
                }
            }
        }
        return orgSpanList.toArray(new Span[orgSpanList.size()]); // typecasting it to avoid "Object[] cannot be cast to Span[]" exception.
    }
    
    /**
     * Joins the tokens with single spaces, replacing each span's tokens by its type text. Example:
     * tokens show,total,revenue,by,month with span (1,3) typed sales gives "show sales by month".
     * The set is read in iteration order, so spans must arrive in ascending, non-overlapping order
     * to line up with the sorted walk in updateBaseAndOrgStartEndIndexMap.
     */
    private String getBaseQuery(String[] standardizedTokens, Set<Span> baseSpans) {
        StringBuilder baseQueryBuilder = new StringBuilder("");
        HashMap<Integer, String> tokensMap = new HashMap<>();
        for(int i = 0; i < standardizedTokens.length; i++) {
            tokensMap.put(i, standardizedTokens[i]);
        }
        Integer start = 0;
        Integer end = null;
        for(Span nerSpan : baseSpans) {
            end = nerSpan.getStart();
            String spanType = nerSpan.getType();
            for(int intermediate = start; intermediate < end; intermediate++) {
                baseQueryBuilder.append(tokensMap.get(intermediate));
                baseQueryBuilder.append(" ");
            }
            baseQueryBuilder.append(spanType);
            start = nerSpan.getEnd();
            baseQueryBuilder.append(" ");
        }
        
        // Traverse end of query at level 0 and append words
        for(int intermediate = start; intermediate < standardizedTokens.length; intermediate++) {
            baseQueryBuilder.append(tokensMap.get(intermediate));
            baseQueryBuilder.append(" ");
        }
        
        // Trimming removes the trailing space added after the last token or type.
        return baseQueryBuilder.toString().trim();
    }
    
    /**
     * Non-null caller chunk spans are returned unchanged, even when empty, unlike NER spans where
     * an empty array triggers recognition. Otherwise the chunker model runs first and rules then
     * refine its output; if the rule step throws, the model's spans are still returned, and if the
     * model throws, an empty array is.
     */
    public Span[] getChunkSpans(Span[] existingChunkSpans, Span[] namedEntitySpanArr, String[] standardizedTokens, String[] stemmedTokens, DBDetails dBDetails) {
        if(existingChunkSpans != null) {
            return existingChunkSpans;
        }
        
        Span[] chunkSpanArr = new Span[0];
        try {
            chunkSpanArr = ChunkerUtil.getChunkerSpans(standardizedTokens, namedEntitySpanArr, dBDetails);
            chunkSpanArr = ChunkerUtil.getChunkerSpansUsingRules(standardizedTokens, namedEntitySpanArr, chunkSpanArr);
        }
        catch(Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding chunker spans", ex);
        }
        return chunkSpanArr;
    }
    
    /**
     * Recovers original-case tokens by cutting the space-free original sentence into pieces as
     * long as each standardized token. Example: "Show  Sales" becomes "ShowSales" and tokens
     * show,sales give Show and Sales. This holds only when standardization keeps each token's
     * character count; an out-of-range cut throws and falls back to NLPUtil.tokenize.
     */
    public String[] tokenizeOrgSentence(String orgSentence, String[] stdTokens) {
        try {
            String spaceTrimmedOrgSentence = NLPUtil.removeSpaces(orgSentence);
            List<String> orgSentenceTokens = new ArrayList<>();
            int counter = 0;
            for(String token : stdTokens) {
                int startIndex = counter;
                int endIndex = counter + token.length();
                counter = endIndex;
                String orgToken = spaceTrimmedOrgSentence.substring(startIndex, endIndex);
                orgSentenceTokens.add(orgToken);
            }
            return orgSentenceTokens.toArray(new String[orgSentenceTokens.size()]);
        }
        catch(Exception ex) {
            return NLPUtil.tokenize(orgSentence);
        }
    }
    
    public QueryDetails processSentence(String sentence, String[] tokens, String[] standardizedTokens, String[] stemmedTokens, Span[] existingNERSpans, Span[] existingChunkSpans, Map<Span, MetaDataInfo[]> spanWiseMetaDataInformation, Span[] historicalSpans, Boolean usePartialDictMatches, DBDetails dbDetails) throws CloneNotSupportedException, JSONException, Exception {
        // The historical spans are passed on as the autosuggest spans, which the main overload
        // clones, so null is replaced with an empty array.
        if(historicalSpans == null) {
            historicalSpans = new Span[0];
        }
        
        return processSentence(sentence, tokens, standardizedTokens, stemmedTokens, existingNERSpans, existingChunkSpans, spanWiseMetaDataInformation, historicalSpans, usePartialDictMatches, dbDetails, new JSONArray());
    }

    /**
     * Main pipeline: standardize, enforce character and word limits, tokenize, stem, preprocess
     * double quotes, find NER spans, enforce the entity limit, chunk, build QueryDetails for the
     * untranslated and translated sentence, extract entities and set wh-types. Each limit breach
     * throws NLPException. autoSuggestSpans must be non-null, as it is cloned and remapped below.
     */
    public QueryDetails processSentence(String sentence, String[] tokens, String[] standardizedTokens, String[] stemmedTokens, Span[] existingNERSpans, Span[] existingChunkSpans, Map<Span, MetaDataInfo[]> spanWiseMetaDataInformation, Span[] autoSuggestSpans, Boolean usePartialDictMatches, DBDetails dbDetails, JSONArray timeLogger) throws IOException, CloneNotSupportedException, JSONException, Exception {

        if (nlpCoreImpl == null) {
            nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
        }
        NLPCoreConfigurations coreConfigurations = nlpCoreImpl.getNLPCoreConfigurations();
        Long startNLPCoreEngineTime = System.currentTimeMillis();
        NLPTracer.startMethodAction("NLPCoreEngine.processSentence", new StringTrace(sentence));
        //get standarized sentence
        String standardizedQuery;
        // Given tokens mean the caller has already standardized the sentence, so it is used as the
        // standardized query.
        if (tokens == null) {
            standardizedQuery = nlpCoreImpl.standardize(sentence);
        } else {
            standardizedQuery = sentence;
        }

        // check character count
        int maxCharectersAllowedInQuery = nlpCoreImpl.getNLPCoreConfigurations().getMaxCharectersAllowedInQuery();
        // Counts the raw sentence, and the check is inclusive: with a limit of 500 a 500-character
        // sentence is rejected.
        if ((sentence != null) && (sentence.length() >= maxCharectersAllowedInQuery)) {
            throw new NLPException(NLPExceptions.CHARACTER_COUNT_EXCEEDED, null, "Character Count in query exceeds limit of " + maxCharectersAllowedInQuery + ".");
        }

        String[] sentenceStandardizedTokens;
        // Without caller tokens, the standardized query is split by whitespace to find dictionary
        // matches, which NLPUtil.tokenize then uses to tokenize the query.
        if (standardizedTokens == null) {
            String[] tempTokens = NLPUtil.splitByWhiteSpace(standardizedQuery);
            Span[] dictSpanArr = NERDictMatcher.getDictionaryMatches(tempTokens, Boolean.FALSE, dbDetails, usePartialDictMatches);
            sentenceStandardizedTokens = NLPUtil.tokenize(standardizedQuery, dictSpanArr);
        } 
        else {
            sentenceStandardizedTokens = standardizedTokens;
        }

        // Original-case tokens come from the trimmed raw sentence and supply the count for the
        // word limit.
        String[] tokensAfterTokenization = tokenizeOrgSentence(sentence.trim(), sentenceStandardizedTokens);

        // check word count
        int maxWordsAllowedInQuery = nlpCoreImpl.getNLPCoreConfigurations().getMaxWordsAllowedInQuery();
        // Also inclusive: with a limit of 30, a 30-token query is rejected.
        if ((tokensAfterTokenization != null) && (tokensAfterTokenization.length >= maxWordsAllowedInQuery)) {
            throw new NLPException(NLPExceptions.WORD_COUNT_EXCEEDED, null, "Word Count in query exceeds limit of " + maxWordsAllowedInQuery + ".");
        }

        String[] sentenceStemmedQueryTokens;
        if (stemmedTokens == null) {
            sentenceStemmedQueryTokens = NLPUtil.stemTokens(sentenceStandardizedTokens, Boolean.TRUE);
        } else {
            sentenceStemmedQueryTokens = stemmedTokens;
        }

        // A length mismatch is only logged; processing continues with the misaligned arrays.
        if (sentenceStemmedQueryTokens.length != sentenceStandardizedTokens.length) {
            LOGGER.log(Level.WARNING, "Number of stemmed tokens NOT equal to number of tokens. This will cause problems during extraction.");
        }

        // Rebuilds the query strings so they match the final tokens joined by single spaces.
        String sentenceStandardizedQuery = getQueryUsingTokens(sentenceStandardizedTokens);
        String sentenceStemmedQuery = getQueryUsingTokens(sentenceStemmedQueryTokens);

        Long dicCreationStartTime = System.currentTimeMillis();
        Long dicCreationEndTime = System.currentTimeMillis();
        NLPTracer.addMessageAction("NLPCoreEngine.processSentence", new StringTrace("Total time taken for dictionary map creation=" + (dicCreationEndTime - dicCreationStartTime) + "ms"));
        // Get pre-processed info
        PreProcessedInfo preProcessedInfo = getPreProcessedInfo(sentenceStandardizedTokens, usePartialDictMatches, dbDetails);
        // Autosuggest spans must be moved to preprocessed positions before NER, which works on
        // preprocessed tokens.
        Span[] autoSuggestSpansAfterPreProcessing = getAutoSuggestSpansAfterPreProcessing(sentenceStandardizedTokens, autoSuggestSpans, preProcessedInfo);
        // Named Entity START
        Span[] nerSpans = getNERSpans(existingNERSpans, sentenceStandardizedQuery, sentenceStandardizedTokens, preProcessedInfo, sentenceStemmedQueryTokens, autoSuggestSpansAfterPreProcessing, usePartialDictMatches, dbDetails);
        PreprocessDoubleQuotes doubleQuotePreprocessor = new PreprocessDoubleQuotes();
        // Dictionary spans are rebuilt to standardized-token positions only for setNERDictSpans
        // below; getQueryDetails receives the preprocessed dictionary spans.
        Span[] rebuildDictSpans = doubleQuotePreprocessor.rebuildOutputSpanArr(preProcessedInfo.getPreProcessedTokens(), preProcessedInfo.getPreProcessedDictSpans(), preProcessedInfo.getNEROutputSpanRebuildMap(), preProcessedInfo.hasDoubleQuotes());
        
        // Uses NER spans after any double-quote rebuild; the restriction set decides which types
        // count.
        Boolean isNumberOfEntitiesAllowed = areNERTagsAllowed(coreConfigurations.getMaxAllowedEntities(), coreConfigurations.getAllowedEntitiesRestrictions(), nerSpans);
        if (!isNumberOfEntitiesAllowed) {
            throw new NLPException(NLPExceptions.ENTITIES_COUNT_EXCEEDED, null, "Entites Count in query exceeds limit of " + coreConfigurations.getMaxAllowedEntities() + ".");
        }

        //get chunk span
        Span[] chunkSpans = getChunkSpans(existingChunkSpans, nerSpans, sentenceStandardizedTokens, sentenceStemmedQueryTokens, dbDetails);
        // Important POS entities are taken from the untranslated tokens and spans, before
        // translation replaces them.
        POSDataHolder[] importantPOSInfoArr = nlpCoreImpl.getImportantPOSEntites(sentenceStandardizedTokens, nerSpans, chunkSpans, NLPUtil.getQueryLanguage());

        Sentence qdSentence = new Sentence(sentenceStandardizedQuery, standardizedQuery, sentenceStandardizedQuery, sentenceStemmedQuery, sentenceStandardizedTokens, tokensAfterTokenization, sentenceStemmedQueryTokens);
        qdSentence.addUserEnteredQuery(sentenceStandardizedQuery);
        // The clone and the cloned span arrays keep the original QueryDetails on the untranslated
        // sentence and spans, since translation below replaces them.
        Sentence originalQdSentence = qdSentence.clone();
        QueryDetails originalQueryDetails = nlpCoreImpl.getQueryDetails(originalQdSentence, nerSpans.clone(), chunkSpans.clone(), autoSuggestSpans.clone(), spanWiseMetaDataInformation, preProcessedInfo.getPreProcessedDictSpans());
        // From here on the translated sentence, NER spans and chunk spans replace the untranslated
        // ones; autosuggest spans are passed untranslated.
        SentenceDetailsHolder holder = nlpCoreImpl.translateSentenceDetails(qdSentence, nerSpans, chunkSpans, NLPUtil.getQueryLanguage());
        qdSentence = holder.getSentence();
        nerSpans = holder.getNerSpanArr();
        chunkSpans = holder.getChunkerSpanArr();

        Long startQueryDetails = System.currentTimeMillis();
        QueryDetails queryDetails = nlpCoreImpl.getQueryDetails(qdSentence, nerSpans, chunkSpans, autoSuggestSpans, spanWiseMetaDataInformation, preProcessedInfo.getPreProcessedDictSpans());
        // A null result stops processing with a generic exception, before any setter or extraction
        // runs.
        if (queryDetails == null) {
            throw new Exception("Empty Query Details");
        }
        // Sets the translated sentence and spans, metadata, original details, POS entities and
        // rebuilt dictionary spans on the result, whatever getQueryDetails stored.
        queryDetails.setSentence(qdSentence);
        queryDetails.setNERTags(nerSpans);
        queryDetails.setChunkSpan(chunkSpans);
        queryDetails.setPreferredMetaData(spanWiseMetaDataInformation);
        queryDetails.setOriginalQueryDetails(originalQueryDetails);
        queryDetails.setImportantPOSEntities(importantPOSInfoArr);
        queryDetails.setNERDictSpans(rebuildDictSpans);

        // Extraction gets the constructor-supplied skill, follow-up, service-context and
        // previous-query state along with the details built so far.
        List<QDEntityInfo> entityInfoList = nlpCoreImpl.extract(queryDetails, this.skillObjHolder, this.followupDetails, this.serviceContext, dbDetails, this.previousQueryDetails);
        queryDetails.setQdEntityInfoList(entityInfoList);
        //wh-questions
        updateWhQuestions(queryDetails, qdSentence, nerSpans, chunkSpans);

        Long endQueryDetails = System.currentTimeMillis();
        LOGGER.log(Level.INFO, "Module Time taken for extracting Query Details: {0} ms", endQueryDetails - startQueryDetails);
        NLPTracer.appendTimeLog(startQueryDetails, endQueryDetails, "NLPCoreEngine.processSentence.getChunkSpans", timeLogger);

        Long endNLPCoreEngineTime = System.currentTimeMillis();
        NLPTracer.endMethodAction("NLPCoreEngine.processSentence", new StringTrace("Total time taken is=" + (endNLPCoreEngineTime - startNLPCoreEngineTime) + "ms"));

        return queryDetails;
    }
    
    /**
     * With a non-empty restriction set only spans of listed types count; otherwise every span
     * counts. The count must stay strictly below the maximum. Example: maximum 3, set {date,
     * metric}, span types date, metric, city gives 2, allowed; no set and three spans gives 3,
     * rejected. The set must be non-null.
     */
    private Boolean areNERTagsAllowed(int maxAllowedEntities, HashSet<String> allowedEntitiesSet, Span[] nerSpansArr) {
        if(allowedEntitiesSet.size() > 0) {
            int currEntitiesCount = 0;
            for(Span span : nerSpansArr) {
                if(allowedEntitiesSet.contains(span.getType())) {
                    currEntitiesCount++;
                }
            }
            if(currEntitiesCount < maxAllowedEntities) {
                return Boolean.TRUE;
            }
        }
        else if(nerSpansArr.length < maxAllowedEntities) {
            return true;
        }
        return Boolean.FALSE;
    }
    
    /**
     * Walks NER spans in ascending start order and, for each span typed whType (any case), sets a
     * wh-type on the details unless the same token text was already handled or NLPUtil gives
     * WhType.NONE.
     */
    private void updateWhQuestions(QueryDetails queryDetails, Sentence sentence, Span[] nerSpans, Span[] chunkerSpans) {
        String[] stdTokens = sentence.getStandardizedTokens();
        TreeMap<Integer, Span> namedEntitiesMap = QueryDetailsExtractorUtil.createMapWithStart(nerSpans);
        HashSet<String> existingWhTokens = new HashSet<>();
        
        if(namedEntitiesMap.size() > 0) {
            for(Iterator<Span> entities = namedEntitiesMap.values().iterator(); entities.hasNext();) {
                Span span = entities.next();
                String type = span.getType();

                if(type.equalsIgnoreCase("whType")) {
                    String whtoken = SpanUtil.getTokenFromSpan(stdTokens, span);
                    // A repeated wh word such as a second identical token is skipped, so only its
                    // first occurrence is set.
                    if(whtoken != null && !existingWhTokens.contains(whtoken)) {
                        WhType whType = NLPUtil.getWhType(span, whtoken);
                        if(whType != WhType.NONE) {
                            QDWhType qdWhType = new QDWhType(QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(span, stdTokens), span, whType, NLPUtil.getUniqueID());
                            queryDetails.setQdWhType(qdWhType);
                            existingWhTokens.add(whtoken);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Keeps phrase-synonym spans that don't overlap the merged dictionary spans. With partial
     * matches on, an overlapped span is still kept when its one conflict has probability below the
     * threshold, or when none of several conflicts exceeds it; note the boundary differs, so one
     * conflict exactly at the threshold rejects, several at it accept. With partial matches off,
     * any overlap rejects.
     */
    private Set<Span> getValidConnectorSynonyms(Span[] phraseSpanArr, Span[] dictSpanArr, Boolean usePartialDictMatches) throws Exception {
        MergeSpansInterface mergeSpanImpl = NLPUtil.getDefaultMergeSpansImplForService();
        // Merging first means overlaps are judged against combined dictionary spans, not each raw
        // match.
        dictSpanArr = mergeSpanImpl.mergeSpans(dictSpanArr);
        // Insertion order keeps the phrase matches in the order found, which getBaseQuery then
        // follows.
        Set<Span> validConnSpans = new LinkedHashSet<>();
        Span[] conflictSpanArr;
        for(Span connectorSpan : phraseSpanArr) {
            conflictSpanArr = getConflictSpans(dictSpanArr, connectorSpan);
            if(conflictSpanArr.length == 0) {
                validConnSpans.add(connectorSpan);
            }
            else if(conflictSpanArr.length > 0 && usePartialDictMatches) {
                if(conflictSpanArr.length == 1) {
                    if(conflictSpanArr[0].getProb() < DataModelConstants.LOW_THRESHOLD_PROBABILITY_FOR_DICT_DIRECT_MATCH) {
                        validConnSpans.add(connectorSpan);
                    }
                }
                else {
                    // Add as valid connector span only if there is no direct match
                    Boolean hasDirectMatch = Boolean.FALSE;
                    for(Span conflictSpan : conflictSpanArr) {
                        if(conflictSpan.getProb() > DataModelConstants.LOW_THRESHOLD_PROBABILITY_FOR_DICT_DIRECT_MATCH) {
                            hasDirectMatch = Boolean.TRUE;
                            break;
                        }
                    }
                    
                    if(!hasDirectMatch) {
                        validConnSpans.add(connectorSpan);
                    }
                }
            }
        }
        
        return validConnSpans;
    }
    
    /**
     * Returns every span in the array that overlaps the new one, treating ends as exclusive.
     * Example: new (2,4) overlaps (1,3) since 2 is below 3, but not (4,6) since 4 is not above 4;
     * equal starts always count as overlapping.
     */
    private Span[] getConflictSpans(Span[] nerSpanArr, Span newSpan) {
        ArrayList<Span> conflictSpanArr = new ArrayList<Span>();
        int start = newSpan.getStart();
        int end = newSpan.getEnd();
        int currSpanStart;
        int currSpanEnd;
        Span currSpan;
        
        int nerSpanArrLen = nerSpanArr.length;
        for(int i = 0; i < nerSpanArrLen; i++) {
            currSpan = nerSpanArr[i];
            currSpanStart = currSpan.getStart();
            currSpanEnd = currSpan.getEnd();
            // New Span with if block
            if(start < currSpanStart) {
                if(end > currSpanStart) {
                    conflictSpanArr.add(currSpan);
                }
                //else no conflict
            }
            // New Span with else if block
            else if(start > currSpanStart) {
                if(start < currSpanEnd) {
                    conflictSpanArr.add(currSpan);
                }
                //else no conflict
            }
            else {
                // Same start
                conflictSpanArr.add(currSpan);
            }
        }
        return conflictSpanArr.toArray(new Span[conflictSpanArr.size()]);
    }
    
    /**
     * Maps each base position to how many original tokens it stands for: 1 for a plain token and
     * the span length for a connector span, which takes one position whatever its type's word
     * count. Example: span (1,3) gives 0→1, 1→2. Tokens after the last span get no entry, and
     * spans are read in iteration order.
     */
    private Map<Integer, Integer> getBaseVsOrgIndeces(Set<Span> validConnSpans) {
        Map<Integer, Integer> baseVSOrgIndecesMap = new LinkedHashMap<>();
        Integer start = 0;
        Integer end = null;
        Integer counter = 0;
        for(Span validConnSpan : validConnSpans) {
            end = validConnSpan.getStart();
            for(int intermediate = start; intermediate < end; intermediate++) {
                baseVSOrgIndecesMap.put(counter, 1);
                counter++;
            }
            Integer baseTokenCounter = 0;
            for(int i = validConnSpan.getStart(); i < validConnSpan.getEnd(); i++) {
                baseTokenCounter++;
            }
            baseVSOrgIndecesMap.put(counter, baseTokenCounter);
            counter++;
            start = validConnSpan.getEnd();
        }
        return baseVSOrgIndecesMap;
    }
    
    /**
     * Converts character-offset spans to token spans, assuming tokens joined by single spaces.
     * Example: tokens show,sales start at 0 and 5 and end at 4 and 10, so character span (5,10)
     * becomes token span (1,2). Spans whose start or end misses a token boundary are dropped, and
     * probabilities are not carried over.
     */
    private Span[] convertCharacterToWordSpans(Span[] characterSpans, String[] tokens) {
        List<Span> wordSpans = new ArrayList<>();
        Map<Integer, Integer> wordEndIndexVsArrayIndex = new HashMap<>();
        Map<Integer, Integer> wordStartIndexVsArrayIndex = new HashMap<>();
        int counter = 0;
        for(int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            int tokenLength = token.length();
            wordStartIndexVsArrayIndex.put(counter, i);
            counter = counter + tokenLength;
            wordEndIndexVsArrayIndex.put(counter, i);
            // Skips the single space assumed between tokens.
            counter++;
        }
        
        for(Span characterSpan : characterSpans) {
            Integer startWordSpan = null;
            Integer endWordSpan = null;
            Integer startCharSpan = characterSpan.getStart();
            Integer endCharSpan = characterSpan.getEnd();
            String spantype = characterSpan.getType();
            if(wordStartIndexVsArrayIndex.containsKey(startCharSpan)) {
                startWordSpan = wordStartIndexVsArrayIndex.get(startCharSpan);
            }
            if(wordEndIndexVsArrayIndex.containsKey(endCharSpan)) {
                endWordSpan = wordEndIndexVsArrayIndex.get(endCharSpan);
            }
            
            if(startWordSpan != null && endWordSpan != null) {
                Span span = new Span(startWordSpan, endWordSpan + 1, spantype);
                wordSpans.add(span);
            }
        }
        return wordSpans.toArray(new Span[wordSpans.size()]);
    }
    
    /**
     * An empty array gives an empty string.
     */
    public String getQueryUsingTokens(String[] tokens) {
        StringBuilder builder = new StringBuilder();
        for (String token : tokens) {
            builder.append(token).append(" ");
        }
        String sentence = builder.toString();
        sentence = sentence.trim();
        return sentence;
    }
    
    /**
     * Renders NER spans against the standardized tokens stored on the details, which after
     * processSentence are the translated ones.
     */
    public static String getNERInStringFormat(QueryDetails queryDetails) {
        String[] standardizedTokens = queryDetails.getSentence().getStandardizedTokens();
        Span[] nerSpans = queryDetails.getNERTags();

        return NLPUtil.convertSpansToString(nerSpans, standardizedTokens);
    }
    
    public static String getChunkerInStringFormat(QueryDetails queryDetails) {
        String[] standardizedTokens = queryDetails.getSentence().getStandardizedTokens();
        Span[] chunkSpans = queryDetails.getChunkTags();

        return NLPUtil.convertSpansToString(chunkSpans, standardizedTokens);
    }
    
    public static String getTokenizedSentenceFromQueryDetails(QueryDetails queryDetails) {
        return DataModelUtil.arrayToString(queryDetails.getSentence().getTokensAfterTokenization());
    }
    
    /**
     * Uses the action-finder tokens and spans rather than the sentence's, so the output can differ
     * from getNERInStringFormat.
     */
    public static String getConvActionFinderNERInStringFormat(QueryDetails queryDetails) {
        String[] standardizedTokens = queryDetails.getTokensForConvActionFinder();
        Span[] nerSpans = queryDetails.getActionFinderNERSpans();

        return NLPUtil.convertSpansToString(nerSpans, standardizedTokens);
    }
}
