/*
 * Defines shared error codes for query limit breaches (entities, characters, words) and for
 * conversation skill failures. Each code pairs a number, a symbolic name and a message.
 */
package com.zoho.nlp;

import com.zoho.nlp.exception.NLPErrorCode;

public class NLPExceptions {

	/**
	 * Codes run from 301 to 308 with no repeats, and each name string equals its field name.
	 */
	public static final NLPErrorCode ENTITIES_COUNT_EXCEEDED = new NLPErrorCode(301, "ENTITIES_COUNT_EXCEEDED",
			"Entities count exceeded the limit");

	public static final NLPErrorCode CHARACTER_COUNT_EXCEEDED = new NLPErrorCode(302, "CHARACTER_COUNT_EXCEEDED",
			"Query character count exceeded the limit");

	public static final NLPErrorCode WORD_COUNT_EXCEEDED = new NLPErrorCode(303, "WORD_COUNT_EXCEEDED",
			"Query word count exceeded the limit");
	
	/**
	 * Codes 304 to 308 cover conversation skills: an undefined type, a failed initialization and a
	 * disabled type, then the first two checks again for action skills.
	 */
	public static final NLPErrorCode UNDEFINED_CONV_SKILL_TYPE_FOUND = new NLPErrorCode(304, "UNDEFINED_CONV_SKILL_TYPE_FOUND",
			"Undefined conversation skill type identified");
	
	public static final NLPErrorCode CANNOT_INIT_CONV_SKILL_TYPE = new NLPErrorCode(305, "CANNOT_INIT_CONV_SKILL_TYPE",
			"Cannot initialize conversation skill type");

	public static final NLPErrorCode CONV_SKILL_TYPE_DISABLED = new NLPErrorCode(306, "CONV_SKILL_TYPE_DISABLED",
			"Conversation skill type is not enabled");
	
	public static final NLPErrorCode UNDEFINED_CONV_ACTION_SKILL_TYPE_FOUND = new NLPErrorCode(307, "UNDEFINED_CONV_ACTION_SKILL_TYPE_FOUND",
			"Undefined conversation action skill type identified");
	
	public static final NLPErrorCode CANNOT_INIT_CONV_ACTION_SKILL_TYPE = new NLPErrorCode(308, "CANNOT_INIT_CONV_ACTION_SKILL_TYPE",
			"Cannot initialize conversation action skill type");
}
