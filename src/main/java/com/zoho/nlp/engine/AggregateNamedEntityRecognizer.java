/*
 * Merges spans from the statistical named-entity recognizer with dictionary and autosuggest spans
 * for one token sequence. The main entry can first rewrite the tokens through the interpreter's
 * structured-query step and move the incoming spans onto the refined tokens. It then runs the
 * merge and maps the result back to the original token indices; if a mapping fails, it re-runs
 * with separation off. The merge forces autosuggest spans to full probability and publishes a
 * dictionary holder in the thread-local context while it runs. It resolves conflicts and
 * interprets tags twice, then sorts the result.
 */
package com.zoho.nlp.engine;

import com.zoho.nlp.DictionaryHolder;
import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.interpreter.NLPInterpreter;
import com.zoho.nlp.ner.NERAdditionalInformation;
import com.zoho.nlp.ner.NERUtil;
import com.zoho.nlp.stats.StringStats;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.unstructured.StrQryInfo;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.util.SpanUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

import org.json.JSONException;

/**
 *<p>
 * Resolves conflicts between NER, dictionary and autosuggest spans.
 *</p>
 */
public class AggregateNamedEntityRecognizer
{
    private static final Logger LOGGER = Logger.getLogger(AggregateNamedEntityRecognizer.class.getName());
    /**
     * Core implementation used for the NER lookup, conflict resolution and tag interpretation. The
     * no-argument constructor takes it from the factory; the other constructor accepts one
     * supplied by the caller.
     */
    private NLPCoreAPI nlpCoreImpl;

    public AggregateNamedEntityRecognizer()
    {
        this(NLPCoreFactory.getNLPCoreImpl());
    }

    public AggregateNamedEntityRecognizer(NLPCoreAPI nlpCoreImpl)
    {
        this.nlpCoreImpl = nlpCoreImpl;
    }

    /**
     * Method to apply span separation and find nes
     */
    @Deprecated
    public Span[] find(String[] tokens, DBDetails dbDetails, Boolean doSeparatiing) throws JSONException, Exception
    {
        // Empty dictionary, autosuggest and connector spans are passed, so only recognizer output
        // reaches the merge.
        return find(tokens,new Span[]{},new Span[]{},new Span[]{},dbDetails, doSeparatiing);
    }

    public Span[] find(String[] originalTokens, Span[] dictSpanArr, Span[] autosuggestSpanArr, Span[] connectorSpans, DBDetails dbDetails, Boolean doSeparatiing) throws JSONException, Exception
    {
        // No double-quoted spans are known here, so the additional information starts with an
        // empty array and partial dictionary matches are off.
        Span[] doubleQuotesSpanArr = new Span[0];
        NERAdditionalInformation additionalInformation = new NERAdditionalInformation(doubleQuotesSpanArr);
        return find(originalTokens, dictSpanArr, autosuggestSpanArr, Boolean.FALSE, connectorSpans, dbDetails, doSeparatiing, additionalInformation);
    }

    /**
     * Method find the NER and resolve with dict and autosuggest spans. This method also does span separation if doSeparatiing is true
     */
    public Span[] find(String[] originalTokens, Span[] dictSpans, Span[] autosuggestSpanArr, Boolean usePartialDictMatches, Span[] connectorSpans, DBDetails dbDetails, Boolean doSeparatiing, NERAdditionalInformation additionalInformation) throws JSONException, Exception
    {
        // Maps refined-token indices (keys) to original-token indices (values). It stays null
        // unless the separation step returns query info.
        BidirectionalMap<Integer,Integer>  refinedTokenVSActualTokenIndexMap=null;
        Long refinedTokenGeneratorEndTime  =  System.currentTimeMillis();
        if(doSeparatiing)
        {
            Long startSeperatorTime  =  System.currentTimeMillis();
            NLPInterpreter nlpInterpreter = NLPUtil.getNLPInterpreterImpl();
            StrQryInfo strQryInfo = nlpInterpreter.getStrQryInfo(originalTokens, dictSpans, autosuggestSpanArr, usePartialDictMatches, additionalInformation, dbDetails);
            // A null query info leaves the tokens unchanged and turns separation off, so no spans
            // are mapped back afterwards.
            if(strQryInfo != null)
            {
                String[] refinedTokens  =  strQryInfo.getStructuredQueryTokens();
                refinedTokenVSActualTokenIndexMap  =  strQryInfo.getActualQueryVSRefinedQueryTokens();
                Span[] refinedDictSpans = getRefinedSpans(dictSpans, refinedTokenVSActualTokenIndexMap);
                Span[] refinedAutoSpans = getRefinedSpans(autosuggestSpanArr, refinedTokenVSActualTokenIndexMap);

                //This happens if there is some error in generating actual token index vs refined token index
                if(refinedDictSpans == null || refinedAutoSpans == null || refinedTokenVSActualTokenIndexMap == null || refinedTokens == null)
                {
                    return find(originalTokens, dictSpans, autosuggestSpanArr, usePartialDictMatches, connectorSpans, dbDetails, Boolean.FALSE, additionalInformation);
                }
                else
                {
                    // From here on the tokens and both span arrays are in refined index space,
                    // which is what the merge below works in.
                    originalTokens  =  refinedTokens;
                    dictSpans = refinedDictSpans;
                    autosuggestSpanArr = refinedAutoSpans;
                    NLPTracer.endMethodAction("Separator", new StringTrace("Refined Tokens " + Arrays.toString(originalTokens) + " RefinedDictSpans " + Arrays.toString(dictSpans) + " RefinedAutoSuggestSpans " + Arrays.toString(autosuggestSpanArr)),Boolean.FALSE, startSeperatorTime , System.currentTimeMillis(), TimeNotation.MILLI_SECOND, Boolean.TRUE);
                }
            }
            else
            {
                doSeparatiing = Boolean.FALSE;
            }
        }
        // Runs the merge on whichever token space is current after the separation step.
        Span[] outputSpanArr = find(originalTokens, dictSpans, autosuggestSpanArr, usePartialDictMatches, dbDetails, additionalInformation);
        if(doSeparatiing)
        {
            Long startSeperatorTime  =  System.currentTimeMillis();
            //Converting the refined token spans back to the original token spans.
            NLPTracer.startMethodAction("Seperator.end", new StringTrace(""), Boolean.TRUE);
            if(refinedTokenVSActualTokenIndexMap == null)
            {
                return find(originalTokens, dictSpans, autosuggestSpanArr, usePartialDictMatches, connectorSpans, dbDetails, Boolean.FALSE, additionalInformation);
            }
            else
            {
                // Example: if refined token 2 came from original token 3 and refined token 4 from
                // original token 6, the refined span [2,5) maps back to [3,7).
                Span[] refinedOutputSpans = getActualSpans(outputSpanArr, refinedTokenVSActualTokenIndexMap);

                //This happens if there is some error in generating actual spans
                if(refinedOutputSpans == null)
                {
                    return find(originalTokens, dictSpans, autosuggestSpanArr, usePartialDictMatches, connectorSpans, dbDetails, Boolean.FALSE, additionalInformation);
                }
                else
                {
                    outputSpanArr = refinedOutputSpans;
                    NLPTracer.endMethodAction("Seperator.end", new StringTrace("RefinedOutputSpans " + Arrays.toString(outputSpanArr)),Boolean.FALSE, startSeperatorTime , System.currentTimeMillis() , TimeNotation.MILLI_SECOND, Boolean.TRUE);
                }
            }
        }
        LOGGER.log(Level.INFO,"Aggregate Overall Output Spans : {0}", Arrays.toString(outputSpanArr));
        return outputSpanArr;
    }

    /**
     * <p>Compares the dictionary with opennlp and also compare
     * with auto suggestions resulting in the final result which
     * is used to tag the tokens.</p>
     */
    public Span[] find(String[] originalTokens, Span[] dictSpans, Span[] autosuggestSpanArr, Boolean usePartialDictMatches, DBDetails dbDetails, NERAdditionalInformation additionalInformation)
    {
        Long aggregateNamedEntityRecognizerStartTime = System.currentTimeMillis();
        NLPTracer.startMethodAction("AggregateNamedEntityRecognizer.find", new StringTrace("Original Tokens : " + Arrays.toString(originalTokens)), Boolean.TRUE);

        // A null autosuggest array is passed through as null to the holder and the resolver.
        if( autosuggestSpanArr != null )
        {
            autosuggestSpanArr  =  updateAutoSuggestSpanArrProbability(autosuggestSpanArr);
        }
        // Other code can reach the holder through this thread-local attribute until it is removed
        // after sorting.
        DictionaryHolder dictionaryHolder = new DictionaryHolder(dictSpans, autosuggestSpanArr, usePartialDictMatches, dbDetails, additionalInformation);
        NLPThreadLocal.setAttribute("NLP_THREADLOCAL_DICTIONARY_HOLDER",dictionaryHolder);
        Span[] nerSpanArr = new Span[0];

        NLPTracer.startMethodAction("OpenNLP NER", new StringTrace(""), Boolean.TRUE);
        Long startOpenNLPTime = System.currentTimeMillis();
        // Recognizer spans are gathered into a map and then combined by the core implementation
        // into one array.
        Map<Integer,Span[]> nerSpansMap = NERUtil.getNERSpans(originalTokens);
        nerSpanArr = nlpCoreImpl.getNERSpans(nerSpansMap);
        Long endOpenNLPTime = System.currentTimeMillis();
        NLPTracer.endMethodAction("OpenNLP NER", new StringTrace(""), startOpenNLPTime, endOpenNLPTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);

        // Resolution and interpretation run twice. The second resolve uses the first interpreted
        // output in place of the dictionary spans. The second interpretation re-tags that result
        // against the original dictionary and recognizer spans.
        Span[] conflictsRemovedSpanArr = nlpCoreImpl.resolveNERConflicts(nerSpanArr, dictSpans, autosuggestSpanArr, additionalInformation);
        Span[] outputSpanArr = nlpCoreImpl.interpretNERTags(originalTokens, conflictsRemovedSpanArr, dictSpans, nerSpanArr, additionalInformation);
        outputSpanArr = nlpCoreImpl.resolveNERConflicts(nerSpanArr, outputSpanArr, autosuggestSpanArr, additionalInformation);
        outputSpanArr = nlpCoreImpl.interpretNERTags(originalTokens, outputSpanArr, dictSpans, nerSpanArr, additionalInformation);

        // Sorts by Span's natural order, which starts with the start index.
        Arrays.sort(outputSpanArr);
        NLPThreadLocal.removeAttribute("NLP_THREADLOCAL_DICTIONARY_HOLDER");

        Long aggregateNamedEntityRecognizerEndTime = System.currentTimeMillis();
        NLPTracer.endMethodAction("AggregateNamedEntityRecognizer.find", new StringTrace("Output : " + Arrays.toString(outputSpanArr) + "\n" + "NER Span Arr : " + Arrays.toString(nerSpanArr) + "    " + "Dictionary Span Arr after Merge : " + Arrays.toString(dictSpans) + "   " + "Autosuggest Span Arr : " + Arrays.toString(autosuggestSpanArr) + "   " + "Merged Span Arr : " + Arrays.toString(conflictsRemovedSpanArr) + " and time taken is=" + (aggregateNamedEntityRecognizerEndTime - aggregateNamedEntityRecognizerStartTime) + "ms"), aggregateNamedEntityRecognizerStartTime, aggregateNamedEntityRecognizerEndTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
        String aggregateNERLog = "Output : " + Arrays.toString(outputSpanArr) + "\n" + "NER Span Arr : " + Arrays.toString(nerSpanArr) + "    " + "Dictionary Span Arr after Merge : " + Arrays.toString(dictSpans) + "   " + "Autosuggest Span Arr : " + Arrays.toString(autosuggestSpanArr) + "   " + "Merged Span Arr : " + Arrays.toString(conflictsRemovedSpanArr) + " and time taken is=" + (aggregateNamedEntityRecognizerEndTime - aggregateNamedEntityRecognizerStartTime) + "ms";
        LOGGER.log(Level.INFO, "NER Spans : {0}", Arrays.toString(outputSpanArr));
        LOGGER.log(Level.INFO,"Aggregate NER Spans Log : {0}", aggregateNERLog);
        LOGGER.log(Level.INFO, "Module Time Taken Aggregate NER Spans: {0} ms", (aggregateNamedEntityRecognizerEndTime - aggregateNamedEntityRecognizerStartTime));

        // Records the final spans as text under the dictionary match output stats key.
        NLPTracer.updateStats("DICTIONARY_MATCHES_OUTPUT", new StringStats(SpanUtil.convertSpanToString(outputSpanArr)));
        return outputSpanArr;
    }

    /**
     * Builds new spans with each span's own start, end and type but probability 1.0, leaving the
     * input array untouched. For example, [0,2) with probability 0.4 becomes [0,2) with 1.0.
     */
    private static Span[] updateAutoSuggestSpanArrProbability(Span[] autosuggestSpanArr)
    {
        Span[] updatedAutoSuggestSpanArr = new Span[autosuggestSpanArr.length];
        for(int i = 0 ; i < autosuggestSpanArr.length ; i++)
        {
            Span eachSpan = autosuggestSpanArr[i];
            Span updatedSpan = new Span(eachSpan.getStart(), eachSpan.getEnd(), eachSpan.getType(), 1.0d);
            updatedAutoSuggestSpanArr[i] = updatedSpan;
        }
        return updatedAutoSuggestSpanArr;
    }

    /**
     * <p>
     *     Desc : This method is used to convert the refined span start and end index to actual start and end index which we will return in output spans
     * </p>
     */
    private Span[] getActualSpans(Span[] orgSpans, BidirectionalMap<Integer,Integer> actualTokenIndexVSRefinedTokenIndex)
    {
        // Looks up the original index of each span's first and last refined tokens and adds one to
        // the last to make an exclusive end. Spans missing either lookup are skipped, while any
        // exception makes the whole result null, which the caller treats as a failed mapping.
        try
        {
            List<Span> actualSpans = new ArrayList<>();
            for(Span orgSpan : orgSpans)
            {
                Integer actualSpanStartIndex = actualTokenIndexVSRefinedTokenIndex.getVal(orgSpan.getStart());
                Integer actualSpanEndIndex = actualTokenIndexVSRefinedTokenIndex.getVal(orgSpan.getEnd()-1);
                if(actualSpanStartIndex != null && actualSpanEndIndex != null)
                {
                    actualSpans.add(new Span(actualSpanStartIndex, actualSpanEndIndex + 1 , orgSpan.getType(), orgSpan.getProb()));
                }
            }
            return actualSpans.toArray(new Span[actualSpans.size()]);
        }
        catch(Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occured while generating the actual spans", e);
        }
        return null;
    }

    /**
     * <p>
     *     Desc : This method is used to convert the actual span start and end index to refined span start and end index which will be sent as dict spans & auto suggest spans to NER process.
     * </p>
     */
    private Span[] getRefinedSpans(Span[] orgSpans, BidirectionalMap<Integer,Integer> actualTokenIndexVSRefinedTokenIndex)
    {
        // Unlike getActualSpans, a single span whose first or last token has no refined index
        // makes the whole result null rather than dropping that span.
        try
        {
            List<Span> refinedSpans = new ArrayList<>();
            for(Span orgSpan : orgSpans)
            {
                Integer refinedSpanStartIndex = actualTokenIndexVSRefinedTokenIndex.getKey(orgSpan.getStart());
                Integer refinedSpanEndIndex = actualTokenIndexVSRefinedTokenIndex.getKey(orgSpan.getEnd()-1);
                if(refinedSpanStartIndex == null || refinedSpanEndIndex == null)
                {
                    return null;
                }
                refinedSpans.add(new Span(refinedSpanStartIndex, refinedSpanEndIndex + 1 , orgSpan.getType(), orgSpan.getProb()));
            }
            return refinedSpans.toArray(new Span[refinedSpans.size()]);
        }
        catch(Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occured while generating the refined spans", e);
        }
        return null;
    }
}
