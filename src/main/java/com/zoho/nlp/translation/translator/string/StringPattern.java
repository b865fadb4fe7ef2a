/*
 * Holds one loaded rule: the compiled regex, the capture group holding the value, the type string
 * that is later mapped to a match kind, and whether a match excludes the value instead of
 * including it.
 */
package com.zoho.nlp.translation.translator.string;

import java.util.regex.Pattern;

public class StringPattern {

	private Pattern pattern;
	private Integer groupNo;
	private String stringPatternType;
	private Boolean negaiton;

	public StringPattern(Pattern pattern, Integer groupNo, String stringPatternType, Boolean negation) {
		this.pattern = pattern;
		this.groupNo = groupNo;
		this.stringPatternType = stringPatternType;
		this.negaiton = negation;
	}

	public Pattern getPattern() {
		return pattern;
	}

	public Integer getGroupNo() {
		return groupNo;
	}

	public String getStringPatternType() {
		return stringPatternType;
	}

	public Boolean isNegation() {
		return negaiton;
	}
}
