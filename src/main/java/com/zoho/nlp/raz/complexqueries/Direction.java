package com.zoho.nlp.raz.complexqueries;

/**
 * The Direction enumeration represents the directional measures in data analysis.
 * It is used to indicate whether trends, changes, or metrics are perceived as 
 * positive or negative.
 *
 * <p>This enumeration includes the following values:</p>
 * <ul>
 *     <li>{@link #POSITIVE}: Indicates a favorable or upward trend in the data.</li>
 *     <li>{@link #NEGATIVE}: Indicates an unfavorable or downward trend in the data.</li>
 * </ul>
 *
 * <p><strong>Usage:</strong> This enumeration is useful for analyzing the direction 
 * of data trends and changes within various analytical contexts.</p>
 *
 */
public enum Direction {

	/**
	 * Represents a positive direction, indicating an upward trend or
	 * favorable condition.
	 */
	POSITIVE, 

	/**
	 * Represents a negative direction, indicating a downward trend or
	 * unfavorable condition.
	 */
	NEGATIVE
}
