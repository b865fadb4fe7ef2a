package com.zoho.nlp.raz.complexqueries;

import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;
import com.zoho.nlp.raz.complexqueries.extraction.DiagnosisConceptDetails;
import com.zoho.nlp.raz.complexqueries.processor.ComplexQueryProcessorFactory;
import com.zoho.nlp.raz.dataholder.core.QDForecast;
import com.zoho.nlp.translation.translator.forecast.ForeCastDateCriteria;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ComplexQueryUtil class provides utility methods for handling complex queries
 * related to data analysis and visualization. It contains methods for generating
 * HTML content and converting string representations into enumerated types.
 *
 * <p>This utility class includes the following functionalities:</p>
 * <ul>
 *     <li>{@link #generateHtml(String, String, String)}: Generates HTML content based on provided parameters.</li>
 *     <li>{@link #getOutputTypeFromString(String)}: Converts a string representation of an output type to its corresponding {@link OutputType}.</li>
 *     <li>{@link #getPeriodicityFromString(String)}: Converts a string representation of a periodicity to its corresponding {@link ComplexQueryConceptCondition.Periodicity}.</li>
 *     <li>{@link #getConceptDirectionFromString(String)}: Converts a string representation of a direction to its corresponding {@link Direction}.</li>
 * </ul>
 *
 * <p><strong>Note:</strong> This class is designed to be stateless and contains only static methods.</p>
 *
 */
public class ComplexQueryUtil {

	/**
	 * Generates an HTML document that shows a label, a value and a description.
	 *
	 * <p>This method constructs a complete HTML document with inline styles, where the
	 * label and value are shown side by side, followed by the description paragraph.</p>
	 *
	 * @param label       the label text
	 * @param value       the value text
	 * @param description the description text
	 * @return a String containing the complete HTML document
	 */
	public static String generateHtml(String label, String value, String description) {
		// Each of label, value and description goes through escapeHtml before it is placed in
		// markup, so characters such as < or & show as text and do not form tags. A null argument
		// becomes the text "null", because string concatenation turns a null reference into that
		// word.
		return "<!DOCTYPE html>\n" + "<html lang=\"en\">\n" + "<head>\n"
				+ "    <meta charset=\"UTF-8\">\n"
				+ "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n"
				+ "    <title>Label Value Description</title>\n" + "    <style>\n" + "        .container {\n"
				+ "            font-family: Arial, sans-serif;\n" + "            margin: 20px;\n" + "        }\n"
				+ "        .label {\n" + "            font-size: 16px;\n" + "            font-weight: bold;\n"
				+ "        }\n" + "        .value {\n" + "            font-size: 16px;\n"
				+ "            color: green;\n" + "            font-weight: bold;\n" + "        }\n"
				+ "        .description {\n" + "            font-size: 14px;\n"
				+ "            margin-top: 10px;\n" + "        }\n" + "    </style>\n" + "</head>\n" + "<body>\n"
				+ "    <div class=\"container\">\n" + "        <div>\n" + "            <span class=\"label\">" + escapeHtml(label)
				+ "</span>\n" + "            <span class=\"value\">" + escapeHtml(value) + "</span>\n" + "        </div>\n"
				+ "        <p class=\"description\">" + escapeHtml(description) + "</p>\n" + "    </div>\n" + "</body>\n"
				+ "</html>";
	}

	/**
	 * This replaces the five characters that have special meaning in HTML text and attribute
	 * values with entities. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. A null
	 * input returns null and does not throw.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// The builder starts at the input length, which is the minimum size of the output, since
		// each replacement only makes the text longer.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			// The ampersand is handled one character at a time, so the entities added for other
			// characters are never escaped a second time.
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			// The numeric form is used for the single quote so it works in HTML 4 as well as
			// HTML5.
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Converts a string representation of an output type to its corresponding
	 * {@link OutputType}.
	 *
	 * @param outputTypeInString the string representation of the output type
	 * @return the corresponding {@link OutputType}, or null if the string does not
	 *         match any known type
	 */
	public static OutputType getOutputTypeFromString(String outputTypeInString) {
		// Matching is exact and case-sensitive, unlike the periodicity and direction parsers.
		// "What" gives null. No input string maps to EXPLAIN.
		if (outputTypeInString != null) {
			switch (outputTypeInString) {
			case "what":
				return OutputType.WHAT;
			case "boolean":
				return OutputType.BOOLEAN;
			case "how_many":
				return OutputType.HOW_MANY;
			case "why":
				return OutputType.WHY;
			default:
				break;
			}
		}
		// Null, an empty string and any text that is not recognised all return null, so callers
		// must check for null.
		return null;
	}

	/**
	 * Converts a string representation of a periodicity to its corresponding
	 * {@link ComplexQueryConceptCondition.Periodicity}.
	 *
	 * @param period the string representation of the periodicity
	 * @return the corresponding {@link ComplexQueryConceptCondition.Periodicity}, or null if the string does not
	 *         match any known periodicity
	 */
	public static ComplexQueryConceptCondition.Periodicity getPeriodicityFromString(String period) {
		// Matching ignores case, so "monthly" and "Monthly" both give MONTHLY. Null or any
		// unrecognised text returns null.
		if (period != null) {
			if (period.equalsIgnoreCase("YEARLY")) {
				return ComplexQueryConceptCondition.Periodicity.YEARLY;
			}
			if (period.equalsIgnoreCase("QUARTERLY")) {
				return ComplexQueryConceptCondition.Periodicity.QUARTERLY;
			}
			if (period.equalsIgnoreCase("MONTHLY")) {
				return ComplexQueryConceptCondition.Periodicity.MONTHLY;
			}
			if (period.equalsIgnoreCase("WEEKLY")) {
				return ComplexQueryConceptCondition.Periodicity.WEEKLY;
			}
			if (period.equalsIgnoreCase("DAILY")) {
				return ComplexQueryConceptCondition.Periodicity.DAILY;
			}
		}
		return null;
	}

	/**
	 * Converts a string representation of a direction to its corresponding
	 * {@link Direction}.
	 *
	 * @param direction the string representation of the direction
	 * @return the corresponding {@link Direction}, or null if the string does not
	 *         match any known direction
	 */
	public static Direction getConceptDirectionFromString(String direction) {
		if (direction != null) {
			// This compares against the enum constant names, so renaming a constant changes which
			// input text is accepted. Case is ignored.
			if (direction.equalsIgnoreCase(Direction.POSITIVE.toString())) {
				return Direction.POSITIVE;
			}
			if (direction.equalsIgnoreCase(Direction.NEGATIVE.toString())) {
				return Direction.NEGATIVE;
			}
		}
		// Null, or any text other than POSITIVE or NEGATIVE, returns null.
		return null;
	}

	private static final List<String> NEGATIVE_DIRECTION_WORDS = Arrays.asList("drop", "dropped", "fall", "fell", "decline", "declined", "decrease", "decreased", "down", "dip");
	private static final List<String> POSITIVE_DIRECTION_WORDS = Arrays.asList("rise", "rose", "increase", "increased", "grow", "grew", "up", "jump", "spike");

	/**
	 * The concept details of a question that no extraction engine read: the concept details JSON
	 * the concept's processor reads, made from the question's own entities. The output type is set
	 * to "what" for every question, as the words are not read for another kind; the periodicity of
	 * growth is the grain of the date dimension asked for (by month: monthly, month over month; for
	 * the other concepts a periodicity is a period looked inside, and "by month" is the grain of the
	 * series, so they have none), the direction that of the
	 * question's words (drop: negative) and the forecast period the longest future date of its
	 * forecast (next 6 months: 6).
	 */
	public static ComplexQueryConceptDetails getConceptDetails(ComplexQueryType complexQueryType, NLPDetails razDetails, Dimension[] dimensions) throws Exception {
		String[] tokens = razDetails.getQueryDetails().getSentence().getStandardizedTokens();
		Concept concept = Concept.valueOf(complexQueryType.name().substring("COMPLEX_QUERY_".length()));
		JSONObject conceptDetails = new JSONObject();
		conceptDetails.put("output_type", "what");
		conceptDetails.put("periodicity", "null");
		conceptDetails.put("direction", "null");
		conceptDetails.put("deviation", "null");
		conceptDetails.put("IS_DRILL_DOWN", "no");
		for (Dimension dimension : dimensions) {
			if (concept == Concept.TIME_OVER_TIME && dimension.getColumnType() == ColumnType.DATE && dimension.getFunction() != null && !Boolean.TRUE.equals(dimension.getIgnoreNarration())) {
				conceptDetails.put("periodicity", getPeriodicity(dimension.getFunction()));
			}
		}
		for (String token : tokens) {
			if (NEGATIVE_DIRECTION_WORDS.contains(token.toLowerCase())) {
				conceptDetails.put("direction", "negative");
			} else if (POSITIVE_DIRECTION_WORDS.contains(token.toLowerCase())) {
				conceptDetails.put("direction", "positive");
			}
		}
		for (QDEntityInfo qdEntityInfo : razDetails.getIDVSQDEntityInfoMap().values()) {
			if (qdEntityInfo instanceof QDForecast) {
				for (ForeCastDateCriteria foreCastDateCriteria : ((QDForecast) qdEntityInfo).getExtractedFutureDatesArr()) {
					if (!conceptDetails.has("criteria") || foreCastDateCriteria.getDuration() > conceptDetails.getJSONArray("criteria").getJSONObject(0).getLong("forecast_period")) {
						conceptDetails.put("criteria", new JSONArray().put(new JSONObject().put("forecast_period", foreCastDateCriteria.getDuration())));
					}
				}
			}
		}
		ComplexQueryConceptDetails complexQueryConceptDetails = ComplexQueryProcessorFactory.getInstance(concept).getQueryExtractionDetails(conceptDetails);
		if (complexQueryConceptDetails instanceof DiagnosisConceptDetails) {
			((DiagnosisConceptDetails) complexQueryConceptDetails).setUserQuery(String.join(" ", tokens));
		}
		return complexQueryConceptDetails;
	}

	/**
	 * The periodicity named by a date function, "null" for one without a periodicity.
	 */
	private static String getPeriodicity(Function dateFunction) {
		switch (dateFunction) {
		case YEAR:
			return "yearly";
		case QUARTER:
		case ABS_QUARTER:
			return "quarterly";
		case MONTH:
		case ABS_MONTH:
			return "monthly";
		case WEEK:
		case ABS_WEEK:
			return "weekly";
		case DAY:
		case FULLDATE:
			return "daily";
		default:
			return "null";
		}
	}

}
