/*
 * Rewrites date and time expressions found by named-entity tagging into normalized criteria
 * sentences, then tags the rewritten tokens again. refineDateCriteria drives the flow through
 * several steps. First, preprocessing inserts implied keyword tokens and spans, and splits whole
 * date or time spans into one span per field. Next, spans are grouped into criteria tracked by a
 * 13-bit field mask, each criteria borrows fields it lacks from the others, and every combination
 * of values becomes one ordered map. Finally, the maps are rendered as "(type_value)" marker
 * strings, and when the query changed, the markers are parsed back into plain tokens with new NER
 * and chunk spans stored on the instance.
 */
package com.zoho.nlp.translation.translator.date.util;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.translation.ChunkerImpl;
import com.zoho.nlp.translation.TranslationUtils;
import com.zoho.nlp.translation.model.ModelHandler;
import com.zoho.nlp.translation.translator.date.features.ConstantDictionary;
import com.zoho.nlp.translation.translator.date.handler.DateTimeHandlerConstants;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Getter;
import opennlp.tools.chunker.ChunkerModel;
import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.namefind.TokenNameFinderModel;
import opennlp.tools.util.Span;

public class DateCriteriaRefiner {
	/**
	 * Results of the last refineDateCriteria call. tokens, nerSpans and chunkSpans are assigned
	 * only when the query was altered, so on a fresh instance whose query was not altered they
	 * stay null.
	 */
	@Getter
	private String refinedSentence;
	@Getter
	private String []tokens;
	@Getter
	private Span[] nerSpans;
	@Getter
	private Span[] chunkSpans;
	/**
	 * preprocessNERSpans overwrites this from the token count, getRefinedDateCriterias ORs in a
	 * change in value count, and rendering quarter, week, lone month or lone hour sets it true.
	 * refineDateCriteria rebuilds tokens and spans only when it ends up true.
	 */
	private Boolean isOriginalQueryAltered = Boolean.FALSE;
	private static final String UNDERSCORE = "_";
	private static final String PREFIX = "(";
	private static final String SUFFIX = ")";
	private static final Logger LOGGER = Logger.getLogger(DateCriteriaRefiner.class.getName());
	/**
	 * One slot per bit position 0 to 12 used in NER_TYPE_FIELD_VALUES.
	 */
	private static final int FIELD_SIZE = 13;
	/**
	 * Maps each type to a bit position from finest (meridiem 0) to range markers (12). Types
	 * sharing a position, such as day and weekname at 4, compete for one slot. Because expansion
	 * adds fields from the highest bit down, this order also fixes the order in which fields are
	 * rendered.
	 */
	public static final Map<String, Integer> NER_TYPE_FIELD_VALUES = new HashMap<>();
	/**
	 * Pairs each range marker with its counterpart; preprocessRangeSpans uses it to insert a
	 * missing start marker before an end marker.
	 */
	public static final Map<String, String> EQUIVALENT_OPPOSITE_FIELDS = new HashMap<>();
	/**
	 * Keyword arrays per range type; getKeyWord takes the first entry as the token to insert.
	 */
	public static final Map<String, String[]> RANGE_KEYWORDS = new HashMap<>();
	
	static {
		NER_TYPE_FIELD_VALUES.put("meridiem", 0); NER_TYPE_FIELD_VALUES.put("second", 1); 
		NER_TYPE_FIELD_VALUES.put("minute", 2);	NER_TYPE_FIELD_VALUES.put("hour", 3); 
		NER_TYPE_FIELD_VALUES.put("partsoftheday", 3); NER_TYPE_FIELD_VALUES.put("day", 4); 
		NER_TYPE_FIELD_VALUES.put("implicit", 4); NER_TYPE_FIELD_VALUES.put("weekname", 4); 
		NER_TYPE_FIELD_VALUES.put("weekend", 4); NER_TYPE_FIELD_VALUES.put("weekday", 4); 
		NER_TYPE_FIELD_VALUES.put("week", 5); NER_TYPE_FIELD_VALUES.put("relativemonth", 6); 
		NER_TYPE_FIELD_VALUES.put("month", 6); NER_TYPE_FIELD_VALUES.put("quarter", 7);
		NER_TYPE_FIELD_VALUES.put("year", 8); NER_TYPE_FIELD_VALUES.put("decade", 8);
		NER_TYPE_FIELD_VALUES.put("format", 9);	NER_TYPE_FIELD_VALUES.put("number", 10); 
		NER_TYPE_FIELD_VALUES.put("relative", 11); NER_TYPE_FIELD_VALUES.put("startinclude", 12);
		NER_TYPE_FIELD_VALUES.put("startdontinclude", 12); NER_TYPE_FIELD_VALUES.put("endinclude", 12); 
		NER_TYPE_FIELD_VALUES.put("enddontinclude", 12);
		
		RANGE_KEYWORDS.put("startinclude", ConstantDictionary.startInclude);
		RANGE_KEYWORDS.put("endinclude", ConstantDictionary.endInclude);
		RANGE_KEYWORDS.put("startdontinclude", ConstantDictionary.startDontInclude);
		RANGE_KEYWORDS.put("enddontinclude", ConstantDictionary.endDontInclude);
		
		EQUIVALENT_OPPOSITE_FIELDS.put("startinclude", "endinclude");
		EQUIVALENT_OPPOSITE_FIELDS.put("endinclude", "startinclude");
		EQUIVALENT_OPPOSITE_FIELDS.put("startdontinclude", "enddontinclude");
		EQUIVALENT_OPPOSITE_FIELDS.put("enddontinclude", "startdontinclude");
	}
	
	public Boolean isOriginalQueryAltered() {
		return isOriginalQueryAltered;
	}
	
	/**
	 * Returns -1 for types with no bit position, including null types from untyped spans.
	 */
	private static int getEquivalentStandardDateFieldValue(String nerType) {
		int val = -1;
		if(NER_TYPE_FIELD_VALUES.get(nerType) != null) {
			val = NER_TYPE_FIELD_VALUES.get(nerType); 
		}
		return val;
	}
	
	/**
	 * Returns a fresh empty string for any type that is not a range marker.
	 */
	private static String getKeyWord(String type) {
		return RANGE_KEYWORDS.containsKey(type) ? RANGE_KEYWORDS.get(type)[0] : new String();
    }
	
	// Marks the date fields that can no longer be added to the current criteria.
    private static int blockSpecialRelativeType(String type, String tokenStr, int sum) {
    	// Each local is the one-bit mask of its field, e.g. year is 1 << 8 = 256 and month is 1 <<
    	// 6 = 64.
    	int year = 1 << NER_TYPE_FIELD_VALUES.get("year");
		int month = 1 << NER_TYPE_FIELD_VALUES.get("month");
		int day = 1 << NER_TYPE_FIELD_VALUES.get("day");
		int relative = 1 << NER_TYPE_FIELD_VALUES.get("relative");
		int number = 1 << NER_TYPE_FIELD_VALUES.get("number");
		int format = 1 << NER_TYPE_FIELD_VALUES.get("format");
		int quarter = 1 << NER_TYPE_FIELD_VALUES.get("quarter");
		int week = 1 << NER_TYPE_FIELD_VALUES.get("week");
		int minute = 1 << NER_TYPE_FIELD_VALUES.get("minute");
		int second = 1 << NER_TYPE_FIELD_VALUES.get("second");
		
    	// After a year, no number, relative or format may join this criteria; with a quarter or
    	// week already present, month and day are closed too.
    	sum |= type.equals("year") ? (number | relative | format) : 0;
    	if(type.equals("year") && ((sum & quarter) != 0 || (sum & week) != 0)) {
    		sum |= month | day; 
    	}
    	
    	// Once day and month are both set, quarter and week are blocked: month|day = 64|16 = 80
    	// becomes 80|128|32 = 240.
    	if((sum & day) != 0 && (sum & month) != 0) {
    		sum |= quarter | week;
    	}
    	
    	sum |= type.equals("meridiem") ? (minute | second) : 0;
    	sum |= type.equals("quarter") ? (week) : 0;
    	sum |= type.equals("week") ? (quarter) : 0;
    	// Format spans carry a keyword such as "year" or "week", inserted by
    	// preprocessRelativeSpans; the keyword blocks that field and the coarser ones.
    	if(type.equals("format")) {
    		sum |= tokenStr.contains("year") ? year : 0;
        	sum |= tokenStr.contains("quarter") ? (year | quarter | month | week | day) : 0;
        	sum |= tokenStr.contains("week") ? (year | quarter | month | week) : 0;
        	sum |= tokenStr.contains("month") ? (year | quarter | month) : 0;
    	} 
    	// A weekday name after a relative word fixes the date down to the day, so every coarser
    	// field and format is blocked.
    	if((sum & relative) != 0 && type.equals("weekname")) {
    		sum |= format | year | quarter | month | week; 
    	}
    	
    	if(type.equals("implicit")) {
    		sum |= (year | quarter | month | week); 
    	}
    	
    	if((sum & relative) != 0 && (type.equals("relativemonth") || type.equals("month"))) {
    		sum |= format | year | quarter; 
    	}
		return sum;
	}

	/**
	 * Builds a 13-slot array whose slot at a type's bit position holds a copy of that type's token
	 * list, and records in typeMapper which type name filled each slot. Unmapped types are
	 * dropped; when two keys share a slot, the one iterated last from the HashMap wins.
	 */
	private static Object[] createDateCriteriaProcessor(Map<String, List<String>> criterias, Map<Integer, String> typeMapper) {
    	Object[] processor = new Object[FIELD_SIZE];
    	for(String key : criterias.keySet()) {
    		int val = getEquivalentStandardDateFieldValue(key);
    		if(val != -1) {
    			processor[val] = new ArrayList<>(criterias.get(key));
        		typeMapper.put(val, key);
    		}
    	}
    	return processor;
    }

	public void refineDateCriteria(Span[] nerSpans, Span[] chunkSpans, String[] tokens, TokenNameFinderModel tokenNameFinder, 
			String nlpModelKey, ChunkerModel chunkerModel, HashMap<DictionaryNameFinder, Double> dictionary) throws IOException, Exception {
		// Copies into mutable lists so preprocessing can insert and remove spans and tokens
		// without touching the caller's arrays.
		List<Span> spanList = new ArrayList<>(Arrays.asList(nerSpans));
		List<String> tokenList = new ArrayList<>(Arrays.asList(tokens));
		List<Map<String, String>> refinedDateCriterias = getRefinedDateCriterias(spanList, chunkSpans, tokenList);
		List<String> outputs = getRefinedSentences(refinedDateCriterias, spanList, tokenList);
		if(isOriginalQueryAltered) {
			String resultString = TranslationUtils.joinStrings(" , ", " and ", outputs);
			// Splitting on single spaces breaks a marker whose value holds spaces into several
			// tokens; computeNERSpans finds marker boundaries by the "(" and ")" at token edges.
			this.tokens = resultString.split(" ");
			// computeNERSpans strips the markers from this.tokens in place, so it must run before
			// computeChunkSpans, which chunks those plain tokens with the new spans.
			this.nerSpans = computeNERSpans(this.tokens, nerSpans);
			computeChunkSpans(nlpModelKey, chunkerModel);
		}
		// When nothing was altered, the caller's original tokens are joined, not the preprocessed
		// list.
		refinedSentence = String.join(" ", this.tokens != null ? this.tokens : tokens);
	}
	
	/**
	 * Falls back to the English chunker model for the service when none is given; with no model at
	 * all, chunkSpans becomes an empty array.
	 */
	private void computeChunkSpans(String nlpModelKey, ChunkerModel chunkerModel) throws IOException, Exception {
		if(chunkerModel == null) {
			chunkerModel = ModelHandler.getChunkerModel(nlpModelKey, TranslatorsUtil.getServiceName(), Language.ENGLISH);
		}
		if(chunkerModel == null) {
			chunkSpans = new Span[0];
		} else {
			ChunkerImpl chunkerImpl = new ChunkerImpl();
	        chunkSpans = chunkerImpl.chunk(tokens, nerSpans, chunkerModel);
		}
	}

	/**
	 * Walks the marker tokens, replaces each marker with its bare value, and creates one span per
	 * marker typed by the marker's type. Hour markers followed by minutes or a meridiem become one
	 * "time" span, and day/month/year joined by "/" become one "date" span. Probabilities come
	 * from the original spans.
	 */
	private Span[] computeNERSpans(String[] tokens, Span[] nerSpans) {
        String spanTypePattern = "\\(\\w+\\_";
        String wholeEntity = "\\((\\w+)_(\\w+)\\)";
        String valueInSameToken = "_\\w+\\)$";
        String valueAfterTokenStart = "_\\w+$";
        String valueBeforeTokenEnd = "\\w+\\)$";
        List<Span> spans = new ArrayList<>();
        for(int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            // Tokens without a marker prefix keep their text and get no span.
            if(token.startsWith(PREFIX)) {
                // The type is the text between the opening parenthesis and the underscore, e.g.
                // "month" from "(month_march)".
                String spanType = getMatchedStringValue(spanTypePattern, token, 1, 1);
                double spanProbability = getSpanProbability(nerSpans, spanType, i);
                int startIndex = i;
                // A marker whose value contained spaces spans several tokens; i moves to the token
                // closing it.
                while(i < tokens.length && !tokens[i].endsWith(SUFFIX)) {
                    i++;
                }
                if(spanType.equals("hour")) {
                	boolean isOtherTimeEntitiesPresent = tokens[i].split(":").length > 1;
                	boolean ismeridiemPresent = (i + 1 < tokens.length) && getMatchedStringValue(spanTypePattern, tokens[i + 1], 1, 1).equals("meridiem");
                	if(isOtherTimeEntitiesPresent || ismeridiemPresent) {
                		// replaceAll strips every marker in the token, so "(hour_5):(minute_30)"
                		// becomes "5:30".
                		tokens[startIndex] = token.replaceAll(wholeEntity, "$2");
                		if(ismeridiemPresent) {
                        	// The index ++i is evaluated before the right side, so tokens[i] there
                        	// is already the next token: "(meridiem_pm)" becomes "pm" and joins
                        	// the time span.
                        	tokens[++i] = getMatchedStringValue(valueInSameToken, tokens[i], 1, 1);
                        }
                        spans.add(new Span(startIndex, i+1, "time", spanProbability));
                        continue;
                	}
                } else if(spanType.equals("day") && tokens[i].split("/").length == 3) {
                	spans.add(new Span(startIndex, i+1, "date", spanProbability));
                	tokens[startIndex] = token.replaceAll(wholeEntity, "$2");
                    continue;
                }
                if(startIndex == i) {
                    tokens[i] = getMatchedStringValue(valueInSameToken, token, 1, 1);
                } else {
                    // For a multi-token marker like "(type_a b)", the first token keeps the text
                    // after the underscore ("a") and the last drops the closing parenthesis ("b").
                    tokens[startIndex] = getMatchedStringValue(valueAfterTokenStart, token, 1, 0);
                    tokens[i] = getMatchedStringValue(valueBeforeTokenEnd, tokens[i], 0, 1);
                }
                spans.add(new Span(startIndex, i+1, spanType, spanProbability));
            }
        }
        return spans.toArray(new Span[spans.size()]);
    }
	
	/**
	 * Matches by type only, so the first original span of that type lends its probability wherever
	 * it was. Failing that, the span covering the index is used, and failing both, 0.
	 */
	public static double getSpanProbability(Span[] nerTags, String type, int index) {
		if(nerTags != null) {
			for(Span nerSpan : nerTags) {
				if(nerSpan.getType().equals(type)) {
					return nerSpan.getProb();
				}
			}
		}
		LOGGER.log(Level.INFO, "Unable to map the probability for date criteria type : {0}", type);
		return getSpanProbabilityUsingIndex(nerTags, index);
	}
	
	public static double getSpanProbabilityUsingIndex(Span[] nerTags, int index) {
		if(nerTags != null) {
			for(Span nerSpan : nerTags) {
				int start = nerSpan.getStart();
				int end = nerSpan.getEnd();
				if((index >= start) && (index < end)) {
					return nerSpan.getProb();
				}
			}
		}
		LOGGER.log(Level.INFO, "Unable to map the probability for date criteria index : {0}", index);
		return 0;
	}

	/**
	 * Pattern is compiled on each call. The first match is trimmed by prefixLen and suffixLen:
	 * "_\w+\)$" on "(month_march)" with 1 and 1 gives "march". No match gives an empty string.
	 */
	private String getMatchedStringValue(String patternStr, String token, int prefixLen, int suffixLen) {
        Pattern pattern = Pattern.compile(patternStr);
        Matcher m = pattern.matcher(token);
        if (m.find()) {
            int start = m.start();
            int end = m.end();
            return token.substring(start + prefixLen, end - suffixLen);
        } 
        return "";
    }
	
	private List<String> getRefinedSentences(List<Map<String, String>> refinedDateCriterias, List<Span> mergedSpans, List<String> tokenList) {
		// Without range markers, each criteria map becomes its own sentence.
		if(!areRangeSpansPresent(mergedSpans)) {
			List<String> results = new ArrayList<>();
			for(int i = 0; i < refinedDateCriterias.size(); i++) {
				results.add(getCriteriaValuesAsString(refinedDateCriterias.get(i)));
			}
			return results;
		}
		return getRangeDateCriteriaSentences(refinedDateCriterias, mergedSpans, tokenList);
	}
	
	/**
	 * Pairs criteria holding start markers with those holding end markers using two cursors. For
	 * [{startinclude, month march}, {endinclude, month may}], start finds index 0 and end finds
	 * index 1; since 1 differs from start - 1 = 0, both strings form one sentence.
	 */
	private List<String> getRangeDateCriteriaSentences(List<Map<String, String>> refinedDateCriterias, List<Span> mergedSpans, List<String> tokenList) {
		List<String> refinedSentences = new ArrayList<>();
		int totalDateCriteria = refinedDateCriterias.size();
		int start = 0;
		int end = 0;
		while(start < totalDateCriteria && end < totalDateCriteria) {
			String currSentence = new String();
			Map<String, String> refinedDateCriteria = refinedDateCriterias.get(start);
			// Skips forward to the next criteria with a start marker; the last criteria is taken
			// even without one.
			while(start + 1 < totalDateCriteria && !refinedDateCriteria.containsKey("startinclude") && 
					!refinedDateCriteria.containsKey("startdontinclude")) {
				start++;
				refinedDateCriteria = refinedDateCriterias.get(start);
			}
			currSentence += getRangeString(refinedDateCriterias, start);
			start++;
			refinedDateCriteria = refinedDateCriterias.get(end);
			while(end + 1 < totalDateCriteria && !refinedDateCriteria.containsKey("endinclude") && 
					!refinedDateCriteria.containsKey("enddontinclude")) {
				end++;
				refinedDateCriteria = refinedDateCriterias.get(end);
			}
			// Only skipped when the end cursor landed on the criteria just used as the start, so
			// one criteria is not rendered twice.
			if(end != start - 1) {
				currSentence += getRangeString(refinedDateCriterias, end);
			}
			end++;
			refinedSentences.add(currSentence.trim());
		}
		return refinedSentences;
	}
	
	/**
	 * Puts the first range key's marker before the rendered fields. Any exception raised here
	 * yields an empty string for this criteria.
	 */
	private String getRangeString(List<Map<String, String>> refinedDateCriterias, int index) {
		String result = new String();
		try {
			String prefix = new String();
			for(String key : refinedDateCriterias.get(index).keySet()) {
				if(isRange(key)) {
					prefix = merge(key, refinedDateCriterias.get(index).get(key));
					break;
				}
			}
			result = prefix + " " + getCriteriaValuesAsString(refinedDateCriterias.get(index)) + " ";
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Produces markers such as merge("month", "march") = "(month_march)"; a null key gives
	 * "(march)".
	 */
	private String merge(String key, String value) {
		StringJoiner joiner = new StringJoiner(UNDERSCORE, PREFIX, SUFFIX);
		return ((key != null) ? joiner.add(key).add(value) : joiner.add(value)).toString();
	}

	/**
	 * Relies on the LinkedHashMap order built by getIndividualRefinedCriteria, year before month
	 * before day before hour, minute and second. This lets year and month be held back and placed
	 * around the day. Range keys are skipped here; getRangeString adds them.
	 */
	private String getCriteriaValuesAsString(Map<String, String> refinedDateCriteria) {
		StringBuilder currSentence = new StringBuilder();
		String year = null;
		String month = null;
		String value;
		Boolean isHourPresent = Boolean.FALSE;
		Boolean isMinutePresent = Boolean.FALSE;
		Iterator<Map.Entry<String, String>> itr = refinedDateCriteria.entrySet().iterator();
		boolean isRelative = refinedDateCriteria.keySet().contains("relative");
		while(itr.hasNext()) {
			Map.Entry<String, String> entry = itr.next();
			String key = entry.getKey();
			String origValue = value = entry.getValue();
			if(!isRange(key)) {
				String space = " ";
				String at = "at";
				String on = "on";
				String number2DPattern = "\\d{1,2}";
				// Ordinals like "3rd" and one- or two-digit numbers are detected on the raw value
				// before it is wrapped in a marker.
				boolean isOrderVal = value.matches("\\d*(st|nd|rd|th)");
				boolean is2dNumber = value.matches(number2DPattern);
				value = merge(key, value);
				switch(key) {
					case "quarter" :
					// Quarter and week get their plain keyword in front, e.g. "quarter
					// (quarter_q1)".
					case "week" : currSentence.append(space).append(key).append(space).append(value); isOriginalQueryAltered = true; break;
					case "year" : 	
							// A one- or two-digit year is replaced by YearUtil.getYear's result
							// before wrapping.
							if(is2dNumber) {
								value = merge(key, YearUtil.getYear(origValue));
							}
							// With a month or day present, the year is held and placed by the
							// month or day case instead.
							if(refinedDateCriteria.containsKey("month") || refinedDateCriteria.containsKey("day")) { 
								year = value;
							} else {
								currSentence.append(space).append(value);
							}
							break;
					case "relativemonth" :
					// Held when a day follows, so the day case can assemble the full date.
					case "month" : if(itr.hasNext() && refinedDateCriteria.containsKey("day")) {
										month = value;
								   } else {
										// A numeric or ordinal month gets its keyword, e.g. "month
										// (month_3)", followed by any held year.
										value = (is2dNumber || isOrderVal) ? (key + space + value) : value;
										value = (year != null) ? (value + space + year) : value;
										currSentence.append(space).append(value); isOriginalQueryAltered = true;
								   }
								   break;
					case "day" : String temp;
									if(year != null && month != null) {
										String sep = space;
										// When the held month marker ends in one or two digits,
										// the parts are joined with "/", e.g.
										// "(day_5)/(month_3)/(year_2020)", which computeNERSpans
										// recognizes as a date.
										if(month.matches(".*" + number2DPattern + "\\" + SUFFIX)) {
											sep = "/";
											value = (value + sep + month + sep + year);
										} else {
											value = (value + sep + month + sep + year);
										}
									} else { 
										temp = (key + space + value); 
										// Day with year gives "day (day_5) of (year_x)". Day with
										// month gives month first when the criteria is relative,
										// otherwise day first. Day alone gives "day (day_5)".
										value = (year != null) ? (temp + " of " + year) : ((month != null) ? (isRelative ? month + space + value : value + space + month) : temp);
									}
									currSentence.append(space).append(value);
									break;
					// With finer time fields present, only the marker is written, preceded by "at"
					// when a year or month was held. A lone hour gets its keyword instead.
					case "hour" : 	if(refinedDateCriteria.containsKey("minute") || refinedDateCriteria.containsKey("second") 
										|| refinedDateCriteria.containsKey("meridiem") ) {
										currSentence.append((year == null && month == null) ? space : space + at + space).append(value);
								   } else {
									   currSentence.append(space).append(key).append(space).append(value);
									   isOriginalQueryAltered = true;
								   }
								   isHourPresent = true;
								   break;
					// Minutes and seconds attach with ":" to the preceding hour or minute, forming
					// one token such as "(hour_5):(minute_30)".
					case "minute" : currSentence.append(isHourPresent ? ":" + value : space + value); isMinutePresent = true; break;
					case "second" : currSentence.append(isMinutePresent ? ":" + value : space + value); break;
					default : currSentence.append(space).append(value); break;
				}
			}
		}
		return currSentence.toString().trim();
	}

	/**
	 * Groups the preprocessed spans, in order, into criteria maps from type to token strings. The
	 * bitmask sum records the fields used or blocked in the current criteria. A span that cannot
	 * join closes the criteria and starts a new one; the closed groups are then balanced and
	 * expanded.
	 */
	private List<Map<String, String>> getRefinedDateCriterias(List<Span> nerSpans, Span[] chunkSpans, List<String> tokens) {
		List<Map<String, List<String>>> dateCriteriaList = new ArrayList<>();
		List<Integer> dateCriteriaValues = new ArrayList<>();
		Map<String, List<String>> currCriteria = new HashMap<>();
		String expectedType = new String();
		int sum = 0;
		preprocessNERSpans(nerSpans, chunkSpans, tokens);
		for(Span ele : nerSpans) {
			String type = ele.getType();
			// Tokens of a multi-token span are joined with spaces into one value.
			String tokenStr = getString(tokens, ele.getStart(), ele.getEnd(), " ");
			int curTypeVal =  -1;
			if((curTypeVal = getEquivalentStandardDateFieldValue(type)) != -1) {
				curTypeVal = 1 << curTypeVal;
			}
			if(isValidNERType(type)) {
				// A span joins when it repeats the previous type, is the first span, or its type
				// is new and its bit is free. For "march 5 april", march gives sum 64, and 5 joins
				// with sum 80, blocked up to 240. April is a month already present and not the
				// previous type, so it starts a new criteria.
				if(expectedType.equals(type) || expectedType.length() == 0 || (currCriteria.get(type) == null && isValidDateCriteria(curTypeVal, sum))) {
					if(currCriteria.get(type) == null) { currCriteria.put(type, new ArrayList<>()); }
					currCriteria.get(type).add(tokenStr);
				} else {
					// The closed criteria's mask is stored at the same index, so
					// balanceDateCriteria can pair masks with maps.
					dateCriteriaValues.add(sum);
					dateCriteriaList.add(currCriteria);
					currCriteria = new HashMap<>();
					sum = 0;
					currCriteria.put(type, new ArrayList<>());
					currCriteria.get(type).add(tokenStr);
				}
				expectedType = type;
				if(curTypeVal != -1) {
					sum |= curTypeVal;
					// The blocking rules run after the field's own bit is set, since they test
					// combinations that include it.
					sum = blockSpecialRelativeType(type, tokenStr, sum);
				}
			}
		}
		dateCriteriaValues.add(sum);
		dateCriteriaList.add(currCriteria);
		List<Map<String, String>> results = balanceDateCriteria(dateCriteriaList, dateCriteriaValues.toArray(new Integer[dateCriteriaValues.size()]));
		int totalTokensBefore = getTotalTokens(dateCriteriaList);
		// After expansion each map holds one value per field, so "5 6 march" counts three tokens
		// before and four values after, which marks the query altered.
		int totalTokensAfter = results.stream().mapToInt(entry -> entry.values().size()).sum();
		this.isOriginalQueryAltered |= (totalTokensAfter != totalTokensBefore) ? true : false;
		return results;
	}
	
	private static int getTotalTokens(List<Map<String, List<String>>> dateCriteriaList) {
        int totalTokens = 0;
        for(Map<String, List<String>> dateCriteria : dateCriteriaList) {
            for(List<String> dateTokens : dateCriteria.values()) {
                totalTokens += dateTokens.size();
            }
        }
        return totalTokens;
    }

	/**
	 * Every pair of criteria copies its missing fields both ways, so "march 5 and april" gives
	 * april the day 5 as well. A criteria identical to an earlier one is blanked. Each criteria is
	 * then expanded into one map per combination of values.
	 */
	private static List<Map<String, String>> balanceDateCriteria(List<Map<String, List<String>>> dateCriteriaList, Integer[] dateCriteriaValues) {
		int total = dateCriteriaList.size();
		List<Object[]> dateCriterias = new ArrayList<>();
		List<Map<Integer, String>> typeMappers = new ArrayList<>();
		List<Map<String, String>> results = new ArrayList<>();
		for(Map<String, List<String>> dateCriteria : dateCriteriaList) {
			Map<Integer, String> typeMapper = new HashMap<>();
			dateCriterias.add(createDateCriteriaProcessor(dateCriteria, typeMapper));
			typeMappers.add(typeMapper);
		}
		for(int i = 0; i < total; i++) {
			for(int j = i + 1; j < total; j++) {
				Object[] base = dateCriterias.get(i);
				Object[] curr = dateCriterias.get(j);
				if(base.length > 0 && curr.length > 0) {
					dateCriteriaValues[j] = copyMissingFields(curr, dateCriteriaValues[j], typeMappers.get(j), base, dateCriteriaValues[i], typeMappers.get(i));
					dateCriteriaValues[i] = copyMissingFields(base, dateCriteriaValues[i], typeMappers.get(i), curr, dateCriteriaValues[j], typeMappers.get(j));
				}
				// Arrays.equals compares slot lists by content; a blanked duplicate expands to no
				// maps.
				if(Arrays.equals(base, curr)) {
					dateCriterias.set(j, new Object[FIELD_SIZE]);
				}
			}
		}
		for(int i = 0; i < total; i++) {
			Map<String, String> temp = new HashMap<>();
			results.addAll(getIndividualRefinedCriteria(temp, dateCriterias.get(i), dateCriteriaValues[i], typeMappers.get(i)));
		}
		return results;
	}

	/**
	 * Walks the set bits of sourceVal from highest to lowest. Each field whose bit is clear in
	 * destinationVal and whose source slot holds a list is copied. Blocked bits have no list, so
	 * they are never copied, and a bit already set blocks copying.
	 */
	private static int copyMissingFields(Object[] destination, int destinationVal, Map<Integer, String> detinationTypeMapper, Object[] source, int sourceVal, Map<Integer, String> sourceTypeMapper) {
		while(sourceVal != 0) {
			// The floor of log2 gives the highest set bit, e.g. 240 gives 7 (quarter).
			int val = (int)(Math.log(sourceVal) / Math.log(2));
			int temp = 1 << val;
			if((destinationVal & temp) == 0 && source[val] != null) {
				destination[val] = source[val];
				destinationVal |= temp;
				detinationTypeMapper.put(val, sourceTypeMapper.get(val));
			} 
			sourceVal -= temp;
		}
		return destinationVal;
	}
	
	/**
	 * Recursively expands a criteria into the cartesian product of its slot lists, adding fields
	 * from the highest bit down into LinkedHashMaps. With month [march] and day [5, 6], the maps
	 * are {month: march, day: 5} and {month: march, day: 6}. A sum of 0 returns an empty list.
	 */
	private static List<Map<String, String>> getIndividualRefinedCriteria(Map<String, String> refinedDateCriteria, Object[] dateCriteria, int sum, Map<Integer, String> typeMapper) {
		List<Map<String, String>> result = new ArrayList<>();
		if(sum != 0) {
            int type = (int) (Math.log(sum) / Math.log(2));
            if(type >= 0 && dateCriteria[type] != null) {
            	for(String ele : (ArrayList<String>)dateCriteria[type]) {
            		Map<String, String> currCriteria = new LinkedHashMap<>();
            		for(String key : refinedDateCriteria.keySet()) {
            			currCriteria.put(key, refinedDateCriteria.get(key));
            		}
            		currCriteria.put(typeMapper.get(type), ele);
                    // When deeper fields yield no maps, the map built so far is itself a complete
                    // result.
                    List<Map<String, String>> temp = getIndividualRefinedCriteria(currCriteria, dateCriteria, sum - (1 << type), typeMapper);
                    if(temp.size() > 0) {
                    	result.addAll(temp);
                    } else {
                    	result.add(currCriteria);
                    }
                }
            } else {
                // Skips blocked bits that have no slot. Once sum reaches 0, Math.log(0) is
                // negative infinity and casts to Integer.MIN_VALUE, which ends the loop and
                // returns no maps.
                while(type >= 0  && dateCriteria[type] == null) {
                    sum -= (1 << type);
                    type = (int) (Math.log(sum) / Math.log(2));
                }
                if(type >= 0) {
                    return getIndividualRefinedCriteria(refinedDateCriteria, dateCriteria, sum, typeMapper);
                }
            }
        }
		return result;
	}

	/**
	 * Prepares spans and tokens for grouping. Relative preprocessing inserts keyword tokens, range
	 * preprocessing inserts missing start markers, and each "date" or "time" span is parsed into
	 * one span per field.
	 */
	private void preprocessNERSpans(List<Span> nerSpans, Span[] chunkSpans, List<String> tokens) {
		int totlTokensBefore = tokens.size();
		if(areRelativeSpansPresent(nerSpans)) {
			List<String> tokensBefore = new ArrayList<>(tokens);
			preprocessRelativeSpans(nerSpans, tokens);
			// Chunk spans are remapped onto the new token positions before range preprocessing
			// reads them; the reassignment is local to this method.
			chunkSpans = shiftChunkSpans(chunkSpans, tokensBefore, tokens);
		}
		if(areRangeSpansPresent(nerSpans)) {
			preprocessRangeSpans(nerSpans, chunkSpans, tokens);
		}
		for(int i = 0; i < nerSpans.size(); i++) {
			String type = nerSpans.get(i).getType();
			int start = nerSpans.get(i).getStart();
			int end = nerSpans.get(i).getEnd();
			if(isValidNERType(type) && (type.equals("date") || type.equals("time"))) {
				List<Span> spans = new ArrayList<>();
				// Tokens are joined without spaces, so the parser sees one string and its spans
				// are character offsets into it.
				String dateTime = getString(tokens, start, end, "");
				if(type.equals("date")) {
					spans = DateTimeUtil.getDateFormat(dateTime);
				} else {
					spans = DateTimeUtil.getTimeFormat(dateTime);
					if(spans.isEmpty()) {
						spans = DateTimeUtil.getDateFormat(dateTime);
					}
				}
				// An unparsable span loses its type; spans without a type fail isValidNERType and
				// are ignored by grouping.
				if(spans.isEmpty()) {
					nerSpans.remove(i);
					nerSpans.add(i, new Span(start, end));
				} else {
					String spanType, dateTimeFieldType;
					// The original tokens are replaced by one token per parsed field, cut from the
					// joined string.
					tokens.subList(start,  end).clear();
					insertTokensAtPosition(tokens, spans, start, dateTime);
					for(int j = 0; j < spans.size(); j++) {
						dateTimeFieldType = spanType = spans.get(j).getType();
						if(isValidNERType(spanType)) {
							dateTimeFieldType = spanType;
						}
						// Each field span covers exactly one of the inserted tokens, starting at
						// the old span's start.
						spans.set(j, new Span(start + j, start + j + 1, dateTimeFieldType));
					}
					Span spanToBeRemoved = nerSpans.get(i);
					int totalTokensRemoved = spanToBeRemoved.getEnd() - spanToBeRemoved.getStart();
					nerSpans.remove(i);
					int prevEnd = spans.get(spans.size() - 1).getEnd();
					int totalTokensAdded = prevEnd - spans.get(0).getStart();
					// Later spans shift by the token difference, e.g. +2 when one token becomes
					// three.
					insertSpansAtPosition(nerSpans, spans, i, totalTokensAdded - totalTokensRemoved);
					// Jumps to the last inserted span so the loop's increment moves past the new
					// spans.
					i = (i + spans.size() - 1);
				}
			}
		}
		// Any inserted or removed token, including those from relative and range preprocessing,
		// marks the query altered.
		isOriginalQueryAltered = (tokens.size() != totlTokensBefore);
	}
	
	/**
	 * Within each chunk, an end marker with no start marker before it, in a chunk that does not
	 * begin with a range marker, gets the opposite start marker and its keyword inserted at the
	 * chunk start. "march till may" thus gains a start keyword before "march". The NER span index
	 * carries on across chunks.
	 */
	private static void preprocessRangeSpans(List<Span> nerSpans, Span[] chunkSpans, List<String> tokens) {
		int index = 0;
		int previouslyAdded = 0;
		for(Span chunkSpan : chunkSpans) {
			int spanStart = chunkSpan.getStart() + previouslyAdded;
			int spanEnd = chunkSpan.getEnd() + previouslyAdded;
			int nerSpanIndex = index;
			boolean startFound = false, endFound = false;
			// The bound is captured once, before any insertion in this chunk.
			for(int totNerSpans = nerSpans.size(); index < totNerSpans; index++) {
				Span nerSpan = nerSpans.get(index);
				String type = nerSpan.getType();
				// Seeing a marker twice flips the flag back, so only an unmatched marker stays
				// set.
				startFound = (type.equals("startinclude") || type.equals("startdontinclude")) ? !startFound : startFound;
				endFound = (type.equals("endinclude") || type.equals("enddontinclude")) ? !endFound : endFound;  
				// A span reaching past the chunk belongs to a later chunk; index is left on it so
				// the next chunk examines it again.
				if(nerSpan.getEnd() > spanEnd) {
					break;
				} else if(!startFound && endFound && !isRange(nerSpans.get(nerSpanIndex).getType())) {
					// An end marker without a start: insert the opposite start marker at the chunk start
					String equivOppositeSpanType = EQUIVALENT_OPPOSITE_FIELDS.get(type);
					insertSpanAtPosition(nerSpans, new Span(spanStart, spanStart + 1, equivOppositeSpanType), nerSpanIndex);
					tokens.add(spanStart, getKeyWord(equivOppositeSpanType));
					// Positions after the insertion moved by one token, so the chunk end, the
					// offset for later chunks and the span index all advance.
					previouslyAdded += 1; spanEnd++; index++; 
					endFound = startFound = false;
				}
			}
		}
	}
	
	/**
	 * After a relative or number span, a month span is retyped to month and preceded by a "format"
	 * span with the token "year", and a weekday name is preceded by a "format" span with "week".
	 * "next march" becomes "next year march". The inserted format keyword then drives
	 * blockSpecialRelativeType.
	 */
	private static void preprocessRelativeSpans(List<Span> nerSpans, List<String> tokens) {
		for(int i = 0; i < nerSpans.size(); i++) {
			String prevSpanType = null;
			if(i > 0) {
				prevSpanType = nerSpans.get(i - 1).getType();
			}
			Span curNERSpan = nerSpans.get(i);
			String type = curNERSpan.getType();
			if(type != null && prevSpanType != null && prevSpanType.matches("relative|number")) {
				int posToAdd = curNERSpan.getStart();
				if(type.equals("relativemonth") || type.equals("month")) {
					nerSpans.set(i, new Span(curNERSpan.getStart(), curNERSpan.getEnd(), "month", curNERSpan.getProb()));
					insertSpanAtPosition(nerSpans, new Span(posToAdd, posToAdd + 1, "format"), i);
					tokens.add(posToAdd, "year");
				}
				if(type.equals("weekname")) {
					insertSpanAtPosition(nerSpans, new Span(posToAdd, posToAdd + 1, "format"), i);
					tokens.add(posToAdd, "week");
				}
			}
		}
	}
	
	private static Span[] shiftChunkSpans(Span[] chunkSpans, List<String> tokensBefore, List<String> tokensAfter) {
		// Maps each earlier token index to its current index; tokens that do not match are the
		// inserted ones.
		int[] newIndex = new int[tokensBefore.size()];
		// Example: before [next, march] and after [next, year, march] give newIndex [0, 2].
		for(int i = 0, j = 0; i < tokensAfter.size() && j < tokensBefore.size(); i++) {
			if(tokensAfter.get(i).equals(tokensBefore.get(j))) {
				newIndex[j++] = i;
			}
		}
		Span[] shifted = new Span[chunkSpans.length];
		for(int c = 0; c < chunkSpans.length; c++) {
			Span chunk = chunkSpans[c];
			// Tokens inserted just before a chunk belong to that chunk.
			int start = chunk.getStart() > 0 ? newIndex[chunk.getStart() - 1] + 1 : 0;
			// Continuing that example, chunk [1, 2) becomes [1, 3), taking in the inserted "year".
			int end = newIndex[chunk.getEnd() - 1] + 1;
			shifted[c] = new Span(start, end, chunk.getType(), chunk.getProb());
		}
		return shifted;
	}
	
	/**
	 * Every caller inserts one-token spans, so later spans shift by one.
	 */
	private static List<Span> insertSpanAtPosition(List<Span> destination, Span source, int index) {
		List<Span> sourceSpans = new ArrayList<>();
		sourceSpans.add(source);
		return insertSpansAtPosition(destination, sourceSpans, index, source.getEnd() - source.getStart());
	}
	
	/**
	 * Inserts the given spans at index, keeping type and probability only for valid NER types.
	 * Every span after them is then shifted by totalTokensAdded, which may be negative, keeping
	 * its length, type and probability.
	 */
	private static List<Span> insertSpansAtPosition(List<Span> destination, List<Span> source, int index, int totalTokensAdded) {
		for(Span ele : source) {
			int start = ele.getStart();
			int end = ele.getEnd();
			Span temp = new Span(start, end);
			if(isValidNERType(ele.getType())) {
				temp = new Span(start, end, ele.getType(), ele.getProb());
			}
			destination.add(index, temp);
			index++;
		}
		int size = destination.size();
		for(int i = index; i < size; i++) {
			int start = destination.get(i).getStart();
			int end = destination.get(i).getEnd();
			int curStart = totalTokensAdded + start;
			Span temp = new Span(curStart, curStart + (end - start), destination.get(i).getType(), destination.get(i).getProb());
			destination.set(i, temp);
		}
		return destination;
	}
	
	/**
	 * Each span's character offsets select the text from originalString, inserted in order from
	 * index.
	 */
	private static void insertTokensAtPosition(List<String> destination, List<Span> source, int index, String originalString) {
		for(Span ele : source) {
			destination.add(index, originalString.substring(ele.getStart(), ele.getEnd()));
			index++;
		}
	}
	
	/**
	 * Valid types are the range, simple, relative, exact and special date types listed in
	 * DateTimeHandlerConstants; a null type matches none.
	 */
	private static boolean isValidNERType(String type) {
		return (isRange(type) || Arrays.asList(DateTimeHandlerConstants.SIMPLE_DATE_NER_ALL).contains(type) ||
				isRelative(type) || Arrays.asList(DateTimeHandlerConstants.EXACT_DATE_NER_ALL).contains(type) ||
				Arrays.asList(DateTimeHandlerConstants.SIMPLE_DATE_SPECIAL_NER_CASES).contains(type));
	}
	
	private static boolean areRangeSpansPresent(List<Span> nerSpans) {
		return nerSpans.stream().anyMatch(ele -> isRange(ele.getType()));
	}
	
	private static boolean areRelativeSpansPresent(List<Span> nerSpans) {
		return nerSpans.stream().anyMatch(ele -> isRelative(ele.getType()));
	}
	
	private static boolean isRange(String type) {
		return Arrays.asList(DateTimeHandlerConstants.RANGE_NER).contains(type); 
	}
	
	private static boolean isRelative(String type) {
		return Arrays.asList(DateTimeHandlerConstants.RELATIVE_DATE_NER_ALL).contains(type); 
	}
	
	/**
	 * A type without a bit position (-1) never conflicts; otherwise its bit must still be free in
	 * the criteria mask.
	 */
	private static boolean isValidDateCriteria(int val, int sum) {
		return (val == -1) || (sum & val) == 0;
	}
	
	/**
	 * Joins tokens from start up to but excluding end with conj, e.g. ["5", "/", "3"] with ""
	 * gives "5/3".
	 */
	public static String getString(List<String> tokens, int start, int end, String conj) {
		String tokenStr = tokens.get(start);
		for(String str : tokens.subList(start + 1, end)) {
			tokenStr += conj + str;
		}
		return tokenStr;
	}
}
