package com.zoho.nlp.translation.translator.date.features;

import java.util.HashMap;
import java.util.Map;

import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.util.Span;

/***
 * <pre>
 * 	Splits a token on the characters '-', '/', ':' and '.'
 * and builds a string pattern from the token class of every part.
 * 
 * For eg: 24.11.2015 will be considered as 3 tokens,
 * a token class is created for 24 (2d), 11 (2d) and 2015 (4d),
 * so the string pattern will be 2d2d4d .
 * 
 * </pre>
 *
 */

public class StringPattern {
	
	/**
	 * <pre>
	 * This method will create token class for every token.
	 * It will use combination of number ranges and match value with token constant to get the value
	 * 
	 * For eg : if you pass 24.11.2015 then you will get 2d2d4d
	 * Returns null when no part has a token class.
	* 
	* </pre>
	*/	
	public static String getTokenClass(String token)
	{
		StringBuilder tokenClassBuilder = new StringBuilder();
		// Splits on '-', '/', ':' and '.'. Empty parts, such as one from a leading separator, have
		// no class and are skipped.
		String[] tokens = token.split("[-\\/:\\.]");
		for(int i = 0;i<tokens.length ;i++)
		{
			String tempTokenClass = getIndvTokenClass(tokens[i]);
			if(tempTokenClass != null)
			{
				tokenClassBuilder.append(tempTokenClass);
			}
		}
		// Parts without a class are dropped silently, so "24.x.2015" gives 2d4d.
		if(tokenClassBuilder.length() > 0)
		{
			return tokenClassBuilder.toString();
		}
		else
		{
			return null;
		}
	}
	
	
	
	private static void appendSpecialCharacterAndValue(StringBuilder tokenClassBuilder, String specialCharacter, String token)
	{
		String tempTokenClass = getIndvTokenClass(token);
		if(tempTokenClass != null)
		{
			tokenClassBuilder.append(tempTokenClass);
		}
	}
	
	/**
	 * <pre>
	 * This method will create token class for an individual token.
	 * It will use combination of number ranges and match value with token constant to get the value
	 * 
	 * For eg : if you pass 24 then you will get 2d
	 * 
	* </pre>
	*/	
	private static String getIndvTokenClass(String token)
	{
		StringBuilder tokenClassBuilder = new StringBuilder();
		try
		{
			// A leading '+' or '-' is accepted, so "-5" fails the range checks and becomes nd.
			// Values over int range throw and fall through to the dictionary lookup.
			Integer numValue =  Integer.parseInt(token);
			// Classes come from the numeric value, not the digit count, so "007" is 2d and "0100"
			// is 3d.
			if(numValue >= 0 && numValue <= 99) // 1-2 digits, d for digit
			{
				tokenClassBuilder.append("2d");
			}
			else if(numValue >= 100 && numValue <= 999)
			{
				tokenClassBuilder.append("3d");
			}
			else if(numValue >= 1000 && numValue <= 9999)
			{
				tokenClassBuilder.append("4d");
			}
			else
			{
				tokenClassBuilder.append("nd");
			}
		}
		catch(Exception e)
		{
			HashMap<DictionaryNameFinder, Double> dictNameFinderMap = ConstantDictionary.getTokenClassDicMap();
			String constant = null;
			
			for (Map.Entry<DictionaryNameFinder, Double> entry : dictNameFinderMap.entrySet()) 
			{
				 DictionaryNameFinder dictionaryNameFinder = entry.getKey();
				 // Each dictionary is tried on the single token. When several match, the last one
				 // iterated wins, and HashMap iteration order is unspecified.
				 Span[] spanArr = dictionaryNameFinder.find(new String[] { token });
				
				 if(spanArr != null && spanArr.length > 0)
				  {
					 
					 constant = spanArr[0].getType();
				  }
				
			}
			
			 if(constant != null)
			  {
				 tokenClassBuilder.append(constant);
			  }
			else
			{
				// These checks run only when no dictionary matched, and they are case-sensitive.
				if(token.equals(",") || token.equals("and") || token.equals("y"))
				{
					tokenClassBuilder.append("separator");
				}
				else if(token.endsWith("am")|| token.endsWith("pm"))
				{
					// Any word ending in am or pm counts as a meridiem, for example "10pm", but
					// also "program".
					tokenClassBuilder.append("mer");
				}
				else if(token.endsWith("st")|| token.endsWith("nd") || token.endsWith("rd") || token.endsWith("th"))
				{
					// Ordinal check: "21st" gives "21", which parses, so the class is "no";
					// "first" gives "fir", which fails and yields no class.
					String tempToken = token.substring(0, token.length()-2);
					try
					{
						Integer  tempno = Integer.valueOf(Integer.parseInt(tempToken));
						tokenClassBuilder.append("no");
					}
					catch(Exception ex)
					{
						
					}
				}
				
			}
		}
		if(tokenClassBuilder.length() > 0)
		{
			return tokenClassBuilder.toString().trim();
		}
		else
		{
			return null;
		}
	}
}
