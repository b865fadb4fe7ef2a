/*
 * Turns the tagged spans of a single numeric condition into a one-element NumericCriteria. Spans
 * are grouped by type through the inherited getNumericEntitiesHashMap, the "value" texts are
 * joined and parsed into a number, and the first "unit" text is formatted for the query language
 * held in TranslationThreadLocal. A "not" span turns the condition to EXCLUDE, and the criterion
 * is always a closed interval.
 */
package com.zoho.nlp.translation.translator.numeric.types;

import com.zoho.nlp.threadlocal.TranslationThreadLocal;
import com.zoho.nlp.translation.datastructure.IndvCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericIndvCriteria;
import com.zoho.nlp.translation.translator.numeric.UnitsFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**Numeric Translator for Indiviual Criteria
 * 
 *
 */
public class IndvNumericTranslator extends NumericTranslator
{
	private static final java.util.logging.Logger LOGGER = Logger.getLogger(IndvNumericTranslator.class.getName());
	
	public NumericCriteria doIndvOperation(Span[] nerSpans,String[] tokens)
	{
		HashMap<String,ArrayList<String>> namedNumericEntitiesMap = getNumericEntitiesHashMap(nerSpans, tokens);
		
		NumericCriteria numericCriteriaQueryDetails = new NumericCriteria();
		ArrayList<NumericIndvCriteria> numCriteria = new ArrayList<NumericIndvCriteria>();
		
		StringBuilder numericValueBuilder = new StringBuilder();
		// Requires at least one "value" span. Each piece is prefixed with a space and substring(1)
		// below removes only the first one, so pieces "1" and "000" become "1 000".
		for(int i=0; i<namedNumericEntitiesMap.get("value").size();i++)
		{
			numericValueBuilder.append(" ");
			numericValueBuilder.append(namedNumericEntitiesMap.get("value").get(i));
		}
		String unit = null;
		if(namedNumericEntitiesMap.containsKey("unit"))
		{
			ArrayList<String> unitStringList = namedNumericEntitiesMap.get("unit");
			if(unitStringList != null && !unitStringList.isEmpty())
			{
				// Only the first unit span counts; later unit spans are ignored.
				unit = unitStringList.get(0);
			}
		}
		NumericIndvCriteria numericCriteria = new NumericIndvCriteria();
		numericCriteria.addNumValue(getNumericValue(numericValueBuilder.toString().substring(1)));
		numericCriteria.setInterval(IndvCriteria.Interval.CLOSED_INTERVAL);
		numericCriteria.setUnit(UnitsFormatter.format(unit,TranslationThreadLocal.getQueryLanguage()));
		numericCriteria.setRelCondition(getRelCondtion(namedNumericEntitiesMap));

		numCriteria.add(numericCriteria);
		numericCriteriaQueryDetails.setNumericIndvCriteria(numCriteria.toArray(new NumericIndvCriteria[numCriteria.size()]));
		return numericCriteriaQueryDetails;
	}
}
