/*
 * Provides static string helpers for translation: splitting and trimming input, mapping language
 * names to the Language enum, and reducing a sentence to bare digits to test whether it is only a
 * number. getRawString chains the three removal helpers, which read the symbol lists filled once
 * in the static block, and isOnlyNumberPresentInString parses its result. getTokenVal rebuilds the
 * text covered by a token span.
 */
package com.zoho.nlp.machinetranslation.helper;

import com.zoho.nlp.machinetranslation.langdetect.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * 
 * This util is used to have the utility methods that are 
 * used by the classes in MachineTranslation Service 
 * 
 *
 */
public class MachineTranslationUtil {
	
	private static final Logger LOGGER = Logger.getLogger(MachineTranslationUtil.class.getName());
	/**
	 * Each entry is passed to String.replaceAll, so it is a regex; that is why the dollar sign is
	 * escaped.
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
	
	/**
	 * Null or empty input gives an empty array; otherwise the trimmed text is split on single
	 * spaces, so runs of spaces yield empty tokens, e.g. " a  b " gives [a, , b].
	 */
	public static String[] splitByWhiteSpace(String value) {
		if(value!=null && value.length()>0) {
			String trimmedValue = MachineTranslationUtil.getTrimmedValue(value);
			return trimmedValue.split(MachineTranslationConstants.WHITE_SPACE);
		}
		return new String[] {} ;
	}
	
	public static String getTrimmedValue(String value) {
		return value.trim();
	}
	/**
	 * This method returns corresponding Language Enum for the given
	 * language String.
	 *  
	 * @param language - String
	 * @return Language enum
	 */
	public static Language getLanguageEnum(String language)
	{
		// Full names and two-letter codes match case-insensitively; null or anything unmatched,
		// e.g. "en" or "German", falls back to ENGLISH.
		if(language != null)
		{
			if(language.equalsIgnoreCase("SPANISH") || language.equalsIgnoreCase("es"))
			{
				return Language.SPANISH;
			}
			else if(language.equalsIgnoreCase("FRENCH") || language.equalsIgnoreCase("fr"))
			{
				return Language.FRENCH;
			}
			else if(language.equalsIgnoreCase(MachineTranslationConstants.DEV))
			{
				return Language.OTHER;
			}
		}
		
		
		return Language.ENGLISH;
	}
	
	public static boolean isOnlyNumberPresentInString(String sentence) 
	{
		// Punctuation, currency and comparison signs are stripped first, so "$1,000." becomes
		// "1000" and parses; any other text, or a value outside int range, makes parseInt throw
		// and the method return false.
		String rawString = getRawString(sentence);
		try {
			Integer.parseInt(rawString);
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
	
	public static String getRawString(String sentence) 
	{
		sentence = MachineTranslationUtil.removePunctuations(sentence);
		sentence = MachineTranslationUtil.removeCurrencySymbols(sentence);
		sentence = MachineTranslationUtil.removeNumericSymbols(sentence);
		return sentence;
	}
	
	/**
	 * Joins tokens from span start up to but excluding end with single spaces, e.g. span 1..3 over
	 * [show, deals, above] gives "deals above"; an empty span gives "".
	 */
	public static String getTokenVal(Span span, String[] tokensArr){
		int start = span.getStart();
		int end = span.getEnd();
		String outputToken = MachineTranslationConstants.EMPTY_STRING;
		for(int i = start; i < end; i++){
			outputToken = outputToken + tokensArr[i] + MachineTranslationConstants.WHITE_SPACE;
		}
		return outputToken.trim();
	}

	public static Language[] getSupportedLanguages() {
		Language[] values = Language.values();
		List<Language> list = new ArrayList<Language>();
		list.addAll(Arrays.asList(values));
		// With OTHER removed, the result is every other enum constant in declaration order.
		list.remove(Language.OTHER);
		return list.toArray(new Language[list.size()]);
	}
	
	public static void main(String[] args) {
		MachineTranslationUtil.getSupportedLanguages();
	}
}
