/*
 * Separator kinds; SeparatorUtil maps each one to its character.
 */
package com.zoho.nlp.dataholder.format;

public enum Separator {
	COMMA, DOT, SPACE, SINGLE_QUOTE;
}
