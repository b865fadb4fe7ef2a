/*
 * Supplies a fixed set of top and bottom criteria suggestions, narrated in a requested language. A
 * static initializer builds four criteria once through the same factory method callers can use:
 * top 10, bottom 10, top 5 and bottom 5. getTopBotCriteria turns each into text in that order.
 */
package com.zoho.nlp.raz.autosuggestion.suggester.criteria;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.narration.TopBottomNarrationUtil;
import com.zoho.nlp.translation.datastructure.topbot.TopBottomCriteria;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.List;

public class TopBottomCriteriaSuggester
{
	private static TopBottomCriteria[] topBottomCriteriaArray;
	
	/**
	 * Runs once at class load; the array is private and assigned only here, so every call reads
	 * the same four criteria.
	 */
	static 
	{
		topBottomCriteriaArray = null;
		
		List<TopBottomCriteria> topBottomCriterias = new ArrayList<TopBottomCriteria>();
		topBottomCriterias.add(getTopBottomCriteria(TopBottomCriteria.TopBottomType.TOP, TopBottomCriteria.TopBottomValueType.VALUE, 10));
		topBottomCriterias.add(getTopBottomCriteria(TopBottomCriteria.TopBottomType.BOTTOM, TopBottomCriteria.TopBottomValueType.VALUE, 10));
		topBottomCriterias.add(getTopBottomCriteria(TopBottomCriteria.TopBottomType.TOP, TopBottomCriteria.TopBottomValueType.VALUE, 5));
		topBottomCriterias.add(getTopBottomCriteria(TopBottomCriteria.TopBottomType.BOTTOM, TopBottomCriteria.TopBottomValueType.VALUE, 5));
		topBottomCriteriaArray = topBottomCriterias.toArray(new TopBottomCriteria[topBottomCriterias.size()]);
	}

	public static String[] getTopBotCriteria(Language language)
	{
		ArrayList<String> values = new ArrayList<String>();
		// One narration per criteria in build order, so the result holds four strings.
		for(TopBottomCriteria topBottomCriteria : topBottomCriteriaArray)
		{
			values.add(TopBottomNarrationUtil.getTopBottomNarration(topBottomCriteria, language));
		}
		return values.toArray(new String[values.size()]);
	}

	public static TopBottomCriteria getTopBottomCriteria(TopBottomCriteria.TopBottomType topBottomType, TopBottomCriteria.TopBottomValueType topBottomValueType, Integer value)
	{
		// With the NLPUtil setting on, a count of zero or less yields null, e.g. value 0 returns
		// null; the static values 10 and 5 never take this path.
		if(NLPUtil.removeTopBottomForTop0() && value <= 0)
		{
			return null;
		}
		TopBottomCriteria topBottomCriteria = new TopBottomCriteria();
		topBottomCriteria.setNumericValue(value);
		topBottomCriteria.setTypeOfValue(topBottomValueType);
		topBottomCriteria.setTypeTopBottom(topBottomType);
		return topBottomCriteria;
	}
}
