/*
 * Calls ValueConvertor.convert with two units or with one, and compares each result within a
 * tolerance.
 */
package com.zoho.nlp.scalarIdentifier.valueconvertion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * Conversion of a value between two units of one kind, through the kind's base unit.
 */
public class ValueConvertorTest
{
	@Test
	public void convertsBetweenUnitsOfOneKind()
	{
		// 5 kilometres is about 3.1069 miles, checked to within 1e-4.
		assertEquals(3.1069, ValueConvertor.convert(5d, "kilometre", "mile"), 1e-4);
		// Temperature needs an offset as well as a factor: 212 fahrenheit gives 100.
		assertEquals(100d, ValueConvertor.convert(212d, "fahrenheit", "celcius"), 1e-9);
		// The tolerance is 1e-30 because the expected value is itself about 1e-19.
		assertEquals(1.602176634E-19, ValueConvertor.convert(1d, "electronvolt", "joule"), 1e-30);
	}

	@Test
	public void unitsOfDifferentKindsOrUnknownGiveNull()
	{
		assertNull(ValueConvertor.convert(1d, "metre", "kilogram"));
		// An unknown unit gives null, the same as units of two different kinds.
		assertNull(ValueConvertor.convert(1d, "metre", "parsec"));
	}

	@Test
	public void withoutSourceUnitTheValueIsInTheBaseUnit()
	{
		// With one unit, the value is taken in the base unit and converted into the given unit:
		// 500 metres give 0.5 kilometre. 0 gives 32 fahrenheit, so the base temperature unit is
		// Celsius.
		assertEquals(0.5, ValueConvertor.convert(500d, "kilometre"), 1e-9);
		assertEquals(32d, ValueConvertor.convert(0d, "fahrenheit"), 1e-9);
	}
}
