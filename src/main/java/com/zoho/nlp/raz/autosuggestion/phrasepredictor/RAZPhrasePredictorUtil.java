/*
 * Removes one entry from the given NDFA map, chosen by the measure function's type from
 * EntityFunction. Type "measureFunctionType1" removes the "of" key, any other type removes the
 * empty-string key, and a null function leaves the map unchanged.
 */
package com.zoho.nlp.raz.autosuggestion.phrasepredictor;

import com.zoho.nlp.raz.function.EntityFunction;

import java.util.HashMap;

public class RAZPhrasePredictorUtil {

	public static void applyMeasureFunctionRulesOnNDFAMap(String measureFunction,HashMap<String, String[]> ndfaMap)
	{
		if(measureFunction!=null)
		{
			String measureFunctionType = EntityFunction.getMeasureFunctionType(measureFunction);
			if(measureFunctionType.equals("measureFunctionType1"))
			{
				ndfaMap.remove("of");
			}
			else
			{
				ndfaMap.remove("");
			}
		}
	}

}
