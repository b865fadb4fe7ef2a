/*
 * Reads one integer from standard input and converts it between every ordered pair of the ten
 * listed length units, including each unit to itself. That makes 100 calls in all.
 */
package com.zoho.nlp.scalarIdentifier.valueconvertion;

import java.util.Scanner;

public class ValueConvertorDemo {

	public static void main(String[] args) {

		String[] length = { "metre", "kilometre", "centimetre", "mile",
				"yard", "millimetre", "micrometre", "nanometre", "foot",
				"nautical_mile" };

		Scanner in = new Scanner(System.in);

		int i = in.nextInt();

		for (String from : length) {

			for (String to : length) {
				Double d = ValueConvertor.convert(new Double(i), from, to);
			}

		}
	}
}
