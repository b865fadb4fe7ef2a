package com.zoho.nlp.features;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Holds constant values used in extracting the features of token.
 * 
 */
public class FeatureConstants {

	/** Holds a value for the lower case letters token class feature. **/
	public static final String TOKEN_CLASS_FEATURE_LOWER_CASE_LETTERS = "lc";

	/** Holds a value for the all capital letters of length one token class feature. **/
	public static final String TOKEN_CLASS_FEATURE_ALL_CAPITAL_LETTERS_LENGTH_ONE = "sc";

	/** Holds a value for the all capital letters token class feature. **/
	public static final String TOKEN_CLASS_FEATURE_ALL_CAPITAL_LETTERS = "ac";

	/** Holds a value for the initial capital letter token class feature. **/
	public static final String TOKEN_CLASS_FEATURE_INITIAL_CAPITAL_LETTERS = "ic";

	/** Holds a value for the two digit number token class feature. **/
	public static final String TOKEN_CLASS_FEATURE_NUMBER_TWO_DIGIT = "2d";

	/** Holds a value for the four digit number token class feature. **/
	public static final String TOKEN_CLASS_FEATURE_NUMBER_FOUR_DIGIT = "4d";

	/** Holds a value for the four digit date number token class feature. **/
	public static final String TOKEN_CLASS_FEATURE_NUMBER_FOUR_DIGIT_DATE = "4d-d";

	/** Holds a value for the number token class feature. **/
	public static final String TOKEN_CLASS_FEATURE_NUMBER = "num";

	/** Holds a value for the number with hyphens token class feature. **/
	public static final String TOKEN_CLASS_FEATURE_NUMBER_WITH_HYPHENS = "dh";

	/** Holds a value for the number with slash token class feature. **/
	public static final String TOKEN_CLASS_FEATURE_NUMBER_WITH_SLASH = "ds";

	/** Holds a value for the number with comma token class feature. **/
	public static final String TOKEN_CLASS_FEATURE_NUMBER_WITH_COMMA = "dc";

	/** Holds a value for the number of type numeric with period token class feature. **/
	public static final String TOKEN_CLASS_FEATURE_NUMBER_WITH_PERIOD_TYPE_NUMERIC = "num-dp";

	/** Holds a value for the number of type date with period token class feature. **/
	public static final String TOKEN_CLASS_FEATURE_NUMBER_WITH_PERIOD_TYPE_DATE = "dp";

	/** Holds a value for the time token class feature. **/
	public static final String TOKEN_CLASS_FEATURE_TIME = "time";

	/** Holds a value for the Ip address token class feature. **/
	public static final String TOKEN_CLASS_FEATURE_IP_ADDRESS = "ip-add";

	/** Holds a value for the alpha numeric token class feature. **/
	public static final String TOKEN_CLASS_FEATURE_ALPHA_NUMERIC = "an";

	/** Holds a value for the other alphabets token class feature. **/
	public static final String TOKEN_CLASS_FEATURE_LETTERS_OTHER = "alpha-other";

	/** Holds a value for the other group of numbers token class feature. **/
	public static final String TOKEN_CLASS_FEATURE_NUMBER_OTHER = "num-other";

	/** Holds a value for the other token class feature. **/
	public static final String TOKEN_CLASS_FEATURE_OTHER = "other";

	/** Holds a value for the greater symbol token class feature. **/
	public static final String TOKEN_CLASS_FEATURE_GREATER_SYMBOL = "greater_sym";

	/** Holds a value for the email token class feature. **/
	public static final String TOKEN_CLASS_FEATURE_EMAIL = "email";

	/** Holds a value for the expression token class feature. **/
	public static final String TOKEN_CLASS_FEATURE_EXPRESSION = "expression";

	/** Holds a value for the preposition feature. **/
	public static final String TOKEN_CLASS_FEATURE_PREPOSITION = "prep";

	/** Holds a value for the AM time pattern. **/
	public static final String CONSTANT_AM = "am";

	/** Holds a value for the PM time pattern. **/
	public static final String CONSTANT_PM = "pm";

	/** Holds a list of values for the numeric token class. **/
	public static final HashSet<String> NUMERIC_TOKEN_CLASS_ARR = new HashSet<>(Arrays.asList(TOKEN_CLASS_FEATURE_NUMBER_TWO_DIGIT, TOKEN_CLASS_FEATURE_NUMBER_FOUR_DIGIT, TOKEN_CLASS_FEATURE_NUMBER, TOKEN_CLASS_FEATURE_NUMBER_WITH_COMMA));

	/** Holds a list of greater symbols used in criteria applied on numeric value like salary > 40000. **/
	public static final HashSet<String> NUMERIC_GREATER_SYMBOLS_ARR = new HashSet<>(Arrays.asList(">", ">=", "<", "<=", "="));
	
	/** Holds a list of symbols and words used in arithmetic expressions. **/
	public static final HashSet<String> EXPRESSION_SYMBOLS_ARR = new HashSet<>(Arrays.asList("+", "-", "*", "/","add","subtract"));
}
