/*
 * Holds helpers shared by the date-time translators: an emptiness test for holder lists,
 * conversion of a word token to a number chosen by its NER span type, and collection of several
 * string values under one map key.
 */
package com.zoho.nlp.translation.translator.date;

import com.zoho.nlp.translation.translator.AbstractTranslator;
import com.zoho.nlp.translation.translator.date.helper.DateTimeHolder;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AbstractDateTimeTranslator extends AbstractTranslator
{
	protected Boolean checkEmpty(ArrayList<DateTimeHolder> hashMapDateHolders) {
		if(hashMapDateHolders.isEmpty()) {
			return true;
		}
		return false;
	}
	
	/**
	 * @param dayToken, Word Token
	 * @param spanType, NER span label
	 * @return Integer from converted string
	 */
	protected int convertWordTokenToWordInteger(String dayToken,String spanType){
		try{
			// Numeric span types go through the word-to-integer conversion and month spans use the
			// month lookup. Any other span type, and any exception raised while converting, gives
			// -1, which callers read as "no value".
			if(spanType.equalsIgnoreCase("day") || spanType.equalsIgnoreCase("year") || spanType.equalsIgnoreCase("hour") || spanType.equalsIgnoreCase("minute") || spanType.equalsIgnoreCase("second") || spanType.equalsIgnoreCase("week") || spanType.equalsIgnoreCase("quarter")){
				return TranslatorsUtil.convertWordToInteger(dayToken).intValue();
			}else if(spanType.equalsIgnoreCase("month")){
				return TranslatorsUtil.getNumericValueOfMonth(dayToken);
			}else{
				return -1;
			}
		}catch(Exception e){
			return -1;
		}
	}
	
	protected void addToHashMap(HashMap<String,  String[]> hashMap,String key,String value){
		// An existing key's array is combined with a one-element array holding the new value
		// through TranslatorsUtil.addTwoArrays. A new key starts with a one-element array.
		if(hashMap.containsKey(key)){
			hashMap.put(key,TranslatorsUtil.addTwoArrays(hashMap.get(key), new String[]{value}));
		}else{
			hashMap.put(key, new String[]{value});
		}
	}
}
