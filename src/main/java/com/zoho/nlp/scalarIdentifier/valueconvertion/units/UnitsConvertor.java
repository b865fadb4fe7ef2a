/*
 * Base for numeric unit converters working on Double values. It adds isSame, which is true only
 * when both unit names are present and equal.
 */
package com.zoho.nlp.scalarIdentifier.valueconvertion.units;

import com.zoho.nlp.scalarIdentifier.valueconvertion.ValueConvertor;

public abstract class UnitsConvertor extends ValueConvertor<Double> {

	public UnitsConvertor(String from, String to) {
		super(from, to);
	}

	public UnitsConvertor(String to) {
		super(to);
	}

	public boolean isSame() {
		if ((from != null) && (to != null) && from.equals(to)) {
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}

}
