/*
 * Package-private pass-through that lets ValueConvertor reach ValueConvertorFactory with either
 * one or two unit names.
 */
package com.zoho.nlp.scalarIdentifier.valueconvertion;

class ValueConvertorUtil {

	static ValueConvertor getValueConvertor(String from, String to) {
		return ValueConvertorFactory.getInstance(from, to);
	}

	static ValueConvertor getValueConvertor(String to) {
		return ValueConvertorFactory.getInstance(to);
	}

}
