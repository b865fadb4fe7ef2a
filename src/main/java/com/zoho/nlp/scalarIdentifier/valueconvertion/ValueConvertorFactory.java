/*
 * Picks a converter from unit names. Only names that UnitConvertorUtil recognises as units are
 * passed on to UnitConvertorFactory; any other name gives null.
 */
package com.zoho.nlp.scalarIdentifier.valueconvertion;

import com.zoho.nlp.scalarIdentifier.valueconvertion.units.UnitConvertorFactory;
import com.zoho.nlp.scalarIdentifier.valueconvertion.units.UnitConvertorUtil;

public class ValueConvertorFactory {

	public static ValueConvertor getInstance(String from, String to) {
		// Both names must be units, but the factory still returns null when they belong to
		// different unit types.
		if (UnitConvertorUtil.isUnitType(from) && UnitConvertorUtil.isUnitType(to)) {
			return UnitConvertorFactory.getInstance(from, to);
		} else {
			return null;
		}

	}

	public static ValueConvertor getInstance(String to) {
		if (UnitConvertorUtil.isUnitType(to)) {
			return UnitConvertorFactory.getInstance(to);
		} else {
			return null;
		}

	}

}
