package com.zoho.nlp.Lucene;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LuceneUtil {

	/**
	 * Joins values for the classic query parser without escaping, e.g. {"a","b","c"} gives "a OR b
	 * OR c". An empty array gives "".
	 */
	public static String formORQuery(String[] values) {

		if (values.length > 0) {

			String query = values[0];

			for (int i = 1; i < values.length; i++) {

				query += " OR " + values[i];
			}

			return query;
		}

		return "";
	}

	/**
	 * Splits the value by commas, keeping double-quoted parts together and
	 * removing the quotes
	 * 
	 * @param value
	 * @return the split tokens, empty if the value is null or empty
	 */
	public static String[] splitByDoubleQuotesAndComma(String value) {

		if (value != null && value.length() > 0) {

			List<String> tokenstemp = new ArrayList<>();
			// Example: a,"b,c",d gives [a, b,c, d]. Empty fields such as a,,b are dropped, and
			// surrounding spaces are kept.
			Matcher m = Pattern.compile("\"(\\.|[^\"])*\"|[^,]+").matcher(value);

			while (m.find()) {

				tokenstemp.add(m.group().replace("\"", ""));
			}

			return tokenstemp.toArray(new String[tokenstemp.size()]);

		} else {

			return new String[0];
		}
	}
}
