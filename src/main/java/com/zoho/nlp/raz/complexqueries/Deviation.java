package com.zoho.nlp.raz.complexqueries;

/**
 * The Deviation enumeration represents the direction of deviation in data
 * analysis. It indicates whether a clause or value is above or below expectations
 * or standard measures.
 *
 * <p>This enumeration includes the following values:</p>
 * <ul>
 *     <li>{@link #POSITIVE}: Indicates a positive deviation, meaning the value exceeds the expectation.</li>
 *     <li>{@link #NEGATIVE}: Indicates a negative deviation, meaning the value falls below the expectation.</li>
 * </ul>
 *
 * <p><strong>Usage:</strong> This enumeration is useful for representing the results
 * of statistical analyses where deviations from a mean or expected value are examined.</p>
 *
 */
public enum Deviation {

	/**
	 * Represents a positive deviation, indicating that the value exceeds the 
	 * expectation.
	 */
	POSITIVE,

	/**
	 * Represents a negative deviation, indicating that the value falls below 
	 * the expectation.
	 */
	NEGATIVE
}
