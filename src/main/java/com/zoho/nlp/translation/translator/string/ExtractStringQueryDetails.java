/*
 * Turns a natural-language query into a StringCriteria: a list of string-match conditions of kind
 * equals, starts with, ends with or contains, each of which can be negated. The active path goes
 * through extractStringCriteria to extractStringCriteriaUsingRegex. That path tries the patterns
 * StringCriteriaPatternHandler has loaded for the current service and query language, in order,
 * against a lowercased copy of the query, then cuts the captured value out of the original-case
 * query. The first full match wins. If nothing matches or anything throws, the whole query becomes
 * one included EQUALS criterion. A second path builds criteria from model-produced entity and
 * group spans, using inherited span helpers.
 */
package com.zoho.nlp.translation.translator.string;

import com.zoho.nlp.translation.datastructure.string.StringCriteria;
import com.zoho.nlp.translation.datastructure.string.StringIndvCriteria;
import com.zoho.nlp.translation.datastructure.string.StringIndvCriteria.StringIndvCriteriaType;
import com.zoho.nlp.translation.translator.AbstractTranslator;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import opennlp.tools.util.Span;

public class ExtractStringQueryDetails extends AbstractTranslator {

	private static final Logger LOGGER = Logger.getLogger(ExtractStringQueryDetails.class.getName());

	/**
	 * The span and token arguments are ignored; only the raw query is passed on, so the result
	 * never depends on model output.
	 */
	public StringCriteria extractStringCriteria(Span[] namedEntitySpans, Span[] groupSpans, String[] tokens,
			String orgQuery) {
		return extractStringCriteriaUsingRegex(orgQuery);
	}

	/**
	 * Never returns null: either the first matching pattern or the fallback below supplies a
	 * one-element criteria array.
	 */
	public StringCriteria extractStringCriteriaUsingRegex(String orgQuery) {
		StringCriteria stringCriteria = null;

		try {
			// Yields null when nothing has been loaded for this service-language key, or an empty
			// array when loading is disabled; both go straight to the fallback.
			StringPattern[] stringPatterns = StringCriteriaPatternHandler.getStringCriteriaPatterns(
					TranslatorsUtil.getServiceName(), TranslatorsUtil.getQueryLanguage());

			// Matching runs on the lowercased copy so patterns can be written in lowercase, while
			// the offsets found are applied to orgQuery to keep the user's casing in the extracted
			// value.
			String lowerCasedQuery = orgQuery.toLowerCase();

			if (stringPatterns != null && stringPatterns.length > 0) {
				for (StringPattern stringPattern : stringPatterns) {

					Pattern pattern = stringPattern.getPattern();
					Integer groupNo = stringPattern.getGroupNo();
					String type = stringPattern.getStringPatternType();
					Boolean negationStatus = stringPattern.isNegation();
					// matches() needs the regex to cover the whole query, not just part of it.
					Matcher matcher = pattern.matcher(lowerCasedQuery);
					String targetStringCriteria = null;

					if (matcher.matches()) {
						String lowerCasedTargetCriteria = matcher.group(groupNo);

						// Offset of the target group, assuming the preceding groups cover the query from its start
						int targetStringStartIndex = 0;

						// Sums the lengths of the groups before groupNo. Example: regex "(name
						// starts with )(.*)" with groupNo 2 on "Name starts with Ab": group 1 is
						// 17 characters, so start is 17, end is 17 + 2 = 19, and the substring
						// gives "Ab".
						for (int i = 1; i < groupNo; i++) {
							String tempString = matcher.group(i);

							// A group that took no part in the match returns null and adds nothing
							// to the offset.
							if (tempString != null) {
								targetStringStartIndex += tempString.length();
							}
						}

						int targetStringEndIndex = targetStringStartIndex + lowerCasedTargetCriteria.length();

						targetStringCriteria = orgQuery.substring(targetStringStartIndex, targetStringEndIndex);
					}

					if (targetStringCriteria != null) {
						StringIndvCriteria[] stringIndvCriteria = new StringIndvCriteria[1];

						stringIndvCriteria[0] = new StringIndvCriteria();

						StringIndvCriteriaType stringIndvCriteriaType = getStringIndvCriteriaType(type);

						stringIndvCriteria[0].setStringIndvCriteriaType(stringIndvCriteriaType);

						stringIndvCriteria[0].setStringValue(targetStringCriteria);

						// A pattern marked negation="true" yields criteriaIncluded false, meaning
						// the value must not match.
						stringIndvCriteria[0].setCriteriaIncluded(!negationStatus);

						stringCriteria = new StringCriteria();

						stringCriteria.setStringCriteria(stringIndvCriteria);

						// Later patterns are not tried even if they would also match, so pattern
						// order in the XML sets priority.
						break;
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a group number beyond the regex's groups, is logged and leaves
			// stringCriteria null so the fallback still runs.
			LOGGER.log(Level.SEVERE, "Exception occured while using regex patterns for finding string criteria", e);
		}

		// Fallback: the whole original query as one included exact-match value.
		if (stringCriteria == null) {
			StringIndvCriteria[] stringIndvCriteria = new StringIndvCriteria[1];

			stringIndvCriteria[0] = new StringIndvCriteria();

			StringIndvCriteriaType stringIndvCriteriaType = StringIndvCriteriaType.EQUALS;

			stringIndvCriteria[0].setStringIndvCriteriaType(stringIndvCriteriaType);

			stringIndvCriteria[0].setStringValue(orgQuery);

			stringIndvCriteria[0].setCriteriaIncluded(true);

			stringCriteria = new StringCriteria();

			stringCriteria.setStringCriteria(stringIndvCriteria);
		}

		return stringCriteria;
	}

	/**
	 * Compares ignoring case with the type constants; EXACT_STR_VALUE and any unrecognised type
	 * both give EQUALS. A null type throws, which the regex path catches and turns into its
	 * fallback.
	 */
	public StringIndvCriteria.StringIndvCriteriaType getStringIndvCriteriaType(String type) {
		if (type.equalsIgnoreCase(StringCriteriaConstants.STARTS_WITH)) {
			return StringIndvCriteria.StringIndvCriteriaType.STARTS_WITH;
		} else if (type.equalsIgnoreCase(StringCriteriaConstants.ENDS_WITH)) {
			return StringIndvCriteria.StringIndvCriteriaType.ENDS_WITH;
		} else if (type.equalsIgnoreCase(StringCriteriaConstants.CONTAINS)) {
			return StringIndvCriteria.StringIndvCriteriaType.CONTAINS;
		} else if (type.equalsIgnoreCase(StringCriteriaConstants.EXACT_STR_VALUE)) {
			return StringIndvCriteria.StringIndvCriteriaType.EQUALS;
		} else {
			return StringIndvCriteria.StringIndvCriteriaType.EQUALS;
		}
	}

	/**
	 * Groups the model spans by group name and builds criteria for each group. Any exception is
	 * logged with the tokens and null is returned, unlike the regex path, which always returns a
	 * value.
	 */
	public StringCriteria extractStringCriteriaUsingModel(Span[] namedEntitySpans, Span[] groupSpans, String[] tokens,
			String orgQuery) {

		try {
			TreeMap<Integer, Span> stringEntitiesMap = createMap(namedEntitySpans);
			HashMap<String, Span[]> stringIndvGroupContents = getIndvGroupSpans(groupSpans);
			StringCriteria stringCriteria = new StringCriteria();
			for (Map.Entry<String, Span[]> entry : stringIndvGroupContents.entrySet()) {
				String tempGroupName = entry.getKey();
				Span[] tempGroupSpans = entry.getValue();
				StringIndvCriteria[] stringIndvCriteria = extractIndvStringCriteria(stringEntitiesMap, tempGroupSpans,
						tokens);
				stringCriteria.setStringCriteria(stringIndvCriteria);
			}
			return stringCriteria;
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Failed to translate String Criteira " + Arrays.toString(tokens));
			return null;
		}
	}

	/**
	 * Picks one match kind for the whole group, then emits one criterion per EXACT_STR_VALUE span
	 * with that kind. For example, a group with a "start" span and two value spans yields two
	 * STARTS_WITH criteria. With no value spans the result is an empty array.
	 */
	private StringIndvCriteria[] extractIndvStringCriteria(TreeMap<Integer, Span> stringEntitiesMap, Span[] groupSpans,
			String[] tokens) {
		HashMap<String, Span[]> indvNERSpans = getNerSpans(groupSpans, stringEntitiesMap);

		ArrayList<String> stringValues = new ArrayList<String>();
		ArrayList<StringIndvCriteria> stringIndvCriteriaList = new ArrayList<StringIndvCriteria>();

		StringIndvCriteriaType valueType;
		// Fixed priority when several labels are present: STARTS_WITH, then ENDS_WITH, then
		// CONTAINS, otherwise EQUALS.
		if (indvNERSpans.containsKey(StringCriteriaConstants.STARTS_WITH)) {
			valueType = StringIndvCriteriaType.STARTS_WITH;

		} else if (indvNERSpans.containsKey(StringCriteriaConstants.ENDS_WITH)) {
			valueType = StringIndvCriteriaType.ENDS_WITH;

		} else if (indvNERSpans.containsKey(StringCriteriaConstants.CONTAINS)) {
			valueType = StringIndvCriteriaType.CONTAINS;

		} else {
			valueType = StringIndvCriteriaType.EQUALS;
		}

		if (indvNERSpans.containsKey(StringCriteriaConstants.EXACT_STR_VALUE)) {
			Span[] stringValueSpans = indvNERSpans.get(StringCriteriaConstants.EXACT_STR_VALUE);
			for (int i = 0; i < stringValueSpans.length; i++) {
				stringValues.add(getTokensCorrespondingToSpan(stringValueSpans[i], tokens));
			}

		}

		for (int i = 0; i < stringValues.size(); i++) {
			StringIndvCriteria stringIndvCriteria = new StringIndvCriteria();
			stringIndvCriteria.setStringValue(stringValues.get(i));
			stringIndvCriteria.setStringIndvCriteriaType(valueType);
			stringIndvCriteriaList.add(stringIndvCriteria);
		}

		return stringIndvCriteriaList.toArray(new StringIndvCriteria[stringIndvCriteriaList.size()]);
	}
}
