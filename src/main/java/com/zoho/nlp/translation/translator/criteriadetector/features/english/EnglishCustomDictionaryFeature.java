/*
 * Adds two has-between features when the token at index is "and" and "between" appears within the
 * five tokens before it, so "and" can be read as closing a between-range.
 */
package com.zoho.nlp.translation.translator.criteriadetector.features.english;

import com.zoho.nlp.translation.translator.criteriadetector.features.CustomDictionaryFeature;

import java.util.List;

public class EnglishCustomDictionaryFeature extends CustomDictionaryFeature {
	@Override
	public void addExtraFeature(String tokens[],int index, List<String> features) {

		if(tokens[index].equals("and")) {	
			// The window starts at 0 or five tokens back. For example, index 8 scans tokens 3 to
			// 7, and index 3 scans tokens 0 to 2.
			int startIndex = (index-5>0) ? index-5 : 0;
			Boolean hasBetween = false;
			for(int i=startIndex;i<index;i++) {	
				if(tokens[i].equals("between")) {
					hasBetween = true;
					break;
				}
			}
			if(hasBetween) {
				features.add("has-between");
				features.add("has-between1");
			}
			return;
		} 
	}
}
