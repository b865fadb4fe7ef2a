package com.zoho.nlp.translation.translator.topbot;

import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.translation.datastructure.topbot.TopBottomCriteria;
import com.zoho.nlp.translation.trace.CriteriaExtractionTracer;
import com.zoho.nlp.translation.translator.AbstractTranslator;
import com.zoho.nlp.translation.translator.topbot.types.IndvTopBotTranslator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * Turns the spans found in a query into a single TopBottomCriteria, or null if extraction throws.
 */
public class ExtractTopBottomQueryDetails extends AbstractTranslator
{
	private static final Logger LOGGER = Logger.getLogger(ExtractTopBottomQueryDetails.class.getName());
	
	/********************************************************************************
	 * Extracts top bottom criteria from the query
	 * @param namedEntitySpans list of named numeric span
	 * @param groupSpans list of top bottom span
 	 * @param tokens tokens of query
	 ********************************************************************************/
	public TopBottomCriteria extractTopBottomCriteria(Span[] namedEntitySpans, Span[] groupSpans, String[] tokens)
	{
		try
		{
			CriteriaExtractionTracer.startMethodAction("TopBottomCriteria.extract", new StringTrace(Arrays.toString(tokens)));
			
			// Holds only the result for the last group span, because each loop pass overwrites it.
			// With no group spans it stays null, so the toString at the end throws and the method
			// returns null through the catch.
			TopBottomCriteria topBotCriteria = null;
			
			LOGGER.log(Level.FINER, "exatracting top bottom criteria");
			// GETTING THE SPANS LOCATION FOR TOP BOTTOM
			for (int i = 0; i < groupSpans.length; i++)
			{
				// Limits the named entity spans to those that belong to this one group span, so
				// tags from a second top/bottom phrase do not mix in.
				Span[] nerSpans = getNERSpansForGroupSpan(namedEntitySpans, groupSpans[i]);
				
				// PUTTING ALL TOP BOTTOM RECOGNIZED TAGS INTO HASHMAP
				HashMap<String, ArrayList<String>> nerKeyValues = getTopBotEntitiesHashMap(nerSpans, tokens);
				LOGGER.log(Level.FINEST, "topbottom criteria nerKeyValues="+nerKeyValues);
				// DO TOP BOTTOM OPERATION
				topBotCriteria = doTopBotOperation(nerKeyValues);
			}
			
			// Reached only when at least one group span produced a criteria; a null criteria fails
			// here and falls into the catch.
			CriteriaExtractionTracer.endMethodAction("TopBottomCriteria.extract", new StringTrace(topBotCriteria.toString()));
			
			return topBotCriteria;
		}
		catch (Exception e)
		{
			// Every exception ends here: the trace action is closed with an exception mark and the
			// caller gets null, not the error.
			CriteriaExtractionTracer.exceptionEndMethodAction("TopBottomCriteria.extract", new StringTrace("Failed to translated TopBottom Criteria "));
			LOGGER.log(Level.WARNING,"Failed to translated TopBottom Criteria " + Arrays.toString(tokens));
		}
		return null;
	}

	/**********************************************************************
	 * Groups the tokens of each span by the span type.
	 * @param namedEntitySpans
	 * @param tokens
	 * @return
	 **********************************************************************/
	private HashMap<String, ArrayList<String>> getTopBotEntitiesHashMap(Span[] namedEntitySpans, String[] tokens)
	{
		// Maps a span type (for example "top" or "value") to the text of every span with that
		// type, in the order the spans come.
		HashMap<String, ArrayList<String>> namedNumericEntitiesMap = new HashMap<>();

		for (Span namedEntitySpan : namedEntitySpans)
		{
			// Repeated tags of one type are added to the same list, so two value spans give a list
			// of two strings.
			if (namedNumericEntitiesMap.containsKey(namedEntitySpan.getType()))
			{
				namedNumericEntitiesMap.get(namedEntitySpan.getType()).add(getTokensCorrespondingToSpan(namedEntitySpan, tokens));
			}
			else
			{
				ArrayList<String> tempNamedEntitiesSpan = new ArrayList<>();
				tempNamedEntitiesSpan.add(getTokensCorrespondingToSpan(namedEntitySpan, tokens));
				namedNumericEntitiesMap.put(namedEntitySpan.getType(), tempNamedEntitiesSpan);
			}
		}
		return namedNumericEntitiesMap;
	}

	/**********************************************************************
	 *   DO TOP BOTTOM OPERATION
	 * @param namedNumericEntitiesMap
	 * @return
	 **********************************************************************/
	private TopBottomCriteria doTopBotOperation(HashMap<String, ArrayList<String>> namedNumericEntitiesMap)
	{
		// INDIVIDUAL TOP BOT OPERATION
		return IndvTopBotTranslator.doIndvTopBotOperation(namedNumericEntitiesMap);
	}
}
