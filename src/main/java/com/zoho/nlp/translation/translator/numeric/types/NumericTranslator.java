/*
 * Shared helpers for the numeric translators: they group NER spans by type into lists of token
 * text, read the include or exclude condition off that grouping, and parse a number through
 * TranslatorsUtil. Subclasses build their criteria from the map these helpers produce.
 */
package com.zoho.nlp.translation.translator.numeric.types;

import com.zoho.nlp.translation.datastructure.IndvCriteria;
import com.zoho.nlp.translation.translator.AbstractTranslator;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.util.ArrayList;
import java.util.HashMap;

import opennlp.tools.util.Span;

/**Numeric Translator which is super class
 * of all numeric criteria class
 * 
 *
 */
public class NumericTranslator extends AbstractTranslator 
{
	protected static Double getNumericValue(String numericValueString)
	{
		return TranslatorsUtil.getNumericValue(numericValueString);
	}
	
	protected static IndvCriteria.RelCondition getRelCondtion(HashMap<String,ArrayList<String>> namedNumericEntitiesMap)
	{
		// Only the presence of a "not" key matters, not how many such spans there are or where
		// they sit.
		if(namedNumericEntitiesMap.containsKey("not"))
		{
			return IndvCriteria.RelCondition.EXCLUDE;
		}
		else 
		{
			return IndvCriteria.RelCondition.INCLUDE;
		}
	}
	
	protected HashMap<String,ArrayList<String>> getNumericEntitiesHashMap(ArrayList<Span> nerSpans,String[] tokens)
	{
		return getNumericEntitiesHashMap(nerSpans.toArray(new Span[nerSpans.size()]), tokens);
	}

	protected HashMap<String,ArrayList<String>> getNumericEntitiesHashMap(Span[] nerSpans,String[] tokens)
	{
		HashMap<String,ArrayList<String>> namedNumericEntitiesMap = new HashMap<String,ArrayList<String>>();
		// Texts keep span order within each type, so spans typed value, unit, value yield
		// {"value":[first, third], "unit":[second]}. Types with no span get no key.
		for(Span nerSpan : nerSpans)
		{
			String nerSpanType = nerSpan.getType();
			if(namedNumericEntitiesMap.containsKey(nerSpanType))
			{
				namedNumericEntitiesMap.get(nerSpanType).add(getTokensCorrespondingToSpan(nerSpan, tokens));
			}
			else
			{
				ArrayList<String> tempNumEntitiesMap = new ArrayList<String>();
				tempNumEntitiesMap.add(getTokensCorrespondingToSpan(nerSpan, tokens));
				namedNumericEntitiesMap.put(nerSpanType, tempNumEntitiesMap);
			}
		}
		return namedNumericEntitiesMap;		
	}
}
