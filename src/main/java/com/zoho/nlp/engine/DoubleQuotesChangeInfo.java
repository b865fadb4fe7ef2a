/*
 * Holds three token-count shifts recorded for one quoted phrase: bare quote tokens dropped before
 * it, tokens merged into it minus one, and bare quote tokens dropped after it.
 */
package com.zoho.nlp.engine;

import java.text.MessageFormat;

public class DoubleQuotesChangeInfo {
	int previousChange;
	int currentChange;
	int nextChange;
	public DoubleQuotesChangeInfo(int previousChange, int currentChange, int nextChange) {
		this.previousChange= previousChange;
		this.currentChange= currentChange;
		this.nextChange = nextChange;
	}
	
	 /**
	  * Formats the three counts for log output.
	  */
	 public String toString() {
	        String newString = "(previousChange: {0}, currentChange: {1},  nextChange{2})";
	        return MessageFormat.format(newString, Integer.valueOf(previousChange),Integer.valueOf(currentChange),Integer.valueOf(nextChange));
	    }

}
