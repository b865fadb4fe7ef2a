/*
 * Builds a single range criterion (above, below or between) from spans already split into "start",
 * "end" and "commongroup" groups. getRangeValue turns each bound group into a NumericIndvCriteria
 * from its own include or don't-include key, "not", value and unit. A unit found in the common
 * group then replaces the unit on whichever bounds exist. setRangeTypeAndValue picks the range
 * type from which bounds are non-null and wraps the result in a one-element array inside a
 * NumericCriteria.
 */
package com.zoho.nlp.translation.translator.numeric.types;

import com.zoho.nlp.scalarIdentifier.datamodel.Type;
import com.zoho.nlp.threadlocal.TranslationThreadLocal;
import com.zoho.nlp.translation.datastructure.IndvCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericIndvCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericRangeCriteria;
import com.zoho.nlp.translation.translator.numeric.UnitsFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import opennlp.tools.util.Span;

/**Range Numeric Translator used to build the Numeric Criteria 
 * for less,more and between criteria
 * 
 *
 */
public class RangeNumericTranslator extends NumericTranslator
{
	private Map<String,ArrayList<Span>>getTypeWiseSpans(Span[] nerSpans)
	{
		Map<String,ArrayList<Span>> typeWiseSpans= new HashMap<String,ArrayList<Span>>();
		for(int i=0;i<nerSpans.length;i++)
		{
			Span span=nerSpans[i];
			String spanType=span.getType();
			
			
			if(typeWiseSpans.containsKey(spanType))
			{
				typeWiseSpans.get(spanType).add(span);
			}
			
			else
			{
				ArrayList<Span> spanList=new ArrayList<Span>();
				spanList.add(span);
				typeWiseSpans.put(spanType,spanList);
			}	
		}
		
		return typeWiseSpans;
	}

	/**
	 * Callers must supply at least one of "start" or "end". A bound whose group is absent stays
	 * null, and that null is what makes the range open-ended.
	 */
	public NumericCriteria doRangeOperation(HashMap<String,ArrayList<Span>> typeWiseSpans,String[] tokens)
	{
		NumericIndvCriteria startRange = null;
		NumericIndvCriteria endRange = null;
		if(typeWiseSpans.containsKey("start"))
		{
			ArrayList<Span> nerSpans=typeWiseSpans.get("start");
			HashMap<String,ArrayList<String>> namedNumericEntitiesMap = getNumericEntitiesHashMap(nerSpans, tokens);
			startRange=getRangeValue(namedNumericEntitiesMap,"startinclude","startdontinclude");

		}
		if(typeWiseSpans.containsKey("end")) 
		{
			ArrayList<Span> nerSpans=typeWiseSpans.get("end");
			HashMap<String,ArrayList<String>> namedNumericEntitiesMap = getNumericEntitiesHashMap(nerSpans, tokens);
			endRange=getRangeValue(namedNumericEntitiesMap,"endinclude","enddontinclude");
		}
		if(typeWiseSpans.containsKey("commongroup"))
		{
			ArrayList<Span> nerSpans=typeWiseSpans.get("commongroup");
			HashMap<String,ArrayList<String>> namedNumericEntitiesMap = getNumericEntitiesHashMap(nerSpans, tokens);
			// A common group with no unit span leaves each bound's own unit from getRangeValue in
			// place, because only a non-null value is applied below.
			String unitValue=getUnitValue(namedNumericEntitiesMap,"unit");
			Type unitType=UnitsFormatter.format(unitValue,TranslationThreadLocal.getQueryLanguage());
			if(unitValue!=null)
			{
				// an open-ended range has only one bound
				if(startRange!=null)
				{
					startRange.setUnit(unitType);
				}
				if(endRange!=null)
				{
					endRange.setUnit(unitType);
				}
				
			}
		}

		return setRangeTypeAndValue(startRange,endRange);
	}

	private String getUnitValue(HashMap<String,ArrayList<String>> spanTypeWiseValues,String includeValue)
	{
		String unit=null;
		if(spanTypeWiseValues.containsKey("unit"))
		{
			ArrayList<String> unitStringList = spanTypeWiseValues.get("unit");
			if(unitStringList != null && !unitStringList.isEmpty())
			{
				unit = unitStringList.get(0);
			}
		}
		return unit;
	}

	private NumericCriteria setRangeTypeAndValue(NumericIndvCriteria startRange,NumericIndvCriteria endRange)
	{
		NumericCriteria numericCriteriaQueryDetails = new NumericCriteria();
		NumericRangeCriteria numericRangeCriteria = new NumericRangeCriteria();
		numericRangeCriteria.addRangeType(getRangeType(startRange, endRange));
		numericRangeCriteria.addStartValue(startRange);
		numericRangeCriteria.addEndValue(endRange);
		numericRangeCriteria.setRelCondition(getRangeRelCondition(startRange, endRange));
		// The range is stored as a one-element array; the individual-criteria part of the result
		// is not set here.
		numericCriteriaQueryDetails.setNumericRangeCriteria(convertToArray(numericRangeCriteria));
		return numericCriteriaQueryDetails;
	}

	private NumericRangeCriteria[] convertToArray(NumericRangeCriteria numericRangeCriteria)
	{
		NumericRangeCriteria[] numericRangeCriteriaArray = {numericRangeCriteria};
		return numericRangeCriteriaArray;
	}

	/**
	 * Builds one bound: the interval comes from the given include or don't-include keys, the
	 * condition from "not", the number from the joined "value" texts, and the unit from the first
	 * "unit" text formatted for the thread's query language.
	 */
	private NumericIndvCriteria getRangeValue(HashMap<String,ArrayList<String>> spanTypeWiseValues,String includeValue,String dontIncludeValue)
	{
		NumericIndvCriteria numCriteria = new NumericIndvCriteria();
		
		// The include key wins over the dont-include key. A don't-include bound is closed when an
		// "equal" span is also present ("more than or equal to"), otherwise open; with neither key
		// the interval is left unset.
		if(spanTypeWiseValues.containsKey(includeValue))
		{
			numCriteria.setInterval(IndvCriteria.Interval.CLOSED_INTERVAL);
		}
		
		else if(spanTypeWiseValues.containsKey(dontIncludeValue))
		{
			if(spanTypeWiseValues.containsKey("equal"))
				numCriteria.setInterval(IndvCriteria.Interval.CLOSED_INTERVAL);
			else
				numCriteria.setInterval(IndvCriteria.Interval.OPEN_INTERVAL);
		}

		numCriteria.setRelCondition(getRelCondtion(spanTypeWiseValues));
		numCriteria.addNumValue(getNumericValue(convertArrayListToString(spanTypeWiseValues.get("value"))));
		String unit=null;
		if(spanTypeWiseValues.containsKey("unit"))
		{
			ArrayList<String> unitStringList = spanTypeWiseValues.get("unit");
			if(unitStringList != null && !unitStringList.isEmpty())
			{
				unit = unitStringList.get(0);
			}

		}

		// Formatted even when unit is null; a unit from the common group may replace it later.
		Type unitType=UnitsFormatter.format(unit,TranslationThreadLocal.getQueryLanguage());
		numCriteria.setUnit(unitType);
		return numCriteria;
	}

	private NumericRangeCriteria.RangeType getRangeType(NumericIndvCriteria startRange,NumericIndvCriteria endRange)
	{
		// For example, start 5 with end 10 gives BETWEEN, only start 5 gives ABOVE, and any case
		// without a start gives BELOW.
		if(startRange!=null && endRange!=null)
		{
			return NumericRangeCriteria.RangeType.BETWEEN;
		}
		else if(startRange!=null)
		{
			return NumericRangeCriteria.RangeType.ABOVE;
		}

		else 
		{
			return NumericRangeCriteria.RangeType.BELOW;
		}
	}
	
	private IndvCriteria.RelCondition getRangeRelCondition(NumericIndvCriteria startNumericCriteria,NumericIndvCriteria endNumericCriteria) 
	{
		// The start bound's condition takes precedence, so in a BETWEEN range a "not" tied only to
		// the end bound does not change the range's condition.
		if(startNumericCriteria != null)
		{
			return startNumericCriteria.getRelCondition();
		}
		else 
		{
			return endNumericCriteria.getRelCondition();
		}
	}
}
