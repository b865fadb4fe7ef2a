/*
 * Holds the shared constants of the template-driven suggestion flow: count and probability limits,
 * template marker words, connector words, names of date, numeric and string criteria types, and
 * those names joined with a preposition. The class has only public static final fields and no
 * methods, so all behaviour lies in code that reads these values. Many strings repeat under
 * different names, so editing one value may mean editing its twins and every array that lists it.
 */
package com.zoho.nlp.autosuggestion.phrasepredictor;

/**
 * This class contains constants used in AST Flow.
 *
 */
public class TemplateConstants {
	

	  public static final Integer TOTAL_SUGGESTIONS = 100;
	  
	  /**
	   * Paired limits, with LIMIT1 = 3 below LIMIT2 = 10; the backup pair below uses 5 and 15, so
	   * the backup limits are higher in both slots.
	   */
	  public static final Integer ASTEMPLATE_INPUTQUERY_NONCREAMYAPPROACH_THRESHOLD_LIMIT1 = 3;
	  public static final Integer ASTEMPLATE_INPUTQUERY_NONCREAMYAPPROACH_THRESHOLD_LIMIT2 = 10;
	  
	  /**
	   * This and both backup probability limits are each 0.1 but are separate constants, so
	   * changing one leaves the others at 0.1.
	   */
	  public static final Double ASTEMPLATE_INPUTQUERY_NONCREAMYAPPROACH_PROB_THRESHOLD = 0.1;
	  
	  public static final Integer ASTEMPLATE_INPUTQUERY_BACKUP_THRESHOLD_LIMIT1 = 5;
	  public static final Integer ASTEMPLATE_INPUTQUERY_BACKUP_THRESHOLD_LIMIT2 = 15;
	  
	  public static final Double ASTEMPLATE_INPUTQUERY_BACKUP_PROB_THRESHOLD_LIMIT1 = 0.1;
	  public static final Double ASTEMPLATE_INPUTQUERY_BACKUP_PROB_THRESHOLD_LIMIT2 = 0.1;
	  
	  public static final Integer NEXT_TEMPLATES_THRESHOLD = 5;

	  public static final String ASTEMPLATE_OTHER = "other";
	  /**
	   * "Start" and "Continue" are capitalised while "other" and "initialStarters" are not, so any
	   * case-sensitive comparison must keep this exact casing.
	   */
	  public static final String ASTEMPLATE_START = "Start";

	  public static final String ASTEMPLATE_CONTINUE = "Continue";

	  public static final String ASTEMPLATE_INITIALSTARTERS = "initialStarters";


	  /**
	   * Connector words placed between template slots; INTHE holds two words, so splitting a
	   * template on spaces yields "in" and "the" rather than this constant.
	   */
	  public static final String ASTEMPLATECONNECTOR_COMMA = ",";
	  public static final String ASTEMPLATECONNECTOR_AND = "and";
	  public static final String ASTEMPLATECONNECTOR_OF = "of";
	  public static final String ASTEMPLATECONNECTOR_BY = "by";
	  public static final String ASTEMPLATECONNECTOR_WISE = "wise";
	  public static final String ASTEMPLATECONNECTOR_AS = "as";
	  public static final String ASTEMPLATECONNECTOR_WHERE = "where";
	  public static final String ASTEMPLATECONNECTOR_INTHE = "in the";
	  public static final String ASTEMPLATECONNECTOR_IN = "in";
	  public static final String ASTEMPLATECONNECTOR_ON = "on";
	  public static final String ASTEMPLATECONNECTOR_IS = "is";

	  public static final String ASTEMPLATECONNECTOR_ARE = "are";
	  public static final String ASTEMPLATECONNECTOR_EMPTY = "";
	  public static final String ASTEMPLATECONNECTOR_OR = "or";
	  public static final String ASTEMPLATECONNECTOR_HYPEN = "-";
	  public static final String ASTEMPLATECONNECTOR_FOR = "for";

	  /**
	   * Compound date types join their parts with underscores, for example day_month_year, so each
	   * stays a single token when a template is split on spaces.
	   */
	  public static final String ASTEMPLATE_DATE_YEAR = "year";

	  public static final String ASTEMPLATE_DATE_MONTHYEAR = "month_year";

	  public static final String ASTEMPLATE_DATE_MONTH = "month";

	  public static final String ASTEMPLATE_DATE_DAY = "day";

	  public static final String ASTEMPLATE_DATE_DAYMONTHYEAR = "day_month_year";

	  public static final String ASTEMPLATE_DATE_DAYYEAR = "day_year";

	  public static final String ASTEMPLATE_DATE_DAYMONTH = "day_month";


	  public static final String ASTEMPLATE_DATE_DATE = "date";

	  public static final String ASTEMPLATE_DATE_WEEK = "week";
	  public static final String ASTEMPLATE_DATE_WEEKYEAR = "week_year";


	  public static final  String ASTEMPLATE_DATE_QUARTER = "quarter";
	  public static final  String ASTEMPLATE_DATE_QUARTERYEAR = "quarter_year";
	  public static final  String ASTEMPLATE_DATE_WEEKNAME = "weekname";
	  public static final  String ASTEMPLATE_DATE_IMPLICIT = "implicit";
	  public static final  String ASTEMPLATE_DATE_HOUR = "hour";
	  public static final  String ASTEMPLATE_DATE_RANGE = "rangedate";
	  public static final  String ASTEMPLATE_DATE_RELATIVE = "relativedate";
	  /**
	   * Several names below repeat these values: NUM_ABOVE equals GREATER, NUMBELOW equals LESSER,
	   * NUMRANGE equals RANGE, NUMVAL equals NUMERICCRITERIA and STR_VAL equals STRINGCRITERIA, so
	   * a change to one string must be made to its twin as well.
	   */
	  public static final String ASTEMPLATE_RANGE = "range";
	  public static final  String ASTEMPLATE_LESSER = "lesser";
	  public static final  String ASTEMPLATE_GREATER = "greater";
	  public static final  String ASTEMPLATE_NUMERICCRITERIA = "numericcriteria";
	  public static final  String ASTEMPLATE_STRINGCRITERIA = "criteria";

	  public static final String ASTEMPLATE_NUM_ABOVE = "greater";
	  public static final String ASTEMPLATE_NUMBELOW = "lesser";
	  public static final String ASTEMPLATE_NUMRANGE = "range";
	  public static final String ASTEMPLATE_NUMVAL = "numericcriteria";

	  public static final String ASTEMPLATE_DATECRITERIA = "datecriteria";
	  public static final String ASTEMPLATE_STR_VAL = "criteria";

	  public static final String ASTEMPLATE_TOPBOT = "topbottom";
	  public static final String ASTEMPLATE_TOPBOT_TYPE2 = "topbottomtype2";

	  public static final String ASTEMPLATE_EMPTY = "";

	  /**
	   * Fourteen date types; unlike ASTEMPLATE_DC_WITHOUT_PREP_PHRASES this array has no day,
	   * day_month or hour, so a membership test against it does not find those three.
	   */
	  public static final String[] DATECRITERIA_TYPES = {"year" , "month_year" , "month" ,
	      "day_month_year" , "day_year"  ,
	    "date" ,
	   "weekname" ,
	    "quarter" ,  "quarter_year" ,"week"  ,
	    "week_year" , "implicit" , "rangedate" , "relativedate"};
	  // date criteria templates with a preposition
	  public static final String ASTEMPLATE_DC_MONTHYEAR_WITH_PREP = "in" +" " + "month_year";
	  /**
	   * Each prefixed form is the preposition, one space, then the type, so "for" + " " +
	   * "relativedate" gives "for relativedate"; the joined literals form a compile-time constant.
	   */
	  public static final String ASTEMPLATE_DC_RELATIVE_WITH_PREP = "for" +" " + "relativedate";
	  public static final String ASTEMPLATE_DC_WEEK_WITH_PREP = "in" +" " + "week";
	  /**
	   * Despite the suffix, QUARTER_2, IMPLICIT_2, RELATIVE_2 and MONTH_2 hold the bare type with
	   * no preposition in front.
	   */
	  public static final String ASTEMPLATE_DC_QUARTER_2_WITH_PREP = "quarter";
	  public static final String ASTEMPLATE_DC_DAYYEAR_WITH_PREP = "on day_year";
	  public static final String ASTEMPLATE_DC_DATE_WITH_PREP = "on date";
	  public static final String ASTEMPLATE_DC_WEEKNAME_WITH_PREP = "on weekname";

	  /**
	   * Range and implicit dates take "is" in front, where the other date types take "in" or "on".
	   */
	  public static final String ASTEMPLATE_DC_RANGE_WITH_PREP = "is rangedate";

	  public static final String ASTEMPLATE_DC_YEAR_WITH_PREP = "in year";
	  public static final String ASTEMPLATE_DC_DMY_WITH_PREP = "on day_month_year";
	  public static final String ASTEMPLATE_DC_DAYMONTH_WITH_PREP = "on day_month";
	  public static final String ASTEMPLATE_DC_IMPLICIT_2_WITH_PREP = "implicit";
	  public static final String ASTEMPLATE_DC_DAY_WITH_PREP = "on day";
	  public static final String ASTEMPLATE_DC_MONTH_WITH_PREP = "in month";
	  public static final String ASTEMPLATE_DC_WEEKYEAR_WITH_PREP = "in week_year";
	  public static final String ASTEMPLATE_DC_RELATIVE_2_WITH_PREP = "relativedate";
	  public static final String ASTEMPLATE_DC_QY_WITH_PREP = "in quarter_year";
	  public static final String ASTEMPLATE_DC_MONTH_2_WITH_PREP = "month";

	  public static final String ASTEMPLATE_DC_QUARTER_WITH_PREP = "in quarter";
	  public static final String ASTEMPLATE_DC_IMPLICIT_WITH_PREP = "is implicit";

	  /**
	   * ASTEMPLATE_NC_ALL_WITHOUT_PREP_PHRASES joins these two arrays in order: numericcriteria
	   * first, then range, greater and lesser.
	   */
	  public static final String[] ASTEMPLATE_NC_WITHOUT_PREP_PHRASES = {"numericcriteria"};
	  public static final String[] ASTEMPLATE_NCR_WITHOUT_PREP_PHRASES = {"range","greater" , "lesser"};

	  public static final String[] ASTEMPLATE_NC_ALL_WITHOUT_PREP_PHRASES = {"numericcriteria","range","greater" , "lesser"};

	  /**
	   * Seventeen bare date types, the same set as the named date constants from year through
	   * relativedate, including day, day_month and hour.
	   */
	  public static final String[] ASTEMPLATE_DC_WITHOUT_PREP_PHRASES = {"year","month_year","month","day","day_month_year" , "day_year" , "day_month" ,
	    "date", "week","week_year","quarter" ,  "quarter_year" ,"weekname" , "implicit" , "hour", "rangedate" , "relativedate"};
	  /**
	   * String criteria come in four kinds named after a preposition, and the prefixed form puts
	   * that preposition in front again, so "by" with by_criteria gives "by by_criteria";
	   * ASTEMPLATE_SC_WITH_PREP is the in form.
	   */
	  public static final String ASTEMPLATE_SC_IN_WITHOUT_PREP = "in_criteria";
	  public static final String ASTEMPLATE_SC_ON_WITHOUT_PREP = "on_criteria";
	  public static final String ASTEMPLATE_SC_BY_WITHOUT_PREP = "by_criteria";
	  public static final String ASTEMPLATE_SC_FOR_WITHOUT_PREP = "for_criteria";
	  public static final String ASTEMPLATE_SC_WITH_PREP = "in in_criteria";
	  public static final String ASTEMPLATE_SC_ON_WITH_PREP = "on on_criteria";
	  public static final String ASTEMPLATE_SC_BY_WITH_PREP = "by by_criteria";
	  public static final String ASTEMPLATE_SC_FOR_WITH_PREP = "for for_criteria";
	  /**
	   * SC_WITH_PARENT and SC_PARENT_WITHOUT_PREP are both criteria_withparent, and
	   * SC_INDV_WITH_PARENT_PREP equals SC_PARENT_WITH_PREP.
	   */
	  public static final String ASTEMPLATE_SC_WITH_PARENT = "criteria_withparent";

	  public static final String ASTEMPLATE_SC_INDV_WITH_PREP = "is criteria";
	  public static final String ASTEMPLATE_SC_INDV_WITH_PARENT_PREP = "is criteria_withparent";

	  public static final String ASTEMPLATE_SC_PARENT_WITHOUT_PREP = "criteria_withparent";
	  public static final String ASTEMPLATE_SC_PARENT_WITH_PREP = "is criteria_withparent";

	  /**
	   * The numeric prefixed forms put "is" before each numeric type, matching the bare entries of
	   * the two numeric arrays above.
	   */
	  public static final String ASTEMPLATE_NC_INDV_WITH_PREP = "is numericcriteria";
	  public static final String ASTEMPLATE_NC_ABOVE_WITH_PREP = "is greater";
	  public static final String ASTEMPLATE_NC_BELOW_WITH_PREP = "is lesser";
	  public static final String ASTEMPLATE_NC_RANGE_WITH_PREP = "is range";

	  public static final String[] ASTEMPLATE_NC_WITH_PREP_PHRASES = {"is numericcriteria"};

	  /**
	   * Entries line up by index with ASTEMPLATE_NCR_WITHOUT_PREP_PHRASES, so index 1 is greater
	   * in one array and "is greater" in the other.
	   */
	  public static final String[] ASTEMPLATE_NCR_WITH_PREP_PHRASES = {"is range" ,"is greater" , "is lesser"};

	  /**
	   * The bare and prefixed string-criteria arrays also line up by index in the order in, on,
	   * by, for, so index 2 is by_criteria in one and "by by_criteria" in the other.
	   */
	  public static final String[] ASTEMPLATE_SC_WITHOUT_PREP_PHRASES = {"in_criteria","on_criteria","by_criteria","for_criteria"};
	  public static final String[] ASTEMPLATE_SC_PARENT_WITH_PREP_PHRASES = {"is criteria_withparent"};

	  public static final String[] ASTEMPLATE_SC_WITH_PREP_PHRASES = {"in in_criteria","on on_criteria","by by_criteria","for for_criteria"};

	  public static final String[] ASTEMPLATE_SC_PARENT_WITHOUT_PREP_PHRASES = {"criteria_withparent"};

	  /**
	   * Nineteen entries mixing prefixed and bare forms: month, quarter, implicit and relativedate
	   * appear bare, implicit also appears as "is implicit", and neither "for relativedate" nor
	   * any hour form is present, so a membership test does not find those.
	   */
	  public static final String[] ASTEMPLATE_DC_WITH_PREP_PHRASES = {"in year","in month_year","in month", "month" , "on day","on day_month_year", "on day_year" , "on day_month" ,
	    "on date" ,"in week" ,"in week_year", "in quarter" ,
	    "quarter" ,  "in quarter_year" ,"on weekname" , "is implicit" , "implicit" ,"is rangedate" , "relativedate"};


}
