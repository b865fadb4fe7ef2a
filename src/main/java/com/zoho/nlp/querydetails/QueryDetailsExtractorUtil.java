/*
 * Static helpers that index spans by start token and cut out the tokens a span covers.
 */
package com.zoho.nlp.querydetails;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class QueryDetailsExtractorUtil 
{
	private static final Logger LOGGER = Logger.getLogger(QueryDetailsExtractorUtil.class.getName());
	
	/**
	 * A later span with the same start replaces the earlier one: [0,2) then [0,3) leaves only
	 * [0,3).
	 */
	public static TreeMap<Integer,Span> createMapWithStart(Span[] spanArr) {
		
		TreeMap<Integer, Span> map = new TreeMap<>();
		
		for(Span span : spanArr)
			map.put(span.getStart(), span);
		
		return map;
	}
	
	/**
	 * The end is exclusive, so span [1,3) over {a,b,c,d} gives {b,c}. If the span runs past the
	 * array, the exception is logged and the tokens gathered so far are returned.
	 */
	public static String[] getTokensCorrespondingToSpan(Span span, String[] tokens) {
		
		List<String> strList = new ArrayList<>();
		
		try {
			
			for (int i = span.getStart(); i < span.getEnd(); i++)
					strList.add(tokens[i]);
			
			
		} catch (Exception e) {
			LOGGER.log(Level.WARNING,"Failed to find the org criteria tokens {0}",strList.toString());
		} 			
		
		return strList.toArray(new String[strList.size()]);
		
	}
	
}
