/*
 * Holds the string keys for template entities, the date prepositions, and the UI and server
 * criteria templates, along with arrays that group those keys into lists. All state is static and
 * is set once when the class loads. The string fields are constants, the static block fills the
 * map, and the arrays and the set are built by their field initializers in declaration order. The
 * map sends each entity or criteria type to one of the five column entity keys listed in
 * COLUMN_ENTITIES. The map uses bare literals such as "dimension" and "datefunction" that equal
 * the constants, so changing a constant's value means changing the matching literal too.
 */
package com.zoho.nlp.raz.autosuggestion.phrasepredictor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Every String field here that is set from a literal or another constant is a compile-time
 * constant, so classes that read it get the value copied in when they are compiled and need
 * recompiling after a change.
 */
public class RAZTemplateConstants {

	/**
	 * Some values use mixed case, such as "measureFunctionType1" and "criteriaKey", beside
	 * all-lowercase keys; String.equals is case-sensitive, so they only match exactly as written.
	 */
	public static final String ASTEMPLATE_MEASUREFUNCTION = "measurefunction";
	public static final String ASTEMPLATE_WINDOWFUNCTION = "windowfunction";
	public static final String ASTEMPLATE_MEASUREFUNCTION_TYPE1 = "measureFunctionType1";
	public static final String ASTEMPLATE_MEASUREFUNCTION_TYPE2 = "measureFunctionType2";
	public static final String ASTEMPLATE_NUMERICCRITERIAFUNCTION = "numericfilterfunction";
	public static final String ASTEMPLATE_MEASURE = "measure";
	public static final String ASTEMPLATE_COLUMN = "column";
	public static final String ASTEMPLATE_GROUP = "group";
	public static final String ASTEMPLATE_BY = "by";
	public static final String ASTEMPLATE_DIMENSION = "dimension";
	public static final String ASTEMPLATE_FILTER = "filter";
	public static final String ASTEMPLATE_MISC = "misc";
	public static final String ASTEMPLATE_NEGATION = "negation";
	public static final String ASTEMPLATE_SORT = "sort";
	public static final String ASTEMPLATE_MEASURESORT = "measuresort";
	public static final String ASTEMPLATE_DIMENSIONSORT = "dimensionsort";
	public static final String ASTEMPLATE_DIMENSIONFUNCTION = "dimensionfunction";
	public static final String ASTEMPLATE_DATEFUNCTION = "datefunction";
	public static final String ASTEMPLATE_DATEFUNCTION_TYPE2 = "datefunctiontype2";
	public static final String ASTEMPLATE_CRITERIAKEY = "criteriaKey";
	public static final String ASTEMPLATE_FUNCTION = "function";
	/**
	 * The value is "limit", while the lists below use the separate literal "topbottom"; the two
	 * strings never match each other.
	 */
	public static final String ASTEMPLATE_TOPBOTCATEGORY = "limit";
	public static final String ASTEMPLATE_DATECRITERIAKEY = "datecriteriakey";
	public static final String ASTEMPLATE_STRINGCRITERIAKEY = "stringcriteriakey";
	public static final String ASTEMPLATE_NUMERICCRITERIAKEY = "numericcriteriakey";
	public static final String ASTEMPLATE_REPORTSTYPE = "reporttype";
	public static final String ASTEMPLATE_OTHER = "other";
	public static final String ASTEMPLATE_WHTYPE = "whType";
	public static final String ASTEMPLATE_CONCEPT = "concept";
	/**
	 * These four values join an entity key and a capitalised suffix with an underscore, as in
	 * "measure_Start", unlike the lowercase keys above.
	 */
	public static final String MEASURE_START = "measure_Start";
	public static final String DIMENSION_START = "dimension_Start";
	public static final String MEASURE_CONTINUTE = "measure_Continue";
	public static final String DIMENSION_CONTINUTE = "dimension_Continue";

	/**
	 * Gives the column entity key for an entity or criteria type: "month" and "datefunction" give
	 * "datecriteriakey", "greater" gives "numericcriteriakey" and "criteria" gives
	 * "stringcriteriakey". Every value is one of the five entries of COLUMN_ENTITIES. A type that
	 * is not put here, such as "topbottom", gets null from get.
	 */
	public static final java.util.Map<String, String> ENTITY_VS_COLUMNENTITY = new HashMap<String, String>();

	static {
		// The five column entity keys map to themselves, so a lookup works whether it is given a
		// specific type or a key that is already a column key.
		ENTITY_VS_COLUMNENTITY.put("dimension", "dimension");
		ENTITY_VS_COLUMNENTITY.put("measure", "measure");
		ENTITY_VS_COLUMNENTITY.put("datecriteriakey", "datecriteriakey");
		ENTITY_VS_COLUMNENTITY.put("numericcriteriakey", "numericcriteriakey");
		ENTITY_VS_COLUMNENTITY.put("stringcriteriakey", "stringcriteriakey");
		ENTITY_VS_COLUMNENTITY.put("datefunction", "datecriteriakey");
		ENTITY_VS_COLUMNENTITY.put("datefunctiontype2", "datecriteriakey");
		ENTITY_VS_COLUMNENTITY.put("datecriteria", "datecriteriakey");
		ENTITY_VS_COLUMNENTITY.put("year", "datecriteriakey");
		ENTITY_VS_COLUMNENTITY.put("month_year", "datecriteriakey");
		ENTITY_VS_COLUMNENTITY.put("month", "datecriteriakey");
		ENTITY_VS_COLUMNENTITY.put("day", "datecriteriakey");
		ENTITY_VS_COLUMNENTITY.put("day_month_year", "datecriteriakey");
		ENTITY_VS_COLUMNENTITY.put("day_year", "datecriteriakey");
		ENTITY_VS_COLUMNENTITY.put("day_month", "datecriteriakey");
		ENTITY_VS_COLUMNENTITY.put("date", "datecriteriakey");
		ENTITY_VS_COLUMNENTITY.put("week", "datecriteriakey");
		ENTITY_VS_COLUMNENTITY.put("week_year", "datecriteriakey");
		ENTITY_VS_COLUMNENTITY.put("quarter", "datecriteriakey");
		ENTITY_VS_COLUMNENTITY.put("quarter_year", "datecriteriakey");
		ENTITY_VS_COLUMNENTITY.put("weekname", "datecriteriakey");
		ENTITY_VS_COLUMNENTITY.put("implicit", "datecriteriakey");
		ENTITY_VS_COLUMNENTITY.put("hour", "datecriteriakey");
		ENTITY_VS_COLUMNENTITY.put("rangedate", "datecriteriakey");
		ENTITY_VS_COLUMNENTITY.put("relativedate", "datecriteriakey");
		ENTITY_VS_COLUMNENTITY.put("numericcriteria", "numericcriteriakey");
		ENTITY_VS_COLUMNENTITY.put("greater", "numericcriteriakey");
		ENTITY_VS_COLUMNENTITY.put("lesser", "numericcriteriakey");
		ENTITY_VS_COLUMNENTITY.put("range", "numericcriteriakey");
		// Putting a key that is already present replaces its value; each repeated key in this
		// block carries the same value every time, so the map ends with one entry per distinct
		// key.
		ENTITY_VS_COLUMNENTITY.put("greater", "numericcriteriakey");
		ENTITY_VS_COLUMNENTITY.put("lesser", "numericcriteriakey");
		ENTITY_VS_COLUMNENTITY.put("range", "numericcriteriakey");
		ENTITY_VS_COLUMNENTITY.put("numericcriteria", "numericcriteriakey");
		ENTITY_VS_COLUMNENTITY.put("criteria", "stringcriteriakey");
	}

	/**
	 * The date prepositions below reuse these words by granularity: year, month and week types
	 * take "in", day, date and weekname types take "on", implicit takes "is" and relativedate
	 * takes "for".
	 */
	public static final String ASTEMPLATE_PREPOSITION_IN = "in";
	public static final String ASTEMPLATE_PREPOSITION_ON = "on";
	public static final String ASTEMPLATE_PREPOSITION_IS = "is";
	public static final String ASTEMPLATE_PREPOSITION_FOR = "for";

	public static final String ASTEMPLATE_YEAR_PREPOSITION = ASTEMPLATE_PREPOSITION_IN;
	public static final String ASTEMPLATE_MONTHYEAR_PREPOSITION = ASTEMPLATE_PREPOSITION_IN;
	public static final String ASTEMPLATE_MONTH_PREPOSITION = ASTEMPLATE_PREPOSITION_IN;
	public static final String ASTEMPLATE_DAY_PREPOSITION = ASTEMPLATE_PREPOSITION_ON;
	public static final String ASTEMPLATE_DAYMONTHYEAR_PREPOSITION = ASTEMPLATE_PREPOSITION_ON;
	public static final String ASTEMPLATE_DAYYEAR_PREPOSITION = ASTEMPLATE_PREPOSITION_ON;
	public static final String ASTEMPLATE_DAYMONTH_PREPOSITION = ASTEMPLATE_PREPOSITION_ON;
	public static final String ASTEMPLATE_DATE_PREPOSITION = ASTEMPLATE_PREPOSITION_ON;
	public static final String ASTEMPLATE_WEEK_PREPOSITION = ASTEMPLATE_PREPOSITION_IN;
	public static final String ASTEMPLATE_WEEKYEAR_PREPOSITION = ASTEMPLATE_PREPOSITION_IN;
	/**
	 * Quarter types use the two-word literal "in the" instead of one of the single-word constants.
	 */
	public static final String ASTEMPLATE_QUARTER_PREPOSITION = "in the";
	public static final String ASTEMPLATE_QUARTERYEAR_PREPOSITION = "in the";
	public static final String ASTEMPLATE_WEEKNAME_PREPOSITION = ASTEMPLATE_PREPOSITION_ON;
	public static final String ASTEMPLATE_IMPLICIT_PREPOSITION = ASTEMPLATE_PREPOSITION_IS;
	public static final String ASTEMPLATE_RANGE_PREPOSITION = "";
	public static final String ASTEMPLATE_RELATIVE_PREPOSITION = ASTEMPLATE_PREPOSITION_FOR;

	/**
	 * Lists the date types that hold a full date or a year, plus "day_month" and "rangedate";
	 * "month", "week", "quarter", "weekname", "implicit" and "relativedate" are left out.
	 */
	public static final String[] DATERANGEREQUIRED_DATETYPES = { "year", "month_year", "day_month_year", "day_year",
			"day_month", "date", "week_year", "quarter_year", "rangedate" };

	public static final String TEXT_COL_MEASURE_FUNCTION = "textcolmeasurefunction";

	public static final String TOTAL_FUNCTION = "totalfunction";

	// UI

	public static final String UI_DATECRITERIA_YEAR_TEMPLATE = "in <year>";
	/**
	 * Each UI template carries a placeholder, either in angle brackets or as #, and the SERVER
	 * template with the same suffix has a type key in that spot instead.
	 */
	public static final String UI_DATECRITERIA_MONTHYEAR_TEMPLATE = "in <month> <year>";
	public static final String UI_DATECRITERIA_DAYMONTHYEAR_TEMPLATE = "on <day> <month> <year>";
	public static final String UI_DATECRITERIA_DATE_TEMPLATE1 = "on <dd/mm/yyyy>";
	public static final String UI_DATECRITERIA_DATE_TEMPLATE2 = "on <mm/dd/yyyy>";

	public static final String UI_NUMERICCRITERIA_ABOVE_TEMPLATE = "is above #";
	public static final String UI_NUMERICCRITERIA_BELOW_TEMPLATE = "is below #";
	public static final String UI_NUMERICCRITERIA_RANGE_TEMPLATE = "is between # and #";
	public static final String UI_NUMERICCRITERIA_VALUE_TEMPLATE = "is #";

	public static final String UI_STRINGCRITERIA_VALUE_TEMPLATE = "is <value>";

	public static final String UI_DATECRITERIA_RELATIVE_TEMPLATE1 = "in the last # days";
	public static final String UI_DATECRITERIA_RELATIVE_TEMPLATE2 = "in the last # weeks";
	public static final String UI_DATECRITERIA_RELATIVE_TEMPLATE3 = "in the last # months";
	public static final String UI_DATECRITERIA_RELATIVE_TEMPLATE4 = "in the last # quarters";
	public static final String UI_DATECRITERIA_RELATIVE_TEMPLATE5 = "in the last # years";

	// SERVER

	public static final String SERVER_DATECRITERIA_YEAR_TEMPLATE = "in year";
	/**
	 * Server templates are a preposition followed by a type key from ENTITY_VS_COLUMNENTITY; for
	 * example, "in month_year" pairs with UI "in <month> <year>".
	 */
	public static final String SERVER_DATECRITERIA_MONTHYEAR_TEMPLATE = "in month_year";
	public static final String SERVER_DATECRITERIA_DAYMONTHYEAR_TEMPLATE = "on day_month_year";
	/**
	 * Both date templates share "on date", so the server form is the same for a dd/mm/yyyy entry
	 * and an mm/dd/yyyy one.
	 */
	public static final String SERVER_DATECRITERIA_DATE_TEMPLATE1 = "on date";
	public static final String SERVER_DATECRITERIA_DATE_TEMPLATE2 = "on date";

	/**
	 * UI "is above #" pairs with "is greater", and "greater" maps through ENTITY_VS_COLUMNENTITY
	 * to "numericcriteriakey"; "is between # and #" likewise becomes "is range".
	 */
	public static final String SERVER_NUMERICCRITERIA_ABOVE_TEMPLATE = "is greater";
	public static final String SERVER_NUMERICCRITERIA_BELOW_TEMPLATE = "is lesser";
	public static final String SERVER_NUMERICCRITERIA_RANGE_TEMPLATE = "is range";
	public static final String SERVER_NUMERICCRITERIA_VALUE_TEMPLATE = "is numericcriteria";

	public static final String SERVER_STRINGCRITERIA_VALUE_TEMPLATE = "is criteria";

	/**
	 * All five relative templates share one value, so days, weeks, months, quarters and years give
	 * the same server string.
	 */
	public static final String SERVER_DATECRITERIA_RELATIVE_TEMPLATE1 = "in the relativedate";
	public static final String SERVER_DATECRITERIA_RELATIVE_TEMPLATE2 = "in the relativedate";
	public static final String SERVER_DATECRITERIA_RELATIVE_TEMPLATE3 = "in the relativedate";
	public static final String SERVER_DATECRITERIA_RELATIVE_TEMPLATE4 = "in the relativedate";
	public static final String SERVER_DATECRITERIA_RELATIVE_TEMPLATE5 = "in the relativedate";

	public static final String ADDITIONAL_INFORMATION_TEMPLATE1 = "table";
	public static final String ADDITIONAL_INFORMATION_TEMPLATE2 = "tableAndColumn";
	public static final String ADDITIONAL_INFORMATION_TEMPLATE3 = "noTableAndColumn";

	/**
	 * Contains the column and function keys, several date and string criteria types, and the
	 * literal "initialStarters"; "day", "date", "rangedate" and numeric types such as "greater"
	 * are not in it.
	 */
	public static final String[] WHITE_LISTED_PARTIAL_ENTITIES = { ASTEMPLATE_MEASURE, ASTEMPLATE_DIMENSION,
			ASTEMPLATE_MEASUREFUNCTION, ASTEMPLATE_DATEFUNCTION, ASTEMPLATE_DATEFUNCTION_TYPE2,
			ASTEMPLATE_DATECRITERIAKEY, ASTEMPLATE_NUMERICCRITERIAKEY, ASTEMPLATE_STRINGCRITERIAKEY, "criteria",
			"year", "month_year", "month", "week", "week_year",
			"quarter", "quarter_year", "implicit", "weekname",
			"relativedate", "initialStarters" };

	public static final String[] BLACK_LISTED_ENTITIES_AFTER_REPORTSTYPE = { ASTEMPLATE_MEASURE, ASTEMPLATE_DIMENSION,
			ASTEMPLATE_MEASUREFUNCTION, ASTEMPLATE_DIMENSIONFUNCTION };
	/**
	 * COLUMN_SUB_ENTITIES below is this array plus "datefunction" and "datefunctiontype2", both of
	 * which ENTITY_VS_COLUMNENTITY sends to "datecriteriakey".
	 */
	public static final String[] COLUMN_ENTITIES = { ASTEMPLATE_DIMENSION, ASTEMPLATE_MEASURE,
			ASTEMPLATE_DATECRITERIAKEY, ASTEMPLATE_NUMERICCRITERIAKEY, ASTEMPLATE_STRINGCRITERIAKEY };
	public static final String[] COLUMN_SUB_ENTITIES = { ASTEMPLATE_DIMENSION, ASTEMPLATE_MEASURE,
			ASTEMPLATE_DATECRITERIAKEY, ASTEMPLATE_NUMERICCRITERIAKEY, ASTEMPLATE_STRINGCRITERIAKEY,
			ASTEMPLATE_DATEFUNCTION, ASTEMPLATE_DATEFUNCTION_TYPE2 };
	/**
	 * Built from COLUMN_ENTITIES, so it must stay declared after that array, because Java rejects
	 * a simple-name forward reference in a static field initializer. The LinkedHashSet keeps the
	 * array's order when iterated and gives fast contains checks.
	 */
	public static final Set<String> COLUMN_ENTITIES_SET = new LinkedHashSet<>(Arrays.asList(COLUMN_ENTITIES));
	/**
	 * Adds the general "column" key to dimension and measure.
	 */
	public static final String[] DISPLAY_COLUMN_ENTITIES = { ASTEMPLATE_DIMENSION, ASTEMPLATE_MEASURE,
			ASTEMPLATE_COLUMN };
	/**
	 * Compared with PREVWORD_WHITELISTED_LIST, this list adds windowfunction, reporttype,
	 * negation, both sort keys and the prepositional criteria forms such as "in_criteria", but has
	 * no "dimensionfunction" or "day_year".
	 */
	public static final String[] NEXTWORD_WHITELISTED_LIST = { ASTEMPLATE_MEASURE, ASTEMPLATE_DIMENSION,
			ASTEMPLATE_MEASUREFUNCTION, ASTEMPLATE_WINDOWFUNCTION, ASTEMPLATE_DATECRITERIAKEY,
			ASTEMPLATE_NUMERICCRITERIAKEY, ASTEMPLATE_NUMERICCRITERIAFUNCTION, ASTEMPLATE_STRINGCRITERIAKEY,
			ASTEMPLATE_DATEFUNCTION, ASTEMPLATE_DATEFUNCTION_TYPE2, "implicit", "relativedate",
			"year", "month_year", "day_month_year", "date", "week",
			"week_year", "quarter_year", "month", "quarter", "weekname",
			"rangedate", "greater", "lesser", "range",
			"numericcriteria", "criteria", "criteria_withparent", "in_criteria",
			"on_criteria", "by_criteria", "for_criteria", "topbottom",
			ASTEMPLATE_REPORTSTYPE, ASTEMPLATE_NEGATION, ASTEMPLATE_MEASURESORT, ASTEMPLATE_DIMENSIONSORT };

	public static final String[] PREVWORD_WHITELISTED_LIST = { ASTEMPLATE_MEASUREFUNCTION, ASTEMPLATE_MEASURE,
			ASTEMPLATE_NUMERICCRITERIAFUNCTION, ASTEMPLATE_DIMENSION, ASTEMPLATE_DIMENSIONFUNCTION,
			ASTEMPLATE_DATECRITERIAKEY, ASTEMPLATE_STRINGCRITERIAKEY, ASTEMPLATE_NUMERICCRITERIAKEY, "topbottom",
			"year", "month_year", "month", "day_month_year", "day_year",
			"date", "week", "week_year", "quarter", "quarter_year",
			"weekname", "implicit", "rangedate", "relativedate", "greater",
			"lesser", "range", "numericcriteria", "criteria" };

	/**
	 * Unlike ENTITY_VS_COLUMNENTITY, this list has no "day", "day_month" or "hour", although the
	 * map sends all three to "datecriteriakey".
	 */
	public static final String[] DATECRITERIA_TYPES = { "year", "month_year", "month",
			"day_month_year", "day_year", "date", "weekname", "quarter",
			"quarter_year", "week", "week_year", "implicit", "rangedate",
			"relativedate" };

	public static final String[] NUMERICCRITERIA_TYPES = { "greater", "lesser", "range",
			"numericcriteria" };

	/**
	 * Keeps two of the four NUMERICCRITERIA_TYPES entries, leaving out "range" and
	 * "numericcriteria".
	 */
	public static final String[] SIMPLE_NUMERICCRITERIA_TYPES = { "greater", "lesser" };

	/**
	 * Entries with a space hold a preposition followed by a type, matching the
	 * preposition-plus-key shape of the SERVER templates such as "is criteria". An exact string
	 * comparison against this list therefore only matches the whole phrase.
	 */
	public static final String[] STRINGCRITERIA_TYPES = { "criteria", "in_criteria",
			"on_criteria", "by_criteria", "for_criteria",
			"in in_criteria", "on on_criteria",
			"by by_criteria",
			"for for_criteria", "criteria_withparent",
			"is criteria_withparent" };

	/**
	 * Gathers keys from the lists above and is the only array here that includes ASTEMPLATE_WHTYPE
	 * and ASTEMPLATE_CONCEPT.
	 */
	public static final String[] NDFA_STATES = { ASTEMPLATE_MEASUREFUNCTION, ASTEMPLATE_WINDOWFUNCTION,
			ASTEMPLATE_MEASURE, ASTEMPLATE_DIMENSION, ASTEMPLATE_DIMENSIONFUNCTION, ASTEMPLATE_DATEFUNCTION,
			ASTEMPLATE_DATEFUNCTION_TYPE2, ASTEMPLATE_DATECRITERIAKEY, ASTEMPLATE_STRINGCRITERIAKEY,
			ASTEMPLATE_NUMERICCRITERIAKEY, ASTEMPLATE_REPORTSTYPE, "year", "month",
			"day_month", "month_year", "day_month_year", "date", "day",
			"week", "week_year", "quarter", "quarter_year", "weekname",
			"rangedate", "implicit", "relativedate", ASTEMPLATE_NUMERICCRITERIAFUNCTION,
			"greater", "lesser", "range", "numericcriteria",
			"topbottom", "criteria", "criteria_withparent", ASTEMPLATE_WHTYPE,
			ASTEMPLATE_CONCEPT };

	/**
	 * Of its entries, only "date", "quarter", "week", "month" and "year" also appear in
	 * DATECRITERIA_TYPES.
	 */
	public static final String[] AS_ORDERED_DATECRITERIA = { "startinclude", "startdontinclude", "endinclude",
			"enddontinclude", "relative", "date", "quarter", "week", "informaldate", "day", "month", "year",
			"partsoftheday", "time", "hour", "minute", "second" };

	/**
	 * All entries are lowercase single words, so an equals comparison only matches input that is
	 * already lowercase.
	 */
	public static final String[] DEFAULT_INITIAL_STARTERS = { "what", "how", "who", "which", "compare", "list", "print",
			"show", "project", "display", "give" };

	/**
	 * Mixes two column keys with the prepositional string criteria form "for_criteria".
	 */
	public static final String[] UNSTRUCTURED_TEMPLATES = { ASTEMPLATE_DIMENSION, ASTEMPLATE_MEASURE,
			"for_criteria" };

}
