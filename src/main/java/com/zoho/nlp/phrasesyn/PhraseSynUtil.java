/*
 * Finds phrase-synonym matches in a token array by running every dictionary name finder in a map
 * over the tokens and merging the spans they return. The one-argument form fetches the
 * phrase-synonym map from DictionaryHandler and delegates to the two-argument form.
 */
package com.zoho.nlp.phrasesyn;

import com.zoho.nlp.dictionary.DictionaryHandler;
import com.zoho.nlp.ner.MergeSpansInterface;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.util.Span;

public class PhraseSynUtil {
	
	private static final Logger LOGGER = Logger.getLogger(PhraseSynUtil.class.getName());

    public static Span[] getPhraseSynMatches(String[] tokens)
    {
    	Map<DictionaryNameFinder, Double> connectorDictMap = DictionaryHandler.getDictionaryMap(PhraseSynDictionary.PHRASE_SYNONYM);
    	
    	return getPhraseSynMatches(tokens, connectorDictMap);
    }
    
    public static Span[] getPhraseSynMatches(String[] tokens, Map<DictionaryNameFinder, Double> connectorDictMap) 
    {
    	MergeSpansInterface mergeSpanImpl = NLPUtil.getDefaultMergeSpansImplForService();    	
    	// Returned unchanged when the map is null, so callers get an empty array rather than null
    	// in that case.
    	Span [] connectorSpanArr	= new Span[0];
    	//Custom dictionary
    	if(connectorDictMap != null)
    	{
    		List<Span> connectorSpans	= new ArrayList<Span>();
    		for(Map.Entry<DictionaryNameFinder, Double> entry : connectorDictMap.entrySet())
    		{
    			DictionaryNameFinder dictionaryNameFinder = entry.getKey();
    			// Hits from all finders are pooled, so overlapping spans from different
    			// dictionaries reach the merge together.
    			connectorSpans.addAll(Arrays.asList(dictionaryNameFinder.find(tokens)));
    		}
    		// Merging runs once over the pooled spans, through the service's default merge
    		// implementation.
    		connectorSpanArr = mergeSpanImpl.mergeSpans(connectorSpans.toArray(new Span[connectorSpans.size()]));
    	}
    	return connectorSpanArr;
    }
}
