/*
 * Keeps its own symbol lists and removal helpers, and tests whether a sentence reduces to a whole
 * number once punctuation, currency signs and comparison signs are stripped, in that order.
 */
package com.zoho.nlp.machinetranslation.helper;

import java.util.ArrayList;

/**
 * This class is used as a helper class for Numeric criteria pattern generation
 * for Entity Identifier
 * 
 * 
 *
 */
public class NumericCriteriaHelper {

	/**
	 * Entries are regexes for String.replaceAll, hence the escaped dollar sign.
	 */
	private static ArrayList<String> currencySymbolsASCIIList = new ArrayList<String>();
	private static ArrayList<String> numericSymbolsList = new ArrayList<String>();
	
	static
	{
		currencySymbolsASCIIList.add("\u20b9");
		currencySymbolsASCIIList.add("\\$"); //dollar, escaped for regex
		currencySymbolsASCIIList.add("\u0080"); //Euro(From CP1252 ASCII)
		currencySymbolsASCIIList.add("\u009c");
		
		numericSymbolsList.add("<");
		numericSymbolsList.add(">");
		numericSymbolsList.add("=");
		numericSymbolsList.add("!");
	}
	
	public static boolean isOnlyNumberPresentInString(String sentence) 
	{
		// Each step trims, so ">= 500 !" ends as "500" and returns true, while "five" or a number
		// beyond int range makes parseInt throw and returns false.
		sentence = NumericCriteriaHelper.removePunctuations(sentence);
		sentence = NumericCriteriaHelper.removeCurrencySymbols(sentence);
		sentence = NumericCriteriaHelper.removeNumericSymbols(sentence);
		try {
			Integer.parseInt(sentence);
			return true;
		}
		catch(Exception ex) {
			return false;
		}
	}
	
	public static String removePunctuations(String input) 
	{
		String regex = "\\p{P}";
		input = input.replaceAll(regex, "");
		return input.trim();
	}
	
	public static String removeCurrencySymbols(String sentence) 
	{
		for(String symbol : currencySymbolsASCIIList)
		{
			sentence = sentence.replaceAll(symbol, "");
		}
		return sentence.trim();
	}
	
	public static String removeNumericSymbols(String sentence) 
	{
		for(String symbol : numericSymbolsList)
		{
			sentence = sentence.replaceAll(symbol, "");
		}
		return sentence.trim();
	}
	
	public static String removeNumbers(String sentence) 
	{
		// Drops every character Character.isDigit accepts and keeps spaces, so "top 10 deals"
		// becomes "top  deals" with two spaces.
		StringBuilder builder = new StringBuilder();
		for(int i=0;i<sentence.length();i++) 
		{
			if(!Character.isDigit(sentence.charAt(i))) 
			{
				builder.append(sentence.charAt(i));
			}
		}
		return builder.toString();
	}
}
