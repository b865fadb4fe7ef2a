package com.zoho.nlp.translation.translator.topbot.types;

import com.zoho.nlp.translation.datastructure.topbot.TopBottomCriteria;
import com.zoho.nlp.translation.translator.AbstractTranslator;
import com.zoho.nlp.translation.translator.topbot.TopBottomTranslatorConstants;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builds one criteria from the tag map: a count, top or bottom, and number or percentage.
 */
public class IndvTopBotTranslator extends AbstractTranslator
{
	private static final Logger LOGGER = Logger.getLogger(IndvTopBotTranslator.class.getName());
	/**********************************************************************************
	 * INDIVIUAL TOP BOTTOM CREITERA
	 * @param namedNumericEntitiesMap
	 * @return
	 **********************************************************************************/
	public static TopBottomCriteria doIndvTopBotOperation(HashMap<String, ArrayList<String>> namedNumericEntitiesMap)
	{
		// GETTING VALUE
		// FIRST CHCEK how to get value
		// check value exists in name map
		Integer value = getValue(namedNumericEntitiesMap);
		
		// When this setting is on, a count of zero or below drops the whole criteria. When it is
		// off, the value is kept as it is.
		if(NLPUtil.removeTopBottomForTop0())
		{
			if (value<=0)
			{
				return null;
			}
		}
		TopBottomCriteria topBottomQueryDetails = new TopBottomCriteria();

		// GETTING TOP OR BOTTOM
		// TOP OR BOTTOM TYPE
		TopBottomCriteria.TopBottomType topOrBottom = decideTopOrBottom(namedNumericEntitiesMap);
		// If the map holds both a top tag and a bottom tag, top wins. If it holds neither, the
		// type also defaults to top.
		topBottomQueryDetails.setTypeTopBottom(topOrBottom);

		//geting the value type (percentage or number)
		TopBottomCriteria.TopBottomValueType valueType = getValueType(namedNumericEntitiesMap);
		
		LOGGER.log(Level.FINER, "top or bottom? ="+topOrBottom);
		LOGGER.log(Level.FINER, "value ="+value);
		LOGGER.log(Level.FINER, "valueType ="+valueType);
		
		topBottomQueryDetails.setNumericValue(value);
		
		topBottomQueryDetails.setTypeOfValue(valueType);

		return topBottomQueryDetails;
	}

	/***************************************************
	 * GIVES VALUE FOR TOP OR BOTTOM
	 * @param namedNumericEntitiesMap
	 * @return
	 ***************************************************/
	private static Integer getValue(HashMap<String, ArrayList<String>> namedNumericEntitiesMap)
	{
		// Never returns null. A missing or unparsable value gives 1, so "top products" means a
		// count of 1.
		Integer value = null;
		// GETTING VALUE
		if (namedNumericEntitiesMap.containsKey(TopBottomTranslatorConstants.VALUE))
		{
			// All value spans are joined into one string before conversion, so a value split
			// across spans is read as one phrase.
			Double doubleValue = TranslatorsUtil.convertWordToInteger(convertArrayListToString(namedNumericEntitiesMap.get(TopBottomTranslatorConstants.VALUE)));
			if(doubleValue == null)
			{
				// IF VALUE IS NOT A NUMBER, DEFAULT TO 1
				value=1;
			}
			else
			{
				// The fraction is cut off, not rounded: 2.9 becomes 2.
				value = doubleValue.intValue();
			}
		}
		else
		{
			// NO VALUE GIVEN, DEFAULT TO 1
			value=1;
		}
		return value;
	}

	/************************************************************
	 * DECIDES WHETHER QUERY CRITERIA TYPE IS TOP OR BOTTOM
	 * @param namedNumericEntitiesMap
	 * @return
	 ************************************************************/
	private static TopBottomCriteria.TopBottomType decideTopOrBottom(HashMap<String, ArrayList<String>> namedNumericEntitiesMap)
	{
		if (namedNumericEntitiesMap.containsKey(TopBottomTranslatorConstants.TOP))
		{
			return TopBottomCriteria.TopBottomType.TOP;
		}
		else if (namedNumericEntitiesMap.containsKey(TopBottomTranslatorConstants.BOTTOM))
		{
			return TopBottomCriteria.TopBottomType.BOTTOM;
		}
		return TopBottomCriteria.TopBottomType.TOP;
	}
	
	/***************************************************************************
	 * TO GET TOP/BOTTOM VALUES TYPE (VALUE/PERCENTAGE)
	 * @param nerKeyValues
	 * @return
	 **************************************************************************/
	private static TopBottomCriteria.TopBottomValueType getValueType(HashMap<String, ArrayList<String>> nerKeyValues)
	{
		// Only the presence of a percentage tag counts; its text is not read.
		if (nerKeyValues.containsKey(TopBottomTranslatorConstants.TOP_BOTTOM_TYPE_PERCENTAGE))
		{
			return TopBottomCriteria.TopBottomValueType.PERCENTAGE;
		}
		else 
		{
			return TopBottomCriteria.TopBottomValueType.VALUE;
		}
	}
}
