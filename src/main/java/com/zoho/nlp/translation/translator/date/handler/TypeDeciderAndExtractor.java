package com.zoho.nlp.translation.translator.date.handler;

import com.zoho.nlp.translation.datastructure.IndvCriteria;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.datastructure.date.DateRangeCriteria;
import com.zoho.nlp.translation.translator.date.helper.DateTimeHolder;
import com.zoho.nlp.translation.translator.date.types.ExactDateTimeTranslator;
import com.zoho.nlp.translation.translator.date.types.RelativeDateTimeTranslator;
import com.zoho.nlp.translation.translator.date.types.SimpleDateTimeTranslator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/*
* Perform comparison between different date types
*/

public class TypeDeciderAndExtractor {

	/**
	 * One DateCriteria per instance accumulates results across calls, so reusing this object adds
	 * to earlier output rather than starting fresh.
	 */
	private DateCriteria dateCriteria = new DateCriteria();
	private static final Logger LOGGER = Logger.getLogger( TypeDeciderAndExtractor.class.getName() );
	
	
	/**
	 * Performs comparison between different date types 
	 * 
	 *NER nerSpans with all details of non-standard Date(simple , relative) and identified standard group
	 */
	public DateCriteria decideTypeAndExtract(HashMap<String, Span[]> nerSpans, String[] tokens) {

		// delegate with no implicit type
		return decideTypeAndExtract(nerSpans, tokens, null);
	}

	/**
	 * Performs comparison between different date types By passing an implicit
	 * type.
	 * 
	 * @param implicitType
	 *            passed on to the relative date translation; may be null
	 */

	public DateCriteria decideTypeAndExtract(HashMap<String, Span[]> nerSpans, String[] tokens, String implicitType) {
		
		// Each lookup yields null when none of its NER types are present, which is how the
		// translate step decides which stages run.
		HashMap<String, Span[]> simpleDateNERSpans = getNERSpanArr(nerSpans, DateTimeHandlerConstants.SIMPLE_DATE_NER_ALL);
		HashMap<String, Span> relativeDateNERSpan = getNERSpan(nerSpans, DateTimeHandlerConstants.RELATIVE_DATE_NER_ALL);		
		HashMap<String, Span> exactDateNERSpan = getNERSpan(nerSpans, DateTimeHandlerConstants.EXACT_DATE_NER_ALL);
		// Negation is set for the whole group by the presence of a "not" key, whatever its spans
		// are; the same flag marks every criterion and the plugin map.
		Boolean negationStatus = isGroupNegation(nerSpans);
		LOGGER.log(Level.FINEST,"negation status ="+negationStatus);

		// The call fills dateCriteria as a side effect; the returned object is the shared field.
		decideTypeAndTranslate(simpleDateNERSpans, relativeDateNERSpan, exactDateNERSpan, tokens, negationStatus,implicitType);
		
		return dateCriteria;
	}

	/**
	 * Steps to decide type and translate into proper Objects
	 * 
	 * <ol>
	 * <li>If simple date spans are present, translate them into a
	 * dateTimeHolder</li>
	 * <li>If relative date spans are present, translate them (using the simple
	 * date holder) into a new list of dateTimeHolders</li>
	 * <li>If exact date spans are present, translate them on top of the current
	 * list</li>
	 * <li>create indivdualObjects for enlisting down the translation</li>
	 * </ol>
	 * 
	 * @param simpleDateSpan
	 *            - simpleIndividualDate&GroupSpans
	 * @param relativeDateSpan
	 *            - relativeDate spans
	 * @param exactDateSpan
	 *            - dateRange and exactDate spans
	 */
	private void decideTypeAndTranslate(HashMap<String, Span[]> simpleDateSpan, HashMap<String, Span> relativeDateSpan,
			HashMap<String, Span> exactDateSpan, String[] tokens, Boolean negStatus, String implicitType) {

		ArrayList<DateTimeHolder> finalDateTimeHoldersList = new ArrayList<DateTimeHolder>();
		// Kept as an empty holder when there are no simple spans, so the relative translator
		// always receives a non-null holder.
		DateTimeHolder dateTimeHolder = new DateTimeHolder();
		// One map is passed to every stage and each may write into it; it is then sent out once
		// with negation and type added.
		HashMap pluginHashMap = new HashMap();
		if (simpleDateSpan != null) {
			LOGGER.log(Level.FINER,"processing simpleDateSpans");
			
			SimpleDateTimeTranslator simpleDateTimeTranslator = new SimpleDateTimeTranslator();
			dateTimeHolder = simpleDateTimeTranslator.getSimpleDateTimeHolder(simpleDateSpan, dateTimeHolder, tokens,
					pluginHashMap);
			finalDateTimeHoldersList.add(dateTimeHolder);
		}

		if (relativeDateSpan != null) {
			LOGGER.log(Level.FINER,"processing relativeDateSpans");
			// Relative results replace the list, so the simple holder reaches the output only
			// through what the relative translator returns.
			finalDateTimeHoldersList = new ArrayList<DateTimeHolder>();
			RelativeDateTimeTranslator relativeDateTimeTranslator = new RelativeDateTimeTranslator();

			finalDateTimeHoldersList.addAll(relativeDateTimeTranslator.getRelativeDateTimeHolder(relativeDateSpan,
					dateTimeHolder, tokens,implicitType,exactDateSpan, pluginHashMap));

		}

		if (exactDateSpan != null) {
			LOGGER.log(Level.FINER,"processing rangeDateSpans");
			ExactDateTimeTranslator exactDateTimeTranslator = new ExactDateTimeTranslator();
			// Exact translation works on the current list and its return becomes the list, so it
			// runs last.
			finalDateTimeHoldersList = exactDateTimeTranslator.getExactDateTimeHolder(exactDateSpan,
					finalDateTimeHoldersList, tokens, pluginHashMap);
		}
		for (int i = 0; i < finalDateTimeHoldersList.size(); i++) {
			addDateQueryDetails(finalDateTimeHoldersList.get(i),negStatus);
		}
		addPluginFormatToDateCriteria(pluginHashMap,negStatus);
	}

	/**
	 * Add plugin along with negationStatus and type into dateCriteria
	 */
	private void addPluginFormatToDateCriteria(HashMap pluginFormat, Boolean negStatus) {
		pluginFormat.put("negationStatus", negStatus);
		// Type is always "individual" here, even when range criteria were produced.
		pluginFormat.put("type", "individual");
		this.dateCriteria.addPluginFormat(pluginFormat);
	}

	private void addDateQueryDetails(DateTimeHolder hashMapDateHolders, Boolean negStatus) {
		DateIndvCriteria[] start = null, end = null;
		// An empty start or end map leaves that side null, which decides range versus individual
		// output below.
		if (!hashMapDateHolders.getFullStartHashMap().isEmpty()) {
			start = getIndvDateCriteria(hashMapDateHolders.getFullStartHashMap(), negStatus);
		}
		if (!hashMapDateHolders.getFullEndHashMap().isEmpty())
			end = getIndvDateCriteria(hashMapDateHolders.getFullEndHashMap(), negStatus);

		handleStartEnd(start, end,negStatus);

	}

	/**
	 * Handle Start and End DateQueryDetails
	 */
	private void handleStartEnd(DateIndvCriteria[] start, DateIndvCriteria[] end, Boolean negStatus) {

		// Pairs start[i] with end[i] by position over the longer side; the shorter side repeats
		// its last entry.
		if (start != null && end != null) {
			for (int i = 0; i < Math.max(start.length, end.length); i++) {
				DateRangeCriteria dateRangeCriteria = new DateRangeCriteria();
				dateRangeCriteria.setStartDate(start[Math.min(i, start.length - 1)]);
				dateRangeCriteria.getStartDate().setInterval(IndvCriteria.Interval.CLOSED_INTERVAL);
				dateRangeCriteria.setEndDate(end[Math.min(i, end.length - 1)]);
				dateRangeCriteria.getEndDate().setInterval(IndvCriteria.Interval.CLOSED_INTERVAL);
				dateRangeCriteria.setRangeType(DateRangeCriteria.RangeType.BETWEEN);
				dateRangeCriteria.setRelCondition(getRelCondition(negStatus));
				dateCriteria.addDateRangeCriteria(dateRangeCriteria);
			}
		} else {
			// With no full pair, only start is added and any end values are dropped; start may be
			// null here if both maps were empty.
			dateCriteria.addDateIndvCriteria(start);
		}
	}

	/**
	 * Get all details of individual dates and perform combinations
	 */
	private DateIndvCriteria[] getIndvDateCriteria(HashMap<String, ArrayList<Integer>> simpleDateIndividualGroupContents, Boolean negStatus) {

		// Fills every missing date part with a single default value so each part has at least one
		// entry and the nested loops below run at least once. This writes into the holder's own
		// map.
		for (int i = 0; i < DateTimeHandlerConstants.SIMPLE_DATE_NER_TYPES.length; i++) {
			if (!simpleDateIndividualGroupContents.containsKey(DateTimeHandlerConstants.SIMPLE_DATE_NER_TYPES[i])) {
				ArrayList<Integer> dummy = new ArrayList<Integer>();
				dummy.add(DateTimeHandlerConstants.SIMPLE_DATE_DEFAULT_VALUE);
				simpleDateIndividualGroupContents.put(DateTimeHandlerConstants.SIMPLE_DATE_NER_TYPES[i], dummy);
			}
		}
		return performIndvDateCombinations(simpleDateIndividualGroupContents,negStatus);
	}

	/**
	 * Perform combinations of different possible individual values independently
	 * and add as individual dateIndvCriteria
	 *
	 */
	private DateIndvCriteria[] performIndvDateCombinations(
			HashMap<String, ArrayList<Integer>> queryDetailsMap,Boolean negStatus) {
		LOGGER.log(Level.FINEST,"perfoming DateCriteria Combinations");
		// LinkedHashSet keeps first-seen order and removes duplicates only if DateIndvCriteria
		// defines equality.
		Set<DateIndvCriteria> dateCriterias = new LinkedHashSet<DateIndvCriteria>();
		// Cartesian product of all parts: for example days [2,3] with one value for every other
		// part gives 2 criteria; sizes multiply.
		for (int d = 0; d < queryDetailsMap.get("day").size(); d++) {
			for (int m = 0; m < queryDetailsMap.get("month").size(); m++) {
				for (int y = 0; y < queryDetailsMap.get("year").size(); y++) {
					for (int h = 0; h < queryDetailsMap.get("hour").size(); h++) {
						for (int min = 0; min < queryDetailsMap.get("minute").size(); min++) {
							for (int s = 0; s < queryDetailsMap.get("second").size(); s++) {
								DateIndvCriteria temp = new DateIndvCriteria();
								temp.setDay(queryDetailsMap.get("day").get(d));
								temp.setMonth(queryDetailsMap.get("month").get(m));
								temp.setYear(queryDetailsMap.get("year").get(y));
								temp.setHour(queryDetailsMap.get("hour").get(h));
								temp.setMinute(queryDetailsMap.get("minute").get(min));
								temp.setSecond(queryDetailsMap.get("second").get(s));
								temp.setRelCondition(getRelCondition(negStatus));
								temp.setInterval(IndvCriteria.Interval.CLOSED_INTERVAL);
								dateCriterias.add(temp);
							}
						}
					}
				}
			}
		}
		return dateCriterias.toArray(new DateIndvCriteria[dateCriterias.size()]);
	}

	/**
	 * return relation condition based on negation status
	 */
	private IndvCriteria.RelCondition getRelCondition(Boolean negStatus){
		// Unboxes negStatus, so null would throw; callers pass the result of isGroupNegation,
		// which is never null.
		if (negStatus){
			return IndvCriteria.RelCondition.EXCLUDE;
		}
		else
			return IndvCriteria.RelCondition.INCLUDE;
	}
	/**
	 * returns spans of given NERtype form given hashmap(NERSpans)
	 */
	private HashMap<String, Span[]> getNERSpanArr(HashMap<String, Span[]> nerHashMap, String[] nerTypes) {
		HashMap<String, Span[]> resultSpan = new HashMap<String, Span[]>();
		for (int i = 0; i < nerTypes.length; i++) {
			if (nerHashMap.containsKey(nerTypes[i]))
				resultSpan.put(nerTypes[i], nerHashMap.get(nerTypes[i]));
		}
		return getContentsOfHashMap(resultSpan);
	}

	/**
	 * returns SINGLE spans of given NERtype from given hashmap(NERSpans)
	 */
	private HashMap<String, Span> getNERSpan(HashMap<String, Span[]> nerHashMap, String[] nerTypes) {
		HashMap<String, Span> resultSpan = new HashMap<String, Span>();
		for (int i = 0; i < nerTypes.length; i++) {
			Span[] spans;
			if (nerHashMap.containsKey(nerTypes[i])) {
				// Only the first span of each type is kept; null or empty arrays are skipped so
				// the key stays absent.
				if ((spans = nerHashMap.get(nerTypes[i])) != null && spans.length > 0)
					resultSpan.put(nerTypes[i], nerHashMap.get(nerTypes[i])[0]);
			}
		}
		return getContentsOfHashMap(resultSpan);
	}

	/**
	 * returns null if hashmap is empty else return hashmap
	 */
	private HashMap getContentsOfHashMap(HashMap resultSpan) {
		// Null rather than empty so callers can test presence with a single null check.
		if (resultSpan.isEmpty()) {
			return null;
		} else {
			return resultSpan;
		}
	}

	/**
	 * Check for negation before date
	 */
	private Boolean isGroupNegation(HashMap<String, Span[]> simpleDateIndividualGroupSpanHash) {
		if (simpleDateIndividualGroupSpanHash.containsKey("not")) {
			return true;
		} else
			return false;
	}
}
