/*
 * Base for converters that turn a value of type T from one named unit into another. The static
 * convert helpers look up a converter for the given names and return null when none matches;
 * otherwise they return that converter's result, cast to T.
 */
package com.zoho.nlp.scalarIdentifier.valueconvertion;

public abstract class ValueConvertor<T> {

	protected String from, to;

	public ValueConvertor(String from, String to) {
		this.from = from;
		this.to = to;
	}

	public ValueConvertor(String to) {
		this.from = null;
		this.to = to;
	}

	public abstract T convert(T input);

	public static <T> T convert(T input, String from, String to) {
		ValueConvertor valueConvertor = ValueConvertorUtil
				.getValueConvertor(from, to);
		if (valueConvertor != null) {
			return (T) valueConvertor.convert(input);
		} else {
			return null;
		}
	}

	/**
	 * The one-name form leaves from as null, so the concrete converter decides how to treat a
	 * value that has no stated source unit.
	 */
	public static <T> T convert(T input, String to) {
		ValueConvertor valueConvertor = ValueConvertorUtil
				.getValueConvertor(to);
		if (valueConvertor != null) {
			return (T) valueConvertor.convert(input);
		} else {
			return null;
		}
	}

}
