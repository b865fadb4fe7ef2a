/*
 * Adds NDFA state-name lists to the base NDFA phrase predictor constants, plus a shared logger.
 * The lists are the starting states for the measure, dimension and top/bottom categories, the full
 * set of possible states, and the states allowed to start an NDFA.
 */
package com.zoho.nlp.raz.autosuggestion.phrasepredictor.ndfa;

import com.zoho.nlp.wordprediction.ndfa.NDFAPhrasePredictorConstants;

import java.util.logging.Logger;

public class RAZNDFAPhrasePredictorConstants extends NDFAPhrasePredictorConstants {

	 public static final Logger LOGGER = Logger.getLogger(RAZNDFAPhrasePredictorConstants.class.getName());
	
	 public static final String[] MEASURECATEGORY_STARTING_STATES = new String[] { "measurefunction", "datefunction", "measure" };
	 
	 public static final String[] DIMENSIONCATEGORY_STARTING_STATES = new String[] { "dimension" };
	 
	 public static final String[] TOPBOTCATEGORY_STARTING_STATES = new String[] { "topbottom" };
	 
	 /**
	  * This list contains "datefunctiontype2" but not "topbottom", so it is not a superset of the
	  * category starting lists.
	  */
	 public static final String[] POSSIBLE_STATES = new String[] { "measurefunction", "measure", "dimension", "filter", "dimensionfunction", 
			 	"datefunction", "datefunctiontype2", "datecriteriakey", "stringcriteriakey", "numericcriteriakey",
				"reporttype", "year","quarter", "quarter_year", "month_year", "day_month_year", "date",
				"week", "week_year", "day_year", "weekname", "rangedate", "relativedate",
				"implicit", "hour","greater", "lesser", "range", "numericcriteria", "numericfilterfunction",
				"criteria" };
	 
	 /**
	  * Holds every entry of the three category starting lists plus "datefunctiontype2". The arrays
	  * are public and mutable, so writing to them changes the values for every user.
	  */
	 public static final String[] POSSIBLE_NDFA_START_STATES = { "measure", "measurefunction", "datefunction", "datefunctiontype2", "dimension", "topbottom" };
	
}
