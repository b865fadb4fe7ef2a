package com.zoho.nlp.standardizer;

import com.zoho.nlp.util.NLPUtil;

/**
 * 
 * This class is to implement the standardization for data driven nlp engine.
 * 
 *
 */
public class NLPStandardizer {
	
	/**
	 * 
	 * @param sentence
	 * @return standardized sentence (lower cased, trimmed, single spaced)
	 */
	public static String standardize(String sentence) {
		
		// Null input gives null; any other input comes back lower cased, trimmed and joined by
		// single spaces.
		if(sentence != null) {
			sentence = NLPUtil.toLowerCase(sentence);
			sentence = NLPUtil.trim(sentence);
			
			String[] string = NLPUtil.splitByWhiteSpace( sentence );//Splitting by whitespace
			
			StringBuilder stringBuilder = new StringBuilder( "" );
			for( String token : string ) {
				String spaceTrimmedVal = NLPUtil.getSpaceTrimmedValue(token);
				// Tokens that are empty after trimming are dropped, so runs of whitespace collapse
				// to one space.
				if ( spaceTrimmedVal.length() > 0 ) {
					stringBuilder.append( token ).append(" ");					
				}
			}
			// Removes the trailing space left after the last token.
			return stringBuilder.toString().trim();
		}
		return null;
	}
}
