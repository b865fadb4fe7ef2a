/*
 * Enumerates question-word kinds, with NONE and YES_OR_NO besides the wh-words.
 */
package com.zoho.nlp.wh;

public enum WhType {
	NONE , WHAT , WHEN , HOW_MANY, HOW_MUCH, WHICH, WHERE , WHO  , YES_OR_NO;
}
