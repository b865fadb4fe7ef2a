package com.zoho.nlp.function;

/**
 * Enum to list different window functions.
 * 
 */
public enum WindowFunction {

	/** Normal window function. **/
	NORMAL,

	/** Running total window function. **/
	RUNNING_TOTAL,

	/** Total percentage window function. **/
	TOTAL_PERCENTAGE,

	/** Difference window function. **/
	DIFFERENCE,

	/** Difference percentage window function. **/
	DIFFERENCE_PERCENTAGE,

	/** Previous percentage window function. **/
	PREVIOUS_PERCENTAGE,

	/** Group 100 percentage window function. **/
	GROUP_100_PERCENTAGE,

	/** Moving sum function. **/
	MOVING_SUM,

	/** Moving average function. **/
	MOVING_AVERAGE,

	/** Moving maximum function. **/
	MOVING_MAXIMUM,

	/** Moving minimum function. **/
	MOVING_MINIMUM;

}
